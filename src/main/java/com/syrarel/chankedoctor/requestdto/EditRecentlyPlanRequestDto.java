/*
 * Holds the token and recentPlan text for editing the personal medical plan and turns them into a
 * parameter map. The setters return this so they can be chained.
 */
package com.syrarel.chankedoctor.requestdto;

import com.syrarel.chankelibrary.net.RequestDto;

import java.util.HashMap;
import java.util.Map;

/**
 * 编辑个人信息--就医计划
 */

public class EditRecentlyPlanRequestDto implements RequestDto {
    private String token;
    private String recentPlan;

    public String getToken() {
        return token;
    }

    public EditRecentlyPlanRequestDto setToken(String token) {
        this.token = token;
        return this;
    }

    public String getRecentPlan() {
        return recentPlan;
    }

    public EditRecentlyPlanRequestDto setRecentPlan(String recentPlan) {
        this.recentPlan = recentPlan;
        return this;
    }

    @Override
    public Map<String, String> toMap() {
        Map<String, String> map = new HashMap<>();

        if (getToken() != null) {
            map.put("token", getToken());
        }
        if (getRecentPlan() != null) {
            map.put("recentPlan", getRecentPlan());
        }

        return map;
    }
}
