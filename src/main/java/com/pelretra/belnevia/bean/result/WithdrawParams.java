package com.pelretra.belnevia.bean.result;

/**
 * 提现的请求体
 */
public class WithdrawParams {
}
