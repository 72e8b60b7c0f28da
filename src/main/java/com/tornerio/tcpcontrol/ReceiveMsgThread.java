/*
 * Runs an endless loop that waits on TCPClient's shared selector, reads each readable channel in
 * full, and routes the payload to a callback looked up by the message's major/minor key. Callbacks
 * are added through addHandler before the matching reply arrives. The "10" callback stays
 * registered for repeated messages, and any other is removed after its first use. Exceptions are
 * printed and the loop continues, so TCPClient.connect must have opened the selector for reads to
 * happen.
 */
package com.tornerio.tcpcontrol;

import com.control.Controller;
import com.tornerio.utils.LogUtil;
import com.tornerio.utils.SocketChannelHelper;

import java.nio.channels.SelectionKey;
import java.nio.channels.SocketChannel;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class ReceiveMsgThread extends Thread {
    private static HashMap<String, Controller.ControllerCallBackFun> handlers = new HashMap<String, Controller.ControllerCallBackFun>();//用来判断该返回是结果获取还是普通IO消息

    @Override
    public void run() {
        LogUtil.LogI("消息监听线程开启");
        while (true) {
            try {
                // select blocks until a registered channel is ready or the selector is woken up.
                // The wakeup in registerListener can make it return 0, which leads to the continue
                // below.
                int len = TCPClient.selector.select();//阻塞等待，返回值监听触发，返回触发个数
                if (len > 0) {
                } else {
                    LogUtil.LogI("selector 's len is less then zero...");
                    continue;
                }
                Set<SelectionKey> sks = TCPClient.selector.selectedKeys();
                Iterator<SelectionKey> iterator = sks.iterator();
                while (iterator.hasNext()) {
                    SelectionKey sk = iterator.next();
                    if (sk.isReadable()) {
                        LogUtil.LogI("msg读取...");
                        readProcess(sk);
                        //循环读取服务器返回信息
                    }
                    // Handled keys must be removed by hand, or the selector would report the same
                    // key again on the next pass.
                    iterator.remove();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void readProcess(SelectionKey src) {
        SocketChannel sc = (SocketChannel) src.channel();
        byte[] datas = SocketChannelHelper.readAllContent(sc);
        String majorMinor = SocketChannelHelper.readMajorMinor(datas);
        // A message whose key has no registered callback is read in full and then dropped.
        Controller.ControllerCallBackFun controlerCallBackFun = handlers.get(majorMinor);
        if (controlerCallBackFun != null) {
            byte[] data = SocketChannelHelper.readData(datas);
            controlerCallBackFun.callBack(data);
            switch (majorMinor) {  //"10"的回调保留，其余回调使用一次后移除
                case "10":
                    break;
                default:
                    handlers.remove(majorMinor);
                    break;
            }
        }
    }

    public static void addHandler(String majorMinor, Controller.ControllerCallBackFun controlerCallBackFun) {
        handlers.put(majorMinor, controlerCallBackFun);
    }

}
