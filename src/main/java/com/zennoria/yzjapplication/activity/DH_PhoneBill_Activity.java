/*
 * Runs a screen that trades the user's shop money for phone bill credit. It fetches the exchange
 * rate and the list of bill amounts in two independent requests, each of which updates the shared
 * fields rate, selectedValue, maxExchange and shopMoney. Tapping a fixed option or a grid item
 * sets the chosen amount and its shop money cost. The exchange button checks that amount against
 * the balance, then goes through login or Invite_ShareActivity. Only when that screen returns
 * RESULT_OK is the exchange posted, and a successful exchange then reloads the user's balances
 * into UserConfig and the labels.
 */
package com.zennoria.yzjapplication.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.adapter.CallSuiteAdapter;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.bean.CallSuite_Bean;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.custom.MyGridview;
import com.zennoria.yzjapplication.net.ApiRequest;

import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class DH_PhoneBill_Activity extends BaseActivity {
    /**
     * Holds this instance so the anonymous listeners and callbacks can pass the activity as a
     * Context without writing DH_PhoneBill_Activity.this.
     */
    private DH_PhoneBill_Activity activity;
    private UserConfig userConfig;
    private TextView billNum, billRate, tvDh1, tvDh2, hfAmount;
    private RelativeLayout layoutDh1, layoutDh2;
    private EditText editNum;
    private MyGridview gridview;
    /**
     * rate is the shop money cost of one unit of bill credit, from sysinfo. selectedValue is the
     * bill amount currently chosen. maxExchange is the gold balance divided by rate, which is the
     * largest amount the balance covers. All three stay 0 until they are set.
     */
    private float rate, selectedValue = 0f, maxExchange;
    /**
     * Cost of the chosen amount, selectedValue * rate, kept as a String because exchange sends it
     * unchanged as the shop_money parameter.
     */
    private String shopMoney;
    private List<CallSuite_Bean.DataBean> dataList;
    private CallSuiteAdapter suiteAdapter;
    private ImageView imgDh1, imgDh2;

    @Override
    protected int getLayoutId() {
        // activity and userConfig are assigned here, so every later method that reads them relies
        // on getLayoutId having run first.
        activity = this;
        userConfig = UserConfig.instance();
        return R.layout.dh_phone_bill_lay;
    }

    @Override
    protected void initView() {
        findView(R.id.img_back).setOnClickListener(this);
        billNum = findView(R.id.bill_num);
        findView(R.id.tx_bill_log).setOnClickListener(this);
        editNum = findView(R.id.edit_num);
        hfAmount = findView(R.id.tx_hf);
        billRate = findView(R.id.bill_rate);
        findView(R.id.tx_dh).setOnClickListener(this);
        layoutDh1 = findView(R.id.rel_dh_1);
        layoutDh1.setOnClickListener(this);
        tvDh1 = findView(R.id.tx_dh_1);
        imgDh1 = findView(R.id.img_dh_1);
        layoutDh2 = findView(R.id.rel_dh_2);
        layoutDh2.setOnClickListener(this);
        tvDh2 = findView(R.id.tx_dh_2);
        imgDh2 = findView(R.id.img_dh_2);
        // Shows the cached balance right away. The sysinfo and refresh callbacks may replace it
        // later.
        if (!TextUtils.isEmpty(userConfig.gold)) {
            billNum.setText(userConfig.gold);
        }
        gridview = findView(R.id.gridview_page);
        gridview.setFocusable(false);
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // The highlight moves to the tapped item before its amount is read. If the
                    // amount is missing or not numeric, the catch leaves selectedValue and
                    // shopMoney as they were.
                    if (suiteAdapter != null) suiteAdapter.setSelected(position);
                    CallSuite_Bean.DataBean bean = dataList.get(position);
                    if (bean != null) {
                        String money = bean.getCall_money();
                        if (!TextUtils.isEmpty(money)) {
                            selectedValue = Float.valueOf(money);
                            if (rate > 0) {
                                // shopMoney is only recomputed once a positive rate is known. If
                                // sysinfo has not answered yet, loadSysInfo computes it later from
                                // this selectedValue.
                                shopMoney = String.valueOf(selectedValue * rate);
                            }
                        }
                    }
                } catch (Exception e) {

                }
            }
        });
        // The two requests are not chained and can finish in either order. Whichever finishes
        // second with a positive rate and a chosen amount sets shopMoney.
        loadSysInfo();
        loadCallSuites();
    }


    /**
     * Fills the grid from extra/excallsuite. Only a code 200 response with a non-empty list is
     * used, and any other code or an error leaves the grid empty.
     */
    private void loadCallSuites() {
        ApiRequest.request("extra", "excallsuite", new ApiRequest.Callback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    int code = object.getInt("code");
                    if (code == 200) {
                        // The response is parsed twice: once as a JSONObject to read code, and
                        // then into CallSuite_Bean with jsonParser.
                        CallSuite_Bean bean = jsonParser.fromJson(response, CallSuite_Bean.class);
                        dataList = bean.getData();
                        if (dataList != null && dataList.size() > 0) {
                            suiteAdapter = new CallSuiteAdapter(activity, dataList);
                            gridview.setAdapter(suiteAdapter);

                            // The first suite becomes the default amount, so there is a value to
                            // exchange before the user taps anything.
                            CallSuite_Bean.DataBean bean1 = dataList.get(0);
                            if (bean1 != null) {
                                String money = bean1.getCall_money();
                                if (!TextUtils.isEmpty(money)) {
                                    selectedValue = Float.valueOf(money);
                                    if (rate > 0) {
                                        shopMoney = String.valueOf(selectedValue * rate);
                                    }
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {

            }
        });
    }


    /**
     * Reads the rate from user/sysinfo and derives the affordable amount from it. The loading
     * dialog it opens is closed on every outcome of the request.
     */
    private void loadSysInfo() {
        showLoadingDialog(activity, getString(R.string.loading));
        ApiRequest.request("user", "sysinfo", new ApiRequest.Callback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    int code = object.getInt("code");
                    if (code == 200) {
                        if (object.has("data")) {
                            JSONObject obj = object.getJSONObject("data");
                            if (obj.has("shop_money_to_call_com")) {
                                String s = obj.getString("shop_money_to_call_com");
                                if (!TextUtils.isEmpty(s)) {
                                    billRate.setText(s);
                                    // The rate string is shown exactly as received, while the
                                    // parsed value drives every calculation.
                                    rate = Float.valueOf(s);
                                    if (!TextUtils.isEmpty(userConfig.gold)) {
                                        try {
                                            float money = Float.valueOf(userConfig.gold);
                                            if (rate > 0) {
                                                // Example: gold "300" and rate "2" give maxExchange
                                                // 150, which is shown as "150.00". A gold value that
                                                // is not numeric is skipped by the catch, so the old
                                                // maxExchange and label stay.
                                                maxExchange = money / rate;
                                                hfAmount.setText(String.format("%.2f", maxExchange));
                                            }
                                        } catch (Exception e) {

                                        }
                                    }
                                    // Covers the case where the suite list arrived before the
                                    // rate, so that shopMoney is never left unset for the default
                                    // amount.
                                    if (rate > 0) {
                                        shopMoney = String.valueOf(selectedValue * rate);
                                    }
                                }
                            }
                        }
                    } else if (code == 401) {
                        // An expired token ends this screen. dismissLoadingDialog still runs after this
                        // branch.
                        onTokenInvalid();
                        finish();
                    } else {
                        // Any code other than 200 or 401 shows the server's msg.
                        showToast(object.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // This is reached for every code and after a JSONException, and onError closes it
                // too, so the loading dialog shown in loadSysInfo is always closed.
                dismissLoadingDialog();
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                dismissLoadingDialog();
                showToast(getString(R.string.net_error));
            }
        });

    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListener() {
    }


    /**
     * The two fixed options, rel_dh_1 and rel_dh_2, behave as a pair of radio buttons. Each one
     * swaps the backgrounds, text colours and check images, so only one appears selected, and then
     * sets selectedValue to its fixed amount.
     */
    @Override
    public void viewClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.rel_dh_1:
                layoutDh1.setBackgroundResource(R.drawable.dh_hf_1);
                layoutDh2.setBackgroundResource(R.drawable.dh_hf_2);
                tvDh1.setTextColor(getResources().getColor(R.color.red3));
                tvDh2.setTextColor(getResources().getColor(R.color.black));
                imgDh1.setVisibility(View.VISIBLE);
                imgDh2.setVisibility(View.GONE);
                // Example: with rate 2, choosing 50 gives shopMoney "100.0".
                selectedValue = 50;
                if (rate > 0) {
                    shopMoney = String.valueOf(selectedValue * rate);
                }
                break;
            case R.id.rel_dh_2:
                layoutDh1.setBackgroundResource(R.drawable.dh_hf_2);
                layoutDh2.setBackgroundResource(R.drawable.dh_hf_1);
                tvDh1.setTextColor(getResources().getColor(R.color.black));
                tvDh2.setTextColor(getResources().getColor(R.color.red3));
                imgDh1.setVisibility(View.GONE);
                imgDh2.setVisibility(View.VISIBLE);
                selectedValue = 100;
                if (rate > 0) {
                    shopMoney = String.valueOf(selectedValue * rate);
                }
                break;
            case R.id.tx_bill_log:
                startActivity(new Intent(activity, DH_Change_LogActivity.class).putExtra("type", "3"));
                break;
            case R.id.tx_dh:
                // Compares bill amounts, not shop money. With maxExchange 150, choosing 100
                // passes, while 200 shows the not-enough toast and stops.
                if (selectedValue > maxExchange) {
                    showToast(getString(R.string.dh_unenough));
                } else {
                    // Without a token the user is sent to login and nothing is exchanged. They
                    // must tap the button again afterwards.
                    if (TextUtils.isEmpty(userConfig.token)) {
                        startActivity(new Intent(activity, Login_new.class));
                    } else {
                        // Request code 100 must match the check in onActivityResult, because that
                        // result is the only path into exchange.
                        startActivityForResult(new Intent(activity, Invite_ShareActivity.class)
                                .putExtra("user_type", 1)
                                .putExtra("user_dh", true), 100);
                    }
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code, or a cancelled result, leaves the balance untouched.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            exchange(shopMoney);
        }
    }

    /**
     * Posts the exchange to extra/excall. The server's msg is shown on success and failure alike,
     * and only code 200 leads to a balance refresh.
     */
    private void exchange(String num) {
        showLoadingDialog(activity, getString(R.string.loading));
        HashMap<String, String> params = new HashMap<>();
        // Sent as the String built from selectedValue * rate, for example "200.0" for 100 at rate
        // 2.
        params.put("shop_money", num);
        ApiRequest.request("extra", "excall", params, new ApiRequest.Callback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    showToast(object.getString("msg"));
                    if (object.getInt("code") == 200) {
                        refreshCallUser();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after a JSONException as well. refreshCallUser is started before this line
                // and shows no dialog of its own.
                dismissLoadingDialog();
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                dismissLoadingDialog();
                showToast(getString(R.string.dh_fail));
            }
        });
    }


    /**
     * Reloads the user's call account from call/user into UserConfig, copying only the keys that
     * are present. A non-200 code or a network error keeps the cached values.
     */
    private void refreshCallUser() {
        ApiRequest.request("call", "user", new ApiRequest.Callback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    if (object.getInt("code") == 200) {
                        JSONObject obj = object.getJSONObject("data");
                        if (obj.has("call_fee")) {
                            userConfig.call_fee = obj.getString("call_fee");
                        }
                        if (obj.has("line_money")) {
                            userConfig.line_money = obj.getString("line_money");
                        }
                        if (obj.has("shop_money")) {
                            // The new shop_money becomes the gold balance and replaces the label
                            // before maxExchange is recomputed.
                            userConfig.gold = obj.getString("shop_money");
                            billNum.setText(userConfig.gold);
                            if (!TextUtils.isEmpty(userConfig.gold)) {
                                try {
                                    float money = Float.valueOf(userConfig.gold);
                                    if (rate > 0) {
                                        // Uses the rate already loaded by sysinfo, so the next
                                        // affordability check sees the balance left after the
                                        // exchange. Example: 100 gold left at rate 2 gives 50.00.
                                        maxExchange = money / rate;
                                        hfAmount.setText(String.format("%.2f", maxExchange));
                                    }
                                } catch (Exception e) {

                                }
                            }
                        }
                        if (obj.has("up_call_fee")) {
                            userConfig.up_call_fee = obj.getString("up_call_fee");
                        }
                        if (obj.has("user_fee")) {
                            userConfig.user_fee = obj.getString("user_fee");
                        }
                        if (obj.has("card_status")) {
                            userConfig.card_status = obj.getInt("card_status");
                        }
                        if (obj.has("call_active_time")) {
                            userConfig.balance_time = obj.getString("call_active_time");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {

            }
        });
    }
}
