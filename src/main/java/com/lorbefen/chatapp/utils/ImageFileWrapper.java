/*
 * Holds the path of a source image and, after createResizedTempWithRotationFix runs, a smaller
 * upright JPEG copy in the cache folder. The copy is made in two stages: a power-of-two subsampled
 * decode keeps memory down, then a matrix scales to the exact limit and applies the EXIF rotation.
 * getResizedTempFile is null until that call succeeds and again after deleteResizedTemp.
 */
package com.lorbefen.chatapp.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * An image file picked or made on the device, and the resized, upright JPEG copy that is uploaded
 * in its place (in the app's cache folder until deleteResizedTemp()).
 */
public class ImageFileWrapper {

    private static final int MAX_SIZE = 1024;

    private final Context context;
    private final String filePath;
    private File resizedTempFile;

    public ImageFileWrapper(Context context, String filePath) {
        this.context = context;
        this.filePath = filePath;
    }

    public String getFilePath() {
        return filePath;
    }

    /** Writes the copy: longest side at most 1024 px, turned as the EXIF orientation says. */
    public void createResizedTempWithRotationFix() {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, bounds);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        // Doubles the sample size only while the halved side would still reach 1024, so the decode
        // stays at least that big for an exact scale later: 4000x3000 gives 2, since 4000/4 = 1000
        // is under 1024, decoding about 2000x1500.
        while (Math.max(bounds.outWidth, bounds.outHeight) / (options.inSampleSize * 2) >= MAX_SIZE) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
        if (bitmap == null) {
            Log.w("ImageFileWrapper", "Not an image: " + filePath);
            return;
        }
        try {
            // From 2000 px the factor is 1024/2000 = 0.512, giving 1024x768; min with 1 keeps
            // smaller images from being enlarged.
            float scale = Math.min(1f, (float) MAX_SIZE / Math.max(bitmap.getWidth(), bitmap.getHeight()));
            Matrix matrix = new Matrix();
            matrix.postScale(scale, scale);
            matrix.postRotate(getRotation());
            Bitmap upright = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

            resizedTempFile = File.createTempFile("resized", ".jpg", context.getCacheDir());
            FileOutputStream out = new FileOutputStream(resizedTempFile);
            try {
                upright.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            Log.w("ImageFileWrapper", "Resized copy not written", e);
            // Cleared so a failed write leaves getResizedTempFile returning null.
            resizedTempFile = null;
        }
    }

    private int getRotation() throws IOException {
        // A missing tag counts as normal, and mirrored orientations also map to 0, so only plain
        // 90, 180 and 270 degree turns are undone.
        switch (new ExifInterface(filePath).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            default:
                return 0;
        }
    }

    /** The copy made by createResizedTempWithRotationFix(), or null. */
    public File getResizedTempFile() {
        return resizedTempFile;
    }

    public void deleteResizedTemp() {
        if (resizedTempFile != null) {
            resizedTempFile.delete();
            resizedTempFile = null;
        }
    }
}
