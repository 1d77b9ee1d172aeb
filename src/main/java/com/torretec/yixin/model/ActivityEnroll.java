/*
 * Enrollment record that can only be written: it has setters but no getters, so its private fields
 * are read back only by reflection, as serializers do.
 */
package com.torretec.yixin.model;

public class ActivityEnroll {
    private String enrollId;
    private String enrollTime;
    private String activityId;
    private String userId;

    public void setEnrollId(String enrollId) {
        this.enrollId = enrollId;
    }

    public void setEnrollTime(String enrollTime) {
        this.enrollTime = enrollTime;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
