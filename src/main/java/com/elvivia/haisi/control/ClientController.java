package com.elvivia.haisi.control;

/**
 * 
* @ClassName: ClientController
* @Description: 面板管理类
 */
public interface ClientController {

	/***
	 * tcp接收到的数据或tcp连接状态
	 * 
	 * @param temp
	 */
	void upData(String temp);

}
