/*
 * Wraps an array of Doctor entries, each a summary of one doctor with id, head_pic, name, type,
 * type picture, title, hospital and department strings. Doctor is an inner, non-static class, so
 * each instance must be created through an existing outer object, as in outer.new Doctor(), and
 * keeps a reference to that object. Setters on both levels return this for chaining.
 */
package com.syrarel.chankedoctor.responsedto;

/**
 * 功能:搜索医生 的返回参数
 */
public class DoctorListResponseDto {
    private Doctor[] doctor_list;

    public Doctor[] getDoctorList() {
        return doctor_list;
    }

    /**
     * Stores the caller's array reference as is, so later edits to that array show up through
     * getDoctorList; passing null leaves the list null.
     */
    public DoctorListResponseDto setDoctorList(Doctor[] doctor_list) {
        this.doctor_list = doctor_list;
        return this;
    }

    /**
     * Unlike a static nested class, this cannot be built with new DoctorListResponseDto.Doctor()
     * alone; an enclosing DoctorListResponseDto instance is required.
     */
    public class Doctor {
        private String doctor_id;
        private String head_pic;
        private String name;
        private String doctor_type;
        private String doctor_type_pic;
        private String doctor_title;
        private String hospital_name;
        private String department_name;

        public String getDoctorId() {
            return doctor_id;
        }

        public Doctor setDoctorId(String doctor_id) {
            this.doctor_id = doctor_id;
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
    }
}
