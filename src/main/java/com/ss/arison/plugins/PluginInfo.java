package com.ss.arison.plugins;

/**
 * A registry entry: the plugin's id, its picture (a drawable) and whether it is free. Its callers
 * read the id and the picture under several names; each getter below is one of them.
 */
public class PluginInfo {
    /**
     * The fields are final, so an entry never changes after construction.
     */
    private final int id;
    private final int drawable;
    private final boolean free;

    public PluginInfo(int id, int drawable, boolean free) {
        this.id = id;
        this.drawable = drawable;
        this.free = free;
    }

    public int getId() {
        return id;
    }

    /**
     * pluginId and getWidgetId return the same value as getId.
     */
    public int pluginId() {
        return id;
    }

    public int getWidgetId() {
        return id;
    }

    public boolean isFree() {
        return free;
    }

    public int getDrawable() {
        return drawable;
    }

    /**
     * Like getPreview, getPreviewRes and getImageRes, this returns the drawable int.
     */
    public int iconName() {
        return drawable;
    }

    public int getPreview() {
        return drawable;
    }

    public int getPreviewRes() {
        return drawable;
    }

    public int getImageRes() {
        return drawable;
    }
}
