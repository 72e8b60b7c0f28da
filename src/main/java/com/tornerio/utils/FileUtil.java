/*
 * Static file helpers: delete a file, read a whole file into a String, write text or a byte stream
 * to a file, sum the sizes under a directory, format a byte count as megabytes, and append a line
 * to a text file after creating its folder. readFile and writeFile(String, String) each borrow one
 * buffer from ByteBufferManager and hand it back in a finally block. Most I/O failures are caught
 * and printed or logged rather than thrown, so callers get an empty or partial result instead of
 * an exception.
 */
package com.tornerio.utils;

import android.util.Log;

import com.control.ByteBufferManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.text.DecimalFormat;

public class FileUtil {
    public static void deleteFile(String filePath) {
        if (filePath != null) {
            File f = new File(filePath);
            if (f.exists()) {
                f.delete();
            }
        }
    }

    /**
     * 读取指定文件 返回文件内容
     *
     * @param filePath 文件绝对路径
     * @return 文件内容
     */
    public static String readFile(String filePath) {
        // Stays 0 when the file does not exist, so the method then returns an empty string.
        int length = 0;
        //从缓冲池中取得ByteBuffer
        ByteBuffer byteBuffer = ByteBufferManager.getByteBufferOneK();
        File file = new File(filePath);
        try {
            if (file.exists()) {
                RandomAccessFile randomAccessFile = new RandomAccessFile(filePath, "r");
                FileChannel fileChannel = randomAccessFile.getChannel();
                // The cast assumes the file fits in an int.
                length = (int) fileChannel.size();//文件尺寸
                // limit() throws IllegalArgumentException when the file is larger than the pooled
                // buffer's capacity, so files must fit in that buffer.
                byteBuffer.limit(length);//定制缓冲区大小
                // A single read() may return fewer bytes than asked, so the loop reads until the
                // limit set from the file size is reached.
                while (byteBuffer.hasRemaining()) {
                    fileChannel.read(byteBuffer);//将文件写入到缓冲区
                }
                randomAccessFile.close();
                fileChannel.close();//切记要释放通道
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            //将ByteBuffer放回缓冲池
            ByteBufferManager.releaseByteBufferOneK(byteBuffer);
        }
        // Decodes with the platform default charset.
        return new String(byteBuffer.array(), 0, length);
    }

    /**
     * 把指定文本内容写入指定文件
     *
     * @param content  输入的文本
     * @param filePath 文件路径
     */
    public static void writeFile(String content, String filePath) {
        //从缓冲池中取得ByteBuffer
        ByteBuffer byteBuffer = ByteBufferManager.getByteBufferOneK();
        //向文件写入内容
        RandomAccessFile randomAccessFile = null;
        FileChannel fileChannel = null;
        try {
            // "rw" creates the file when absent but does not truncate it, so bytes beyond the new
            // content's length stay in the file.
            randomAccessFile = new RandomAccessFile(filePath, "rw");
            //获取文件通道
            fileChannel = randomAccessFile.getChannel();
            //将数组放入byteBuffer中
            byte[] bytes = content.getBytes();
            int size = bytes.length;
            // put() throws BufferOverflowException when the text's bytes exceed the buffer's
            // remaining space.
            byteBuffer.put(bytes);
            // Resetting the position to 0 and the limit to size makes write() send exactly the
            // bytes just put, not the rest of the buffer.
            byteBuffer.position(0);//将byteBuffer指针归0
            byteBuffer.limit(size);//定制缓冲区大小

            // write() may write only part of the buffer, so it repeats until nothing remains.
            while (byteBuffer.hasRemaining()) {
                //将缓冲区的内容写入文件中
                fileChannel.write(byteBuffer);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (randomAccessFile != null) {
                    randomAccessFile.close();
                }
                if (fileChannel != null) {
                    fileChannel.close();//切记要释放通道
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                //将ByteBuffer放回缓冲池
                ByteBufferManager.releaseByteBufferOneK(byteBuffer);
            }
        }
    }

    /**
     * 把byte[]写入到文件
     *
     * @param content  输入的字节类容
     * @param filePath 文件路径
     */
    public static void writeFile(ByteArrayOutputStream content,
                                 String filePath) {
        //向文件写入内容
        FileOutputStream fos = null;
        try {
            final byte[] bytes = content.toByteArray();
            // FileOutputStream creates the file or truncates an existing one, so the stream's
            // bytes replace the whole content.
            fos = new FileOutputStream(new File(filePath));
            fos.write(bytes);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取目录文件大小
     *
     * @param dir
     * @return
     */
    public static long getTotalSizeOfFilesInDir(final File dir) {
        // Recursion stops at plain files. For example, a folder holding files of 100 and 300 bytes
        // and a subfolder with one 50-byte file totals 450.
        if (dir.isFile())
            return dir.length();
        // listFiles() returns null for a path that is not a directory or cannot be read, which
        // then counts as 0.
        final File[] children = dir.listFiles();
        long total = 0;
        if (children != null)
            for (final File child : children)
                total += getTotalSizeOfFilesInDir(child);
        return total;
    }

    /**
     * Converts bytes to megabytes with two decimals. For example, 1572864 gives "1.50" and 524288
     * gives ".50", since the "####" digits are optional.
     */
    public static String getDataSize(long size) {
        DecimalFormat formater = new DecimalFormat("####.00");
        // Sizes of 1073741824 bytes (1 GiB) or more return "size Error" instead of a number.
        if (size < 1024 * 1024 * 1024) {
            float mbsize = size / 1024f / 1024f;
            return formater.format(mbsize);
        }
        return "size Error";
    }

    private void initData() {
        String sdcardPath = "/sdcard/";
        String filePath = sdcardPath + "Test/";
        String fileName = "log.txt";
        String strcontent = "txt content";
        // Appends the line "txt content" to /sdcard/Test/log.txt.
        writeTxtToFile(strcontent, filePath, fileName);
    }

    //生成文件
    public static void writeTxtToFile(String strcontent, String filePath, String fileName) {
        //生成文件夹之后，再生成文件，不然会出错
        makeFilePath(filePath, fileName);

        // Plain concatenation, so filePath must end with a separator, as in "/sdcard/Test/" plus
        // "log.txt".
        String strFilePath = filePath + fileName;
        // 每次写入时，都换行写
        String strContent = strcontent + "\r\n";
        try {
            File file = new File(strFilePath);
            if (!file.exists()) {
                Log.d("TestFile", "Create the file:" + strFilePath);
                // mkdirs() creates every missing parent. This covers the case where
                // makeRootDirectory's single-level mkdir could not create the folder.
                file.getParentFile().mkdirs();
                file.createNewFile();
            }
            // "rwd" writes file content through to storage on each write. Seeking to the current
            // length makes every call append instead of overwrite.
            RandomAccessFile raf = new RandomAccessFile(file, "rwd");
            raf.seek(file.length());
            raf.write(strContent.getBytes());
            raf.close();
        } catch (Exception e) {
            Log.e("TestFile", "Error on write File:" + e);
        }
    }

    //生成文件
    public static File makeFilePath(String filePath, String fileName) {
        // The returned File is non-null even when createNewFile failed, so callers cannot tell
        // from it whether the file exists.
        File file = null;
        makeRootDirectory(filePath);
        try {
            file = new File(filePath + fileName);
            if (!file.exists()) {
                file.createNewFile();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file;
    }

    //生成文件夹
    public static void makeRootDirectory(String filePath) {
        File file = null;
        try {
            file = new File(filePath);
            if (!file.exists()) {
                // mkdir() creates only the last folder of the path and returns false when a parent
                // is missing.
                file.mkdir();
            }
        } catch (Exception e) {
            Log.i("error:", e + "");
        }
    }
}
