package com.ss.arison;

/**
 * Resource ids of type layout the shared views read, each the R value of the same name.
 */
public class LayoutRes {
    public static final int item_result_icon = R.layout.item_result_icon;
    public static final int layout_console_classic = R.layout.layout_console_classic;
    public static final int layout_console_empty = R.layout.layout_console_empty;
    public static final int layout_console_frame_1 = R.layout.layout_console_frame_1;
    public static final int layout_console_frame_2 = R.layout.layout_console_frame_2;
    public static final int layout_console_terminal = R.layout.layout_console_terminal;
    public static final int layout_console_window = R.layout.layout_console_window;
    public static final int layout_popup_new_themes = R.layout.layout_popup_new_themes;
}
