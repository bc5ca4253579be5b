package com.pelretra.belnevia.bean.result;

/**
 * 开放平台设备参数
 */
public class SensorSilentResult {
}
