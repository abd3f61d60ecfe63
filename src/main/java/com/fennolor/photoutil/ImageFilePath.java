package com.fennolor.photoutil;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * File path of a picked or captured image.
 */
public class ImageFilePath {

    /**
     * A file: URI gives its path, a content: URI the _data column of its row; anything else, or a
     * row without that column, gives null.
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // The scheme is compared ignoring case; a URI without a scheme matches neither branch and
        // gives null.
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            return getDataColumn(context, uri);
        }
        return null;
    }

    private static String getDataColumn(Context context, Uri uri) {
        Cursor cursor = null;
        String[] projection = {"_data"};
        try {
            cursor = context.getContentResolver().query(uri, projection, null, null, null);
            // A null cursor or an empty result gives null; only the first row is read.
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex("_data");
                if (index >= 0) {
                    return cursor.getString(index);
                }
            }
        } finally {
            // Closed on every path, including the return of the value from inside the try.
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
