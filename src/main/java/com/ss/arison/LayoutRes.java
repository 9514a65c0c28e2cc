package com.ss.arison;

/**
 * Resource ids of type layout the shared views read, each the R value of the same name.
 */
public class LayoutRes {
    public static final int item_result_icon = R.layout.item_result_icon;
    public static final int layout_popup_new_themes = R.layout.layout_popup_new_themes;
}
