/*
 * Holds what was read from a door lock: the raw card id bytes and, for an ID card, the name and
 * the number. The byte array is stored and returned by reference, so a change made through either
 * side shows up in both.
 */
package com.pelretra.belnevia.bean.result;

/**
 * 从门锁读到的卡号，身份证还有姓名和号码
 */
public class ParsedIDCardResult {
    private byte[] cardid;
    private String name;
    private String idNum;

    public byte[] getCardid() {
        return cardid;
    }

    public void setCardid(byte[] cardid) {
        this.cardid = cardid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIdNum() {
        return idNum;
    }

    public void setIdNum(String idNum) {
        this.idNum = idNum;
    }
}
