/*
 * Uploads, downloads and deletes files on one FTP server whose host, port and login are fixed in
 * the constructor, reporting each stage to a listener as a status string. Each public transfer
 * opens a session with openConnect, works on the single shared FTPClient and ends with
 * closeConnect. Downloads resume from the length of an existing local file. Because the client is
 * shared, calls on one instance have to run one at a time.
 */
package com.elvivia.haisi.device;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedList;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPClientConfig;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;

public class FtpManager {
	private static FtpManager ftpManager;

	private FTPClient ftpClient;

	private Context context;

	private String hostName;
	private String password;
	private String userName;
	private int serverPort;

	public FtpManager(Context mcontext) {

		this.context = mcontext;

		// Server address, port and account are set here and no method changes them.
		hostName = "192.168.100.1";
		serverPort = 21;
		userName = "FTP_USER";
		password = "FTP_PASSWORD";

		ftpClient = new FTPClient();
	}

	public static FtpManager getInstance(Context mcontext) {
		if (ftpManager == null) {
			ftpManager = new FtpManager(mcontext);
		}
		return ftpManager;
	}

	public interface UploadProgressListener {

		public void onUploadProgress(String currentStep, long uploadSize,
				File file);
	}

	public interface DownLoadProgressListener {
		public void onDownLoadProgress(String currentStep, long downProcess,
				File file);
	}

	public interface DeleteFileProgressListener {
		public void onDeleteProgress(String currentStep);
	}

	/***
	 * 上传单个文件
	 * 
	 * @param singleFile
	 *            要上传的文件
	 * @param remotePath
	 *            上传到对应的远程目录
	 * @param listener
	 *            上传的进度以及结果的监听,接口带回函数
	 * @throws IOException
	 */
	public void uploadSingleFile(File singleFile, String remotePath,
			UploadProgressListener listener) throws IOException {
		// Connect and directory setup, the store, its result report, then logout and disconnect
		// run in this order.
		uploadBeforeOperate(remotePath, listener);
		boolean uploadFile = uploadingSingle(singleFile, listener);
		if (uploadFile) {
			listener.onUploadProgress("FTP_UPLOAD_SUCCESS", 0, singleFile);
		} else {
			listener.onUploadProgress("FTP_UPLOAD_FAIL", 0, singleFile);
		}
		uploadAfterOperate(listener);
	}

	/***
	 * 上传多个文件
	 * 
	 * @param fileList
	 *            要上传的文件目录
	 * @param remotePath
	 *            上传到对应的远程目录
	 * @param listener
	 *            上传的进度以及结果的监听,接口带回函数
	 * @throws IOException
	 */
	public void uploadMultiFile(LinkedList<File> fileList, String remotePath,
			UploadProgressListener listener) throws IOException {
		uploadBeforeOperate(remotePath, listener);
		// Files are stored one after another in the same session and directory; each gets its own
		// success or failure report.
		for (File singleFile : fileList) {
			boolean uploadFile = uploadingSingle(singleFile, listener);
			if (uploadFile) {
				listener.onUploadProgress("FTP_UPLOAD_SUCCESS", 0, singleFile);
			} else {
				listener.onUploadProgress("FTP_UPLOAD_FAIL", 0, singleFile);
			}
		}
		uploadAfterOperate(listener);
	}

	/***
	 * 上传单个文件
	 * 
	 * @param singleFile
	 *            要上传的文件
	 * @param listener
	 *            上传的进度以及结果的监听
	 * @return true上传成功 false上传失败
	 * @throws IOException
	 */
	private boolean uploadingSingle(File singleFile,
			UploadProgressListener listener) throws IOException {
		boolean flag = false;
		// 打开本地上传文件
		File file_in = singleFile;
		InputStream input = new FileInputStream(file_in);

		// BufferedInputStream(子类)增加对文件的缓存，效率更高点。
		BufferedInputStream buffIn = new BufferedInputStream(input);

		// The stream is wrapped together with the listener and file so that progress can be
		// reported while storeFile reads it.
		ProgressInputStream progressInput = new ProgressInputStream(buffIn,
				listener, singleFile);
		// 第一个参数是文件名
		flag = ftpClient.storeFile(singleFile.getName(), progressInput);
		buffIn.close();

		return flag;
	}

	/***
	 * 上传前操作
	 * 
	 * @param remotePath
	 * @throws IOException
	 */
	private void uploadBeforeOperate(String remotePath,
			UploadProgressListener listener) throws IOException {
		// 打开FTP服务
		try {
			this.openConnect();
			listener.onUploadProgress("FTP_CONNECT_SUCCESSS", 0, null);
		} catch (IOException e1) {
			e1.printStackTrace();
			listener.onUploadProgress("FTP_CONNECT_FAIL", 0, null);
			return;
		}

		// 设置上传目录
		ftpClient.setFileTransferMode(FTPClient.STREAM_TRANSFER_MODE);
		// The result of makeDirectory is not checked, so an already existing directory does not
		// stop the change into it.
		ftpClient.makeDirectory(remotePath);
		ftpClient.changeWorkingDirectory(remotePath);
	}

	/***
	 * 上传后操作
	 * 
	 * @throws IOException
	 */
	private void uploadAfterOperate(UploadProgressListener listener)
			throws IOException {
		this.closeConnect();
		listener.onUploadProgress("FTP_DISCONNECT_SUCCESS", 0, null);
	}

	/**
	 * 从服务器上下载文件
	 * 
	 * @param serverPath
	 *            FTP的文件地址
	 * @param localPath
	 *            保存到本地的路径
	 * @param fileName
	 *            保存到本地的文件名称
	 * @param listener
	 *            接口带回函数，下载进度监听
	 * @throws Exception
	 */
	public void downloadSingleFile(String serverPath, String localPath,
			String fileName, DownLoadProgressListener listener)
			throws Exception {
		// 打开FTP服务
		try {
			this.openConnect();
			listener.onDownLoadProgress("FTP_CONNECT_SUCCESSS", 0, null);
		} catch (IOException e1) {
			e1.printStackTrace();
			listener.onDownLoadProgress("FTP_CONNECT_FAIL", 0, null);
			return;
		}

		// 先判断服务器文件是否存在
		FTPFile[] files = ftpClient.listFiles(serverPath);
		// An empty listing is treated as a missing remote file, and only the first entry's size is
		// used below.
		if (files.length == 0) {
			listener.onDownLoadProgress("FTP_FILE_NOTEXISTS", 0, null);
			return;
		}

		// 创建本地文件夹
		File mkFile = new File(localPath);
		if (!mkFile.exists()) {
			mkFile.mkdirs();
		}
		// Plain string joining, so localPath needs its own trailing separator: "/sdcard/dl/" plus
		// "a.bin" gives "/sdcard/dl/a.bin".
		localPath = localPath + fileName;

		// 接着判断下载的文件是否能断点下载
		long serverSize = files[0].getSize(); // 获取远程文件的长度
		File localFile = new File(localPath);
		long localSize = 0;
		if (localFile.exists()) {
			localSize = localFile.length(); // 如果本地文件存在，获取本地文件的长度
			// A local copy as large as the remote file or larger is deleted and the download
			// starts from offset zero.
			if (localSize >= serverSize) {
				File file = new File(localPath);
				file.delete();
				// 本地文件已删除，从头重新下载
				localSize = 0;
			}
		}

		// 进度
		long step = serverSize / 100;
		long process = 0;
		long currentSize = 0;
		// 开始准备下载文件
		OutputStream out = new FileOutputStream(localFile, true);
		ftpClient.setRestartOffset(localSize);
		InputStream input = ftpClient.retrieveFileStream(serverPath);
		byte[] b = new byte[1024];
		int length = 0;
		while ((length = input.read(b)) != -1) {

			out.write(b, 0, length);
			currentSize = currentSize + length;
			// currentSize counts only bytes read in this session, so with step 100, reaching 2,500
			// bytes gives process 25, reported because 25 is a multiple of 5; a resumed download
			// starts counting from zero again.
			if (step > 0 && currentSize / step != process) {
				process = currentSize / step;
				if (process % 5 == 0) { // 每隔%5的进度返回一次
					listener.onDownLoadProgress("FTP_DOWN_LOADING", process,
							null);
				}
			}
		}
		out.flush();
		out.close();
		input.close();
		// After retrieveFileStream the transfer's final reply has to be read with
		// completePendingCommand before the client can be used again.
		if (ftpClient.completePendingCommand()) {
			listener.onDownLoadProgress("FTP_DOWN_SUCCESS", 0, new File(
					localPath));
		} else {
			listener.onDownLoadProgress("FTP_DOWN_FAIL", 0, null);
		}
		this.closeConnect();
		listener.onDownLoadProgress("FTP_DISCONNECT_SUCCESS", 0, null);
	}

	public void deleteSingleFile(String serverPath,
			DeleteFileProgressListener listener) throws Exception {
		// 打开FTP服务
		try {
			this.openConnect();
			listener.onDeleteProgress("FTP_CONNECT_SUCCESSS");
		} catch (IOException e1) {
			e1.printStackTrace();
			listener.onDeleteProgress("FTP_CONNECT_FAIL");
			return;
		}
		// 先判断服务器文件是否存在
		FTPFile[] files = ftpClient.listFiles(serverPath);
		if (files.length == 0) {
			listener.onDeleteProgress("FTP_FILE_NOTEXISTS");
			return;
		} else {
			if (ftpClient.deleteFile(serverPath)) {
				listener.onDeleteProgress("FTP_DELETEFILE_SUCCESS");
			} else {
				listener.onDeleteProgress("FTP_DELETEFILE_FAIL");
			}
			this.closeConnect();
			listener.onDeleteProgress("FTP_DISCONNECT_SUCCESS");
		}

	}

	/**
	 * 打开FTP服务.
	 * 
	 * @throws IOException
	 */
	public void openConnect() throws IOException {
		// 中文转码
		ftpClient.setControlEncoding("UTF-8");
		// Connects, checks the greeting reply, logs in and checks that reply, then configures the
		// session; a negative reply disconnects and throws IOException.
		int reply; // 服务器响应值
		// 连接至服务器
		ftpClient.connect(hostName, serverPort);
		// 获取响应值
		reply = ftpClient.getReplyCode();
		if (!FTPReply.isPositiveCompletion(reply)) {
			// 断开连接
			ftpClient.disconnect();
			throw new IOException("connect fail: " + reply);
		}
		// 登录到服务器
		ftpClient.login(userName, password);
		// 获取响应值
		reply = ftpClient.getReplyCode();
		if (!FTPReply.isPositiveCompletion(reply)) {
			// 断开连接
			ftpClient.disconnect();
			throw new IOException("connect fail: " + reply);
		} else {
			// 获取登录信息
			FTPClientConfig config = new FTPClientConfig(ftpClient
					.getSystemType().split(" ")[0]);
			config.setServerLanguageCode("zh");
			ftpClient.configure(config);
			// 使用被动模式设为默认
			ftpClient.enterLocalPassiveMode();
			// 二进制文件支持
			ftpClient.setFileType(FTPClient.BINARY_FILE_TYPE);

		}

	}

	/**
	 * 关闭FTP服务.
	 * 
	 * @throws IOException
	 */
	public void closeConnect() throws IOException {
		// Logs out of the server and then closes the socket.
		if (ftpClient != null) {
			// 退出FTP
			ftpClient.logout();
			// 断开连接
			ftpClient.disconnect();
		}
	}
}
