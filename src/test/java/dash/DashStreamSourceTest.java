/*
 * Tests DashStreamSource's manifest loading, its load callbacks (reached through CallbackAdapter),
 * its retry policy, its handling of stale or out-of-sync manifests and its clock sync. They check
 * results through the source's public fields and the Robolectric log. Background loads finish when
 * `source.loader.awaitIdle()` returns. Scheduled refreshes run only when the test idles the
 * Robolectric main looper. The helpers build each input: a temporary file given as a Uri, a
 * dynamic manifest with chosen period starts, or that manifest wrapped as a finished loadable.
 */
package dash;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import app.callback.CallbackAdapter;
import errors.StaleManifestException;
import loader.LoadScheduler;
import loader.ParsedLoadable;
import manifest.ManifestPeriod;
import manifest.StreamManifest;
import manifest.UtcTiming;
import net.PermanentSourceException;
import net.SourceReadException;

@RunWith(RobolectricTestRunner.class)
public class DashStreamSourceTest {
    /**
     * Long.MIN_VALUE + 1; clockOffsetMs keeps this value whenever no clock sync succeeds.
     */
    private static final long UNSET = -9223372036854775807L;
    private static final long TIME = 1714557600000L; // 2024-05-01T10:00:00Z

    /**
     * The file is deleted when the JVM exits. The returned file Uri serves as a manifest location
     * or as a timing-server value.
     */
    private static Uri write(String text) throws IOException {
        File file = File.createTempFile("dash", ".txt");
        file.deleteOnExit();
        Files.write(file.toPath(), text.getBytes("UTF-8"));
        return Uri.fromFile(file);
    }

    private static boolean logged(String text) {
        // A null throwable appends "null" to the text, so a match can come from the log message or
        // from the exception's text.
        return ShadowLog.getLogs().stream().anyMatch(item -> (item.msg + item.throwable).contains(text));
    }

    /**
     * Each start gives one period, so manifest(0, 10) has two periods; the out-of-sync test relies
     * on that count.
     */
    private static StreamManifest manifest(long... periodStarts) {
        StreamManifest manifest = new StreamManifest();
        manifest.dynamic = true;
        for (long start : periodStarts) {
            manifest.periods.add(new ManifestPeriod(start));
        }
        return manifest;
    }

    private static ParsedLoadable loaded(DashStreamSource source, StreamManifest manifest) {
        // The load logs echo the 4 given here, as in "completed 4" and "error 4 retried".
        ParsedLoadable loadable = new ParsedLoadable(source.dataSource, null, 4, null);
        loadable.result = manifest;
        return loadable;
    }

    /** Hands a dynamic manifest with this UTC timing (none if scheme is null) to the source and waits for the sync. */
    private static DashStreamSource sync(String scheme, String value, int ntpPort) throws Exception {
        // A null manifest Uri is enough, because the manifest is handed in directly and never
        // loaded.
        DashStreamSource source = new DashStreamSource(null);
        source.ntpServer = Uri.parse("ntp://127.0.0.1:" + ntpPort);
        StreamManifest manifest = manifest(0);
        manifest.utcTiming = scheme == null ? null : new UtcTiming(scheme, value);
        // Completing a load by hand with zero timings makes the source process the UTC timing;
        // awaitIdle then waits for any timing request the loader started.
        new CallbackAdapter(source).onLoadCompleted(loaded(source, manifest), 0, 0);
        source.loader.awaitIdle();
        return source;
    }

    @Test
    public void manifestLoadReplacesManifestAndSyncsClock() throws Exception {
        // publishTime equals TIME, and the Location element replaces manifestUri. The direct
        // timing value is 10:00:01.5+02:00, which is 08:00:01.5Z.
        DashStreamSource source = new DashStreamSource(write("<MPD type=\"dynamic\" publishTime=\"2024-05-01T10:00:00Z\""
                + " minimumUpdatePeriod=\"PT2S\"><Location>http://127.0.0.1/live.mpd</Location><Period start=\"PT1M\"/>"
                + "<UTCTiming schemeIdUri=\"urn:mpeg:dash:utc:direct:2014\" value=\"2024-05-01T10:00:01.5+02:00\"/></MPD>"));
        source.startLoadingManifest();
        source.loader.awaitIdle();
        assertEquals(TIME, source.manifest.publishTimeMs);
        assertEquals(60000, source.manifest.period(0).startMs);
        assertEquals(Uri.parse("http://127.0.0.1/live.mpd"), source.manifestUri);
        // 08:00:01.5Z is TIME − 7200000 + 1500 = 1714550401500, and the offset is measured against
        // loadEndMs.
        assertEquals(1714550401500L - source.loadEndMs, source.clockOffsetMs);
        // processed: the next refresh is due after the minimum update period
        assertEquals(SystemClock.uptimeMillis() + 2000,
                shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis());
        assertTrue(logged("completed 4"));
        // released: the refresh that comes due takes no new load
        source.loader.release();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        source.loader.awaitIdle();
    }

    @Test
    public void zeroUpdatePeriodSchedulesNoReload() throws Exception {
        // With an update period of PT0S, nothing gets queued on the main looper.
        DashStreamSource source = new DashStreamSource(write("<MPD type=\"dynamic\" minimumUpdatePeriod=\"PT0S\"><Period/>"
                + "<UTCTiming schemeIdUri=\"urn:mpeg:dash:utc:direct:2014\" value=\"2024-05-01T10:00:00Z\"/></MPD>"));
        source.startLoadingManifest();
        source.loader.awaitIdle();
        assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
    }

    @Test
    public void canceledLoadIsReported() {
        DashStreamSource source = new DashStreamSource(null);
        // Of the two timings, 100 and 25, the log reports the second: "after 25 ms".
        new CallbackAdapter(source).onLoadCanceled(loaded(source, null), 100, 25, false);
        assertTrue(logged("canceled 4 after 25 ms"));
    }

    @Test
    public void missingManifestFailsWithoutRetry() throws Exception {
        // A file that does not exist fails with "error 4 fatal" and is not retried.
        DashStreamSource source = new DashStreamSource(Uri.fromFile(new File("/nonexistent/live.mpd")));
        source.startLoadingManifest();
        source.loader.awaitIdle();
        assertTrue(logged("error 4 fatal"));
    }

    @Test
    public void failingManifestIsRetriedUntilItLoads() throws Exception {
        // The counter is held in an array so the handler lambda can increment it.
        int[] requests = {0};
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/flaky.mpd", exchange -> {
            byte[] body = "<MPD type=\"static\"><Period start=\"PT0S\"/><Period start=\"PT45S\"/></MPD>".getBytes("UTF-8");
            // Requests 1 to 5 get a 503 with no body, and request 6 gets the manifest. That gives
            // exactly five retried errors before success.
            if (++requests[0] <= 5) {
                exchange.sendResponseHeaders(503, -1);
            } else {
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        server.start();
        try {
            DashStreamSource source = new DashStreamSource(
                    Uri.parse("http://127.0.0.1:" + server.getAddress().getPort() + "/flaky.mpd"));
            source.startLoadingManifest();
            source.loader.awaitIdle();
            // The second period's PT45S start is read as 45000 ms.
            assertEquals(45000, source.manifest.period(1).startMs);
            assertEquals(5, ShadowLog.getLogsForTag("LoadEvents").stream().filter(item -> item.msg.equals("error 4 retried")).count());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void retryPolicy() {
        DashStreamSource source = new DashStreamSource(null);
        CallbackAdapter adapter = new CallbackAdapter(source);
        ParsedLoadable loadable = loaded(source, null);
        // The SourceReadException sits two causes deep, and the load is still fatal, so the cause
        // chain is searched.
        IOException deep = new IOException(new IllegalStateException(new SourceReadException(2008)));
        for (IOException error : new IOException[] {deep, new PermanentSourceException()}) {
            assertSame(LoadScheduler.FATAL, adapter.onLoadError(loadable, 0, 0, error, 1));
        }
        // A SourceReadException with the default reason is retried rather than fatal.
        IOException other = new IOException(new SourceReadException(SourceReadException.defaultReason));
        assertEquals(0, adapter.onLoadError(loadable, 0, 0, other, 1).delayMs);
        // Raising the last argument from 1 to 7 raises delayMs from 0 to 5000.
        assertEquals(5000, adapter.onLoadError(loadable, 0, 0, other, 7).delayMs);
        assertTrue(logged("error 4 retried"));
    }

    @Test
    public void outOfSyncAndStaleManifestsAreReloadedThenGivenUp() {
        DashStreamSource source = new DashStreamSource(null);
        int[] reloads = {0};
        // Reloads are counted here instead of started.
        source.refreshRunnable = () -> reloads[0]++;
        StreamManifest old = manifest(0, 10);
        source.manifest = old;
        // 5000000 µs is 5000 ms, so a manifest published at 5000 counts as stale.
        source.expiredPublishTimeUs = 5000000;
        CallbackAdapter adapter = new CallbackAdapter(source);
        // One period against the old manifest's two makes this load out of sync.
        adapter.onLoadCompleted(loaded(source, manifest(0)), 0, 0);
        assertTrue(logged("Loaded out of sync manifest"));
        StreamManifest stale = manifest(0, 10);
        stale.publishTimeMs = 5000;
        adapter.onLoadCompleted(loaded(source, stale), 0, 0);
        adapter.onLoadCompleted(loaded(source, stale), 0, 0);
        assertTrue(logged("Loaded stale dynamic manifest: 5000, 5000000"));
        // Idling runs the three queued reloads: one for the out-of-sync load and one for each
        // stale load.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(3, reloads[0]);
        assertNull(source.fatalError);
        // After three reloads, a fourth bad manifest sets a fatal StaleManifestException and
        // leaves the old manifest in place.
        adapter.onLoadCompleted(loaded(source, stale), 0, 0);
        assertTrue(source.fatalError instanceof StaleManifestException);
        assertSame(old, source.manifest);
    }

    @Test
    public void clockSyncByHttpSchemes() throws Exception {
        // Each timing file holds TIME, so both syncs should give TIME minus elapsedRealtime.
        long offset = TIME - SystemClock.elapsedRealtime();
        // The trailing newline must not stop the ISO time from parsing.
        String iso = write("2024-05-01T10:00:00Z\n").toString();
        assertEquals(offset, sync("urn:mpeg:dash:utc:http-iso:2014", iso, 0).clockOffsetMs);
        // 12:00:00+02:00 is the same instant as TIME.
        String xsDate = write("2024-05-01T12:00:00.000+02:00").toString();
        assertEquals(offset, sync("urn:mpeg:dash:utc:http-xsdate:2012", xsDate, 0).clockOffsetMs);
    }

    @Test
    public void badDirectTimeAndUnknownSchemeReportSyncError() throws Exception {
        // An unparsable direct time is logged, and the offset stays UNSET.
        assertEquals(UNSET, sync("urn:mpeg:dash:utc:direct:2012", "yesterday", 0).clockOffsetMs);
        assertTrue(logged("Invalid date/time: yesterday"));
        assertEquals(UNSET, sync("urn:example:clock", "x", 0).clockOffsetMs);
        assertTrue(logged("Unsupported UTC timing scheme"));
    }

    @Test
    public void ntpSchemeAndNoTimingFallBackToNtp() throws Exception {
        int port;
        // This one-shot NTP responder on a free loopback port answers a single request.
        try (DatagramSocket server = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
            port = server.getLocalPort();
            new Thread(() -> {
                try {
                    // 48 bytes is the size of an NTP packet.
                    DatagramPacket packet = new DatagramPacket(new byte[48], 48);
                    server.receive(packet);
                    // Byte 40 starts the NTP transmit-timestamp seconds, which count from 1900;
                    // 2208988800 seconds lie between 1900 and 1970. The sum, 1714557600 +
                    // 2208988800 = 3923546400, overflows int to −371420896 but keeps the same
                    // unsigned 32 bits.
                    ByteBuffer.wrap(packet.getData()).putInt(40, (int) (TIME / 1000 + 2208988800L));
                    server.send(packet);
                } catch (IOException ignored) {
                }
            }).start();
            // The ntp scheme with a null value uses source.ntpServer, which points at this port.
            DashStreamSource source = sync("urn:mpeg:dash:utc:ntp:2014", null, port);
            assertEquals(TIME - SystemClock.elapsedRealtime(), source.clockOffsetMs);
        }
        // no UTC timing: NTP again, and nothing answers on the closed port
        assertEquals(UNSET, sync(null, null, port).clockOffsetMs);
        assertTrue(logged("Failed to resolve time offset."));
    }
}
