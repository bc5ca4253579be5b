package com.pelretra.belnevia.bean.result;

/**
 * 积分 openid
 */
public class WithdrawOpenIdResult {
}
