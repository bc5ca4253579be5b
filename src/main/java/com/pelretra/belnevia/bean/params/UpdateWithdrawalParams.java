package com.pelretra.belnevia.bean.params;

/**
 * 修改提现信息的请求体
 */
public class UpdateWithdrawalParams {
}
