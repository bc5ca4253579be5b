package com.pelretra.belnevia.bean.result;

/**
 * 开放平台绑定结果
 */
public class BindSensorResult {
}
