package com.midenia.choiassociatedpress.common.net.util;

import android.webkit.MimeTypeMap;

import java.io.File;

import okhttp3.MediaType;

public class MimeTypes {

    private static final String DEFAULT_TYPE = "application/octet-stream";

    /**
     * The media type of a file to upload, from its extension; binary when the extension is unknown.
     */
    public static MediaType getMediaType(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        String type = null;
        if (dot != -1) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase());
        }
        return MediaType.parse(type == null ? DEFAULT_TYPE : type);
    }
}
