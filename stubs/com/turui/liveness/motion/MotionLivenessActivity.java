/*
 * Stand-in for the TR motion-liveness SDK's screen (com.turui.liveness.motion, not served by any
 * registry). The liveness engine is not rebuilt: this screen hands on to the system camera for
 * one photo of the face (no liveness check is made) and leaves it as a .jpeg file in RESULT_PATH,
 * replacing the previous one; it answers RESULT_OK, or RESULT_CANCELED when no photo was taken.
 */
package com.turui.liveness.motion;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class MotionLivenessActivity extends Activity {

    /** The directory, ending in '/', that holds the face image of the last check. */
    public static String RESULT_PATH = new File(Environment.getExternalStorageDirectory(), "liveness").getAbsolutePath() + "/";

    private static final int REQUEST_CAPTURE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            try {
                startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAPTURE);
            } catch (ActivityNotFoundException e) {
                setResult(RESULT_CANCELED);
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Bitmap photo = resultCode == RESULT_OK && data != null ? (Bitmap) data.getParcelableExtra("data") : null;
        setResult(photo != null && save(photo) ? RESULT_OK : RESULT_CANCELED);
        finish();
    }

    private static boolean save(Bitmap photo) {
        File dir = new File(RESULT_PATH);
        if (!dir.exists() && !dir.mkdirs()) {
            return false;
        }
        File[] old = dir.listFiles();
        if (old != null) {
            for (File file : old) {
                if (file.getName().endsWith(".jpeg")) {
                    file.delete();
                }
            }
        }
        try (FileOutputStream out = new FileOutputStream(new File(dir, "face_" + System.currentTimeMillis() + ".jpeg"))) {
            return photo.compress(Bitmap.CompressFormat.JPEG, 95, out);
        } catch (IOException e) {
            return false;
        }
    }
}
