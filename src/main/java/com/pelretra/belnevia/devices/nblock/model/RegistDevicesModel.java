package com.pelretra.belnevia.devices.nblock.model;

/**
 * 设备注册模型。ScanNBLockModel 只创建它，绑定走 BindDeviceModel。
 */
public class RegistDevicesModel {
}
