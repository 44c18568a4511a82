/*
 * Models one contact of a login user as a row in relative_user, found by login_user_jid plus the
 * contact's jid. Besides identity it stores display data (name, initial, head picture) and
 * separate doctor and patient descriptor fields, all as text. Unlike the group tables, ids and
 * update_time are longs here, and this class has no sync purge helper.
 */
package com.syrarel.chankelibrary.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

/**
 * 联系人实体类
 */
@Table(name = "relative_user")
public class RelativeUser extends Model {

    /**
     * Primitive long, so it is 0 until set, and newRelativeUser never fills it. The group tables
     * type their login_user_id column as String.
     */
    @Column(name = "login_user_id")
    private long loginUserId;
    @Column(name = "login_user_jid")
    private String loginUserJid;
    /**
     * Also 0 when unset; lookups here go by jid, not by this id.
     */
    @Column(name = "user_id")
    private long userId;
    /**
     * Second half of the lookup key, together with loginUserJid; newRelativeUser sets both.
     */
    @Column(name = "jid")
    private String jid;
    @Column(name = "user_type")
    private String userType;
    @Column(name = "head_pic")
    private String headPic;
    @Column(name = "name")
    private String name;
    /**
     * Stored independently of name; no code here derives it.
     */
    @Column(name = "name_initial")
    private String nameInitial;
    /**
     * Doctor fields and patient fields sit side by side, and nothing here picks one set by
     * userType.
     */
    @Column(name = "doctor_type")
    private String doctorType;
    @Column(name = "doctor_type_pic")
    private String doctorTypePic;
    @Column(name = "doctor_title")
    private String doctorTitle;
    @Column(name = "hospital_name")
    private String hospitalName;
    @Column(name = "department_name")
    private String departmentName;

    @Column(name = "operation_type")
    private String operationType;
    @Column(name = "patient_type")
    private String patientType;
    @Column(name = "patient_type_pic")
    private String patientTypePic;

    /**
     * Free text; no query in this class reads it.
     */
    @Column(name = "delete_flag")
    private String deleteFlag;
    /**
     * A numeric long here, so SQL sorts it by number, unlike the text update_time in
     * RelativeGroup.
     */
    @Column(name = "update_time")
    private long updateTime;
    /**
     * Stored like the group tables' sync_time, but this class offers no purge based on it.
     */
    @Column(name = "sync_time")
    private long syncTime;

    /**
     * Finds the contact by login user and contact jid, or builds an unsaved one with those two
     * keys set; callers must save it.
     */
    public static RelativeUser newRelativeUser(String loginUserJid, String jid) {
        // If several rows share the key pair, only the row executeSingle returns is used.
        RelativeUser user = new Select().from(RelativeUser.class).where("login_user_jid = ? AND jid = ?", loginUserJid, jid).executeSingle();
        if (user == null) {
            // A fresh object has every other field at its default: strings null, longs 0.
            user = new RelativeUser();
            user.setLoginUserJid(loginUserJid);
            user.setJid(jid);
        }
        return user;
    }

    public long getLoginUserId() {
        return loginUserId;
    }

    /**
     * Each setter returns this, so a found or new contact can be filled in one chain before
     * save().
     */
    public RelativeUser setLoginUserId(long loginUserId) {
        this.loginUserId = loginUserId;
        return this;
    }

    public String getLoginUserJid() {
        return loginUserJid;
    }

    public RelativeUser setLoginUserJid(String loginUserJid) {
        this.loginUserJid = loginUserJid;
        return this;
    }

    public long getUserId() {
        return userId;
    }

    public RelativeUser setUserId(long userId) {
        this.userId = userId;
        return this;
    }

    public String getJid() {
        return jid;
    }

    public RelativeUser setJid(String jid) {
        this.jid = jid;
        return this;
    }

    public String getUserType() {
        return userType;
    }

    public RelativeUser setUserType(String userType) {
        this.userType = userType;
        return this;
    }

    public String getHeadPic() {
        return headPic;
    }

    public RelativeUser setHeadPic(String headPic) {
        this.headPic = headPic;
        return this;
    }

    public String getName() {
        return name;
    }

    public RelativeUser setName(String name) {
        this.name = name;
        return this;
    }

    public String getNameInitial() {
        return nameInitial;
    }

    public RelativeUser setNameInitial(String nameInitial) {
        this.nameInitial = nameInitial;
        return this;
    }

    public String getDoctorType() {
        return doctorType;
    }

    public RelativeUser setDoctorType(String doctorType) {
        this.doctorType = doctorType;
        return this;
    }

    public String getDoctorTypePic() {
        return doctorTypePic;
    }

    public RelativeUser setDoctorTypePic(String doctorTypePic) {
        this.doctorTypePic = doctorTypePic;
        return this;
    }

    public String getDoctorTitle() {
        return doctorTitle;
    }

    public RelativeUser setDoctorTitle(String doctorTitle) {
        this.doctorTitle = doctorTitle;
        return this;
    }

    public String getHospitalName() {
        return hospitalName;
    }

    public RelativeUser setHospitalName(String hospitalName) {
        this.hospitalName = hospitalName;
        return this;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public RelativeUser setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
        return this;
    }

    public String getOperationType() {
        return operationType;
    }

    public RelativeUser setOperationType(String operationType) {
        this.operationType = operationType;
        return this;
    }

    public String getPatientType() {
        return patientType;
    }

    public RelativeUser setPatientType(String patientType) {
        this.patientType = patientType;
        return this;
    }

    public String getPatientTypePic() {
        return patientTypePic;
    }

    public RelativeUser setPatientTypePic(String patientTypePic) {
        this.patientTypePic = patientTypePic;
        return this;
    }

    public String getDeleteFlag() {
        return deleteFlag;
    }

    public RelativeUser setDeleteFlag(String deleteFlag) {
        this.deleteFlag = deleteFlag;
        return this;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public RelativeUser setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
        return this;
    }

    public long getSyncTime() {
        return syncTime;
    }

    public RelativeUser setSyncTime(long syncTime) {
        this.syncTime = syncTime;
        return this;
    }
}
