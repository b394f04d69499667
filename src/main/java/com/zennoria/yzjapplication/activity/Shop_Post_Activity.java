/*
 * Reads and saves the trader's delivery setting through "trader"/"delivertypeset", sending "type"
 * "1" to read and "2" to save. deliverType holds "1" for shop delivery or another value for other
 * delivery, and it decides which layout is visible. Type "1" shows shopWayLayout and hides
 * feeLayout; any other value does the reverse. The setting is loaded from the server when the
 * screen opens, changed by the picker, and sent on submit; a fee is included only for type "1".
 */
package com.zennoria.yzjapplication.activity;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.b.a;
import com.bigkoo.pickerview.d.d;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.net.ApiRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 配送方式
 */

public class Shop_Post_Activity extends BaseActivity {

    private Shop_Post_Activity activity;
    private TextView wayText;
    /**
     * Index 0 is the shop-delivery label and index 1 the other-delivery label; the picker's first
     * index selects from this list.
     */
    private List<String> wayOptions;
    private EditText feeEdit;
    /**
     * Until the server reply arrives, this default is what submit would send.
     */
    private String deliverType = "1"; //1：商家配送   2：其他配送
    private RelativeLayout shopWayLayout, feeLayout;
    /**
     * Captured from feeEdit at submit time for type "1" only, then read by saveDeliverType.
     */
    private String feeValue;

    @Override
    protected int getLayoutId() {
        activity = this;
        return R.layout.shop_post_lay;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        wayOptions = new ArrayList<>();
        wayOptions.add(getString(R.string.shop_way));
        wayOptions.add(getString(R.string.other_way));

        ImageView backBtn = findView(R.id.img_back);
        backBtn.setOnClickListener(this);
        RelativeLayout selWayBtn = findView(R.id.rel_sel_eay);
        feeLayout = findView(R.id.rel_sys);
        shopWayLayout = findView(R.id.shop_way);
        selWayBtn.setOnClickListener(this);
        wayText = findView(R.id.tx_way);
        // The label starts on the first option to match the default type "1"; visibility is left
        // to the layout until the server reply.
        wayText.setText(wayOptions.get(0));
        feeEdit = findView(R.id.edit_num);
        TextView submitBtn = findView(R.id.tx_sure);
        submitBtn.setOnClickListener(this);

        // Called last, so every view the callback touches is already bound.
        loadDeliverType(); //获取下配送方式
    }

    private void loadDeliverType() {
        showLoadingDialog(activity, getString(R.string.loading));
        HashMap<String, String> params = new HashMap<>();
        params.put("type", "1"); //1 读取
        ApiRequest.request("trader", "delivertypeset", params, new ApiRequest.Callback() {
            @Override
            public void onError(Call call, Exception e, int errorId) {
                dismissLoadingDialog();
            }

            @Override
            public void onSuccess(String response) {
                try {
                    dismissLoadingDialog();
                    JSONObject object = new JSONObject(response);
                    int code = object.getInt("code");
                    if (code == 200) {
                        JSONObject jsonData = object.getJSONObject("data");
                        if (jsonData.has("deliverType")) {
                            // The server value replaces the local type. An empty string leaves the
                            // UI as it was, but it also makes submit return early.
                            deliverType = jsonData.getString("deliverType");
                            if (!TextUtils.isEmpty(deliverType)) {
                                if (deliverType.equals("1")) {
                                    wayText.setText(getString(R.string.shop_way));
                                    feeLayout.setVisibility(View.GONE);
                                    shopWayLayout.setVisibility(View.VISIBLE);
                                } else {
                                    wayText.setText(getString(R.string.other_way));
                                    feeLayout.setVisibility(View.VISIBLE);
                                    shopWayLayout.setVisibility(View.GONE);
                                }
                            }
                        }
                        if (jsonData.has("deliverFee")) {
                            String fee = jsonData.getString("deliverFee");
                            if (!TextUtils.isEmpty(fee)) {
                                // org.json returns the text "null" for a JSON null, so that text
                                // is skipped instead of being shown as a fee.
                                if (!fee.equals("null")) {
                                    feeEdit.setText(fee);
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void releaseData() {

    }

    @Override
    public void viewClick(View view) {
        switch (view.getId()) {
            case R.id.img_back: //返回
                finish();
                break;
            case R.id.tx_sure: //提交配送方式
                // No type means nothing valid to save, so the tap is ignored.
                if (TextUtils.isEmpty(deliverType)) {
                    return;
                }
                hideSoftInput(feeEdit, true); //隐藏键盘
                // Shop delivery requires a fee; other delivery is saved without reading the fee
                // field.
                if (deliverType.equals("1")) {
                    feeValue = feeEdit.getText().toString();
                    if (!TextUtils.isEmpty(feeValue)) {
                        saveDeliverType();
                    } else {
                        showToast(getString(R.string.shop_way_money));
                    }
                } else {
                    saveDeliverType();
                }
                break;
            case R.id.rel_sel_eay: //选择配送方式
                hideSoftInput(feeEdit, true); //隐藏键盘
                showWayPicker();
                break;
        }
    }

    private void saveDeliverType() {
        showLoadingDialog(activity, getString(R.string.loading));
        HashMap<String, String> params = new HashMap<>();
        params.put("type", "2"); //2 保存
        params.put("deliverType", deliverType);
        // The fee is sent only for type "1", matching the check in viewClick that guarantees
        // feeValue is non-empty there.
        if (deliverType.equals("1")) {
            params.put("deliverFee", feeValue);
        }
        ApiRequest.request("trader", "delivertypeset", params, new ApiRequest.Callback() {
            @Override
            public void onError(Call call, Exception e, int errorId) {
                dismissLoadingDialog();
            }

            @Override
            public void onSuccess(String response) {
                try {
                    dismissLoadingDialog();
                    JSONObject object = new JSONObject(response);
                    int code = object.getInt("code");
                    // On success the server's data text is shown and the screen closes after 500
                    // ms, without setting a result for the caller.
                    if (code == 200) {
                        showToast(object.getString("data"));
                        if (handler != null) {
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    finish();
                                }
                            }, 500);
                        }
                    }else {
                        showToast(object.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void showWayPicker() {
        // The callback's first index picks a label from wayOptions. The type is then decided by
        // comparing that label with the shop-delivery string, so any other label becomes type "2".
        com.bigkoo.pickerview.f.b pvOptions = new a(activity, new d() {
            @Override
            public void a(int options1, int options2, int options3, View v) { //返回的分别是三个级别的选中位置
                String way = wayOptions.get(options1);
                wayText.setText(way);
                if (!TextUtils.isEmpty(way)) {
                    if (way.equals(getString(R.string.shop_way))) {
                        feeLayout.setVisibility(View.GONE);
                        shopWayLayout.setVisibility(View.VISIBLE);
                        deliverType = "1";
                    } else {
                        feeLayout.setVisibility(View.VISIBLE);
                        shopWayLayout.setVisibility(View.GONE);
                        deliverType = "2";
                    }
                }
            }
        })
                .a("配送方式选择")
                .a(Color.WHITE)
                .e(Color.BLACK)
                .f(Color.BLACK)
                .d(20)
                .b(16)
                .c(16)
                .a(false)
                .a();
        pvOptions.a(wayOptions);
        pvOptions.d();
    }
}
