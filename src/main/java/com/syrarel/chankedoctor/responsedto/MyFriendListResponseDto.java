/*
 * Wraps a List of MyFriendResponseDto.Doctor, an inner class, so each element needs an enclosing
 * MyFriendResponseDto to be built.
 */
package com.syrarel.chankedoctor.responsedto;

import java.util.List;

public class MyFriendListResponseDto {
	private List<MyFriendResponseDto.Doctor> doctor_list;

    public List<MyFriendResponseDto.Doctor> getDoctor_list() {
        return doctor_list;
    }

    public void setDoctor_list(List<MyFriendResponseDto.Doctor> doctor_list) {
        this.doctor_list = doctor_list;
    }
    
}
