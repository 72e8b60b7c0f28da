/*
 * Reports download progress as current and total sizes, then a final result code and file path.
 */
package com.fendavex.listener;

public interface IDownloadListener {
    void OnProgress(String did, int size, int totlesize);
    void OnResult(String did, int code, String filepath);
}
