package com.syrarel.chankelibrary.dao;

import com.syrarel.chankelibrary.LibraryConst;
import com.syrarel.chankelibrary.chat.model.ChatThread;
import com.syrarel.chankelibrary.config.UserInfo;
import com.syrarel.chankelibrary.utils.StringUtils;
import com.syrarel.chankelibrary.xmpp.ChatMessageUtils;

public class CustomerManagerDao {

    /**
     * Creates or updates the manager thread from the stored ap_* values and returns it, saved or
     * not.
     */
    public static ChatThread initChatThread(String loginUserJid) {
        return newChatThread(loginUserJid);
    }

    /**
     * 获取客户经理会话
     */
    public static ChatThread getChatThread(String loginUserJid) {
        // With no ap_jid stored the id is built from "", so the lookup may find nothing.
        String threadId = ChatMessageUtils.makeThreadId(loginUserJid,UserInfo.getInstance().getApJid());
        return ChatThread.getChatThreadByThreadId(threadId);
    }

    private static ChatThread newChatThread(String loginUserJid) {

        UserInfo userInfo = UserInfo.getInstance();
        String serviceHeadPic = userInfo.getApHeadPic();
        String serviceName = userInfo.getApName();

        String threadId = ChatMessageUtils.makeThreadId(loginUserJid, userInfo.getApJid());
        ChatThread chatThread = ChatThread.getChatThreadByThreadId(threadId);

        if (chatThread == null) {
            chatThread = new ChatThread();
            chatThread.setThreadId(threadId);
        }

        boolean needSave = false;

        // A blank stored value never overwrites what the thread already holds.
        if (!StringUtils.isBlank(serviceHeadPic) && !serviceHeadPic.equals(chatThread.getToUserImage())) {
            chatThread.setToUserImage(serviceHeadPic);
            needSave = true;
        }

        if (!StringUtils.isBlank(serviceName) && !serviceName.equals(chatThread.getToUserName())) {
            chatThread.setToUserName(serviceName);
            needSave = true;
        }

        // Routing fields are written only when the picture or name changed, so a thread created
        // here with blank ap values is returned unsaved.
        if (needSave) {
            chatThread.setToUser(userInfo.getApJid());
            chatThread.setUser(loginUserJid);
            chatThread.setUserId(userInfo.getApId());
            chatThread.setBusinessType(LibraryConst.BUSINESS_TYPE_CUSTOMER_MANAGER); //业务类型：7-客户经理
            chatThread.save();
        }

        return chatThread;
    }


    /**
     * 判断是不是客户经理的聊天记录
     */
    public static boolean isThreadIdOfCustomerManager(String threadId) {
        // Matches on the "#" + jid suffix; with an empty ap_jid every id ending in "#" matches.
        return null != threadId && threadId.endsWith("#" + UserInfo.getInstance().getApJid());
    }

}
