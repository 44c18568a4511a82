/*
 * An empty class with no fields, carrying no response data.
 */
package com.syrarel.chankelibrary.responsedto;

public class GetFileResponseDto {
}
