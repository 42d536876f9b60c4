/*
 * Gives the SDK level, null-safe string equality, and an ISO 8601 parser. The parser fills a
 * cleared UTC calendar, then adds the fraction of a second and removes the zone offset.
 */
package util;

import android.os.Build;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import media.ParseFailure;

/** Platform level and small value helpers. */
public class Platform {
    public static final int sdkInt = Build.VERSION.SDK_INT;

    private static final Pattern DATE_TIME = Pattern.compile(
            "(\\d{4})-(\\d\\d)-(\\d\\d)[Tt](\\d\\d):(\\d\\d):(\\d\\d)(?:[.,](\\d+))?([Zz]|([+-])(\\d\\d):?(\\d\\d))?");

    public static boolean equal(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    /** Parses an xs:dateTime (ISO 8601) value into epoch ms; with no zone given it is UTC. */
    public static long parseDateTime(String value) throws ParseFailure {
        Matcher m = DATE_TIME.matcher(value.trim());
        if (!m.matches()) {
            throw new ParseFailure("Invalid date/time: " + value, null);
        }
        Calendar calendar = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        // Clearing zeroes the milliseconds, which a fresh calendar would otherwise take from the
        // current time.
        calendar.clear();
        // Calendar months count from 0, hence the minus one.
        calendar.set(num(m, 1), num(m, 2) - 1, num(m, 3), num(m, 4), num(m, 5), num(m, 6));
        long ms = calendar.getTimeInMillis();
        if (m.group(7) != null) {
            // Digits after the point are read as a fraction of a second: .5 gives 500 ms and .1234
            // gives 123.
            ms += Math.round(Double.parseDouble("0." + m.group(7)) * 1000);
        }
        if (m.group(9) != null) {
            long offsetMs = (num(m, 10) * 60 + num(m, 11)) * 60000L;
            // A plus offset means local time is ahead of UTC, so it is subtracted: 10:00+02:00
            // loses 7,200,000 ms and lands at 08:00 UTC.
            ms += m.group(9).equals("-") ? offsetMs : -offsetMs;
        }
        return ms;
    }

    private static int num(Matcher m, int group) {
        return Integer.parseInt(m.group(group));
    }
}
