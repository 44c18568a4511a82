/*
 * Records one operation entry as eleven String fields: a sys_user_id, an ip_address, an operation
 * and a target, plus the shared insert, update, delete_kb and version fields. Each field has a
 * getter and a setter returning this for chaining, and all start null. No format check is made, so
 * any string is kept exactly as passed, whether or not it looks like an address.
 */
package com.syrarel.chankelibrary.entity;

/**
 * equals and hashCode are inherited from Object, so identical entries built twice are distinct
 * objects and are not deduplicated by sets.
 */
public class OperationHistory {

    private String history_id;
    private String sys_user_id;
    private String ip_address;
    private String operation;
    private String target;
    private String insert_dt;
    private String update_dt;
    private String update_id;
    private String insert_id;
    private String delete_kb;
    private String version;

    public String getHistoryId() {
        return history_id;
    }

    public OperationHistory setHistoryId(String historyId) {
        history_id = historyId;
        return this;
    }
    public String getSysUserId() {
        return sys_user_id;
    }

    public OperationHistory setSysUserId(String sysUserId) {
        sys_user_id = sysUserId;
        return this;
    }
    public String getIpAddress() {
        return ip_address;
    }

    public OperationHistory setIpAddress(String ipAddress) {
        ip_address = ipAddress;
        return this;
    }
    public String getOperation() {
        return operation;
    }

    public OperationHistory setOperation(String operation) {
        // this. is required in setOperation and setTarget because each parameter hides its field;
        // the other setters use distinct camel-case names and assign directly.
        this.operation = operation;
        return this;
    }
    public String getTarget() {
        return target;
    }

    public OperationHistory setTarget(String target) {
        this.target = target;
        return this;
    }
    public String getInsertDt() {
        return insert_dt;
    }

    public OperationHistory setInsertDt(String insertDt) {
        insert_dt = insertDt;
        return this;
    }
    public String getUpdateDt() {
        return update_dt;
    }

    public OperationHistory setUpdateDt(String updateDt) {
        update_dt = updateDt;
        return this;
    }
    public String getUpdateId() {
        return update_id;
    }

    public OperationHistory setUpdateId(String updateId) {
        update_id = updateId;
        return this;
    }
    public String getInsertId() {
        return insert_id;
    }

    public OperationHistory setInsertId(String insertId) {
        insert_id = insertId;
        return this;
    }
    public String getDeleteKb() {
        return delete_kb;
    }

    public OperationHistory setDeleteKb(String deleteKb) {
        delete_kb = deleteKb;
        return this;
    }

    public String getVersion() {
        return version;
    }

    public OperationHistory setVersion(String version) {
        this.version = version;
        return this;
    }
}
