/*
 * Holds an account record for an organization: its phone number, apply time, discount, awaiting
 * and final prices as text, status and account count, plus an OrganInfo that it can return but not
 * receive. The getters and setters pass values through unchanged.
 */
package com.torretec.yixin.model;

public class OrganAccount {
    private String accountId;
    private String organId;
    private String tel;
    private String applyTime;
    /**
     * discount, orderAwaitPrice and finalPrice are separate strings, and no relation among them is
     * computed or checked here, so any derived final price must be set explicitly.
     */
    private String discount;
    private String orderAwaitPrice;
    private String finalPrice;
    private Integer status;
    private Integer accountCount;
    /**
     * Has a getter but no setter, so it stays null unless assigned outside the shown accessors.
     */
    private OrganInfo organInfo;

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setOrganId(String organId) {
        this.organId = organId;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getApplyTime() {
        return applyTime;
    }

    public void setApplyTime(String applyTime) {
        this.applyTime = applyTime;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getOrderAwaitPrice() {
        return orderAwaitPrice;
    }

    public void setOrderAwaitPrice(String orderAwaitPrice) {
        this.orderAwaitPrice = orderAwaitPrice;
    }

    public String getFinalPrice() {
        return finalPrice;
    }

    public void setFinalPrice(String finalPrice) {
        this.finalPrice = finalPrice;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setAccountCount(Integer accountCount) {
        this.accountCount = accountCount;
    }

    public OrganInfo getOrganInfo() {
        return organInfo;
    }
}
