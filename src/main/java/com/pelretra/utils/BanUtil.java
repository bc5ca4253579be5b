/*
 * Checks text against the ban_words string array, counting any entry found as a case-insensitive
 * substring.
 */
package com.pelretra.utils;

import android.content.Context;
import android.text.TextUtils;

import com.pelretra.belnevia.R;

/**
 * 违禁词过滤，词表为资源 ban_words
 */
public class BanUtil {

    /**
     * 文本中含有违禁词返回 true（不分大小写）
     */
    public static boolean isBan(Context context, String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        // Lowercasing uses the default locale, and matching is by substring, so a banned word
        // inside a longer word also counts.
        String lower = text.toLowerCase();
        for (String word : context.getResources().getStringArray(R.array.ban_words)) {
            if (!TextUtils.isEmpty(word) && lower.contains(word.toLowerCase())) {
                return true;
            }
        }
        return false;
    }
}
