package com.ss.arison;

/**
 * Resource ids of type id the shared views read, each the R value of the same name.
 */
public class IdIds {
    public static final int bar = R.id.bar;
    public static final int boundaryView = R.id.boundaryView;
    public static final int label = R.id.label;
    public static final int terminal_console = R.id.terminal_console;
    public static final int titleLayout = R.id.titleLayout;
    public static final int title_layout_line = R.id.title_layout_line;
}
