package com.control;

public class Controller {

    /**
     * Receives the data part of a reply read by ReceiveMsgThread.
     */
    public interface ControllerCallBackFun {
        void callBack(byte[] data);
    }
}
