package com.syrarel.chankedoctor.responsedto;

/**
 * 功能:添加好友申请 的返回参数
 */
public class AddFriendResponseDto{
}
