/*
 * Request parameters with a token and an integer service type, set through chainable setters.
 * toMap flattens them into string form parameters and leaves out null fields.
 */
package com.syrarel.chankelibrary.requestdto;

import com.syrarel.chankelibrary.net.RequestDto;

import java.util.HashMap;
import java.util.Map;

public class DistributeServiceRequestDto implements RequestDto {



  private String token;

  public String getToken() {
    return token;
  }

  public DistributeServiceRequestDto setToken(String token) {
    this.token = token;
    return this;
  }


  private Integer serviceType;

  public Integer getServiceType() {
    return serviceType;
  }

  public DistributeServiceRequestDto setServiceType(Integer serviceType) {
    this.serviceType = serviceType;
    return this;
  }

  @Override
  public Map<String, String> toMap() {
    Map<String, String> map = new HashMap<String, String>();
    if (getToken() != null) {
      map.put("token", getToken());
    }
    if (getServiceType() != null) {
      // The Integer is sent as its decimal text, so a service type of 2 becomes the parameter
      // serviceType=2.
      map.put("serviceType", String.valueOf(getServiceType()));
    }
    return map;
  }
}
