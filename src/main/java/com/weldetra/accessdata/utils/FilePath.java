package com.weldetra.accessdata.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Turns a media Uri back into the file path it stands for.
 */
public class FilePath {

    /** A file Uri gives its path; a content Uri gives the media store's DATA column of its row. */
    public static String getPath(Context context, Uri uri) {
        // The scheme is compared ignoring case. Any other scheme goes to the content resolver.
        if ("file".equalsIgnoreCase(uri.getScheme()))
            return uri.getPath();
        // Stays null when the provider returns no cursor or no row.
        String path = null;
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst())
                path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
            cursor.close();
        }
        return path;
    }
}
