/*
 * Holds one experience entry: a title with a member start time and due time, plus the shared
 * bookkeeping fields, all Strings behind getters and setters that return this. Nothing ties the
 * two time fields together, so a due time earlier than the start time, or either time left null,
 * is stored without complaint.
 */
package com.syrarel.chankelibrary.entity;

public class Experience {

    private String id;
    private String experience_title;
    /**
     * Time text keeps whatever format the caller used; comparing two values as Strings matches
     * time order only when both share one fixed-width, most-significant-first layout such as
     * yyyy-MM-dd HH:mm:ss.
     */
    private String member_start_time;
    private String member_due_time;
    private String insert_dt;
    private String update_dt;
    private String update_id;
    private String insert_id;
    private String delete_kb;
    private String version;

    public String getId() {
        return id;
    }

    public Experience setId(String id) {
        this.id = id;
        return this;
    }

    public String getExperienceTitle() {
        return experience_title;
    }

    public Experience setExperienceTitle(String experience_title) {
        this.experience_title = experience_title;
        return this;
    }

    public String getMemberStartTime() {
        return member_start_time;
    }

    /**
     * No parsing happens here, so a malformed time only shows up wherever the string is later read
     * as a time.
     */
    public Experience setMemberStartTime(String member_start_time) {
        this.member_start_time = member_start_time;
        return this;
    }

    public String getMemberDueTime() {
        return member_due_time;
    }

    public Experience setMemberDueTime(String member_due_time) {
        this.member_due_time = member_due_time;
        return this;
    }

    public String getInsertDt() {
        return insert_dt;
    }

    public Experience setInsertDt(String insert_dt) {
        this.insert_dt = insert_dt;
        return this;
    }

    public String getUpdateDt() {
        return update_dt;
    }

    public Experience setUpdateDt(String update_dt) {
        this.update_dt = update_dt;
        return this;
    }

    public String getUpdateId() {
        return update_id;
    }

    public Experience setUpdateId(String update_id) {
        this.update_id = update_id;
        return this;
    }

    public String getInsertId() {
        return insert_id;
    }

    public Experience setInsertId(String insert_id) {
        this.insert_id = insert_id;
        return this;
    }

    public String getDeleteKb() {
        return delete_kb;
    }

    public Experience setDeleteKb(String delete_kb) {
        this.delete_kb = delete_kb;
        return this;
    }

    public String getVersion() {
        return version;
    }

    public Experience setVersion(String version) {
        this.version = version;
        return this;
    }
}
