/*
 * Serializable pair of a subject id and name with getters only; no setter or constructor argument
 * fills them here.
 */
package com.torretec.yixin.model;

import java.io.Serializable;

public class TSubject implements Serializable {
    private String subjectId;
    private String subjectName;

    public String getSubjectId() {
        return subjectId;
    }

    public String getSubjectName() {
        return subjectName;
    }
}
