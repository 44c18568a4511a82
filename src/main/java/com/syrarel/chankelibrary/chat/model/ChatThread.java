/*
 * Each instance is one row saved through ActiveAndroid. The static helpers load a thread by id, or
 * create an unsaved one through getOrNew, then change some fields and save. describe overwrites
 * the six display fields and is shared by the update, priority and lookup helpers, while the
 * unread and last-message helpers touch only their own columns. The list queries sort by priority,
 * then by last message time.
 */
package com.syrarel.chankelibrary.chat.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import java.util.Date;
import java.util.List;

/**
 * One conversation of the login user, thread id "<login jid>#<peer jid>": the peer's display data,
 * the pin priority (1 pinned, 0 normal, -1 customer service), the unread count and the last message.
 */
@Table(name = "chatThread")
public class ChatThread extends Model {
    /**
     * Indexed because every single-thread helper looks rows up by this column.
     */
    @Column(name = "thread_id", index = true)
    private String threadId;
    /**
     * Indexed for the per-user list queries.
     */
    @Column(name = "user", index = true)
    private String user;
    @Column(name = "to_user")
    private String toUser;
    @Column(name = "to_user_name")
    private String toUserName;
    @Column(name = "to_user_image")
    private String toUserImage;
    @Column(name = "user_id")
    private String userId;
    /**
     * getChatThreadsByBusinessTypeForAssistant filters on this column.
     */
    @Column(name = "business_type")
    private int businessType;
    @Column(name = "user_type")
    private String userType;
    @Column(name = "user_type_pic")
    private String userTypePic;
    @Column(name = "priority")
    private int priority;
    /**
     * Only increaseUnreadCount adds to this; decreaseUnreadCount stops at 0 and reSetUnreadCount
     * clears it.
     */
    @Column(name = "unread_count")
    private int unreadCount;
    @Column(name = "last_chat_message")
    private String lastChatMessage;
    /**
     * Null after syncLastMessage on a thread with no stored messages; SQLite sorts nulls lowest,
     * so in descending order such threads come last within their priority.
     */
    @Column(name = "last_chat_time")
    private Date lastChatTime;

    /**
     * ActiveAndroid's executeSingle returns null when no row matches.
     */
    public static ChatThread getChatThreadByThreadId(String threadId) {
        return new Select().from(ChatThread.class).where("thread_id = ?", threadId).executeSingle();
    }

    /** The stored thread, or a new unsaved one with both jids taken from the thread id. */
    private static ChatThread getOrNew(String threadId) {
        ChatThread chatThread = getChatThreadByThreadId(threadId);
        if (chatThread == null) {
            chatThread = new ChatThread();
            chatThread.threadId = threadId;
            int i = threadId.indexOf('#');
            chatThread.user = threadId.substring(0, i);
            chatThread.toUser = threadId.substring(i + 1);
        }
        return chatThread;
    }

    /**
     * Overwrites all six display fields, including with nulls, and leaves priority, unread count
     * and last message as they were; it does not save, so each caller saves.
     */
    private static ChatThread describe(String threadId, String toUserName, String toUserImage, int businessType,
                                       String userType, String userTypePic, String userId) {
        ChatThread chatThread = getOrNew(threadId);
        chatThread.toUserName = toUserName;
        chatThread.toUserImage = toUserImage;
        chatThread.businessType = businessType;
        chatThread.userType = userType;
        chatThread.userTypePic = userTypePic;
        chatThread.userId = userId;
        return chatThread;
    }

    /**
     * user and toUser are set after describe, so they replace the values split from the id and
     * need not match it.
     */
    public static void updateChatThread(String threadId, String user, String toUser, String toUserName, String toUserImage,
                                        int businessType, String userType, String userTypePic, String userId) {
        ChatThread chatThread = describe(threadId, toUserName, toUserImage, businessType, userType, userTypePic, userId);
        chatThread.user = user;
        chatThread.toUser = toUser;
        chatThread.save();
    }

    /**
     * Unlike the overload below, this keeps the stored display fields; a new thread gets only its
     * jids and the priority.
     */
    public static void setChatThreadPriority(String threadId, int priority) {
        ChatThread chatThread = getOrNew(threadId);
        chatThread.priority = priority;
        chatThread.save();
    }

    public static void setChatThreadPriority(String threadId, int priority, String toUserName, String toUserImage,
                                             int businessType, String userType, String userTypePic, String userId) {
        ChatThread chatThread = describe(threadId, toUserName, toUserImage, businessType, userType, userTypePic, userId);
        chatThread.priority = priority;
        chatThread.save();
    }

    /** Stores the given display data (creating the thread if needed) and returns its priority. */
    public static int getChatThreadPriority(String threadId, String toUserName, String toUserImage, int businessType,
                                            String userType, String userTypePic, String userId) {
        // A thread created here returns 0, the default priority.
        ChatThread chatThread = describe(threadId, toUserName, toUserImage, businessType, userType, userTypePic, userId);
        chatThread.save();
        return chatThread.priority;
    }

    /** Shows the message as the thread's last one and, if asked, counts it as unread. */
    public static void increaseUnreadCount(String threadId, ChatMessage chatMessage, boolean needCalUnReadCount) {
        ChatThread chatThread = getOrNew(threadId);
        // Even when the message is not counted as unread, the preview and time still change, which
        // moves the thread in the time ordering.
        chatThread.lastChatMessage = chatMessage.getUIContent();
        chatThread.lastChatTime = chatMessage.getTimeStamp();
        if (needCalUnReadCount) {
            chatThread.unreadCount++;
        }
        chatThread.save();
    }

    /**
     * Offline messages always count as unread.
     */
    public static void updateOfflineMessage(String threadId, ChatMessage chatMessage) {
        increaseUnreadCount(threadId, chatMessage, true);
    }

    public static void decreaseUnreadCount(String threadId) {
        // A missing thread is not created, and a count of 0 stays at 0.
        ChatThread chatThread = getChatThreadByThreadId(threadId);
        if (chatThread != null && chatThread.unreadCount > 0) {
            chatThread.unreadCount--;
            chatThread.save();
        }
    }

    public static void reSetUnreadCount(String threadId) {
        // A missing thread is not created.
        ChatThread chatThread = getChatThreadByThreadId(threadId);
        if (chatThread != null) {
            chatThread.unreadCount = 0;
            chatThread.save();
        }
    }

    /** Takes the last message and its time from the thread's newest stored message ("" and none if empty). */
    public static void syncLastMessage(String threadId) {
        ChatThread chatThread = getChatThreadByThreadId(threadId);
        // A missing thread is left alone.
        if (chatThread != null) {
            ChatMessage last = ChatMessage.getLastMessage(threadId);
            chatThread.lastChatMessage = last == null ? "" : last.getUIContent();
            chatThread.lastChatTime = last == null ? null : last.getTimeStamp();
            chatThread.save();
        }
    }

    public static void clearChatData(String user, String toUser) {
        // Deletes only the thread row, whose id is built as user#toUser ("a" and "b" give "a#b");
        // nothing else is deleted here.
        new Delete().from(ChatThread.class).where("thread_id = ?", user + "#" + toUser).execute();
    }

    /** The user's threads, pinned first, then by latest message. */
    public static List<ChatThread> getChatThreads(String user) {
        // Within one priority, threads with no last message time come last.
        return new Select().from(ChatThread.class).where("user = ?", user)
                .orderBy("priority desc, last_chat_time desc").execute();
    }

    public static List<ChatThread> getChatThreadsByBusinessTypeForAssistant(String user, int businessType) {
        // Same ordering as getChatThreads, narrowed to one business type.
        return new Select().from(ChatThread.class).where("user = ? and business_type = ?", user, businessType)
                .orderBy("priority desc, last_chat_time desc").execute();
    }

    public String getThreadId() {
        return threadId;
    }

    /**
     * These setters change only the object; save must be called to persist them.
     */
    public void setThreadId(String threadId) {
        this.threadId = threadId;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getToUser() {
        return toUser;
    }

    public void setToUser(String toUser) {
        this.toUser = toUser;
    }

    public String getToUserName() {
        return toUserName;
    }

    public void setToUserName(String toUserName) {
        this.toUserName = toUserName;
    }

    public String getToUserImage() {
        return toUserImage;
    }

    public void setToUserImage(String toUserImage) {
        this.toUserImage = toUserImage;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getBusinessType() {
        return businessType;
    }

    public void setBusinessType(int businessType) {
        this.businessType = businessType;
    }

    public String getUserType() {
        return userType;
    }

    public String getUserTypePic() {
        return userTypePic;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public String getLastChatMessage() {
        return lastChatMessage;
    }

    public void setLastChatMessage(String lastChatMessage) {
        this.lastChatMessage = lastChatMessage;
    }

    public Date getLastChatTime() {
        return lastChatTime;
    }
}
