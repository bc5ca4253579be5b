/*
 * Parses a 4-byte reply body into its result byte, operation byte and a 16-entry list of function
 * bits. It reads nothing beyond the first four bytes.
 */
package com.pelretra.btlib.bean.btresult;

import java.util.ArrayList;
import java.util.List;

/**
 * 0x57 reply body: [result][operate][function bits 2]. Result 1 is success; operate echoes the
 * 0x67 request (0 query, 1 set). The bit list reads the two bytes from the highest bit down, as
 * the screens write them: index 3 always open, 8 face, 9 fingerprint or anti-pry.
 */
public class NBFunctionResult {

    private int result;
    private int operate;
    /**
     * Stays empty when the body is too short; otherwise it always has 16 entries of 0 or 1.
     */
    private List<Integer> bitArray = new ArrayList<>();

    public NBFunctionResult(byte[] bodyData) {
        // A null or short body leaves result and operate at 0, which is not the success value 1.
        if (bodyData == null || bodyData.length < 4) return;
        result = bodyData[0] & 0xff;
        operate = bodyData[1] & 0xff;
        // Example: bytes 0x80 0x01 give index 0 as 1 (the top bit of the first byte) and index 15
        // as 1 (the lowest bit of the second byte).
        int bits = ((bodyData[2] & 0xff) << 8) | (bodyData[3] & 0xff);
        for (int i = 15; i >= 0; i--) {
            bitArray.add((bits >> i) & 1);
        }
    }

    public int getResult() {
        return result;
    }

    public int getOperate() {
        return operate;
    }

    public List<Integer> getBitArray() {
        return bitArray;
    }
}
