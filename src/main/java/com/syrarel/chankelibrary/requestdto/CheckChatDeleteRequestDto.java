/*
 * Request parameters holding a token and a user id, set through chainable setters. toMap turns
 * them into a fresh HashMap of Volley form parameters under the keys "token" and "userId".
 */
package com.syrarel.chankelibrary.requestdto;

import com.syrarel.chankelibrary.net.RequestDto;

import java.util.HashMap;
import java.util.Map;

public class CheckChatDeleteRequestDto implements RequestDto {



  private String token;

  public String getToken() {
    return token;
  }

  public CheckChatDeleteRequestDto setToken(String token) {
    this.token = token;
    return this;
  }


  private String userId;

  public String getUserId() {
    return userId;
  }

  public CheckChatDeleteRequestDto setUserId(String userId) {
    this.userId = userId;
    return this;
  }

  @Override
  public Map<String, String> toMap() {
    // Null fields are left out, so with neither set the map is empty.
    Map<String, String> map = new HashMap<String, String>();
    if (getToken() != null) {
      map.put("token", getToken());
    }
    if (getUserId() != null) {
      map.put("userId", getUserId());
    }
    return map;
  }
}
