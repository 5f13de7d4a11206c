/*
 * Download events: start with total length, progress, completion with filename, two failure kinds.
 */
package com.jaltano.sdk.network;

public interface DownloadListener {
    void loading(int progress);
    void loadfail(final String failString);
    void start(long totalLength);
    void complete(String filename);
    void fail(int code, String error);
}
