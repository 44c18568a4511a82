/*
 * Holds only a deviceType, with no token, and converts it to a string map through toMap;
 * setDeviceType returns this for chaining.
 */
package com.syrarel.chankedoctor.requestdto;

import com.syrarel.chankelibrary.net.RequestDto;

import java.util.HashMap;
import java.util.Map;

/**
 * 获取启动页图片.
 */
public class LoadingPageRequestDto implements RequestDto {
    private String deviceType;
    
    public String getDeviceType() {
        return deviceType;
    }
    
    public LoadingPageRequestDto setDeviceType(String deviceType) {
        this.deviceType = deviceType;
        return this;
    }
    
    @Override
    public Map<String, String> toMap() {
        Map<String, String> map = new HashMap<>();
        // Left unset or set to null, deviceType produces an empty map.
        if (getDeviceType() != null) {
            map.put("deviceType", getDeviceType());
        }
        return map;
    }
}
