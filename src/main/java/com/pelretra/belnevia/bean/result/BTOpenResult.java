package com.pelretra.belnevia.bean.result;

/**
 * 蓝牙开门指令 (coperate)
 */
public class BTOpenResult {
}
