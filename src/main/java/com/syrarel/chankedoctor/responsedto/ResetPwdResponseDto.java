/*
 * Declares no fields or methods, so an instance carries no data.
 */
package com.syrarel.chankedoctor.responsedto;

public class ResetPwdResponseDto {
}
