/*
 * Stand-in for the TR ID-card OCR engine's TParam (com.idcard, not served by any registry).
 */
package com.idcard;

public enum TParam {
    T_SET_PER_CALL_ACCOUNT,
    T_SET_PER_CALL_PASSWORD
}
