/*
 * Holds one course record as plain strings plus a link to the teacher's TeacherInfo, read and
 * written through get/set pairs with no checks. Every value is a String, including the member
 * counts, begin and end times, hour and price, so callers do any parsing or arithmetic and
 * malformed text passes through unchanged. The class is Serializable, and the non-transient
 * teacherInfo reference is written along with the strings.
 */
package com.torretec.yixin.model;

import java.io.Serializable;

public class TeacherCourse implements Serializable {
    /**
     * A fixed UID keeps serialized instances readable after compatible field changes; changing
     * this value makes earlier serialized data fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = -1326615142912926353L;

    private String bCourseId;
    private String bCourseSubject;
    /**
     * bCourseMember and bCourseEnrolledMember are separate strings that nothing here relates, so
     * any comparison between them is left to callers after parsing.
     */
    private String bCourseMember ;
    private String bCourseEnrolledMember;
    private String bCourseWeek;
    private String bCourseBeginTime;
    private String bCourseEndTime;
    private String bCourseHour;
    private String bCoursePrice;
    private String bCourseAddress;
    private String bCourseIllustrate;
    private String teacherApplyId;
    private String bCourseStatus;
    private String bCourseIds;

    /**
     * Under java.beans naming, the lowercase b after get yields the property name bCourseIds,
     * which matches the field; renaming it to getBCourseIds would yield BCourseIds, which
     * bean-based mappers treat as a different property.
     */
    public String getbCourseIds() {
        return bCourseIds;
    }


    public String getbCourseEnrolledMember() {
        return bCourseEnrolledMember;
    }

    public void setbCourseEnrolledMember(String bCourseEnrolledMember) {
        this.bCourseEnrolledMember = bCourseEnrolledMember;
    }

    public String getTeacherApplyId() {
        return teacherApplyId;
    }

    public void setTeacherApplyId(String teacherApplyId) {
        this.teacherApplyId = teacherApplyId;
    }

    public void setbCourseIds(String bCourseIds) {
        this.bCourseIds = bCourseIds;
    }

    public String getbCourseSubject() {
        return bCourseSubject;
    }

    public void setbCourseSubject(String bCourseSubject) {
        this.bCourseSubject = bCourseSubject;
    }

    public String getbCourseId() {

        return bCourseId;
    }

    public void setbCourseId(String bCourseId) {
        this.bCourseId = bCourseId;
    }

    public String getbCourseMember() {
        return bCourseMember;
    }

    public void setbCourseMember(String bCourseMember) {
        this.bCourseMember = bCourseMember;
    }

    public String getbCourseWeek() {
        return bCourseWeek;
    }

    public void setbCourseWeek(String bCourseWeek) {
        this.bCourseWeek = bCourseWeek;
    }

    public String getbCourseBeginTime() {
        return bCourseBeginTime;
    }

    public void setbCourseBeginTime(String bCourseBeginTime) {
        this.bCourseBeginTime = bCourseBeginTime;
    }

    public String getbCourseEndTime() {

        return bCourseEndTime;
    }

    public void setbCourseEndTime(String bCourseEndTime) {
        this.bCourseEndTime = bCourseEndTime;
    }

    public String getbCourseHour() {

        return bCourseHour;
    }

    public void setbCourseHour(String bCourseHour) {
        this.bCourseHour = bCourseHour;
    }

    public String getbCoursePrice() {
        return bCoursePrice;
    }

    public void setbCoursePrice(String bCoursePrice) {
        this.bCoursePrice = bCoursePrice;
    }

    public String getbCourseAddress() {

        return bCourseAddress;
    }

    public void setbCourseAddress(String bCourseAddress) {
        this.bCourseAddress = bCourseAddress;
    }

    public String getbCourseIllustrate() {

        return bCourseIllustrate;
    }

    public void setbCourseIllustrate(String bCourseIllustrate) {
        this.bCourseIllustrate = bCourseIllustrate;
    }

    public String getbCourseStatus() {
        return bCourseStatus;
    }

    public void setbCourseStatus(String bCourseStatus) {
        this.bCourseStatus = bCourseStatus;
    }

    @Override
    public String toString() {
        // Builds the text by plain concatenation, so a null field prints as the word null;
        // teacherInfo is left out, so logging a course never prints the linked teacher.
        return "TeacherCourse{" +
                "bCourseId='" + bCourseId + '\'' +
                ", bCourseSubject='" + bCourseSubject + '\'' +
                ", bCourseMember='" + bCourseMember + '\'' +
                ", bCourseEnrolledMember='" + bCourseEnrolledMember + '\'' +
                ", bCourseWeek='" + bCourseWeek + '\'' +
                ", bCourseBeginTime='" + bCourseBeginTime + '\'' +
                ", bCourseEndTime='" + bCourseEndTime + '\'' +
                ", bCourseHour='" + bCourseHour + '\'' +
                ", bCoursePrice='" + bCoursePrice + '\'' +
                ", bCourseAddress='" + bCourseAddress + '\'' +
                ", bCourseIllustrate='" + bCourseIllustrate + '\'' +
                ", bCourseStatus='" + bCourseStatus + '\'' +
                ", teacherApplyId='" + teacherApplyId + '\'' +
                ", bCourseIds='" + bCourseIds + '\'' +
                '}';
    }
    /**
     * Has no access modifier, so classes in the same package can assign it directly without going
     * through setTeacherInfo; it stays null until set.
     */
    TeacherInfo teacherInfo;

    public TeacherInfo getTeacherInfo() {
        return teacherInfo;
    }

    public void setTeacherInfo(TeacherInfo teacherInfo) {
        this.teacherInfo = teacherInfo;
    }
}
