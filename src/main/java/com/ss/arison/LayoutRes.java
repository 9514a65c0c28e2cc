/*
 * Holds layout resource ids as static int fields that the shared views inflate from. Each field is
 * copied from R when the class is first initialised and stays fixed. The names fall under the
 * prefixes item_, layout_console_, layout_widget_ and widget_, but only the ids live here; the
 * view trees themselves are defined in the layout resources.
 */
package com.ss.arison;

/**
 * Resource ids of type layout the shared views read, each the R value of the same name.
 */
public class LayoutRes {
    /**
     * Each field name matches its resource name exactly, so renaming or removing a layout file
     * breaks compilation here before any caller is reached.
     */
    public static final int item_file_system_file = R.layout.item_file_system_file;
    public static final int item_result_icon = R.layout.item_result_icon;
    public static final int layout_console_classic = R.layout.layout_console_classic;
    public static final int layout_console_empty = R.layout.layout_console_empty;
    public static final int layout_console_frame_1 = R.layout.layout_console_frame_1;
    public static final int layout_console_frame_2 = R.layout.layout_console_frame_2;
    public static final int layout_console_terminal = R.layout.layout_console_terminal;
    public static final int layout_console_window = R.layout.layout_console_window;
    public static final int layout_popup_new_themes = R.layout.layout_popup_new_themes;
    public static final int layout_widget_camo = R.layout.layout_widget_camo;
    public static final int layout_widget_edex = R.layout.layout_widget_edex;
    public static final int layout_widget_file_system = R.layout.layout_widget_file_system;
    public static final int layout_widget_h2d = R.layout.layout_widget_h2d;
    public static final int layout_widget_ww = R.layout.layout_widget_ww;
    /**
     * The widget_ ids and the layout_widget_ ids are separate resources despite their similar
     * names, and one does not stand in for the other.
     */
    public static final int widget_console_display = R.layout.widget_console_display;
    public static final int widget_console_ironman2 = R.layout.widget_console_ironman2;
    public static final int widget_console_map = R.layout.widget_console_map;
    public static final int widget_console_text = R.layout.widget_console_text;
    public static final int widget_hud = R.layout.widget_hud;
    public static final int widget_texts = R.layout.widget_texts;
}
