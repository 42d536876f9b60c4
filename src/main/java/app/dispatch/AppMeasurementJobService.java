package app.dispatch;

import android.app.job.JobParameters;
import android.app.job.JobService;

import delegates.DelegateHolder;

/** The app's job service: runs the upload job that start-up schedules (task 13 ends it). */
public class AppMeasurementJobService extends JobService implements JobFinishedCallback {
    public final WorkerThread worker = new WorkerThread();

    @Override
    public boolean onStartJob(JobParameters params) {
        // The work runs on the worker. Returning true keeps the job open until task 13 calls
        // onJobFinished.
        worker.post(new TaskRunnable(13, new DelegateHolder(this), params));
        return true;
    }

    @Override
    public void onJobFinished(JobParameters params) {
        // false means the finished job is not rescheduled.
        jobFinished(params, false);
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // false means a stopped job is not retried.
        return false;
    }
}
