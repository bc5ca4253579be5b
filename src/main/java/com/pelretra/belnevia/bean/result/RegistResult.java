package com.pelretra.belnevia.bean.result;

/**
 * 注册结果
 */
public class RegistResult {
}
