/*
 * Holds process-wide static enclosure data: a list of new devices, a data list with a getter and
 * setter, and a single selected enclosure.
 */
package com.pelretra.belnevia.devices.bracelet;

import com.pelretra.belnevia.bean.result.EnclosureResult;

import java.util.ArrayList;

public class BraceletRcPubliceUtil {
    public static ArrayList<EnclosureResult> listNewDevice = new ArrayList<>();
   public static ArrayList<EnclosureResult> data = new ArrayList<>();
    public static EnclosureResult enclosureResult;

    public static ArrayList<EnclosureResult> getData() {
        return data;
    }

    /**
     * Stores the caller's list reference itself, so later edits by the caller show through
     * getData.
     */
    public static void setData(ArrayList<EnclosureResult> data) {
        BraceletRcPubliceUtil.data = data;
    }

    public static EnclosureResult getEnclosureResult() {
        return enclosureResult;
    }

    public static void setDeviceResult(EnclosureResult deviceResult) {
        BraceletRcPubliceUtil.enclosureResult = deviceResult;
    }
}
