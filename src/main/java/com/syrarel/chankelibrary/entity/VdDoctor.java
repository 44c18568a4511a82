/*
 * Plain data holder for one record that pairs a vd_id with a doctor_id, together with a state,
 * insert and update dates and ids, delete_kb and version. Every field is a String and is read and
 * written only through the accessors below.
 */
package com.syrarel.chankelibrary.entity;

public class VdDoctor {
	/**
	 * Fields keep snake_case names while the accessors use camelCase; for example, vd_id is read
	 * by getVdId and written by setVdId.
	 */
	private String 	id;
	private String	vd_id;
	private String	doctor_id;
	private String	state;
	private String	insert_dt;
	private String	update_dt;
	private String	update_id;
	private String	insert_id;
	private String	delete_kb;
	private String	version;
	
	public String getId() {
		return id;
	}
	/**
	 * Each setter stores its argument unchanged, with no check for null, empty or format, and
	 * returns this so calls can chain, e.g. new VdDoctor().setVdId(v).setDoctorId(d).
	 */
	public VdDoctor setId(String id) {
		this.id = id;
		return this;
	}
	public String getVdId() {
		return vd_id;
	}
	public VdDoctor setVdId(String vdId) {
		this.vd_id = vdId;
		return this;
	}
	public String getDoctorId() {
		return doctor_id;
	}
	public VdDoctor setDoctorId(String doctorId) {
		this.doctor_id = doctorId;
		return this;
	}
	public String getState() {
		return state;
	}
	public VdDoctor setState(String state) {
		this.state = state;
		return this;
	}
	public String getInsertDt() {
		return insert_dt;
	}
	public VdDoctor setInsertDt(String insertDt) {
		this.insert_dt = insertDt;
		return this;
	}
	public String getUpdateDt() {
		return update_dt;
	}
	public VdDoctor setUpdateDt(String updateDt) {
		this.update_dt = updateDt;
		return this;
	}
	public String getUpdateId() {
		return update_id;
	}
	public VdDoctor setUpdateId(String updateId) {
		this.update_id = updateId;
		return this;
	}
	public String getInsertId() {
		return insert_id;
	}
	public VdDoctor setInsertId(String insertId) {
		this.insert_id = insertId;
		return this;
	}
	public String getDeleteKb() {
		return delete_kb;
	}
	public VdDoctor setDeleteKb(String deleteKb) {
		this.delete_kb = deleteKb;
		return this;
	}
	public String getVersion() {
		return version;
	}
	public VdDoctor setVersion(String version) {
		this.version = version;
		return this;
	}
	
	
	
}
