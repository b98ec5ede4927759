package com.yuntongxun.plugin.gallery.picture;

import android.content.Context;

/**
 * Long-press callback. Note that type comes before url here, unlike in
 * PictureHelper.handleLongClickPicture.
 */
public interface IPicture {

	/**
	 * 长按图片回调
	 * @param data
	 * @param type
	 * @param url
	 * @param destId
	 * @param nickName
	 */
	void onPictureLongClick(Context data, int type, String url, String destId, String nickName);
}
