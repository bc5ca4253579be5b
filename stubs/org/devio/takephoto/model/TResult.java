/*
 * Stand-in for the TakePhoto library's TResult (org.devio.takephoto, not served by Maven Central
 * or Google): the images of one pick or photo.
 */
package org.devio.takephoto.model;

import java.util.ArrayList;

public class TResult {

    private final ArrayList<TImage> images;

    private TResult(ArrayList<TImage> images) {
        this.images = images;
    }

    public static TResult of(ArrayList<TImage> images) {
        return new TResult(images);
    }

    public ArrayList<TImage> getImages() {
        return images;
    }
}
