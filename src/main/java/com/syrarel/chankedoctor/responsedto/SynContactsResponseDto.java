/*
 * Bundles several kinds of contact data in one response: an array of Group entries, an array of
 * GroupUser entries, two arrays of User entries for patients and doctors, and one latest_upd_time
 * string. The three entry types are non-static inner classes, so each is made through an outer
 * instance, as in response.new User(), and every setter returns its own object for chaining. No
 * method here links the arrays: a GroupUser's dir_id and user_id are plain strings, and matching
 * them to a Group or User is left to callers. Every field starts null and is returned exactly as
 * set.
 */
package com.syrarel.chankedoctor.responsedto;

public class SynContactsResponseDto {
    /**
     * Timestamps and the set_top flag are plain strings, and nothing here parses, orders or
     * validates them.
     */
    public class Group {
        private String dir_id;
        private String dir_name;
        private String set_top;
        private String set_top_time;
        private String update_dt;

        public String getDirId() {
            return dir_id;
        }

        public Group setDirId(String dirId) {
            this.dir_id = dirId;
            return this;
        }

        public String getDirName() {
            return dir_name;
        }

        public Group setDirName(String dirName) {
            this.dir_name = dirName;
            return this;
        }

        public String getSetTop() {
            return set_top;
        }

        public Group setSetTop(String setTop) {
            this.set_top = setTop;
            return this;
        }

        public String getSetTopTime() {
            return set_top_time;
        }

        public Group setSetTopTime(String setTopTime) {
            this.set_top_time = setTopTime;
            return this;
        }

        public String getUpdateDt() {
            return update_dt;
        }

        public Group setUpdateDt(String updateDt) {
            this.update_dt = updateDt;
            return this;
        }
    }

    /**
     * Carries ids, a jid and a time, but no display fields such as name or head_pic.
     */
    public class GroupUser {
        private String dir_id;
        private String user_id;
        private String jid;
        private String update_dt;

        public String getDirId() {
            return dir_id;
        }

        public GroupUser setDirId(String dirId) {
            this.dir_id = dirId;
            return this;
        }

        public String getUserId() {
            return user_id;
        }

        public GroupUser setUserId(String userId) {
            this.user_id = userId;
            return this;
        }

        public String getJid() {
            return jid;
        }

        public GroupUser setJid(String jid) {
            this.jid = jid;
            return this;
        }

        public String getUpdateDt() {
            return update_dt;
        }

        public GroupUser setUpdateDt(String updateDt) {
            this.update_dt = updateDt;
            return this;
        }
    }

    /**
     * One type serves both patient_list and doctor_list. It therefore has fields that other DTOs
     * here place on patients, such as dues_level_pic, and fields they place on doctors, such as
     * hospital_name. The type does not enforce which fields are filled for which list, and
     * unfilled ones stay null.
     */
    public class User {
        private String user_id;
        private String jid;
        private String head_pic;
        private String dues_level_pic;
        private String name;
        /**
         * Named name_initial with a getNameInitial accessor, and returned raw, with no A to Z
         * check like the one in MyFriendResponseDto.Doctor.
         */
        private String name_initial;
        private String address;
        private String update_dt;
        /**
         * Like operation_type, this is a free string: the class defines no allowed values and
         * checks none.
         */
        private String delete_kb;
        private String doctor_type;
        private String doctor_type_pic;
        private String doctor_title;
        private String hospital_name;
        private String department_name;
        private String operation_type;

        public String getUserId() {
            return user_id;
        }

        public User setUserId(String userId) {
            this.user_id = userId;
            return this;
        }

        public String getJid() {
            return jid;
        }

        public User setJid(String jid) {
            this.jid = jid;
            return this;
        }

        public String getHeadPic() {
            return head_pic;
        }

        public User setHeadPic(String head_pic) {
            this.head_pic = head_pic;
            return this;
        }

        public String getDuesLevelPic() {
            return dues_level_pic;
        }

        public User setDuesLevelPic(String dues_level_pic) {
            this.dues_level_pic = dues_level_pic;
            return this;
        }

        public String getName() {
            return name;
        }

        public User setName(String name) {
            this.name = name;
            return this;
        }

        public String getNameInitial() {
            return name_initial;
        }

        public User setNameInitial(String name_initial) {
            this.name_initial = name_initial;
            return this;
        }

        public String getAddress() {
            return address;
        }

        public User setAddress(String address) {
            this.address = address;
            return this;
        }

        public String getUpdateDt() {
            return update_dt;
        }

        public User setUpdateDt(String updateDt) {
            this.update_dt = updateDt;
            return this;
        }

        public String getDeleteKb() {
            return delete_kb;
        }

        public User setDeleteKb(String deleteKb) {
            this.delete_kb = deleteKb;
            return this;
        }

        public String getDoctorType() {
            return doctor_type;
        }

        public User setDoctorType(String doctor_type) {
            this.doctor_type = doctor_type;
            return this;
        }

        public String getDoctorTypePic() {
            return doctor_type_pic;
        }

        /**
         * Parameter names switch to camelCase from here, but each setter still writes its own
         * snake_case field.
         */
        public User setDoctorTypePic(String doctorTypePic) {
            this.doctor_type_pic = doctorTypePic;
            return this;
        }

        public String getDoctorTitle() {
            return doctor_title;
        }

        public User setDoctorTitle(String doctorTitle) {
            this.doctor_title = doctorTitle;
            return this;
        }

        public String getHospitalName() {
            return hospital_name;
        }

        public User setHospitalName(String hospitalName) {
            this.hospital_name = hospitalName;
            return this;
        }

        public String getDepartmentName() {
            return department_name;
        }

        public User setDepartmentName(String departmentName) {
            this.department_name = departmentName;
            return this;
        }

        public String getOperationType() {
            return operation_type;
        }

        public User setOperationType(String operation_type) {
            this.operation_type = operation_type;
            return this;
        }
    }

    /**
     * The arrays are kept by reference and stay null when never set, so a loop over an unset one
     * throws NullPointerException.
     */
    private Group[] group_list;
    private GroupUser[] group_detail_list;
    private User[] patient_list;
    private User[] doctor_list;
    /**
     * Set independently of the arrays; nothing here derives it from the update_dt values they
     * hold.
     */
    private String latest_upd_time;

    public Group[] getGroupList() {
        return group_list;
    }

    public SynContactsResponseDto setGroupList(Group[] groupList) {
        this.group_list = groupList;
        return this;
    }

    public GroupUser[] getGroupDetailList() {
        return group_detail_list;
    }

    /**
     * Accepts any array, including one whose dir_id values match no Group in group_list, since no
     * cross-check happens.
     */
    public SynContactsResponseDto setGroupDetailList(GroupUser[] groupDetailList) {
        this.group_detail_list = groupDetailList;
        return this;
    }

    public User[] getPatientList() {
        return patient_list;
    }

    public SynContactsResponseDto setPatientList(User[] patientList) {
        this.patient_list = patientList;
        return this;
    }

    public User[] getDoctorList() {
        return doctor_list;
    }

    public SynContactsResponseDto setDoctorList(User[] doctorList) {
        this.doctor_list = doctorList;
        return this;
    }

    public String getLatestUpdTime() {
        return latest_upd_time;
    }

    public SynContactsResponseDto setLatestUpdTime(String latest_upd_time) {
        this.latest_upd_time = latest_upd_time;
        return this;
    }
}
