package com.syrarel.chankedoctor.responsedto;

/**
 功能:注销 的返回参数
 */
public class LogoutResponseDto{
}
