/*
 * Packs and unpacks the big-endian integers used in frames; each method works on fixed byte
 * positions and checks no lengths.
 */
package com.pelretra.btlib.utils;

/**
 * Big-endian conversions for the frame fields (the 2-byte length of a frame, the loop time, ...).
 */
public class ByteConvert {

    /**
     * The first two bytes as an unsigned big-endian short, e.g. 00 4b gives 75.
     */
    public static int bytesToUshort(byte[] bytes) {
        // Needs at least two bytes, otherwise it throws ArrayIndexOutOfBoundsException.
        return ((bytes[0] & 0xff) << 8) | (bytes[1] & 0xff);
    }

    /**
     * The low 16 bits, big-endian.
     */
    public static byte[] ushortToBytes(int value) {
        // Higher bits are dropped, e.g. 0x12345 gives 23 45.
        return new byte[]{(byte) (value >> 8), (byte) value};
    }

    public static byte[] shortToBytes(short value) {
        // Sign extension of the short leaves the low 16 bits unchanged, so -1 gives ff ff.
        return ushortToBytes(value);
    }

    public static byte[] shortToByte(int value) {
        return ushortToBytes(value);
    }

    public static byte[] intToBytes(int value) {
        // e.g. 258 gives 00 00 01 02.
        return new byte[]{(byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value};
    }
}
