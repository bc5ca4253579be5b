package com.pelretra.belnevia.bean.result;

/**
 * 提现信息
 */
public class WithDrawalInfoResult {
}
