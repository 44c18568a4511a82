/*
 * Carries one notice record as thirteen String fields with a getter and a chaining setter for
 * each; every setter stores its argument unchanged and returns this, so a record can be filled in
 * one expression. A new instance has all fields null until set. Flags, states and times are plain
 * text, so their allowed values and formats come from the code that fills and reads them, not from
 * this class.
 */
package com.syrarel.chankelibrary.entity;

/**
 * equals and hashCode come from Object, so two Notice objects with identical field values are
 * still unequal and both stay in a HashSet.
 */
public class Notice {

    private String notice_id;
    private String notice_content;
    /**
     * Held as text, not a date type; comparing two send times as strings matches time order only
     * if both use the same fixed-width format.
     */
    private String send_time;
    private String send_flg;
    private String send_state;
    private String mass_flg;
    private String msg_type;
    private String insert_dt;
    private String update_dt;
    private String update_id;
    private String insert_id;
    private String delete_kb;
    private String version;

    public String getNoticeId() {
        return notice_id;
    }

    public Notice setNoticeId(String noticeId) {
        notice_id = noticeId;
        return this;
    }
    public String getNoticeContent() {
        return notice_content;
    }

    public Notice setNoticeContent(String noticeContent) {
        notice_content = noticeContent;
        return this;
    }
    public String getSendTime() {
        return send_time;
    }

    public Notice setSendTime(String sendTime) {
        send_time = sendTime;
        return this;
    }
    public String getSendFlg() {
        return send_flg;
    }

    public Notice setSendFlg(String sendFlg) {
        send_flg = sendFlg;
        return this;
    }
    public String getSendState() {
        return send_state;
    }

    public Notice setSendState(String sendState) {
        send_state = sendState;
        return this;
    }
    public String getMassFlg() {
        return mass_flg;
    }

    public Notice setMassFlg(String massFlg) {
        mass_flg = massFlg;
        return this;
    }
    public String getMsgType() {
        return msg_type;
    }

    public Notice setMsgType(String msgType) {
        msg_type = msgType;
        return this;
    }
    public String getInsertDt() {
        return insert_dt;
    }

    public Notice setInsertDt(String insertDt) {
        insert_dt = insertDt;
        return this;
    }
    public String getUpdateDt() {
        return update_dt;
    }

    public Notice setUpdateDt(String updateDt) {
        update_dt = updateDt;
        return this;
    }
    public String getUpdateId() {
        return update_id;
    }

    public Notice setUpdateId(String updateId) {
        update_id = updateId;
        return this;
    }
    public String getInsertId() {
        return insert_id;
    }

    public Notice setInsertId(String insertId) {
        insert_id = insertId;
        return this;
    }
    public String getDeleteKb() {
        return delete_kb;
    }

    public Notice setDeleteKb(String deleteKb) {
        delete_kb = deleteKb;
        return this;
    }

    public String getVersion() {
        return version;
    }

    public Notice setVersion(String version) {
        this.version = version;
        return this;
    }
}
