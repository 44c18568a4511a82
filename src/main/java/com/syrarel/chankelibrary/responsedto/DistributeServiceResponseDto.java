/*
 * Holds a session id, jid and name as plain strings. Underscored field names sit behind camel-case
 * getters, and each setter returns this for chaining.
 */
package com.syrarel.chankelibrary.responsedto;

/**
 * 客服相关
 *
 */
public class DistributeServiceResponseDto {

  private String session_id;

  public String getSessionId() {
    return session_id;
  }

  public DistributeServiceResponseDto setSessionId(String session_id) {
    this.session_id = session_id;
    return this;
  }

  private String jid;

  public String getJid() {
    return jid;
  }

  public DistributeServiceResponseDto setJid(String jid) {
    this.jid = jid;
    return this;
  }

  private String name;

  public String getName() {
    return name;
  }

  public DistributeServiceResponseDto setName(String name) {
    this.name = name;
    return this;
  }
}
