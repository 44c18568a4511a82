/*
 * Holds one authentication-code record as a mutable set of text values: an id, the code, a phone
 * number, a send time, and six bookkeeping fields that several other classes here repeat. It has
 * no logic of its own. Each setter stores its argument unchanged, null included, and returns the
 * same object so calls can chain, as in new AuthCode().setPhone(p).setAuthCode(c). No constructor
 * is declared, so every field starts null. There is no equals override, so two instances holding
 * identical values are still unequal.
 */
package com.syrarel.chankelibrary.entity;

public class AuthCode {
    private String id;

    /**
     * The field keeps the underscored name auth_code while the accessors are getAuthCode and
     * setAuthCode, so code that reads fields by reflection must use the underscored spelling.
     */
    private String auth_code;

    private String phone;

    private String send_dt;

    private String insert_dt;

    private String update_dt;

    private String update_id;

    private String insert_id;

    private String delete_kb;

    private String version;

    public String getId() {
        return id;
    }

    public AuthCode setId(String id) {
        this.id = id;
        return this;
    }

    public String getAuthCode() {
        return auth_code;
    }

    public AuthCode setAuthCode(String authCode) {
        this.auth_code = authCode;
        return this;
    }

    public String getPhone() {
        return phone;
    }

    public AuthCode setPhone(String phone) {
        this.phone = phone;
        return this;
    }

    public String getSendDt() {
        return send_dt;
    }

    public AuthCode setSendDt(String sendDt) {
        this.send_dt = sendDt;
        return this;
    }

    public String getInsertDt() {
        return insert_dt;
    }

    public AuthCode setInsertDt(String insertDt) {
        this.insert_dt = insertDt;
        return this;
    }

    public String getUpdateDt() {
        return update_dt;
    }

    public AuthCode setUpdateDt(String updateDt) {
        this.update_dt = updateDt;
        return this;
    }

    public String getUpdateId() {
        return update_id;
    }

    public AuthCode setUpdateId(String updateId) {
        this.update_id = updateId;
        return this;
    }

    public String getInsertId() {
        return insert_id;
    }

    public AuthCode setInsertId(String insertId) {
        this.insert_id = insertId;
        return this;
    }

    public String getDeleteKb() {
        return delete_kb;
    }

    public AuthCode setDeleteKb(String deleteKb) {
        this.delete_kb = deleteKb;
        return this;
    }

    public String getVersion() {
        return version;
    }

    public AuthCode setVersion(String version) {
        this.version = version;
        return this;
    }
}
