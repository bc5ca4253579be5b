/*
 * Stand-in for the TR ID-card OCR engine's TFieldID (com.idcard, not served by any registry):
 * the fields of an ID card.
 */
package com.idcard;

public enum TFieldID {
    NAME, SEX, FOLK, ADDRESS, NUM, BIRTHDAY, ISSUE, PERIOD
}
