package com.elvivia.haisi.twitter;

/**
 * One status to post: its text and, when not null, the file attached to it.
 */
public class TwitterInfo {
	private String status;
	private String filePath;

	public TwitterInfo(String status, String filePath) {
		this.status = status;
		this.filePath = filePath;
	}

	public String getStatus() {
		return status;
	}

	public String getFilePath() {
		return filePath;
	}

	@Override
	public String toString() {
		return "TwitterInfo [status=" + status + ", filePath=" + filePath + "]";
	}
}
