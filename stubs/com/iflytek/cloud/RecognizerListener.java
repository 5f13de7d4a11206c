/*
 * Stand-in for the iFlytek speech service's recognition callbacks
 * (com.iflytek.cloud.RecognizerListener, outside code not available here).
 */
package com.iflytek.cloud;

import android.os.Bundle;

public interface RecognizerListener {
    void onBeginOfSpeech();

    void onEndOfSpeech();

    void onError(SpeechError error);

    void onEvent(int eventType, int arg1, int arg2, Bundle obj);

    void onResult(RecognizerResult results, boolean isLast);

    /** volume is 0 to 30; data is the audio just recorded. */
    void onVolumeChanged(int volume, byte[] data);
}
