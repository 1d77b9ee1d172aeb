/*
 * Carries one edit of a teacher's details: its own id, the teacherApplyId that ties it to a
 * teacher, the changed subject and licence fields, a reason, a status, an edit time and an
 * optional TeacherInfo object. Every member is a plain get/set pair with no checks. Because the
 * class is Serializable, a non-null teacherInfo is written along with it.
 */
package com.torretec.yixin.model;

import java.io.Serializable;

public class TeacherEdit implements Serializable {
    /**
     * Deserialization checks the UID separately for each class, so sharing this value with
     * TeacherCourse and TeacherInfo has no effect; changing it makes earlier serialized
     * TeacherEdit data unreadable.
     */
    private static final long serialVersionUID = -1326615142912926353L;

    private String teacherEditId;
    private String teacherApplyId;
    private String teacherLicenceImageId;
    private String teacherSubject;
    private String teacherSubjectId;
    private String reason;
    private String teacherLicenceId;
    /**
     * This is a boxed Integer, so an unset status is null and unboxing it to an int throws
     * NullPointerException.
     */
    private Integer status;
    private TeacherInfo teacherInfo;
    private String teacherEditTime;
    private String teacherName;

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public String getTeacherEditTime() {
        return teacherEditTime;
    }

    public void setTeacherEditTime(String teacherEditTime) {
        this.teacherEditTime = teacherEditTime;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getTeacherLicenceId() {
        return teacherLicenceId;
    }

    public void setTeacherLicenceId(String teacherLicenceId) {
        this.teacherLicenceId = teacherLicenceId;
    }

    public TeacherInfo getTeacherInfo() {
        return teacherInfo;
    }

    public void setTeacherInfo(TeacherInfo teacherInfo) {
        this.teacherInfo = teacherInfo;
    }

    public String getTeacherEditId() {
        return teacherEditId;
    }

    public void setTeacherEditId(String teacherEditId) {
        this.teacherEditId = teacherEditId;
    }

    public String getTeacherApplyId() {
        return teacherApplyId;
    }

    public void setTeacherApplyId(String teacherApplyId) {
        this.teacherApplyId = teacherApplyId;
    }

    public String getTeacherLicenceImageId() {
        return teacherLicenceImageId;
    }

    public void setTeacherLicenceImageId(String teacherLicenceImageId) {
        this.teacherLicenceImageId = teacherLicenceImageId;
    }

    public String getTeacherSubject() {
        return teacherSubject;
    }

    public void setTeacherSubject(String teacherSubject) {
        this.teacherSubject = teacherSubject;
    }

    public String getTeacherSubjectId() {
        return teacherSubjectId;
    }

    public void setTeacherSubjectId(String teacherSubjectId) {
        this.teacherSubjectId = teacherSubjectId;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }
}
