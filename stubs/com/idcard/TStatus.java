/*
 * Stand-in for the TR ID-card OCR engine's TStatus (com.idcard, not served by any registry).
 */
package com.idcard;

public enum TStatus {
    /** The engine's time key has expired, or there is none. */
    TR_TIME_OUT,
    TR_FAIL
}
