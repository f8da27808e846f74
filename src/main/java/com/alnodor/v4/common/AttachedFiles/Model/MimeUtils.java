package com.alnodor.v4.common.AttachedFiles.Model;

import android.webkit.MimeTypeMap;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * MIME types of attached files, from the extension of their name (or URL / path). The platform's
 * table is asked first, then a table of the types the app attaches; an unknown or missing
 * extension gives "application/octet-stream".
 */
public class MimeUtils {

    public static final String DEFAULT_MIME_TYPE = "application/octet-stream";

    private static final Map<String, String> TYPES = new HashMap<>();

    static {
        TYPES.put("jpg", "image/jpeg");
        TYPES.put("jpeg", "image/jpeg");
        TYPES.put("png", "image/png");
        TYPES.put("gif", "image/gif");
        TYPES.put("bmp", "image/bmp");
        TYPES.put("webp", "image/webp");
        TYPES.put("pdf", "application/pdf");
        TYPES.put("doc", "application/msword");
        TYPES.put("docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document");
        TYPES.put("xls", "application/vnd.ms-excel");
        TYPES.put("xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
        TYPES.put("ppt", "application/vnd.ms-powerpoint");
        TYPES.put("pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation");
        TYPES.put("txt", "text/plain");
        TYPES.put("csv", "text/csv");
        TYPES.put("html", "text/html");
        TYPES.put("htm", "text/html");
        TYPES.put("xml", "text/xml");
        TYPES.put("rtf", "application/rtf");
        TYPES.put("zip", "application/zip");
        TYPES.put("mp3", "audio/mpeg");
        TYPES.put("wav", "audio/wav");
        TYPES.put("pcm", "audio/pcm");
        TYPES.put("3gp", "audio/3gpp");
        TYPES.put("m4a", "audio/mp4");
        TYPES.put("aac", "audio/aac");
        TYPES.put("amr", "audio/amr");
        TYPES.put("ogg", "audio/ogg");
        TYPES.put("mp4", "video/mp4");
        TYPES.put("mov", "video/quicktime");
    }

    /**
     * The extension of a file name, URL or path in lower case ("" when there is none); a query or
     * fragment of a URL is ignored.
     */
    public static String getExtension(String name) {
        if (name == null) {
            return "";
        }
        String path = name;
        int cut = path.indexOf('?');
        if (cut >= 0) {
            path = path.substring(0, cut);
        }
        cut = path.indexOf('#');
        if (cut >= 0) {
            path = path.substring(0, cut);
        }
        int slash = path.lastIndexOf('/');
        if (slash >= 0) {
            path = path.substring(slash + 1);
        }
        int dot = path.lastIndexOf('.');
        if (dot < 0 || dot == path.length() - 1) {
            return "";
        }
        return path.substring(dot + 1).toLowerCase(Locale.ENGLISH);
    }

    /** MIME type for a file name, URL or path, e.g. "photo.JPG" gives "image/jpeg". */
    public static String getMimeType(String fileName) {
        String extension = getExtension(fileName);
        if (extension.isEmpty()) {
            return DEFAULT_MIME_TYPE;
        }
        String type = null;
        try {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        } catch (Exception ignored) {
            // no platform table
        }
        if (type == null) {
            type = TYPES.get(extension);
        }
        return type != null ? type : DEFAULT_MIME_TYPE;
    }

}
