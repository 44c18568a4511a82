/*
 * Stores incoming XMPP system traffic in the local ActiveAndroid tables. Plain system notices
 * become SystemMessage rows, and friend requests become FriendsRequest rows. Auto-replies and
 * accepted requests become ChatMessage rows that also refresh their ChatThread and unread count.
 * Chat rows are keyed by a thread id built from the logged-in JID and the peer JID. Their time
 * comes from the stanza's delay stamp when one is present.
 * XMPPConnectionManager.getOfflineMessageList calls the save methods once per offline message, so
 * they run inside its database transaction.
 */
package com.syrarel.chankelibrary.xmpp;

import com.activeandroid.query.Select;
import com.syrarel.chankelibrary.chat.model.ChatMessage;
import com.syrarel.chankelibrary.chat.model.ChatThread;
import com.syrarel.chankelibrary.chat.model.FriendsRequest;
import com.syrarel.chankelibrary.chat.model.SystemMessage;
import com.syrarel.chankelibrary.model.MessageBody;

import java.util.Date;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.delay.packet.DelayInformation;

public class ChatMessageUtils {
    /**
     * Joins the two JIDs with '#', so "a@h" and "b@h" give "a@h#b@h"; swapping the arguments gives
     * a different id, so each side's view of a conversation has its own thread.
     */
    public static String makeThreadId(String loginUserJid, String toUserJid) {
        return loginUserJid + "#" + toUserJid;
    }

    public static SystemMessage saveSystemMessage(String loginUserJid, Message message) {
        // Stamped with the local receive time, not the stanza's delay stamp as the chat-message
        // savers below use.
        SystemMessage systemMessage = new SystemMessage(message.getSubject(), message.getBody(), new Date(), 0);
        systemMessage.setLoginUserJid(loginUserJid);
        systemMessage.save();
        return systemMessage;
    }

    /**
     * Sender details come from the payload params, not from the stanza's from address. The row is
     * stored as sent by toUserJid to the login user, and it differs from
     * saveSystemMessageAsChatMessage only in that its send flag is true.
     */
    public static ChatMessage saveAutoReplyAsChatMessage(String loginUserJid, String toUserJid, MessageBody messageBody, Message message) {
        String threadId = makeThreadId(loginUserJid, toUserJid);

        String toUserName = messageBody.getParams().getFromUserName();
        String toUserImage = messageBody.getParams().getFromUserImage();
        int businessType = messageBody.getParams().getBusinessType();
        String strUserType = String.valueOf(businessType);
        String toUserTypeImage = messageBody.getParams().getFromUserTypeImage();
        String toUserId = messageBody.getParams().getFromUserId();

        // The thread is created or refreshed before the message is saved, so the unread update at
        // the end works on a current thread row.
        ChatThread.updateChatThread(threadId, loginUserJid, toUserJid, toUserName, toUserImage,
                businessType, strUserType, toUserTypeImage, toUserId);

        ChatMessage chatMessage = new ChatMessage();

        MessageBody msgBody = new MessageBody();
        msgBody.setMessageType(ChatMessage.CHAT_TYPE_TEXT);
        msgBody.setFromUserId(toUserId);
        msgBody.setFromUserImage(toUserImage);
        msgBody.setFromUserType(strUserType);
        msgBody.setFromUserTypeImage(toUserTypeImage);
        msgBody.setBusinessType(businessType);
        msgBody.setFromUserName(toUserName);
        msgBody.setMessageBody(messageBody.getMessageBody());

        chatMessage.setState(ChatMessage.MSG_STATE_SUCCESS);
        chatMessage.setFromJID(toUserJid);
        chatMessage.setToJID(loginUserJid);
        chatMessage.setSend(true);
        chatMessage.setTimeStamp(extractMessageTimestamp(message));
        chatMessage.setThreadId(threadId);
        chatMessage.setMessageBody(msgBody);
        chatMessage.setShowType(ChatMessage.SHOW_TYPE_SYSTEM_MESSAGE);
        chatMessage.setShowContent(messageBody.getMessageBody());
        chatMessage.save();

        // Runs after save() so the thread is updated with a stored message.
        ChatThread.increaseUnreadCount(threadId, chatMessage, true);

        return chatMessage;
    }

    /**
     * Follows the same steps as saveAutoReplyAsChatMessage, with the send flag set to false.
     */
    public static ChatMessage saveSystemMessageAsChatMessage(String loginUserJid, String toUserJid,
                                                             MessageBody messageBody, Message message) {
        String threadId = makeThreadId(loginUserJid, toUserJid);

        String toUserName = messageBody.getParams().getFromUserName();
        String toUserImage = messageBody.getParams().getFromUserImage();
        int businessType = messageBody.getParams().getBusinessType();
        String strUserType = String.valueOf(businessType);
        String toUserTypeImage = messageBody.getParams().getFromUserTypeImage();
        String toUserId = messageBody.getParams().getFromUserId();

        ChatThread.updateChatThread(threadId, loginUserJid, toUserJid, toUserName, toUserImage,
                businessType, strUserType, toUserTypeImage, toUserId);

        ChatMessage chatMessage = new ChatMessage();

        MessageBody msgBody = new MessageBody();
        msgBody.setMessageType(ChatMessage.CHAT_TYPE_TEXT);
        msgBody.setFromUserId(toUserId);
        msgBody.setFromUserImage(toUserImage);
        msgBody.setFromUserType(strUserType);
        msgBody.setFromUserTypeImage(toUserTypeImage);
        msgBody.setBusinessType(businessType);
        msgBody.setFromUserName(toUserName);
        msgBody.setMessageBody(messageBody.getMessageBody());

        chatMessage.setState(ChatMessage.MSG_STATE_SUCCESS);
        chatMessage.setFromJID(toUserJid);
        chatMessage.setToJID(loginUserJid);
        chatMessage.setSend(false);
        chatMessage.setTimeStamp(extractMessageTimestamp(message));
        chatMessage.setThreadId(threadId);
        chatMessage.setMessageBody(msgBody);
        chatMessage.setShowType(ChatMessage.SHOW_TYPE_SYSTEM_MESSAGE);
        chatMessage.setShowContent(messageBody.getMessageBody());
        chatMessage.save();

        ChatThread.increaseUnreadCount(threadId, chatMessage, true);

        return chatMessage;
    }

    /**
     * A repeat request for the same pair of JIDs resets the existing row's status to 0 instead of
     * adding a row, so this method never creates a second row for a thread id it finds.
     */
    public static FriendsRequest saveFriendsRequest(String loginUserJid, MessageBody messageBody) {
        MessageBody.Params params = messageBody.getParams();
        String toUser = params.getFromUserJid();
        String threadId = makeThreadId(loginUserJid, toUser);
        // executeSingle yields the first matching row, or null when no row has this thread id.
        FriendsRequest friendsRequest = new Select()
                .from(FriendsRequest.class)
                .where("thread_id = ? ", threadId)
                .executeSingle();
        if (friendsRequest != null) {
            friendsRequest.setStatus(0);
            friendsRequest.save();
        } else {
            friendsRequest = new FriendsRequest();
            friendsRequest.setToUser(toUser);
            friendsRequest.setThreadId(threadId);
            friendsRequest.setUser(loginUserJid);
            friendsRequest.setStatus(0);
            friendsRequest.save();
        }
        return friendsRequest;
    }

    /**
     * Delayed stanzas, such as those fetched from offline storage, carry a delay element with
     * their original send time. That stamp is used when present, and the current time otherwise.
     */
    public static Date extractMessageTimestamp(Message message) {
        Date timeStamp;
        try {
            DelayInformation di = DelayInformation.from(message);
            if (di != null) {
                timeStamp = di.getStamp();
            } else {
                timeStamp = new Date();
            }
        } catch (Exception e) {
            timeStamp = new Date();
        }
        return timeStamp;
    }
}
