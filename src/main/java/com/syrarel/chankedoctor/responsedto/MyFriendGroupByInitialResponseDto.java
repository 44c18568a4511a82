/*
 * Holds one doctor's display data as plain strings, each with a getter and a setter. Each setter
 * returns the same instance, so calls can be chained, as in new
 * MyFriendGroupByInitialResponseDto().setDoctorId(id).setName(n). No method reads or changes more
 * than its own field, and nothing is checked or derived. Every value therefore comes back exactly
 * as it was set, or null until then.
 */
package com.syrarel.chankedoctor.responsedto;

public class MyFriendGroupByInitialResponseDto {
	/**
	 * Fields are snake_case while accessors are camelCase, so under JavaBeans naming the property
	 * is doctorId, not doctor_id; anything that maps by field name sees the snake_case spelling.
	 */
	private String doctor_id;
	private String jid;
	private String head_pic;
	private String name;
	private String initial;
	private String doctor_type;
	private String doctor_type_pic;
	private String doctor_title;
	/**
	 * Unlike the array in MyFriendResponseDto, this is a single String, and the class does no
	 * splitting or joining of it.
	 */
	private String doctor_list;
	private String hospital_name;
	private String department_name;
	private String manage_flg;

	public String getDoctorList() {
		return doctor_list;
	}

	public MyFriendGroupByInitialResponseDto setDoctorList(String doctorList) {
		this.doctor_list = doctorList;
		return this;
	}

	public String getDoctorId() {
		return doctor_id;
	}

	public MyFriendGroupByInitialResponseDto setDoctorId(String doctorId) {
		this.doctor_id = doctorId;
		return this;
	}

	public String getJid() {
		return jid;
	}

	public MyFriendGroupByInitialResponseDto setJid(String jid) {
		this.jid = jid;
		return this;
	}

	public String getHeadPic() {
		return head_pic;
	}

	public MyFriendGroupByInitialResponseDto setHeadPic(String head_pic) {
		this.head_pic = head_pic;
		return this;
	}

	public String getName() {
		return name;
	}

	public MyFriendGroupByInitialResponseDto setName(String name) {
		this.name = name;
		return this;
	}

	/**
	 * Returns the stored value unchanged, whereas MyFriendResponseDto.Doctor.getInitial replaces
	 * anything outside A to Z with "#".
	 */
	public String getInitial() {
		return initial;
	}

	public MyFriendGroupByInitialResponseDto setInitial(String initial) {
		this.initial = initial;
		return this;
	}

	public String getDoctorType() {
		return doctor_type;
	}

	public MyFriendGroupByInitialResponseDto setDoctorType(String doctor_type) {
		this.doctor_type = doctor_type;
		return this;
	}

	public String getDoctorTypePic() {
		return doctor_type_pic;
	}

	public MyFriendGroupByInitialResponseDto setDoctorTypePic(
			String doctor_type_pic) {
		this.doctor_type_pic = doctor_type_pic;
		return this;
	}

	public String getDoctorTitle() {
		return doctor_title;
	}

	public MyFriendGroupByInitialResponseDto setDoctorTitle(String doctor_title) {
		this.doctor_title = doctor_title;
		return this;
	}

	public String getHospitalName() {
		return hospital_name;
	}

	public MyFriendGroupByInitialResponseDto setHospitalName(
			String hospital_name) {
		this.hospital_name = hospital_name;
		return this;
	}

	public String getDepartmentName() {
		return department_name;
	}

	public MyFriendGroupByInitialResponseDto setDepartmentName(
			String department_name) {
		this.department_name = department_name;
		return this;
	}

	public String getManageFlg() {
		return manage_flg;
	}

	public MyFriendGroupByInitialResponseDto setManageFlg(String manage_flg) {
		this.manage_flg = manage_flg;
		return this;
	}
}
