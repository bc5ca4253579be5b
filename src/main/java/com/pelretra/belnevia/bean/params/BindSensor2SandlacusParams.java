package com.pelretra.belnevia.bean.params;

/**
 * 开放平台绑定/解绑传感器的请求体
 */
public class BindSensor2SandlacusParams {
}
