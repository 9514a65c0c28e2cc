package com.ss.common;

import aris.hacker.launcher.m1.R;

/**
 * Resources the shared code reads without knowing the app's R class.
 */
public class AppResources {

    /**
     * The XML holding remote config's default values.
     */
    public static final int remote_config_defaults = R.xml.remote_config_defaults;
}
