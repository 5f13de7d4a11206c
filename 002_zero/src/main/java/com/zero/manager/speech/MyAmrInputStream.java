/*
 * Wraps a PCM input stream as a stream of AMR-NB bytes. read hands out bytes from a holding area
 * of one codec output buffer. When that area is used up, encodeStep feeds the next 20 ms PCM frame
 * to the codec and takes back at most one encoded buffer, until the codec flags end of stream.
 * Timestamps follow the number of samples fed. close stops and releases the codec and closes the
 * PCM source.
 */
package com.zero.manager.speech;

import android.media.MediaCodec;
import android.media.MediaCodecList;
import android.media.MediaFormat;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * Encodes 8 kHz mono 16-bit PCM into AMR-NB frames with the platform's MediaCodec encoder
 * ("audio/3gpp"). read gives the frames one after another, without the "#!AMR\n" file header,
 * and -1 at the end. The constructor throws IOException when the platform has no AMR-NB encoder.
 */
public class MyAmrInputStream extends InputStream {

    private static final int SAMPLE_RATE = 8000;
    /**
     * 12200 bit/s is the 12.2 kbit/s mode, the highest AMR-NB rate.
     */
    private static final int BIT_RATE = 12200;
    // One AMR frame holds 20 ms: 160 samples of 2 bytes
    private static final int PCM_FRAME_BYTES = 320;
    private static final long TIMEOUT_US = 10000;

    private final InputStream mPcm;
    private final MediaCodec mCodec;
    private final MediaCodec.BufferInfo mInfo = new MediaCodec.BufferInfo();
    private final byte[] mPcmFrame = new byte[PCM_FRAME_BYTES];
    /**
     * Holds the last encoded buffer, and mOutPos is how much of it read has handed out; when
     * mOutPos equals mOut.length, the buffer is used up.
     */
    private byte[] mOut = new byte[0];
    private int mOutPos;
    private long mSamples;
    private boolean mInputDone;
    private boolean mOutputDone;
    private boolean mClosed;

    public MyAmrInputStream(InputStream pcm) throws IOException {
        mPcm = pcm;
        MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AMR_NB, SAMPLE_RATE, 1);
        format.setInteger(MediaFormat.KEY_BIT_RATE, BIT_RATE);
        String name = new MediaCodecList(MediaCodecList.REGULAR_CODECS).findEncoderForFormat(format);
        if (name == null) {
            throw new IOException("no AMR-NB encoder on this platform");
        }
        mCodec = MediaCodec.createByCodecName(name);
        try {
            mCodec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            mCodec.start();
        } catch (RuntimeException e) {
            // Releasing here frees the codec when configure or start fails, because the object is
            // never built and close can never run.
            mCodec.release();
            throw new IOException("AMR-NB encoder " + name + " failed to start: " + e);
        }
    }

    @Override
    public int read() throws IOException {
        byte[] one = new byte[1];
        // Masking keeps the byte in 0..255, so a 0xFF byte is not taken for -1.
        return read(one, 0, 1) < 0 ? -1 : one[0] & 0xff;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        if (len == 0) {
            return 0;
        }
        // encodeStep may return without new output while the codec is busy, so the loop retries
        // until bytes arrive or end of stream is reached.
        while (mOutPos >= mOut.length) {
            if (mOutputDone) {
                return -1;
            }
            encodeStep();
        }
        // A call never spans two codec buffers, so returning fewer than len bytes is normal.
        int n = Math.min(len, mOut.length - mOutPos);
        System.arraycopy(mOut, mOutPos, b, off, n);
        mOutPos += n;
        return n;
    }

    /** Feeds one PCM frame (or the end of stream) if an input buffer is free, then takes one output. */
    private void encodeStep() throws IOException {
        if (mClosed) {
            throw new IOException("stream closed");
        }
        if (!mInputDone) {
            int in = mCodec.dequeueInputBuffer(TIMEOUT_US);
            if (in >= 0) {
                ByteBuffer buf = mCodec.getInputBuffer(in);
                buf.clear();
                // Capping the read at the buffer's free room keeps put from overflowing a codec
                // buffer smaller than one frame.
                int n = readPcm(Math.min(buf.remaining(), PCM_FRAME_BYTES));
                // For example, after three full frames mSamples is 480, so the timestamp is 480 *
                // 1000000 / 8000 = 60000 µs.
                long ptsUs = mSamples * 1000000L / SAMPLE_RATE;
                // When no PCM is left, one empty buffer flagged end of stream is queued, and
                // mInputDone stops any further input.
                if (n <= 0) {
                    mInputDone = true;
                    mCodec.queueInputBuffer(in, 0, 0, ptsUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                } else {
                    buf.put(mPcmFrame, 0, n);
                    mCodec.queueInputBuffer(in, 0, n, ptsUs, 0);
                    // Each sample is two bytes, so an odd final byte is not counted.
                    mSamples += n / 2;
                }
            }
        }
        // Output is polled even after input has ended, so the codec can drain. Negative results
        // such as try-again are ignored, and read simply calls again.
        int out = mCodec.dequeueOutputBuffer(mInfo, TIMEOUT_US);
        if (out >= 0) {
            ByteBuffer buf = mCodec.getOutputBuffer(out);
            byte[] frames = new byte[mInfo.size];
            buf.position(mInfo.offset);
            buf.get(frames);
            mCodec.releaseOutputBuffer(out, false);
            // mOut can be replaced here because encodeStep is only reached when the previous
            // buffer has been fully read.
            mOut = frames;
            mOutPos = 0;
            // The flagged buffer may still carry frames; read hands them out first and returns -1
            // on the next call.
            if ((mInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                mOutputDone = true;
            }
        }
    }

    /** Reads up to max bytes of PCM, filling the frame unless the stream ends first. */
    private int readPcm(int max) throws IOException {
        int total = 0;
        while (total < max) {
            // A single read may return fewer bytes than asked for, so the loop continues until it
            // has max bytes or the input ends.
            int n = mPcm.read(mPcmFrame, total, max - total);
            if (n < 0) {
                break;
            }
            total += n;
        }
        return total;
    }

    @Override
    public void close() throws IOException {
        // The flag makes a second close do nothing, and it makes later encoding throw instead of
        // touching a released codec.
        if (!mClosed) {
            mClosed = true;
            mCodec.stop();
            mCodec.release();
            mPcm.close();
        }
    }
}
