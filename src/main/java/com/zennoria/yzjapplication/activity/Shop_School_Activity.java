/*
 * Loads the college list from "college"/"list" and shows it in a ListView with pull-to-refresh.
 * The first load runs behind a loading dialog. A code 200 reply is parsed with the base class
 * jsonParser into Shop_School_Bean and wrapped in a new SchoolAdapter along with the screen
 * density. Pull-to-refresh repeats the same request, guarded by the refreshing flag. The spinner
 * is cleared after a fixed 1500 ms, not when the request finishes.
 */
package com.zennoria.yzjapplication.activity;

import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.adapter.SchoolAdapter;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.bean.Shop_School_Bean;
import com.zennoria.yzjapplication.net.ApiRequest;
import com.zennoria.yzjapplication.tools.NetworkUtil;

import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 学院列表
 */

public class Shop_School_Activity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    private Shop_School_Activity activity;
    private SwipeRefreshLayout refreshLayout;
    private ListView listView;
    /**
     * Set while a refresh cycle is running, so overlapping pull gestures do not start extra
     * requests; cleared by the timer or when the network is unavailable.
     */
    private boolean refreshing; //用于判断列表是否刷新

    @Override
    protected int getLayoutId() {
        activity = this;
        return R.layout.shop_school_lay;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        refreshLayout = findView(R.id.swipeLayout);
        refreshLayout.setOnRefreshListener(this);
        listView = findView(R.id.listview);
        listView.setFocusable(false);
        ImageView backBtn = findView(R.id.img_back);
        backBtn.setOnClickListener(this);

        // Only the first load shows the dialog. Refreshes call loadSchools without it, and the
        // callbacks' dismiss calls then have nothing showing to close.
        showLoadingDialog(activity, getString(R.string.loading));
        loadSchools(); //获取学院列表
    }

    private void loadSchools() {
        ApiRequest.request("college", "list", new ApiRequest.Callback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                dismissLoadingDialog();
            }

            @Override
            public void onSuccess(String res) {
                try {
                    JSONObject object = new JSONObject(res);
                    int code = object.getInt("code");
                    if (code == 200) {
                        dismissLoadingDialog();
                        // Each successful load builds a new adapter. A null or empty list leaves
                        // the previous adapter and rows in place.
                        Shop_School_Bean schoolBean = jsonParser.fromJson(res, Shop_School_Bean.class);
                        List<Shop_School_Bean.DataBean> schoolList = schoolBean.getData();
                        if (schoolList != null && schoolList.size() > 0) {
                            // The density is read from the default display's metrics and passed to
                            // the adapter.
                            DisplayMetrics dm = new DisplayMetrics();
                            getWindowManager().getDefaultDisplay().getMetrics(dm);
                            float density = dm.density;
                            SchoolAdapter schoolAdapter = new SchoolAdapter(activity, schoolList, density);
                            listView.setAdapter(schoolAdapter);
                        }
                    } else {
                        dismissLoadingDialog();
                    }
                } catch (JSONException e) {
                    dismissLoadingDialog();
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
            case R.id.img_back:
                finish();
                break;
        }
    }

    @Override
    public void onRefresh() {
        // A pull that arrives while a cycle is active is ignored.
        if (!refreshing) { //若列表没有正在刷新
            refreshing = true;
            // Offline, the spinner is stopped at once and no request is sent.
            if (!NetworkUtil.isNetworkAvailable(activity)) {
                refreshLayout.setRefreshing(false);
                refreshing = false;
                return;
            }
            loadSchools(); //获取学院列表
            // The timer runs separately from the request, so a slow response may fill the list
            // after the spinner has already stopped.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    //修改标记，表明当前未在刷新
                    refreshLayout.setRefreshing(false);
                    refreshing = false;
                }
            }, 1500);
        }
    }
}
