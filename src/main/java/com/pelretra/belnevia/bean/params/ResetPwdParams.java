package com.pelretra.belnevia.bean.params;

/**
 * 重置提现密码的请求体
 */
public class ResetPwdParams {
}
