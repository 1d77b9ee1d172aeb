/*
 * Holds one course record: identifier strings, name and introduction text, a nullable level and
 * status, and a list of CourseTime entries, with no checks on any value.
 */
package com.torretec.yixin.model;

import java.util.List;

public class Course {
    private String courseId;
    private String subjectId;
    private String courseName;
    private String courseIntroduce;
    /**
     * Integer rather than int, so an unset level reads as null and unboxing it into an int throws
     * NullPointerException.
     */
    private Integer courseLevel;
    private String createTime;
    private Integer status;
    /**
     * Has no setter here and is returned as-is by getCourseTime, so it stays null until assigned
     * elsewhere, and callers who change the returned list change this course's list.
     */
    private List<CourseTime> courseTime;

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public String getCourseIntroduce() {
        return courseIntroduce;
    }

    public void setCourseIntroduce(String courseIntroduce) {
        this.courseIntroduce = courseIntroduce;
    }

    public Integer getCourseLevel() {
        return courseLevel;
    }

    public void setCourseLevel(Integer courseLevel) {
        this.courseLevel = courseLevel;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public List<CourseTime> getCourseTime() {
        return courseTime;
    }
}
