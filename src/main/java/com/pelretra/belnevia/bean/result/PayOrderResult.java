/*
 * Read-only payment order result; it has no setters, so orderid and status are set through
 * reflection or stay null.
 */
package com.pelretra.belnevia.bean.result;

/**
 * 支付订单：status 为订单状态，"paid" 为已支付
 */
public class PayOrderResult {
    private String orderid;
    private String status;

    public String getOrderid() {
        return orderid;
    }

    public String getStatus() {
        return status;
    }
}
