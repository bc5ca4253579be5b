/*
 * Validates user input: mainland phone numbers by regular expression, and whether text holds any
 * character from a set of emoji-related Unicode ranges.
 */
package com.pelretra.utils;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * 输入校验
 */
public class MatcherUtil {

    //大陆手机号：1 开头，第二位 3-9，共 11 位
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

    public static boolean matcherPhoneNumber(String phone) {
        // matches() requires the whole string, so spaces or a leading country code fail.
        return !TextUtils.isEmpty(phone) && PHONE.matcher(phone).matches();
    }

    /**
     * 是否含有表情符号
     */
    public static boolean isEmoji(String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        // Stepping by code point keeps surrogate pairs together; most emoji lie above U+FFFF and
        // take two chars.
        for (int i = 0; i < text.length(); ) {
            int cp = text.codePointAt(i);
            if (isEmojiCodePoint(cp)) {
                return true;
            }
            i += Character.charCount(cp);
        }
        return false;
    }

    private static boolean isEmojiCodePoint(int cp) {
        // The ranges are broad, so other symbols inside them also count as emoji here.
        return (cp >= 0x1F000 && cp <= 0x1FAFF) //表情、符号、国旗等
                || (cp >= 0x2600 && cp <= 0x27BF) //杂项符号、装饰符号
                || (cp >= 0x2B00 && cp <= 0x2BFF) //箭头、星形
                || (cp >= 0xFE00 && cp <= 0xFE0F) //变体选择符
                || cp == 0x200D || cp == 0x20E3 //连接符、键帽
                || cp == 0x00A9 || cp == 0x00AE || cp == 0x2122 || cp == 0x3030 || cp == 0x303D;
    }
}
