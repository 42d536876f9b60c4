/*
 * Runs TaskRunnable over a ConstraintTrackingWorker to check the worker's result future B. With A
 * set, running puts a RetryResult into B. Otherwise B stays empty until the inner future
 * completes, then holds that future's result.
 */
package work;

import static org.junit.Assert.*;

import androidx.work.impl.utils.futures.SettableFuture;
import androidx.work.impl.workers.ConstraintTrackingWorker;
import app.dispatch.TaskRunnable;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WorkResultTest {
    @Test
    public void unmetConstraintsRetryElseResultFollowsTheFuture() {
        ConstraintTrackingWorker unmet = new ConstraintTrackingWorker();
        unmet.A = true;
        new TaskRunnable(unmet, new SettableFuture()).run();
        assertTrue(unmet.B.get() instanceof RetryResult);

        ConstraintTrackingWorker met = new ConstraintTrackingWorker();
        SettableFuture inner = new SettableFuture();
        new TaskRunnable(met, inner).run();
        // Nothing has completed the inner future yet, so B still gives null.
        assertNull(met.B.get());
        RetryResult result = new RetryResult();
        // Completing the inner future passes the same object on to B.
        inner.i(result);
        assertSame(result, met.B.get());
    }
}
