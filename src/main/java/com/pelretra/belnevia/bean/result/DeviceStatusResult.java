package com.pelretra.belnevia.bean.result;

/**
 * 开放平台设备状态
 */
public class DeviceStatusResult {
}
