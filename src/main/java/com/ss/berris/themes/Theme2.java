package com.ss.berris.themes;

import android.content.Context;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import org.greenrobot.eventbus.EventBus;

import indi.shinado.piping.config.RestartEvent;
import indi.shinado.piping.saas.ISObject;

/**
 * A theme of the cloud store, kept on the device once fetched: its server id, title, screenshot,
 * the settings it applies (the JSON ThemeApplier takes) and when it was last updated (ms).
 */
@Table(name = "themes")
public class Theme2 extends Model {

    @Column(name = "themeId")
    public int themeId;

    @Column(name = "title")
    public String title;

    @Column(name = "screenshotUrl")
    public String screenshotUrl;

    @Column(name = "config")
    public String config;

    @Column(name = "lastUpdateTime")
    public long lastUpdateTime;

    public Theme2() {
    }

    /** A theme as the cloud store's Themes table holds it. */
    public Theme2(ISObject object) {
        themeId = object.getInt("themeId");
        title = object.getString("title");
        screenshotUrl = object.getString("preview");
        config = object.getString("config");
        lastUpdateTime = object.getDate("updatedAt").getTime();
    }

    public int getServerId() {
        return themeId;
    }

    public String title() {
        return title;
    }

    public String previewUrl() {
        return screenshotUrl;
    }

    public long lastUpdateTime() {
        return lastUpdateTime;
    }

    /** Whether no theme with this server id is kept on the device yet. */
    public boolean isNew() {
        return new Select().from(Theme2.class).where("themeId = ?", themeId).execute().isEmpty();
    }

    public void persist() {
        save();
    }

    /** Applies the theme's settings and has the host restart the launcher with its preview. */
    public void apply(Context context, String from) {
        ThemeApplier.Companion.applyThemeString(context, config, from);
        EventBus.getDefault().post(new RestartEvent(RestartEvent.ACTION_APPLY_THEME, screenshotUrl, from));
    }
}
