package com.ixderen.read.noveltells.config;

import android.content.Context;

import com.ixderen.read.noveltells.eventbus.MineMessage;

import ixderen.read.lib_common.eventbus.EventBusUtils;

/**
 * App-wide settings: preference keys, the local log folder and the server address.
 */
public class ReaderConfig {
    /** Preference key: the bottom tab last opened (1 shelf, 2 store, 3 mine, 4 rewards). */
    public static final String intoActivity = "intoActivity";
    /** Preference key: the five-minute slot of the last reader-close recommendation. */
    public static final String LastFiveMinute = "LastFiveMinute";
    /** Preference key: how often the recommendation was shown in that slot. */
    public static final String AdShownum = "AdShownum";

    private static final ReaderConfig INSTANCE = new ReaderConfig();

    public static ReaderConfig newInstance() {
        return INSTANCE;
    }

    /** Folder for the app's logs, relative to FileManager.getSDCardRoot(). */
    public String getLocalLogDir() {
        return "log/";
    }

    /**
     * Base of every server request: scheme, host and port, no trailing slash. The system property
     * reader.server overrides the default.
     */
    public static String getServerUrl() {
        return System.getProperty("reader.server", "http://localhost:8866");
    }

    /**
     * Called after a sign-in has stored the new token and uid: screens showing the previous
     * account's data reload it.
     */
    public static void syncDevice(Context context) {
        EventBusUtils.getInstanse().postEvent(new MineMessage("mine_message_reference_userinfo"));
    }
}
