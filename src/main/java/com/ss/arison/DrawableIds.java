/*
 * Holds drawable resource ids as static int fields, so the shared views can name each picture
 * through this class. Each field is set once, when the class is first initialised, and never
 * changes after that.
 */
package com.ss.arison;

/**
 * Resource ids of type drawable the shared views read, each the R value of the same name.
 */
public class DrawableIds {
    public static final int ic_file_1 = R.drawable.ic_file_1;
    public static final int ic_file_2 = R.drawable.ic_file_2;
    public static final int ic_file_3 = R.drawable.ic_file_3;
    public static final int ic_file_white = R.drawable.ic_file_white;
    public static final int ic_folder_1 = R.drawable.ic_folder_1;
    public static final int ic_folder_2 = R.drawable.ic_folder_2;
    public static final int ic_folder_3 = R.drawable.ic_folder_3;
    public static final int ic_folder_white = R.drawable.ic_folder_white;
    public static final int ic_p_app_drawer2 = R.drawable.ic_p_app_drawer2;
    public static final int ic_website_back_white = R.drawable.ic_website_back_white;
    /**
     * There is no world_map3 among these fields: world_map4 comes straight after world_map2, so
     * the numbers are part of the names and are not a run to count through.
     */
    public static final int world_map = R.drawable.world_map;
    public static final int world_map1 = R.drawable.world_map1;
    public static final int world_map2 = R.drawable.world_map2;
    public static final int world_map4 = R.drawable.world_map4;
}
