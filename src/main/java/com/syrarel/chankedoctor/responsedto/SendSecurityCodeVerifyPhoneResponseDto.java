/*
 * Declares no fields or methods; an instance carries no data at all.
 */
package com.syrarel.chankedoctor.responsedto;

public class SendSecurityCodeVerifyPhoneResponseDto {
}
