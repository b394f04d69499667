/*
 * Shows drop-down pickers under an anchor view for fuel type groups, sort order with an amount
 * sub-grid, and brands. Each picker seeds its adapter from the target TextView's current text. A
 * click writes the chosen label into that TextView, dismisses the popup and reports through one
 * static listener. The popup slots and listener are static fields of this class and are not shared
 * with OilFilterPopup, so listeners set there are not called here.
 */
package com.zennoria.yzjapplication.tools;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.adapter.AmountAdapter;
import com.zennoria.yzjapplication.adapter.OilOrderAdapter;
import com.zennoria.yzjapplication.adapter.BrandAdapter;
import com.zennoria.yzjapplication.bean.OilType_Bean;
import com.zennoria.yzjapplication.custom.MyGridview;
import com.zennoria.yzjapplication.gas_station.OilItemAdapter;

import java.util.ArrayList;
import java.util.List;

public class OilSelectPopup {
    /**
     * One slot per picker kind. Each show call returns early while its slot's window is still
     * open.
     */
    private static PopupWindow typePopup;
    private static PopupWindow orderPopup;
    private static PopupWindow brandPopup;

    /**
     * onSelectionDone handles type and plain order picks, onIdSelected receives a brand id, and
     * onValueSelected receives an amount string.
     */
    public interface OilSelectListener {
        void onSelectionDone();
        void onIdSelected(int id);
        void onValueSelected(String value);
    }

    /**
     * Shared by every picker in this class. It may be null, and each callback checks for that
     * first.
     */
    public static OilSelectListener changeListener;

    /**
     * Width matches the parent and height is popHeight in pixels. data needs at least one group,
     * and only the first three groups are shown.
     */
    public static void showTypePopup(Context context, View actionView, TextView target, List<OilType_Bean.DataBean.TypeBean> data, int popHeight) {
        if (typePopup != null && typePopup.isShowing()) {
            return;
        }

        // 布局初始化
        View view = LayoutInflater.from(context).inflate(R.layout.oil_type_lay, null);
        MyGridview grid1 = view.findViewById(R.id.gridview_1);
        LinearLayout lin2 = view.findViewById(R.id.lin_2);
        MyGridview grid2 = view.findViewById(R.id.gridview_2);
        LinearLayout lin3 = view.findViewById(R.id.lin_3);
        MyGridview grid3 = view.findViewById(R.id.gridview_3);
        TextView text1 = view.findViewById(R.id.tx_1);
        TextView text2 = view.findViewById(R.id.tx_2);
        TextView text3 = view.findViewById(R.id.tx_3);

        String currentSelection = target.getText().toString();

        // 初始化第一个列表
        OilType_Bean.DataBean.TypeBean item_1 = data.get(0);
        // data.get(0) above throws when data is empty, so callers must pass at least one group.
        text1.setText(item_1.getName());
        List<OilType_Bean.DataBean.TypeBean.ListBean> data_1 = item_1.getList();
        // If the group's list is null or empty, the header is still set but the grid gets no
        // adapter or click handler.
        if (data_1 != null && data_1.size() > 0) {
            grid1.setAdapter(new OilItemAdapter(context, data_1, currentSelection));
            grid1.setOnItemClickListener((parent, itemView, position, id) -> {
                OilType_Bean.DataBean.TypeBean.ListBean item = data_1.get(position);
                itemView.setSelected(true);
                target.setText(item.getName());

                // typePopup is read at click time. By then, the end of this method has stored the
                // new window there.
                typePopup.dismiss();
                if (changeListener != null) {
                    changeListener.onSelectionDone();
                }
            });
        }

        // 初始化第二个列表
        if (data.size() >= 2) {
            // The second group's container is set visible only when a second group exists. The
            // third group works the same way below.
            lin2.setVisibility(View.VISIBLE);
            OilType_Bean.DataBean.TypeBean item_2 = data.get(1);
            text2.setText(item_2.getName());
            List<OilType_Bean.DataBean.TypeBean.ListBean> data_2 = item_2.getList();
            if (data_2 != null && data_2.size() > 0) {
                grid2.setAdapter(new OilItemAdapter(context, data_2, currentSelection));
                grid2.setOnItemClickListener((parent, itemView, position, id) -> {
                    OilType_Bean.DataBean.TypeBean.ListBean item = data_2.get(position);
                    itemView.setSelected(true);
                    target.setText(item.getName());

                    typePopup.dismiss();
                    if (changeListener != null) {
                        changeListener.onSelectionDone();
                    }
                });
            }
        }

        // 初始化第三个列表
        if (data.size() >= 3) {
            lin3.setVisibility(View.VISIBLE);
            OilType_Bean.DataBean.TypeBean item_3 = data.get(2);
            text3.setText(item_3.getName());
            List<OilType_Bean.DataBean.TypeBean.ListBean> data_3 = item_3.getList();
            if (data_3 != null && data_3.size() > 0) {
                grid3.setAdapter(new OilItemAdapter(context, data_3, currentSelection));
                grid3.setOnItemClickListener((parent, itemView, position, id) -> {
                    OilType_Bean.DataBean.TypeBean.ListBean item = data_3.get(position);
                    itemView.setSelected(true);
                    target.setText(item.getName());

                    typePopup.dismiss();
                    if (changeListener != null) {
                        changeListener.onSelectionDone();
                    }
                });
            }
        }

        // 显示PopupWindow
        typePopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, popHeight);
        // Focusable plus a non-null background lets outside touches and the back key dismiss the
        // popup.
        typePopup.setFocusable(true);
        typePopup.setBackgroundDrawable(new BitmapDrawable());
        typePopup.showAsDropDown(actionView);
    }

    /**
     * The third fixed order label opens an amount grid instead of closing. An amount pick then
     * closes the popup.
     */
    public static void showOrderPopup(Context context, View actionView, TextView target, int popHeight) {
        if (orderPopup != null && orderPopup.isShowing()) {
            return;
        }
        // 布局初始化
        View view = LayoutInflater.from(context).inflate(R.layout.oil_locat_new_lay, null);
        MyGridview grid1 = view.findViewById(R.id.gridview_1);
        MyGridview grid2 = view.findViewById(R.id.gridview_2);

        String currentSelection = target.getText().toString();
        // The amount grid starts visible when the target already shows the third order label.
        if (!TextUtils.isEmpty(currentSelection) && currentSelection.equals(context.getString(R.string.oil_order_3))) {
            grid2.setVisibility(View.VISIBLE);
        } else {
            grid2.setVisibility(View.GONE);
        }

        List<String> orders = new ArrayList<>();
        orders.add(context.getString(R.string.oil_order_1));
        orders.add(context.getString(R.string.oil_order_2));
        orders.add(context.getString(R.string.oil_order_3));

        List<String> amounts = new ArrayList<>();
        amounts.add("50");
        amounts.add("100");


        OilOrderAdapter oilOrderAdapter = new OilOrderAdapter(context, orders, currentSelection);
        grid1.setAdapter(oilOrderAdapter);
        grid2.setAdapter(new AmountAdapter(context, amounts));

        // The target shows the third order label, not the amount. The amount string "50" or "100"
        // goes to onValueSelected.
        grid2.setOnItemClickListener((parent, itemView, position, id) -> {
            itemView.setSelected(true);
            target.setText(context.getString(R.string.oil_order_3));

            orderPopup.dismiss();
            String item = amounts.get(position);
            if (changeListener != null) {
                changeListener.onValueSelected(item);
            }
        });

        grid1.setOnItemClickListener((parent, itemView, position, id) -> {
            // The highlight moves before branching, so the third label stays marked while amounts
            // are shown.
            oilOrderAdapter.setSelectedName(orders.get(position));
            // Example: tapping the first label sets the target to it, hides the amounts, closes
            // the popup and calls onSelectionDone. Tapping the third label only shows the amounts.
            if (orders.get(position).equals(context.getString(R.string.oil_order_3))) {
                grid2.setVisibility(View.VISIBLE);
            } else {
                grid2.setVisibility(View.GONE);
                target.setText(orders.get(position));

                orderPopup.dismiss();
                if (changeListener != null) {
                    changeListener.onSelectionDone();
                }
            }
        });


        // 显示PopupWindow
        orderPopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, popHeight);
        orderPopup.setFocusable(true);
        orderPopup.setBackgroundDrawable(new BitmapDrawable());
        orderPopup.showAsDropDown(actionView);
    }

    /**
     * Lists brands in one grid. A pick sets the brand name on the target and sends the brand id to
     * onIdSelected.
     */
    public static void showBrandPopup(Context context, View actionView, TextView target, List<OilType_Bean.DataBean.BrandBean> data, int popHeight) {
        if (brandPopup != null && brandPopup.isShowing()) {
            return;
        }
        // 布局初始化
        View view = LayoutInflater.from(context).inflate(R.layout.oil_locat_lay, null);
        MyGridview grid1 = view.findViewById(R.id.gridview_1);

        String currentSelection = target.getText().toString();

        grid1.setAdapter(new BrandAdapter(context, data, currentSelection));

        grid1.setOnItemClickListener((parent, itemView, position, id) -> {
            itemView.setSelected(true);
            OilType_Bean.DataBean.BrandBean brandBean = data.get(position);
            // A null brand entry is ignored, and the popup stays open.
            if (brandBean != null) {
                target.setText(brandBean.getName());

                brandPopup.dismiss();
                if (changeListener != null) {
                    changeListener.onIdSelected(brandBean.getId());
                }
            }
        });


        // 显示PopupWindow
        brandPopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, popHeight);
        brandPopup.setFocusable(true);
        brandPopup.setBackgroundDrawable(new BitmapDrawable());
        brandPopup.showAsDropDown(actionView);
    }

    /**
     * This replaces the single listener used by all three pickers in this class.
     */
    public static void setChangeListener(OilSelectListener changeListener) {
        OilSelectPopup.changeListener = changeListener;
    }

}
