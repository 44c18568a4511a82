/*
 * Carries one recent_plan string, set through a setter that returns this so the call can be
 * chained.
 */
package com.syrarel.chankedoctor.responsedto;

public class GetRecentlyPlanResponseDto {
    private String recent_plan;

    public String getRecentPlan() {
        return recent_plan;
    }

    public GetRecentlyPlanResponseDto setRecentPlan(String recent_plan) {
        this.recent_plan = recent_plan;
        return this;
    }
}
