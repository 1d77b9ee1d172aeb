/*
 * Holds a subject's id and name, two separate Integer status fields, an organization id, and
 * nested Course and Grades objects. Grades has only a getter, and organId and status have only
 * setters.
 */
package com.torretec.yixin.model;

public class Subject {
    private String subjectId;
    private String subjectName;
    private Integer subjectStatus;
    private String organId;
    private Integer status;
    /**
     * Course and Grades are stored and returned by reference, and Grades carries its own Course,
     * which nothing here keeps in step with this one.
     */
    private Course course;
    private Grades grades;

    public String getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public Integer getSubjectStatus() {
        return subjectStatus;
    }

    public void setSubjectStatus(Integer subjectStatus) {
        this.subjectStatus = subjectStatus;
    }

    public void setOrganId(String organId) {
        this.organId = organId;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Course getCourse() {
        return course;
    }

    public void setCourse(Course course) {
        this.course = course;
    }

    public Grades getGrades() {
        return grades;
    }
}
