/*
 * Has no fields; an instance holds no response values at all.
 */
package com.syrarel.chankelibrary.responsedto;

public class CheckTokenResponseDto {
}
