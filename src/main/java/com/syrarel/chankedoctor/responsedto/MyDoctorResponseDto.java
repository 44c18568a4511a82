/*
 * Wraps an array of Doctor entries, each holding id, jid, head_pic, name, type, type picture,
 * title, hospital and department strings. Doctor is inner and non-static, so every entry needs an
 * enclosing MyDoctorResponseDto and is created as outer.new Doctor(). Setters on both levels
 * return this for chaining, and any field left unset stays null.
 */
package com.syrarel.chankedoctor.responsedto;

/**
 * 功能:我的医生 的返回参数
 */
public class MyDoctorResponseDto{
    private Doctor[] doctor_list;

    public Doctor[] getDoctorList() {
        return doctor_list;
    }

    /**
     * Keeps the array reference passed in; null is accepted, and getDoctorList then returns null.
     */
    public MyDoctorResponseDto setDoctorList(Doctor[] doctor_list) {
        this.doctor_list = doctor_list;
        return this;
    }

    /**
     * It has the fields of DoctorListResponseDto.Doctor plus jid, yet the two are distinct types,
     * so values must be copied field by field to move between them.
     */
    public class Doctor {
        public String getDoctorId() {
            return doctor_id;
        }

        public Doctor setDoctorId(String doctor_id) {
            this.doctor_id = doctor_id;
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

        public String getDepartmentName() {
            return department_name;
        }

        public Doctor setDepartmentName(String department_name) {
            this.department_name = department_name;
            return this;
        }

        /**
         * Java allows these fields to be declared after the methods that read them.
         */
        private String doctor_id;
        private String jid;
        private String head_pic;
        private String name;
        private String doctor_type;
        private String doctor_type_pic;
        private String doctor_title;
        private String hospital_name;
        private String department_name;
    }
}
