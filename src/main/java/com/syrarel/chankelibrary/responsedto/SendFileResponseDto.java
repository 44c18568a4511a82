/*
 * Contains no fields, so instances hold no response values.
 */
package com.syrarel.chankelibrary.responsedto;

public class SendFileResponseDto {
}
