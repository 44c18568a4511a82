package com.syrarel.chankedoctor.responsedto;

/**
 * 功能: 修改分组名 的返回参数
 */
public class EditGroupNameResponseDto{
}
