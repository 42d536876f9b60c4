/*
 * Robolectric tests for MeasurementRuntime's startup and for tasks posted to its worker. start
 * installs the shared meta bundle as the package's manifest metadata, clears ShadowLog, builds a
 * new runtime and waits until startup finishes. Calling start again within a test keeps the same
 * preference file, database and metadata, which is how the tests model a restart. run posts a task
 * to the runtime's worker and blocks on it, so an exception thrown inside the task comes back
 * wrapped in ExecutionException. Assertions read the stored preferences, the database file and log
 * text, which logged matches by substring.
 */
package app.dispatch;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.measurement.internal.AppMeasurementDynamiteService;
import com.google.android.gms.measurement.internal.BoundMeasurementService;

import connection.ConnectionStatus;
import delegates.DelegateHolder;
import interceptors.EventInterceptorProxy;
import startup.StartupParams;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemProperties;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ScheduledThreadPoolExecutor;

@RunWith(RobolectricTestRunner.class)
public class MeasurementRuntimeTest {
    /**
     * This is the local database file that the runtime deletes when the app id changes, as
     * appIdChange checks.
     */
    private static final String DB = "google_app_measurement_local.db";
    /**
     * Manifest metadata shared with start; each test adds keys before calling it.
     */
    private final Bundle meta = new Bundle();
    private Application app;
    private SharedPreferences stored;
    private MeasurementRuntime runtime;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The preference file the runtime reads and writes; tests seed it and read it back
        // directly.
        stored = app.getSharedPreferences("com.google.android.gms.measurement.prefs", Context.MODE_PRIVATE);
        shadowOf(app).grantPermissions("android.permission.INTERNET", "android.permission.ACCESS_NETWORK_STATE");
    }

    private void start(String appId) throws Exception {
        // The metadata is set before the runtime is built so startup reads this test's keys.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo("app.callback").applicationInfo.metaData = meta;
        // The log is cleared on every start, so logged only sees messages from the latest startup
        // and the tasks run after it.
        ShadowLog.clear();
        runtime = new MeasurementRuntime(app);
        runtime.appIdOverride = appId;
        runtime.start(new StartupParams()).get();
    }

    private void run(Runnable task) throws Exception {
        // get() blocks until the task has run and rethrows its failure as ExecutionException.
        runtime.worker.post(task).get();
    }

    private boolean logged(String text) {
        return ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains(text));
    }

    @Test
    public void startUp() throws Exception {
        // Naming this package in the debug property leads to the faster debug logging message
        // checked below.
        ShadowSystemProperties.override("debug.firebase.analytics.app", "app.callback");
        // These two manifest defaults are the source of the consent values asserted further down.
        meta.putBoolean("google_analytics_default_allow_ad_storage", false);
        meta.putBoolean("google_analytics_default_allow_ad_user_data", true);
        // another job service, listed first, is not the upload's
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo("app.callback");
        // The copy takes its fields from the upload's service entry, and only the name is changed.
        ServiceInfo other = new ServiceInfo(info.services[0]);
        other.name = "other.JobService";
        info.services = new ServiceInfo[] {other, info.services[0]};
        start("1:1:android:a");
        AppIdentity identity = runtime.identity;
        // The identity reports the package name, the application label and manual_install as
        // installer.
        assertEquals("app.callback Callback dispatch manual_install",
                identity.packageName + " " + identity.appName + " " + identity.installerPackageName);
        // The app id given to start is persisted as gmp_app_id.
        assertEquals("1:1:android:a", stored.getString("gmp_app_id", null));
        assertTrue(stored.getBoolean("has_been_opened", false) && stored.getBoolean("startup_done", false));
        // first_open_time is the runtime's own start time, not a separate clock read.
        assertEquals(runtime.startTime, stored.getLong("first_open_time", 0));
        // These are consent_settings, consent_source and dma_consent_settings joined by spaces;
        // the source -10 is what manifest defaults are stored with.
        assertEquals("G10- -10 -10:1", stored.getString("consent_settings", null) + " "
                + stored.getInt("consent_source", 0) + " " + stored.getString("dma_consent_settings", null));
        assertNotNull(stored.getString("app_instance_id", null));
        assertTrue(runtime.initialized && logged("App measurement initialized, version: 130000"));
        assertTrue(logged("Registered app receiver") && !logged("Not all components initialized"));
        assertTrue(logged("Faster debug mode event logging enabled"));
        // Exactly one job is pending, and it targets AppMeasurementJobService even though
        // other.JobService comes first in the service list.
        List<JobInfo> jobs = app.getSystemService(JobScheduler.class).getAllPendingJobs();
        assertEquals(1, jobs.size());
        assertEquals(AppMeasurementJobService.class.getName(), jobs.get(0).getService().getClassName());
    }

    @Test
    public void appIdChange() throws Exception {
        start("1:1:android:a");
        // A stray key and a disabled flag are stored to see which of them survive a change of app
        // id.
        stored.edit().putString("stale", "x").putBoolean("measurement_enabled", false).commit();
        app.openOrCreateDatabase(DB, Context.MODE_PRIVATE, null).close();
        // Restarting with the same app id keeps both the stray key and the database.
        start("1:1:android:a");
        assertTrue(stored.contains("stale") && app.getDatabasePath(DB).exists());
        // A different app id makes the runtime recheck its service and wipe the preferences and
        // the database.
        start("1:1:android:b");
        assertTrue(logged("Rechecking which service to use due to a GMP App Id change"));
        assertFalse(stored.contains("stale") || app.getDatabasePath(DB).exists());
        // measurement_enabled survives the wipe: with a default of true, reading false proves the
        // stored value was kept.
        assertFalse(stored.getBoolean("measurement_enabled", true));
    }

    @Test
    public void collectionStates() throws Exception {
        // An empty app id is enough for these startup checks.
        start("");
        assertTrue(logged("App measurement collection enabled"));
        // With this stored consent string, the next start reports that storage consent is denied.
        stored.edit().putString("consent_settings", "G110").commit();
        start("");
        assertTrue(logged("App measurement disabled due to denied storage consent"));
        // The consent string is still stored, so this message shows
        // setAnalyticsCollectionEnabled(false) is reported ahead of denied consent.
        stored.edit().putBoolean("measurement_enabled", false).commit();
        start("");
        assertTrue(logged("App measurement disabled by setAnalyticsCollectionEnabled(false)"));
        meta.putBoolean("firebase_data_collection_default_enabled", false);
        // Clearing the preferences removes the earlier flags, so the global data collection
        // setting is the only one left.
        stored.edit().clear().commit();
        start("");
        assertTrue(logged("App measurement disabled via the global data collection setting"));
        // The global setting stays false, so the manifest flag is reported ahead of it.
        meta.putBoolean("firebase_analytics_collection_enabled", false);
        start("");
        assertTrue(logged("App measurement disabled via the manifest"));
        // Deactivation is reported ahead of both earlier flags, which are still set.
        meta.putBoolean("firebase_analytics_collection_deactivated", true);
        start("");
        assertTrue(logged("App measurement deactivated via the manifest"));
    }

    @Test
    public void safelist() throws Exception {
        // The key holds the id of a string array resource, whose items become the safelisted event
        // names.
        meta.putInt("analytics.safelisted_events", android.R.array.emailAddressTypes);
        start("");
        assertEquals(Arrays.asList("Home", "Work", "Other", "Custom"), runtime.identity.safelistedEvents);
        meta.putInt("analytics.safelisted_events", android.R.array.phoneTypes);
        // One invalid entry, Work Fax according to the log, leaves safelistedEvents null rather
        // than a partial list.
        start("");
        assertNull(runtime.identity.safelistedEvents);
        assertTrue(logged("Invalid name. Type, name: safelisted event, Work Fax"));
    }

    @Test
    public void installReferrer() throws Exception {
        start("");
        InstallReferrerTask task = new InstallReferrerTask(new InstallReferrerReader(runtime), "app.callback");
        ExecutionException e = assertThrows(ExecutionException.class,
                () -> run(new TaskRunnable(task, request -> "app.callback".equals(request.getString("package_name")) ? null : request, task)));
        assertEquals("Unexpected call on client side", e.getCause().getMessage());
        assertTrue(logged("Install Referrer Service returned a null response"));
    }

    @Test
    public void userProperty() throws Exception {
        start("");
        ServiceBinder binder = new ServiceBinder(new MeasurementEngine(runtime));
        MeasurementEngine engine = binder.engine;
        // A ValueHolder with 5L stores the property under the app's metadata.
        run(new TaskRunnable(binder, new PropertyUpdate("app.callback", "level", new ValueHolder(5L))));
        assertEquals(5L, engine.findAppMetadata("app.callback").properties.get("level"));
        // A null value removes the property instead of storing null.
        run(new TaskRunnable(binder, new PropertyUpdate("app.callback", "level", new ValueHolder(null))));
        assertTrue(engine.findAppMetadata("app.callback").properties.isEmpty());
    }

    @Test
    public void sessionId() throws Exception {
        start("1:1:android:a");
        List<Bundle> results = new ArrayList<>();
        run(new TaskRunnable(runtime.frontend, results::add));
        // The result bundle carries the stored session_id under key "r".
        assertEquals(stored.getLong("session_id", 0), results.get(0).getLong("r"));
        // With this consent string stored, the frontend returns a null bundle and logs why.
        stored.edit().putString("consent_settings", "G110").commit();
        run(new TaskRunnable(runtime.frontend, results::add));
        assertNull(results.get(1));
        assertTrue(logged("Analytics storage consent denied; will not get session id"));
    }

    @Test
    public void measurementEnabled() throws Exception {
        start("");
        // Boolean.FALSE sent to the frontend is both persisted and logged.
        run(new TaskRunnable(runtime.frontend, Boolean.FALSE));
        assertFalse(stored.getBoolean("measurement_enabled", true));
        assertTrue(logged("Setting app measurement enabled (FE): false"));
    }

    @Test
    public void dmaConsent() throws Exception {
        start("");
        BoundMeasurementService service = new BoundMeasurementService();
        // The bound service stub records every call it gets in received.
        runtime.serviceClient.service = service;
        Bundle granted = new Bundle();
        granted.putString("ad_user_data", "granted");
        // Source 30 with ad_user_data granted is stored as "30:1" and forwarded to the service.
        run(new TaskRunnable(runtime.frontend, DmaConsent.fromBundle(30, granted)));
        // Source 40 is then ignored as lower precedence: the stored value stays "30:1" and the
        // service received only one consent call.
        run(new TaskRunnable(runtime.frontend, DmaConsent.fromBundle(40, new Bundle())));
        assertEquals("30:1", stored.getString("dma_consent_settings", null));
        assertEquals("[consent 30:1 null]", service.received.toString());
        assertTrue(logged("Lower precedence consent source ignored, proposed source: 40"));
    }

    @Test
    public void consentPrecedence() throws Exception {
        // The stored source -30 outranks the manifest defaults, stored with source -10 as startUp
        // shows, so the stored consent string is kept.
        stored.edit().putString("consent_settings", "G111").putInt("consent_source", -30).commit();
        meta.putBoolean("google_analytics_default_allow_analytics_storage", false);
        start("");
        assertEquals("G111", stored.getString("consent_settings", null));
    }

    @Test
    public void eventInterceptor() throws Exception {
        start("");
        AppMeasurementDynamiteService host = new AppMeasurementDynamiteService();
        // The runtime is assigned to the host's field before any task uses the host.
        host.a = runtime;
        EventInterceptorProxy first = new EventInterceptorProxy();
        run(new TaskRunnable(host, first));
        // Setting the same interceptor a second time is accepted.
        run(new TaskRunnable(host, first));
        // A different interceptor is rejected, and the first one stays in place.
        ExecutionException e = assertThrows(ExecutionException.class, () -> run(new TaskRunnable(host, new EventInterceptorProxy())));
        assertEquals("EventInterceptor already set.", e.getCause().getMessage());
        assertSame(first, runtime.frontend.eventInterceptor);
    }

    @Test
    public void triggerUris() throws Exception {
        start("");
        // Source 1 already has timestamp 100, while source 2 has none.
        stored.edit().putLong("trigger_timestamp_1", 100L).commit();
        // For source 1, "equal" at 100 is not newer and is skipped, "newer" at 200 is kept, and
        // "older" at 150 is then below 200; source 2 stores 50 as its first value.
        run(new TaskRunnable(7, runtime.frontend, Arrays.asList(
                new TriggerUri("equal", 1, 100L), new TriggerUri("newer", 1, 200L), new TriggerUri("older", 1, 150L),
                new TriggerUri("first", 2, 50L))));
        assertEquals(200L, stored.getLong("trigger_timestamp_1", 0));
        assertEquals(50L, stored.getLong("trigger_timestamp_2", 0));
        // Only accepted URIs are logged, so "equal" never shows up in the log.
        assertTrue(logged("Source, uri: 1, newer") && !logged("equal"));
    }

    @Test
    public void configuredAppId() throws Exception {
        start("1:1:android:a");
        run(new TaskRunnable(8, runtime.frontend, "x"));
        // After "x", the stored app_instance_id is still there.
        assertTrue(stored.contains("app_instance_id"));
        // Replacing it with "y" records the new value and removes the stored app_instance_id.
        run(new TaskRunnable(8, runtime.frontend, "y"));
        assertEquals("y", runtime.identity.configuredAppId);
        assertFalse(stored.contains("app_instance_id"));
    }

    @Test
    public void currentScreen() throws Exception {
        start("");
        ServiceClient client = runtime.serviceClient;
        run(new TaskRunnable(client, new ScreenInfo(7L, "Main", "MainActivity")));
        // With no bound service the screen is dropped and only a log line remains.
        assertTrue(logged("Failed to send current screen to service"));
        BoundMeasurementService service = new BoundMeasurementService();
        client.service = service;
        run(new TaskRunnable(client, new ScreenInfo(7L, "Main", "MainActivity")));
        // The forwarded record has the screen fields and the package name added by the client.
        assertEquals("[screen 7 Main MainActivity app.callback]", service.received.toString());
    }

    @Test
    public void disconnect() throws Exception {
        start("");
        runtime.serviceClient.service = new BoundMeasurementService();
        // A disconnect for any component name clears the client's service and logs it.
        run(new TaskRunnable(new ServiceConnectionHandler(runtime.serviceClient), new ComponentName("a", "b")));
        assertNull(runtime.serviceClient.service);
        assertTrue(logged("Disconnected from device measurement service"));
    }

    @Test
    public void connectionFailure() throws Exception {
        start("");
        ServiceClient client = runtime.serviceClient;
        BoundMeasurementService service = new BoundMeasurementService();
        // Binding to this component is answered by the stub service.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName("a", "b"), service);
        ServiceConnectionHandler handler = new ServiceConnectionHandler(client);
        // Status 1 leads to a bind, which connected() drains until the service is set.
        run(new TaskRunnable(handler, new ConnectionStatus(1)));
        assertSame(service, connected());
        // Status 7777 leaves no service and schedules exactly one retry on retryExecutor.
        run(new TaskRunnable(handler, new ConnectionStatus(7777)));
        assertNull(connected());
        assertEquals(1, ((ScheduledThreadPoolExecutor) client.retryExecutor).getQueue().size());
        // The pending retry is dropped so it cannot fire after the test.
        client.retryExecutor.shutdownNow();
    }

    /**
     * Drains work in stages: a worker round, then the main looper, where Robolectric delivers the
     * bind callback, then another worker round for tasks that callback posted, and only then reads
     * the service.
     */
    private MeasurementServiceApi connected() throws Exception {
        run(() -> { });
        shadowOf(Looper.getMainLooper()).idle();
        run(() -> { });
        return runtime.serviceClient.service;
    }

    @Test
    public void pendingTasks() throws Exception {
        start("");
        MeasurementEngine engine = new MeasurementEngine(runtime);
        List<String> ran = new ArrayList<>();
        // One task is already pending before the queued one arrives.
        engine.pendingTasks = new ArrayList<>(Arrays.asList(() -> ran.add("earlier")));
        run(new TaskRunnable(new DelegateHolder(null), engine, () -> ran.add("queued")));
        // The earlier task runs first, then the new one, and afterwards the pending list is set to
        // null.
        assertEquals(Arrays.asList("earlier", "queued"), ran);
        assertNull(engine.pendingTasks);
    }

    @Test
    public void jobFinished() throws Exception {
        AppMeasurementJobService service = Robolectric.buildService(AppMeasurementJobService.class).create().get();
        // onStartJob returns true, so the job is not finished when the call returns.
        assertTrue(service.onStartJob(null));
        // After the worker drains, the service has reported the job finished.
        service.worker.post(() -> { }).get();
        assertTrue(shadowOf(service).getIsJobFinished());
    }
}
