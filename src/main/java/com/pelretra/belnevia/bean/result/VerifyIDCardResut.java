package com.pelretra.belnevia.bean.result;

/**
 * 身份证匹配结果
 */
public class VerifyIDCardResut {
}
