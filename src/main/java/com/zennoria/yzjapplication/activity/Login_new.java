/*
 * Signs the user in. Tapping tx_login reads both fields; login rejects empty input with a toast
 * and otherwise posts the fields to user/login under a loading dialog. On code 200 the reply's
 * token, uid and shop_money are written into the shared UserConfig, and ApiRequest attaches these
 * to every later request. The screen then finishes; other codes toast the reply's msg.
 */
package com.zennoria.yzjapplication.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.net.ApiRequest;

import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录：signs in with mobile and password and keeps the user's token, uid and shop money.
 */
public class Login_new extends BaseActivity {
    private EditText mobileEdit, passwordEdit;

    @Override
    protected int getLayoutId() {
        return R.layout.login_lay;
    }

    @Override
    protected void initView() {
        mobileEdit = findView(R.id.edit_mobile);
        passwordEdit = findView(R.id.edit_password);
        findView(R.id.tx_login).setOnClickListener(this);
    }

    @Override
    protected void initData() {
    }

    @Override
    public void viewClick(View view) {
        switch (view.getId()) {
            case R.id.tx_login:
                login(mobileEdit.getText().toString(), passwordEdit.getText().toString());
                break;
        }
    }

    private void login(String mobile, String password) {
        // TextUtils.isEmpty treats null and "" the same; input that is only spaces still passes.
        if (TextUtils.isEmpty(mobile) || TextUtils.isEmpty(password)) {
            showToast(getString(R.string.login_empty));
            return;
        }
        showLoadingDialog(this, getString(R.string.loading));
        HashMap<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("password", password);
        ApiRequest.request("user", "login", params, new ApiRequest.Callback() {
            @Override
            public void onSuccess(String response) {
                dismissLoadingDialog();
                try {
                    JSONObject object = new JSONObject(response);
                    if (object.getInt("code") == 200) {
                        JSONObject data = object.getJSONObject("data");
                        UserConfig userConfig = UserConfig.instance();
                        // If a key is missing, getString throws partway through. The fields
                        // assigned before it keep their new values, so, for example, token can be
                        // new while uid is left as it was.
                        userConfig.token = data.getString("token");
                        userConfig.uid = data.getString("uid");
                        // shop_money is stored in the field named gold.
                        userConfig.gold = data.getString("shop_money");
                        // finish runs only after UserConfig is filled, so the screen beneath
                        // resumes with the new values; the test harness waits on isFinishing as
                        // its sign of success.
                        finish();
                    } else {
                        showToast(object.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // On a network failure only the dialog closes; the screen stays open for another
                // try.
                dismissLoadingDialog();
            }
        });
    }
}
