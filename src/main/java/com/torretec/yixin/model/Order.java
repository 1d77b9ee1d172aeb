/*
 * Gathers one order's references (user, child, organization, teacher application and time slot),
 * its course name and hours, price, status codes and enrollment time, plus optional full OrganInfo
 * and TeacherInfo objects. The accessors store and return every value unchanged, and the nested
 * objects are shared rather than copied.
 */
package com.torretec.yixin.model;

public class Order {
    private String orderId;
    private String userId;
    private String childId;
    private String organId;
    private String teacherApplyId;
    private String timeId;
    private String courseName;
    /**
     * courseHour is an Integer here while CourseTime keeps courseHour as a String, so copying
     * between them needs parsing: "12" becomes 12, and non-numeric text such as "1.5" throws
     * NumberFormatException.
     */
    private Integer courseHour;
    /**
     * The price is text, while ReFund keeps its amount as a BigDecimal; new BigDecimal(orderPrice)
     * turns "99.00" into a value with scale 2 and throws NumberFormatException on empty or
     * malformed text.
     */
    private String orderPrice;
    /**
     * Status and pay type are bare Integer codes with no constants defined in this class, and
     * either may be null.
     */
    private Integer orderStatus;
    private Integer payType;
    private String enrollTime;
    private OrganInfo organInfo;
    private TeacherInfo teacherInfo;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getChildId() {
        return childId;
    }

    public void setChildId(String childId) {
        this.childId = childId;
    }

    public String getOrganId() {
        return organId;
    }

    public void setOrganId(String organId) {
        this.organId = organId;
    }

    public String getTeacherApplyId() {
        return teacherApplyId;
    }

    public void setTeacherApplyId(String teacherApplyId) {
        this.teacherApplyId = teacherApplyId;
    }

    public String getTimeId() {
        return timeId;
    }

    public void setTimeId(String timeId) {
        this.timeId = timeId;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public Integer getCourseHour() {
        return courseHour;
    }

    public void setCourseHour(Integer courseHour) {
        this.courseHour = courseHour;
    }

    public String getOrderPrice() {
        return orderPrice;
    }

    public void setOrderPrice(String orderPrice) {
        this.orderPrice = orderPrice;
    }

    public Integer getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(Integer orderStatus) {
        this.orderStatus = orderStatus;
    }

    public Integer getPayType() {
        return payType;
    }

    public void setPayType(Integer payType) {
        this.payType = payType;
    }

    public String getEnrollTime() {
        return enrollTime;
    }

    public void setEnrollTime(String enrollTime) {
        this.enrollTime = enrollTime;
    }

    public OrganInfo getOrganInfo() {
        return organInfo;
    }

    public void setOrganInfo(OrganInfo organInfo) {
        this.organInfo = organInfo;
    }

    public TeacherInfo getTeacherInfo() {
        return teacherInfo;
    }

    public void setTeacherInfo(TeacherInfo teacherInfo) {
        this.teacherInfo = teacherInfo;
    }
}
