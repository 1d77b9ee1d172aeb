/*
 * Holds an app release record with id, version, download URL, title and content; uploadTime has a
 * setter only.
 */
package com.torretec.yixin.model;

public class AppVersion {
    private String appId;
    /**
     * Kept as a string; no version comparison is done in this class.
     */
    private String appVersion;
    private String downUrl;
    private String appTittle;
    private String appContent;
    /**
     * Set through its setter but never returned by any method here.
     */
    private String uploadTime;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getDownUrl() {
        return downUrl;
    }

    public void setDownUrl(String downUrl) {
        this.downUrl = downUrl;
    }

    public String getAppTittle() {
        return appTittle;
    }

    public void setAppTittle(String appTittle) {
        this.appTittle = appTittle;
    }

    public String getAppContent() {
        return appContent;
    }

    public void setAppContent(String appContent) {
        this.appContent = appContent;
    }

    public void setUploadTime(String uploadTime) {
        this.uploadTime = uploadTime;
    }
}
