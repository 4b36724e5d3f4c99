/*
 * Formats the current moment with the format the caller supplies, reading the clock again on every
 * call.
 */
package app.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Formats the current time with the pattern the caller gives.
 */
public final class DateFormatter {

    private DateFormatter() {
    }

    public static String format(SimpleDateFormat format) {
        return format.format(new Date());
    }
}
