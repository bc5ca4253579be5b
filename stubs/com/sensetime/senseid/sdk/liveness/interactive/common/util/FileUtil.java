/*
 * Stand-in for the SenseID liveness SDK's FileUtil (com.sensetime.senseid, not served by any
 * registry).
 */
package com.sensetime.senseid.sdk.liveness.interactive.common.util;

import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtil {

    /**
     * Writes the bytes to the file, replacing it; false when it can't be written.
     */
    public static boolean saveDataToFile(byte[] data, String path) {
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(data);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
