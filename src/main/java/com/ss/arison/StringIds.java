package com.ss.arison;

/**
 * Resource ids of type string the shared views read, each the R value of the same name.
 */
public class StringIds {
    /**
     * R.string ids as they are; a renamed string breaks this build.
     */
    public static final int add = R.string.add;
    public static final int drop_here = R.string.drop_here;
    public static final int relese_to_add_to_dock = R.string.relese_to_add_to_dock;
    public static final int remove = R.string.remove;
}
