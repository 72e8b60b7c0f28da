package com.elvivia.haisi.device;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Passes a file's bytes to the FTP upload and counts them; each time another whole percent of
 * the file has been read it reports "FTP_UPLOAD_LOADING" with the bytes read so far.
 */
public class ProgressInputStream extends InputStream {
	private InputStream inputStream;
	private FtpManager.UploadProgressListener listener;
	private File file;
	private long fileSize;
	private long readSize = 0;
	private long percent = 0;

	public ProgressInputStream(InputStream inputStream,
			FtpManager.UploadProgressListener listener, File file) {
		this.inputStream = inputStream;
		this.listener = listener;
		this.file = file;
		this.fileSize = file.length();
	}

	@Override
	public int read() throws IOException {
		int b = inputStream.read();
		if (b != -1) {
			count(1);
		}
		return b;
	}

	@Override
	public int read(byte[] b, int off, int len) throws IOException {
		int n = inputStream.read(b, off, len);
		if (n > 0) {
			count(n);
		}
		return n;
	}

	@Override
	public int available() throws IOException {
		return inputStream.available();
	}

	@Override
	public void close() throws IOException {
		inputStream.close();
	}

	private void count(int n) {
		readSize += n;
		if (fileSize > 0 && readSize * 100 / fileSize != percent) {
			percent = readSize * 100 / fileSize;
			listener.onUploadProgress("FTP_UPLOAD_LOADING", readSize, file);
		}
	}
}
