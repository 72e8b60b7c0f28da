/*
 * Reads one message from a SocketChannel into a pooled buffer and pulls fields out of a byte
 * frame. In the parsing code, byte 1 holds a data length, bytes 3 and 4 a major and minor code
 * (with bytes 6 and 7 as a second pair when the first is zero), and data starts at offset 5.
 * readAllContent(byte[]) trims a frame to the length in byte 1 plus 7 header bytes. boundedLength
 * clamps each of these lengths to what the array actually holds.
 */
package com.tornerio.utils;

import com.control.ByteBufferManager;

import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;

public class SocketChannelHelper {
    private static String charsetName = "UTF-8";
    public static byte[] readAllContent(SocketChannel socketChannel) {
        ByteBuffer byteBuffer=ByteBufferManager.getByteBufferOneK();
        try {
            // Does a single read() call, so a message split across several reads is returned only
            // in part. At end of stream read() returns -1, the String constructor then throws, and
            // the method returns null.
            int readedLength=socketChannel.read(byteBuffer);
            // The returned bytes are this UTF-8 text re-encoded with the platform default charset.
            // They equal the received bytes only for valid text in a matching charset.
            String allContent=new String(byteBuffer.array(),0,readedLength, charsetName);
            System.out.println("字符串\u02be:"+allContent+"  16进制:"+ConverterUtil.bytes2Hex(allContent.getBytes()));
            return allContent.getBytes();
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            // The buffer goes back to the pool on every path, including the early return and the
            // exception path.
            ByteBufferManager.releaseByteBufferOneK(byteBuffer);
        }
        return null;
    }

    /**
     * 读主次编号
     * @param allContent
     * @return
     */
    public static String readMajorMinor(byte[] allContent){
        // Bytes are signed, so values of 128 or more print as negatives. Only single-character
        // values get a leading zero. For example, bytes 1 and 12 give "0112", while -5 stays "-5".
        // The array needs at least 5 bytes, or 8 when the first pair is "0000".
        String majorMinor="";
        String major=allContent[3]+"";
        if(major.length()==1){
           major="0"+major;
        }
        String minor=allContent[4]+"";
        if(minor.length()==1){
            minor="0"+minor;
        }
        majorMinor=major+minor;
        if(majorMinor.length()==4&&majorMinor.equals("0000")){
            String majorReq=allContent[6]+"";
            if(majorReq.length()==1){
                majorReq="0"+majorReq;
            }
            String minorReq=allContent[7]+"";
            if(minorReq.length()==1){
                minorReq="0"+minorReq;
            }
            // For example, "0000" followed by bytes 2 and 5 becomes "00000205".
            majorMinor=majorMinor+majorReq+minorReq;
        }
        return majorMinor;
    }

    public static String readDataString(byte[] allContent){
        // Byte 1 is signed, so a negative length clamps to 0. A length byte of 10 in a 12-byte
        // array yields min(10, 12 - 5) = 7.
        int dataLength=boundedLength(allContent[1], 5, allContent.length);
        // Decodes with the platform default charset.
        String data = new String(allContent,5, dataLength);
        return data;
    }

    public static byte[] readData(byte[] allContent){
        int dataLength=boundedLength(allContent[1], 5, allContent.length);
        byte[] data=new byte[dataLength];
        System.arraycopy(allContent, 5, data, 0, dataLength);
        return data;
    }

    public static byte[] readAllContent(byte[] data1024){
        int dataLength=data1024[1];
        // Example: byte 1 = 20 in a 1024-byte array copies 27 bytes. A byte of -100 gives -93,
        // which clamps to 0.
        int totalLength=boundedLength(dataLength+7, 0, data1024.length);
        byte[] data=new byte[totalLength];
        System.arraycopy(data1024, 0, data, 0, totalLength);
        System.out.println("字符串:"+new String(data)+"  16进制:"+ConverterUtil.bytes2Hex(data));
        return data;
    }

    /**
     * Clamps length into the range from 0 to total - offset. For example, (10, 5, 12) gives 7, and
     * an array shorter than offset gives 0.
     */
    private static int boundedLength(int length, int offset, int total) {
        return Math.max(0, Math.min(length, total - offset));
    }
}
