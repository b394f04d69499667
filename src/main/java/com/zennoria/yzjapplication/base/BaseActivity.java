/*
 * Template for every screen. onCreate sets the layout and then calls initView, initData and
 * initListener in that order, so views exist before data or listeners use them. onClick hands
 * every click to viewClick, which subclasses switch on by view id. The class also owns one shared
 * loading dialog, which onDestroy closes before releaseData so that it never outlives its screen.
 */
package com.zennoria.yzjapplication.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.google.gson.Gson;
import com.zennoria.yzjapplication.activity.Login_new;
import com.zennoria.yzjapplication.bean.UserConfig;

/**
 * Every screen: onCreate sets getLayoutId() as content and runs initView, initData and
 * initListener; clicks of the views given this as listener reach viewClick.
 */
public abstract class BaseActivity extends Activity implements View.OnClickListener {

    /**
     * Bound to the main looper, so runnables posted here run on the UI thread.
     */
    protected final Handler handler = new Handler(Looper.getMainLooper());
    protected final Gson jsonParser = new Gson();
    /**
     * At most one dialog at a time; null whenever none is showing.
     */
    private ProgressDialog loadingDialog;

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initData();

    protected void initListener() {
    }

    protected void releaseData() {
    }

    public abstract void viewClick(View view);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initView();
        initData();
        initListener();
    }

    @Override
    public void onClick(View view) {
        viewClick(view);
    }

    @Override
    protected void onDestroy() {
        dismissLoadingDialog();
        releaseData();
        super.onDestroy();
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        // The cast is unchecked: the type comes from the call site, so asking for the wrong view
        // type fails with a ClassCastException where the result is assigned, not here.
        return (T) findViewById(id);
    }

    public void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    public void hideSoftInput(View view, boolean hide) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (hide) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        } else {
            imm.showSoftInput(view, 0);
        }
    }

    public void showLoadingDialog(Context context, String message) {
        // Closes any earlier dialog first, so a second call does not leave the first one stranded
        // on screen.
        dismissLoadingDialog();
        loadingDialog = ProgressDialog.show(context, null, message);
    }

    public void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // Cleared even when the dialog was already hidden, so a later dismiss does nothing.
        loadingDialog = null;
    }

    /** The server no longer knows the user's token: forget it and sign in again. */
    public void onTokenInvalid() {
        // With the token cleared, later requests carry none until Login_new stores a new one. This
        // screen stays on the back stack beneath the login screen.
        UserConfig.instance().token = null;
        startActivity(new Intent(this, Login_new.class));
    }
}
