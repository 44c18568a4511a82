/*
 * Summarises groups: four counts held as strings plus an array of CustomDir entries, each with its
 * own id, name and count. The counts are strings, so callers must convert them, and nothing here
 * checks that they are numeric. CustomDir is a non-static inner class, so its instances are made
 * with outer.new CustomDir().
 */
package com.syrarel.chankedoctor.responsedto;

/**
 * 功能:获取分组一览 的返回参数
 */
public class GetAllGroupResponseDto {

    /**
     * Kept as strings, so a value such as "12" passes through unchanged and no arithmetic is done
     * on it here.
     */
    private String famous_dr_num;
    private String specialist_num;
    private String patient_num;
    private String vip_patient_num;
    private CustomDir[] custom_dir;

    public String getFamousDrNum() {
        return famous_dr_num;
    }

    public GetAllGroupResponseDto setFamousDrNum(String famous_dr_num) {
        this.famous_dr_num = famous_dr_num;
        return this;
    }

    public String getSpecialistNum() {
        return specialist_num;
    }

    public GetAllGroupResponseDto setSpecialistNum(String specialist_num) {
        this.specialist_num = specialist_num;
        return this;
    }

    public String getPatientNum() {
        return patient_num;
    }

    public GetAllGroupResponseDto setPatientNum(String patient_num) {
        this.patient_num = patient_num;
        return this;
    }

    public String getVipPatientNum() {
        return vip_patient_num;
    }

    public GetAllGroupResponseDto setVipPatientNum(String vip_patient_num) {
        this.vip_patient_num = vip_patient_num;
        return this;
    }

    public CustomDir[] getCustomDir() {
        return custom_dir;
    }

    public GetAllGroupResponseDto setCustomDir(CustomDir[] custom_dir) {
        this.custom_dir = custom_dir;
        return this;
    }

    public class CustomDir {
        public String getDirId() {
            return dir_id;
        }

        public CustomDir setDirId(String dir_id) {
            this.dir_id = dir_id;
            return this;
        }

        public String getDirName() {
            return dir_name;
        }

        public CustomDir setDirName(String dir_name) {
            this.dir_name = dir_name;
            return this;
        }

        public String getDirNum() {
            return dirNum;
        }

        public CustomDir setDirNum(String dirNum) {
            this.dirNum = dirNum;
            return this;
        }

        /**
         * dirNum is camelCase while the fields around it use underscores; renaming it to match
         * would change the field name but not the getDirNum accessor.
         */
        private String dir_id;
        private String dir_name;
        private String dirNum;
    }
}
