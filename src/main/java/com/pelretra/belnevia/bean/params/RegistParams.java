package com.pelretra.belnevia.bean.params;

/**
 * 注册的请求体 (POST v2/users)
 */
public class RegistParams {
}
