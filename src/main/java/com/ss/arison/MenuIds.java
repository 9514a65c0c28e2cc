package com.ss.arison;

/**
 * Resource ids of type menu the shared views read, each the R value of the same name.
 */
public class MenuIds {
    /**
     * Holds the R id itself; a renamed menu breaks the build.
     */
    public static final int menu_folder_popup = R.menu.menu_folder_popup;
}
