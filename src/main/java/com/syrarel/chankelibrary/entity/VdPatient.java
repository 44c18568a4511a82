/*
 * Plain data holder for one record that pairs a vd_id with a patient_id. It adds a vd_cause text
 * to the same state, audit date, audit id, delete_kb and version fields that VdDoctor keeps. All
 * values are Strings, reached only through accessors.
 */
package com.syrarel.chankelibrary.entity;

public class VdPatient {
	private String 	id;
	private String	vd_id;
	private String	patient_id;
	private String	state;
	/**
	 * Free-form String kept apart from state; nothing here limits its length or content.
	 */
	private String	vd_cause;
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
	 * Setters store values unchanged, without null or format checks, and return this, so a record
	 * can be built in one chain such as new VdPatient().setVdId(v).setPatientId(p).setVdCause(c).
	 */
	public VdPatient setId(String id) {
		this.id = id;
		return this;
	}
	public String getVdId() {
		return vd_id;
	}
	public VdPatient setVdId(String vdId) {
		this.vd_id = vdId;
		return this;
	}
	public String getPatientId() {
		return patient_id;
	}
	public VdPatient setPatientId(String patientId) {
		this.patient_id = patientId;
		return this;
	}
	public String getState() {
		return state;
	}
	public VdPatient setState(String state) {
		this.state = state;
		return this;
	}
	public String getVdCause() {
		return vd_cause;
	}
	public VdPatient setVdCause(String vdCause) {
		this.vd_cause = vdCause;
		return this;
	}
	public String getInsertDt() {
		return insert_dt;
	}
	public VdPatient setInsertDt(String insertDt) {
		this.insert_dt = insertDt;
		return this;
	}
	public String getUpdateDt() {
		return update_dt;
	}
	public VdPatient setUpdateDt(String updateDt) {
		this.update_dt = updateDt;
		return this;
	}
	public String getUpdateId() {
		return update_id;
	}
	public VdPatient setUpdateId(String updateId) {
		this.update_id = updateId;
		return this;
	}
	public String getInsertId() {
		return insert_id;
	}
	public VdPatient setInsertId(String insertId) {
		this.insert_id = insertId;
		return this;
	}
	public String getDeleteKb() {
		return delete_kb;
	}
	public VdPatient setDeleteKb(String deleteKb) {
		this.delete_kb = deleteKb;
		return this;
	}
	public String getVersion() {
		return version;
	}
	public VdPatient setVersion(String version) {
		this.version = version;
		return this;
	}
	
	
}
