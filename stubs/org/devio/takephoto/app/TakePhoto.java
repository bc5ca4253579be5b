/*
 * Stand-in for the TakePhoto library's TakePhoto (org.devio.takephoto, not served by Maven
 * Central or Google): picks images from the gallery or takes a photo, through Android's own
 * intents, and answers with the image files' paths.
 */
package org.devio.takephoto.app;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import org.devio.takephoto.model.CropOptions;
import org.devio.takephoto.model.TResult;

public interface TakePhoto {

    interface TakeResultListener {
        void takeSuccess(TResult result);

        void takeFail(TResult result, String msg);

        void takeCancel();
    }

    void onCreate(Bundle savedInstanceState);

    void onSaveInstanceState(Bundle outState);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * Lets the user pick up to limit images.
     */
    void onPickMultiple(int limit);

    /**
     * Takes a photo into outPutUri, then crops it to the options' aspect ratio.
     */
    void onPickFromCaptureWithCrop(Uri outPutUri, CropOptions options);
}
