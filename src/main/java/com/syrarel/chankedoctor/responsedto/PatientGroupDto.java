/*
 * Read-only pair of a patient group's id and display name; with no setters or constructor, its
 * fields can only be set by reflection.
 */
package com.syrarel.chankedoctor.responsedto;

/**
 * 患者分组（PatientGroupResponseDto.custom_dir 的元素），包括 "ALL" 和 "VIP" 两个固定分组
 */
public class PatientGroupDto {
    private String dir_id;
    private String dir_name;

    public String getDir_id() {
        return dir_id;
    }

    public String getDir_name() {
        return dir_name;
    }
}
