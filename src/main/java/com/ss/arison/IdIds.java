package com.ss.arison;

/**
 * Resource ids of type id the shared views read, each the R value of the same name.
 */
public class IdIds {
    public static final int add_or_remove = R.id.add_or_remove;
    public static final int app_info = R.id.app_info;
    public static final int bar = R.id.bar;
    public static final int boundaryView = R.id.boundaryView;
    public static final int bp_results = R.id.bp_results;
    public static final int btn_app_drawer = R.id.btn_app_drawer;
    public static final int console_container = R.id.console_container;
    public static final int dialog_bar = R.id.dialog_bar;
    public static final int drop_here_to_add_view = R.id.drop_here_to_add_view;
    public static final int home_keyboard = R.id.home_keyboard;
    public static final int icon = R.id.icon;
    public static final int label = R.id.label;
    public static final int plugins = R.id.plugins;
    public static final int selections = R.id.selections;
    public static final int terminal_console = R.id.terminal_console;
    public static final int theme_preview = R.id.theme_preview;
    public static final int theme_preview_container = R.id.theme_preview_container;
    public static final int titleLayout = R.id.titleLayout;
    public static final int title_layout_line = R.id.title_layout_line;
    public static final int uninstall = R.id.uninstall;
}
