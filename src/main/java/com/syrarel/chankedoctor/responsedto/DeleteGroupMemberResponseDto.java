package com.syrarel.chankedoctor.responsedto;

/**
 * 若删除成功 返回空。
 */
public class DeleteGroupMemberResponseDto {
}
