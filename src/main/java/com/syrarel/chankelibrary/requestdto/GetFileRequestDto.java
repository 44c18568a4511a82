/*
 * Request parameters holding a single base64Encode string; toMap puts it under the same key when
 * non-null and otherwise returns an empty map.
 */
package com.syrarel.chankelibrary.requestdto;

import com.syrarel.chankelibrary.net.RequestDto;

import java.util.HashMap;
import java.util.Map;

public class GetFileRequestDto implements RequestDto {



  private String base64Encode;

  public String getBase64Encode() {
    return base64Encode;
  }

  /**
   * Returns this so calls can be chained.
   */
  public GetFileRequestDto setBase64Encode(String base64Encode) {
    this.base64Encode = base64Encode;
    return this;
  }

  @Override
  public Map<String, String> toMap() {
    Map<String, String> map = new HashMap<String, String>();
    if (getBase64Encode() != null) {
      map.put("base64Encode", getBase64Encode());
    }
    return map;
  }
}
