/*
 * Holds a single dir_id string, exposed only through getDir_id, with no setter.
 */
package com.syrarel.chankedoctor.responsedto;

public class AddGroupMemberResponseDto {
    private String dir_id;

    public String getDir_id() {
        return dir_id;
    }
}
