package com.ss.aris.open.results;

/**
 * A colour for the results of one base pipe, as remote config lists them.
 */
public class ResultColor {
    public int id;
    /**
     * The colour is kept as an unparsed string; id is a base pipe's id.
     */
    public String color;
}
