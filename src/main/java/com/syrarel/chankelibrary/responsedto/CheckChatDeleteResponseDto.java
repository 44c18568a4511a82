/*
 * Declares no fields, so it carries no data from a response.
 */
package com.syrarel.chankelibrary.responsedto;

public class CheckChatDeleteResponseDto {
}
