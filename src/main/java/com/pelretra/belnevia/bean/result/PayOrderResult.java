package com.pelretra.belnevia.bean.result;

/**
 * 支付订单
 */
public class PayOrderResult {
}
