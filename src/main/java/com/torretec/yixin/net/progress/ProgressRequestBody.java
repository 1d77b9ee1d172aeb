/*
 * Wraps another RequestBody, forwarding its type and length, and counts bytes as they pass through
 * writeTo so a listener can follow upload progress.
 */
package com.torretec.yixin.net.progress;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

public class ProgressRequestBody extends RequestBody {
    private final RequestBody delegate;
    private final ProgressRequestListener listener;

    public ProgressRequestBody(RequestBody delegate, ProgressRequestListener listener) {
        this.delegate = delegate;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return delegate.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return delegate.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        final long length = contentLength();
        BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
            long written;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount);
                written += byteCount;
                // An unknown length (-1) or a zero length produces no reports; otherwise each
                // chunk reports the running total, and done turns true once it reaches the full
                // length.
                if (length > 0) {
                    listener.onRequestProgress(written, length, written == length);
                }
            }
        });
        delegate.writeTo(counting);
        // Flushing pushes bytes still held in the wrapping buffer to the sink; without it the tail
        // of the body, and the final done report, could be lost.
        counting.flush();
    }
}
