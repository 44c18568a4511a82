package com.syrarel.chankedoctor.responsedto;

/**
 * 功能:接受好友请求 的返回参数
 */
public class AcceptResponseDto{
}
