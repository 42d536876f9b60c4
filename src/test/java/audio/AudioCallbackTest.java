/*
 * Robolectric tests for two audio callbacks of CallbackAdapter: a sink error passed through
 * CodecAudioRenderer, and AudioAttributes built from AudioSettings. sinkError triggers the error,
 * checks that it was logged at once while no event has arrived yet, then idles the main looper and
 * returns what the dispatcher delivered.
 */
package audio;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.media.AudioAttributes;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import app.callback.CallbackAdapter;
import media.AudioSettings;

@RunWith(RobolectricTestRunner.class)
public class AudioCallbackTest {
    private static List<Object> sinkError(Handler handler) {
        List<Object> events = new ArrayList<>();
        AudioEventDispatcher dispatcher = new AudioEventDispatcher(handler, (type, error) -> events.addAll(Arrays.asList(type, error)));
        Exception error = new IllegalStateException("sink");
        new CallbackAdapter(new CodecAudioRenderer(dispatcher)).onAudioSinkError(error);
        assertEquals(error, ShadowLog.getLogsForTag("MediaCodecAudioRenderer").get(0).throwable);
        assertTrue(events.isEmpty());
        // Events go through the handler, so they only arrive once the main looper runs; with a
        // null handler nothing ever arrives.
        shadowOf(Looper.getMainLooper()).idle();
        return events;
    }

    @Test
    public void sinkErrorIsLoggedAndDeliveredByTheHandler() {
        List<Object> events = sinkError(new Handler(Looper.getMainLooper()));
        assertEquals(5, events.get(0));
        assertEquals("sink", ((Exception) events.get(1)).getMessage());
    }

    @Test
    public void sinkErrorWithoutHandlerIsOnlyLogged() {
        assertTrue(sinkError(null).isEmpty());
    }

    @Test
    public void audioAttributesFromSettings() {
        // The content type is taken from the settings, while the usage comes out as USAGE_MEDIA.
        AudioAttributes attributes = (AudioAttributes) new CallbackAdapter(new AudioSettings(AudioAttributes.CONTENT_TYPE_MUSIC)).target;
        assertEquals(AudioAttributes.CONTENT_TYPE_MUSIC, attributes.getContentType());
        assertEquals(AudioAttributes.USAGE_MEDIA, attributes.getUsage());
    }
}
