/*
 * Stand-in for the iFlytek speech recogniser (com.iflytek.cloud.SpeechRecognizer, a device and
 * cloud service, outside code not available here). It records the microphone with AudioRecord as
 * 16-bit mono PCM at "sample_rate" into "asr_audio_path", reports begin, volume and end, and on
 * stop a last result. No recognition service is here, so the result has no words.
 */
package com.iflytek.cloud;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.HashMap;

public class SpeechRecognizer {

    public static final int SUCCESS = 0;
    /** A session is already running. */
    public static final int ERROR_BUSY = 1;
    /** The microphone could not be opened or read. */
    public static final int ERROR_AUDIO_RECORD = 2;
    /** The audio file could not be written. */
    public static final int ERROR_FILE = 3;

    private static final int DEFAULT_SAMPLE_RATE = 16000;
    /** The last result of a session: the recognised words would be in "ws". */
    private static final String EMPTY_RESULT = "{\"sn\":1,\"ls\":true,\"bg\":0,\"ed\":0,\"ws\":[]}";

    private final HashMap<String, String> mParams = new HashMap<String, String>();
    private final Handler mMain = new Handler(Looper.getMainLooper());
    private Session mSession;

    private SpeechRecognizer() {
    }

    /** listener, when given, hears onInit(0) at once. */
    public static SpeechRecognizer createRecognizer(Context context, InitListener listener) {
        SpeechRecognizer recognizer = new SpeechRecognizer();
        if (listener != null) {
            listener.onInit(SUCCESS);
        }
        return recognizer;
    }

    /**
     * Key "params" with null clears every parameter; otherwise a null value removes the key.
     */
    public boolean setParameter(String key, String value) {
        synchronized (mParams) {
            if ("params".equals(key) && value == null) {
                mParams.clear();
            } else if (value == null) {
                mParams.remove(key);
            } else {
                mParams.put(key, value);
            }
        }
        return true;
    }

    private String getParameter(String key) {
        synchronized (mParams) {
            return mParams.get(key);
        }
    }

    /** Starts recording; returns SUCCESS when the session has started, or an ERROR_ code. */
    public synchronized int startListening(RecognizerListener listener) {
        if (mSession != null) {
            return ERROR_BUSY;
        }
        int rate;
        try {
            String value = getParameter("sample_rate");
            rate = value == null ? DEFAULT_SAMPLE_RATE : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            rate = DEFAULT_SAMPLE_RATE;
        }
        int minBuffer = AudioRecord.getMinBufferSize(rate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        if (minBuffer <= 0) {
            return ERROR_AUDIO_RECORD;
        }
        // Reads are 100 ms each
        int chunk = rate / 10 * 2;
        AudioRecord record;
        try {
            record = new AudioRecord(MediaRecorder.AudioSource.MIC, rate, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(minBuffer, chunk * 2));
        } catch (IllegalArgumentException e) {
            return ERROR_AUDIO_RECORD;
        }
        if (record.getState() != AudioRecord.STATE_INITIALIZED) {
            record.release();
            return ERROR_AUDIO_RECORD;
        }
        OutputStream out = null;
        String path = getParameter("asr_audio_path");
        if (path != null) {
            try {
                File file = new File(path);
                File dir = file.getParentFile();
                if (dir != null) {
                    dir.mkdirs();
                }
                out = new FileOutputStream(file);
            } catch (IOException e) {
                record.release();
                return ERROR_FILE;
            }
        }
        record.startRecording();
        mSession = new Session(record, out, rate, chunk, listener);
        new Thread(mSession, "SpeechRecognizer").start();
        return SUCCESS;
    }

    /** Ends the recording; the listener then hears onEndOfSpeech and the last result. */
    public synchronized void stopListening() {
        if (mSession != null) {
            mSession.finish(false);
        }
    }

    /** Ends the recording without a result. */
    public synchronized void cancel() {
        if (mSession != null) {
            mSession.finish(true);
        }
    }

    private synchronized void ended(Session session) {
        if (mSession == session) {
            mSession = null;
        }
    }

    /** One recording, on its own thread. Callbacks reach the listener on the main thread. */
    private class Session implements Runnable {
        private final AudioRecord mRecord;
        private final OutputStream mOut;
        private final int mRate;
        private final int mChunk;
        private final RecognizerListener mListener;
        private volatile boolean mStopping;
        private volatile boolean mCanceled;

        Session(AudioRecord record, OutputStream out, int rate, int chunk, RecognizerListener listener) {
            mRecord = record;
            mOut = out;
            mRate = rate;
            mChunk = chunk;
            mListener = listener;
        }

        void finish(boolean canceled) {
            mCanceled = canceled;
            mStopping = true;
        }

        @Override
        public void run() {
            post(new Runnable() {
                @Override
                public void run() {
                    mListener.onBeginOfSpeech();
                }
            });
            byte[] buf = new byte[mChunk];
            long startNanos = System.nanoTime();
            long bytes = 0;
            SpeechError error = null;
            while (!mStopping) {
                int n = mRecord.read(buf, 0, buf.length);
                if (n < 0) {
                    error = new SpeechError(ERROR_AUDIO_RECORD, "AudioRecord.read returned " + n);
                    break;
                }
                try {
                    if (mOut != null) {
                        mOut.write(buf, 0, n);
                    }
                } catch (IOException e) {
                    error = new SpeechError(ERROR_FILE, e.toString());
                    break;
                }
                bytes += n;
                final int volume = volume(buf, n);
                final byte[] data = Arrays.copyOf(buf, n);
                post(new Runnable() {
                    @Override
                    public void run() {
                        mListener.onVolumeChanged(volume, data);
                    }
                });
                // A microphone gives audio no faster than it is spoken; wait when the reads ran ahead
                long aheadMs = bytes * 1000 / (mRate * 2) - (System.nanoTime() - startNanos) / 1000000;
                if (aheadMs > 0) {
                    try {
                        Thread.sleep(aheadMs);
                    } catch (InterruptedException e) {
                        break;
                    }
                }
            }
            mRecord.stop();
            mRecord.release();
            if (mOut != null) {
                try {
                    mOut.close();
                } catch (IOException e) {
                    if (error == null) {
                        error = new SpeechError(ERROR_FILE, e.toString());
                    }
                }
            }
            ended(this);
            if (error != null) {
                final SpeechError err = error;
                post(new Runnable() {
                    @Override
                    public void run() {
                        mListener.onError(err);
                    }
                });
            } else if (!mCanceled) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        mListener.onEndOfSpeech();
                        // This stub always ends a session with an empty "ws" list, so no words are
                        // ever recognised; the real iFlytek recogniser fills "ws" with the
                        // recognised text.
                        mListener.onResult(new RecognizerResult(EMPTY_RESULT), true);
                    }
                });
            }
        }

        private void post(Runnable r) {
            if (mListener != null) {
                mMain.post(r);
            }
        }
    }

    /** 0 (silence) to 30 (full scale), from the level in decibels of 16-bit little-endian samples. */
    private static int volume(byte[] pcm, int len) {
        int samples = len / 2;
        if (samples == 0) {
            return 0;
        }
        double sum = 0;
        for (int i = 0; i + 1 < len; i += 2) {
            short s = (short) ((pcm[i] & 0xff) | (pcm[i + 1] << 8));
            sum += (double) s * s;
        }
        double rms = Math.sqrt(sum / samples);
        double db = 20 * Math.log10(Math.max(rms, 1));
        return (int) Math.min(30, db / 3);
    }
}
