/*
 * Holds one group's dir_id, dir_name and dirNum together with patient_num, vip_patient_num and
 * custom_dir, all as plain strings. Each setter returns this, so the values can be assigned in any
 * order within one chain.
 */
package com.syrarel.chankedoctor.responsedto;

/**
 * 功能:获取分组一览 的返回参数
 */
public class GetPatientGroupResponseDto {

    private String dir_id;
    private String dir_name;
    /**
     * This is the only camelCase field here; the others use underscores.
     */
    private String dirNum;
    private String patient_num;
    private String vip_patient_num;
    /**
     * Here this is a single string, whereas GetAllGroupResponseDto holds custom_dir as an array of
     * entries, so moving data between the two needs explicit conversion code.
     */
    private String custom_dir;

    public String getPatientNum() {
        return patient_num;
    }

    public GetPatientGroupResponseDto setPatientNum(String patient_num) {
        this.patient_num = patient_num;
        return this;
    }

    public String getVipPatientNum() {
        return vip_patient_num;
    }

    public GetPatientGroupResponseDto setVipPatientNum(String vip_patient_num) {
        this.vip_patient_num = vip_patient_num;
        return this;
    }

    public String getCustomDir() {
        return custom_dir;
    }

    public GetPatientGroupResponseDto setCustomDir(String custom_dir) {
        this.custom_dir = custom_dir;
        return this;
    }

    public String getDirId() {
        return dir_id;
    }

    public GetPatientGroupResponseDto setDirId(String dir_id) {
        this.dir_id = dir_id;
        return this;
    }

    public String getDirName() {
        return dir_name;
    }

    public GetPatientGroupResponseDto setDirName(String dir_name) {
        this.dir_name = dir_name;
        return this;
    }

    public String getDirNum() {
        return dirNum;
    }

    public GetPatientGroupResponseDto setDirNum(String dirNum) {
        this.dirNum = dirNum;
        return this;
    }
}
