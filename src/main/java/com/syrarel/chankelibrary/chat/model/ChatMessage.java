/*
 * Stores chat messages as ActiveAndroid rows in the chatMessage table and exposes the JSON payload
 * they carry. The message column holds serialized MessageBody text: setMessage parses it into the
 * unsaved messageBody field, and setMessageBody writes it back. Getters that read the body reparse
 * the text when that field is null, as on rows loaded from a query. Static helpers save incoming
 * messages, move rows through the MSG_STATE values, page through a thread by id and clear threads,
 * with clearData also resetting the thread's unread count in ChatThread.
 */
package com.syrarel.chankelibrary.chat.model;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.syrarel.chankelibrary.model.MessageBody;
import com.syrarel.chankelibrary.utils.GsonUtils;

import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.delay.packet.DelayInformation;
import org.jxmpp.util.XmppStringUtils;

@Table(name = "chatMessage")
public class ChatMessage extends Model {
    /**
     * Delivery states kept in the chat_status column; getUnsendedMessages picks rows in 0 or 3,
     * and updateChatMessageSendFailure turns 0 into 2 and 3 into 4.
     */
    public static final int MSG_STATE_SENDING = 0;
    public static final int MSG_STATE_SUCCESS = 1;
    public static final int MSG_STATE_FAIL = 2;
    public static final int MSG_STATE_FILE_UPLOADING = 3;
    public static final int MSG_STATE_FILE_UPLOAD_FAILURE = 4;

    /**
     * Values compared against MessageBody.getMessageType(); getUIContent treats 23 like text.
     */
    public static final int CHAT_TYPE_TEXT = 1;
    public static final int CHAT_TYPE_PICTURE = 2;
    public static final int CHAT_TYPE_AUDIO = 3;
    public static final int CHAT_TYPE_FRIEND_REQUEST = 10;
    public static final int CHAT_TYPE_FRIEND_REQUEST_AGREE = 11;
    public static final int CHAT_TYPE_FRIEND_REQUEST_REJECT = 12;
    public static final int CHAT_TYPE_FRIEND_RELIEVE = 13;
    public static final int CHAT_TYPE_ACCOUNT_INVALID = 14;
    public static final int CHAT_TYPE_AUTO_REPLY = 15;
    public static final int CHAT_TYPE_CUSTOMER_SERVICE_FINISH_CHAT = 23;
    public static final int CHAT_TYPE_FRIEND_SERVICE_ACTIVITY_NOTICE = 21;
    public static final int CHAT_TYPE_FRIEND_MEMBERSHIP_DUE_NOTICE = 22;
    public static final int CHAT_TYPE_FRIEND_SYSTEM_NOTICE = 99;

    /**
     * Values for showType; a new message defaults to normal chat.
     */
    public static final int SHOW_TYPE_NORMAL_CHAT = 1;
    public static final int SHOW_TYPE_SYSTEM_MESSAGE = 5;

    @Column(name = "to_jid", index = true)
    private String toJID;
    @Column(name = "from_jid", index = true)
    private String fromJID;
    @Column(name = "message")
    private String message;
    @Column(name = "time_stamp", index = true)
    private Date timeStamp;
    @Column(name = "chat_status")
    private Integer state;
    @Column(name = "send")
    // 是否是自己发送的消息
    private boolean send;
    @Column(index = true, name = "thread_id")
    private String threadId;

    @Column(name = "local_file_path")
    private String localFilePath;

    @Column(name = "show_type")
    private int showType = SHOW_TYPE_NORMAL_CHAT; // 显示类型
    @Column(name = "show_content")
    private String showContent; // 显示的文字

    /**
     * Parsed form of message. It has no Column annotation, so it is not stored and stays null on a
     * loaded row until a getter reparses message.
     */
    private MessageBody messageBody;

    public ChatMessage() {

    }

    /**
     * Keeps only the local part of the to and from addresses. The time comes from the delay stamp
     * when the message has one, otherwise it is the current time, and any failure while reading
     * the stamp also falls back to now.
     */
    public ChatMessage(String threadId, Message m, boolean isSend, int state) {
        this.threadId = threadId;
        this.toJID = XmppStringUtils.parseLocalpart(m.getTo());
        this.fromJID = XmppStringUtils.parseLocalpart(m.getFrom());
        setMessage(m.getBody());
        try {
            DelayInformation information = DelayInformation.from(m);
            if (information != null) {
                this.timeStamp = information.getStamp();
            } else {
                this.timeStamp = new Date();
            }
        } catch (Exception e) {
            this.timeStamp = new Date();
        }
        this.send = isSend;
        setState(state);
    }

    public String getThreadId() {
        return threadId;
    }

    public void setThreadId(String threadId) {
        this.threadId = threadId;
    }

    public String getToJID() {
        return toJID;
    }

    public void setToJID(String toJID) {
        this.toJID = toJID;
    }

    public String getFromJID() {
        return fromJID;
    }

    public void setFromJID(String fromJID) {
        this.fromJID = fromJID;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Keeps message and messageBody in step by parsing the text every time it is set.
     */
    public void setMessage(String message) {
        this.message = message;
        this.messageBody = GsonUtils.fromJson(message, MessageBody.class);
    }

    public Date getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(Date timeStamp) {
        this.timeStamp = timeStamp;
    }

    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public boolean isSend() {
        return send;
    }

    public void setSend(boolean send) {
        this.send = send;
    }

    public MessageBody getMessageBody() {
        return messageBody;
    }

    /**
     * Serializes the body back into message through setMessage, which then parses it again into a
     * fresh messageBody object.
     */
    public void setMessageBody(MessageBody messageBody) {
        this.messageBody = messageBody;
        setMessage(GsonUtils.toJson(messageBody));
    }

    /**
     * Reparses message when the body field is null, as on a row read from the database.
     */
    public int getType() {
        if (messageBody == null) {
            messageBody = GsonUtils.fromJson(getMessage(), MessageBody.class);
        }

        return messageBody.getMessageType();
    }

    public String getRealUserImage() {
        if (messageBody == null) {
            messageBody = GsonUtils.fromJson(getMessage(), MessageBody.class);
        }
        return messageBody.getRealUserImage();
    }

    public String getRealUserId() {
        if (messageBody == null) {
            messageBody = GsonUtils.fromJson(getMessage(), MessageBody.class);
        }
        return messageBody.getRealUserId();
    }

    /**
     * Appends two apostrophes unless the value already ends in that mark or a double prime, and
     * turns null into an empty string: "5" becomes "5''", and "5''" stays as it is.
     */
    public String getMessageDuration() {
        if (messageBody == null) {
            messageBody = GsonUtils.fromJson(getMessage(), MessageBody.class);
        }
        String strDuration = getMessageBody().getMessageDuration();
        if (strDuration != null && !strDuration.endsWith("''") && !strDuration.endsWith("″")) {
            strDuration = strDuration.concat("''");
        }
        strDuration = strDuration == null ? "" : strDuration;
        return strDuration;
    }

    public String getContent() {
        if (messageBody == null) {
            messageBody = GsonUtils.fromJson(getMessage(), MessageBody.class);
        }

        return messageBody.getMessageBody();
    }

    /**
     * Pictures and voice map to fixed labels, text and finish-chat notices to their body text, and
     * any other type to an empty string.
     */
    public String getUIContent() {
        if (messageBody == null) {
            messageBody = GsonUtils.fromJson(getMessage(), MessageBody.class);
        }
        String strContent = "";
        int mesgType = messageBody.getMessageType();
        if (mesgType == CHAT_TYPE_PICTURE) {
            strContent = "图片";
        } else if (mesgType == CHAT_TYPE_AUDIO) {
            strContent = "语音";
        } else if (mesgType == CHAT_TYPE_TEXT || mesgType == CHAT_TYPE_CUSTOMER_SERVICE_FINISH_CHAT) { // 文本
            // 系统结束通知同文本处理
            strContent = messageBody.getMessageBody();
        }
        return strContent;
    }

    /**
     * Changes only the parsed body; unlike setContent it does not rewrite message, so the new type
     * is not in the stored text.
     */
    public void setType(int type) {
        messageBody.setMessageType(type);
    }

    /**
     * Rewrites message from the edited body so the change is saved with the row.
     */
    public void setContent(String content) {
        messageBody.setMessageBody(content);
        setMessageBody(messageBody);
    }

    public static void saveChatMessage(String threadId, Message message, boolean isSend, int status) {
        ChatMessage chatMessage = new ChatMessage(threadId, message, isSend, status);
        chatMessage.save();
    }

    /**
     * Reloads the row, replaces its state, type, content and duration, and saves it; an id with no
     * row is ignored.
     */
    public static void updateChatMessageStatus(long id, int status, int type, String content, String duration) {
        ChatMessage chatMessage = new Select().from(ChatMessage.class).where(" id = ? ", id).executeSingle();
        if (chatMessage != null) {
            chatMessage.state = status;
            // Parsed from the stored text, as a row loaded from the database has no body yet.
            MessageBody messageBody = GsonUtils.fromJson(chatMessage.getMessage(), MessageBody.class);
            messageBody.setMessageType(type);
            messageBody.setMessageBody(content);
            messageBody.setMessageDuration(duration);
            chatMessage.setMessageBody(messageBody);
            chatMessage.save();
        }
    }

    public static void updateChatMessage(long id, boolean isSend, int status) {
        ChatMessage chatMessage = new Select().from(ChatMessage.class).where(" id = ? ", id).executeSingle();
        if (chatMessage != null) {
            chatMessage.send = isSend;
            chatMessage.state = status;
            chatMessage.save();
        }
    }

    /**
     * Marks the message as sent by this user, then moves a sending message to failed and an
     * uploading one to upload failure; in any other state nothing is saved.
     */
    public static void updateChatMessageSendFailure(long id) {
        ChatMessage chatMessage = getChatMessageById(id);
        if (chatMessage != null) {
            chatMessage.send = true;
            if (chatMessage.getState() == MSG_STATE_SENDING) {
                chatMessage.state = MSG_STATE_FAIL;
                chatMessage.save();
            } else if (chatMessage.getState() == MSG_STATE_FILE_UPLOADING) {
                chatMessage.state = MSG_STATE_FILE_UPLOAD_FAILURE;
                chatMessage.save();
            }
        }
    }

    /**
     * Returns rows still in the sending or file uploading state.
     */
    public static List<ChatMessage> getUnsendedMessages() {
        return new Select().from(ChatMessage.class).where(" chat_status = ? or chat_status = ?", MSG_STATE_SENDING, MSG_STATE_FILE_UPLOADING)
                .execute();
    }

    public static ChatMessage getChatMessageById(long id) {
        return new Select().from(ChatMessage.class).where(" id = ? ", id).executeSingle();
    }

    /**
     * Pages backwards through a thread by row id: it takes rows below id, newest first, up to
     * pageSize, then reverses them to oldest first. With ids 1 to 10, pageSize 3 and a null id,
     * the result is 8, 9, 10; passing 8 next returns 5, 6, 7.
     */
    public static List<ChatMessage> getChatMessages(String threadId, Long id, int pageSize) {
        if (id == null) {
            id = Long.MAX_VALUE;
        }
        List<ChatMessage> list = new Select().from(ChatMessage.class).where("thread_id =? and id < ?", threadId, id).limit(pageSize)
                .orderBy("id desc").execute();
        Collections.reverse(list);
        return list;
    }

    /**
     * Skips null messages and ones without a body. The thread id joins the current user and the
     * sender's local part with '#', so user me receiving from peer gets thread me#peer, and that
     * thread is then updated with the saved message.
     */
    public static void saveOffLineMessage(Message m, String curUser) {
        if (m == null || m.getBody() == null) {
            return;
        }
        String from = m.getFrom();
        String fromUser = XmppStringUtils.parseLocalpart(from);
        String chatThreadId = curUser + "#" + fromUser;
        ChatMessage chatMessage = new ChatMessage(chatThreadId, m, false, MSG_STATE_SUCCESS);
        chatMessage.save();
        ChatThread.updateOfflineMessage(chatThreadId, chatMessage);
    }

    /**
     * Resets the thread's unread count and deletes its messages inside one transaction, so both
     * commit together.
     */
    public static void clearData(String threadId) {
        ActiveAndroid.beginTransaction();
        // 清空会话表里的未读信息
        ChatThread.reSetUnreadCount(threadId);
        new Delete().from(ChatMessage.class).where("thread_id = ? ", threadId).execute();
        ActiveAndroid.setTransactionSuccessful();
        ActiveAndroid.endTransaction();
    }

    /**
     * Deletes every message row of every thread without touching ChatThread.
     */
    public static void clearAllData() {
        new Delete().from(ChatMessage.class).execute();
    }

    /**
     * Returns the row with the highest id in the thread, which is the most recently inserted
     * message.
     */
    public static ChatMessage getLastMessage(String threadId) {
        return new Select().from(ChatMessage.class).where("thread_id =?", threadId).orderBy("id desc").executeSingle();
    }

    public String getLocalFilePath() {
        return localFilePath;
    }

    public String getLocalFilePathForShow() {
        return "http:/" + localFilePath;
    }

    public void setLocalFilePath(String localFilePath) {
        this.localFilePath = localFilePath;
    }

    public int getShowType() {
        return showType;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public String getShowContent() {
        return showContent;
    }

    public void setShowContent(String showContent) {
        this.showContent = showContent;
    }

}
