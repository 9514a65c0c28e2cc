/*
 * Stand-in for Firebase Remote Config: no server is reached. It serves the defaults the app gives
 * it (an XML resource of <entry><key/><value/></entry> pairs); fetchAndActivate activates over
 * them only what a test's own call published. A key without a value reads as "", false or 0, as in
 * the real service.
 */
package com.google.firebase.remoteconfig;

import android.content.res.XmlResourceParser;

import com.google.firebase.FirebaseApp;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {

    private static FirebaseRemoteConfig instance;
    private final Map<String, String> values = new HashMap<>();
    private final Map<String, String> activated = new HashMap<>();

    /** The values the console publishes: none, unless a test's own call puts some. */
    public static final Map<String, String> published = new HashMap<>();

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    public void setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
    }

    public void setDefaultsAsync(int resourceId) {
        Map<String, String> defaults = new HashMap<>();
        try (XmlResourceParser parser = FirebaseApp.getContext().getResources().getXml(resourceId)) {
            String key = null;
            String tag = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                } else if (event == XmlPullParser.TEXT && "key".equals(tag)) {
                    key = parser.getText().trim();
                } else if (event == XmlPullParser.TEXT && "value".equals(tag) && key != null) {
                    defaults.put(key, parser.getText().trim());
                    key = null;
                } else if (event == XmlPullParser.END_TAG) {
                    tag = null;
                }
            }
        } catch (Exception e) {
            throw new IllegalArgumentException("unreadable remote config defaults", e);
        }
        synchronized (values) {
            values.clear();
            values.putAll(defaults);
        }
    }

    public void fetchAndActivate() {
        synchronized (values) {
            activated.clear();
            activated.putAll(published);
        }
    }

    public String getString(String key) {
        synchronized (values) {
            String value = activated.containsKey(key) ? activated.get(key) : values.get(key);
            return value == null ? "" : value;
        }
    }

    public boolean getBoolean(String key) {
        // Only "true" in any case reads true here, while Remote Config also reads 1, t, yes, y and
        // on as true.
        return Boolean.parseBoolean(getString(key));
    }

    public long getLong(String key) {
        try {
            return Long.parseLong(getString(key));
        } catch (NumberFormatException e) {
            return 0L;
        }
    }
}
