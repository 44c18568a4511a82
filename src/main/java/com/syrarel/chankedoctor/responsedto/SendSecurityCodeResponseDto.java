/*
 * Declares no fields or methods, so instances hold no values.
 */
package com.syrarel.chankedoctor.responsedto;

public class SendSecurityCodeResponseDto {
}
