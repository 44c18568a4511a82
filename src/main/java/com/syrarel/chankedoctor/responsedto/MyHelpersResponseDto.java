/*
 * Holds an array of helper entries, each a Doctor with plain void setters. Unlike the chainable
 * Doctor types elsewhere in this package, calls on these setters cannot be chained. Doctor is a
 * non-static inner class, so each entry is made through an outer instance, as in helpers.new
 * Doctor().
 */
package com.syrarel.chankedoctor.responsedto;

public class MyHelpersResponseDto {
    private Doctor[] data_list;

    public Doctor[] getDataList() {
        return data_list;
    }

    /**
     * Stores the array reference itself; no copy is made and null is accepted.
     */
    public void setDataList(Doctor[] data_list) {
        this.data_list = data_list;
    }

    /**
     * Has fewer fields than MyFriendResponseDto.Doctor: there is no title, hospital, department or
     * initial.
     */
    public class Doctor {
        private String doctor_id;
        private String jid;
        private String head_pic;
        private String name;
        private String doctor_type;
        private String doctor_type_pic;

        public String getDoctorId() {
            return doctor_id;
        }

        public void setDoctorId(String doctor_id) {
            this.doctor_id = doctor_id;
        }

        public String getJid() {
            return jid;
        }

        public void setJid(String jid) {
            this.jid = jid;
        }

        public String getHeadPic() {
            return head_pic;
        }

        public void setHeadPic(String head_pic) {
            this.head_pic = head_pic;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
        
        public String getDoctorType() {
            return doctor_type;
        }

        public void setDoctorType(String doctor_type) {
            this.doctor_type = doctor_type;
        }
        
        public String getDoctorTypePic() {
            return doctor_type_pic;
        }

        public void setDoctorTypePic(String doctor_type_pic) {
            this.doctor_type_pic = doctor_type_pic;
        }
    }
}
