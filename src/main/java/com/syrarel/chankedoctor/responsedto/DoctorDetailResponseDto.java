/*
 * Holds one doctor's details as a flat set of strings: doctor_id, jid, head_pic, name, type and
 * type picture, title, hospital, department, recent_plan, specialty, academic_assignment and
 * btn_disp. Every setter assigns its field and returns this object, so a response can be filled in
 * one chain, such as new DoctorDetailResponseDto().setDoctorId(id).setName(n). Nothing here
 * validates or converts the values, and any field that is never set stays null.
 */
package com.syrarel.chankedoctor.responsedto;

/**
 * 功能:我的医生详情 的返回参数
 */
public class DoctorDetailResponseDto{
    /**
     * Field names use underscores while their accessors are camelCase, so renaming a field leaves
     * its accessor name unchanged, and the reverse.
     */
    private String doctor_id;
    private String head_pic;
    private String name;
    private String doctor_type;
    private String doctor_type_pic;
    private String doctor_title;
    private String hospital_name;
    private String department_name;
    private String recent_plan;
    private String specialty;
    private String academic_assignment;
    private String jid;

    public String getDoctorId() {
        return doctor_id;
    }

    /**
     * Returns this rather than void, which is what lets the setters chain; changing any setter to
     * void would break every chain that passes through it.
     */
    public DoctorDetailResponseDto setDoctorId(String doctor_id) {
        this.doctor_id = doctor_id;
        return this;
    }

    public String getJid() {
        return jid;
    }

    public DoctorDetailResponseDto setJid(String jid) {
        this.jid = jid;
        return this;
    }

    public String getHeadPic() {
        return head_pic;
    }

    public DoctorDetailResponseDto setHeadPic(String head_pic) {
        this.head_pic = head_pic;
        return this;
    }

    public String getName() {
        return name;
    }

    public DoctorDetailResponseDto setName(String name) {
        this.name = name;
        return this;
    }

    public String getDoctorType() {
        return doctor_type;
    }

    public DoctorDetailResponseDto setDoctorType(String doctor_type) {
        this.doctor_type = doctor_type;
        return this;
    }

    public String getDoctorTypePic() {
        return doctor_type_pic;
    }

    public DoctorDetailResponseDto setDoctorTypePic(String doctor_type_pic) {
        this.doctor_type_pic = doctor_type_pic;
        return this;
    }

    public String getDoctorTitle() {
        return doctor_title;
    }

    public DoctorDetailResponseDto setDoctorTitle(String doctor_title) {
        this.doctor_title = doctor_title;
        return this;
    }

    public String getHospitalName() {
        return hospital_name;
    }

    public DoctorDetailResponseDto setHospitalName(String hospital_name) {
        this.hospital_name = hospital_name;
        return this;
    }

    public String getDepartmentName() {
        return department_name;
    }

    public DoctorDetailResponseDto setDepartmentName(String department_name) {
        this.department_name = department_name;
        return this;
    }

    public String getRecentPlan() {
        return recent_plan;
    }

    public DoctorDetailResponseDto setRecentPlan(String recent_plan) {
        this.recent_plan = recent_plan;
        return this;
    }

    public String getSpecialty() {
        return specialty;
    }

    public DoctorDetailResponseDto setSpecialty(String specialty) {
        this.specialty = specialty;
        return this;
    }

    public String getAcademicAssignment() {
        return academic_assignment;
    }

    public DoctorDetailResponseDto setAcademicAssignment(String academic_assignment) {
        this.academic_assignment = academic_assignment;
        return this;
    }

    /**
     * btn_disp is declared below its accessors; Java allows this because a field belongs to the
     * whole class, not to the lines after it.
     */
    public String getBtnDisp() {
        return btn_disp;
    }

    public DoctorDetailResponseDto setBtnDisp(String btn_disp) {
        this.btn_disp = btn_disp;
        return this;
    }

    private String btn_disp;
}
