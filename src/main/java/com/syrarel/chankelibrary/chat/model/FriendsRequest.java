/*
 * Persists friend requests as ActiveAndroid rows in the friendsRequest table. Rows are filled
 * through the setters and written by the inherited save, then cleared, counted or updated with
 * static queries keyed by user or thread_id. Status is a plain int; only 0 is treated specially,
 * as the pending value that gets counted.
 */
package com.syrarel.chankelibrary.chat.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

/**
 * A friend request from toUser to the login user; status 0 pending, 1 accepted, 2 rejected.
 */
@Table(name = "friendsRequest")
public class FriendsRequest extends Model {
    @Column(name = "user", index = true)
    private String user;
    @Column(name = "to_user")
    private String toUser;
    @Column(name = "thread_id", index = true)
    private String threadId;
    @Column(name = "status")
    private int status;

    public void setUser(String user) {
        this.user = user;
    }

    public void setToUser(String toUser) {
        this.toUser = toUser;
    }

    public void setThreadId(String threadId) {
        this.threadId = threadId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Removes every row whose user column matches, whatever its status.
     */
    public static void clearFriendReq(String user) {
        new Delete().from(FriendsRequest.class).where("user = ?", user).execute();
    }

    /** Pending requests of the user. */
    public static int getFriendReqCount(String user) {
        // Counts only status 0 rows, so accepted or rejected requests of the same user are left
        // out.
        return new Select().from(FriendsRequest.class).where("user = ? and status = ?", user, 0).count();
    }

    public static void updateRequestStates(String threadId, int status) {
        // Loads every row sharing the thread and saves each one, so several requests on one thread
        // all take the new status; when no row matches, nothing is written.
        for (FriendsRequest friendsRequest : new Select().from(FriendsRequest.class).where("thread_id = ?", threadId).<FriendsRequest>execute()) {
            friendsRequest.status = status;
            friendsRequest.save();
        }
    }
}
