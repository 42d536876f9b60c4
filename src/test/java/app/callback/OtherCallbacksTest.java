/*
 * Robolectric tests that build CallbackAdapter around different kinds of targets and check what
 * each callback forwards, returns or logs. Tests that record calls append arguments to the got
 * list in call order, then compare it with one expected list. Other checks read the messages that
 * Robolectric's ShadowLog captured for a tag, or the result of the Task that the adapter returns.
 */
package app.callback;

import static org.junit.Assert.*;

import android.os.Bundle;
import android.util.Log;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.auth.FirebaseAuth;

import java.io.IOException;
import java.util.*;
import java.util.concurrent.*;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import app.dispatch.*;
import bridge.ResultSink;
import consent.FormFailure;
import core.AppInstance;
import core.CompositeCallback;
import fragment.DialogScreen;
import measure.EventSink;
import platform.AppRegistry;
import reports.ReportController;
import reports.ReportSender;
import settings.Settings;
import timing.TimeProvider;

@RunWith(RobolectricTestRunner.class)
public class OtherCallbacksTest {
    /**
     * JUnit 4 creates a new test object for each test method, so every test starts with an empty
     * list.
     */
    private final List<Object> got = new ArrayList<>();

    @Test
    public void viewOwnerFailsOnlyForAViewlessScreen() {
        DialogScreen screen = new DialogScreen();
        MutableLiveData<LifecycleOwner> viewOwner = new MutableLiveData<>();
        viewOwner.observeForever(new CallbackAdapter(screen));
        // The owner lambda is never asked for its lifecycle here; only whether the value is null
        // matters to the adapter.
        LifecycleOwner owner = () -> null;
        // This first non-null owner arrives while needsView is still false, so it must not throw.
        viewOwner.setValue(owner);
        screen.needsView = true;
        // A null owner does not throw even with needsView set; only a non-null owner on a screen
        // that needs a view fails.
        viewOwner.setValue(null);
        try {
            viewOwner.setValue(owner);
            fail();
        } catch (IllegalStateException e) {
            // The message embeds the screen's toString, so the expected text is built from the
            // same instance.
            assertEquals("Fragment " + screen + " did not return a View from onCreateView() or this was called"
                    + " before onCreateView().", e.getMessage());
        }
    }

    @Test
    public void isLoggableAsksDebugForTheLoggerTagOnceInitialized() {
        ServiceHost host = new ServiceHost("SvcTag");
        CallbackAdapter adapter = new CallbackAdapter(new owner.ServiceOwner() { }, host);
        // This is false before ShadowLog enables the tag and true once DEBUG is enabled, so the
        // adapter checks the host's tag at DEBUG level.
        assertFalse(adapter.isLoggable());
        ShadowLog.setLoggable("SvcTag", Log.DEBUG);
        assertTrue(adapter.isLoggable());
        // After a logger is assigned to the host, the same call throws IllegalStateException
        // instead of answering.
        host.logger = new ServiceLogger("SvcTag");
        assertThrows(IllegalStateException.class, adapter::isLoggable);
    }

    @Test
    public void analyticsEventGoesToSinkAsClxAe() {
        Bundle bundle = new Bundle();
        // The sink records origin, event name and params in that order.
        EventSink sink = (origin, name, params) -> got.addAll(Arrays.asList(origin, name, params));
        new CallbackAdapter(sink).logAnalyticsEvent(bundle);
        // The bundle must be the very instance passed in, next to the literal origin and name.
        assertEquals(Arrays.asList("clx", "_ae", bundle), got);
    }

    @Test
    public void networkResultIsForwardedUnchanged() {
        IOException error = new IOException();
        byte[] body = {1};
        Map<String, List<String>> headers = new HashMap<>();
        // The handler records all five arguments in the order they arrive.
        ResponseHandler handler = (url, status, e, b, h) -> got.addAll(Arrays.asList(url, status, e, b, h));
        new CallbackAdapter(handler).onResult("http://127.0.0.1/x", 404, error, body, headers);
        // List equality compares the byte array by reference, so the body must be the same array
        // and not a copy.
        assertEquals(Arrays.asList("http://127.0.0.1/x", 404, error, body, headers), got);
    }

    @Test
    public void tokenBecomesCustomTokenSignInWithTenantOnlyWhenSet() throws Exception {
        // Each name gives its own app instance, and only the second one gets a tenant value below.
        AppInstance app = AppRegistry.forName("plain");
        List<?> request = signIn(app, "tok1");
        assertSame(app, request.get(0));
        // With no tenant set, the request's second element is null rather than an empty options
        // object.
        assertNull(request.get(1));
        assertEquals("tok1", request.get(2));

        AppInstance tenanted = AppRegistry.forName("tenanted");
        // After the test stores "t-7" on this app's auth instance, the request carries
        // TenantOptions with that tenantId.
        FirebaseAuth.getInstance(tenanted).i = "t-7";
        request = signIn(tenanted, "tok2");
        assertSame(tenanted, request.get(0));
        assertEquals("t-7", ((TenantOptions) request.get(1)).tenantId);
        assertEquals("tok2", request.get(2));
    }

    /**
     * Wraps the token in a TokenResponse, passes it to then() as an already completed task and
     * returns that task's result, which the tests index as app, tenant options or null, then
     * token.
     */
    private static List<?> signIn(AppInstance app, String token) throws Exception {
        TokenResponse response = new TokenResponse();
        response.value = token;
        Task<?> task = (Task<?>) new CallbackAdapter(app).then(Tasks.forResult((Object) response));
        return (List<?>) task.getResult();
    }

    @Test
    public void consentFormFailureReachesSinkError() {
        FormFailure failure = new FormFailure();
        failure.code = 3;
        failure.message = "no form";
        ResultSink sink = (details, code, message) -> got.addAll(Arrays.asList(details, code, message));
        new CallbackAdapter(sink).onConsentFormLoadFailure(failure);
        // Code 3 is passed on as the string "3", details are null and the message is unchanged.
        assertEquals(Arrays.asList(null, "3", "no form"), got);
    }

    @Test
    public void fromStringMapsACodeAndFallsBackToUninitialized() {
        // Code "0" maps to DENIED.
        assertSame(ConsentValue.DENIED, CallbackAdapter.fromString("0").target);
        // Null, empty and "11" all fall back to UNINITIALIZED instead of throwing.
        for (String s : new String[] {null, "", "11"}) {
            assertSame(ConsentValue.UNINITIALIZED, CallbackAdapter.fromString(s).target);
        }
    }

    @Test
    public void nullSettingsOnlyWarn() throws Exception {
        // A null settings value still gives a successful task; a warning under the
        // FirebaseCrashlytics tag is its only effect.
        Task<?> task = new CallbackAdapter("no controller").then((Object) null);
        assertTrue(task.isSuccessful());
        assertEquals("Received null app settings at app startup. Cannot send cached reports",
                ShadowLog.getLogsForTag("FirebaseCrashlytics").get(0).msg);
    }

    @Test
    public void settingsSendCachedReportsOnPrimaryWorkerOnce() throws Exception {
        ReportSender sender = new ReportSender(report -> got.addAll(Arrays.asList(report, Thread.currentThread())));
        // One cached report, so a single send adds exactly two entries: the report and the thread
        // that sent it.
        sender.cached.add("r1");
        ReportController controller = new ReportController(sender);
        CallbackAdapter adapter = new CallbackAdapter(new CompositeCallback(controller));
        Settings settings = new Settings(3, 60, true);
        // The first settings value completes both the returned task and the controller's
        // reportsReady task.
        assertTrue(adapter.then(settings).isSuccessful());
        assertTrue(controller.reportsReady.getTask().isSuccessful());
        // A second settings value must not send the cached report again.
        adapter.then(settings);
        CountDownLatch idle = new CountDownLatch(1);
        // This marker goes on the same primary worker, and the test relies on it running after any
        // send queued before it; it records the worker's thread and releases the latch.
        controller.workers.primary.execute(() -> {
            got.add(Thread.currentThread());
            idle.countDown();
        });
        assertTrue(idle.await(5, TimeUnit.SECONDS));
        // Expected is "r1", worker thread, worker thread: one send, made on the same thread that
        // ran the marker.
        assertEquals(Arrays.asList("r1", got.get(2), got.get(2)), got);
        // The report was sent off the test thread.
        assertNotSame(Thread.currentThread(), got.get(2));
    }

    @Test
    public void version3NeedsEveryValueOthersUseDefaults() throws Exception {
        CallbackAdapter adapter = new CallbackAdapter(new TimeProvider() { });
        String v3 = "{\"settings_version\":3,\"cache_duration\":60,\"collect_reports\":false}";
        // Version 3 reads all three values from the JSON.
        Settings settings = adapter.parseSettings(new JSONObject(v3));
        assertEquals(3, settings.version);
        assertEquals(60, settings.cacheDuration);
        assertFalse(settings.collectReports);
        // For version 3 a missing field throws JSONException, and nothing is logged.
        assertThrows(JSONException.class, () -> adapter.parseSettings(new JSONObject("{\"settings_version\":3}")));
        assertTrue(ShadowLog.getLogsForTag("FirebaseCrashlytics").isEmpty());

        // Version 2 logs a warning and falls back to defaults for missing fields: cache_duration
        // still comes from the JSON as 60, and collectReports defaults to true.
        settings = adapter.parseSettings(new JSONObject("{\"settings_version\":2,\"cache_duration\":60}"));
        assertEquals(2, settings.version);
        assertEquals(60, settings.cacheDuration);
        assertTrue(settings.collectReports);
        assertEquals("Could not determine SettingsJsonTransform for settings version 2. Using default settings"
                + " values.", ShadowLog.getLogsForTag("FirebaseCrashlytics").get(0).msg);
    }
}
