/*
 * Stand-in for the TR ID-card OCR engine (com.idcard, a licensed SDK that no registry serves).
 * The real engine runs only under its time key, a licence check that stays in force: this
 * stand-in holds no key and makes none, so start-up always answers TR_TIME_OUT (the screens show
 * "引擎过期") and nothing is ever recognised.
 */
package com.idcard;

import android.content.Context;

import java.io.Serializable;

public class TRECAPIImpl implements Serializable {

    /**
     * The time key built into the engine; this stand-in has none.
     */
    public String TR_GetEngineTimeKey() {
        return "";
    }

    /**
     * Starts the engine under the time key; without a valid key the engine counts as expired.
     */
    public TStatus TR_StartUP(Context context, String timeKey) {
        return TStatus.TR_TIME_OUT;
    }

    /**
     * Sets an engine parameter; the engine never started, so this fails.
     */
    public TStatus TR_SetParamString(TParam param, String value) {
        return TStatus.TR_FAIL;
    }

    /**
     * Recognises the card in a photo file; the engine never started, so nothing is recognised.
     */
    public CardInfo TR_RecognizeImage(String imagePath) {
        return new CardInfo("引擎未启动");
    }
}
