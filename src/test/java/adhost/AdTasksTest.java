/*
 * Robolectric tests that load native ads through CallbackAdapter into a NativeAdHost and check the
 * views it builds. They also run TaskRunnable for an elapsed-time task and an overlay task. host()
 * gives each test a fresh host at placement 7. assertTold checks that the load info and a paid
 * event reached the revenue tracker under that placement.
 */
package adhost;

import static org.junit.Assert.*;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import adviews.OverlayHost;
import app.callback.CallbackAdapter;
import app.callback.R;
import app.dispatch.TaskRunnable;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.gms.internal.ads.zzdrw;
import dynamic.ObjectWrappers;
import java.lang.ref.WeakReference;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class AdTasksTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final Object info = new Object();

    private NativeAdHost host() {
        NativeAdHost host = new NativeAdHost();
        host.context = context;
        host.viewFactory = new AdViewFactory(context);
        host.revenueTracker = new RevenueTracker();
        host.placement = 7;
        return host;
    }

    private void assertTold(NativeAdHost host, NativeAd ad) {
        // The loaded info is keyed by the host's placement, 7, and must be the very object the ad
        // was built with.
        assertSame(info, host.revenueTracker.loaded.get(7));
        // Firing a paid event of 1500 after the load checks that the ad was hooked to the tracker,
        // not merely recorded.
        ad.onPaidEvent(1500);
        assertEquals(Long.valueOf(1500), host.revenueTracker.paid.get(7));
    }

    @Test
    public void styledAdShowsItsTextsInTheSetStyles() {
        NativeAdHost host = host();
        TemplateStyleOptions options = new TemplateStyleOptions(new TemplateLayout(R.layout.ad_template));
        options.background = new ColorDrawable(1);
        options.primaryStyle = new TextStyleOptions(14f);
        options.primaryStyle.background = new ColorDrawable(2);
        // Text color is given as a drawable, and the assertions below expect the headline's text
        // color int to be Color.RED.
        options.primaryStyle.textColor = new ColorDrawable(Color.RED);
        options.primaryStyle.font = new FontStyle(Typeface.MONOSPACE);
        // A null size with only a text color checks that a partly filled style still applies its
        // color to the body.
        options.secondaryStyle = new TextStyleOptions(null);
        options.secondaryStyle.textColor = new ColorDrawable(Color.BLUE);
        host.styleOptions = options;
        NativeAd ad = new NativeAd("Head", "Body", null, info);
        new CallbackAdapter(host).onNativeAdLoaded(ad);

        TemplateView view = host.templateView;
        assertSame(options.background, view.getBackground());
        assertSame(options.primaryStyle.background, view.headlineView.getBackground());
        // Text and color are joined into one string, so a mismatch shows both values.
        assertEquals("Head " + Color.RED, view.headlineView.getText() + " " + view.headlineView.getCurrentTextColor());
        assertSame(Typeface.MONOSPACE, view.headlineView.getTypeface());
        assertEquals(14f, view.headlineView.getTextSize(), 0f);
        assertEquals("Body " + Color.BLUE, view.bodyView.getText() + " " + view.bodyView.getCurrentTextColor());
        assertTold(host, ad);
    }

    @Test
    public void plainAdShowsIconAndBodyOnlyWhenPresent() {
        Drawable drawable = new ColorDrawable(5);
        // Runs the same host setup twice: once with icon and body given, and once with both null.
        for (boolean present : new boolean[] {true, false}) {
            NativeAdHost host = host();
            NativeAd ad = present ? new NativeAd("Head", "Body", new NativeAd.Image(drawable), info)
                    : new NativeAd("Head", null, null, info);
            new CallbackAdapter(host).onNativeAdLoaded(ad);

            NativeAdView view = host.adView;
            // A missing body hides the text views as INVISIBLE, not GONE, so the layout keeps
            // their space; the headline shows either way.
            int shown = present ? View.VISIBLE : View.INVISIBLE;
            assertEquals(shown, view.findViewById(R.id.text_view).getVisibility());
            assertEquals(present, ((ImageView) view.findViewById(R.id.icon)).getDrawable() == drawable);
            assertEquals("Head", ((TextView) view.findViewById(R.id.headline)).getText().toString());
            assertEquals(shown, view.findViewById(R.id.body).getVisibility());
            assertSame(ad, view.nativeAd);
            assertTold(host, ad);
        }
    }

    @Test
    public void adIsDroppedOnceTheHostIsGone() {
        NativeAdHost host = host();
        CallbackAdapter adapter = new CallbackAdapter(host);
        ((WeakReference<?>) adapter.target).clear();
        NativeAd ad = new NativeAd("Head", "Body", null, info);
        adapter.onNativeAdLoaded(ad);
        ad.onPaidEvent(1500);
        assertTrue(host.revenueTracker.loaded.isEmpty() && host.revenueTracker.paid.isEmpty());
    }

    @Test
    public void elapsedTimeIsLoggedUnderCldR() {
        zzdrw event = new zzdrw();
        long start = SystemClock.elapsedRealtime();
        // Advancing the Robolectric clock by exactly 350 ms makes the logged duration fixed; task
        // type 26 records it under "cld_r".
        ShadowSystemClock.advanceBy(Duration.ofMillis(350));
        new TaskRunnable(26, event, start).run();
        assertEquals(Long.valueOf(350), event.params.get("cld_r"));
    }

    @Test
    public void otherTaskTypesAddTheWrappedViewToTheOverlay() {
        FrameLayout container = new FrameLayout(context);
        View view = new View(context);
        // For type 99, running the task must leave the unwrapped view attached to the overlay's
        // container.
        new TaskRunnable(99, new OverlayHost(container), ObjectWrappers.wrap(view)).run();
        assertSame(container, view.getParent());
    }
}
