/*
 * Holds an organization's profile: its name, introduction, address and address uid, licence, cover
 * and icon image ids, environment text, creation time, reason text, status, owner user id and the
 * owner User object. The class is Serializable, and so are User and, through User, UserRole and
 * TRole. Serializing it therefore writes the whole nested graph, as long as the user's role list
 * is itself a serializable List.
 */
package com.torretec.yixin.model;

import java.io.Serializable;

public class OrganInfo implements Serializable {
    private String organId;
    private String organName;
    private String organIntroduce;
    private String address;
    private String addressUid;
    private String licenceId;
    private String coverImageId;
    private String iconImageId;
    /**
     * organEnvironment has a getter and no setter, so it reads null unless assigned by other
     * means.
     */
    private String organEnvironment;
    private String createTime;
    private String reason;
    private Integer status;
    /**
     * userId and user are kept separately, and setUser does not update userId, so the two can
     * disagree unless callers set both, for example setUser(u) followed by
     * setUserId(u.getUserId()).
     */
    private String userId;
    private User user;

    public String getOrganId() {
        return organId;
    }

    public void setOrganId(String organId) {
        this.organId = organId;
    }

    public String getOrganName() {
        return organName;
    }

    public void setOrganName(String organName) {
        this.organName = organName;
    }

    public String getOrganIntroduce() {
        return organIntroduce;
    }

    public void setOrganIntroduce(String organIntroduce) {
        this.organIntroduce = organIntroduce;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAddressUid() {
        return addressUid;
    }

    public void setAddressUid(String addressUid) {
        this.addressUid = addressUid;
    }

    public String getLicenceId() {
        return licenceId;
    }

    public void setLicenceId(String licenceId) {
        this.licenceId = licenceId;
    }

    public String getCoverImageId() {
        return coverImageId;
    }

    public void setCoverImageId(String coverImageId) {
        this.coverImageId = coverImageId;
    }

    public String getIconImageId() {
        return iconImageId;
    }

    public void setIconImageId(String iconImageId) {
        this.iconImageId = iconImageId;
    }

    public String getOrganEnvironment() {
        return organEnvironment;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }
}
