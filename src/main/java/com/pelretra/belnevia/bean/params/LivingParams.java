package com.pelretra.belnevia.bean.params;

/**
 * 人脸识别的请求体 (POST v2/idcard)
 */
public class LivingParams {
}
