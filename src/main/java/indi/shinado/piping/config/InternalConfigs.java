/*
 * Keeps the launcher's settings as typed key-value pairs in one SharedPreferences file per
 * package. Each getter reads its own key with a fixed default, and each setter goes through set,
 * which picks the stored type from the value's runtime class so that getInt, getBoolean and
 * getLong find what was written. Lists such as start-up widgets, the notification white list and
 * applied themes are single strings of ";"-ended items, kept by addTo and removeFrom. Two reads
 * also write: isFirstTimeUsing and hasConfigChanged each reset their state when asked.
 */
package indi.shinado.piping.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.ss.aris.open.console.functionality.ITextureAris;

import aris.hacker.launcher.m1.R;

/**
 * The launcher's settings, kept in SharedPreferences apart for each theme package (the caller's
 * own package when none is given). Lists are kept as ";"-ended items.
 */
public class InternalConfigs {

    private final Context context;
    private final SharedPreferences prefs;

    public InternalConfigs(Context context) {
        this(context, context.getPackageName());
    }

    public InternalConfigs(Context context, String packageName) {
        this.context = context;
        // MODE_PRIVATE keeps the file to this app, and the "configs_" prefix plus the package
        // keeps each package's settings apart: package a.b reads and writes "configs_a.b".
        this.prefs = context.getSharedPreferences("configs_" + packageName, Context.MODE_PRIVATE);
    }

    // generic values

    public void set(String key, Object value) {
        SharedPreferences.Editor editor = prefs.edit();
        // The branch decides the stored type. An int argument autoboxes to Integer and reaches
        // putInt, and System.currentTimeMillis() boxes to Long and reaches putLong, which matches
        // getInt and getLong. Any other class, Float included, is stored as its toString text and
        // must be read back with getString. A null value goes to putString with null, which
        // removes the key, so the getter's default comes back.
        if (value instanceof Boolean) editor.putBoolean(key, (Boolean) value);
        else if (value instanceof Integer) editor.putInt(key, (Integer) value);
        else if (value instanceof Long) editor.putLong(key, (Long) value);
        else editor.putString(key, value == null ? null : value.toString());
        // apply changes the in-memory values at once and writes the file in the background, so a
        // getter called right after already sees the new value.
        editor.apply();
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    public String getString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    /**
     * The key must hold an int; SharedPreferences throws ClassCastException when it holds another
     * type.
     */
    private int getInt(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    /** True only the first time it is asked for the key. */
    public boolean isFirstTimeUsing(String key) {
        // Only the key's presence counts; the stored false is never read. The first call for
        // "tour" finds no "first_tour", writes it and returns true, and every later call returns
        // false.
        boolean first = !prefs.contains("first_" + key);
        if (first) set("first_" + key, false);
        return first;
    }

    private void addTo(String key, String item) {
        String list = getString(key, "");
        // Checking ";" + list makes only whole items match. For "3;7;", adding "7" finds ";7;" in
        // ";3;7;" and changes nothing, and adding "8" gives "3;7;8;". "1" does not count as
        // present inside "13", and an empty list becomes "8;".
        if (!(";" + list).contains(";" + item + ";")) set(key, list + item + ";");
    }

    /**
     * The leading ";" lets the first item match like the others, and substring(1) drops it again.
     * Removing "7" turns ";3;7;8;" into ";3;8;" and then "3;8;". An absent item leaves the list as
     * it was, and an empty list stays empty.
     */
    private void removeFrom(String key, String item) {
        set(key, (";" + getString(key, "")).replace(";" + item + ";", ";").substring(1));
    }

    // colours and text

    public int getTextColor(ITextureAris.ColorType type, int defaultColor) {
        // Each colour type has its own key, "text_color_" plus the type's string form; an unset
        // type returns the caller's default.
        return getInt("text_color_" + type, defaultColor);
    }

    /**
     * Shorthand for the BASE colour type.
     */
    public int getTextColor(int defaultColor) {
        return getTextColor(ITextureAris.ColorType.BASE, defaultColor);
    }

    public void setTextColor(ITextureAris.ColorType type, int color) {
        set("text_color_" + type, color);
    }

    public int getTextSize(int defaultSize) {
        return getInt("text_size", defaultSize);
    }

    public void setTextSize(int size) {
        set("text_size", size);
    }

    /** The asset path of the terminal's font. */
    public String getTerminalTypeface(String defaultTypeface) {
        return getString("terminal_typeface", defaultTypeface);
    }

    public void setTerminalTypeface(String typeface) {
        set("terminal_typeface", typeface);
    }

    /** The font (an asset name without ".ttf") set for a part of the screen, or "". */
    public String getFont(String part) {
        // An unset part gives "" rather than null, so callers can test it with isEmpty.
        return getString("font_" + part, "");
    }

    // console

    public int getConsoleStyle() {
        return getInt("console_style", 0);
    }

    public void setConsoleStyle(int style) {
        set("console_style", style);
    }

    public void setConsoleIdeStyle(int style) {
        set("console_ide_style", style);
    }

    public int getConsoleWidgetId() {
        return getInt("console_widget_id", 0);
    }

    public void setConsoleWidgetId(int id) {
        set("console_widget_id", id);
    }

    /** The widget of the filesystem panel; -1 turns the panel off. */
    public int getWidgetId() {
        // The default of 0 means the filesystem panel counts as enabled until a negative id is
        // stored.
        return getInt("widget_id", 0);
    }

    public void setWidgetId(int id) {
        set("widget_id", id);
    }

    public boolean isFilesystemEnabled() {
        return getWidgetId() >= 0;
    }

    public int getIconSetId() {
        return getInt("icon_set_id", 0);
    }

    public void setIconSetId(int id) {
        set("icon_set_id", id);
    }

    public boolean showPlugins() {
        return getBoolean("show_plugins", true);
    }

    public void setShowPlugins(boolean show) {
        set("show_plugins", show);
    }

    public int getResultView() {
        return getInt("result_view", 0);
    }

    public void setResultView(int style) {
        set("result_view", style);
    }

    public String getInitText() {
        return getString("init_text", "");
    }

    public void setInitText(String text) {
        set("init_text", text);
    }

    public String getConsoleOutput() {
        return getString("console_output", "");
    }

    public void setConsoleOutput(String text) {
        set("console_output", text);
    }

    public String getExecutingString() {
        return getString("executing_string", "");
    }

    public void setExecutingString(String text) {
        set("executing_string", text);
    }

    public String getUserName() {
        // Unlike the other text settings, this returns null when no name is stored.
        return getString("user_name", null);
    }

    public void setUserName(String name) {
        set("user_name", name);
    }

    // typing windows

    public boolean isAutoInputEnabled() {
        return getBoolean("auto_input", false);
    }

    public void setAutoInputEnabled(boolean enabled) {
        set("auto_input", enabled);
    }

    public String getAutoInputString() {
        return getString("auto_input_string", "");
    }

    public void setAutoInputString(String text) {
        set("auto_input_string", text);
    }

    public boolean isWindowExecuteEnabled() {
        return getBoolean("window_execute", false);
    }

    public void setWindowExecuteEnabled(boolean enabled) {
        set("window_execute", enabled);
    }

    public boolean isWindowTypeEnabled() {
        return getBoolean("window_type", false);
    }

    public void setWindowTypeEnabled(boolean enabled) {
        set("window_type", enabled);
    }

    /** Every how many ticks a typing window shows. */
    public int getWindowTypeGap() {
        return getInt("window_type_gap", 3);
    }

    public void setWindowTypeGap(int gap) {
        set("window_type_gap", gap);
    }

    public String getWindowTypeList() {
        return getString("window_type_list", "");
    }

    public void addWindowTypeList(String item) {
        addTo("window_type_list", item);
    }

    public void removeWindowTypeList(String item) {
        removeFrom("window_type_list", item);
    }

    // keyboard

    public int getInputMethod(int defaultMethod) {
        return getInt("input_method", defaultMethod);
    }

    public void setInputMethod(int method) {
        set("input_method", method);
    }

    public int getKeyboardLayout() {
        return getInt("keyboard_layout", 0);
    }

    public void setKeyboardLayout(int layout) {
        set("keyboard_layout", layout);
    }

    public int getKeyboardBackground(int defaultColor) {
        return getInt("keyboard_background", defaultColor);
    }

    public void setKeyboardBackground(int color) {
        set("keyboard_background", color);
    }

    public int getKeyboardTextColor(int defaultColor) {
        return getInt("keyboard_text_color", defaultColor);
    }

    public void setKeyboardTextColor(int color) {
        set("keyboard_text_color", color);
    }

    public int getKeyboardButtonColor(int defaultColor) {
        return getInt("keyboard_button_color", defaultColor);
    }

    public void setKeyboardButtonColor(int color) {
        set("keyboard_button_color", color);
    }

    public int getKeyboardStyle(int defaultStyle) {
        return getInt("keyboard_style", defaultStyle);
    }

    public void setKeyboardStyle(int style) {
        set("keyboard_style", style);
    }

    public boolean displaySymbols() {
        return getBoolean("display_symbols", true);
    }

    public void setDisplaySymbols(boolean display) {
        set("display_symbols", display);
    }

    public boolean isKeyboardSoundEffectEnabled() {
        return getBoolean("keyboard_sound", false);
    }

    public void setKeyboardSoundEffectEnabled(boolean enabled) {
        set("keyboard_sound", enabled);
    }

    public int getKeyboardVibration() {
        return getInt("keyboard_vibration", 0);
    }

    public void setKeyboardVibration(int vibration) {
        set("keyboard_vibration", vibration);
    }

    public boolean shouldImmerseWithSystemInput() {
        return getBoolean("immerse_system_input", false);
    }

    public void shouldImmerseWithSystemInput(boolean immerse) {
        set("immerse_system_input", immerse);
    }

    // features

    public boolean isContactsEnabled() {
        return getBoolean("contacts", false);
    }

    public void setContactsEnabled(boolean enabled) {
        set("contacts", enabled);
    }

    public String getIconPack() {
        return getString("icon_pack", "");
    }

    public void setIconPack(String packageName) {
        set("icon_pack", packageName);
    }

    public boolean iconPackApplyColor() {
        return getBoolean("icon_pack_color", false);
    }

    public void setIconPackApplyColor(boolean apply) {
        set("icon_pack_color", apply);
    }

    /** The ids of the widgets shown at start, e.g. "3;7;". */
    public String getStartUpItems() {
        return getString("start_up_items", "");
    }

    public void setStartUpItems(String items) {
        set("start_up_items", items);
    }

    public void addStartUpItems(int id) {
        addTo("start_up_items", String.valueOf(id));
    }

    public void removeStartUpItems(int id) {
        removeFrom("start_up_items", String.valueOf(id));
    }

    public String getNotificationWhiteList() {
        return getString("notification_white_list", "");
    }

    public void addToNotificationWhiteList(String packageName) {
        addTo("notification_white_list", packageName);
    }

    public void removeFromNotificationWhiteList(String packageName) {
        removeFrom("notification_white_list", packageName);
    }

    public boolean isFeedEnabled() {
        return getBoolean("feed", false);
    }

    public void setFeedEnabled(boolean enabled) {
        set("feed", enabled);
    }

    public boolean isNotificationClickSupported() {
        return getBoolean("notification_click", true);
    }

    public void setNotificationClickSupported(boolean supported) {
        set("notification_click", supported);
    }

    public boolean isSwipeEnabled(String direction) {
        // Each direction has its own key, such as "swipe_up" for "up", and a direction never set
        // counts as enabled.
        return getBoolean("swipe_" + direction, true);
    }

    public void setSwipeEnabled(String direction, boolean enabled) {
        set("swipe_" + direction, enabled);
    }

    public boolean isSideFolderEnabled() {
        // With no stored choice, the default comes from the app's boolean resource rather than a
        // constant.
        return getBoolean("side_folder", context.getResources().getBoolean(R.bool.df_isSideFolderEnabled));
    }

    public long getLastSyncTime() {
        // Read with getLong because updateLastSyncTime stores a boxed Long; 0 means no sync has
        // been recorded.
        return prefs.getLong("last_sync_time", 0);
    }

    public void updateLastSyncTime() {
        set("last_sync_time", System.currentTimeMillis());
    }

    // campaigns and points

    public int getCampaignDisplayTimes(String key) {
        return getInt("campaign_times_" + key, 0);
    }

    public long getCampaignLastDisplayTime(String key) {
        return prefs.getLong("campaign_time_" + key, 0);
    }

    /** Records a display now; returns how many times it has been displayed. */
    public int updateCampaignLastDisplayTime(String key) {
        int times = getCampaignDisplayTimes(key) + 1;
        // Count and time go through one editor, so they are written together. A campaign shown
        // twice before returns 3 and stores the current time.
        prefs.edit().putInt("campaign_times_" + key, times).putLong("campaign_time_" + key, System.currentTimeMillis()).apply();
        return times;
    }

    public int getUserPoints(String key) {
        return getInt("points_" + key, 0);
    }

    public void updateUserPoints(String key, int points) {
        set("points_" + key, points);
    }

    // themes

    /** The preview of a newly arrived theme, or "". */
    public String hasNewThemes() {
        return getString("new_theme_preview", "");
    }

    public void setHasNewThemes(String preview) {
        set("new_theme_preview", preview);
    }

    /**
     * Plain concatenation: no separator is added and repeated titles are kept twice.
     */
    public void addNewThemes(String titles) {
        set("new_themes", getString("new_themes", "") + titles);
    }

    public String getAppliedThemesIds() {
        return getString("applied_themes", "");
    }

    public void setAppliedThemesIds(String ids) {
        set("applied_themes", ids);
    }

    public int getAppliedThemesCount() {
        String ids = getAppliedThemesIds();
        // The empty check is needed because "".split(";") yields one empty string. For "3;7;",
        // split drops the trailing empty piece, so the count is 2.
        return ids.isEmpty() ? 0 : ids.split(";").length;
    }

    /** Records the theme as applied; returns its id. */
    public int applyTheme(int themeId) {
        // Going through addTo records a theme applied twice only once, so getAppliedThemesCount
        // counts distinct ids.
        addTo("applied_themes", String.valueOf(themeId));
        return themeId;
    }

    /** Keeps the settings to go back to, and marks them changed. */
    public void restoreTheme(String config) {
        // Both values go through one editor, so the changed flag is never set without the stored
        // settings.
        prefs.edit().putString("restored_theme", config).putBoolean("config_changed", true).apply();
    }

    public String getRestoredTheme() {
        return getString("restored_theme", "");
    }

    /** Whether the settings changed since this was last asked. */
    public boolean hasConfigChanged() {
        // Reading clears the flag: after restoreTheme the first call returns true, and each later
        // call returns false until restoreTheme runs again.
        boolean changed = getBoolean("config_changed", false);
        set("config_changed", false);
        return changed;
    }
}
