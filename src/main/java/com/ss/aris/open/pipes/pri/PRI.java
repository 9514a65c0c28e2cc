/*
 * Builds and parses pipe addresses. toString writes the scheme, the id and the encoded executable,
 * then the parameters in the order they were added. parse splits the text after "://" on '&' and
 * decodes each key and value. Because of this, a value holding '&' or '=' comes back whole.
 */
package com.ss.aris.open.pipes.pri;

import android.net.Uri;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The address of a pipe, written as "scheme://id=2&exe=...&key=value" with each value encoded:
 * the base pipe's id, the item's executable and any parameters.
 */
public class PRI {

    private final String scheme;
    /**
     * -1 means no id. parse gives null for a PRI whose id stays negative.
     */
    private int id = -1;
    private String executable = "";
    private final Map<String, String> parameters = new LinkedHashMap<>();

    public PRI(String scheme) {
        this.scheme = scheme;
    }

    public PRI addId(int id) {
        this.id = id;
        return this;
    }

    public PRI addExecutable(String executable) {
        this.executable = executable;
        return this;
    }

    public PRI addParameter(String key, String value) {
        parameters.put(key, value);
        return this;
    }

    public int getId() {
        return id;
    }

    public String getExecutable() {
        return executable;
    }

    @Override
    public String toString() {
        StringBuilder s = new StringBuilder(scheme).append("://id=").append(id)
                .append("&exe=").append(Uri.encode(executable));
        for (Map.Entry<String, String> p : parameters.entrySet()) {
            s.append('&').append(Uri.encode(p.getKey())).append('=').append(Uri.encode(p.getValue()));
        }
        return s.toString();
    }

    /** The PRI written in the string, or null when it is not one (no scheme or no numeric id). */
    public static PRI parse(String string) {
        int start = string == null ? -1 : string.indexOf("://");
        // A start of -1 means there is no "://". A start of 0 means an empty scheme. Both give
        // null.
        if (start <= 0) return null;
        PRI pri = new PRI(string.substring(0, start));
        for (String part : string.substring(start + 3).split("&")) {
            int eq = part.indexOf('=');
            // A part with no '=' is skipped.
            if (eq < 0) continue;
            String key = Uri.decode(part.substring(0, eq));
            String value = Uri.decode(part.substring(eq + 1));
            if (key.equals("id")) {
                try {
                    pri.id = Integer.parseInt(value);
                } catch (NumberFormatException e) {
                    return null;
                }
            } else if (key.equals("exe")) {
                pri.executable = value;
            } else {
                // A repeated key keeps the last value.
                pri.parameters.put(key, value);
            }
        }
        return pri.id < 0 ? null : pri;
    }
}
