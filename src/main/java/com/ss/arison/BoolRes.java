package com.ss.arison;

/**
 * Resource ids of type bool the shared views read, each the R value of the same name.
 */
public class BoolRes {
    /**
     * Holds the R id itself; a renamed or removed resource breaks the build here.
     */
    public static final int landscape = R.bool.landscape;
}
