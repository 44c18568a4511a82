/*
 * Holds the user and session fields of a login response. These are a display name, avatar, phone,
 * login id, access and refresh tokens with their expiry, and a user type. There is also a jid with
 * its of_password, and a separate group of ap_ fields with their own id, name, avatar and jid.
 * Each setter returns this so values can be set in one chained expression.
 */
package com.syrarel.chankelibrary.responsedto;

public class BaseLoginResponseDto {
  private String name;

  public String getName() {
    return name;
  }

  public BaseLoginResponseDto setName(String name) {
    this.name = name;
    return this;
  }

  /**
   * Fields keep underscored names behind camel-case accessors. Renaming a field changes the key a
   * field-based JSON mapper would read, while renaming a getter does not.
   */
  private String head_pic;

  public String getHeadPic() {
    return head_pic;
  }

  public BaseLoginResponseDto setHeadPic(String head_pic) {
    this.head_pic = head_pic;
    return this;
  }

  private String access_token;

  public String getAccessToken() {
    return access_token;
  }

  public BaseLoginResponseDto setAccessToken(String access_token) {
    this.access_token = access_token;
    return this;
  }

  private String phone;

  public String getPhone() {
    return phone;
  }

  public BaseLoginResponseDto setPhone(String phone) {
    this.phone = phone;
    return this;
  }

  private String user_login_id;

  public String getUserLoginId() {
    return user_login_id;
  }

  public BaseLoginResponseDto setUserLoginId(String user_login_id) {
    this.user_login_id = user_login_id;
    return this;
  }

  private String jid;

  public String getJid() {
    return jid;
  }

  public BaseLoginResponseDto setJid(String jid) {
    this.jid = jid;
    return this;
  }

  private String of_password;

  public String getOfPassword() {
    return of_password;
  }

  public BaseLoginResponseDto setOfPassword(String of_password) {
    this.of_password = of_password;
    return this;
  }

  /**
   * A boxed Long stays null when never set, unlike a primitive long, which would read as 0.
   */
  private Long token_expire;

  public Long getTokenExpire() {
    return token_expire;
  }

  public BaseLoginResponseDto setTokenExpire(Long token_expire) {
    this.token_expire = token_expire;
    return this;
  }

  private String refresh_token;

  public String getRefreshToken() {
    return refresh_token;
  }

  public BaseLoginResponseDto setRefreshToken(String refresh_token) {
    this.refresh_token = refresh_token;
    return this;
  }

  private String user_type;

  public String getUserType() {
    return user_type;
  }

  public BaseLoginResponseDto setUserType(String user_type) {
    this.user_type = user_type;
    return this;
  }

  private String ap_id;

  public String getApId() {
    return ap_id;
  }

  public BaseLoginResponseDto setApId(String ap_id) {
    this.ap_id = ap_id;
    return this;
  }

  private String ap_name;

  public String getApName() {
    return ap_name;
  }

  public BaseLoginResponseDto setApName(String ap_name) {
    this.ap_name = ap_name;
    return this;
  }

  private String ap_head_pic;

  public String getApHeadPic() {
    return ap_head_pic;
  }

  public BaseLoginResponseDto setApHeadPic(String ap_head_pic) {
    this.ap_head_pic = ap_head_pic;
    return this;
  }

  private String ap_jid;

  public String getApJid() {
    return ap_jid;
  }

  public BaseLoginResponseDto setApJid(String ap_jid) {
    this.ap_jid = ap_jid;
    return this;
  }
}
