/*
 * Callback interface whose one method receives a picture_name String.
 */
package com.syrarel.chankelibrary.listener;

/**
 * 图片浏览，跳转接口
 */
public interface ImagePreviewOnClickListener {
	public void onClick(String picture_name);
}
