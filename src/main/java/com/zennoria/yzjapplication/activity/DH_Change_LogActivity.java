/*
 * Fetches and lists the user's log entries. initView finds the list and starts the request right
 * away, under a loading dialog that both callbacks dismiss. A reply with code 200 becomes one
 * formatted text row per entry, shown through a plain ArrayAdapter. Any other code shows the
 * reply's msg as a toast.
 */
package com.zennoria.yzjapplication.activity;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.net.ApiRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 兑换记录：the user's log entries of the type in the "type" extra ("3": shop money to call credit).
 */
public class DH_Change_LogActivity extends BaseActivity {
    private ListView listView;

    @Override
    protected int getLayoutId() {
        return R.layout.change_log_lay;
    }

    @Override
    protected void initView() {
        listView = findView(R.id.listview);
        loadLog();
    }

    @Override
    protected void initData() {
    }

    @Override
    public void viewClick(View view) {
    }

    private void loadLog() {
        showLoadingDialog(this, getString(R.string.loading));
        HashMap<String, String> params = new HashMap<>();
        // The extra goes to the server as it is; when the caller set none, getStringExtra returns
        // null and that null is what the map holds.
        params.put("type", getIntent().getStringExtra("type"));
        ApiRequest.request("extra", "exlog", params, new ApiRequest.Callback() {
            @Override
            public void onSuccess(String response) {
                dismissLoadingDialog();
                try {
                    JSONObject object = new JSONObject(response);
                    // Only code 200 counts as success. A body that is not a JSON object, or that
                    // has no "code", throws JSONException. The catch below handles it, so no list
                    // is set and the dialog is already gone.
                    if (object.getInt("code") == 200) {
                        JSONArray data = object.getJSONArray("data");
                        List<String> rows = new ArrayList<>();
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject entry = data.getJSONObject(i);
                            // Each entry needs time, shop_money and call_money. A missing key
                            // makes getString throw, which drops the whole list, not just that
                            // row.
                            rows.add(getString(R.string.dh_log_item, entry.getString("time"),
                                    entry.getString("shop_money"), entry.getString("call_money")));
                        }
                        listView.setAdapter(new ArrayAdapter<>(DH_Change_LogActivity.this,
                                android.R.layout.simple_list_item_1, rows));
                    } else {
                        showToast(object.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // On a network failure the dialog closes, the list stays empty and no message is
                // shown.
                dismissLoadingDialog();
            }
        });
    }
}
