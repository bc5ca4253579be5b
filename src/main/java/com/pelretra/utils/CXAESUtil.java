/*
 * Wraps javax.crypto AES in three forms: CBC with PKCS5 padding over Base64 text, ECB with PKCS5
 * padding over raw bytes, and CBC without padding. Every method builds a new Cipher per call, logs
 * any failure and returns null, so callers must check for null.
 */
package com.pelretra.utils;

import android.util.Base64;

import com.pelretra.log.LgUtil;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES 加解密
 * 接口数据：AES/CBC/PKCS5Padding，密文为 Base64；蓝牙数据：AES/ECB/PKCS5Padding；TY 蓝牙会话密钥：AES/CBC/NoPadding
 */
public class CXAESUtil {

    private static final String TAG = "CXAESUtil";

    /**
     * 解密接口返回的 Base64 密文，失败返回 null
     */
    public static String Decrypt(String data, String key, String iv) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // Key and IV are the UTF-8 bytes of the strings, so the key must encode to 16, 24 or
            // 32 bytes and the IV to exactly 16, or init throws and null is returned.
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
            // Malformed Base64, wrong key and bad padding all throw and end in the catch block.
            byte[] plain = cipher.doFinal(Base64.decode(data, Base64.DEFAULT));
            return new String(plain, StandardCharsets.UTF_8);
        } catch (Exception e) {
            LgUtil.e(TAG, "Decrypt:" + e.getMessage());
            return null;
        }
    }

    /**
     * 加密蓝牙数据，失败返回 null
     */
    public static byte[] Encrypt(byte[] data, byte[] key) {
        return ecb(Cipher.ENCRYPT_MODE, data, key);
    }

    /**
     * 解密蓝牙数据，失败返回 null
     */
    public static byte[] newDecrypt(byte[] data, byte[] key) {
        return ecb(Cipher.DECRYPT_MODE, data, key);
    }

    /**
     * 解密 TY 锁返回的会话密钥，数据长度为 16 的倍数，失败返回 null
     */
    public static byte[] DecryptAES_CBC(byte[] data, byte[] key, byte[] iv) {
        try {
            // With no padding, input length must be a multiple of 16 and output is the same
            // length: 32 bytes in, 32 bytes out.
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            return cipher.doFinal(data);
        } catch (Exception e) {
            LgUtil.e(TAG, "DecryptAES_CBC:" + e.getMessage());
            return null;
        }
    }

    private static byte[] ecb(int mode, byte[] data, byte[] key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            // ECB takes no IV and handles each 16-byte block alone; PKCS5 padding grows encrypted
            // output to the next multiple of 16, so 20 bytes become 32 and 16 become 32.
            cipher.init(mode, new SecretKeySpec(key, "AES"));
            return cipher.doFinal(data);
        } catch (Exception e) {
            LgUtil.e(TAG, "AES:" + e.getMessage());
            return null;
        }
    }
}
