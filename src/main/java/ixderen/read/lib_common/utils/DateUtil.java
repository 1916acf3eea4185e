/*
 * Formats the current moment, in the default time zone, as year-month-day hour:minute text.
 */
package ixderen.read.lib_common.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    /** The current local time, e.g. "2024-05-01 13:45". */
    public static String getyyyy_MM_dd_HH_mmTime() {
        // Locale.US keeps the digits ASCII whatever the device language is.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date());
    }
}
