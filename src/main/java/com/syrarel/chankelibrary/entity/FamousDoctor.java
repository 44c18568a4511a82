/*
 * Holds one doctor entry keyed by doctor_id, with a name, two flag fields and a sort value, plus
 * the shared bookkeeping fields, all Strings behind getters and setters that return this. No
 * accepted set of flag values is defined here, so any string, including null or empty, is stored
 * as given.
 */
package com.syrarel.chankelibrary.entity;

public class FamousDoctor {

    private String doctor_id;
    private String famous_doctor;
    /**
     * manage_flg and agree_flg are independent; this class neither defaults them nor checks one
     * against the other.
     */
    private String manage_flg;
    private String agree_flg;
    /**
     * Kept as text, so under String.compareTo "10" orders before "9".
     */
    private String sort;
    private String insert_dt;
    private String update_dt;
    private String update_id;
    private String insert_id;
    private String delete_kb;
    private String version;

    public String getDoctorId() {
        return doctor_id;
    }

    /**
     * Returns this, allowing chains like new FamousDoctor().setDoctorId("7").setSort("1").
     */
    public FamousDoctor setDoctorId(String doctor_id) {
        this.doctor_id = doctor_id;
        return this;
    }

    public String getFamousDoctor() {
        return famous_doctor;
    }

    public FamousDoctor setFamousDoctor(String famous_doctor) {
        this.famous_doctor = famous_doctor;
        return this;
    }

    public String getManageFlg() {
        return manage_flg;
    }

    public FamousDoctor setManageFlg(String manage_flg) {
        this.manage_flg = manage_flg;
        return this;
    }

    public String getAgreeFlg() {
        return agree_flg;
    }

    public FamousDoctor setAgreeFlg(String agree_flg) {
        this.agree_flg = agree_flg;
        return this;
    }

    public String getSort() {
        return sort;
    }

    public FamousDoctor setSort(String sort) {
        this.sort = sort;
        return this;
    }

    public String getInsertDt() {
        return insert_dt;
    }

    public FamousDoctor setInsertDt(String insert_dt) {
        this.insert_dt = insert_dt;
        return this;
    }

    public String getUpdateDt() {
        return update_dt;
    }

    public FamousDoctor setUpdateDt(String update_dt) {
        this.update_dt = update_dt;
        return this;
    }

    public String getUpdateId() {
        return update_id;
    }

    public FamousDoctor setUpdateId(String update_id) {
        this.update_id = update_id;
        return this;
    }

    public String getInsertId() {
        return insert_id;
    }

    public FamousDoctor setInsertId(String insert_id) {
        this.insert_id = insert_id;
        return this;
    }

    public String getDeleteKb() {
        return delete_kb;
    }

    public FamousDoctor setDeleteKb(String delete_kb) {
        this.delete_kb = delete_kb;
        return this;
    }

    public String getVersion() {
        return version;
    }

    public FamousDoctor setVersion(String version) {
        this.version = version;
        return this;
    }
}
