/*
 * Holds the parameters for a doctor search: the token, search text, doctor type, start number and
 * load count. toMap turns them into strings for the request, and chained setters fill them in.
 */
package com.syrarel.chankedoctor.requestdto;

import com.syrarel.chankelibrary.net.RequestDto;

import java.util.HashMap;
import java.util.Map;

/**
 * 搜索好友--参数
 */

public class DoctorListRequestDto implements RequestDto {
    private String token;
    private String searchText;
    private String doctorType;
    /**
     * Boxed Integer so that null can mark the value as unset. The same holds for loadNum.
     */
    private Integer startNo;
    private Integer loadNum;

    public String getToken() {
        return token;
    }

    public DoctorListRequestDto setToken(String token) {
        this.token = token;
        return this;
    }

    public String getSearchText() {
        return searchText;
    }

    public DoctorListRequestDto setSearchText(String searchText) {
        this.searchText = searchText;
        return this;
    }

    public String getDoctorType() {
        return doctorType;
    }

    public DoctorListRequestDto setDoctorType(String doctorType) {
        this.doctorType = doctorType;
        return this;
    }

    public Integer getStartNo() {
        return startNo;
    }

    public DoctorListRequestDto setStartNo(Integer startNo) {
        this.startNo = startNo;
        return this;
    }

    public Integer getLoadNum() {
        return loadNum;
    }

    public DoctorListRequestDto setLoadNum(Integer loadNum) {
        this.loadNum = loadNum;
        return this;
    }

    @Override
    public Map<String, String> toMap() {
        Map<String, String> map = new HashMap<>();

        if (getToken() != null) {
            map.put("token", getToken());
        }
        if (getSearchText() != null) {
            map.put("searchText", getSearchText());
        }
        if (getDoctorType() != null) {
            map.put("doctorType", getDoctorType());
        }
        if (getStartNo() != null) {
            map.put("startNo", String.valueOf(getStartNo()));
        }
        if (getLoadNum() != null) {
            map.put("loadNum", String.valueOf(getLoadNum()));
        }

        return map;
    }
}
