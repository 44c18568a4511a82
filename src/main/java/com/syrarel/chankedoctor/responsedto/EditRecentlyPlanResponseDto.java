package com.syrarel.chankedoctor.responsedto;

/**
 * 功能:编辑近期计划 的返回参数
 */
public class EditRecentlyPlanResponseDto{
}
