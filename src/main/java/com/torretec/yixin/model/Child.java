/*
 * Child record in which the id, name, age, grade and sex can be read back, while parentId,
 * childEnrollTime and status can only be set.
 */
package com.torretec.yixin.model;

public class Child {
    private String childId;
    private String parentId;
    private String childName;
    /**
     * Age, grade and status are boxed Integers, so null means unset, and unboxing a null throws
     * NullPointerException.
     */
    private Integer childAge;
    private Integer childGrade;
    private String childSex;
    private String childEnrollTime;
    private Integer status;

    public String getChildId() {
        return childId;
    }

    public void setChildId(String childId) {
        this.childId = childId;
    }

    /**
     * No getter pairs with this setter; only reflection reads the value back.
     */
    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getChildName() {
        return childName;
    }

    public void setChildName(String childName) {
        this.childName = childName;
    }

    public Integer getChildAge() {
        return childAge;
    }

    public void setChildAge(Integer childAge) {
        this.childAge = childAge;
    }

    public Integer getChildGrade() {
        return childGrade;
    }

    public void setChildGrade(Integer childGrade) {
        this.childGrade = childGrade;
    }

    public String getChildSex() {
        return childSex;
    }

    public void setChildSex(String childSex) {
        this.childSex = childSex;
    }

    public void setChildEnrollTime(String childEnrollTime) {
        this.childEnrollTime = childEnrollTime;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }
}
