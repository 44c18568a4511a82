/*
 * Holds one dues-level record as sixteen String fields that are read and written only through
 * paired getters and setters, with no logic between them. Each setter stores its argument
 * unchanged and returns the same instance, so a record can be filled in one chained expression
 * such as new DuesLevel().setDuesId("1").setSort("2"). No value is parsed or checked, so numbers,
 * dates and flags stay as the caller gave them, and any field never set reads as null.
 */
package com.syrarel.chankelibrary.entity;

public class DuesLevel {

    private String dues_id;
    private String dues_level;
    private String dues_months;
    /**
     * The price is kept as text, so "12.50" comes back exactly as stored, never rounded or
     * reformatted, and a malformed value is not rejected; arithmetic needs the caller to parse it
     * first.
     */
    private String dues_price;
    private String dues_peo_num;
    private String doctor_level;
    private String dues_level_pic;
    private String level_type;
    private String vip_flg;
    /**
     * A String, so ordering records with String.compareTo puts "10" before "9"; numeric order
     * needs parsing.
     */
    private String sort;
    /**
     * The six fields from insert_dt to version appear with the same names and types in
     * DuesLevelHis, Experience, FamousDoctor, FileAttachInfo, FlupResult, GroupKeywordNews,
     * Hospital and KeywordNews.
     */
    private String insert_dt;
    private String update_dt;
    private String update_id;
    private String insert_id;
    private String delete_kb;
    private String version;

    public String getDuesId() {
        return dues_id;
    }

    /**
     * Returns this instead of void so calls can be chained; passing null simply clears the field.
     */
    public DuesLevel setDuesId(String dues_id) {
        this.dues_id = dues_id;
        return this;
    }

    public String getDuesLevel() {
        return dues_level;
    }

    public DuesLevel setDuesLevel(String dues_level) {
        this.dues_level = dues_level;
        return this;
    }

    public String getDuesMonths() {
        return dues_months;
    }

    public DuesLevel setDuesMonths(String dues_months) {
        this.dues_months = dues_months;
        return this;
    }

    public String getDuesPrice() {
        return dues_price;
    }

    public DuesLevel setDuesPrice(String dues_price) {
        this.dues_price = dues_price;
        return this;
    }

    public String getDuesPeoNum() {
        return dues_peo_num;
    }

    public DuesLevel setDuesPeoNum(String dues_peo_num) {
        this.dues_peo_num = dues_peo_num;
        return this;
    }

    public String getDoctorLevel() {
        return doctor_level;
    }

    public DuesLevel setDoctorLevel(String doctor_level) {
        this.doctor_level = doctor_level;
        return this;
    }

    public String getDuesLevelPic() {
        return dues_level_pic;
    }

    public DuesLevel setDuesLevelPic(String dues_level_pic) {
        this.dues_level_pic = dues_level_pic;
        return this;
    }

    public String getLevelType() {
        return level_type;
    }

    public DuesLevel setLevelType(String level_type) {
        this.level_type = level_type;
        return this;
    }

    public String getVipFlg() {
        return vip_flg;
    }

    public DuesLevel setVipFlg(String vip_flg) {
        this.vip_flg = vip_flg;
        return this;
    }

    public String getSort() {
        return sort;
    }

    public DuesLevel setSort(String sort) {
        this.sort = sort;
        return this;
    }

    public String getInsertDt() {
        return insert_dt;
    }

    public DuesLevel setInsertDt(String insert_dt) {
        this.insert_dt = insert_dt;
        return this;
    }

    public String getUpdateDt() {
        return update_dt;
    }

    public DuesLevel setUpdateDt(String update_dt) {
        this.update_dt = update_dt;
        return this;
    }

    public String getUpdateId() {
        return update_id;
    }

    public DuesLevel setUpdateId(String update_id) {
        this.update_id = update_id;
        return this;
    }

    public String getInsertId() {
        return insert_id;
    }

    public DuesLevel setInsertId(String insert_id) {
        this.insert_id = insert_id;
        return this;
    }

    public String getDeleteKb() {
        return delete_kb;
    }

    public DuesLevel setDeleteKb(String delete_kb) {
        this.delete_kb = delete_kb;
        return this;
    }

    public String getVersion() {
        return version;
    }

    /**
     * Stored unchanged; this class never compares or increments the version.
     */
    public DuesLevel setVersion(String version) {
        this.version = version;
        return this;
    }
}
