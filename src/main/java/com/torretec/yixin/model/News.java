/*
 * Holds a news item's id, name, publish time and status, each with a matching getter and setter.
 */
package com.torretec.yixin.model;

public class News {
    private String newsId;
    private String newsName;
    private String newsPublishTime;
    /**
     * Integer, so status may be null; compare it with equals, or unbox it only after a null check.
     */
    private Integer status;

    public String getNewsId() {
        return newsId;
    }

    public void setNewsId(String newsId) {
        this.newsId = newsId;
    }

    public String getNewsName() {
        return newsName;
    }

    public void setNewsName(String newsName) {
        this.newsName = newsName;
    }

    public String getNewsPublishTime() {
        return newsPublishTime;
    }

    public void setNewsPublishTime(String newsPublishTime) {
        this.newsPublishTime = newsPublishTime;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }
}
