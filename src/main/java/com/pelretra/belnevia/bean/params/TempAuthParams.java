package com.pelretra.belnevia.bean.params;

/**
 * 临时授权的请求体 (POST tempauth)
 */
public class TempAuthParams {
}
