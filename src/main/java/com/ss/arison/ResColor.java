package com.ss.arison;

/**
 * Resource ids of type color the shared views read, each the R value of the same name.
 */
public class ResColor {
    /**
     * Holds the R id itself; a renamed colour breaks the build.
     */
    public static final int blue = R.color.blue;
}
