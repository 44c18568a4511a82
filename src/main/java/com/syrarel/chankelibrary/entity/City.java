/*
 * Holds one city row as text fields: an id, p_id, a name, a level, and the shared bookkeeping
 * fields. Every accessor directly reads or writes one field. Setters return this for chaining and
 * accept null or empty values without complaint.
 */
package com.syrarel.chankelibrary.entity;

public class City {

    private String id;

    /**
     * p_id is reached through getPId and setPId, but the field keeps its underscored name, so code
     * that reads fields by reflection must use p_id rather than the accessor spelling.
     */
    private String p_id;

    private String cityname;

    /**
     * level is text, so ordering levels as strings puts "10" before "9". If it holds numbers and
     * numeric order matters, parse it first.
     */
    private String level;

    private String insert_dt;

    private String update_dt;

    private String update_id;

    private String insert_id;

    private String delete_kb;

    private String version;

    public String getId() {
        return id;
    }

    public City setId(String id) {
        this.id = id;
        return this;
    }

    public String getPId() {
        return p_id;
    }

    public City setPId(String pId) {
        this.p_id = pId;
        return this;
    }

    public String getCityname() {
        return cityname;
    }

    public City setCityname(String cityname) {
        this.cityname = cityname;
        return this;
    }

    public String getLevel() {
        return level;
    }

    public City setLevel(String level) {
        this.level = level;
        return this;
    }

    public String getInsertDt() {
        return insert_dt;
    }

    public City setInsertDt(String insertDt) {
        this.insert_dt = insertDt;
        return this;
    }

    public String getUpdateDt() {
        return update_dt;
    }

    public City setUpdateDt(String updateDt) {
        this.update_dt = updateDt;
        return this;
    }

    public String getUpdateId() {
        return update_id;
    }

    public City setUpdateId(String updateId) {
        this.update_id = updateId;
        return this;
    }

    public String getInsertId() {
        return insert_id;
    }

    public City setInsertId(String insertId) {
        this.insert_id = insertId;
        return this;
    }

    public String getDeleteKb() {
        return delete_kb;
    }

    public City setDeleteKb(String deleteKb) {
        this.delete_kb = deleteKb;
        return this;
    }

    public String getVersion() {
        return version;
    }

    public City setVersion(String version) {
        this.version = version;
        return this;
    }
}
