/*
 * Robolectric tests for billing task runnables and for the proxy billing activity's dialog result.
 * Recorder implements every callback the tasks may call and keeps only the last call's name,
 * outcome and extra value. lastLog likewise returns the newest message for a tag, or null when
 * there is none.
 */
package billing;

import static org.junit.Assert.*;

import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import app.callback.CallbackAdapter;
import app.dispatch.TaskRunnable;
import callbacks.BillingCallback;
import callbacks.PurchasesCallback;
import com.android.billingclient.api.ProxyBillingActivityV2;
import com.google.android.gms.internal.play_billing.zzco;
import coroutines.DeferredResult;
import delegates.DelegateHolder;
import java.util.List;
import java.util.concurrent.FutureTask;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import result.LaunchResult;
import results.ResultValue;

@RunWith(RobolectricTestRunner.class)
public class BillingTasksTest {
    static class Recorder extends BillingCallback implements PurchasesCallback, DeferredResult {
        String call;
        BillingOutcome outcome;
        Object extra;

        /**
         * Pointing deferred at itself makes the deferred completion path report into this recorder
         * too.
         */
        Recorder() { deferred = this; }

        void got(String c, BillingOutcome o, Object e) { call = c; outcome = o; extra = e; }

        @Override public void onAcknowledgeResult(BillingOutcome o, Object p) { got("ack", o, p); }
        @Override public void onConsumeResult(BillingOutcome o) { got("consume", o, null); }
        @Override public void onCreationResult(BillingOutcome o) { got("create", o, null); }
        @Override public void onListResult(BillingOutcome o, zzco l) { got("list", o, l); }
        @Override public void onPurchasesResult(BillingOutcome o, List p) { got("purchases", o, p); }
        /**
         * Deferred completions record the outcome taken from the ResultValue, with no extra value.
         */
        @Override public void complete(ResultValue r) { got("deferred", r.outcome, null); }
    }

    private static String lastLog(String tag) {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(tag);
        return logs.isEmpty() ? null : logs.get(logs.size() - 1).msg;
    }

    @Test
    public void timeoutsReportServiceTimeoutAndLogTheirOperation() {
        // Each row holds a task type, the operation number expected in the log and the callback
        // name expected.
        Object[][] cases = {{15, 9, "list"}, {16, 8, "ack"}, {18, 4, "deferred"}, {19, 11, "ack"},
                {20, 7, "purchases"}, {22, 2, "ack"}, {23, 3, "consume"}, {24, 13, "create"}, {25, 5, "ack"}};
        for (Object[] c : cases) {
            int type = (Integer) c[0];
            BillingClientCore client = new BillingClientCore();
            // A fresh client and recorder for each case keep calls from leaking between rows; type
            // 18 uses the client, deferred, null constructor instead of the typed one.
            Recorder rec = new Recorder();
            (type == 18 ? new TaskRunnable(client, rec, null) : new TaskRunnable(type, client, rec)).run();
            assertEquals("type " + type, c[2], rec.call);
            assertSame(BillingOutcomes.serviceTimeout, rec.outcome);
            // The list and purchases callbacks of types 15 and 20 get an empty list rather than
            // null.
            if (type == 15 || type == 20) {
                assertTrue(((List<?>) rec.extra).isEmpty());
            } else {
                assertNull(rec.extra);
            }
            // Every timeout logs its operation number with reason 24 and response code -3.
            assertEquals("Operation " + c[1] + " (reason 24): response code -3", lastLog("BillingClient"));
        }
    }

    @Test
    public void timeoutCancelsOnlyARunningFutureThenRunsTheAction() {
        FutureTask<Object> running = new FutureTask<>(() -> null);
        boolean[] cancelledFirst = {false};
        // For a future still running, the future is cancelled before the action runs, so the
        // action sees it cancelled.
        new TaskRunnable(17, running, (Runnable) () -> cancelledFirst[0] = running.isCancelled()).run();
        assertTrue(cancelledFirst[0]);
        assertEquals("Async task is taking too long, cancel it!", lastLog("BillingClient"));

        FutureTask<Object> done = new FutureTask<>(() -> null);
        done.run();
        // A future that has already finished is neither cancelled nor followed by the action.
        new TaskRunnable(17, done, (Runnable) () -> fail("action ran for a done future")).run();
        assertFalse(done.isCancelled());

        FutureTask<Object> noAction = new FutureTask<>(() -> null);
        // Without an action, the running future is still cancelled.
        new TaskRunnable(17, noAction, null).run();
        assertTrue(noAction.isCancelled());
    }

    @Test
    public void broadcastReachesTheListenerOrOnlyLogs() {
        BillingClientCore client = new BillingClientCore();
        BillingOutcome outcome = new BillingOutcome(1);
        new TaskRunnable(21, client, outcome).run();
        // With no listener set, the outcome is dropped and only logged.
        assertEquals("No valid listener is set in BroadcastManager", lastLog("BillingClient"));

        Recorder owner = new Recorder();
        // Once a listener wraps the recorder, the same outcome arrives through onPurchasesResult.
        client.broadcastManager.listener = new DelegateHolder(owner);
        new TaskRunnable(21, client, outcome).run();
        assertEquals("purchases", owner.call);
        assertSame(outcome, owner.outcome);
    }

    @Test
    public void dialogResultGoesToTheReceiverAndFailureIsLogged() {
        // Each row holds the result code, RESPONSE_CODE and expected log count; both rows use
        // Activity.RESULT_OK (-1), and only the nonzero response code logs once.
        int[][] cases = {{-1, 0, 0}, {-1, 3, 1}};
        for (int[] c : cases) {
            ProxyBillingActivityV2 activity = Robolectric.buildActivity(ProxyBillingActivityV2.class).create().get();
            Bundle got = new Bundle();
            // The receiver copies the extras and stores the result code under "code".
            activity.N = new ResultReceiver(null) {
                @Override protected void onReceiveResult(int code, Bundle extras) {
                    got.putAll(extras);
                    got.putInt("code", code);
                }
            };
            Intent data = new Intent().putExtra("RESPONSE_CODE", c[1]);
            new CallbackAdapter(activity).onDialogFinished(new LaunchResult(c[0], data));
            // The receiver's result code equals the intent's RESPONSE_CODE, and the extra is
            // passed on as well.
            assertEquals(c[1], got.getInt("code"));
            assertEquals(c[1], got.getInt("RESPONSE_CODE"));
            // The activity finishes in both cases.
            assertTrue(activity.isFinishing());
            assertEquals(c[2], ShadowLog.getLogsForTag("ProxyBillingActivityV2").size());
        }
    }
}
