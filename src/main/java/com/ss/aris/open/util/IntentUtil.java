package com.ss.aris.open.util;

import android.webkit.MimeTypeMap;

import java.util.Locale;

public class IntentUtil {

    /** The MIME type of a file by its extension, or the wildcard type when it is unknown. */
    public static String getMIMEType(String name) {
        String type = null;
        int dot = name == null ? -1 : name.lastIndexOf('.');
        if (dot >= 0) {
            // Only the text after the last dot is looked up, lower-cased in the root locale, so
            // "a.tar.GZ" looks up "gz".
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase(Locale.ROOT));
        }
        return type != null ? type : "*/*";
    }
}
