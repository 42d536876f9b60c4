package app.dispatch;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;

import com.google.android.gms.internal.measurement.zzin;

/** Schedules the upload job on the app's job service. */
public class JobSchedulerComponent extends RuntimeComponent {
    /**
     * Must be set before scheduleUpload is called. Start-up sets it.
     */
    public JobScheduler jobScheduler;

    public JobSchedulerComponent(MeasurementRuntime runtime) {
        super(runtime);
    }

    /** Start-up (task 1) sets the scheduler up itself and then marks it initialized. */
    @Override
    public void initialize() {
    }

    /** The app's AppMeasurementJobService if it is enabled and guarded by BIND_JOB_SERVICE, or null. */
    static ComponentName findJobService(Context context) {
        try {
            ServiceInfo[] services = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SERVICES).services;
            // services is null when the package declares no services.
            for (ServiceInfo service : services == null ? new ServiceInfo[0] : services) {
                // All three conditions must hold: the service is enabled, it is guarded by
                // BIND_JOB_SERVICE (which JobScheduler requires), and its class name matches
                // exactly.
                if (service.enabled && "android.permission.BIND_JOB_SERVICE".equals(service.permission)
                        && AppMeasurementJobService.class.getName().equals(service.name)) {
                    return new ComponentName(context, service.name);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package is always found.
        }
        return null;
    }

    /** Client upload needs a job service to run on. */
    public zzin getUploadEligibility() {
        return findJobService(runtime.context) != null ? zzin.CLIENT_UPLOAD_ELIGIBLE : zzin.NO_JOB_SERVICE;
    }

    public void scheduleUpload(Long delayMs) {
        // Job id 1 means scheduling again replaces the pending upload job. The deadline is twice
        // the latency, so a 5000 ms delay runs between 5 and 10 s. delayMs must not be null.
        jobScheduler.schedule(new JobInfo.Builder(1, findJobService(runtime.context))
                .setMinimumLatency(delayMs).setOverrideDeadline(2 * delayMs).build());
        runtime.log.verbose.logValue(delayMs, "Upload job scheduled. Delay in millis");
    }
}
