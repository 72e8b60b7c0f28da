package com.elvivia.haisi.control;

/**
 * 
* @ClassName: ShareUitlHandle
* @Description: 分享管理类
 */
public interface ShareUitlHandle {

	/***
	 * 返回分享结果 返回分享平台，是否成功
	 * 
	 * @param i
	 * @param isCancel
	 */
	public void shareResult(int i, boolean isCancel);

}
