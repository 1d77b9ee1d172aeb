/*
 * Data holder for one activity as the server returns it. ActivityFragment parses lists of these
 * with Gson and reads getActivityId to open the detail screen. Gson fills fields by name, so a
 * renamed field would no longer be filled.
 */
package com.torretec.yixin.model;

public class Activities {
    /**
     * Sent as the "activityId" bundle extra when a list row is tapped.
     */
    private String activityId;
    private String activityTittle;
    private String activityEndTime;
    private String activityCreateAddress;
    /**
     * Kept as the single string received; this class does not split or check it.
     */
    private String activityCroveImage;
    private String activityDetailed;
    /**
     * Boxed Integer fields stay null when the JSON lacks them. Unboxing a null into int throws
     * NullPointerException, so check for null first.
     */
    private Integer activityEnrolledNumber;
    private Integer activityNumber;
    /**
     * Held as one string, like organAboutImages; any splitting into separate images happens
     * outside this class.
     */
    private String activityAboutImages;
    private String activityEnrollWay;
    private String organName;
    private String activitySlogan;
    private String activityOrganIntroduce;
    private String organAboutImages;
    private String organId;
    private String userId;
    /**
     * Plain text. Nothing in this class links it to activityStatus or gives meaning to either
     * value.
     */
    private String reason;
    /**
     * Boxed like the counts, so null means no status was received.
     */
    private Integer activityStatus;

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public String getActivityTittle() {
        return activityTittle;
    }

    public void setActivityTittle(String activityTittle) {
        this.activityTittle = activityTittle;
    }

    public String getActivityEndTime() {
        return activityEndTime;
    }

    public void setActivityEndTime(String activityEndTime) {
        this.activityEndTime = activityEndTime;
    }

    public String getActivityCreateAddress() {
        return activityCreateAddress;
    }

    public void setActivityCreateAddress(String activityCreateAddress) {
        this.activityCreateAddress = activityCreateAddress;
    }

    public String getActivityCroveImage() {
        return activityCroveImage;
    }

    public void setActivityCroveImage(String activityCroveImage) {
        this.activityCroveImage = activityCroveImage;
    }

    public String getActivityDetailed() {
        return activityDetailed;
    }

    public void setActivityDetailed(String activityDetailed) {
        this.activityDetailed = activityDetailed;
    }

    public Integer getActivityEnrolledNumber() {
        return activityEnrolledNumber;
    }

    public void setActivityEnrolledNumber(Integer activityEnrolledNumber) {
        this.activityEnrolledNumber = activityEnrolledNumber;
    }

    public Integer getActivityNumber() {
        return activityNumber;
    }

    public void setActivityNumber(Integer activityNumber) {
        this.activityNumber = activityNumber;
    }

    public String getActivityAboutImages() {
        return activityAboutImages;
    }

    public void setActivityAboutImages(String activityAboutImages) {
        this.activityAboutImages = activityAboutImages;
    }

    public String getActivityEnrollWay() {
        return activityEnrollWay;
    }

    public void setActivityEnrollWay(String activityEnrollWay) {
        this.activityEnrollWay = activityEnrollWay;
    }

    public String getOrganName() {
        return organName;
    }

    public void setOrganName(String organName) {
        this.organName = organName;
    }

    public String getActivitySlogan() {
        return activitySlogan;
    }

    public void setActivitySlogan(String activitySlogan) {
        this.activitySlogan = activitySlogan;
    }

    public String getActivityOrganIntroduce() {
        return activityOrganIntroduce;
    }

    public void setActivityOrganIntroduce(String activityOrganIntroduce) {
        this.activityOrganIntroduce = activityOrganIntroduce;
    }

    public String getOrganAboutImages() {
        return organAboutImages;
    }

    public void setOrganAboutImages(String organAboutImages) {
        this.organAboutImages = organAboutImages;
    }

    public String getOrganId() {
        return organId;
    }

    public void setOrganId(String organId) {
        this.organId = organId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public Integer getActivityStatus() {
        return activityStatus;
    }

    public void setActivityStatus(Integer activityStatus) {
        this.activityStatus = activityStatus;
    }
}
