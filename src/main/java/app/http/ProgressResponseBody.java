/*
 * Wraps a ResponseBody so that reading it reports download progress. source() returns a buffered
 * view over a forwarding source that counts bytes read against the delegate's content length.
 * contentType and contentLength come straight from the delegate.
 */
package app.http;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

public class ProgressResponseBody extends ResponseBody {
    private ResponseBody delegateSource;
    private HeaderInterceptor.ProgressListener listener;

    ProgressResponseBody(ResponseBody delegate, HeaderInterceptor.ProgressListener listener) {
        this.delegateSource = delegate;
        this.listener = listener;
    }

    @Nullable
    @Override
    public MediaType contentType() {
        return delegateSource.contentType();
    }

    @Override
    public long contentLength() {
        return delegateSource.contentLength();
    }

    @NonNull
    @Override
    public BufferedSource source() {
        // Each call builds a new counting wrapper with its own total, so read the body through a
        // single returned source.
        return Okio.buffer(wrapSource(delegateSource.source()));
    }

    private Source wrapSource(Source source) {
        return new ForwardingSource(source) {
            // Running total for this wrapper. Inside read, a local of the same name holds one
            // call's count, hence this.bytesRead.
            private long bytesRead;

            @Override
            public long read(@NonNull Buffer sink, long byteCount) throws IOException {
                long bytesRead = super.read(sink, byteCount);
                // A negative count marks end of stream, and it is returned without reporting.
                if (bytesRead < 0) {
                    return bytesRead;
                }
                this.bytesRead += bytesRead;
                long contentLength = ProgressResponseBody.this.contentLength();
                // An unknown length of -1 skips reporting. For example, reads totalling 512 of
                // 2048 bytes report 25.0, and the read that reaches 2048 reports exactly 100.
                if (listener != null && contentLength > 0 && this.bytesRead <= contentLength) {
                    float progress = this.bytesRead == contentLength
                            ? 100 : (this.bytesRead * 100f) / contentLength;
                    listener.onProgress(contentLength, this.bytesRead, progress);
                }
                return bytesRead;
            }

        };
    }

}
