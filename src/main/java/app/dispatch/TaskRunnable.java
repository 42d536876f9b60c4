/*
 * Runs one of many deferred jobs, chosen by an integer code, from a single Runnable type whose two
 * untyped slots, argument and target, hold that job's inputs. The jobs fall into a few groups.
 * Billing cases report a service timeout to a callback. One case runs the whole measurement
 * runtime startup: it initializes its components, app identity, consent, receivers and trigger
 * fetching. Other cases cover property updates, session ids, consent writes, service connection
 * handling, a work constraint result and adding a view to an overlay. The typed constructors fix
 * which code goes with which slot types, while the general constructor accepts any pairing, so the
 * caller must store objects of the types the chosen case casts to. The fields never change after
 * construction, but the startup case refuses a second initialization of its components, so it runs
 * at most once per runtime.
 */
package app.dispatch;

import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;

import androidx.work.impl.workers.ConstraintTrackingWorker;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.internal.ads.zzdrw;
import com.google.android.gms.internal.measurement.zzbq;
import com.google.android.gms.internal.measurement.zzcu;
import com.google.android.gms.internal.measurement.zzdd;
import com.google.android.gms.internal.measurement.zzin;
import com.google.android.gms.internal.measurement.zzql;
import com.google.android.gms.internal.play_billing.zzco;
import com.google.android.gms.internal.play_billing.zze;
import com.google.android.gms.measurement.internal.AppMeasurementDynamiteService;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import adviews.OverlayHost;
import billing.BillingClientCore;
import billing.BillingOutcome;
import billing.BillingOutcomes;
import callbacks.BillingCallback;
import callbacks.PurchasesCallback;
import compat.ContextReceivers;
import connection.ConnectionStatus;
import conversion.ResultConversion;
import coroutines.DeferredResult;
import delegates.DelegateHolder;
import dynamic.ObjectWrappers;
import dynamic.WrappedObject;
import futures.ListenableResult;
import health.HealthMonitor;
import interceptors.EventInterceptorProxy;
import prefs.StringPreference;
import receivers.RequestTag;
import receivers.TriggerReceiver;
import results.ResultValue;
import startup.StartupParams;
import support.AdEventLogger;
import tasks.RetryTask;
import work.RetryResult;
import wrappers.InstantApps;
import wrappers.PackageWrapper;

/** Runs one of several deferred tasks, chosen by {@link #taskType}. */
public final class TaskRunnable implements Runnable {

    /**
     * Picks the branch taken by run(). Codes 0 through 26 each have their own case, and every
     * other value falls through to the default branch, which treats the slots as an overlay host
     * and a wrapped view.
     */
    public final int taskType;
    /**
     * First payload slot, cast according to taskType. It holds the BillingClientCore for the
     * billing timeout cases, the StartupParams for case 1, a Future for case 17 and the engine for
     * case 12.
     */
    public final Object argument;
    /**
     * Second payload slot. Usually this is the object the work acts on or the callback to notify.
     * For case 26 it is a boxed Long start time, and for case 7 a list of TriggerUri.
     */
    public final Object target;

    /**
     * General constructor with no check that the slot types fit the code. A mismatch shows up only
     * when run() casts, as a ClassCastException on the thread that runs the task.
     */
    public TaskRunnable(int taskType, Object argument, Object target) {
        this.taskType = taskType;
        this.argument = argument;
        this.target = target;
    }

    /**
     * Used by case 17 to stop an async task that ran past its time limit. cancel(true) also
     * interrupts the thread running the future if it has started. The timeout hook in target runs
     * only when this call did the cancelling. If the future had already finished or been
     * cancelled, nothing is logged and the hook is skipped.
     */
    private final void cancelTimedOutTask() {
        Future<?> future = (Future<?>) this.argument;
        if (!future.isDone() && !future.isCancelled()) {
            future.cancel(true);
            zze.zzl("BillingClient", "Async task is taking too long, cancel it!");
            // target may be null, in which case no timeout hook runs after the cancel.
            Runnable onTimeout = (Runnable) this.target;
            if (onTimeout != null) {
                onTimeout.run();
            }
        }
    }

    /**
     * Case 18. Logs the service timeout outcome with codes 24 and 4, then completes the callback's
     * deferred result with that outcome instead of calling a callback method. The callback's
     * deferred field must be a DeferredResult or the cast fails.
     */
    private final void notifyPurchaseHistoryResult() {
        BillingClientCore client = (BillingClientCore) this.argument;
        BillingOutcome timeout = BillingOutcomes.serviceTimeout;
        client.logOutcome(24, 4, timeout);
        BillingCallback callback = (BillingCallback) this.target;
        // Converts the outcome into the ResultValue form that the deferred result is completed
        // with.
        ResultValue result = ResultConversion.toResult(timeout);
        ((DeferredResult) callback.deferred).complete(result);
    }

    /**
     * Case 19. Logs the timeout with codes 24 and 11, then hands the acknowledge callback the
     * timeout outcome and a null second value.
     */
    private final void notifyAcknowledgeResult() {
        BillingClientCore client = (BillingClientCore) this.argument;
        BillingOutcome timeout = BillingOutcomes.serviceTimeout;
        client.logOutcome(24, 11, timeout);
        ((BillingCallback) this.target).onAcknowledgeResult(timeout, null);
    }

    /**
     * Case 20. Logs codes 24 and 7 and passes a new empty list, so the purchases callback receives
     * the timeout with a non-null, empty purchase list.
     */
    private final void notifyPurchasesResult() {
        BillingClientCore client = (BillingClientCore) this.argument;
        BillingOutcome timeout = BillingOutcomes.serviceTimeout;
        client.logOutcome(24, 7, timeout);
        // A fresh list per call, so a callback that keeps or changes it affects no other
        // notification.
        ArrayList purchases = new ArrayList<>();
        ((PurchasesCallback) this.target).onPurchasesResult(timeout, purchases);
    }

    /**
     * Case 21. Unlike the other billing cases, target carries the outcome to report rather than a
     * callback, and it is forwarded with null purchases to the broadcast manager's listener.
     */
    private final void notifyBroadcastListener() {
        BillingClientCore client = (BillingClientCore) this.argument;
        BillingOutcome outcome = (BillingOutcome) this.target;
        if (client.broadcastManager.listener != null) {
            client.broadcastManager.listener.onPurchasesUpdated(outcome, null);
        } else {
            // With no listener registered, the outcome is dropped and only this log line records
            // it.
            zze.zzl("BillingClient", "No valid listener is set in BroadcastManager");
        }
    }

    /**
     * Case 22. Hands timeout reporting to the client's failWithTimeout with code 24 and a null
     * extra value; logging and callback delivery happen there.
     */
    private final void notifyAsyncResult() {
        BillingClientCore client = (BillingClientCore) this.argument;
        BillingOutcome timeout = BillingOutcomes.serviceTimeout;
        client.failWithTimeout((BillingCallback) this.target, timeout, 24, null);
    }

    /**
     * Case 23. Logs the timeout with codes 24 and 3, then passes the same outcome to the consume
     * callback.
     */
    private final void notifyConsumeResult() {
        BillingClientCore client = (BillingClientCore) this.argument;
        BillingOutcome timeout = BillingOutcomes.serviceTimeout;
        client.logOutcome(24, 3, timeout);
        ((BillingCallback) this.target).onConsumeResult(timeout);
    }

    /**
     * Case 24. Logs the timeout with codes 24 and 13, then reports it through onCreationResult.
     */
    private final void notifyCreationResult() {
        BillingClientCore client = (BillingClientCore) this.argument;
        BillingOutcome timeout = BillingOutcomes.serviceTimeout;
        client.logOutcome(24, 13, timeout);
        ((BillingCallback) this.target).onCreationResult(timeout);
    }

    /**
     * Case 25. Like case 22, but goes through failRequestWithTimeout on the client.
     */
    private final void notifyRequestResult() {
        BillingClientCore client = (BillingClientCore) this.argument;
        BillingOutcome timeout = BillingOutcomes.serviceTimeout;
        client.failRequestWithTimeout((BillingCallback) this.target, timeout, 24, null);
    }

    /**
     * Case 26. target must be a Long taken earlier from SystemClock.elapsedRealtime(). For
     * example, a start of 10000 read at 10350 logs 350 ms under "cld_r". A value from another
     * clock such as wall time would give a meaningless duration, and a null target fails when
     * unboxed.
     */
    private final void logElapsedTime() {
        long elapsed = SystemClock.elapsedRealtime() - (Long) this.target;
        AdEventLogger.logDuration((zzdrw) this.argument, "cld_r", elapsed);
    }

    @Override
    public final void run() {
        // Each case casts the slots to the types that its constructor stores. Cases 17 to 26 call
        // the private helpers above, and unknown codes reach the default branch.
        switch (this.taskType) {
            // Install referrer lookup on the measurement worker thread. It asks the service for
            // referrer data for this task's package, keyed "package_name" in the request bundle.
            case 0: {
                InstallReferrerTask task = (InstallReferrerTask) this.target;
                MeasurementRuntime runtime = task.reader.runtime;
                WorkerThread worker = runtime.worker;
                MeasurementRuntime.requireInitialized(worker);
                worker.checkOnWorkerThread();
                Bundle bundle = new Bundle();
                bundle.putString("package_name", task.packageName);
                // The argument slot holds the zzbq handle given to the constructor; its reply is
                // checked only for null.
                zzbq referrerService = (zzbq) this.argument;
                try {
                    if (referrerService.zze(bundle) == null) {
                        MeasurementLog log = runtime.log;
                        MeasurementRuntime.requireInitialized(log);
                        log.error.log("Install Referrer Service returned a null response");
                    }
                } catch (Exception e) {
                    MeasurementLog log = runtime.log;
                    MeasurementRuntime.requireInitialized(log);
                    String message = e.getMessage();
                    log.error.logValue(message, "Exception occurred while retrieving the Install Referrer");
                }
                // Repeats the worker thread check after the remote call before the exception
                // below.
                WorkerThread workerAfter = runtime.worker;
                MeasurementRuntime.requireInitialized(workerAfter);
                workerAfter.checkOnWorkerThread();
                // Reached after both the success and the failure paths, so this case never returns
                // normally and whoever runs it receives this IllegalStateException.
                throw new IllegalStateException("Unexpected call on client side");
            }
            // Runtime startup. First it creates and attaches the tracking, identity, upload and
            // service client components. It then runs the second initialization stage of the
            // utils, prefs, identity and job components inline; each stage refuses to run twice
            // and bumps the shared initialized counter. After that it logs status, registers the
            // trigger receiver, resolves consent, sets up TCF, stores first open time and checks
            // upload readiness. It ends by scheduling the trigger URI fetch and setting
            // startupFlag.
            case 1: {
                MeasurementRuntime runtime = (MeasurementRuntime) this.target;
                WorkerThread worker = runtime.worker;
                MeasurementRuntime.requireInitialized(worker);
                worker.checkOnWorkerThread();
                MeasurementConfig config = runtime.config;
                TrackingComponent tracking = new TrackingComponent(runtime);
                tracking.initializeStandalone();
                runtime.tracking = tracking;
                StartupParams startupParams = (StartupParams) this.argument;
                zzdd initParams = startupParams.initParams;
                // When StartupParams carries no zzdd init parameters, the identity gets 0 as this
                // timestamp; otherwise it gets the zza field.
                long initTimestamp = initParams == null ? 0L : initParams.zza;
                long startupTime = startupParams.startTime;
                AppIdentity identity = new AppIdentity(runtime, startupTime, initTimestamp);
                identity.initialize();
                runtime.identity = identity;
                UploadComponent uploader = new UploadComponent(runtime);
                uploader.initialize();
                runtime.uploader = uploader;
                ServiceClient serviceClient = new ServiceClient(runtime);
                serviceClient.initialize();
                runtime.serviceClient = serviceClient;

                MeasurementUtils utils = runtime.utils;
                // Guard repeated for every component below: a component already marked initialized
                // makes startup throw instead of being set up again.
                if (utils.initialized) {
                    throw new IllegalStateException("Can't initialize twice");
                }
                utils.checkOnWorkerThread();
                // A zero draw is treated as unusable and drawn once more. If the second draw is
                // also zero, only a monitor warning is logged, and the value stored as the seed is
                // whatever the last draw gave.
                Random random = new SecureRandom();
                long nextLong = random.nextLong();
                if (nextLong == 0L) {
                    nextLong = random.nextLong();
                    if (nextLong == 0L) {
                        MeasurementLog utilsLog = utils.runtime.log;
                        MeasurementRuntime.requireInitialized(utilsLog);
                        utilsLog.monitorWarning.log("Utils falling back to Random for random id");
                    }
                }
                utils.randomSeed.set(nextLong);
                MeasurementRuntime utilsRuntime = utils.runtime;
                // Each component stage below increments this shared counter exactly once, and the
                // total is compared with expectedComponentCount later in startup.
                utilsRuntime.initializedComponentCount.incrementAndGet();
                utils.initialized = true;

                MeasurementPrefs prefs = runtime.prefs;
                if (prefs.initialized) {
                    throw new IllegalStateException("Can't initialize twice");
                }
                // Private preferences file for measurement state. The has_been_opened flag is
                // written true on first open, but prefs.hasBeenOpened keeps the value read before
                // that write, so it is false on the first run after the data is created.
                SharedPreferences sharedPreferences = prefs.runtime.context
                        .getSharedPreferences("com.google.android.gms.measurement.prefs", Context.MODE_PRIVATE);
                prefs.preferences = sharedPreferences;
                prefs.hasBeenOpened = sharedPreferences.getBoolean("has_been_opened", false);
                if (!prefs.hasBeenOpened) {
                    SharedPreferences.Editor editor = prefs.preferences.edit();
                    editor.putBoolean("has_been_opened", true);
                    editor.apply();
                }
                // The flag value is clamped to no less than 0. The argument check just below then
                // needs a value above 0, so a flag of 0 or less fails here and stops startup.
                long healthInterval = Math.max(0L, MeasurementFlags.healthMonitorInterval.get(null).longValue());
                HealthMonitor healthMonitor = new HealthMonitor();
                healthMonitor.prefs = prefs;
                Preconditions.checkNotEmpty("health_monitor");
                Preconditions.checkArgument(healthInterval > 0L);
                // The three keys share the "health_monitor:" prefix, which keeps the monitor's
                // start time, count and value apart from other preferences.
                healthMonitor.startKey = "health_monitor:start";
                healthMonitor.countKey = "health_monitor:count";
                healthMonitor.valueKey = "health_monitor:value";
                healthMonitor.interval = healthInterval;
                prefs.healthMonitor = healthMonitor;
                prefs.runtime.initializedComponentCount.incrementAndGet();
                prefs.initialized = true;

                // Identity stage: fills in the package name, installer, version, app name, app id,
                // safelist and instant app flag from the package manager, resources and metadata.
                AppIdentity currentIdentity = runtime.identity;
                if (currentIdentity.initialized) {
                    throw new IllegalStateException("Can't initialize twice");
                }
                MeasurementRuntime identityRuntime = currentIdentity.runtime;
                MeasurementLog identityLog = identityRuntime.log;
                MeasurementRuntime.requireInitialized(identityLog);
                Long sdkVersion = currentIdentity.sdkVersion;
                Long dynamiteVersion = currentIdentity.dynamiteVersion;
                identityLog.verbose.logValues(sdkVersion, "sdkVersion bundled with app, dynamiteVersion", dynamiteVersion);
                Context context = identityRuntime.context;
                String packageName = context.getPackageName();
                PackageManager packageManager = context.getPackageManager();
                // The installer keeps "unknown" when the package manager is null or the lookup
                // throws. A null installer becomes "manual_install", and the one installer package
                // checked by name is stored as an empty string.
                String installerPackageName = "unknown";
                String versionName;
                String appName;
                int versionCode;
                // Integer.MIN_VALUE marks an unknown version code on each failure path: a null
                // package manager, a null PackageInfo, or a package that cannot be found.
                if (packageManager != null) {
                    versionName = "Unknown";
                    try {
                        installerPackageName = packageManager.getInstallerPackageName(packageName);
                    } catch (IllegalArgumentException e) {
                        MeasurementRuntime.requireInitialized(identityLog);
                        SafeAppId safeAppId = MeasurementLog.safeAppId(packageName);
                        identityLog.error.logValue(safeAppId, "Error retrieving app installer package name. appId");
                    }
                    if (installerPackageName == null) {
                        installerPackageName = "manual_install";
                    } else if ("com.android.vending".equals(installerPackageName)) {
                        installerPackageName = "";
                    }
                    // appName and versionName are set to "Unknown" before the lookup, so
                    // NameNotFoundException leaves both as "Unknown" without further assignments.
                    appName = "Unknown";
                    try {
                        PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
                        if (packageInfo != null) {
                            CharSequence applicationLabel = packageManager.getApplicationLabel(packageInfo.applicationInfo);
                            // An empty or null label falls back to "Unknown"; versionName is taken
                            // from PackageInfo as is and may be null.
                            if (!TextUtils.isEmpty(applicationLabel)) {
                                appName = applicationLabel.toString();
                            } else {
                                appName = "Unknown";
                            }
                            versionName = packageInfo.versionName;
                            versionCode = packageInfo.versionCode;
                        } else {
                            versionCode = Integer.MIN_VALUE;
                            versionName = "Unknown";
                            appName = "Unknown";
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        MeasurementRuntime.requireInitialized(identityLog);
                        SafeAppId safeAppId = MeasurementLog.safeAppId(packageName);
                        identityLog.error.logValues(safeAppId, "Error retrieving package info. appId, appName", appName);
                        versionCode = Integer.MIN_VALUE;
                    }
                } else {
                    MeasurementRuntime.requireInitialized(identityLog);
                    SafeAppId safeAppId = MeasurementLog.safeAppId(packageName);
                    identityLog.error.logValue(safeAppId, "PackageManager is null, app identity information might be inaccurate. appId");
                    versionCode = Integer.MIN_VALUE;
                    versionName = "Unknown";
                    appName = "Unknown";
                }
                currentIdentity.packageName = packageName;
                currentIdentity.installerPackageName = installerPackageName;
                currentIdentity.versionName = versionName;
                currentIdentity.versionCode = versionCode;
                currentIdentity.appName = appName;
                // First install time is not read here; it is always stored as 0 during this stage.
                currentIdentity.firstInstallTime = 0L;
                // State 0 logs enablement at verbose level. States 1, 3, 4, 6, 7 and 8 each log
                // their own reason for disabling. Any other value, 2 and 5 included, logs a
                // generic disabled message plus an invalid state error.
                int collectionState = identityRuntime.getCollectionState();
                if (collectionState == 0) {
                    MeasurementRuntime.requireInitialized(identityLog);
                    identityLog.verbose.log("App measurement collection enabled");
                } else if (collectionState != 1) {
                    if (collectionState != 3) {
                        if (collectionState != 4) {
                            if (collectionState != 6) {
                                if (collectionState != 7) {
                                    if (collectionState != 8) {
                                        MeasurementRuntime.requireInitialized(identityLog);
                                        identityLog.info.log("App measurement disabled");
                                        MeasurementRuntime.requireInitialized(identityLog);
                                        identityLog.internalError.log("Invalid scion state in identity");
                                    } else {
                                        MeasurementRuntime.requireInitialized(identityLog);
                                        identityLog.info.log("App measurement disabled due to denied storage consent");
                                    }
                                } else {
                                    MeasurementRuntime.requireInitialized(identityLog);
                                    identityLog.info.log("App measurement disabled via the global data collection setting");
                                }
                            } else {
                                MeasurementRuntime.requireInitialized(identityLog);
                                identityLog.warning.log("App measurement deactivated via resources. This method is being deprecated. Please refer to https://firebase.google.com/support/guides/disable-analytics");
                            }
                        } else {
                            MeasurementRuntime.requireInitialized(identityLog);
                            identityLog.info.log("App measurement disabled via the manifest");
                        }
                    } else {
                        MeasurementRuntime.requireInitialized(identityLog);
                        identityLog.info.log("App measurement disabled by setAnalyticsCollectionEnabled(false)");
                    }
                } else {
                    MeasurementRuntime.requireInitialized(identityLog);
                    identityLog.info.log("App measurement deactivated via the manifest");
                }
                // Preset to empty so that a resolver exception leaves an empty id rather than an
                // earlier value; a null or empty resolved id is also stored as empty.
                currentIdentity.googleAppId = "";
                try {
                    String googleAppId = GoogleAppIdResolver.resolve(context, identityRuntime.appIdOverride);
                    currentIdentity.googleAppId = !TextUtils.isEmpty(googleAppId) ? googleAppId : "";
                    // The enabled message, with package and app id, is logged only when collection
                    // state is 0.
                    if (collectionState == 0) {
                        MeasurementRuntime.requireInitialized(identityLog);
                        identityLog.verbose.logValues(currentIdentity.packageName, "App measurement enabled for app package, google app id", currentIdentity.googleAppId);
                    }
                } catch (IllegalStateException e) {
                    MeasurementRuntime.requireInitialized(identityLog);
                    SafeAppId safeAppId = MeasurementLog.safeAppId(packageName);
                    identityLog.error.logValues(safeAppId, "Fetching Google App Id failed with exception. appId", e);
                }
                // The safelist comes from a string array resource whose id is stored in the
                // manifest metadata under "analytics.safelisted_events". A null metadata bundle, a
                // missing key or a missing resource each leave the list null, and the identity
                // keeps the null set here.
                List safelistedEvents = null;
                currentIdentity.safelistedEvents = null;
                MeasurementConfig identityConfig = identityRuntime.config;
                Preconditions.checkNotEmpty("analytics.safelisted_events");
                Bundle metadata = identityConfig.getMetadata();
                MeasurementRuntime configRuntime = identityConfig.runtime;
                Integer resourceId;
                if (metadata == null) {
                    MeasurementLog configLog = configRuntime.log;
                    MeasurementRuntime.requireInitialized(configLog);
                    configLog.error.log("Failed to load metadata: Metadata bundle is null");
                    resourceId = null;
                } else if (metadata.containsKey("analytics.safelisted_events")) {
                    // Bundle.getInt returns 0 when the stored value is not an int, and looking up
                    // resource id 0 throws NotFoundException, which is caught below.
                    resourceId = metadata.getInt("analytics.safelisted_events");
                } else {
                    resourceId = null;
                }
                if (resourceId != null) {
                    try {
                        String[] stringArray = configRuntime.context.getResources().getStringArray(resourceId);
                        if (stringArray != null) {
                            safelistedEvents = Arrays.asList(stringArray);
                        }
                    } catch (Resources.NotFoundException e) {
                        MeasurementLog configLog = configRuntime.log;
                        MeasurementRuntime.requireInitialized(configLog);
                        configLog.error.logValue(e, "Failed to load string array from metadata: resource not found");
                    }
                }
                // An empty list or one with an invalid event name leaves the safelist unset.
                safelist:
                {
                    // For example, a resource array of "a" and "b" where "b" fails
                    // isValidEventName leaves the identity safelist null, while an array of only
                    // valid names is stored as is.
                    if (safelistedEvents != null) {
                        if (safelistedEvents.isEmpty()) {
                            MeasurementRuntime.requireInitialized(identityLog);
                            identityLog.warning.log("Safelisted event list is empty. Ignoring");
                            break safelist;
                        }
                        Iterator iterator = safelistedEvents.iterator();
                        while (iterator.hasNext()) {
                            String eventName = (String) iterator.next();
                            MeasurementUtils identityUtils = identityRuntime.utils;
                            MeasurementRuntime.requirePresent(identityUtils);
                            if (!identityUtils.isValidEventName("safelisted event", eventName)) {
                                break safelist;
                            }
                        }
                    }
                    currentIdentity.safelistedEvents = safelistedEvents;
                }
                // Instant app status is stored as 1 or 0, and forced to 0 when there is no package
                // manager.
                if (packageManager != null) {
                    currentIdentity.instantApp = InstantApps.isInstantApp(context) ? 1 : 0;
                } else {
                    currentIdentity.instantApp = 0;
                }
                currentIdentity.runtime.initializedComponentCount.incrementAndGet();
                currentIdentity.initialized = true;

                // Job stage: after the component's own initialize(), the platform job scheduler
                // service is fetched by name and stored.
                JobSchedulerComponent jobs = new JobSchedulerComponent(runtime);
                jobs.initialize();
                runtime.jobs = jobs;
                if (jobs.initialized) {
                    throw new IllegalStateException("Can't initialize twice");
                }
                // getSystemService returns null when the service is missing, and that null is
                // stored unchanged.
                jobs.jobScheduler = (JobScheduler) jobs.runtime.context.getSystemService("jobscheduler");
                jobs.runtime.initializedComponentCount.incrementAndGet();
                jobs.initialized = true;

                // From here on, startup logs status on the runtime log channels; each use is
                // preceded by the requireInitialized call on the log.
                MeasurementLog runtimeLog = runtime.log;
                MeasurementRuntime.requireInitialized(runtimeLog);
                config.readClientVersion();
                Long clientVersion = 130000L;
                LogChannel info = runtimeLog.info;
                info.logValue(clientVersion, "App measurement initialized, version");
                MeasurementRuntime.requireInitialized(runtimeLog);
                info.log("To enable debug logging run: adb shell setprop log.tag.FA VERBOSE");
                // Which debug hint is logged depends on whether the identity's debug package
                // matches the configured one: the disable command if it matches, the enable
                // command naming the package if not.
                String debugPackage = identity.getDebugPackage();
                if (utils.isDebugPackage(debugPackage, config.debugPackage)) {
                    MeasurementRuntime.requireInitialized(runtimeLog);
                    info.log("Faster debug mode event logging enabled. To disable, run:\n  adb shell setprop debug.firebase.analytics.app .none.");
                } else {
                    MeasurementRuntime.requireInitialized(runtimeLog);
                    info.log("To enable faster debug mode event logging run:\n  adb shell setprop debug.firebase.analytics.app "
                            .concat(String.valueOf(debugPackage)));
                }
                MeasurementRuntime.requireInitialized(runtimeLog);
                LogChannel debug = runtimeLog.debug;
                debug.log("Debug-level message logging enabled");
                // A count mismatch is only logged. For example, expected 5 and counted 4 logs both
                // numbers, and startup still marks the runtime initialized below.
                int expectedCount = runtime.expectedComponentCount;
                AtomicInteger initializedCount = runtime.initializedComponentCount;
                int count = initializedCount.get();
                LogChannel error = runtimeLog.error;
                if (expectedCount != count) {
                    MeasurementRuntime.requireInitialized(runtimeLog);
                    error.logValues(runtime.expectedComponentCount, "Not all components initialized", initializedCount.get());
                }
                // Set before the remaining steps, which therefore run against a runtime already
                // flagged initialized.
                runtime.initialized = true;
                WorkerThread runtimeWorker = runtime.worker;
                MeasurementRuntime.requireInitialized(runtimeWorker);
                runtimeWorker.checkOnWorkerThread();
                MeasurementRuntime.requireRegistered(runtime.jobs);
                // The receiver is registered when the runtime is upload eligible, or when the
                // trigger URI flag is on and utils reports support value 1. For example, the flag
                // off but eligible registers the receiver and schedules the upload job. The flag
                // on with support 1 but not eligible registers only the receiver.
                zzin eligibility = runtime.jobs.getUploadEligibility();
                zzin eligible = zzin.CLIENT_UPLOAD_ELIGIBLE;
                zzql.zza();
                boolean triggerUrisEnabled = config.isFlagEnabled(null, MeasurementFlags.triggerUrisEnabled);
                boolean uploadEligible = eligibility == eligible;
                boolean canRegister = false;
                if (triggerUrisEnabled) {
                    utils.checkOnWorkerThread();
                    canRegister = utils.getTriggerUriSupport() == 1L;
                }
                if (canRegister || uploadEligible) {
                    utils.checkOnWorkerThread();
                    IntentFilter filter = new IntentFilter();
                    filter.addAction("com.google.android.gms.measurement.TRIGGERS_AVAILABLE");
                    filter.addAction("com.google.android.gms.measurement.BATCHES_AVAILABLE");
                    TriggerReceiver receiver = new TriggerReceiver(utilsRuntime);
                    // The export flag is passed through to the registration helper unchanged.
                    ContextReceivers.registerReceiver(utilsRuntime.context, receiver, filter, Context.RECEIVER_EXPORTED);
                    MeasurementLog receiverLog = utilsRuntime.log;
                    MeasurementRuntime.requireInitialized(receiverLog);
                    receiverLog.debug.log("Registered app receiver");
                    if (uploadEligible) {
                        MeasurementRuntime.requireRegistered(runtime.jobs);
                        // The upload job delay comes from the uploadJobDelay flag and is only
                        // scheduled in the eligible case.
                        runtime.jobs.scheduleUpload(MeasurementFlags.uploadJobDelay.get(null));
                    }
                }

                // Storage consent resolution. Manifest defaults for ad and analytics storage, at
                // source -10, win when either is set and -10 outranks the stored consent_source
                // (100 when absent). Otherwise, with a GMP app id present and a stored source of
                // 0, 10, 30 or 40, a blank -10 consent is set with false as the second argument.
                // Only the manifest consent replaces storedConsent before applyConsent.
                ConsentSettings storedConsent = prefs.getConsent();
                ConsentValue adStorage = config.readConsentDefault("google_analytics_default_allow_ad_storage", false);
                ConsentValue analyticsStorage = config.readConsentDefault("google_analytics_default_allow_analytics_storage", false);
                ConsentValue uninitialized = ConsentValue.UNINITIALIZED;
                ConsentType analyticsType = ConsentType.ANALYTICS_STORAGE;
                MeasurementFrontend frontend = runtime.frontend;
                ConsentSettings manifestConsent;
                if ((adStorage != uninitialized || analyticsStorage != uninitialized)
                        && ConsentSettings.isHigherPrecedence(-10, prefs.getPreferences().getInt("consent_source", 100))) {
                    EnumMap consentMap = new EnumMap<>(ConsentType.class);
                    consentMap.put(ConsentType.AD_STORAGE, adStorage);
                    consentMap.put(analyticsType, analyticsStorage);
                    manifestConsent = new ConsentSettings(consentMap, -10);
                } else if (!TextUtils.isEmpty(runtime.getIdentity().getGmpAppId())) {
                    int source = storedConsent.source;
                    // Any stored source outside these four values keeps the stored consent
                    // untouched.
                    if (source != 0 && source != 30 && source != 10 && source != 40) {
                        manifestConsent = null;
                    } else {
                        MeasurementRuntime.requireActive(frontend);
                        frontend.setStorageConsent(new ConsentSettings(-10), false);
                        manifestConsent = null;
                    }
                } else {
                    manifestConsent = null;
                }
                if (manifestConsent != null) {
                    MeasurementRuntime.requireActive(frontend);
                    frontend.setStorageConsent(manifestConsent, true);
                    storedConsent = manifestConsent;
                }
                MeasurementRuntime.requireActive(frontend);
                frontend.applyConsent(storedConsent);
                prefs.checkOnWorkerThread();
                // The stored DMA source decides below whether manifest or bundle DMA defaults may
                // override what is stored.
                int dmaSource = DmaConsent.fromString(prefs.getPreferences().getString("dma_consent_settings", null)).source;
                // The ad personalization default is only logged here; it is not applied in this
                // step.
                ConsentValue adPersonalization = config.readConsentDefault("google_analytics_default_allow_ad_personalization_signals", true);
                LogChannel verbose = runtimeLog.verbose;
                if (adPersonalization != uninitialized) {
                    MeasurementRuntime.requireInitialized(runtimeLog);
                    verbose.logValue(adPersonalization, "Default ad personalization consent from Manifest");
                }
                // DMA consent picks one of three branches. A set ad user data manifest default
                // that outranks the stored source is applied at -10. Otherwise, with an app id and
                // a stored source of 0 or 30, a blank -10 DMA consent is applied. Otherwise, with
                // no app id, the init parameters bundle is applied at source 30 if that source
                // outranks the stored one.
                ConsentValue adUserData = config.readConsentDefault("google_analytics_default_allow_ad_user_data", true);
                if (adUserData != uninitialized && ConsentSettings.isHigherPrecedence(-10, dmaSource)) {
                    MeasurementRuntime.requireActive(frontend);
                    EnumMap userDataMap = new EnumMap<>(ConsentType.class);
                    userDataMap.put(ConsentType.AD_USER_DATA, adUserData);
                    frontend.setDmaConsent(new DmaConsent(userDataMap, -10, null, null), true);
                } else if (!TextUtils.isEmpty(runtime.getIdentity().getGmpAppId()) && (dmaSource == 0 || dmaSource == 30)) {
                    MeasurementRuntime.requireActive(frontend);
                    frontend.setDmaConsent(new DmaConsent(-10, null, null, null), true);
                } else if (TextUtils.isEmpty(runtime.getIdentity().getGmpAppId())) {
                    zzdd dmaParams = startupParams.initParams;
                    if (dmaParams != null) {
                        Bundle dmaBundle = dmaParams.zzd;
                        if (dmaBundle != null && ConsentSettings.isHigherPrecedence(30, dmaSource)) {
                            DmaConsent bundleConsent = DmaConsent.fromBundle(30, dmaBundle);
                            // Only apply the bundle when it carries at least one set value.
                            boolean hasValue = false;
                            Iterator valueIterator = bundleConsent.values.values().iterator();
                            while (valueIterator.hasNext()) {
                                if ((ConsentValue) valueIterator.next() != uninitialized) {
                                    hasValue = true;
                                    break;
                                }
                            }
                            if (hasValue) {
                                MeasurementRuntime.requireActive(frontend);
                                frontend.setDmaConsent(bundleConsent, true);
                            }
                        }
                    }
                }
                // A missing setting (null) counts as enabled, so TCF handling runs unless the
                // value is explicitly false.
                Boolean tcfEnabled = config.readBoolean("google_analytics_tcf_data_enabled");
                MeasurementRuntime frontendRuntime = frontend.runtime;
                if (tcfEnabled == null || tcfEnabled) {
                    MeasurementRuntime.requireInitialized(runtimeLog);
                    debug.log("TCF client enabled.");
                    MeasurementRuntime.requireActive(frontend);
                    frontend.checkOnWorkerThread();
                    MeasurementLog frontendLog = frontendRuntime.log;
                    MeasurementRuntime.requireInitialized(frontendLog);
                    frontendLog.debug.log("Register tcfPrefChangeListener.");
                    // The listener and its delayed task are created once and reused, so a later
                    // registration passes the same listener object.
                    if (frontend.tcfListener == null) {
                        frontend.tcfTask = new DelayedTask(frontend, frontendRuntime, 2);
                        frontend.tcfListener = new TcfPreferenceListener(frontend);
                    }
                    MeasurementPrefs frontendPrefs = frontendRuntime.prefs;
                    MeasurementRuntime.requirePresent(frontendPrefs);
                    frontendPrefs.getTcfPreferences().registerOnSharedPreferenceChangeListener(frontend.tcfListener);
                    MeasurementRuntime.requireActive(frontend);
                    // Reads the current TCF data right away instead of waiting for the first
                    // preference change.
                    frontend.refreshTcfData();
                }
                // First open time is written only when none is stored (value 0), using the
                // runtime's start time.
                LongPreference firstOpenTime = prefs.firstOpenTime;
                long storedFirstOpen = firstOpenTime.get();
                long appStartTime = runtime.startTime;
                if (storedFirstOpen == 0L) {
                    MeasurementRuntime.requireInitialized(runtimeLog);
                    verbose.logValue(appStartTime, "Persisting first open");
                    firstOpenTime.set(appStartTime);
                }
                MeasurementRuntime.requireActive(frontend);
                DelegateHolder sgtmDelegate = frontend.sgtmDelegate;
                // The sgtm preference is cleared only when the delegate reports both upload
                // enabled and client mode.
                if (sgtmDelegate.isUploadEnabled() && sgtmDelegate.isClientMode()) {
                    MeasurementPrefs delegatePrefs = ((MeasurementRuntime) sgtmDelegate.owner).prefs;
                    MeasurementRuntime.requirePresent(delegatePrefs);
                    delegatePrefs.sgtmPref.set(null);
                }
                // When uploading is impossible but measurement is enabled, each missing permission
                // or component is logged as an error, followed by a final error. When measurement
                // is disabled too, nothing is logged.
                if (!runtime.canUpload()) {
                    if (runtime.isEnabled()) {
                        if (!utils.hasPermission("android.permission.INTERNET")) {
                            MeasurementRuntime.requireInitialized(runtimeLog);
                            error.log("App is missing INTERNET permission");
                        }
                        if (!utils.hasPermission("android.permission.ACCESS_NETWORK_STATE")) {
                            MeasurementRuntime.requireInitialized(runtimeLog);
                            error.log("App is missing ACCESS_NETWORK_STATE permission");
                        }
                        Context appContext = runtime.context;
                        // Receiver and service checks are skipped for instant apps and when the
                        // config reports service side.
                        if (!PackageWrapper.of(appContext).isCallerInstantApp() && !config.isServiceSide()) {
                            if (!MeasurementUtils.isReceiverEnabled(appContext)) {
                                MeasurementRuntime.requireInitialized(runtimeLog);
                                error.log("AppMeasurementReceiver not registered/enabled");
                            }
                            if (!MeasurementUtils.isServiceEnabled(appContext)) {
                                MeasurementRuntime.requireInitialized(runtimeLog);
                                error.log("AppMeasurementService not registered/enabled");
                            }
                        }
                        MeasurementRuntime.requireInitialized(runtimeLog);
                        error.log("Uploading is not possible. App measurement disabled");
                    }
                } else {
                    // Upload path. With an app id present, it is compared with the stored
                    // gmp_app_id. If both are non-empty and differ, all preferences are cleared
                    // except measurement_enabled, and the database is reset. The service
                    // connection is restarted, first open time is set to the start time and the
                    // app instance id is dropped. For example, stored "x" and current "y" triggers
                    // the reset, while an empty stored id only records the current one.
                    boolean noAppId = TextUtils.isEmpty(runtime.getIdentity().getGmpAppId());
                    StringPreference appInstanceIdPref = prefs.appInstanceIdPref;
                    if (!noAppId) {
                        String gmpAppId = runtime.getIdentity().getGmpAppId();
                        prefs.checkOnWorkerThread();
                        String storedAppId = prefs.getPreferences().getString("gmp_app_id", null);
                        boolean appIdEmpty = TextUtils.isEmpty(gmpAppId);
                        boolean storedEmpty = TextUtils.isEmpty(storedAppId);
                        if (!appIdEmpty && !storedEmpty) {
                            Preconditions.checkNotEmpty(gmpAppId);
                            if (!gmpAppId.equals(storedAppId)) {
                                MeasurementRuntime.requireInitialized(runtimeLog);
                                info.log("Rechecking which service to use due to a GMP App Id change");
                                prefs.checkOnWorkerThread();
                                Boolean measurementEnabled;
                                // measurement_enabled is saved before the clear and written back
                                // after it only if it existed, so a missing value stays missing.
                                if (prefs.getPreferences().contains("measurement_enabled")) {
                                    measurementEnabled = prefs.getPreferences().getBoolean("measurement_enabled", true);
                                } else {
                                    measurementEnabled = null;
                                }
                                SharedPreferences.Editor clearEditor = prefs.getPreferences().edit();
                                clearEditor.clear();
                                clearEditor.apply();
                                if (measurementEnabled != null) {
                                    prefs.checkOnWorkerThread();
                                    SharedPreferences.Editor restoreEditor = prefs.getPreferences().edit();
                                    restoreEditor.putBoolean("measurement_enabled", measurementEnabled);
                                    restoreEditor.apply();
                                }
                                runtime.getDatabase().resetDatabase();
                                runtime.serviceClient.disconnect();
                                runtime.serviceClient.connectIfNeeded();
                                firstOpenTime.set(appStartTime);
                                appInstanceIdPref.set(null);
                            }
                        }
                        String currentAppId = runtime.getIdentity().getGmpAppId();
                        prefs.checkOnWorkerThread();
                        SharedPreferences.Editor appIdEditor = prefs.getPreferences().edit();
                        appIdEditor.putString("gmp_app_id", currentAppId);
                        appIdEditor.apply();
                    }
                    // Without analytics storage consent the stored app instance id is cleared
                    // before being copied to the frontend, so the frontend receives the null.
                    if (!prefs.getConsent().isGranted(analyticsType)) {
                        appInstanceIdPref.set(null);
                    }
                    MeasurementRuntime.requireActive(frontend);
                    String appInstanceId = appInstanceIdPref.get();
                    frontend.appInstanceId.set(appInstanceId);
                    try {
                        // Probes for the remote config class; if it is absent and rollouts are
                        // stored, the rollouts preference is cleared with a monitor warning.
                        utilsRuntime.context.getClassLoader().loadClass("com.google.firebase.remoteconfig.FirebaseRemoteConfig");
                    } catch (ClassNotFoundException e) {
                        StringPreference rolloutsPref = prefs.rolloutsPref;
                        if (!TextUtils.isEmpty(rolloutsPref.get())) {
                            MeasurementRuntime.requireInitialized(runtimeLog);
                            runtimeLog.monitorWarning.log("Remote config removed with active feature rollouts");
                            rolloutsPref.set(null);
                        }
                    }
                    if (!TextUtils.isEmpty(runtime.getIdentity().getGmpAppId())) {
                        boolean collectionEnabled = runtime.isEnabled();
                        SharedPreferences preferences = prefs.preferences;
                        // Deferred collection is written only when it was never stored and the
                        // config has no override, as the inverse of the enabled state.
                        if ((preferences == null || !preferences.contains("deferred_analytics_collection"))
                                && !config.hasCollectionOverride()) {
                            prefs.setDeferredCollection(!collectionEnabled);
                        }
                        if (collectionEnabled) {
                            MeasurementRuntime.requireActive(frontend);
                            frontend.enableCollection();
                        }
                        SessionTracker sessionTracker = runtime.sessionTracker;
                        MeasurementRuntime.requireActive(sessionTracker);
                        sessionTracker.timer.reset();
                        // Session timer reset, app instance id fetch and stored consent send
                        // happen only when a GMP app id exists.
                        runtime.getServiceClient().fetchAppInstanceId(new AtomicReference<>());
                        runtime.getServiceClient().sendStoredConsent(prefs.consentBundle.get());
                    }
                }
                zzql.zza();
                // Delay in ms: the flag seconds times 1000 plus a random 0 to 4999, minus time
                // since boot, with a floor of 500. For example, a 30 s flag with a random value of
                // 1200 at 10000 ms after boot waits 21200 ms; at 60000 ms after boot it waits 500.
                if (config.isFlagEnabled(null, MeasurementFlags.triggerUrisEnabled)) {
                    utils.checkOnWorkerThread();
                    if (utils.getTriggerUriSupport() == 1L) {
                        long fetchTime = MeasurementFlags.triggerFetchDelaySeconds.get(null).intValue() * 1000L
                                + new Random().nextInt(5000);
                        long delay = Math.max(500L, fetchTime - SystemClock.elapsedRealtime());
                        // Only a delay longer than the 500 ms floor is logged.
                        if (delay > 500L) {
                            MeasurementRuntime.requireInitialized(runtimeLog);
                            verbose.logValue(delay, "Waiting to fetch trigger URIs until some time after boot. Delay in millis");
                        }
                        MeasurementRuntime.requireActive(frontend);
                        frontend.checkOnWorkerThread();
                        // The trigger task is created once and rescheduled on later startups of
                        // the same frontend.
                        if (frontend.triggerTask == null) {
                            frontend.triggerTask = new DelayedTask(frontend, frontendRuntime, 0);
                        }
                        frontend.triggerTask.schedule(delay);
                    }
                }
                // Written last, so it is set only when every startup step above finished without
                // throwing.
                prefs.startupFlag.set(true);
                return;
            }
            // Applies one property update for an app. A null value removes the property and any
            // other value updates it. Nothing happens when no metadata exists for the app id, and
            // an empty app id fails the precondition.
            case 2: {
                ServiceBinder binder = (ServiceBinder) this.target;
                // The engine is set up before the value is read or metadata is looked up.
                binder.engine.ensureSetUp();
                PropertyUpdate update = (PropertyUpdate) this.argument;
                Object value = update.valueHolder.read();
                MeasurementEngine engine = binder.engine;
                if (value == null) {
                    String appId = update.appId;
                    Preconditions.checkNotEmpty(appId);
                    AppMetadata metadata = engine.findAppMetadata(appId);
                    if (metadata != null) {
                        engine.removeProperty(update, metadata);
                    }
                } else {
                    String appId = update.appId;
                    Preconditions.checkNotEmpty(appId);
                    AppMetadata metadata = engine.findAppMetadata(appId);
                    if (metadata != null) {
                        engine.updateProperty(update, metadata);
                    }
                }
                return;
            }
            // Session id request. A null is sent back when analytics storage consent is denied,
            // when the stored session has expired by wall clock time, or when the stored id is 0.
            // Otherwise the stored id is delivered through utils.sendLong.
            case 3: {
                MeasurementFrontend frontend = (MeasurementFrontend) this.target;
                SessionTracker sessionTracker = frontend.runtime.sessionTracker;
                MeasurementRuntime.requireActive(sessionTracker);
                MeasurementRuntime trackerRuntime = sessionTracker.runtime;
                MeasurementPrefs prefs = trackerRuntime.prefs;
                MeasurementRuntime.requirePresent(prefs);
                Long sessionId;
                if (!prefs.getConsent().isGranted(ConsentType.ANALYTICS_STORAGE)) {
                    MeasurementLog log = trackerRuntime.log;
                    MeasurementRuntime.requireInitialized(log);
                    log.warning.log("Analytics storage consent denied; will not get session id");
                    sessionId = null;
                } else {
                    MeasurementPrefs sessionPrefs = trackerRuntime.prefs;
                    MeasurementRuntime.requirePresent(sessionPrefs);
                    if (!sessionPrefs.isSessionExpired(System.currentTimeMillis())) {
                        LongPreference storedSessionId = sessionPrefs.sessionId;
                        if (storedSessionId.get() != 0L) {
                            sessionId = storedSessionId.get();
                        } else {
                            sessionId = null;
                        }
                    } else {
                        sessionId = null;
                    }
                }
                MeasurementRuntime frontendRuntime = frontend.runtime;
                zzcu callback = (zzcu) this.argument;
                if (sessionId != null) {
                    MeasurementUtils utils = frontendRuntime.utils;
                    MeasurementRuntime.requirePresent(utils);
                    utils.sendLong(callback, sessionId);
                } else {
                    try {
                        // The null reply goes straight to the zzcu callback, and a RemoteException
                        // from it is only logged.
                        callback.zzb(null);
                    } catch (RemoteException e) {
                        MeasurementLog log = frontendRuntime.log;
                        MeasurementRuntime.requireInitialized(log);
                        log.error.logValue(e, "getSessionId failed with exception");
                    }
                }
                return;
            }
            // Forwards the Boolean from the argument slot to setMeasurementEnabled with true as
            // the second argument.
            case 4:
                ((MeasurementFrontend) this.target).setMeasurementEnabled((Boolean) this.argument, true);
                return;
            // DMA consent write. The proposed consent is stored only if its source outranks the
            // stored one. After the write, a consent sync task runs when the service client
            // supports it. Otherwise an upload task with fresh metadata runs, but only if the
            // remote service is available.
            case 5: {
                MeasurementFrontend frontend = (MeasurementFrontend) this.target;
                MeasurementRuntime runtime = frontend.runtime;
                MeasurementPrefs prefs = runtime.prefs;
                MeasurementRuntime.requirePresent(prefs);
                prefs.checkOnWorkerThread();
                DmaConsent stored = DmaConsent.fromString(prefs.getPreferences().getString("dma_consent_settings", null));
                DmaConsent proposed = (DmaConsent) this.argument;
                int storedSource = stored.source;
                int proposedSource = proposed.source;
                boolean higherPrecedence = ConsentSettings.isHigherPrecedence(proposedSource, storedSource);
                MeasurementLog log = runtime.log;
                if (higherPrecedence) {
                    SharedPreferences.Editor editor = prefs.getPreferences().edit();
                    editor.putString("dma_consent_settings", proposed.encoded);
                    editor.apply();
                    MeasurementRuntime.requireInitialized(log);
                    log.verbose.logValue(proposed, "Setting DMA consent(FE)");
                    MeasurementRuntime frontendRuntime = frontend.runtime;
                    if (frontendRuntime.getServiceClient().supportsConsentSync()) {
                        ServiceClient client = frontendRuntime.getServiceClient();
                        client.checkOnWorkerThread();
                        client.checkInitialized();
                        client.runOnService(new ConsentSyncTask(client, 1));
                    } else {
                        ServiceClient client = frontendRuntime.getServiceClient();
                        client.checkOnWorkerThread();
                        client.checkInitialized();
                        if (client.isRemoteServiceAvailable()) {
                            AppMetadata metadata = client.buildMetadata(false);
                            client.runOnService(new ConsentUploadTask(client, metadata));
                        }
                    }
                } else {
                    // A lower or equal precedence proposal leaves stored consent unchanged; the
                    // proposed source is logged.
                    MeasurementRuntime.requireInitialized(log);
                    log.info.logValue(proposedSource, "Lower precedence consent source ignored, proposed source");
                }
                return;
            }
            // Sets the event interceptor on the frontend. Setting the same instance again or
            // setting one when none is present is allowed, while a different instance over an
            // existing one fails checkState.
            case 6: {
                MeasurementFrontend frontend = ((AppMeasurementDynamiteService) this.target).a.frontend;
                MeasurementRuntime.requireActive(frontend);
                EventInterceptorProxy interceptor = (EventInterceptorProxy) this.argument;
                frontend.checkOnWorkerThread();
                frontend.checkInitialized();
                EventInterceptor current = frontend.eventInterceptor;
                if (interceptor != current) {
                    Preconditions.checkState(current == null, "EventInterceptor already set.");
                }
                frontend.eventInterceptor = interceptor;
                return;
            }
            // Trigger URI intake, only on API level 30 (R) and above. Each trigger is queued
            // unless its source already has a stored timestamp at or after its own. For example,
            // with 1000 stored for a source, a trigger at 1000 is skipped and one at 1001 is
            // queued. The queue is processed even when nothing was added.
            case 7: {
                MeasurementFrontend frontend = (MeasurementFrontend) this.argument;
                frontend.checkOnWorkerThread();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    MeasurementPrefs prefs = frontend.runtime.prefs;
                    MeasurementRuntime.requirePresent(prefs);
                    SparseArray timestamps = prefs.getTriggerTimestamps();
                    for (TriggerUri triggerUri : (List<TriggerUri>) this.target) {
                        int source = triggerUri.source;
                        // Skip triggers that are not newer than the last one stored for their source.
                        if (timestamps.contains(source) && (Long) timestamps.get(source) >= triggerUri.timestamp) {
                            continue;
                        }
                        frontend.getTriggerQueue().add(triggerUri);
                    }
                    frontend.processTriggerQueue();
                }
                return;
            }
            // Replaces the configured app id. Cached identity data is reset only when a previous
            // non-null id differs from the new one, so a first assignment from null does not
            // reset. Replacing a value with null does count as a change.
            case 8: {
                MeasurementRuntime runtime = ((MeasurementFrontend) this.argument).runtime;
                AppIdentity identity = runtime.getIdentity();
                String previous = identity.configuredAppId;
                String value = (String) this.target;
                boolean changed = previous != null && !previous.equals(value);
                identity.configuredAppId = value;
                if (changed) {
                    runtime.getIdentity().resetCachedData();
                }
                return;
            }
            // Sends the current screen to the bound service. A null screen sends 0 and null fields
            // with the package name. onScreenSent runs only after a successful call, and a missing
            // service or RemoteException is logged.
            case 9: {
                ServiceClient client = (ServiceClient) this.target;
                MeasurementServiceApi service = client.service;
                MeasurementRuntime runtime = client.runtime;
                if (service == null) {
                    MeasurementLog log = runtime.log;
                    MeasurementRuntime.requireInitialized(log);
                    log.error.log("Failed to send current screen to service");
                } else {
                    try {
                        ScreenInfo screen = (ScreenInfo) this.argument;
                        if (screen == null) {
                            service.setCurrentScreen(0L, null, null, runtime.context.getPackageName());
                        } else {
                            service.setCurrentScreen(screen.screenId, screen.screenName, screen.screenClass, runtime.context.getPackageName());
                        }
                        client.onScreenSent();
                    } catch (RemoteException e) {
                        MeasurementLog log = client.runtime.log;
                        MeasurementRuntime.requireInitialized(log);
                        log.error.logValue(e, "Failed to send current screen to the service");
                    }
                }
                return;
            }
            // Forwards the disconnected component name to the service client's handler.
            case 10:
                ((ServiceConnectionHandler) this.target).client.onServiceDisconnected((ComponentName) this.argument);
                return;
            // Connection failure: the service reference is cleared first. Error code 7777
            // schedules a retry after the reconnectDelay flag in ms, on a single-thread executor
            // created on first need. Any other code reconnects immediately.
            case 11: {
                ServiceClient client = ((ServiceConnectionHandler) this.target).client;
                client.service = null;
                if (((ConnectionStatus) this.argument).errorCode == 7777) {
                    if (client.retryExecutor == null) {
                        client.retryExecutor = Executors.newScheduledThreadPool(1);
                    }
                    // The retry wraps this same runnable with code 20, and the executor is kept on
                    // the client for later retries.
                    client.retryExecutor.schedule(new RetryTask(this, 20), MeasurementFlags.reconnectDelay.get(null).longValue(), TimeUnit.MILLISECONDS);
                } else {
                    client.reconnect();
                }
                return;
            }
            // Queues the target task on the engine's pending list, created on first use, and then
            // runs the pending tasks on the worker thread.
            case 12: {
                MeasurementEngine engine = (MeasurementEngine) this.argument;
                engine.ensureSetUp();
                engine.getWorker().checkOnWorkerThread();
                if (engine.pendingTasks == null) {
                    engine.pendingTasks = new ArrayList<>();
                }
                engine.pendingTasks.add((Runnable) this.target);
                engine.runPendingTasks();
                return;
            }
            // Logs the upload request as processed, then reports the finished job with the
            // JobParameters from the target slot to the holder's owner.
            case 13: {
                DelegateHolder holder = (DelegateHolder) this.argument;
                Log.v("FA", "[sgtm] AppMeasurementJobService processed last Scion upload request.");
                ((JobFinishedCallback) holder.owner).onJobFinished((JobParameters) this.target);
                return;
            }
            // Runs under the monitor of the worker's z field. When A is true, B is given a new
            // RetryResult; otherwise B is given the ListenableResult from the argument slot.
            case 14:
                synchronized (((ConstraintTrackingWorker) this.target).z) {
                    if (((ConstraintTrackingWorker) this.target).A) {
                        ((ConstraintTrackingWorker) this.target).B.i(new RetryResult());
                    } else {
                        ((ConstraintTrackingWorker) this.target).B.k((ListenableResult) this.argument);
                    }
                    return;
                }
            // Logs the timeout with codes 24 and 9, then passes the callback the timeout together
            // with the list object returned by zzco.zzl().
            case 15: {
                BillingClientCore client = (BillingClientCore) this.argument;
                BillingOutcome timeout = BillingOutcomes.serviceTimeout;
                client.logOutcome(24, 9, timeout);
                zzco emptyList = zzco.zzl();
                ((BillingCallback) this.target).onListResult(timeout, emptyList);
                return;
            }
            // Like case 22, but timeout reporting goes through the client's failQueryWithTimeout.
            case 16: {
                BillingClientCore client = (BillingClientCore) this.argument;
                BillingOutcome timeout = BillingOutcomes.serviceTimeout;
                client.failQueryWithTimeout((BillingCallback) this.target, timeout, 24, null);
                return;
            }
            case 17:
                cancelTimedOutTask();
                return;
            case 18:
                notifyPurchaseHistoryResult();
                return;
            case 19:
                notifyAcknowledgeResult();
                return;
            case 20:
                notifyPurchasesResult();
                return;
            case 21:
                notifyBroadcastListener();
                return;
            case 22:
                notifyAsyncResult();
                return;
            case 23:
                notifyConsumeResult();
                return;
            case 24:
                notifyCreationResult();
                return;
            case 25:
                notifyRequestResult();
                return;
            case 26:
                logElapsedTime();
                return;
            // Any code without its own case lands here. The argument must be an OverlayHost and
            // the target a WrappedObject that unwraps to a View, which is added to the host's
            // container.
            default: {
                OverlayHost host = (OverlayHost) this.argument;
                View view = (View) ObjectWrappers.unwrap((WrappedObject) this.target);
                host.container.addView(view);
                return;
            }
        }
    }

    /**
     * Sets code 18, so run() completes the callback's deferred result with the service timeout.
     */
    public TaskRunnable(BillingClientCore client, BillingCallback callback, RequestTag tag) {
        taskType = 18;
        argument = client;
        target = callback;
    }

    /**
     * Sets code 1, the runtime startup sequence; the runtime goes in target and the startup
     * parameters in argument.
     */
    public TaskRunnable(StartupParams startupParams, MeasurementRuntime runtime) {
        taskType = 1;
        argument = startupParams;
        target = runtime;
    }

    /**
     * Sets code 6, storing the interceptor to install on the service's frontend.
     */
    public TaskRunnable(AppMeasurementDynamiteService service, EventInterceptorProxy interceptor) {
        taskType = 6;
        argument = interceptor;
        target = service;
    }

    /**
     * Sets code 12, queuing the given task on the engine's pending list.
     */
    public TaskRunnable(DelegateHolder holder, MeasurementEngine engine, Runnable task) {
        taskType = 12;
        argument = engine;
        target = task;
    }

    /**
     * Sets code 0, pairing the referrer service handle with the task whose reader and package name
     * run() uses.
     */
    public TaskRunnable(InstallReferrerTask task, zzbq referrerService, InstallReferrerTask source) {
        taskType = 0;
        argument = referrerService;
        target = task;
    }

    /**
     * Sets code 2, the property update or removal for the update's app.
     */
    public TaskRunnable(ServiceBinder binder, PropertyUpdate update) {
        taskType = 2;
        argument = update;
        target = binder;
    }

    /**
     * Sets code 3, so the frontend answers the zzcu callback with the session id or null.
     */
    public TaskRunnable(MeasurementFrontend frontend, zzcu callback) {
        taskType = 3;
        argument = callback;
        target = frontend;
    }

    /**
     * Sets code 4, forwarding the Boolean to setMeasurementEnabled.
     */
    public TaskRunnable(MeasurementFrontend frontend, Boolean enabled) {
        taskType = 4;
        argument = enabled;
        target = frontend;
    }

    /**
     * Sets code 5, the precedence-checked DMA consent write.
     */
    public TaskRunnable(MeasurementFrontend frontend, DmaConsent consent) {
        taskType = 5;
        argument = consent;
        target = frontend;
    }

    /**
     * Sets code 11, the connection failure handling that either schedules a retry or reconnects.
     */
    public TaskRunnable(ServiceConnectionHandler handler, ConnectionStatus status) {
        taskType = 11;
        argument = status;
        target = handler;
    }

    /**
     * Sets code 10, forwarding a disconnect for the named component.
     */
    public TaskRunnable(ServiceConnectionHandler handler, ComponentName componentName) {
        taskType = 10;
        argument = componentName;
        target = handler;
    }

    /**
     * Sets code 9; a null screen is allowed and is sent as an empty screen.
     */
    public TaskRunnable(ServiceClient client, ScreenInfo screen) {
        taskType = 9;
        argument = screen;
        target = client;
    }

    /**
     * Sets code 14, pairing the worker with the future that run() hands on when A is false.
     */
    public TaskRunnable(ConstraintTrackingWorker worker, ListenableResult future) {
        taskType = 14;
        target = worker;
        argument = future;
    }
}
