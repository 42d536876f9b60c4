/*
 * Reads a DASH MPD with an XML pull parser into a StreamManifest, acting only on start tags for
 * MPD, Period, Location and UTCTiming. Durations go through durationMs and times through
 * Platform.parseDateTime. A bad value in either, malformed XML, or a document with no Period ends
 * the parse with a ParseFailure.
 */
package dash;

import android.net.Uri;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import loader.Parser;
import manifest.ManifestPeriod;
import manifest.StreamManifest;
import manifest.UtcTiming;
import media.ParseFailure;
import util.Platform;

/** Parses a DASH MPD: type, publishTime, minimumUpdatePeriod, Period start, Location and UTCTiming. */
public class ManifestParser implements Parser {
    /**
     * Days, hours, minutes and seconds are each optional, so years, months or weeks fail to match;
     * only seconds may carry a fraction, and a bare "P" or "PT" matches with every group empty,
     * giving 0.
     */
    private static final Pattern DURATION =
            Pattern.compile("P(?:(\\d+)D)?(?:T(?:(\\d+)H)?(?:(\\d+)M)?(?:([\\d.]+)S)?)?");

    @Override
    public Object parse(Uri uri, InputStream input) throws IOException {
        StreamManifest manifest = new StreamManifest();
        try {
            XmlPullParser xml = Xml.newPullParser();
            xml.setInput(input, null);
            for (int event = xml.getEventType(); event != XmlPullParser.END_DOCUMENT; event = xml.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                switch (xml.getName()) {
                    case "MPD":
                        // Any type other than exactly "dynamic", an absent one included, leaves
                        // the manifest static.
                        manifest.dynamic = "dynamic".equals(xml.getAttributeValue(null, "type"));
                        String publishTime = xml.getAttributeValue(null, "publishTime");
                        if (publishTime != null) {
                            manifest.publishTimeMs = Platform.parseDateTime(publishTime);
                        }
                        manifest.minUpdatePeriodMs = durationMs(xml.getAttributeValue(null, "minimumUpdatePeriod"),
                                manifest.minUpdatePeriodMs);
                        break;
                    case "Period":
                        // Periods are appended in document order, and a Period without a start
                        // begins at 0 ms.
                        manifest.periods.add(new ManifestPeriod(durationMs(xml.getAttributeValue(null, "start"), 0)));
                        break;
                    case "Location":
                        // nextText fails on markup nested inside Location, which becomes a
                        // ParseFailure; a later Location or UTCTiming replaces an earlier one.
                        manifest.location = Uri.parse(xml.nextText().trim());
                        break;
                    case "UTCTiming":
                        manifest.utcTiming = new UtcTiming(xml.getAttributeValue(null, "schemeIdUri"),
                                xml.getAttributeValue(null, "value"));
                        break;
                }
            }
        } catch (XmlPullParserException e) {
            throw new ParseFailure("Invalid manifest", e);
        }
        if (manifest.periods.isEmpty()) {
            throw new ParseFailure("Manifest has no period", null);
        }
        return manifest;
    }

    /** An xs:duration (days to seconds) in ms, or absent when the value is null. */
    private static long durationMs(String value, long absent) throws ParseFailure {
        if (value == null) {
            return absent;
        }
        Matcher m = DURATION.matcher(value);
        if (!m.matches()) {
            throw new ParseFailure("Invalid duration: " + value, null);
        }
        double seconds = 0;
        for (int group = 1; group <= 4; group++) {
            // Each step scales the running total to the next unit, by 24 from days to hours and by
            // 60 after that; PT1M30.5S gives 0, 0, 1, then 1*60+30.5 = 90.5 s, returned as 90500
            // ms.
            seconds = seconds * (group == 2 ? 24 : 60) + (m.group(group) == null ? 0 : Double.parseDouble(m.group(group)));
        }
        return Math.round(seconds * 1000);
    }
}
