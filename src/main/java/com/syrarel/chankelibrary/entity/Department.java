/*
 * Holds one department record: its id, the hospital_id stored with it, a name, a location, and the
 * shared bookkeeping fields. Getters return fields as stored, and setters overwrite them and
 * return the same object. Null, empty and duplicate values are all accepted; for example, this
 * class does not enforce that department_id is unique.
 */
package com.syrarel.chankelibrary.entity;

public class Department {
    private String department_id;

    /**
     * hospital_id is a plain string with the same name as the field in Doctor. No object reference
     * is kept, only the text.
     */
    private String hospital_id;

    private String department_name;

    /**
     * department_location is free text with no structure imposed.
     */
    private String department_location;

    private String insert_dt;

    private String update_dt;

    private String update_id;

    private String insert_id;

    /**
     * There is no equals or hashCode override, so two Department objects with the same
     * department_id count as different keys in a HashMap.
     */
    private String delete_kb;

    private String version;

    public String getDepartmentId() {
        return department_id;
    }

    public Department setDepartmentId(String departmentId) {
        this.department_id = departmentId;
        return this;
    }

    public String getHospitalId() {
        return hospital_id;
    }

    public Department setHospitalId(String hospitalId) {
        this.hospital_id = hospitalId;
        return this;
    }

    public String getDepartmentName() {
        return department_name;
    }

    public Department setDepartmentName(String departmentName) {
        this.department_name = departmentName;
        return this;
    }

    public String getDepartmentLocation() {
        return department_location;
    }

    public Department setDepartmentLocation(String departmentLocation) {
        this.department_location = departmentLocation;
        return this;
    }

    public String getInsertDt() {
        return insert_dt;
    }

    public Department setInsertDt(String insertDt) {
        this.insert_dt = insertDt;
        return this;
    }

    public String getUpdateDt() {
        return update_dt;
    }

    public Department setUpdateDt(String updateDt) {
        this.update_dt = updateDt;
        return this;
    }

    public String getUpdateId() {
        return update_id;
    }

    public Department setUpdateId(String updateId) {
        this.update_id = updateId;
        return this;
    }

    public String getInsertId() {
        return insert_id;
    }

    public Department setInsertId(String insertId) {
        this.insert_id = insertId;
        return this;
    }

    public String getDeleteKb() {
        return delete_kb;
    }

    public Department setDeleteKb(String deleteKb) {
        this.delete_kb = deleteKb;
        return this;
    }

    public String getVersion() {
        return version;
    }

    public Department setVersion(String version) {
        this.version = version;
        return this;
    }
}
