/*
 * Stores one time slot tied to a course by courseId: weekday text, begin and end times, seat
 * counts, hours, prices, room, image and teacher references, plus a top flag and a status. Every
 * value is stored and returned unchanged, and nothing checks formats, ranges or that the enrolled
 * count stays within the seat count.
 */
package com.torretec.yixin.model;

public class CourseTime {
    private String timeId;
    /**
     * Only a setter exists for courseId, so the link back to a Course can be written but not read
     * through this class.
     */
    private String courseId;
    private String teacherApplyId;
    private String timeWeek;
    /**
     * Begin and end times are plain strings, so ordering two of them needs parsing, which
     * DateTimeUtil.judge can do for text in yyyy-MM-dd HH:mm form.
     */
    private String timeCourseBegin;
    private String timeCourseEnd;
    /**
     * Both counts are Integer and may be null: courseNumber 30 with courseEnrolledNumber 28 leaves
     * 2 free seats, but a null on either side throws on unboxing.
     */
    private Integer courseNumber;
    private Integer courseEnrolledNumber;
    private String courseHour;
    /**
     * Prices are text rather than numbers, so arithmetic must parse them first, and a value such
     * as 12.50 can be shortened to 12.5 by CheckUtils.subZeroAndDot.
     */
    private String coursePrice;
    private String cheapPrice;
    private String miaoBeginTime;
    private String courseRoom;
    private String courseImageId;
    private String courseTecName;
    /**
     * isTop and status have setters only, and their Integer types let them stay null.
     */
    private Integer isTop;
    private Integer status;

    public String getTimeId() {
        return timeId;
    }

    public void setTimeId(String timeId) {
        this.timeId = timeId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getTeacherApplyId() {
        return teacherApplyId;
    }

    public void setTeacherApplyId(String teacherApplyId) {
        this.teacherApplyId = teacherApplyId;
    }

    public String getTimeWeek() {
        return timeWeek;
    }

    public void setTimeWeek(String timeWeek) {
        this.timeWeek = timeWeek;
    }

    public String getTimeCourseBegin() {
        return timeCourseBegin;
    }

    public void setTimeCourseBegin(String timeCourseBegin) {
        this.timeCourseBegin = timeCourseBegin;
    }

    public String getTimeCourseEnd() {
        return timeCourseEnd;
    }

    public void setTimeCourseEnd(String timeCourseEnd) {
        this.timeCourseEnd = timeCourseEnd;
    }

    public Integer getCourseNumber() {
        return courseNumber;
    }

    public void setCourseNumber(Integer courseNumber) {
        this.courseNumber = courseNumber;
    }

    public Integer getCourseEnrolledNumber() {
        return courseEnrolledNumber;
    }

    public void setCourseEnrolledNumber(Integer courseEnrolledNumber) {
        this.courseEnrolledNumber = courseEnrolledNumber;
    }

    public String getCourseHour() {
        return courseHour;
    }

    public void setCourseHour(String courseHour) {
        this.courseHour = courseHour;
    }

    public String getCoursePrice() {
        return coursePrice;
    }

    public void setCoursePrice(String coursePrice) {
        this.coursePrice = coursePrice;
    }

    public String getCheapPrice() {
        return cheapPrice;
    }

    public void setCheapPrice(String cheapPrice) {
        this.cheapPrice = cheapPrice;
    }

    public String getMiaoBeginTime() {
        return miaoBeginTime;
    }

    public void setMiaoBeginTime(String miaoBeginTime) {
        this.miaoBeginTime = miaoBeginTime;
    }

    public String getCourseRoom() {
        return courseRoom;
    }

    public void setCourseRoom(String courseRoom) {
        this.courseRoom = courseRoom;
    }

    public String getCourseImageId() {
        return courseImageId;
    }

    public void setCourseImageId(String courseImageId) {
        this.courseImageId = courseImageId;
    }

    public String getCourseTecName() {
        return courseTecName;
    }

    public void setIsTop(Integer isTop) {
        this.isTop = isTop;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }
}
