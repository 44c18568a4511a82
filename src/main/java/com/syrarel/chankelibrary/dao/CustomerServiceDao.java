package com.syrarel.chankelibrary.dao;

import android.os.Bundle;

import com.syrarel.chankelibrary.chat.model.ChatThread;
import com.syrarel.chankelibrary.config.ApplicationPreferences;
import com.syrarel.chankelibrary.utils.StringUtils;
import com.syrarel.chankelibrary.xmpp.ChatMessageUtils;

import java.util.ArrayList;
import java.util.List;

public class CustomerServiceDao {

	public static ChatThread initChatThread(String loginUserJid){
		return newChatThread(loginUserJid);
	}

	/**
	 * 获取客服会话
	 */
	public static ChatThread getChatThread(String loginUserJid){
		// The service account id is fixed, so every login user has one service thread.
		String threadId = ChatMessageUtils.makeThreadId(loginUserJid,"cs1000001");
		ChatThread chatThread = ChatThread.getChatThreadByThreadId(threadId);
		return chatThread;
	}

	public static List<ChatThread> putChatThread(String loginUserJid, List<ChatThread> chatThreadList) {
		if (chatThreadList == null) {
			chatThreadList =  new ArrayList<ChatThread>();
		}
		// Creates the thread only if none is stored; it is appended even when newChatThread did
		// not save it.
		ChatThread chatThread = getChatThread(loginUserJid);
		if (chatThread == null) {
			chatThread = newChatThread(loginUserJid);
		}
		chatThreadList.add(chatThread);

		return chatThreadList;
	}

	private static ChatThread newChatThread(String loginUserJid){
		String  serviceHeadPic = ApplicationPreferences.getString("service_head_pic");
		String  serviceName = ApplicationPreferences.getString("service_name");

		String threadId = ChatMessageUtils.makeThreadId(loginUserJid,"cs1000001");
		ChatThread chatThread = ChatThread.getChatThreadByThreadId(threadId);

		if (chatThread == null) {
			chatThread = new ChatThread();
			chatThread.setThreadId(threadId);
		}

		boolean needSave = false;

		if(!StringUtils.isBlank(serviceHeadPic)&&!serviceHeadPic.equals(chatThread.getToUserImage())){
			chatThread.setToUserImage(serviceHeadPic);
			needSave = true;
		}

		if(!StringUtils.isBlank(serviceName)&&!serviceName.equals(chatThread.getToUserName())){
			chatThread.setToUserName(serviceName);
			needSave = true;
		}

		// A new thread is saved only if a service picture or name is stored in the globals
		// preferences.
		if (needSave) {
			chatThread.setToUser("cs1000001");
			chatThread.setUser(loginUserJid);
			chatThread.setUserId("1000001");
			chatThread.setBusinessType(4); //业务类型：4-客服平台
			chatThread.setPriority(-1);//会话框优先级，-1 最低
			chatThread.save();
		}

		return chatThread;
	}

	/**
	 * 判断是不是客服的聊天记录
	 */
	public static boolean isThreadIdOfCustomerService(String threadId) {
		return null != threadId && threadId.endsWith("#cs1000001");
	}

	/**
	 * The stored service thread, or a new one when none has been saved yet.
	 */
	public static Bundle makeChatBundle(String loginUserJid) {
		Bundle bundle = new Bundle();
		ChatThread chatThread = newChatThread(loginUserJid);
		bundle.putString("threadId",chatThread.getThreadId());
		bundle.putString("to_user", "cs1000001");
		// Name and picture come straight from the globals preferences, not from the thread, so
		// they can be "" when unset.
		String serviceName = ApplicationPreferences.getString("service_name");
		bundle.putString("to_user_name",serviceName);
		String serviceHeadPic = ApplicationPreferences.getString("service_head_pic");
		bundle.putString("to_user_image",serviceHeadPic);
		bundle.putString("userId", chatThread.getUserId());
		bundle.putInt("businessType", chatThread.getBusinessType());
		bundle.putString("userType", chatThread.getUserType());
		bundle.putString("userTypeImage", chatThread.getUserTypePic());
		return bundle;
	}
}
