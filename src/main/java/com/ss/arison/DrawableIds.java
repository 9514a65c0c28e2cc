package com.ss.arison;

/**
 * Resource ids of type drawable the shared views read, each the R value of the same name.
 */
public class DrawableIds {
    public static final int ic_p_app_drawer2 = R.drawable.ic_p_app_drawer2;
}
