/*
 * Extends BaseLoginResponseDto with doctor_id, doctor_type, doctor_type_pic and an array of Doctor
 * entries. Its setters return LoginResponseDto, so a chain that starts with them keeps the
 * subclass type. Doctor is a static nested class holding id, jid, head_pic, name, type and type
 * picture, so it can be built without a LoginResponseDto instance.
 */
package com.syrarel.chankedoctor.responsedto;

import com.syrarel.chankelibrary.responsedto.BaseLoginResponseDto;

/**
 * 功能:登录 的返回参数
 */
public class LoginResponseDto extends BaseLoginResponseDto {
    private String doctor_id;
    private String doctor_type;
    private String doctor_type_pic;
    private Doctor[] doctor_list;

    public String getDoctorId() {
        return doctor_id;
    }

    public String getDoctorType() {
        return doctor_type;
    }

    public String getDoctorTypePic() {
        return doctor_type_pic;
    }

    public LoginResponseDto setDoctorId(String doctor_id) {
        this.doctor_id = doctor_id;
        return this;
    }

    public LoginResponseDto setDoctorType(String doctor_type) {
        this.doctor_type = doctor_type;
        return this;
    }

    public LoginResponseDto setDoctorTypePic(String doctor_type_pic) {
        this.doctor_type_pic = doctor_type_pic;
        return this;
    }

    public Doctor[] getDoctorList() {
        return doctor_list;
    }

    /**
     * Stores the given array reference, so afterwards the response and the caller share the same
     * Doctor objects.
     */
    public LoginResponseDto setDoctorList(Doctor[] doctor_list) {
        this.doctor_list = doctor_list;
        return this;
    }

    /**
     * Static, so new LoginResponseDto.Doctor() works directly. It differs from
     * MyDoctorResponseDto.Doctor, which is an inner class with more fields.
     */
    public static class Doctor{
        /**
         * 医生id
         */
        private String doctor_id;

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

        /**
         * These fields are declared below the accessors that use them, which Java permits for
         * fields of the same class.
         */
        private String jid;
        private String head_pic;
        private String name;
        private String doctor_type;
        private String doctor_type_pic;
    }
}
