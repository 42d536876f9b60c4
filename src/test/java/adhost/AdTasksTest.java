package adhost;

import static org.junit.Assert.*;

import android.content.Context;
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
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.gms.internal.ads.zzdrw;
import core.CompositeCallback;
import dynamic.ObjectWrappers;
import java.lang.ref.WeakReference;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;
import templates.TemplateStyle;

@RunWith(RobolectricTestRunner.class)
public class AdTasksTest {
    static class Ad extends NativeAd {
        final Object info = new Object();
        Image icon;
        String body;
        CompositeCallback listener;

        @Override public Image getIcon() { return icon; }
        @Override public String getHeadline() { return "Head"; }
        @Override public String getBody() { return body; }
        @Override public void setOnPaidEventListener(CompositeCallback l) { listener = l; }
        @Override public Object getResponseInfo() { return info; }
    }

    private final Context context = RuntimeEnvironment.getApplication();

    private NativeAdHost host() {
        NativeAdHost host = new NativeAdHost();
        host.context = context;
        host.viewFactory = new AdViewFactory(context);
        host.revenueTracker = new RevenueTracker();
        host.placement = 7;
        return host;
    }

    private static void assertTold(NativeAdHost host, Ad ad) {
        assertSame(host, ad.listener.host);
        assertEquals(12, ad.listener.role);
        assertSame(ad.info, host.revenueTracker.loaded.get(7));
    }

    @Test
    public void styledAdAppliesEverySetStyle() {
        NativeAdHost host = host();
        TemplateStyleOptions options = new TemplateStyleOptions(new TemplateLayout(R.layout.ad_template));
        options.background = new ColorDrawable(1);
        options.primaryStyle = new TextStyleOptions(14f);
        options.primaryStyle.background = new ColorDrawable(2);
        options.primaryStyle.textColor = new ColorDrawable(3);
        options.primaryStyle.font = new FontStyle(Typeface.MONOSPACE);
        options.quaternaryStyle = new TextStyleOptions(null);
        options.quaternaryStyle.textColor = new ColorDrawable(4);
        host.styleOptions = options;
        Ad ad = new Ad();
        new CallbackAdapter(host).onNativeAdLoaded(ad);

        TemplateStyle style = host.templateView.styles;
        assertSame(options.background, style.mainBackground);
        assertSame(options.primaryStyle.background, style.primaryBackground);
        assertEquals(3, style.primaryTextColor);
        assertSame(Typeface.MONOSPACE, style.primaryTypeface);
        assertEquals(14f, style.primaryTextSize, 0f);
        assertEquals(4, style.quaternaryTextColor);
        assertEquals(0f, style.quaternaryTextSize, 0f);
        assertSame(ad, host.templateView.nativeAd);
        assertTold(host, ad);
    }

    @Test
    public void plainAdShowsIconAndBodyOnlyWhenPresent() {
        Drawable drawable = new ColorDrawable(5);
        for (boolean present : new boolean[] {true, false}) {
            NativeAdHost host = host();
            Ad ad = new Ad();
            if (present) {
                ad.icon = new NativeAd.Image() {
                    @Override public Drawable getDrawable() { return drawable; }
                };
                ad.body = "Body";
            }
            new CallbackAdapter(host).onNativeAdLoaded(ad);

            NativeAdView view = host.adView;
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
        Ad ad = new Ad();
        adapter.onNativeAdLoaded(ad);
        assertNull(ad.listener);
        assertTrue(host.revenueTracker.loaded.isEmpty());
    }

    @Test
    public void elapsedTimeIsLoggedUnderCldR() {
        zzdrw event = new zzdrw();
        long start = SystemClock.elapsedRealtime();
        ShadowSystemClock.advanceBy(Duration.ofMillis(350));
        new TaskRunnable(26, event, start).run();
        assertEquals(Long.valueOf(350), event.params.get("cld_r"));
    }

    @Test
    public void otherTaskTypesAddTheWrappedViewToTheOverlay() {
        FrameLayout container = new FrameLayout(context);
        View view = new View(context);
        new TaskRunnable(99, new OverlayHost(container), ObjectWrappers.wrap(view)).run();
        assertSame(container, view.getParent());
    }
}
