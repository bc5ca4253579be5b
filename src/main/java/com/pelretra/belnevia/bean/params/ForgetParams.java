package com.pelretra.belnevia.bean.params;

/**
 * 忘记密码的请求体 (POST resetpasswords)
 */
public class ForgetParams {
}
