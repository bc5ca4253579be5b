package com.pelretra.belnevia.bean.result;

/**
 * 提现结果
 */
public class WithDrawResult {
}
