package com.pelretra.belnevia.bean.result;

/**
 * 人脸提交后的 key
 */
public class ResetWithdrawPwdKeyResult {
}
