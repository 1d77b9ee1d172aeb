/*
 * Gathers a teacher's application profile: identity, contact, licence and image ids, subject,
 * status, and links to an OrganInfo, a TeacherEdit and a list of TeacherInfoSubject rows. The
 * subject list starts as an empty ArrayList, so reads see null only after a caller sets null. Its
 * getter and setter pass the list reference itself, so changes made through either one show up in
 * this object. toString covers the scalar fields, the list and teacherEdit, but not organInfo.
 */
package com.torretec.yixin.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TeacherInfo implements Serializable {
    /**
     * A fixed UID keeps serialized TeacherInfo data readable across compatible field changes;
     * changing it makes earlier data fail with InvalidClassException.
     */
    private static final long serialVersionUID = -1326615142912926353L;

    private String teacherApplyId;
    private String teacherName;
    private String teacherLicenceId;
    private String teacherNowAddress;
    private String teacherTel;
    /**
     * teacherTeachWay and status are boxed Integers, so both can be null and callers must check
     * before unboxing.
     */
    private Integer teacherTeachWay;
    private String teacherIntroduce;
    private String teacherSubject;
    private String teacherImageId;
    private String teacherApplyTime;
    private String teacherLicenceImageId;
    private String userId;
    private String reason;
    private String organId;
    private String teacherRewardImageId;

    /**
     * Returns whatever organInfo holds, which is null by default; the field is declared further
     * down with package access.
     */
    public OrganInfo getOrganInfo() {
        return organInfo;
    }

    public void setOrganInfo(OrganInfo organInfo) {
        this.organInfo = organInfo;
    }

    /**
     * This field is not transient, so serializing a TeacherInfo also writes this OrganInfo. When
     * it is non-null it must itself be serializable, or writing throws NotSerializableException.
     */
    OrganInfo organInfo;

    public String getTeacherRewardImageId() {
        return teacherRewardImageId;
    }

    public void setTeacherRewardImageId(String teacherRewardImageId) {
        this.teacherRewardImageId = teacherRewardImageId;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getTeacherApplyTime() {
        return teacherApplyTime;
    }

    public void setTeacherApplyTime(String teacherApplyTime) {
        this.teacherApplyTime = teacherApplyTime;
    }

    public TeacherEdit getTeacherEdit() {
        return teacherEdit;
    }

    public void setTeacherEdit(TeacherEdit teacherEdit) {
        this.teacherEdit = teacherEdit;
    }

    private Integer status;
    /**
     * Each TeacherInfoSubject here can point back to its TeacherInfo. Java serialization writes
     * such a cycle once and restores the shared reference, so the round trip does not loop.
     */
    private List<TeacherInfoSubject> teacherInfoSubjectList=new ArrayList();
    private TeacherEdit teacherEdit;

    public String getTeacherApplyId() {
        return teacherApplyId;
    }

    public void setTeacherApplyId(String teacherApplyId) {
        this.teacherApplyId = teacherApplyId;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public String getTeacherLicenceId() {
        return teacherLicenceId;
    }

    public void setTeacherLicenceId(String teacherLicenceId) {
        this.teacherLicenceId = teacherLicenceId;
    }

    public String getTeacherNowAddress() {
        return teacherNowAddress;
    }

    public void setTeacherNowAddress(String teacherNowAddress) {
        this.teacherNowAddress = teacherNowAddress;
    }

    public String getTeacherTel() {
        return teacherTel;
    }

    public void setTeacherTel(String teacherTel) {
        this.teacherTel = teacherTel;
    }

    public Integer getTeacherTeachWay() {
        return teacherTeachWay;
    }

    public void setTeacherTeachWay(Integer teacherTeachWay) {
        this.teacherTeachWay = teacherTeachWay;
    }

    public String getTeacherIntroduce() {
        return teacherIntroduce;
    }

    public void setTeacherIntroduce(String teacherIntroduce) {
        this.teacherIntroduce = teacherIntroduce;
    }

    public String getTeacherSubject() {
        return teacherSubject;
    }

    public void setTeacherSubject(String teacherSubject) {
        this.teacherSubject = teacherSubject;
    }

    public String getTeacherImageId() {
        return teacherImageId;
    }

    public void setTeacherImageId(String teacherImageId) {
        this.teacherImageId = teacherImageId;
    }

    public String getTeacherLicenceImageId() {
        return teacherLicenceImageId;
    }

    public void setTeacherLicenceImageId(String teacherLicenceImageId) {
        this.teacherLicenceImageId = teacherLicenceImageId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public List<TeacherInfoSubject> getTeacherInfoSubjectList() {
        return teacherInfoSubjectList;
    }

    /**
     * Stores the caller's list as given, with no copy and no null check; passing null makes
     * getTeacherInfoSubjectList return null and toString print null.
     */
    public void setTeacherInfoSubjectList(List<TeacherInfoSubject> teacherInfoSubjectList) {
        this.teacherInfoSubjectList = teacherInfoSubjectList;
    }

    @Override
    public String toString() {
        // The list prints through List.toString, and each TeacherInfoSubject and the teacherEdit
        // print with the inherited Object.toString (class name and hash). Back-references are
        // therefore not followed, so the output cannot recurse.
        return "TeacherInfo{" +
                "teacherApplyId='" + teacherApplyId + '\'' +
                ", teacherName='" + teacherName + '\'' +
                ", teacherLicenceId='" + teacherLicenceId + '\'' +
                ", teacherNowAddress='" + teacherNowAddress + '\'' +
                ", teacherTel='" + teacherTel + '\'' +
                ", teacherTeachWay=" + teacherTeachWay +
                ", teacherIntroduce='" + teacherIntroduce + '\'' +
                ", teacherSubject='" + teacherSubject + '\'' +
                ", teacherImageId='" + teacherImageId + '\'' +
                ", teacherApplyTime='" + teacherApplyTime + '\'' +
                ", teacherLicenceImageId='" + teacherLicenceImageId + '\'' +
                ", userId='" + userId + '\'' +
                ", reason='" + reason + '\'' +
                ", organId='" + organId + '\'' +
                ", teacherRewardImageId='" + teacherRewardImageId + '\'' +
                ", status=" + status +
                ", teacherInfoSubjectList=" + teacherInfoSubjectList +
                ", teacherEdit=" + teacherEdit +
                '}';
    }

    public String getOrganId() {
        return organId;
    }

    public void setOrganId(String organId) {
        this.organId = organId;
    }
}
