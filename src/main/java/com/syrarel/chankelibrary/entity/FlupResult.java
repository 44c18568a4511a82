/*
 * Holds one FlupResult record tied to a patient through patient_id, with patient_case, flup_date
 * and flup_content text, plus the shared bookkeeping fields, all Strings behind getters and
 * setters that return this. Nothing is validated, so a record with only some fields set is still a
 * valid object.
 */
package com.syrarel.chankelibrary.entity;

public class FlupResult {

    private String id;
    /**
     * Only the identifier text is kept, not a patient object, so nothing here confirms that the
     * patient exists, and several results may share one patient_id.
     */
    private String patient_id;
    private String patient_case;
    /**
     * No date format is enforced; string comparison gives date order only when every value uses
     * the same fixed-width layout such as yyyy-MM-dd.
     */
    private String flup_date;
    /**
     * Free text with no length limit or trimming in this class.
     */
    private String flup_content;
    private String insert_dt;
    private String update_dt;
    private String update_id;
    private String insert_id;
    private String delete_kb;
    private String version;

    public String getId() {
        return id;
    }

    public FlupResult setId(String id) {
        this.id = id;
        return this;
    }

    public String getPatientId() {
        return patient_id;
    }

    /**
     * Returns this so the patient link and the content can be set in one chain.
     */
    public FlupResult setPatientId(String patient_id) {
        this.patient_id = patient_id;
        return this;
    }

    public String getPatientCase() {
        return patient_case;
    }

    public FlupResult setPatientCase(String patient_case) {
        this.patient_case = patient_case;
        return this;
    }

    public String getFlupDate() {
        return flup_date;
    }

    public FlupResult setFlupDate(String flup_date) {
        this.flup_date = flup_date;
        return this;
    }

    public String getFlupContent() {
        return flup_content;
    }

    public FlupResult setFlupContent(String flup_content) {
        this.flup_content = flup_content;
        return this;
    }

    public String getInsertDt() {
        return insert_dt;
    }

    public FlupResult setInsertDt(String insert_dt) {
        this.insert_dt = insert_dt;
        return this;
    }

    public String getUpdateDt() {
        return update_dt;
    }

    public FlupResult setUpdateDt(String update_dt) {
        this.update_dt = update_dt;
        return this;
    }

    public String getUpdateId() {
        return update_id;
    }

    public FlupResult setUpdateId(String update_id) {
        this.update_id = update_id;
        return this;
    }

    public String getInsertId() {
        return insert_id;
    }

    public FlupResult setInsertId(String insert_id) {
        this.insert_id = insert_id;
        return this;
    }

    public String getDeleteKb() {
        return delete_kb;
    }

    public FlupResult setDeleteKb(String delete_kb) {
        this.delete_kb = delete_kb;
        return this;
    }

    public String getVersion() {
        return version;
    }

    public FlupResult setVersion(String version) {
        this.version = version;
        return this;
    }
}
