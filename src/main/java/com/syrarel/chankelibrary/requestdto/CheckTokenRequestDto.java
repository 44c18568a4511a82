/*
 * Request parameters carrying only a token; toMap returns a new map with a "token" entry when the
 * token is set, and an empty map otherwise.
 */
package com.syrarel.chankelibrary.requestdto;

import com.syrarel.chankelibrary.net.RequestDto;

import java.util.HashMap;
import java.util.Map;

public class CheckTokenRequestDto implements RequestDto {



  private String token;

  public String getToken() {
    return token;
  }

  public CheckTokenRequestDto setToken(String token) {
    this.token = token;
    return this;
  }

  @Override
  public Map<String, String> toMap() {
    Map<String, String> map = new HashMap<String, String>();
    if (getToken() != null) {
      map.put("token", getToken());
    }
    return map;
  }
}
