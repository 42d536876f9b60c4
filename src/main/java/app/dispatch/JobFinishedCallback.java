/*
 * Told when a job's work is done, and given its parameters.
 */
package app.dispatch;

import android.app.job.JobParameters;

public interface JobFinishedCallback {
    void onJobFinished(JobParameters params);
}
