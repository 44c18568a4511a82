/*
 * Holds one consult preface entry as strings: a title, an introduction, a picture reference, a
 * URL, a sort value, and the shared bookkeeping fields. The class only stores what the setters
 * give it and returns it from the getters. Chained setters can build an instance in one
 * expression, and any field not set stays null.
 */
package com.syrarel.chankelibrary.entity;

public class ConsultPreface {
    private String id;

    private String consult_title;

    private String consult_intro;

    /**
     * consult_pic and consult_url are stored exactly as given. No format check is made here, so an
     * empty or malformed value passes straight through to whoever reads it.
     */
    private String consult_pic;

    private String consult_url;

    /**
     * sort is a string, so sorting entries by it directly is lexical and "10" comes before "2".
     * Parse it to a number before comparing when numeric order is wanted.
     */
    private String sort;

    private String insert_dt;

    private String update_dt;

    private String update_id;

    private String insert_id;

    /**
     * The fields from insert_dt down to version match those in AuthCode, City and the other
     * entities, and are equally unchecked.
     */
    private String delete_kb;

    private String version;

    public String getId() {
        return id;
    }

    public ConsultPreface setId(String id) {
        this.id = id;
        return this;
    }

    public String getConsultTitle() {
        return consult_title;
    }

    public ConsultPreface setConsultTitle(String consultTitle) {
        this.consult_title = consultTitle;
        return this;
    }

    public String getConsultIntro() {
        return consult_intro;
    }

    public ConsultPreface setConsultIntro(String consultIntro) {
        this.consult_intro = consultIntro;
        return this;
    }

    public String getConsultPic() {
        return consult_pic;
    }

    public ConsultPreface setConsultPic(String consultPic) {
        this.consult_pic = consultPic;
        return this;
    }

    public String getConsultUrl() {
        return consult_url;
    }

    public ConsultPreface setConsultUrl(String consultUrl) {
        this.consult_url = consultUrl;
        return this;
    }

    public String getSort() {
        return sort;
    }

    public ConsultPreface setSort(String sort) {
        this.sort = sort;
        return this;
    }

    public String getInsertDt() {
        return insert_dt;
    }

    public ConsultPreface setInsertDt(String insertDt) {
        this.insert_dt = insertDt;
        return this;
    }

    public String getUpdateDt() {
        return update_dt;
    }

    public ConsultPreface setUpdateDt(String updateDt) {
        this.update_dt = updateDt;
        return this;
    }

    public String getUpdateId() {
        return update_id;
    }

    public ConsultPreface setUpdateId(String updateId) {
        this.update_id = updateId;
        return this;
    }

    public String getInsertId() {
        return insert_id;
    }

    public ConsultPreface setInsertId(String insertId) {
        this.insert_id = insertId;
        return this;
    }

    public String getDeleteKb() {
        return delete_kb;
    }

    public ConsultPreface setDeleteKb(String deleteKb) {
        this.delete_kb = deleteKb;
        return this;
    }

    public String getVersion() {
        return version;
    }

    public ConsultPreface setVersion(String version) {
        this.version = version;
        return this;
    }
}
