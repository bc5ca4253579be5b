package com.pelretra.belnevia.bean.result;

/**
 * 密钥数据
 */
public class KeyDataResult {
}
