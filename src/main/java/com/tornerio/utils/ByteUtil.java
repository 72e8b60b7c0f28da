/*
 * Reads a whole file into a byte array sized from File.length(), copying each chunk read through
 * the file's channel into a 1024-byte buffer and from there into the result at the running offset,
 * then logs bytes read against file length and closes the channel and file.
 */
package com.tornerio.utils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

public class ByteUtil {
	public static byte[] getBytes(String filePath) throws IOException{
	      byte[] buffer = null;
	      File file = new File(filePath);
	      long length3 = file.length();
	      byte[] buffer1 = new byte[(int)length3];
	      RandomAccessFile accessFile = null;
	      accessFile = new RandomAccessFile(file, "r");
	      FileChannel fc = accessFile.getChannel();
	      ByteBuffer byteBuffer = ByteBuffer.allocate(1024);
	      ByteBuffer byteBuffer2;
	      int readFlag = 0;
	      int k = 0;
	      int length2 = 0;
	      while((readFlag = fc.read(byteBuffer)) != -1){
	      	byteBuffer2 = byteBuffer;
	      	// readFlag is the number of bytes this read put into the buffer, so only that many are
	      	// copied, at offset k.
	      	System.arraycopy(byteBuffer2.array(), 0, buffer1, k, readFlag);
	      	k += readFlag;
	      	length2 ++;
	      	// Resetting the position makes the next read fill from index 0 again, which is where
	      	// arraycopy copies from.
	      	byteBuffer.clear();
	      }
	      LogUtil.LogI("读取文件结束...:"+k+"   length:"+length3);

	      buffer = buffer1;
	      if (fc != null) {
			fc.close();
	      }
	      if (accessFile != null) {
			accessFile.close();
	      }
	      return buffer;
	}
}
