package com.syrarel.chankedoctor.responsedto;

/**
 * 删除分组 的返回参数
 */
public class DeleteGroupResponseDto{
}
