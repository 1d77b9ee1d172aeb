/*
 * Exposes a grade name and a Course. There are no setters, so both stay null until set externally.
 */
package com.torretec.yixin.model;

public class Grades {
    private String gradeName;
    private Course course;

    public String getGradeName() {
        return gradeName;
    }

    public Course getCourse() {
        return course;
    }
}
