/*
 * Collects a refund's id, order id, user id, amount, reason, type and phone number. getRefundId is
 * the only getter, so the other values cannot be read back through this class.
 */
package com.torretec.yixin.model;

import java.math.BigDecimal;

public class ReFund {
    private String refundId;
    private String orderId;
    private String userId;
    /**
     * BigDecimal keeps the amount exact, unlike the text prices in Order; build it as new
     * BigDecimal("9.90"), because new BigDecimal(9.9) carries binary rounding error.
     */
    private BigDecimal refundPrice;
    private String refundReason;
    private String refundType;
    private String tel;

    public String getRefundId() {
        return refundId;
    }

    public void setRefundId(String refundId) {
        this.refundId = refundId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setRefundPrice(BigDecimal refundPrice) {
        this.refundPrice = refundPrice;
    }

    public void setRefundReason(String refundReason) {
        this.refundReason = refundReason;
    }

    public void setRefundType(String refundType) {
        this.refundType = refundType;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }
}
