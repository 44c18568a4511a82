/*
 * Holds two patient counts and a list of PatientGroupDto entries behind plain void accessors.
 */
package com.syrarel.chankedoctor.responsedto;

import java.util.List;

public class PatientGroupResponseDto {
    /**
     * Counts are kept as strings, so arithmetic on them needs parsing, and the two counts are
     * never checked against each other.
     */
    private String patient_num; // 总病人数
    private String vip_patient_num; // VIP病人数
    private List<PatientGroupDto> custom_dir;

    public String getPatient_num() {
        return patient_num;
    }

    public void setPatient_num(String patient_num) {
        this.patient_num = patient_num;
    }

    public String getVip_patient_num() {
        return vip_patient_num;
    }

    public void setVip_patient_num(String vip_patient_num) {
        this.vip_patient_num = vip_patient_num;
    }

    public List<PatientGroupDto> getCustom_dir() {
        return custom_dir;
    }

    public void setCustom_dir(List<PatientGroupDto> custom_dir) {
        this.custom_dir = custom_dir;
    }
}
