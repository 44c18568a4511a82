/*
 * Carries an array of doctor entries, each a Doctor whose setters return the entry itself so calls
 * chain. Doctor is a non-static inner class, so an entry is made through an outer instance, as in
 * outer.new Doctor(), and keeps a reference to that outer object. Only getInitial does more than a
 * field read: it hides stored values outside A to Z behind "#".
 */
package com.syrarel.chankedoctor.responsedto;

public class MyFriendResponseDto {
	public class Doctor {
		private String doctor_id;
		private String jid;
		private String head_pic;
		private String name;
		private String initial;
		private String doctor_type;
		private String doctor_type_pic;
		private String doctor_title;
		private String hospital_name;
		private String department_name;
		private String manage_flg;

		public String getDoctorId() {
			return doctor_id;
		}

		public Doctor setDoctorId(String doctorId) {
			this.doctor_id = doctorId;
			return this;
		}

		public String getJid() {
			return jid;
		}

		public Doctor setJid(String jid) {
			this.jid = jid;
			return this;
		}

		public String getHeadPic() {
			return head_pic;
		}

		public Doctor setHeadPic(String head_pic) {
			this.head_pic = head_pic;
			return this;
		}

		public String getName() {
			return name;
		}

		public Doctor setName(String name) {
			this.name = name;
			return this;
		}

		/**
		 * Compares whole strings, not first characters. "B" and "Z" pass; "b" fails because
		 * lowercase sorts after "Z"; "Za" fails because it sorts after "Z"; "AB" passes because it
		 * lies between "A" and "Z". Null and every failing value both give "#".
		 */
		public String getInitial() {
			if (initial == null)
			{
				return "#";
			}
			else
			{
				if (initial.compareTo("A") >= 0 && initial.compareTo("Z") <= 0)
				{
					return initial;
				}
				else
				{
					return "#";
				}
			}
		}

		/**
		 * Stores the raw value, since normalising happens only on read, so the field can hold a
		 * value the getter never returns.
		 */
		public Doctor setInitial(String initial) {
			this.initial = initial;
			return this;
		}

		public String getDoctorType() {
			return doctor_type;
		}

		public Doctor setDoctorType(String doctor_type) {
			this.doctor_type = doctor_type;
			return this;
		}

		public String getDoctorTypePic() {
			return doctor_type_pic;
		}

		public Doctor setDoctorTypePic(String doctor_type_pic) {
			this.doctor_type_pic = doctor_type_pic;
			return this;
		}

		public String getDoctorTitle() {
			return doctor_title;
		}

		public Doctor setDoctorTitle(String doctor_title) {
			this.doctor_title = doctor_title;
			return this;
		}

		public String getHospitalName() {
			return hospital_name;
		}

		public Doctor setHospitalName(String hospital_name) {
			this.hospital_name = hospital_name;
			return this;
		}

		public String getDepartmentName() {
			return department_name;
		}

		public Doctor setDepartmentName(String department_name) {
			this.department_name = department_name;
			return this;
		}

		public String getManageFlg() {
			return manage_flg;
		}

		public Doctor setManageFlg(String manage_flg) {
			this.manage_flg = manage_flg;
			return this;
		}
	}

	private Doctor[] doctor_list;

	public Doctor[] getDoctorList() {
		return doctor_list;
	}

	/**
	 * Keeps the array reference as given, so later changes to the caller's array show through
	 * here.
	 */
	public MyFriendResponseDto setDoctorList(Doctor[] doctorList) {
		this.doctor_list = doctorList;
		return this;
	}
}
