/*
 * Callback through which a download reports byte progress, completion and cancellation;
 * AppUpdaterUI implements it.
 */
package com.yuntongxun.plugin.login.updateapp;

public interface ReadDataListener {

	public void notifyByteProgress(long totalByte, long loadByte);  
	// 下载完成
	public void onComplete();
	//下载取消
	public void onCancle();
	
}
