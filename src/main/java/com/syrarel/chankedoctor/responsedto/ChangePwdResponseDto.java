package com.syrarel.chankedoctor.responsedto;

/**
 * 功能:修改密码 的返回参数
 */
public class ChangePwdResponseDto{
}
