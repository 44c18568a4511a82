/*
 * Holds a history entry for a dues level: the same sixteen String fields as DuesLevel plus its own
 * id, each reached through a getter and a setter that returns this. Because id and dues_id are
 * separate fields and nothing here requires either to be unique, several history objects can carry
 * one dues_id while differing in id. One can be built from a DuesLevel by passing each DuesLevel
 * getter's result to the matching setter here. No conversion is needed, because every field on
 * both sides is a String.
 */
package com.syrarel.chankelibrary.entity;

public class DuesLevelHis {

    /**
     * Identifies the history entry itself, independently of dues_id; it stays null until a caller
     * sets it.
     */
    private String id;
    /**
     * Links to a dues level only by equal text; no DuesLevel object is referenced.
     */
    private String dues_id;
    private String dues_level;
    private String dues_months;
    private String dues_price;
    private String dues_peo_num;
    private String doctor_level;
    private String dues_level_pic;
    private String level_type;
    private String vip_flg;
    /**
     * Text ordering applies here as in DuesLevel, so "10" sorts before "9" under String.compareTo.
     */
    private String sort;
    private String insert_dt;
    private String update_dt;
    private String update_id;
    private String insert_id;
    private String delete_kb;
    private String version;

    public String getId() {
        return id;
    }

    /**
     * Returns this, so the id and all copied values can be set in one chain.
     */
    public DuesLevelHis setId(String id) {
        this.id = id;
        return this;
    }

    public String getDuesId() {
        return dues_id;
    }

    public DuesLevelHis setDuesId(String dues_id) {
        this.dues_id = dues_id;
        return this;
    }

    public String getDuesLevel() {
        return dues_level;
    }

    public DuesLevelHis setDuesLevel(String dues_level) {
        this.dues_level = dues_level;
        return this;
    }

    public String getDuesMonths() {
        return dues_months;
    }

    public DuesLevelHis setDuesMonths(String dues_months) {
        this.dues_months = dues_months;
        return this;
    }

    public String getDuesPrice() {
        return dues_price;
    }

    public DuesLevelHis setDuesPrice(String dues_price) {
        this.dues_price = dues_price;
        return this;
    }

    public String getDuesPeoNum() {
        return dues_peo_num;
    }

    public DuesLevelHis setDuesPeoNum(String dues_peo_num) {
        this.dues_peo_num = dues_peo_num;
        return this;
    }

    public String getDoctorLevel() {
        return doctor_level;
    }

    public DuesLevelHis setDoctorLevel(String doctor_level) {
        this.doctor_level = doctor_level;
        return this;
    }

    public String getDuesLevelPic() {
        return dues_level_pic;
    }

    public DuesLevelHis setDuesLevelPic(String dues_level_pic) {
        this.dues_level_pic = dues_level_pic;
        return this;
    }

    public String getLevelType() {
        return level_type;
    }

    public DuesLevelHis setLevelType(String level_type) {
        this.level_type = level_type;
        return this;
    }

    public String getVipFlg() {
        return vip_flg;
    }

    public DuesLevelHis setVipFlg(String vip_flg) {
        this.vip_flg = vip_flg;
        return this;
    }

    public String getSort() {
        return sort;
    }

    public DuesLevelHis setSort(String sort) {
        this.sort = sort;
        return this;
    }

    public String getInsertDt() {
        return insert_dt;
    }

    public DuesLevelHis setInsertDt(String insert_dt) {
        this.insert_dt = insert_dt;
        return this;
    }

    public String getUpdateDt() {
        return update_dt;
    }

    public DuesLevelHis setUpdateDt(String update_dt) {
        this.update_dt = update_dt;
        return this;
    }

    public String getUpdateId() {
        return update_id;
    }

    public DuesLevelHis setUpdateId(String update_id) {
        this.update_id = update_id;
        return this;
    }

    public String getInsertId() {
        return insert_id;
    }

    public DuesLevelHis setInsertId(String insert_id) {
        this.insert_id = insert_id;
        return this;
    }

    public String getDeleteKb() {
        return delete_kb;
    }

    public DuesLevelHis setDeleteKb(String delete_kb) {
        this.delete_kb = delete_kb;
        return this;
    }

    public String getVersion() {
        return version;
    }

    /**
     * Held as plain text; no version comparison happens in this class.
     */
    public DuesLevelHis setVersion(String version) {
        this.version = version;
        return this;
    }
}
