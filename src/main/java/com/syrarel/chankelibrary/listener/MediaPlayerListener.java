package com.syrarel.chankelibrary.listener;

import android.media.MediaPlayer;

/**
 * 音频文件播放监听器
 */
public interface MediaPlayerListener {
	/**
	 * 音频文件播放完毕后处理
	 * 
	 * @param mp
	 *            音频播放集合对象
	 */
	public void processCompletion(MediaPlayer mp);

	/**
	 * 音频文件播放失败后处理
	 * 
	 * @param mp
	 * @param what
	 * @param extra
	 * @return
	 */
	public boolean processError(MediaPlayer mp, int what, int extra);
}
