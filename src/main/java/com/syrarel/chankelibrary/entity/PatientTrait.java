/*
 * Carries one patient-to-trait link row as ten String fields, each read by a getter and written by
 * a setter that returns the same object so calls can be chained. The class has no constructor,
 * validation or behaviour of its own: every field starts null and changes only when its setter
 * runs.
 */
package com.syrarel.chankelibrary.entity;

/**
 * 病人特征关联表实体
 * 
 */
public class PatientTrait {

	private String id;
	private String patient_id;
	/**
	 * trait_class_id and trait_id are stored independently, and nothing here checks that the two
	 * values agree with each other.
	 */
	private String trait_class_id;
	private String trait_id;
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
	 * Returning this lets a record be built in one expression. For example, new
	 * PatientTrait().setId("1").setPatientId("7") yields one object with both fields set.
	 */
	public PatientTrait setId(String id) {
		this.id = id; 
		return this;
	}
 
	public String getPatientId() {
		return patient_id;
	} 
 
	public PatientTrait setPatientId(String patientId) {
		this.patient_id = patientId; 
		return this;
	}
 
	public String getTraitClassId() {
		return trait_class_id;
	}

	public PatientTrait setTraitClassId(String traitClassId) {
		this.trait_class_id = traitClassId;
		return this;
	}
 
	public String getTraitId() {
		return trait_id;
	}
 
	public PatientTrait setTraitId(String traitId) {
		this.trait_id = traitId;
		return this;
	}
 
	public String getInsertDt() {
		return insert_dt;
	}
 
	public PatientTrait setInsertDt(String insertDt) {
		this.insert_dt = insertDt;
		return this;
	}
 
	public String getUpdateDt() {
		return update_dt; 
	}
 
	public PatientTrait setUpdateDt(String updateDt) {
		this.update_dt = updateDt;
		return this;
	}

	public String getUpdateId() {
		return update_id;
	} 

	public PatientTrait setUpdateId(String updateId) {
		this.update_id = updateId;
		return this;
	}
 
	public String getInsertId() {
		return insert_id;
	} 

	public PatientTrait setInsertId(String insertId) {
		this.insert_id = insertId; 
		return this;
	}
 
	public String getDeleteKb() {
		return delete_kb;
	}

	public PatientTrait setDeleteKb(String deleteKb) {
		this.delete_kb = deleteKb;
		return this;
	}

	public String getVersion() {
		return version;
	} 

	public PatientTrait setVersion(String version) {
		this.version = version;
		return this;
	}
}
