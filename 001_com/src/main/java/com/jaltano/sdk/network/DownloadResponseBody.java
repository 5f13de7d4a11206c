/*
 * Reports download progress by wrapping an OkHttp response body in a ForwardingSource that counts
 * every byte read. Type, length and data all pass through unchanged. The count starts at
 * startPosition, so a resumed download reports its total size rather than only the new part. The
 * count is turned into whole megabytes, and the listener is called only when that number changes.
 */
package com.jaltano.sdk.network;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

/**
 * Wraps a download body and reports progress in whole megabytes counted from startPosition, the
 * unit DownloadDialog shows. loading is called each time the megabyte count changes.
 */
public class DownloadResponseBody extends ResponseBody {
    private final ResponseBody body;
    private final long startPosition;
    private final DownloadListener listener;
    private BufferedSource source;

    public DownloadResponseBody(Response originalResponse, long startPosition, DownloadListener listener) {
        // The response must have a body; a null body would fail at the first contentType,
        // contentLength or source call.
        this.body = originalResponse.body();
        this.startPosition = startPosition;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return body.contentType();
    }

    @Override
    public long contentLength() {
        return body.contentLength();
    }

    @Override
    public BufferedSource source() {
        // The source is built once and then reused, so every caller shares one byte counter and
        // one lastMb.
        if (source == null) {
            source = Okio.buffer(new ForwardingSource(body.source()) {
                private long bytesRead = 0;
                // Starting at -1 means the first successful read always reports, even when that is
                // 0 MB.
                private int lastMb = -1;

                @Override
                public long read(Buffer sink, long byteCount) throws IOException {
                    long read = super.read(sink, byteCount);
                    // -1 marks end of stream; it is returned without touching the counter.
                    if (read != -1) {
                        bytesRead += read;
                        // 1048576 bytes make one MB. With startPosition 1,500,000 and 600,000
                        // bytes read, the total is 2,100,000, which gives 2.
                        int mb = (int) ((startPosition + bytesRead) / 1048576);
                        if (mb != lastMb && listener != null) {
                            lastMb = mb;
                            listener.loading(mb);
                        }
                    }
                    return read;
                }
            });
        }
        return source;
    }
}
