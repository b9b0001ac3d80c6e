/*
 * Wraps an OkHttp response body so that reading it reports download progress to a
 * ProgressListener. Length and type come from the wrapped body. source() wraps the real source
 * once in a counting ForwardingSource, and every read through it adds to a running total and calls
 * onProgress.
 */
package com.mm.android.commonlib.okhttp.progress;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

import com.mm.android.commonlib.okhttp.listener.ProgressListener;

import java.io.IOException;

public class ProgressResponseBody extends ResponseBody {

    private final ResponseBody responseBody;
    private final ProgressListener progressListener;

    private BufferedSource bufferedSource;

    public ProgressResponseBody(ResponseBody responseBody, ProgressListener progressListener) {
        this.responseBody = responseBody;
        this.progressListener = progressListener;
    }

    @Override
    public long contentLength() {
        return responseBody.contentLength();
    }

    @Override
    public MediaType contentType() {
        return responseBody.contentType();
    }

    @Override
    public BufferedSource source() {
        // Cached so that every caller reads through one wrapper and one running total; a new
        // wrapper would restart the count at zero.
        if (bufferedSource == null) {
            bufferedSource = Okio.buffer(source(responseBody.source()));
        }
        return bufferedSource;
    }

    private Source source(Source source) {
        return new ForwardingSource(source) {
            //当前读取字节数
            long totalBytesRead = 0L;

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                //增加当前读取的字节数，如果读取完成了byteRead会等于-1
                long bytesRead = super.read(sink, byteCount);
                // A read that returns -1 marks end of stream and adds nothing.
                totalBytesRead += bytesRead != -1 ? bytesRead : 0;
                if (progressListener != null) {
                    // done is true only on the read that returns -1. Example: a 5000-byte body
                    // read as 4096, 904, then -1 gives (4096, 5000, false), (5000, 5000, false),
                    // (5000, 5000, true).
                    progressListener.onProgress(totalBytesRead, responseBody.contentLength(), bytesRead == -1);
                }
                return bytesRead;
            }
        };
    }
}
