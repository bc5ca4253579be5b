package com.pelretra.belnevia.bean.result;

/**
 * 公钥检查结果
 */
public class CheckPublicKeyResult {
}
