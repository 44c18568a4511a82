/*
 * Links a patient_id to a doctor_id under its own id, with a manage_flg, a sort value and the
 * shared insert, update, delete_kb and version fields, all Strings with getters and chaining
 * setters. Nothing prevents two instances from holding the same patient and doctor pair, and
 * equals is not overridden, so such duplicates compare unequal.
 */
package com.syrarel.chankelibrary.entity;

public class PatientDoctor {

    private String id;
    private String patient_id;
    private String doctor_id;
    private String manage_flg;
    /**
     * Sort is a String, so comparing it as text puts "10" before "2"; parse it to an integer first
     * if numeric order is wanted.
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

    public PatientDoctor setId(String id) {
        this.id = id;
        return this;
    }
    public String getPatientId() {
        return patient_id;
    }

    public PatientDoctor setPatientId(String patientId) {
        patient_id = patientId;
        return this;
    }
    public String getDoctorId() {
        return doctor_id;
    }

    public PatientDoctor setDoctorId(String doctorId) {
        doctor_id = doctorId;
        return this;
    }
    public String getManageFlg() {
        return manage_flg;
    }

    public PatientDoctor setManageFlg(String manageFlg) {
        manage_flg = manageFlg;
        return this;
    }
    public String getSort() {
        return sort;
    }

    public PatientDoctor setSort(String sort) {
        // this. keeps the assignment on the field, since the parameter is also named sort.
        this.sort = sort;
        return this;
    }
    public String getInsertDt() {
        return insert_dt;
    }

    public PatientDoctor setInsertDt(String insertDt) {
        insert_dt = insertDt;
        return this;
    }
    public String getUpdateDt() {
        return update_dt;
    }

    public PatientDoctor setUpdateDt(String updateDt) {
        update_dt = updateDt;
        return this;
    }
    public String getUpdateId() {
        return update_id;
    }

    public PatientDoctor setUpdateId(String updateId) {
        update_id = updateId;
        return this;
    }
    public String getInsertId() {
        return insert_id;
    }

    public PatientDoctor setInsertId(String insertId) {
        insert_id = insertId;
        return this;
    }
    public String getDeleteKb() {
        return delete_kb;
    }

    public PatientDoctor setDeleteKb(String deleteKb) {
        delete_kb = deleteKb;
        return this;
    }

    public String getVersion() {
        return version;
    }

    public PatientDoctor setVersion(String version) {
        this.version = version;
        return this;
    }
}
