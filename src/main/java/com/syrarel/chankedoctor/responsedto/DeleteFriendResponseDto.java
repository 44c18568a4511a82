package com.syrarel.chankedoctor.responsedto;

/**
 * 功能:删除好友 的返回参数
 */
public class DeleteFriendResponseDto{
}
