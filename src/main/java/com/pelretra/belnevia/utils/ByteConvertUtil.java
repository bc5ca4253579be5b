/*
 * Converts big-endian byte pairs into unsigned integer values, with no sign extension.
 */
package com.pelretra.belnevia.utils;

/**
 * 字节转换
 */
public class ByteConvertUtil {

    /**
     * 两个字节（高位在前）转无符号 short，例如 {0x01, 0x02} → 258
     */
    public static int bytesToUshort(byte[] bytes) {
        return ((bytes[0] & 0xff) << 8) | (bytes[1] & 0xff);
    }
}
