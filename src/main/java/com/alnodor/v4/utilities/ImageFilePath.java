/*
 * Turns a URI returned by a picker into a file system path by branching on the URI's kind.
 * Document URIs are split by provider authority, and their document id is parsed and, for
 * downloads and media, looked up through getDataColumn. Other content URIs are queried directly,
 * and file URIs give their own path. The authority checks at the end choose the branch, and
 * getDataColumn is the one place that queries a content resolver and closes the cursor. Failures
 * end in null rather than a thrown exception.
 */
package com.alnodor.v4.utilities;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * Resolves a picked content or file URI to a file system path, when the provider exposes one.
 */
public class ImageFilePath {

    /**
     * The file path behind uri, or null when none can be found: document URIs of the external
     * storage, downloads and media providers, plain content URIs with a "_data" column, and file
     * URIs.
     */
    public static String getPath(final Context context, final Uri uri) {
        // Null inputs return null before any provider is touched.
        if (context == null || uri == null) {
            return null;
        }
        try {
            // Document URIs exist only from KitKat on, so the version check keeps isDocumentUri
            // from being called on older systems.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, uri)) {
                String documentId = DocumentsContract.getDocumentId(uri);
                if (isExternalStorageDocument(uri)) {
                    // Example: the id "primary:DCIM/a.jpg" splits into "primary" and "DCIM/a.jpg",
                    // giving the external storage directory plus "/DCIM/a.jpg". Ids for other
                    // volumes fall through to null.
                    String[] split = documentId.split(":");
                    if (split.length > 1 && "primary".equalsIgnoreCase(split[0])) {
                        return Environment.getExternalStorageDirectory() + "/" + split[1];
                    }
                } else if (isDownloadsDocument(uri)) {
                    // An id such as "raw:/storage/x.pdf" already holds the path, and substring(4)
                    // drops the four-character "raw:" prefix.
                    if (documentId.startsWith("raw:")) {
                        return documentId.substring(4);
                    }
                    try {
                        Uri contentUri = ContentUris.withAppendedId(
                                Uri.parse("content://downloads/public_downloads"), Long.parseLong(documentId));
                        String path = getDataColumn(context, contentUri, null, null);
                        if (path != null) {
                            return path;
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    return getDataColumn(context, uri, null, null);
                } else if (isMediaDocument(uri)) {
                    // Example: "image:17" selects the images table and queries "_id=?" with "17".
                    // Types other than image, video and audio use the general files table.
                    String[] split = documentId.split(":");
                    String type = split[0];
                    Uri contentUri = null;
                    if ("image".equals(type)) {
                        contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    } else if ("video".equals(type)) {
                        contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                    } else if ("audio".equals(type)) {
                        contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                    } else {
                        contentUri = MediaStore.Files.getContentUri("external");
                    }
                    // An id without a colon carries no row id, so this branch returns null.
                    if (split.length > 1) {
                        return getDataColumn(context, contentUri, "_id=?", new String[]{split[1]});
                    }
                }
                return null;
            }
            if ("content".equalsIgnoreCase(uri.getScheme())) {
                if (isGooglePhotosUri(uri)) {
                    // For this authority the last path segment is returned as the path, with no
                    // query.
                    return uri.getLastPathSegment();
                }
                return getDataColumn(context, uri, null, null);
            }
            if ("file".equalsIgnoreCase(uri.getScheme())) {
                return uri.getPath();
            }
        } catch (Exception e) {
            // Exceptions from parsing or provider calls are printed and turned into null.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The "_data" column of the first row the query returns, or null.
     */
    public static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        final String column = MediaStore.MediaColumns.DATA;
        Cursor cursor = null;
        try {
            // The projection asks only for the "_data" column, and only the first returned row is
            // read.
            cursor = context.getContentResolver().query(uri, new String[]{column}, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(column);
                // getColumnIndex gives -1 when the provider omits the column, which yields null.
                if (index >= 0) {
                    return cursor.getString(index);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The finally block closes the cursor on every path, including the early return.
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    public static boolean isExternalStorageDocument(Uri uri) {
        // Each authority test is an exact, case-sensitive match, and a null authority gives false.
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    public static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    public static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    public static boolean isGooglePhotosUri(Uri uri) {
        return "com.google.android.apps.photos.content".equals(uri.getAuthority());
    }
}
