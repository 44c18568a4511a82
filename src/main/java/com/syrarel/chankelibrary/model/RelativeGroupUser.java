/*
 * Stores group membership in relative_group_user, one row per login user, group dir_id and member
 * jid. Its helpers mirror RelativeGroup: find or create, sync purge, deleting one member or a
 * whole group's members, and a count that RelativeGroup uses to drop empty custom groups.
 */
package com.syrarel.chankelibrary.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

@Table(name = "relative_group_user")
public class RelativeGroupUser extends Model {
    @Column(name = "login_user_id")
    private String loginUserId;
    @Column(name = "login_user_jid")
    private String loginUserJid;
    @Column(name = "dir_id")
    private String dirId;
    /**
     * Kept separate from jid; no query here filters on user_id.
     */
    @Column(name = "user_id")
    private String userId;
    @Column(name = "jid")
    private String jid;
    @Column(name = "delete_flag")
    private String deleteFlag;
    @Column(name = "update_time")
    private String updateTime;
    @Column(name = "sync_time")
    private long syncTime;

    /**
     * Looks up by all three keys. When no row matches, it returns an unsaved row with just those
     * keys set, which the caller must save.
     */
    public static RelativeGroupUser newRelativeGroupUser(String loginUserJid, String dirId, String userJid) {
        RelativeGroupUser user = new Select().from(RelativeGroupUser.class).where("login_user_jid = ? AND dir_id = ? AND jid = ?", loginUserJid, dirId, userJid).executeSingle();
        if (user == null) {
            user = new RelativeGroupUser();
            user.setLoginUserJid(loginUserJid);
            user.setDirId(dirId);
            user.setJid(userJid);
        }
        return user;
    }

    public static void deleteDifferentFromSyncTime(Long syncTime) {
        // Removes every member row, for all login users, whose sync_time differs from syncTime,
        // sparing the ALL group. RelativeGroup's own purge never touches these rows.
        new Delete().from(RelativeGroupUser.class).where("sync_time != ? AND dir_id != ?", syncTime, RelativeGroup.GROUP_ID_ALL).execute();
    }

    public static void deleteRelativeGroupUser(String loginUserJid, String dirId, String userJid) {
        // Loads one row, then deletes it. If duplicates share the key, only the row executeSingle
        // returns is removed, whereas deleteRelativeGroupAllUser deletes every match in one
        // statement.
        RelativeGroupUser user = new Select().from(RelativeGroupUser.class).where("login_user_jid = ? AND dir_id = ? AND jid = ?", loginUserJid, dirId, userJid).executeSingle();
        if (user != null) {
            user.delete();
        }
    }

    public static void deleteRelativeGroupAllUser(String loginUserJid, String dirId) {
        // RelativeGroup.deleteRelativeGroup leaves member rows in place, so removing a whole group
        // also takes this call.
        new Delete().from(RelativeGroupUser.class).where("login_user_jid = ? AND dir_id = ?", loginUserJid, dirId).execute();
    }

    public static int countByGroupId(String loginUserJid, String dirId) {
        // Counts every member row for the pair, with no filter on delete_flag, so rows flagged as
        // deleted still count. Returns 0 for an unknown group.
        return new Select().from(RelativeGroupUser.class).where("login_user_jid = ? AND dir_id = ?", loginUserJid, dirId).count();
    }

    public String getLoginUserId() {
        return loginUserId;
    }

    public RelativeGroupUser setLoginUserId(String loginUserId) {
        this.loginUserId = loginUserId;
        return this;
    }

    public String getLoginUserJid() {
        return loginUserJid;
    }

    public RelativeGroupUser setLoginUserJid(String loginUserJid) {
        this.loginUserJid = loginUserJid;
        return this;
    }

    public String getDirId() {
        return dirId;
    }

    public RelativeGroupUser setDirId(String dirId) {
        this.dirId = dirId;
        return this;
    }

    public String getUserId() {
        return userId;
    }

    public RelativeGroupUser setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public String getJid() {
        return jid;
    }

    public RelativeGroupUser setJid(String jid) {
        this.jid = jid;
        return this;
    }

    public String getDeleteFlag() {
        return deleteFlag;
    }

    public RelativeGroupUser setDeleteFlag(String deleteFlag) {
        this.deleteFlag = deleteFlag;
        return this;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public RelativeGroupUser setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
        return this;
    }

    public long getSyncTime() {
        return syncTime;
    }

    public RelativeGroupUser setSyncTime(long syncTime) {
        this.syncTime = syncTime;
        return this;
    }
}
