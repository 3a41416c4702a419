/*
 * Wraps a RequestBody so that writing it reports upload progress. writeTo places a counting sink
 * between the delegate and OkHttp's sink, and each write reports the bytes sent so far against the
 * delegate's content length. contentType and contentLength come straight from the delegate.
 */
package app.http;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

public class ProgressRequestBody extends RequestBody {
    private RequestBody delegateBody;
    private HeaderInterceptor.ProgressListener listener;

    ProgressRequestBody(RequestBody delegate, HeaderInterceptor.ProgressListener listener) {
        this.delegateBody = delegate;
        this.listener = listener;
    }

    @Nullable
    @Override
    public MediaType contentType() {
        return delegateBody.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return delegateBody.contentLength();
    }

    @Override
    public void writeTo(@NonNull BufferedSink sink) throws IOException {
        BufferedSink bufferedSink = Okio.buffer(new CountingSink(sink));
        delegateBody.writeTo(bufferedSink);
        // The flush pushes the wrapper's buffered bytes through the counting sink. Without it, the
        // tail might not reach the real sink before writeTo returns.
        bufferedSink.flush();
    }

    private class CountingSink extends ForwardingSink {
        /**
         * Counts bytes for one writeTo call only. A second writeTo creates a new sink, so the
         * count restarts at zero.
         */
        private long bytesWritten;

        CountingSink(Sink delegate) {
            super(delegate);
        }

        @Override
        public void write(@NonNull Buffer source, long byteCount) throws IOException {
            super.write(source, byteCount);
            // A zero-length write is passed through but neither counted nor reported.
            if (byteCount <= 0) {
                return;
            }
            bytesWritten += byteCount;
            long contentLength = ProgressRequestBody.this.contentLength();
            // An unknown length of -1, or a count past the declared length, is not reported. For
            // example, 250 of 1000 bytes reports 25.0, and exactly 1000 reports 100.
            if (listener != null && contentLength > 0 && bytesWritten <= contentLength) {
                float progress = bytesWritten == contentLength
                        ? 100 : (bytesWritten * 100f) / contentLength;
                listener.onProgress(contentLength, bytesWritten, progress);
            }
        }
    }

}
