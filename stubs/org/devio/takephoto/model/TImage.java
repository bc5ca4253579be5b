/*
 * Stand-in for the TakePhoto library's TImage (org.devio.takephoto, not served by Maven Central or
 * Google): one picked or taken image.
 */
package org.devio.takephoto.model;

public class TImage {

    private final String originalPath;

    private TImage(String originalPath) {
        this.originalPath = originalPath;
    }

    public static TImage of(String originalPath) {
        return new TImage(originalPath);
    }

    public String getOriginalPath() {
        return originalPath;
    }
}
