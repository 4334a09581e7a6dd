/*
 * Formats a date with a new SimpleDateFormat on each call, using Locale.US so that digits and
 * names do not follow the device locale.
 */
package cn.uc.gamesdk.logging;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

final class DateUtil {
    static String format(String pattern, Date date) {
        return new SimpleDateFormat(pattern, Locale.US).format(date);
    }
}
