/*
 * Resolves an Android Uri to a file path. On API 19 and up, a document Uri from the external
 * storage, downloads or media provider is decoded from its document id. Any other content Uri is
 * queried for the MediaStore DATA column through getDataColumn, and a file Uri gives its own path.
 * Every case it cannot resolve returns null.
 */
package com.briradex.android;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * Turns a picked image's Uri into a file path.
 */
public class ImageFilePath {

    private static final String EXTERNAL_STORAGE_AUTHORITY = "com.android.externalstorage.documents";
    private static final String DOWNLOADS_AUTHORITY = "com.android.providers.downloads.documents";
    private static final String MEDIA_AUTHORITY = "com.android.providers.media.documents";

    /**
     * @return the file path of a file:// Uri, of a content:// Uri (its MediaStore DATA column), or of a
     *         document Uri of the external storage, downloads or media providers; null when there is none
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }

        // The version check comes first because DocumentsContract exists only from API 19. A
        // document Uri of any other authority returns null without reaching the content-scheme
        // query below.
        if (Build.VERSION.SDK_INT >= 19 && DocumentsContract.isDocumentUri(context, uri)) {
            String documentId = DocumentsContract.getDocumentId(uri);
            String authority = uri.getAuthority();

            if (EXTERNAL_STORAGE_AUTHORITY.equals(authority)) {
                // "primary:relative/path"
                String[] split = documentId.split(":", 2);
                // Only the primary volume is mapped, so "primary:DCIM/a.jpg" becomes the external
                // storage directory plus "/DCIM/a.jpg". The split limit of 2 keeps any later
                // colons inside the relative path.
                if (split.length == 2 && "primary".equalsIgnoreCase(split[0])) {
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
                return null;
            }

            if (DOWNLOADS_AUTHORITY.equals(authority)) {
                // "raw:/absolute/path" or a numeric download id
                if (documentId.startsWith("raw:")) {
                    // Drops the four characters of "raw:", so "raw:/sdcard/Download/x.png" returns
                    // "/sdcard/Download/x.png".
                    return documentId.substring(4);
                }
                try {
                    // A numeric id is appended to the public downloads Uri and queried for DATA.
                    // An id that does not parse as a long returns null through the catch.
                    Uri contentUri = ContentUris.withAppendedId(
                            Uri.parse("content://downloads/public_downloads"), Long.parseLong(documentId));
                    return getDataColumn(context, contentUri, null, null);
                } catch (NumberFormatException e) {
                    return null;
                }
            }

            if (MEDIA_AUTHORITY.equals(authority)) {
                // "image:123", "video:123" or "audio:123"
                String[] split = documentId.split(":", 2);
                if (split.length != 2) {
                    return null;
                }
                Uri contentUri;
                // The part before the colon picks the MediaStore table, and the part after it is
                // bound as the _ID argument. For example, "image:123" queries the images table for
                // _ID=123.
                if ("image".equals(split[0])) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(split[0])) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(split[0])) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                } else {
                    return null;
                }
                return getDataColumn(context, contentUri, MediaStore.MediaColumns._ID + "=?", new String[]{split[1]});
            }

            return null;
        }

        if ("content".equalsIgnoreCase(uri.getScheme())) {
            return getDataColumn(context, uri, null, null);
        }

        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }

        return null;
    }

    /**
     * @return the DATA column of the first row the query answers, or null
     */
    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        String[] projection = {MediaStore.MediaColumns.DATA};
        Cursor cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
        if (cursor == null) {
            return null;
        }
        try {
            if (cursor.moveToFirst()) {
                // Only the first row is read. getColumnIndexOrThrow throws if the answer lacks a
                // DATA column, and the finally block still closes the cursor.
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
            }
            return null;
        } finally {
            cursor.close();
        }
    }
}
