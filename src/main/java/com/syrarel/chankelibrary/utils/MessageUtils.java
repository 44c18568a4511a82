package com.syrarel.chankelibrary.utils;

import android.widget.Toast;

import com.syrarel.chankelibrary.BaseApplication;

import java.text.MessageFormat;

/**
 * 消息辅助类
 * 
 */
public class MessageUtils {

	/**
	 * 取得消息文本
	 * 
	 * @param id
	 *            文本ID
	 * @param args
	 *            消息参数
	 * @return 消息文本
	 */
	public static String getMessage(int id, Object... args) {
		// Format patterns follow MessageFormat rules, so a single quote in the text must be
		// doubled to show up.
		String message = BaseApplication.getInstance().getString(id);

		// 如果文本为空
		if (message == null || "".equals(message)) {
			// Empty text skips formatting and returns "", which showMessageTip treats as nothing
			// to show.
			return "";
		}
		return MessageFormat.format(message, args);
	}

	/**
	 * 显示消息提示
	 * 
	 * @param id
	 *            文本ID
	 * @param args
	 *            消息参数
	 */
	public static void showMessageTip(int id, Object... args) {
		String message = getMessage(id, args);
		if (message == null || "".equals(message)) {
			return;
		}
		showMessageTip(message);
	}

	/**
	 * 显示消息提示
	 * 
	 * @param message
	 *            消息文本
	 */
	public static void showMessageTip(String message) {
		// Null or empty messages show no Toast.
		if (message == null || "".equals(message)) {
			return;
		}
		Toast.makeText(BaseApplication.getInstance().getApplicationContext(),
				message, Toast.LENGTH_LONG).show();
	}

	public static void debug(Object logger, String message) {

	}
}
