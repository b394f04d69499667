/*
 * All server calls go through request. It copies the caller's params, adds sign, user_id and
 * token, and posts the form with OkHttpUtils. Both StringCallback results go straight to the
 * caller's Callback.
 */
package com.zennoria.yzjapplication.net;

import com.zennoria.yzjapplication.bean.Configure;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.tools.SignUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * Posts a form to BASE_URL + module + "/" + action, signed and carrying the user's id and token.
 * The answer arrives on the main thread.
 */
public class ApiRequest {

    public interface Callback {
        void onSuccess(String response);

        void onError(Call call, Exception e, int id);
    }

    public static void request(String module, String action, Callback callback) {
        // Sends only the three fields that request adds.
        request(module, action, new HashMap<String, String>(), callback);
    }

    public static void request(String module, String action, Map<String, String> params, final Callback callback) {
        // Copied so the caller's map is not changed. A params entry named sign, user_id or token
        // is overwritten by the value added here.
        Map<String, String> form = new HashMap<>(params);
        // The sign depends only on module and action plus the constant, never on the params. For
        // example, user/login always signs "user,login," followed by the constant.
        form.put("sign", SignUtil.sign(module + "," + action + "," + Configure.sign_key));
        // uid and token are read when the request is sent, so a request made before sign-in
        // carries null for both.
        form.put("user_id", UserConfig.instance().uid);
        form.put("token", UserConfig.instance().token);
        OkHttpUtils.post()
                .url(ApiConfig.BASE_URL + module + "/" + action)
                .params(form)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        callback.onSuccess(response);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        callback.onError(call, e, id);
                    }
                });
    }
}
