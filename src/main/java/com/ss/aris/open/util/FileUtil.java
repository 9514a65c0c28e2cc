/*
 * Reads assets and files as UTF-8 text through one shared loop. The two readers differ only on an
 * IOException: the asset reader gives null, the file reader "".
 */
package com.ss.aris.open.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class FileUtil {

    /** The asset's text, or null when there is no such asset. */
    public static String getStringFromAssets(Context context, String name) {
        try (InputStream in = context.getAssets().open(name)) {
            return read(in);
        } catch (IOException e) {
            return null;
        }
    }

    /** The file's text, or "" when it cannot be read. */
    public static String readFile(String path) {
        try (InputStream in = new FileInputStream(path)) {
            return read(in);
        } catch (IOException e) {
            return "";
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // Reading stops when read returns -1 at the end of the stream, or 0.
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
