package com.syrarel.chankelibrary.dao;

import android.os.Bundle;

import com.syrarel.chankelibrary.LibraryConst;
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
		String threadId = ChatMessageUtils.makeThreadId(loginUserJid,LibraryConst.CUSTOMER_SERVICE_JID);
		return ChatThread.getChatThreadByThreadId(threadId);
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
		String  serviceHeadPic = ApplicationPreferences.getString(LibraryConst.KEY_SERVICE_HEAD_PIC);
		String  serviceName = ApplicationPreferences.getString(LibraryConst.KEY_SERVICE_NAME);

		String threadId = ChatMessageUtils.makeThreadId(loginUserJid,LibraryConst.CUSTOMER_SERVICE_JID);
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
			chatThread.setToUser(LibraryConst.CUSTOMER_SERVICE_JID);
			chatThread.setUser(loginUserJid);
			chatThread.setUserId(LibraryConst.CUSTOMER_SERVICE_USERID);
			chatThread.setBusinessType(LibraryConst.BUSINESS_TYPE_CUSTOMER_SERVICE); //业务类型：4-客服平台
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
		bundle.putString(LibraryConst.CHAT_ACTIVITY_PARAM_THREAD_ID,chatThread.getThreadId());
		bundle.putString(LibraryConst.CHAT_ACTIVITY_PARAM_TO_USER, LibraryConst.CUSTOMER_SERVICE_JID);
		// Name and picture come straight from the globals preferences, not from the thread, so
		// they can be "" when unset.
		String serviceName = ApplicationPreferences.getString(LibraryConst.KEY_SERVICE_NAME);
		bundle.putString(LibraryConst.CHAT_ACTIVITY_PARAM_TO_USER_NAME,serviceName);
		String serviceHeadPic = ApplicationPreferences.getString(LibraryConst.KEY_SERVICE_HEAD_PIC);
		bundle.putString(LibraryConst.CHAT_ACTIVITY_PARAM_TO_USER_IMAGE_URL,serviceHeadPic);
		bundle.putString(LibraryConst.CHAT_ACTIVITY_PARAM_TO_USER_ID, chatThread.getUserId());
		bundle.putInt(LibraryConst.CHAT_ACTIVITY_PARAM_BUSINESS_TYPE, chatThread.getBusinessType());
		bundle.putString(LibraryConst.CHAT_ACTIVITY_PARAM_USER_TYPE, chatThread.getUserType());
		bundle.putString(LibraryConst.CHAT_ACTIVITY_PARAM_USER_TYPE_IMAGE, chatThread.getUserTypePic());
		return bundle;
	}
}
