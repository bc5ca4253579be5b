/*
 * Stand-in for the TakePhoto library's TakePhotoImpl (org.devio.takephoto, not served by Maven
 * Central or Google). It hands on to Android: the gallery pick is ACTION_GET_CONTENT (ACTION_PICK
 * where nothing answers that), the photo is MediaStore.ACTION_IMAGE_CAPTURE. Picked content is
 * copied to the cache directory so that every image is answered as a file path; a taken photo is
 * centre-cropped in place to the crop options' aspect ratio.
 */
package org.devio.takephoto.app;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import org.devio.takephoto.model.CropOptions;
import org.devio.takephoto.model.TImage;
import org.devio.takephoto.model.TResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class TakePhotoImpl implements TakePhoto {

    /** The screens hand results of this request on to onActivityResult. */
    static final int RC_PICK_MULTIPLE = 1008;
    static final int RC_PICK_FROM_CAPTURE = 1003;

    private static final String KEY_LIMIT = "takephoto_limit";
    private static final String KEY_CAPTURE_URI = "takephoto_capture_uri";
    private static final String KEY_CROP_OPTIONS = "takephoto_crop_options";

    private final Activity activity;
    private final TakeResultListener listener;
    private int limit = 1;
    private Uri captureUri;
    private CropOptions cropOptions;

    public TakePhotoImpl(Activity activity, TakeResultListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            limit = savedInstanceState.getInt(KEY_LIMIT, 1);
            captureUri = savedInstanceState.getParcelable(KEY_CAPTURE_URI);
            cropOptions = (CropOptions) savedInstanceState.getSerializable(KEY_CROP_OPTIONS);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt(KEY_LIMIT, limit);
        outState.putParcelable(KEY_CAPTURE_URI, captureUri);
        outState.putSerializable(KEY_CROP_OPTIONS, cropOptions);
    }

    /**
     * This opens the system picker, which lets the user choose any number of images, so limit only
     * caps how many of the returned items onActivityResult keeps. For example, with limit 3 and
     * five images chosen, only the first three are answered. TakePhoto's own implementation opens
     * its album screen instead, and that screen stops the user at limit.
     */
    @Override
    public void onPickMultiple(int limit) {
        this.limit = limit;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, limit > 1);
        try {
            activity.startActivityForResult(intent, RC_PICK_MULTIPLE);
        } catch (ActivityNotFoundException e) {
            start(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), RC_PICK_MULTIPLE);
        }
    }

    @Override
    public void onPickFromCaptureWithCrop(Uri outPutUri, CropOptions options) {
        captureUri = outPutUri;
        cropOptions = options;
        start(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, outPutUri), RC_PICK_FROM_CAPTURE);
    }

    private void start(Intent intent, int requestCode) {
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            listener.takeFail(TResult.of(new ArrayList<>()), "没有可用的相册或相机");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != RC_PICK_MULTIPLE && requestCode != RC_PICK_FROM_CAPTURE) {
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            listener.takeCancel();
            return;
        }
        List<Uri> uris = new ArrayList<>();
        if (requestCode == RC_PICK_FROM_CAPTURE) {
            if (captureUri != null) {
                uris.add(captureUri);
            }
        } else if (data != null) {
            ClipData clipData = data.getClipData();
            if (clipData != null) {
                for (int i = 0; i < clipData.getItemCount() && uris.size() < limit; i++) {
                    uris.add(clipData.getItemAt(i).getUri());
                }
            } else if (data.getData() != null) {
                uris.add(data.getData());
            }
        }
        ArrayList<TImage> images = new ArrayList<>();
        for (Uri uri : uris) {
            String path = toFilePath(uri);
            if (path == null) {
                listener.takeFail(TResult.of(images), "图片读取失败");
                return;
            }
            images.add(TImage.of(path));
        }
        if (images.isEmpty()) {
            listener.takeFail(TResult.of(images), "没有获取到图片");
            return;
        }
        if (requestCode == RC_PICK_FROM_CAPTURE && cropOptions != null) {
            crop(images.get(0).getOriginalPath(), cropOptions);
        }
        listener.takeSuccess(TResult.of(images));
    }

    /**
     * The path of a file URI, or of a cache copy of a content URI; null when it can't be read.
     */
    private String toFilePath(Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            File file = new File(uri.getPath());
            return file.exists() ? file.getAbsolutePath() : null;
        }
        File dir = new File(activity.getCacheDir(), "takephoto");
        File copy = new File(dir, System.currentTimeMillis() + "_" + Math.abs(uri.hashCode()) + ".jpg");
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        try (InputStream in = activity.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(copy)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException | SecurityException e) {
            return null;
        }
        return copy.getAbsolutePath();
    }

    /**
     * Cuts the middle of the image to aspectX:aspectY and writes it back as JPEG.
     */
    private static void crop(String path, CropOptions options) {
        if (options.getAspectX() <= 0 || options.getAspectY() <= 0) {
            return;
        }
        Bitmap source = BitmapFactory.decodeFile(path);
        if (source == null) {
            return;
        }
        int width = source.getWidth();
        int height = width * options.getAspectY() / options.getAspectX();
        if (height > source.getHeight()) {
            height = source.getHeight();
            width = height * options.getAspectX() / options.getAspectY();
        }
        Bitmap cropped = Bitmap.createBitmap(source, (source.getWidth() - width) / 2, (source.getHeight() - height) / 2,
                Math.max(1, width), Math.max(1, height));
        try (OutputStream out = new FileOutputStream(path)) {
            cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            // The uncropped photo stays.
        }
    }
}
