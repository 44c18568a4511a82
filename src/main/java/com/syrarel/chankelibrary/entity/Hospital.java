/*
 * Holds one hospital record: its id, name, level, class, a district_id link, telephone and state,
 * plus the shared bookkeeping fields. Every value is a String behind a getter and a setter that
 * returns this, so a record can be assembled in one chained call. No field is validated or
 * derived, so an empty telephone or an unfamiliar state value, for example, is stored unchanged.
 */
package com.syrarel.chankelibrary.entity;

public class Hospital {

    private String hospital_id;
    private String hospital_name;
    /**
     * hospital_level and hospital_class are separate free-text fields; nothing here restricts them
     * to a fixed set.
     */
    private String hospital_level;
    private String hospital_class;
    /**
     * Refers to a district only by its id text; no district object or lookup is held here.
     */
    private String district_id;
    /**
     * A String keeps leading zeros, spaces and '+' signs; a numeric type would turn "0123" into
     * 123.
     */
    private String hospital_telephone;
    /**
     * Free text; this class attaches no meaning to particular state values.
     */
    private String hospital_state;
    private String insert_dt;
    private String update_dt;
    private String update_id;
    private String insert_id;
    private String delete_kb;
    private String version;

    public String getHospitalId() {
        return hospital_id;
    }

    /**
     * Returns this, allowing chains like new Hospital().setHospitalId("1").setHospitalName("x").
     */
    public Hospital setHospitalId(String hospital_id) {
        this.hospital_id = hospital_id;
        return this;
    }

    public String getHospitalName() {
        return hospital_name;
    }

    public Hospital setHospitalName(String hospital_name) {
        this.hospital_name = hospital_name;
        return this;
    }

    public String getHospitalLevel() {
        return hospital_level;
    }

    public Hospital setHospitalLevel(String hospital_level) {
        this.hospital_level = hospital_level;
        return this;
    }

    public String getHospitalClass() {
        return hospital_class;
    }

    public Hospital setHospitalClass(String hospital_class) {
        this.hospital_class = hospital_class;
        return this;
    }

    public String getDistrictId() {
        return district_id;
    }

    public Hospital setDistrictId(String district_id) {
        this.district_id = district_id;
        return this;
    }

    public String getHospitalTelephone() {
        return hospital_telephone;
    }

    public Hospital setHospitalTelephone(String hospital_telephone) {
        this.hospital_telephone = hospital_telephone;
        return this;
    }

    public String getHospitalState() {
        return hospital_state;
    }

    public Hospital setHospitalState(String hospital_state) {
        this.hospital_state = hospital_state;
        return this;
    }

    public String getInsertDt() {
        return insert_dt;
    }

    public Hospital setInsertDt(String insert_dt) {
        this.insert_dt = insert_dt;
        return this;
    }

    public String getUpdateDt() {
        return update_dt;
    }

    public Hospital setUpdateDt(String update_dt) {
        this.update_dt = update_dt;
        return this;
    }

    public String getUpdateId() {
        return update_id;
    }

    public Hospital setUpdateId(String update_id) {
        this.update_id = update_id;
        return this;
    }

    public String getInsertId() {
        return insert_id;
    }

    public Hospital setInsertId(String insert_id) {
        this.insert_id = insert_id;
        return this;
    }

    public String getDeleteKb() {
        return delete_kb;
    }

    public Hospital setDeleteKb(String delete_kb) {
        this.delete_kb = delete_kb;
        return this;
    }

    public String getVersion() {
        return version;
    }

    public Hospital setVersion(String version) {
        this.version = version;
        return this;
    }
}
