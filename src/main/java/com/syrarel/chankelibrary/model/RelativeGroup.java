/*
 * Stores a login user's contact groups in the relative_group table, keyed by login_user_jid and
 * dir_id. Static helpers find or create a group, list groups in pinned-first order, delete by key,
 * and purge rows left out of the latest sync. Another helper drops groups with the fixed
 * custom-group name that have no members, counting members through RelativeGroupUser. Setters
 * return this, so calls can be chained before save().
 */
package com.syrarel.chankelibrary.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import java.util.List;

@Table(name = "relative_group")
public class RelativeGroup extends Model {
    /**
     * Flag text for set_top. Under the descending sort in getAllGroups, rows holding "1" come
     * before rows holding smaller text such as "0", and rows with null set_top come last.
     */
    public static final String SET_TOP_TRUE = "1";
    public static final String GROUP_ID_VIP = "VIP";
    /**
     * Group id that is spared by the sync purges, both here and in RelativeGroupUser.
     */
    public static final String GROUP_ID_ALL = "ALL";
    @Column(name = "login_user_id")
    private String loginUserId;
    @Column(name = "login_user_jid")
    private String loginUserJid;
    @Column(name = "dir_id")
    private String dirId;
    @Column(name = "dir_name")
    private String dirName;
    @Column(name = "set_top")
    private String setTop;
    @Column(name = "set_top_time")
    private String setTopTime;
    @Column(name = "delete_flag")
    private String deleteFlag;
    @Column(name = "update_time")
    private String updateTime;
    @Column(name = "sync_time")
    private long syncTime;

    /**
     * Returns the stored group for this key pair, or a new unsaved one with only the login jid and
     * dir id set; callers must save() it.
     */
    public static RelativeGroup newRelativeGroup(String loginUserJid, String dirId) {
        RelativeGroup group = new Select().from(RelativeGroup.class).where("login_user_jid = ? AND dir_id = ?", loginUserJid, dirId).executeSingle();
        if (group == null) {
            group = new RelativeGroup();
            group.setLoginUserJid(loginUserJid);
            group.setDirId(dirId);
        }
        return group;
    }

    public static void deleteDifferentFromSyncTime(Long syncTime) {
        // Not filtered by login user: every row whose sync_time differs from syncTime is removed,
        // except rows with dir_id ALL. A call with 1000 keeps rows stamped 1000 and deletes rows
        // stamped 900, so saved rows need the current stamp before this runs. Rows with a null
        // dir_id also stay, because a SQL comparison with null is never true.
        new Delete().from(RelativeGroup.class).where("sync_time != ? AND dir_id != ?", syncTime, GROUP_ID_ALL).execute();
    }

    public static void deleteRelativeGroup(String loginUserJid, String dirId) {
        new Delete().from(RelativeGroup.class).where("login_user_jid = ? AND dir_id = ?", loginUserJid, dirId).execute();
    }

    public static List<RelativeGroup> getAllGroups(String loginUserJid) {
        // These columns are text, so the sort is lexical: "9" ranks above "10" unless the values
        // have equal digit counts.
        return new Select().from(RelativeGroup.class).where("login_user_jid = ?", loginUserJid).orderBy("set_top desc, set_top_time desc, update_time desc").execute();
    }

    public static void deleteCustomGroupWithZeroUser(String loginUserJid) {
        // Matches groups by the fixed dir_name literal, then runs one count query per group. Each
        // group with no rows in relative_group_user for the same login jid and dir id is deleted,
        // one at a time.
        List<RelativeGroup> list = new Select().from(RelativeGroup.class).where("login_user_jid = ? and dir_name = ?", loginUserJid, "自定义群组").execute();
        if (list != null) {
            for (RelativeGroup group : list) {
                if (RelativeGroupUser.countByGroupId(loginUserJid, group.getDirId()) == 0) {
                    group.delete();
                }
            }
        }
    }

    public String getLoginUserId() {
        return loginUserId;
    }

    public RelativeGroup setLoginUserId(String loginUserId) {
        this.loginUserId = loginUserId;
        return this;
    }

    public String getLoginUserJid() {
        return loginUserJid;
    }

    public RelativeGroup setLoginUserJid(String loginUserJid) {
        this.loginUserJid = loginUserJid;
        return this;
    }

    public String getDirId() {
        return dirId;
    }

    public RelativeGroup setDirId(String dirId) {
        this.dirId = dirId;
        return this;
    }

    public String getDirName() {
        return dirName;
    }

    public RelativeGroup setDirName(String dirName) {
        this.dirName = dirName;
        return this;
    }

    public String getSetTop() {
        return setTop;
    }

    public RelativeGroup setSetTop(String setTop) {
        this.setTop = setTop;
        return this;
    }

    public String getSetTopTime() {
        return setTopTime;
    }

    public RelativeGroup setSetTopTime(String setTopTime) {
        this.setTopTime = setTopTime;
        return this;
    }

    public String getDeleteFlag() {
        return deleteFlag;
    }

    public RelativeGroup setDeleteFlag(String deleteFlag) {
        this.deleteFlag = deleteFlag;
        return this;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public RelativeGroup setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
        return this;
    }

    public long getSyncTime() {
        return syncTime;
    }

    public RelativeGroup setSyncTime(long syncTime) {
        this.syncTime = syncTime;
        return this;
    }
}
