/*
 * Runs the app's parts end to end under Robolectric in one method, printing what each stage
 * produced. A measurement runtime starts with an overridden app id, and a task posted to its
 * worker hands Bundles to a callback. A small dynamic DASH manifest is written to a temp file and
 * loaded. A native ad is passed through CallbackAdapter to a NativeAdHost, and then a paid event
 * is raised. Each stage blocks on get or awaitIdle, so the reads that follow see finished work.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import adhost.AdViewFactory;
import adhost.NativeAdHost;
import adhost.RevenueTracker;
import app.callback.CallbackAdapter;
import app.dispatch.MeasurementRuntime;
import app.dispatch.TaskRunnable;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.internal.measurement.zzcu;
import dash.DashStreamSource;
import manifest.StreamManifest;
import startup.StartupParams;

/**
 * The example, not a test: Robolectric hosts the app while a measurement runtime starts, answers a session-id
 * request, a DASH manifest load goes through CallbackAdapter, and so does a native ad that then earns. Run it with the README's example command.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Android grants the manifest's normal permissions at install; here the host does it.
        shadowOf(app).grantPermissions("android.permission.INTERNET", "android.permission.ACCESS_NETWORK_STATE");

        MeasurementRuntime runtime = new MeasurementRuntime(app);
        // Set before start so that it is in place when start-up runs.
        runtime.appIdOverride = "1:123456789:android:0123456789abcdef";
        // Waiting on start's result means the initialized flag and the identity are read after
        // start-up.
        runtime.start(new StartupParams()).get();
        System.out.println("measurement started: " + runtime.initialized + ", app id " + runtime.getIdentity().getGmpAppId());

        List<Bundle> replies = new ArrayList<>();
        // Every Bundle the callback is handed is appended to replies.
        zzcu callback = replies::add;
        // The wait comes before get(0), which throws IndexOutOfBoundsException if the callback has
        // not been called by then.
        runtime.worker.post(new TaskRunnable(runtime.frontend, callback)).get();
        Bundle reply = replies.get(0);
        // A null reply prints null instead of calling getLong on it.
        System.out.println("session id: " + (reply == null ? null : reply.getLong("r")));

        File mpd = File.createTempFile("example", ".mpd");
        // A dynamic manifest with one period and a direct UTC timing element, written as UTF-8
        // bytes.
        Files.write(mpd.toPath(), ("<MPD type=\"dynamic\" publishTime=\"2026-12-12T10:00:00Z\">"
                + "<Period start=\"PT0S\"/>"
                + "<UTCTiming schemeIdUri=\"urn:mpeg:dash:utc:direct:2014\" value=\"2026-12-12T10:00:01Z\"/>"
                + "</MPD>").getBytes("UTF-8"));
        DashStreamSource source = new DashStreamSource(Uri.fromFile(mpd));
        source.startLoadingManifest();
        // Waiting for the loader lets the manifest and clock offset be read after the load
        // finishes.
        source.loader.awaitIdle();
        StreamManifest manifest = source.manifest;
        System.out.println("manifest: dynamic " + manifest.dynamic + ", published " + manifest.publishTimeMs
                + ", periods " + manifest.periods.size() + ", clock offset " + source.clockOffsetMs + " ms");
        // The loader is released before the temp file it read is deleted.
        source.loader.release();
        mpd.delete();

        NativeAdHost host = new NativeAdHost();
        host.viewFactory = new AdViewFactory(app);
        host.revenueTracker = new RevenueTracker();
        NativeAd ad = new NativeAd("Example ad", "Shown in the plain layout", null, "response 1");
        // host.placement keeps its default of 0, which is the key the paid lookup below reads.
        new CallbackAdapter(host).onNativeAdLoaded(ad);
        // The value is in micros, the unit RevenueTracker keeps.
        ad.onPaidEvent(2500L);
        System.out.println("native ad: " + host.adView.headlineView.getText() + ", paid "
                + host.revenueTracker.paid.get(host.placement) + " micros");
    }
}
