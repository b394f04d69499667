package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Stand-in for the OkHttpUtils library, which no registry serves: only the calls this app makes.
 * post().url(..).params(..).addFile(..).build().execute(callback) sends a form (multipart when a
 * file is added) through okhttp3; the answer reaches the callback on the main thread.
 */
public class OkHttpUtils {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    public static class PostFormBuilder {
        private String url;
        private final Map<String, String> params = new LinkedHashMap<>();
        private String fileKey;
        private String fileName;
        private File file;

        public PostFormBuilder url(String url) {
            this.url = url;
            return this;
        }

        /** A null value is sent as no field. */
        public PostFormBuilder params(Map<String, String> params) {
            this.params.putAll(params);
            return this;
        }

        /**
         * A second addFile replaces the first here, whereas the library keeps every added file in
         * the request.
         */
        public PostFormBuilder addFile(String key, String fileName, File file) {
            this.fileKey = key;
            this.fileName = fileName;
            this.file = file;
            return this;
        }

        public RequestCall build() {
            RequestBody body;
            if (file != null) {
                MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
                for (Map.Entry<String, String> e : params.entrySet()) {
                    if (e.getValue() != null) {
                        multipart.addFormDataPart(e.getKey(), e.getValue());
                    }
                }
                body = multipart.addFormDataPart(fileKey, fileName,
                        RequestBody.create(MediaType.get("application/octet-stream"), file)).build();
            } else {
                FormBody.Builder form = new FormBody.Builder();
                for (Map.Entry<String, String> e : params.entrySet()) {
                    if (e.getValue() != null) {
                        form.add(e.getKey(), e.getValue());
                    }
                }
                body = form.build();
            }
            return new RequestCall(new Request.Builder().url(url).post(body).build());
        }
    }

    public static class RequestCall {
        private final Request request;

        RequestCall(Request request) {
            this.request = request;
        }

        /**
         * A null callback fails here once the answer is posted, whereas the library substitutes a
         * do-nothing callback.
         */
        public void execute(final StringCallback callback) {
            CLIENT.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(final Call call, final IOException e) {
                    MAIN.post(() -> callback.onError(call, e, 0));
                }

                @Override
                public void onResponse(final Call call, Response response) {
                    try {
                        final String body = response.body().string();
                        if (response.isSuccessful()) {
                            MAIN.post(() -> callback.onResponse(body, 0));
                        } else {
                            onFailure(call, new IOException("HTTP " + response.code()));
                        }
                    } catch (IOException e) {
                        onFailure(call, e);
                    } finally {
                        response.close();
                    }
                }
            });
        }
    }
}
