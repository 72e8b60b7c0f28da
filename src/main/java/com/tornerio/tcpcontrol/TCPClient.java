/*
 * Opens the single non-blocking TCP channel and the selector, and keeps both in static fields
 * shared with the receive thread. connect starts the connection and polls finishConnect every 100
 * ms until it completes. It then registers the channel for read events so the selector loop can
 * pick up replies.
 */
package com.tornerio.tcpcontrol;

import com.tornerio.utils.LogUtil;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;

public class TCPClient {
    public static SocketChannel socketChannel;
    public static Selector selector = null;
    public static final String hostName = "192.168.4.211";
    public static final int port = 4062;

    /**
     * 进行TCP连接，如果没有连接成功则阻塞等待，同时注册读取事件通知
     */

    public static boolean connect(String ip, int port) throws IOException { //打开单路复用多路监听
        // Each call opens a new selector and replaces the static one that the receive thread waits
        // on.
        selector = Selector.open();

        InetSocketAddress isa = new InetSocketAddress(ip, port);
        socketChannel = SocketChannel.open();
        socketChannel.configureBlocking(false);
        // A non-blocking connect returns true only when the connection is set up at once;
        // otherwise it is finished in the loop below.
        if (socketChannel.connect(isa)) {  //非阻塞连接，返回true是服务端要同步处理完成，可直接发送数据
            LogUtil.LogI("TCP连接成功");
            registerListener(socketChannel);
        } else {
            LogUtil.LogI("TCP未完成连接");
            try {
                while (!socketChannel.finishConnect()) {
                    // If no connection attempt is pending, a new one is started before the next
                    // poll.
                    if (!socketChannel.isConnectionPending()) {
                        LogUtil.LogI("连接中...");
                        socketChannel.connect(isa);
                    }
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        return false;
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
            LogUtil.LogI("TCP连接成功:" + isa);
            registerListener(socketChannel);
        }
        return false;
    }

    public static void registerListener(SocketChannel socketChannel) {
        try {
            // wakeup is called first so that a thread blocked in select lets go of the selector,
            // since register would otherwise wait for that select to return.
            synchronized (TCPClient.class) {
                selector.wakeup();
                socketChannel.register(selector, SelectionKey.OP_READ);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
