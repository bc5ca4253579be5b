package com.pelretra.belnevia.bean.result;

/**
 * 开放平台登录结果
 */
public class ScanlacusLoginResult {
}
