package com.ss.arison;

/**
 * Resource ids of type id the shared views read, each the R value of the same name.
 */
public class IdIds {
    public static final int barGroup = R.id.barGroup;
    public static final int battery_progressView = R.id.battery_progressView;
    public static final int batteryLabel = R.id.batteryLabel;
    public static final int batteryProgressView = R.id.batteryProgressView;
    public static final int batteryTextTv = R.id.batteryTextTv;
    public static final int batteryTv = R.id.batteryTv;
    public static final int batteryView = R.id.batteryView;
    public static final int decorator = R.id.decorator;
    public static final int equalizer = R.id.equalizer;
    public static final int file_icon = R.id.file_icon;
    public static final int file_label = R.id.file_label;
    public static final int filesystem_recyclerView = R.id.filesystem_recyclerView;
    public static final int globeBackground = R.id.globeBackground;
    public static final int group_battery = R.id.group_battery;
    public static final int group_memory = R.id.group_memory;
    public static final int ipLbTv = R.id.ipLbTv;
    public static final int ipValTv = R.id.ipValTv;
    public static final int label = R.id.label;
    public static final int line1 = R.id.line1;
    public static final int line2 = R.id.line2;
    public static final int lineChartView = R.id.lineChartView;
    public static final int map = R.id.map;
    public static final int mapTv = R.id.mapTv;
    public static final int matrix = R.id.matrix;
    public static final int networkLbTv = R.id.networkLbTv;
    public static final int networkValTv = R.id.networkValTv;
    public static final int painting_battery_bottom = R.id.painting_battery_bottom;
    public static final int painting_battery_left = R.id.painting_battery_left;
    public static final int painting_battery_right = R.id.painting_battery_right;
    public static final int pingLbTv = R.id.pingLbTv;
    public static final int pingValTv = R.id.pingValTv;
    public static final int progress_battery = R.id.progress_battery;
    public static final int progress_memory = R.id.progress_memory;
    public static final int ringGroup = R.id.ringGroup;
    public static final int stateLbTv = R.id.stateLbTv;
    public static final int stateValTv = R.id.stateValTv;
    public static final int storageProgressView = R.id.storageProgressView;
    public static final int storageTextTv = R.id.storageTextTv;
    public static final int storageTv = R.id.storageTv;
    public static final int tap_4_permission = R.id.tap_4_permission;
    public static final int text1 = R.id.text1;
    public static final int text2 = R.id.text2;
    public static final int text3 = R.id.text3;
    public static final int text4 = R.id.text4;
    public static final int text5 = R.id.text5;
    public static final int textTv = R.id.textTv;
    public static final int textView_title = R.id.textView_title;
    public static final int timeTv = R.id.timeTv;
    public static final int tv_battery = R.id.tv_battery;
    public static final int tv_memory = R.id.tv_memory;
}
