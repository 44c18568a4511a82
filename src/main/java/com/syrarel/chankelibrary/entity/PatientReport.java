/*
 * Holds one report row as nine String fields, tied to a patient by patient_id and carrying a
 * condition_state plus the shared insert, update, delete_kb and version fields. Each setter stores
 * its argument and returns this so calls chain; no constructor is declared, so all fields start
 * null.
 */
package com.syrarel.chankelibrary.entity;

public class PatientReport {

    private String report_id;
    private String patient_id;
    /**
     * condition_state is free text; the setter enforces no set of allowed values.
     */
    private String condition_state;
    private String insert_dt;
    private String update_dt;
    private String update_id;
    private String insert_id;
    private String delete_kb;
    private String version;

    public String getReportId() {
        return report_id;
    }

    public PatientReport setReportId(String reportId) {
        report_id = reportId;
        return this;
    }
    public String getPatientId() {
        return patient_id;
    }

    public PatientReport setPatientId(String patientId) {
        patient_id = patientId;
        return this;
    }
    public String getConditionState() {
        return condition_state;
    }

    public PatientReport setConditionState(String conditionState) {
        condition_state = conditionState;
        return this;
    }
    public String getInsertDt() {
        return insert_dt;
    }

    public PatientReport setInsertDt(String insertDt) {
        insert_dt = insertDt;
        return this;
    }
    public String getUpdateDt() {
        return update_dt;
    }

    public PatientReport setUpdateDt(String updateDt) {
        update_dt = updateDt;
        return this;
    }
    public String getUpdateId() {
        return update_id;
    }

    public PatientReport setUpdateId(String updateId) {
        update_id = updateId;
        return this;
    }
    public String getInsertId() {
        return insert_id;
    }

    public PatientReport setInsertId(String insertId) {
        insert_id = insertId;
        return this;
    }
    public String getDeleteKb() {
        return delete_kb;
    }

    public PatientReport setDeleteKb(String deleteKb) {
        delete_kb = deleteKb;
        return this;
    }

    public String getVersion() {
        return version;
    }

    public PatientReport setVersion(String version) {
        // this. is required because the parameter is named version like the field; the other
        // setters use camel-case names that differ from their fields.
        this.version = version;
        return this;
    }
}
