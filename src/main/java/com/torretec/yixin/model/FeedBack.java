/*
 * Bundles an opinion's id, text, user id, time, images string and status. It has setters and no
 * getters, so nothing in this class reads the values back, and status is a String here, unlike the
 * Integer status used by the other classes.
 */
package com.torretec.yixin.model;

public class FeedBack {
    private String opinionId;
    private String opinionContent;
    private String userId;
    private String time;
    private String images;
    private String status;

    public void setOpinionId(String opinionId) {
        this.opinionId = opinionId;
    }

    public void setOpinionContent(String opinionContent) {
        this.opinionContent = opinionContent;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
