package com.syrarel.chankelibrary.dao;

import com.syrarel.chankelibrary.LibraryConst;
import com.syrarel.chankelibrary.chat.model.ChatThread;
import com.syrarel.chankelibrary.config.ApplicationPreferences;
import com.syrarel.chankelibrary.utils.StringUtils;
import com.syrarel.chankelibrary.xmpp.ChatMessageUtils;

public class GeneralDoctorDao {

	public static ChatThread initChatThread(String loginUserJid){
		return newChatThread(loginUserJid);
	}

	/**
	 * Same pattern as the service thread, but with the fixed "cs1000002" account and the
	 * service_doctor_* preferences.
	 */
	private static ChatThread newChatThread(String loginUserJid){

		String  serviceHeadPic = ApplicationPreferences.getString(LibraryConst.KEY_SERVICE_DOCTOR_HEAD_PIC);
		String  serviceName = ApplicationPreferences.getString(LibraryConst.KEY_SERVICE_DOCTOR_NAME);

		String threadId = ChatMessageUtils.makeThreadId(loginUserJid,LibraryConst.GENERAL_DOCTOR_JID);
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

		// Saved only when the picture or name changed, so blank preferences leave a new thread
		// unsaved.
		if (needSave) {
			chatThread.setToUser(LibraryConst.GENERAL_DOCTOR_JID);
			chatThread.setUser(loginUserJid);
			chatThread.setUserId(LibraryConst.GENERAL_DOCTOR_USERID);
			chatThread.setBusinessType(LibraryConst.BUSINESS_TYPE_GENERAL_DOCTOR); //业务类型：5-普通医生
			chatThread.save();
		}

		return chatThread;
	}

	/**
	 * 判断是不是普通医生的聊天记录
	 */
	public static boolean isThreadIdOfGeneralDoctor(String threadId) {
		return null != threadId && threadId.endsWith("#cs1000002");
	}
}
