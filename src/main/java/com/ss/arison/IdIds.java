package com.ss.arison;

/**
 * Resource ids of type id the shared views read, each the R value of the same name.
 */
public class IdIds {
    public static final int label = R.id.label;
}
