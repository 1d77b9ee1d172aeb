/*
 * Links one teacher to one subject through an int id, the teacherApplyId and subjectId keys, and
 * optional TSubject and TeacherInfo objects.
 */
package com.torretec.yixin.model;

import java.io.Serializable;

public class TeacherInfoSubject implements Serializable {
    /**
     * A primitive int defaults to 0, so an id that was never set cannot be told apart from an id
     * of 0.
     */
    private int id;
    private String teacherApplyId;
    private String subjectId;
    private TSubject tSubject;
    private TeacherInfo teacherInfo;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTeacherApplyId() {
        return teacherApplyId;
    }

    public void setTeacherApplyId(String teacherApplyId) {
        this.teacherApplyId = teacherApplyId;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    /**
     * Named gettSubject so that java.beans derives the property tSubject; spelling it getTSubject
     * would derive TSubject instead.
     */
    public TSubject gettSubject() {
        return tSubject;
    }

    public void settSubject(TSubject tSubject) {
        this.tSubject = tSubject;
    }

    public TeacherInfo getTeacherInfo() {
        return teacherInfo;
    }

    public void setTeacherInfo(TeacherInfo teacherInfo) {
        this.teacherInfo = teacherInfo;
    }
}
