/*
 * Holds one patient's detail as strings, each with a setter that returns this object so several
 * can be set in one chained expression. Nothing is validated or derived, and every getter returns
 * exactly what was set, or null.
 */
package com.syrarel.chankedoctor.responsedto;

public class PatientDetailResponseDto {
	private String patient_id;
	private String jid;
	private String head_pic;
	private String name;
	private String address;
	/**
	 * Both health fields are opaque text here, with no parsing, so any structure inside them is up
	 * to the code that fills and reads them.
	 */
	private String health_info_base;
	private String health_info_detail;
	private String dues_level_pic;

	public String getPatientId() {
		return patient_id;
	}

	public PatientDetailResponseDto setPatientId(String patient_id) {
		this.patient_id = patient_id;
		return this;
	}

	public String getJid() {
		return jid;
	}

	public PatientDetailResponseDto setJid(String jid) {
		this.jid = jid;
		return this;
	}

	public String getHeadPic() {
		return head_pic;
	}

	public PatientDetailResponseDto setHeadPic(String head_pic) {
		this.head_pic = head_pic;
		return this;
	}

	public String getName() {
		return name;
	}

	public PatientDetailResponseDto setName(String name) {
		this.name = name;
		return this;
	}

	public String getAddress() {
		return address;
	}

	public PatientDetailResponseDto setAddress(String address) {
		this.address = address;
		return this;
	}

	public String getHealthInfoBase() {
		return health_info_base;
	}

	public PatientDetailResponseDto setHealthInfoBase(String health_info_base) {
		this.health_info_base = health_info_base;
		return this;
	}

	public String getHealthInfoDetail() {
		return health_info_detail;
	}

	public PatientDetailResponseDto setHealthInfoDetail(
			String health_info_detail) {
		this.health_info_detail = health_info_detail;
		return this;
	}

	public String getDuesLevelPic() {
		return dues_level_pic;
	}

	public PatientDetailResponseDto setDuesLevelPic(String dues_level_pic) {
		this.dues_level_pic = dues_level_pic;
		return this;
	}
}
