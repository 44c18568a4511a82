/*
 * Stores system notices for the signed-in user as ActiveAndroid rows and reads them back in pages
 * keyed by the auto id. The raw JSON in message is parsed into a MessageBody on first access and
 * cached, and that cached object backs the body and type getters. The paging queries sort by id
 * descending so that limit keeps the newest rows, then reverse the result so callers get oldest
 * first.
 */
package com.syrarel.chankelibrary.chat.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.From;
import com.activeandroid.query.Select;
import com.syrarel.chankelibrary.model.MessageBody;
import com.syrarel.chankelibrary.utils.GsonUtils;

import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * A system notice of the login user. message holds the XMPP body, a MessageBody JSON; state 0 unread, 1 read.
 */
@Table(name = "systemMessage")
public class SystemMessage extends Model {
    @Column(name = "subject")
    private String subject;
    @Column(name = "message")
    private String message;
    @Column(name = "time_stamp")
    private Date timeStamp;
    @Column(name = "state")
    private int state;
    @Column(name = "login_user_jid", index = true)
    private String loginUserJid;

    private transient MessageBody body;

    public SystemMessage() {
    }

    public SystemMessage(String subject, String message, Date timeStamp, int state) {
        this.subject = subject;
        this.message = message;
        this.timeStamp = timeStamp;
        this.state = state;
    }

    /**
     * Parses on the first call and reuses the result afterwards; how null or malformed JSON is
     * handled depends on GsonUtils.
     */
    private MessageBody body() {
        if (body == null) {
            body = GsonUtils.fromJson(message, MessageBody.class);
        }
        return body;
    }

    /** The text (or, for type 2, the image key) inside the stored JSON. */
    public String getMessageBody() {
        return body().getMessageBody();
    }

    public int getMessageType() {
        return body().getMessageType();
    }

    public Date getTimeStamp() {
        return timeStamp;
    }

    public void setLoginUserJid(String loginUserJid) {
        this.loginUserJid = loginUserJid;
    }

    /**
     * Counts only state 0 rows of this user.
     */
    public static int getUnreadMessageCount(String loginUserJid) {
        return new Select().from(SystemMessage.class).where("login_user_jid = ? and state = ?", loginUserJid, 0).count();
    }

    /** Messages after afterId (all if null), only the newest limit of them if limit is set; oldest first. */
    public static List<SystemMessage> getNewestSystemMessages(String loginUserJid, Long afterId, Integer limit) {
        From from = new Select().from(SystemMessage.class)
                .where("login_user_jid = ? and id > ?", loginUserJid, afterId == null ? 0 : afterId);
        if (limit != null) {
            from.limit(limit);
        }
        // Descending order makes limit keep the newest rows, and the reverse puts them oldest
        // first; e.g. ids 1 to 10 with limit 3 come back 10, 9, 8 and are reversed to 8, 9, 10.
        List<SystemMessage> list = from.orderBy("id desc").execute();
        Collections.reverse(list);
        return list;
    }

    /** The limit messages just before beforeId; oldest first. */
    public static List<SystemMessage> getOldSystemMessages(String loginUserJid, Long beforeId, int limit) {
        // Uses the same pattern as the newest page: e.g. beforeId 8 with limit 3 selects 7, 6, 5,
        // reversed to 5, 6, 7.
        List<SystemMessage> list = new Select().from(SystemMessage.class)
                .where("login_user_jid = ? and id < ?", loginUserJid, beforeId).limit(limit).orderBy("id desc").execute();
        Collections.reverse(list);
        return list;
    }

    public static SystemMessage getSystemMessageById(long id) {
        return new Select().from(SystemMessage.class).where("id = ?", id).executeSingle();
    }

    public static void deleteSystemMessageById(Long id) {
        new Delete().from(SystemMessage.class).where("id = ?", id).execute();
    }

    public static void updateMessageStates(Long id, int state) {
        SystemMessage systemMessage = getSystemMessageById(id);
        // Skips the write when the row is missing or already has this state, so repeated calls
        // save nothing.
        if (systemMessage != null && systemMessage.state != state) {
            systemMessage.state = state;
            systemMessage.save();
        }
    }
}
