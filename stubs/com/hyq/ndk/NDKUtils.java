package com.hyq.ndk;

/**
 * Stand-in for the native NDKUtils library (its JNI .so is not in the tree): the transform of a
 * frame's instruct and body that BlueDataUtils.generateCode and PeripheralDataUtils.generateCode
 * write out, keyed by the frame's random byte, and its inverse.
 */
public class NDKUtils {
    private static final NDKUtils instance = new NDKUtils();

    public static NDKUtils getInstance() {
        return instance;
    }

    public byte[] bluetoothEncrypt(byte[] command, byte key) {
        byte[] out = command.clone();
        for (int i = 0, len = out.length; i < len; i++) {
            out[i] -= (len - i) ^ key;
            out[i] ^= i ^ key;
        }
        return out;
    }

    public byte[] bluetoothDecode(byte[] data, byte key) {
        byte[] out = data.clone();
        for (int i = 0, len = out.length; i < len; i++) {
            out[i] ^= i ^ key;
            out[i] += (len - i) ^ key;
        }
        return out;
    }
}
