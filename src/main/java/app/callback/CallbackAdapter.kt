/*
 * Wraps one target object and serves as many unrelated callback types at once, each callback
 * casting target to the type it expects and forwarding to it. The constructors and fromString
 * decide what target is: a ServiceHost, AudioAttributes built from AudioSettings, a WeakReference
 * to a NativeAdHost, or a status value from a one-character string. Any callback whose cast does
 * not match the target given at construction throws ClassCastException, so each instance serves
 * only its matching callbacks. The largest paths belong to DashStreamSource: onLoadCompleted
 * accepts or rejects a new manifest, schedules stale reloads and starts clock sync, and
 * onLoadError chooses between a delayed retry and a fatal result.
 */
package app.callback

import android.app.Activity
import android.content.Context
import android.media.AudioAttributes
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.Observer

import com.android.billingclient.api.ProxyBillingActivityV2
import com.google.android.ads.nativetemplates.TemplateView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import com.google.android.gms.common.internal.Preconditions
import com.google.android.gms.internal.play_billing.zze
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.auth.FirebaseAuth

import java.io.FileNotFoundException
import java.io.IOException
import java.lang.ref.WeakReference

import org.json.JSONException
import org.json.JSONObject

import ads.NativeAdLoadedListener
import adhost.NativeAdHost
import analytics.AnalyticsEventLogger
import app.dispatch.ResponseHandler
import app.dispatch.ResponseListener
import app.dispatch.SelectorHandler
import app.dispatch.SelectorTransform
import app.dispatch.ServiceHost
import app.dispatch.StatusCodes
import app.dispatch.StatusValue
import audio.CodecAudioRenderer
import audio.EventTask
import bridge.ResultSink
import config.OptionsBuilder
import consent.ConsentFormLoadFailureListener
import consent.FormFailure
import core.AppInstance
import core.CompositeCallback
import dash.DashStreamSource
import dash.IsoTimeParser
import errors.StaleManifestException
import events.LoadInfo
import fragment.DialogScreen
import loader.LoadScheduler
import loader.Loadable
import loader.LoaderCallback
import loader.ParsedLoadable
import loader.UnexpectedLoadException
import manifest.StreamManifest
import measure.EventSink
import media.Api29Attributes
import media.Api32Attributes
import media.AudioSettings
import media.ParseFailure
import net.PermanentSourceException
import net.SourceReadException
import owner.ServiceOwner
import platform.AppRegistry
import reports.ReportController
import result.LaunchResult
import result.ResultCallback
import retry.RetryAction
import settings.Settings
import settings.SettingsTransform
import sync.ClockSyncCallback
import templates.TemplateStyle
import timing.TimeProvider
import util.MediaLog
import util.Platform

/**
 * target is the single receiver for every callback, and it is public as a JVM field so other code
 * can read it directly.
 */
class CallbackAdapter(@JvmField val target: Any) : Continuation<Any?, Any?>, Observer<Any?>, AnalyticsEventLogger,
    SuccessContinuation<Any?, Any?>, NativeAdLoadedListener, ConsentFormLoadFailureListener,
    ResponseListener, ResultCallback, LoaderCallback {

    constructor(owner: ServiceOwner, service: ServiceHost) : this(service)

    /**
     * The target becomes the AudioAttributes built from settings, not the settings object itself.
     */
    constructor(settings: AudioSettings) : this(createAudioAttributes(settings))

    /**
     * The host is held weakly, so this adapter does not keep it alive; once the host is collected,
     * onNativeAdLoaded does nothing.
     */
    constructor(host: NativeAdHost) : this(WeakReference(host))

    /**
     * Null values are ignored; a non-null value arriving while the screen still reports needsView
     * throws instead of being handled.
     */
    override fun onChanged(value: Any?) {
        if (value != null) {
            val screen = target as DialogScreen
            if (screen.needsView) {
                throw IllegalStateException("Fragment $screen did not return a View from onCreateView() or this was called before onCreateView().")
            }
        }
    }

    /**
     * The error is always logged; it is passed on as an EventTask with code 5 only when the
     * dispatcher has a handler to post it to.
     */
    fun onAudioSinkError(error: Exception) {
        MediaLog.error("MediaCodecAudioRenderer", "Audio sink error", error)
        val dispatcher = (target as CodecAudioRenderer).eventDispatcher
        val handler: Handler? = dispatcher.handler
        if (handler != null) {
            handler.post(EventTask(dispatcher, error, 5))
        }
    }

    /**
     * Reports completion, measures how far the new manifest's first period has moved past the old
     * periods, then either installs the manifest or, for a dynamic manifest that is out of sync or
     * not newer, retries or fails without installing it.
     */
    override fun onLoadCompleted(loadable: Loadable, elapsedMs: Long, durationMs: Long) {
        val parsed = loadable as ParsedLoadable
        val source = target as DashStreamSource
        val info = LoadInfo(durationMs)
        source.events.loadCompleted(info, parsed.type)
        val manifest = parsed.result as StreamManifest
        val oldManifest = source.manifest
        // With no previous manifest the count is 0, so the trimming loop below does not run.
        val oldPeriodCount = if (oldManifest == null) 0 else oldManifest.periods.size
        val firstStartMs = manifest.period(0).startMs
        // Count the old periods that start before the new manifest's first period.
        var removedPeriods = 0
        // source.manifest is still the old manifest here. For example, old periods starting at 0,
        // 10000 and 20000 ms and a new first period at 10000 ms give removedPeriods = 1.
        while (removedPeriods < oldPeriodCount && source.manifest.period(removedPeriods).startMs < firstStartMs) {
            removedPeriods++
        }
        if (manifest.dynamic) {
            var upToDate = false
            // More old periods remaining after trimming than the new manifest holds means the load
            // is out of sync; for example 3 old, 0 removed and 2 new.
            if (oldPeriodCount - removedPeriods > manifest.periods.size) {
                MediaLog.warn("DashMediaSource", "Loaded out of sync manifest")
            } else {
                val expiredPublishTimeUs = source.expiredPublishTimeUs
                // publishTimeMs is multiplied by 1000 to compare it in microseconds; the sentinel
                // value means there is no expired publish time, so any manifest counts as up to
                // date.
                if (expiredPublishTimeUs == -9223372036854775807L || manifest.publishTimeMs * 1000L > expiredPublishTimeUs) {
                    source.staleReloadAttempts = 0
                    upToDate = true
                } else {
                    MediaLog.warn(
                        "DashMediaSource",
                        "Loaded stale dynamic manifest: " + manifest.publishTimeMs + ", " + source.expiredPublishTimeUs
                    )
                }
            }
            if (!upToDate) {
                // The post-increment compares the count before this attempt against the policy's
                // minimum. The delay is 0 ms on the first retry, 1000 ms on the second, and stays
                // capped at 5000 ms from the sixth on.
                if (source.staleReloadAttempts++ < source.errorPolicy.minRetryCount(parsed.type)) {
                    val delayMs = Math.min((source.staleReloadAttempts - 1) * 1000, 5000)
                    source.handler.postDelayed(source.refreshRunnable, delayMs.toLong())
                    return
                }
                // Once the retries are used up, the stale manifest is dropped and fatalError is
                // recorded instead of installing it.
                source.fatalError = StaleManifestException()
                return
            }
        }
        source.manifest = manifest
        val loadPending = source.loadPending
        // A pending load stays pending only if the new manifest is dynamic.
        source.loadPending = manifest.dynamic and loadPending
        // The load start is derived backwards; for example elapsedMs 5000 and durationMs 200 give
        // loadStartMs 4800.
        source.loadStartMs = elapsedMs - durationMs
        source.loadEndMs = elapsedMs
        // The first period id advances by the number of periods dropped from the front, keeping
        // the ids of the surviving periods in step with the old manifest.
        source.firstPeriodId += removedPeriods
        // manifestUri is changed only under uriLock, and only when this load used the current URI
        // (reference comparison). It then moves to the manifest's own location, or to the data
        // source's lastUri when location is null.
        synchronized(source.uriLock) {
            if (parsed.dataSpec.uri === source.manifestUri) {
                val location = source.manifest.location
                source.manifestUri = location ?: parsed.dataSource.lastUri
            }
        }
        val current = source.manifest
        // Clock sync runs only for a dynamic manifest while clockOffsetMs still holds the
        // sentinel; otherwise the manifest is processed right away.
        if (current.dynamic && source.clockOffsetMs == -9223372036854775807L) {
            val timing = current.utcTiming
            if (timing != null) {
                val scheme = timing.scheme
                if (Platform.equal(
                        scheme,
                        "urn:mpeg:dash:utc:direct:2014"
                    ) || Platform.equal(scheme, "urn:mpeg:dash:utc:direct:2012")
                ) {
                    try {
                        // For the direct schemes the server time is inside the manifest itself, so
                        // the offset is that parsed time minus loadEndMs; a parse failure goes to
                        // onClockSyncError instead.
                        source.clockOffsetMs = Platform.parseDateTime(timing.value) - source.loadEndMs
                        source.processManifest(true)
                    } catch (failure: ParseFailure) {
                        source.onClockSyncError(failure)
                    }
                } else if (Platform.equal(scheme, "urn:mpeg:dash:utc:http-iso:2014") ||
                    Platform.equal(
                        scheme,
                        "urn:mpeg:dash:utc:http-iso:2012"
                    )
                ) {
                    // The http-iso schemes fetch the time from the URI in timing.value.
                    // ClockSyncCallback receives the result, and the start of the load is reported
                    // to events.
                    val parser = IsoTimeParser()
                    val dataSource = source.dataSource
                    val uri = Uri.parse(timing.value)
                    val request = ParsedLoadable(dataSource, uri, 5, parser)
                    val callback = ClockSyncCallback(source)
                    val loadElapsedMs = source.loader.startLoading(request, callback, 1)
                    val requestId = request.taskId
                    val dataSpec = request.dataSpec
                    val startInfo = LoadInfo(requestId, dataSpec, loadElapsedMs)
                    source.events.loadStarted(startInfo, request.type, -1, null, 0, null, -9223372036854775807L, -9223372036854775807L)
                } else if (Platform.equal(
                        scheme,
                        "urn:mpeg:dash:utc:http-xsdate:2014"
                    ) || Platform.equal(scheme, "urn:mpeg:dash:utc:http-xsdate:2012")
                ) {
                    // The xsdate schemes issue the same request as the http-iso branch but parse
                    // it with SelectorHandler(9).
                    val parser = SelectorHandler(9)
                    val dataSource = source.dataSource
                    val uri = Uri.parse(timing.value)
                    val request = ParsedLoadable(dataSource, uri, 5, parser)
                    val callback = ClockSyncCallback(source)
                    val loadElapsedMs = source.loader.startLoading(request, callback, 1)
                    val requestId = request.taskId
                    val dataSpec = request.dataSpec
                    val startInfo = LoadInfo(requestId, dataSpec, loadElapsedMs)
                    source.events.loadStarted(startInfo, request.type, -1, null, 0, null, -9223372036854775807L, -9223372036854775807L)
                } else if (Platform.equal(scheme, "urn:mpeg:dash:utc:ntp:2014") || Platform.equal(scheme, "urn:mpeg:dash:utc:ntp:2012")) {
                    source.syncWithNtp()
                } else {
                    // Any other scheme is reported as a clock sync error rather than ignored.
                    source.onClockSyncError(IOException("Unsupported UTC timing scheme"))
                }
            } else {
                // A dynamic manifest without a UTC timing element falls back to NTP sync.
                source.syncWithNtp()
            }
        } else {
            source.processManifest(true)
        }
    }

    /**
     * The logger is passed through ensureInitialized before its tag is read.
     */
    fun isLoggable(): Boolean {
        val logger = (target as ServiceHost).logger
        ServiceHost.ensureInitialized(logger)
        // This asks whether debug output is enabled for the logger's tag.
        return Log.isLoggable(logger.tag(), Log.DEBUG)
    }

    /**
     * Forwards the bundle to the EventSink with fixed origin and event name strings.
     */
    override fun logAnalyticsEvent(bundle: Bundle?) {
        (target as EventSink).logEvent("clx", "_ae", bundle)
    }

    /**
     * Passes the response code and the intent extras to the receiver if there is one, logs any
     * failed outcome, and finishes the activity in every case.
     */
    override fun onDialogFinished(result: Any?) {
        val outcome = result as LaunchResult
        val activity = target as ProxyBillingActivityV2
        val data = outcome.data
        // The billing response code is read from the returned intent data via zze.zzf.
        val responseCode = zze.zzf(data, "ProxyBillingActivityV2").a
        val receiver = activity.N
        receiver?.send(responseCode, data?.getExtras())
        val resultCode = outcome.resultCode
        // Any result other than RESULT_OK, or a non-zero billing response code, is logged as an
        // unsuccessful dialog.
        if (resultCode != Activity.RESULT_OK || responseCode != 0) {
            zze.zzl(
                "ProxyBillingActivityV2",
                "Alternative billing only dialog finished with resultCode " + resultCode + " and billing's responseCode: " + responseCode
            )
        }
        activity.finish()
    }

    override fun onResult(url: String, status: Int, error: IOException?, body: ByteArray?, headers: Map<String, List<String>>?) {
        (target as ResponseHandler).onResponse(url, status, error, body, headers)
    }

    /**
     * Reads the token from the task result, which must be a TokenResponse.
     * Preconditions.checkNotEmpty throws if the token is null or empty.
     */
    override fun then(task: Task<Any?>): Any? {
        val response = task.result as TokenResponse

        val instance = FirebaseAuth.getInstance(AppRegistry.forName((target as AppInstance).appName))
        val token = response.value
        Preconditions.checkNotEmpty(token)
        val tenantId = instance.i
        // Options are built only when the value read into tenantId is non-null; otherwise null is
        // passed along with the token.
        var options: TenantOptions? = null
        if (tenantId != null) {
            options = TenantOptions(OptionsBuilder())
            options.tenantId = tenantId
        }
        return instance.e.zza(instance.a, options, token)
    }

    /**
     * Cancellation handling is delegated entirely to the stream source.
     */
    override fun onLoadCanceled(loadable: Loadable, elapsedMs: Long, durationMs: Long, released: Boolean) {
        val parsed = loadable as ParsedLoadable
        (target as DashStreamSource).handleLoadCanceled(parsed, elapsedMs, durationMs)
    }

    /**
     * Parse, file-not-found, permanent-source and unexpected-load errors are fatal at once. Any
     * other error is retried unless its cause chain holds a SourceReadException with reason 2008.
     */
    override fun onLoadError(loadable: Loadable, elapsedMs: Long, durationMs: Long, error: IOException, errorCount: Int): RetryAction {
        val parsed = loadable as ParsedLoadable
        val source = target as DashStreamSource
        val info = LoadInfo(durationMs)
        var retryDelayMs = -9223372036854775807L
        if (error !is ParseFailure && !(error is FileNotFoundException) && !(error is PermanentSourceException) && !(error is UnexpectedLoadException)) {
            var cause: Throwable? = error
            val defaultReason = SourceReadException.defaultReason
            // Retry unless some cause in the chain carries reason 2008.
            while (true) {
                if (cause == null) {
                    // The end of the cause chain was reached without a reason-2008 match, so the
                    // delay grows with errorCount; for example 1 gives 0 ms, 3 gives 2000 ms and 7
                    // or more gives 5000 ms.
                    retryDelayMs = Math.min((errorCount - 1) * 1000, 5000).toLong()
                    break
                }
                if (cause is SourceReadException && cause.reason == 2008) {
                    break
                }
                cause = cause.cause
            }
        }
        // A delay still equal to the sentinel means no retry was chosen, so the shared FATAL
        // action is returned.
        val action: RetryAction = if (retryDelayMs == -9223372036854775807L) {
            LoadScheduler.FATAL
        } else {
            RetryAction(retryDelayMs, 0, false)
        }
        // The load-error event is told whether the load will be retried.
        val fatal = !action.isRetry()
        source.events.loadError(info, parsed.type, error, fatal)
        return action
    }

    /**
     * The numeric failure code is passed as a string error code together with the failure message.
     */
    override fun onConsentFormLoadFailure(failure: FormFailure) {
        val code = Integer.toString(failure.code)
        (target as ResultSink).error(null, code, failure.message)
    }

    /**
     * Builds either a styled TemplateView or a plain NativeAdView for the ad. In both cases it
     * registers a paid-event listener and tells the revenue tracker the ad loaded.
     */
    override fun onNativeAdLoaded(ad: NativeAd) {
        val hostRef = target as WeakReference<*>
        if (hostRef.get() != null) {
            val host = hostRef.get() as NativeAdHost
            val options = host.styleOptions
            // Style options select the template path; without them the plain layout from
            // viewFactory is used.
            if (options != null) {
                val layoutInflater = host.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                val view =
                    layoutInflater.inflate(options.layout.layoutId, null) as TemplateView
                // Each of the four text styles copies only its non-null properties, so anything
                // left unset keeps TemplateStyle's default.
                val style = TemplateStyle()
                val background = options.background
                if (background != null) {
                    style.mainBackground = background
                }
                val primary = options.primaryStyle
                if (primary != null) {
                    val fill = primary.background
                    if (fill != null) {
                        style.primaryBackground = fill
                    }
                    val color = primary.textColor
                    if (color != null) {
                        style.primaryTextColor = color.getColor()
                    }
                    val font = primary.font
                    if (font != null) {
                        style.primaryTypeface = font.typeface()
                    }
                    if (primary.textSize() != null) {
                        style.primaryTextSize = primary.textSize()
                    }
                }
                val secondary = options.secondaryStyle
                if (secondary != null) {
                    val fill = secondary.background
                    if (fill != null) {
                        style.secondaryBackground = fill
                    }
                    val color = secondary.textColor
                    if (color != null) {
                        style.secondaryTextColor = color.getColor()
                    }
                    val font = secondary.font
                    if (font != null) {
                        style.secondaryTypeface = font.typeface()
                    }
                    if (secondary.textSize() != null) {
                        style.secondaryTextSize = secondary.textSize()
                    }
                }
                val tertiary = options.tertiaryStyle
                if (tertiary != null) {
                    val fill = tertiary.background
                    if (fill != null) {
                        style.tertiaryBackground = fill
                    }
                    val color = tertiary.textColor
                    if (color != null) {
                        style.tertiaryTextColor = color.getColor()
                    }
                    val font = tertiary.font
                    if (font != null) {
                        style.tertiaryTypeface = font.typeface()
                    }
                    if (tertiary.textSize() != null) {
                        style.tertiaryTextSize = tertiary.textSize()
                    }
                }
                val quaternary = options.quaternaryStyle
                if (quaternary != null) {
                    val fill = quaternary.background
                    if (fill != null) {
                        style.quaternaryBackground = fill
                    }
                    val color = quaternary.textColor
                    if (color != null) {
                        style.quaternaryTextColor = color.getColor()
                    }
                    val font = quaternary.font
                    if (font != null) {
                        style.quaternaryTypeface = font.typeface()
                    }
                    if (quaternary.textSize() != null) {
                        style.quaternaryTextSize = quaternary.textSize()
                    }
                }
                // Styles are applied before the ad is bound to the view.
                view.setStyles(style)
                host.templateView = view
                view.setNativeAd(ad)
            } else {
                val viewFactory = host.viewFactory
                // The plain layout is inflated from the view factory's context, not from the
                // host's context.
                val nativeAdView = LayoutInflater.from(viewFactory.context).inflate(R.layout.admob_native_ad_view, null) as NativeAdView
                val textView = nativeAdView.findViewById<View>(R.id.text_view) as TextView
                val imageView = nativeAdView.findViewById<View>(R.id.icon) as ImageView

                val icon = ad.icon
                // With an icon, the text view is made visible and the icon drawable is set;
                // without one the text view is INVISIBLE, which keeps its layout space.
                if (icon != null) {
                    textView.visibility = View.VISIBLE
                    imageView.setImageDrawable(icon.drawable)
                } else {
                    textView.visibility = View.INVISIBLE
                }
                nativeAdView.setIconView(imageView)

                val headlineView = nativeAdView.findViewById<View>(R.id.headline) as TextView
                headlineView.text = ad.headline
                nativeAdView.setHeadlineView(headlineView)

                val bodyView = nativeAdView.findViewById<View>(R.id.body) as TextView
                bodyView.text = ad.body
                // The body shows only when its text is non-null and non-empty.
                var bodyVisibility = if (ad.body != null && ad.body!!.isNotEmpty()) View.VISIBLE else View.INVISIBLE
                bodyView.visibility = bodyVisibility
                nativeAdView.setBodyView(bodyView)

                // The asset views are registered before setNativeAd, so the ad view binds to the
                // headline, body and icon views set above.
                nativeAdView.setNativeAd(ad)
                host.adView = nativeAdView
            }
            val tracker = host.revenueTracker
            // The paid-event listener is a CompositeCallback of the tracker and host with code 12.
            ad.setOnPaidEventListener(CompositeCallback(tracker, host, 12, false))
            tracker.onAdLoaded(host.placement, ad.responseInfo)
        }
    }

    companion object {
        @JvmStatic
        fun fromString(s: String?): CallbackAdapter {
            return CallbackAdapter(
                if (!TextUtils.isEmpty(s) && s!!.length <= 1) StatusCodes.fromChar(
                    s[0]
                ) else StatusValue.UNINITIALIZED
            )
        }

        /**
         * Sets media usage, no flags and the settings' content type. The capture policy and
         * spatialization behavior are added only when Platform.sdkInt reaches API 29 and API 32
         * respectively.
         */
        private fun createAudioAttributes(settings: AudioSettings): AudioAttributes {
            val builder: AudioAttributes.Builder = AudioAttributes.Builder()
                .setContentType(settings.contentType)
                .setFlags(0)
                .setUsage(AudioAttributes.USAGE_MEDIA)
            if (Platform.sdkInt >= Build.VERSION_CODES.Q) {
                Api29Attributes.apply(builder, AudioAttributes.ALLOW_CAPTURE_BY_ALL)
            }
            if (Platform.sdkInt >= Build.VERSION_CODES.S_V2) {
                Api32Attributes.apply(builder, AudioAttributes.SPATIALIZATION_BEHAVIOR_AUTO)
            }
            return builder.build()
        }
    }

    /**
     * With null settings it only logs and returns a completed task, so cached reports are not
     * sent. Otherwise it readies the controller, sends on the primary worker and completes
     * reportsReady, where trySetResult does not throw if that task is already complete.
     */
    override fun then(appSettings: Any?): Task<Any?> {
        if (appSettings == null) {
            Log.w(
                "FirebaseCrashlytics",
                "Received null app settings at app startup. Cannot send cached reports",
                null
            )
            return Tasks.forResult(null)
        }
        val callback = target as CompositeCallback
        ReportController.ensureReady(callback.payload)
        val controller = callback.payload
        controller.sender.send(controller.workers.primary, null)
        controller.reportsReady.trySetResult(null)
        return Tasks.forResult(null)
    }

    @Throws(JSONException::class)
    fun parseSettings(json: JSONObject): Settings {
        val version = json.getInt("settings_version")
        var transform: SettingsTransform? = null
        if (version != 3) {
            Log.e(
                "FirebaseCrashlytics",
                "Could not determine SettingsJsonTransform for settings version ${version}. Using default settings values.",
                null as Throwable?
            )
            transform = SelectorHandler(2)
        }
        if (version == 3) {
            transform = SelectorTransform(3)
        }
        return transform!!.transform(target as TimeProvider, json)
    }
}
