/*
 * Describes one group: its dir_name, a set_top string and an array of Patient entries with id,
 * head_pic, name and jid. Patient is a static nested class, so it can be built as new
 * GetGroupDetailResponseDto.Patient() without an outer object.
 */
package com.syrarel.chankedoctor.responsedto;

public class GetGroupDetailResponseDto {
    private String dir_name;
    private String set_top;
    private Patient[] patient_list;

    public String getDirName() {
        return dir_name;
    }

    public GetGroupDetailResponseDto setDirName(String dir_name) {
        this.dir_name = dir_name;
        return this;
    }

    public String getSetTop() {
        return set_top;
    }

    public GetGroupDetailResponseDto setSetTop(String set_top) {
        this.set_top = set_top;
        return this;
    }

    public Patient[] getPatientList() {
        return patient_list;
    }

    /**
     * The array is stored by reference, and edits made to it after this call stay visible through
     * getPatientList.
     */
    public GetGroupDetailResponseDto setPatientList(Patient[] patient_list) {
        this.patient_list = patient_list;
        return this;
    }

    public static class Patient {
        /**
         * 患者id
         */
        private String patient_id;
        /**
         * 头像
         */
        private String head_pic;
        private String name;
        private String jid;

        public String getPatientId() {
            return patient_id;
        }

        public Patient setPatientId(String patient_id) {
            this.patient_id = patient_id;
            return this;
        }

        public String getHeadPic() {
            return head_pic;
        }

        public Patient setHeadPic(String head_pic) {
            this.head_pic = head_pic;
            return this;
        }

        public String getName() {
            return name;
        }

        public Patient setName(String name) {
            this.name = name;
            return this;
        }

        public String getJid() {
            return jid;
        }

        /**
         * Returns void, unlike the other setters here, so setJid has to come last in a chain or be
         * called as a separate statement.
         */
        public void setJid(String jid) {
            this.jid = jid;
        }
    }
}
