package com.zhy.http.okhttp.callback;

import okhttp3.Call;

/** Stand-in for the OkHttpUtils library's callback (see OkHttpUtils): the answer as text. */
public abstract class StringCallback {

    /**
     * Only these two methods exist here; the library's callback also has onBefore, onAfter and
     * inProgress hooks.
     */
    public abstract void onResponse(String response, int id);

    public abstract void onError(Call call, Exception e, int id);
}
