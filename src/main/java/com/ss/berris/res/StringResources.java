package com.ss.berris.res;

import aris.hacker.launcher.m1.R;

/**
 * String ids the berris pipes read, each the R value of the same name.
 */
public class StringResources {
    /**
     * Each field mirrors the R id of the same name.
     */
    public static final int p_customize_msg = R.string.p_customize_msg;
    public static final int p_customize_name = R.string.p_customize_name;
    public static final int p_enable_contact = R.string.p_enable_contact;
}
