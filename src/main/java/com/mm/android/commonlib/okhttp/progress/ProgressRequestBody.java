/*
 * Wraps an OkHttp request body so that each write of its bytes reports upload progress to a
 * ProgressListener. Length and type come straight from the wrapped body. writeTo routes the
 * wrapped body's output through a counting ForwardingSink that calls onProgress after every chunk
 * reaches the real sink.
 */
package com.mm.android.commonlib.okhttp.progress;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

import com.mm.android.commonlib.okhttp.listener.ProgressListener;

import java.io.IOException;

public class ProgressRequestBody extends RequestBody {

    private final RequestBody requestBody;
    private final ProgressListener progressListener;

    private BufferedSink bufferedSink;

    public ProgressRequestBody(RequestBody requestBody, ProgressListener progressListener) {
        this.requestBody = requestBody;
        this.progressListener = progressListener;
    }

    @Override
    public long contentLength() throws IOException {
        return requestBody.contentLength();
    }

    @Override
    public MediaType contentType() {
        return requestBody.contentType();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // The counting sink is built over the sink of each writeTo call: a repeated request (a
        // retry or a 408 answer) writes its body to its own sink and counts from zero.
        bufferedSink = Okio.buffer(sink(sink));
        // The bytes are counted in the forwarding sink beneath this buffer, so a chunk is reported
        // only when the buffer passes it down.
        requestBody.writeTo(bufferedSink);
        // Without this flush the final bytes could stay in the buffer, leaving the request
        // incomplete and skipping the last callback with done true.
        bufferedSink.flush();
    }

    private Sink sink(Sink sink) {
        return new ForwardingSink(sink) {
            long bytesWritten = 0L;
            long contentLength = 0L;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount);

                // The length is fetched lazily; if the body reports 0 it is asked again on every
                // write, and if it reports -1 the done flag is never true.
                if (contentLength == 0L) {
                    //获得contentLength的值，后续不再调用
                    contentLength = contentLength();
                }
                //增加当前写入的字节数
                bytesWritten += byteCount;
                // Example: a 10000-byte body written as 8192 then 1808 bytes gives
                // onProgress(8192, 10000, false), then (10000, 10000, true).
                if (progressListener != null) {
                    progressListener.onProgress(bytesWritten, contentLength, bytesWritten == contentLength);
                }
            }
        };
    }
}
