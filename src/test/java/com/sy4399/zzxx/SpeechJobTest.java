/*
 * Feeds the recorder a fixed wave through Robolectric's audio shadow, then runs a voice input from
 * `Speech.startTalk` to `Speech.stopTalk`. It checks the events that input sent: the first must be
 * a volume change above 20, and the last the single recognition result. The raw PCM file must hold
 * about half a second of audio. `runFor` lets real time pass while pumping the main looper, so the
 * work the recording posts gets to run.
 */
package com.sy4399.zzxx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zero.define.NativeDefine;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;

import java.io.File;
import java.time.Duration;
import java.util.List;

/** Job: voice input records, reports the volume and the result, and gives the recognised text. */
@RunWith(RobolectricTestRunner.class)
public class SpeechJobTest {

    @Test
    public void talkReportsVolumeAndResult() throws Exception {
        // The microphone hears a loud square wave
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                // Sets only the high byte of each 16-bit little-endian sample to 0x40 or 0xC0 and
                // leaves the low byte as is. The value flips every 16 bytes (8 samples), a square
                // wave of about plus or minus 16384.
                for (int i = 0; i + 1 < size; i += 2) {
                    data[offset + i + 1] = (byte) ((i / 16) % 2 == 0 ? 0x40 : 0xC0);
                }
                // Reports the full request as read, so reads never come up short.
                return size;
            }
        });
        AppHarness app = new AppHarness();
        try {
            app.launch();
            app.events();
            assertEquals("true", app.activity.callByJson("Speech.startTalk", "[\"r1\",\"s1\"]"));
            // Records for half a second before stopping.
            runFor(500);
            assertEquals("true", app.call("Speech.stopTalk", "[]"));

            List<String> events = app.events();
            JSONArray first = event(events.get(0));
            assertEquals(NativeDefine.EVENT_SPEECH_MANAGER_VOLUME_CHANGED, first.getString(0));
            assertTrue(Integer.parseInt(first.getString(1)) > 20);
            JSONArray last = event(events.get(events.size() - 1));
            assertEquals(NativeDefine.EVENT_SPEECH_MANAGER_IFLYTEK_RETURN, last.getString(0));
            assertEquals("[1,0]", last.getString(1));
            // The recognition result is sent exactly once, not once per buffer.
            assertEquals(1, events.stream().filter(e -> e.contains("IFLYTEK_RETURN")).count());
            // The recording went where startTalk told the recogniser: 8 kHz 16-bit, about 0.5 s
            long pcm = new File(app.activity.getExternalCacheDir(), "UnityVoice/pcmFile.pcm").length();
            // At 8000 samples a second and 2 bytes each, 0.5 s is 8000 bytes; the range allows for
            // start-up delay and the loop running over.
            assertTrue("pcm bytes " + pcm, pcm >= 4800 && pcm < 16000);
            // Nothing is recognised from the tone, so the result string is empty.
            assertEquals("", app.call("Speech.getResultString", "[]"));
        } finally {
            app.close();
        }
    }

    private static JSONArray event(String event) throws Exception {
        // Drops the text up to the first space, leaving the JSON array of event name and value.
        return new JSONArray(event.substring(event.indexOf(' ') + 1));
    }

    /** Runs the main looper with real time for ms (the recording posts to it as it goes). */
    private static void runFor(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        // Each pass advances the looper's clock 20 ms and sleeps 20 ms of wall time, so both
        // clocks move together.
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }
}
