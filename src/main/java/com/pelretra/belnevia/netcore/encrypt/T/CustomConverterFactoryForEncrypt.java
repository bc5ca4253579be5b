/*
 * Runs the same decrypt-and-reshape conversion as CustomConverterFactory and differs only in the
 * key and iv it passes up. The private constructor leaves create as the only way to build one.
 */
package com.pelretra.belnevia.netcore.encrypt.T;

import com.pelretra.belnevia.netcore.encrypt.B.CustomConverterFactory;

/**
 * 加密服务的数据转换：与主服务相同，使用加密服务的密钥
 */
public class CustomConverterFactoryForEncrypt extends CustomConverterFactory {

    private CustomConverterFactoryForEncrypt() {
        super("AES_KEY_PLACEHOLDER", "AES_IV_PLACEHOLDER");
    }

    public static CustomConverterFactoryForEncrypt create() {
        return new CustomConverterFactoryForEncrypt();
    }
}
