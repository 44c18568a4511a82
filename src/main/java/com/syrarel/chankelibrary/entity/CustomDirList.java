/*
 * Holds one custom directory list entry as strings: a dir_id, a custom_patient_id, a sort value,
 * and the shared bookkeeping fields. It does nothing beyond storing and returning them. Each
 * setter returns this, so an entry can be built in one chained expression.
 */
package com.syrarel.chankelibrary.entity;

public class CustomDirList {
    /**
     * dir_id matches the dir_id field of CustomDir by name only, and nothing here checks that a
     * matching CustomDir exists.
     */
    private String dir_id;

    /**
     * custom_patient_id is stored as given, so null or duplicate values are accepted.
     */
    private String custom_patient_id;

    /**
     * sort is text, so comparing it as a string orders "10" before "9". Convert it to a number
     * before sorting numerically.
     */
    private String sort;

    private String insert_dt;

    private String update_dt;

    private String update_id;

    private String insert_id;

    private String delete_kb;

    private String version;

    public String getDirId() {
        return dir_id;
    }

    public CustomDirList setDirId(String dirId) {
        this.dir_id = dirId;
        return this;
    }

    public String getCustomPatientId() {
        return custom_patient_id;
    }

    public CustomDirList setCustomPatientId(String customPatientId) {
        this.custom_patient_id = customPatientId;
        return this;
    }

    public String getSort() {
        return sort;
    }

    public CustomDirList setSort(String sort) {
        this.sort = sort;
        return this;
    }

    public String getInsertDt() {
        return insert_dt;
    }

    public CustomDirList setInsertDt(String insertDt) {
        this.insert_dt = insertDt;
        return this;
    }

    public String getUpdateDt() {
        return update_dt;
    }

    public CustomDirList setUpdateDt(String updateDt) {
        this.update_dt = updateDt;
        return this;
    }

    public String getUpdateId() {
        return update_id;
    }

    public CustomDirList setUpdateId(String updateId) {
        this.update_id = updateId;
        return this;
    }

    public String getInsertId() {
        return insert_id;
    }

    public CustomDirList setInsertId(String insertId) {
        this.insert_id = insertId;
        return this;
    }

    public String getDeleteKb() {
        return delete_kb;
    }

    public CustomDirList setDeleteKb(String deleteKb) {
        this.delete_kb = deleteKb;
        return this;
    }

    public String getVersion() {
        return version;
    }

    public CustomDirList setVersion(String version) {
        this.version = version;
        return this;
    }
}
