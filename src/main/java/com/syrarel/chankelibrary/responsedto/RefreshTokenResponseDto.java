/*
 * Holds the new access token, refresh token and token expiry from a refresh response. It uses the
 * same underscored field names as the login response, and its setters return this for chaining.
 */
package com.syrarel.chankelibrary.responsedto;

public class RefreshTokenResponseDto {
  private String access_token;

  public String getAccessToken() {
    return access_token;
  }

  public RefreshTokenResponseDto setAccessToken(String access_token) {
    this.access_token = access_token;
    return this;
  }

  private String refresh_token;

  public String getRefreshToken() {
    return refresh_token;
  }

  public RefreshTokenResponseDto setRefreshToken(String refresh_token) {
    this.refresh_token = refresh_token;
    return this;
  }

  /**
   * A boxed Long, so it stays null when no expiry was set.
   */
  private Long token_expire;

  public Long getTokenExpire() {
    return token_expire;
  }

  public RefreshTokenResponseDto setTokenExpire(Long token_expire) {
    this.token_expire = token_expire;
    return this;
  }
}
