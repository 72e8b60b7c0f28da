/*
 * Callback for raw byte payloads, each tagged with a device ID and passed with an explicit length.
 */
package com.fendavex.listener;

public interface IDataListener {
    void OnData(String did, byte[] data, int length);
}
