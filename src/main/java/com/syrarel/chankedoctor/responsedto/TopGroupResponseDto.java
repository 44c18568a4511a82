/*
 * Declares no fields or methods, so instances carry no data.
 */
package com.syrarel.chankedoctor.responsedto;

public class TopGroupResponseDto {
}
