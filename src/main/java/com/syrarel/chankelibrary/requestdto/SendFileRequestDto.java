/*
 * Request parameters for sending a file, holding a token, file type and field name as strings set
 * through chainable setters. toMap copies each non-null one into a new HashMap under its field
 * name, so Volley receives only the parameters that were set.
 */
package com.syrarel.chankelibrary.requestdto;

import com.syrarel.chankelibrary.net.RequestDto;

import java.util.HashMap;
import java.util.Map;

public class SendFileRequestDto implements RequestDto {



  private String token;

  public String getToken() {
    return token;
  }

  public SendFileRequestDto setToken(String token) {
    this.token = token;
    return this;
  }


  private String fileType;

  public String getFileType() {
    return fileType;
  }

  public SendFileRequestDto setFileType(String fileType) {
    this.fileType = fileType;
    return this;
  }


  private String fieldName;

  public String getFieldName() {
    return fieldName;
  }

  public SendFileRequestDto setFieldName(String fieldName) {
    this.fieldName = fieldName;
    return this;
  }

  @Override
  public Map<String, String> toMap() {
    // A new map is built on every call, so changing it leaves the DTO's fields untouched.
    Map<String, String> map = new HashMap<String, String>();
    if (getToken() != null) {
      map.put("token", getToken());
    }
    if (getFileType() != null) {
      map.put("fileType", getFileType());
    }
    if (getFieldName() != null) {
      map.put("fieldName", getFieldName());
    }
    return map;
  }
}
