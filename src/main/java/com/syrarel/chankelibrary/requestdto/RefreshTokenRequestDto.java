/*
 * Request parameters carrying the refresh token; toMap yields a new map with a "refreshToken"
 * entry, or an empty map when none was set.
 */
package com.syrarel.chankelibrary.requestdto;

import com.syrarel.chankelibrary.net.RequestDto;

import java.util.HashMap;
import java.util.Map;

public class RefreshTokenRequestDto implements RequestDto {



  private String refreshToken;

  public String getRefreshToken() {
    return refreshToken;
  }

  public RefreshTokenRequestDto setRefreshToken(String refreshToken) {
    this.refreshToken = refreshToken;
    return this;
  }

  @Override
  public Map<String, String> toMap() {
    Map<String, String> map = new HashMap<String, String>();
    if (getRefreshToken() != null) {
      map.put("refreshToken", getRefreshToken());
    }
    return map;
  }
}
