/*
 * Stand-in for the TR ID-card OCR engine's CardInfo (com.idcard, not served by any registry): the
 * result of one scan. The unlicensed engine recognises nothing, so a CardInfo only carries the
 * error that stopped the scan.
 */
package com.idcard;

import java.io.Serializable;

public class CardInfo implements Serializable {

    private final String error;

    public CardInfo(String error) {
        this.error = error;
    }

    public String GetError() {
        return error;
    }

    /**
     * A recognised field; none is ever recognised here.
     */
    public String getFieldString(TFieldID field) {
        return null;
    }
}
