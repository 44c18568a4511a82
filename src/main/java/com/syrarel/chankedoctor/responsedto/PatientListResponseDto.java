/*
 * Holds an array of patients, each an inner Patient whose setters return the entry for chaining.
 * Patient is non-static, so it is made through an outer instance, as in list.new Patient(). The
 * list's own accessors are void. Only getInitial transforms its value, mapping anything outside A
 * to Z to "#".
 */
package com.syrarel.chankedoctor.responsedto;

public class PatientListResponseDto {
    private Patient[] patient_list;

    public Patient[] getPatient_list() {
        return patient_list;
    }

    /**
     * Stores the array reference as given, with no copy and no null check.
     */
    public void setPatient_list(Patient[] patient_list) {
        this.patient_list = patient_list;
    }

    public class Patient {
        private String dues_level_pic;
        private String group_id;
        /**
         * This field is a primitive, so it starts false and cannot be null, unlike every other
         * field here.
         */
        private boolean checked;
        private String patient_id;
        private String jid;
        private String head_pic;
        private String name;
        private String initial;
        private String address;

        public String getDues_level_pic() {
            return dues_level_pic;
        }

        public Patient setDues_level_pic(String dues_level_pic) {
            this.dues_level_pic = dues_level_pic;
            return this;
        }

        public String getGroup_id() {
            return group_id;
        }

        public Patient setGroup_id(String group_id) {
            this.group_id = group_id;
            return this;
        }

        public boolean isChecked() {
            return checked;
        }

        public Patient setChecked(boolean checked) {
            this.checked = checked;
            return this;
        }

        public String getPatient_id() {
            return patient_id;
        }

        public Patient setPatient_id(String patient_id) {
            this.patient_id = patient_id;
            return this;
        }

        public String getJid() {
            return jid;
        }

        public Patient setJid(String jid) {
            this.jid = jid;
            return this;
        }

        public String getHead_pic() {
            return head_pic;
        }

        public Patient setHead_pic(String head_pic) {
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

        /**
         * Uses the same range test as MyFriendResponseDto.Doctor. "K" returns "K"; "k" and "Zq"
         * return "#"; a longer string such as "Ma" passes because it sorts between "A" and "Z".
         */
        public String getInitial() {
            if (initial == null) {
                return "#";
            } else {
                if (initial.compareTo("A") >= 0 && initial.compareTo("Z") <= 0) {
                    return initial;
                } else {
                    return "#";
                }
            }
        }

        public Patient setInitial(String initial) {
            this.initial = initial;
            return this;
        }

        public String getAddress() {
            return address;
        }

        public Patient setAddress(String address) {
            this.address = address;
            return this;
        }
    }

}
