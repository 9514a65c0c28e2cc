package com.ss.berris.impl;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The app's premium state: premium and VIP premium, points, the features and plugins unlocked one by
 * one, the rewarded ads watched, a purchase attempt and whether the user rated the app.
 */
public class AppSettings {

    private final SharedPreferences prefs;

    public AppSettings(Context context) {
        prefs = context.getSharedPreferences("app_settings", Context.MODE_PRIVATE);
    }

    /** Premium, bought, redeemed or earned, or VIP premium. */
    public boolean isPremium() {
        // VIP implies premium, so clearing the premium flag alone does not end premium while
        // vip_premium is set.
        return prefs.getBoolean("premium", false) || isVIPPremium();
    }

    public void setPremium(boolean premium) {
        prefs.edit().putBoolean("premium", premium).apply();
    }

    public boolean isVIPPremium() {
        return prefs.getBoolean("vip_premium", false);
    }

    public void setVIPPremium(boolean vip) {
        prefs.edit().putBoolean("vip_premium", vip).apply();
    }

    public int getLocalPoints() {
        return prefs.getInt("points", 0);
    }

    /** Keeps the larger of the local and the server's points, so that none are counted twice. */
    public int mergePoints(Integer server) {
        // A null server value counts as 0, so the local points stay. For example, local 30 and
        // server 50 store 50, and local 30 with null stores 30.
        int merged = Math.max(getLocalPoints(), server == null ? 0 : server);
        prefs.edit().putInt("points", merged).apply();
        return merged;
    }

    public int getWatchedAdCount() {
        return prefs.getInt("watched_ads", 0);
    }

    /** One more rewarded ad watched; returns the new total. */
    public int increaseWatchedAdCount() {
        // apply() updates the in-memory value at once, so the next read already sees the new
        // count.
        int count = getWatchedAdCount() + 1;
        prefs.edit().putInt("watched_ads", count).apply();
        return count;
    }

    /** Unlocks each of the ";"-separated keys; returns all unlocked keys. */
    public String unlock(String keys) {
        Set<String> unlocked = new LinkedHashSet<>();
        // Empty pieces, such as those from an empty store or a stray ';', are dropped. The
        // LinkedHashSet removes duplicates and keeps first-seen order: stored "color" plus keys
        // "color;plugin3" gives "color;plugin3".
        for (String key : (getUnlockedFeatures() + ";" + keys).split(";")) {
            if (!key.isEmpty()) unlocked.add(key);
        }
        String value = TextUtils.join(";", unlocked);
        prefs.edit().putString("unlocked", value).apply();
        return value;
    }

    /** The unlocked keys, ";"-separated: features ("color", "console", …), "widget<id>", "plugin<id>". */
    public String getUnlockedFeatures() {
        return prefs.getString("unlocked", "");
    }

    /** The unlocked "plugin<id>" keys, ";"-separated. */
    public String getUnlockedPlugins() {
        StringBuilder plugins = new StringBuilder();
        // Every kept key ends with ';', so "color;plugin3;plugin5" gives "plugin3;plugin5;". With
        // no plugins the result is "".
        for (String key : getUnlockedFeatures().split(";")) {
            if (key.startsWith("plugin")) plugins.append(key).append(';');
        }
        return plugins.toString();
    }

    public boolean hasPurchaseAttempt() {
        return prefs.getBoolean("purchase_attempt", false);
    }

    public void setPurchaseAttempt(boolean attempt) {
        prefs.edit().putBoolean("purchase_attempt", attempt).apply();
    }

    public void setRatedUs(boolean rated) {
        prefs.edit().putBoolean("rated_us", rated).apply();
    }

    /** The premium flag itself, as Kotlin's premium property reads it. */
    public boolean getPremium() {
        return prefs.getBoolean("premium", false);
    }

    /** The wallpaper kept for the theme package, or null when it has none of its own. */
    public String getWallpaper(String packageName) {
        return prefs.getString("wallpaper_" + packageName, null);
    }

    /** When the themes were last fetched from the cloud store (ms), 0 if never. */
    public long lastThemesSyncTime() {
        return prefs.getLong("themes_sync_time", 0);
    }

    public void updateThemesSyncTime() {
        prefs.edit().putLong("themes_sync_time", System.currentTimeMillis()).apply();
    }

    /** When the app was first launched (ms): the first call records it. */
    public long firstLaunchTime() {
        // The contains check makes the first recorded time final, and later calls never overwrite
        // it.
        if (!prefs.contains("first_launch_time")) {
            prefs.edit().putLong("first_launch_time", System.currentTimeMillis()).apply();
        }
        // The default 0 is not returned after the write above, because apply() updates the
        // in-memory map before this read.
        return prefs.getLong("first_launch_time", 0);
    }

    /** Where the install came from, as the app store reported it. */
    public void setReferrer(String referrer) {
        prefs.edit().putString("referrer", referrer).apply();
    }

    public void setFromCampaign(boolean fromCampaign) {
        prefs.edit().putBoolean("from_campaign", fromCampaign).apply();
    }

    /** All console widgets unlocked at once: the "widget<id>" keys of ids 0 to 10 that the widget tutorial reads. */
    public void unlockWidgets() {
        StringBuilder keys = new StringBuilder();
        // Builds the keys widget0 to widget10, eleven in all, each ending with ';'. unlock drops
        // any already present.
        for (int id = 0; id <= 10; id++) keys.append("widget").append(id).append(';');
        unlock(keys.toString());
    }

    /** When an ad last showed in the slot (ms). */
    public void setAdDisplayTime(int slot, long time) {
        // Uses one key per slot, so each slot keeps its own time.
        prefs.edit().putLong("ad_display_time_" + slot, time).apply();
    }
}
