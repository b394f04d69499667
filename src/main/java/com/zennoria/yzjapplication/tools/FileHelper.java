/*
 * Helpers for the app's picture files: a fresh path for the camera, a downscaled JPEG copy of any
 * picture, and a writer that saves a bitmap into the cache. File names carry the current time in
 * milliseconds.
 */
package com.zennoria.yzjapplication.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Picture files of the app: camera photos in files/photos (shared through the FileProvider), copies in the cache. */
public class FileHelper {
    private static final int MAX_SIDE = 1280;

    /** The path of a new photo file for the camera to write. */
    public static String createPhotoPath(Context context) {
        File dir = new File(context.getFilesDir(), "photos");
        // Creates the folder when it is missing and leaves it alone when it exists.
        dir.mkdirs();
        return new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg").getPath();
    }

    /** A JPEG copy of the picture at path, at most MAX_SIDE pixels a side; path itself when it can't be read. */
    public static String prepareImagePath(String path, Context context) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth and outHeight without loading any pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        // inSampleSize doubles until the longer side fits. Example: for 4000x3000, 4000/1 and
        // 4000/2 = 2000 are too big and 4000/4 = 1000 fits, so it decodes at 1000x750. An
        // unreadable file leaves the sizes at -1, so the loop stops at 1.
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        // A second decode that fails returns null, and then the original path is handed back
        // unchanged.
        String copy = bitmap == null ? null : saveJpeg(bitmap, context, "scaled_");
        return copy == null ? path : copy;
    }

    /** Saves bitmap as a JPEG in the cache; its path, or null when it can't be written. */
    public static String saveJpeg(Bitmap bitmap, Context context, String prefix) {
        File file = new File(context.getCacheDir(), prefix + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality is 90. try-with-resources closes the stream before the path is returned.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file.getPath();
        } catch (IOException e) {
            return null;
        }
    }
}
