/*
 * Holds one custom directory record: its id, the doctor_id it belongs under, a name, set_top and
 * set_top_time, plus the shared bookkeeping fields. Each setter replaces one string and returns
 * the instance for chaining. There is no constructor, validation or equality logic, so two
 * instances with identical contents still compare unequal with equals.
 */
package com.syrarel.chankelibrary.entity;

public class CustomDir {
    private String dir_id;

    /**
     * doctor_id shares its name with the id field of Doctor, but this class keeps no link between
     * the two objects, only the string.
     */
    private String doctor_id;

    private String dir_name;

    /**
     * set_top and set_top_time are separate strings. Changing set_top leaves set_top_time
     * untouched, so a caller that changes one must decide for itself whether to update the other.
     */
    private String set_top;

    private String set_top_time;

    private String insert_dt;

    private String update_dt;

    private String update_id;

    private String insert_id;

    private String delete_kb;

    private String version;

    public String getDirId() {
        return dir_id;
    }

    public CustomDir setDirId(String dirId) {
        this.dir_id = dirId;
        return this;
    }

    public String getDoctorId() {
        return doctor_id;
    }

    public CustomDir setDoctorId(String doctorId) {
        this.doctor_id = doctorId;
        return this;
    }

    public String getDirName() {
        return dir_name;
    }

    public CustomDir setDirName(String dirName) {
        this.dir_name = dirName;
        return this;
    }

    public String getSetTop() {
        return set_top;
    }

    public CustomDir setSetTop(String setTop) {
        this.set_top = setTop;
        return this;
    }

    public String getSetTopTime() {
        return set_top_time;
    }

    public CustomDir setSetTopTime(String setTopTime) {
        this.set_top_time = setTopTime;
        return this;
    }

    public String getInsertDt() {
        return insert_dt;
    }

    public CustomDir setInsertDt(String insertDt) {
        this.insert_dt = insertDt;
        return this;
    }

    public String getUpdateDt() {
        return update_dt;
    }

    public CustomDir setUpdateDt(String updateDt) {
        this.update_dt = updateDt;
        return this;
    }

    public String getUpdateId() {
        return update_id;
    }

    public CustomDir setUpdateId(String updateId) {
        this.update_id = updateId;
        return this;
    }

    public String getInsertId() {
        return insert_id;
    }

    public CustomDir setInsertId(String insertId) {
        this.insert_id = insertId;
        return this;
    }

    public String getDeleteKb() {
        return delete_kb;
    }

    public CustomDir setDeleteKb(String deleteKb) {
        this.delete_kb = deleteKb;
        return this;
    }

    public String getVersion() {
        return version;
    }

    public CustomDir setVersion(String version) {
        this.version = version;
        return this;
    }
}
