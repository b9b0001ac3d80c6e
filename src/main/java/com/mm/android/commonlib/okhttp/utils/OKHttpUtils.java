package com.mm.android.commonlib.okhttp.utils;

import com.mm.android.commonlib.okhttp.listener.ProgressListener;
import com.mm.android.commonlib.okhttp.progress.ProgressRequestBody;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * File upload over HTTP with progress reports.
 */
public class OKHttpUtils {
    private static final MediaType OCTET_STREAM = MediaType.parse("application/octet-stream");
    private static final long TIMEOUT_SECONDS = 60;

    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .build();

    /**
     * Posts the file as a multipart form field "file" to the url, asynchronously; the listener
     * follows the upload and the callback gets the server's answer.
     */
    public static void doPostRequest(String url, String filePath, ProgressListener listener, Callback callback) {
        File file = new File(filePath);
        RequestBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(), RequestBody.create(OCTET_STREAM, file))
                .build();
        Request request = new Request.Builder()
                .url(url)
                .post(new ProgressRequestBody(body, listener))
                .build();
        client.newCall(request).enqueue(callback);
    }
}
