/*
 * Holds an array of new-friend entries, each a Doctor whose setters return the entry so calls
 * chain, for example outer.new Doctor().setDoctorId(id).setName(n). Doctor is a non-static inner
 * class, so an outer NewFriendResponseDto must exist first. All accessors are plain field reads
 * and writes with no checks, and unset fields stay null.
 */
package com.syrarel.chankedoctor.responsedto;

public class NewFriendResponseDto {
    /**
     * Has no initial or department field and no normalising getter, unlike
     * MyFriendResponseDto.Doctor, so nothing here maps values to "#".
     */
    public class Doctor {
        private String doctor_id;
        private String jid;
        private String head_pic;
        private String name;
        private String doctor_type;
        private String doctor_type_pic;
        private String doctor_title;
        private String hospital_name;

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
    }

    private Doctor[] new_friend_list;

	public Doctor[] getNewFriendList() {
        return new_friend_list;
	}

	/**
	 * Keeps the array reference as given and returns the outer object, so further setters on this
	 * response can be chained.
	 */
	public NewFriendResponseDto setNewFriendList(Doctor[] newFriendList) {
        this.new_friend_list = newFriendList;
		return this;
	}
}
