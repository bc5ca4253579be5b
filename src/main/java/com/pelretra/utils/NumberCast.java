/*
 * Spells a non-negative integer in Chinese numerals, working digit by digit from the most
 * significant with a place unit after each nonzero digit.
 */
package com.pelretra.utils;

/**
 * 阿拉伯数字转中文数字
 */
public class NumberCast {

    private static final String[] DIGITS = {"零", "一", "二", "三", "四", "五", "六", "七", "八", "九"};
    /**
     * UNITS covers only four places, so input must stay within 0-9999.
     */
    private static final String[] UNITS = {"", "十", "百", "千"};

    /**
     * 0-9999，例如 12 → 十二，105 → 一百零五
     */
    public static String execute(int number) {
        if (number == 0) {
            return DIGITS[0];
        }
        StringBuilder sb = new StringBuilder();
        String s = String.valueOf(number);
        // A run of zeros is remembered and written as one 零 only before a later nonzero digit, so
        // trailing zeros vanish: 1005 gives 一千零五, 1200 gives 一千二百.
        boolean zero = false;
        for (int i = 0; i < s.length(); i++) {
            int d = s.charAt(i) - '0';
            int unit = s.length() - 1 - i;
            if (d == 0) {
                zero = true;
                continue;
            }
            if (zero) {
                sb.append(DIGITS[0]);
                zero = false;
            }
            //十几 读作 十X
            if (!(d == 1 && unit == 1 && i == 0)) {
                sb.append(DIGITS[d]);
            }
            sb.append(UNITS[unit]);
        }
        return sb.toString();
    }
}
