/*
 * Stand-in for the AMap search SDK's ServiceSettings (not served by any registry). The privacy
 * consent it records matters only to the real SDK's servers, which this stand-in does not call.
 */
package com.amap.api.services.core;

import android.content.Context;

public class ServiceSettings {

    public static void updatePrivacyShow(Context context, boolean isContains, boolean isShow) {
    }

    public static void updatePrivacyAgree(Context context, boolean isAgree) {
    }
}
