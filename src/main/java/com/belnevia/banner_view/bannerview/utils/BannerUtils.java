/*
 * Converts dp to pixels at the system density; adding 0.5 before truncating rounds to nearest.
 */
package com.belnevia.banner_view.bannerview.utils;

import android.content.res.Resources;

public class BannerUtils {

    /**
     * dp to pixels at the screen's density.
     */
    public static int dp2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
