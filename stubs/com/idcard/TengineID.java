/*
 * Stand-in for the TR ID-card OCR engine's TengineID (com.idcard, not served by any registry).
 */
package com.idcard;

public enum TengineID {
    /** Second-generation ID card. */
    TIDCARD2
}
