package com.weldetra.action;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Makes a smaller JPEG copy of a picked image in the app's Images folder (ChatActivity sends the
 * copy's file name with the image).
 */
public class CompressImage {
    private static final int MAX_SIDE = 1024;

    private final Context context;

    public CompressImage(Context context) {
        this.context = context;
    }

    /** Returns the path of the copy, or the given path when the image cannot be read or written. */
    public String compressImage(String imagePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode reads only the size; no pixels are loaded.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        int sample = 1;
        // Doubles the sample while half the current size still leaves a side of at least 1024.
        // Example: 4000×3000 stops at sample 2 (2000×1500). An unreadable file reports −1 sizes
        // and keeps sample 1.
        while (options.outWidth / (sample * 2) >= MAX_SIDE || options.outHeight / (sample * 2) >= MAX_SIDE) {
            sample *= 2;
        }
        // Fresh options, so this decode loads pixels.
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
        if (bitmap == null) {
            return imagePath;
        }
        // The copy keeps the source's file name, so an earlier copy of the same name is
        // overwritten.
        File copy = new File(Webservice.createFolders(context, "i"), new File(imagePath).getName());
        // When the source already lies in that folder, it is returned instead of being written
        // over.
        if (copy.getAbsolutePath().equals(new File(imagePath).getAbsolutePath())) {
            return imagePath;
        }
        try (FileOutputStream out = new FileOutputStream(copy)) {
            // Always JPEG at quality 80, whatever the source format or name.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } catch (IOException e) {
            return imagePath;
        }
        return copy.getAbsolutePath();
    }
}
