/*
 * Shows drop-down filter popups under an anchor view: fuel types in up to three groups, sort
 * orders with an amount sub-grid, brands, and a plain string list. Each show method seeds its
 * adapter with the target TextView's current text as the selection. A click writes the chosen
 * label back into that TextView, dismisses the popup and notifies a listener. The popups and
 * listeners are static fields, so they are shared by every caller, and the last listener set
 * receives all callbacks.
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

public class OilFilterPopup {
    /**
     * Each popup kind has its own slot. A show call returns early while that slot's window is
     * open, so a second tap on the anchor does not stack another copy.
     */
    private static PopupWindow typePopup;
    private static PopupWindow orderPopup;
    private static PopupWindow brandPopup;

    /**
     * Callbacks by kind: type and plain order picks call onSelectionDone, an amount pick calls
     * onValueSelected with the amount text, and a brand pick calls onIdSelected with the brand id.
     */
    public interface OilChangeListener {
        void onSelectionDone();

        void onIdSelected(int id);

        void onValueSelected(String value);
    }

    /**
     * Static and shared by all popups in this class. It may be null, and every callback checks for
     * that first.
     */
    public static OilChangeListener changeListener;

    /**
     * popHeight is the popup height in pixels, and the width matches the parent. data must hold at
     * least one group, and groups beyond the third are ignored.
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

        // This text is passed to each adapter as the current selection.
        String currentSelection = target.getText().toString();

        // 初始化第一个列表
        OilType_Bean.DataBean.TypeBean item_1 = data.get(0);
        // data.get(0) throws if data is empty, so callers must pass at least one type group.
        text1.setText(item_1.getName());
        List<OilType_Bean.DataBean.TypeBean.ListBean> data_1 = item_1.getList();
        // A group with a null or empty list keeps its header but gets no adapter or click handler.
        if (data_1 != null && data_1.size() > 0) {
            grid1.setAdapter(new OilItemAdapter(context, data_1, currentSelection));
            grid1.setOnItemClickListener((parent, itemView, position, id) -> {
                OilType_Bean.DataBean.TypeBean.ListBean item = data_1.get(position);
                itemView.setSelected(true);
                target.setText(item.getName());

                // typePopup is read when the click happens. By then, the end of this method has
                // stored the new window in it.
                typePopup.dismiss();
                if (changeListener != null) {
                    changeListener.onSelectionDone();
                }
            });
        }

        // 初始化第二个列表
        if (data.size() >= 2) {
            // The second group container is made visible only when a second group exists. The
            // third group follows the same rule below.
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
     * Three fixed order labels come from resources. Picking the third one does not close the
     * popup. It reveals a second grid of amounts, and picking an amount finishes the choice.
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
        // The amount grid opens already visible if the target currently shows the third order
        // label.
        if (!TextUtils.isEmpty(currentSelection) && currentSelection.equals(context.getString(R.string.oil_order_3))) {
            grid2.setVisibility(View.VISIBLE);
        } else {
            grid2.setVisibility(View.GONE);
        }

        List<String> orders = new ArrayList<>();
        orders.add(context.getString(R.string.oil_order_1));
        orders.add(context.getString(R.string.oil_order_2));
        orders.add(context.getString(R.string.oil_order_3));

        // These amounts are fixed. The picked string is passed unchanged to onValueSelected.
        List<String> amounts = new ArrayList<>();
        amounts.add("50");
        amounts.add("100");


        OilOrderAdapter oilOrderAdapter = new OilOrderAdapter(context, orders, currentSelection);
        grid1.setAdapter(oilOrderAdapter);
        grid2.setAdapter(new AmountAdapter(context, amounts));

        // Picking an amount sets the target to the third order label rather than the amount, and
        // reports the amount through onValueSelected.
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
            // The adapter's highlight is updated before branching, so the third label stays marked
            // while the amount grid is open.
            oilOrderAdapter.setSelectedName(orders.get(position));
            // Example: with orders [o1, o2, o3], tapping o3 only shows the amount grid, while
            // tapping o1 sets the target to o1, hides the grid, closes the popup and calls
            // onSelectionDone.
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
     * Lists brands in one grid and reports the picked brand's id through onIdSelected.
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
            // A null entry is ignored on click, and the popup stays open.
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
     * This replaces the single shared listener for the type, order and brand popups.
     */
    public static void setChangeListener(OilChangeListener changeListener) {
        OilFilterPopup.changeListener = changeListener;
    }


    /**
     * This slot is separate from brandPopup even though both use the same layout, so a string
     * popup and a brand popup can be open together.
     */
    private static PopupWindow locatPopup;

    /**
     * These are separate from OilChangeListener. The caller's isPrimary flag picks which method
     * runs.
     */
    public interface PopupSelectListener {
        void onSelectPrimary();
        void onSelectSecondary();
    }

    public static PopupSelectListener popupListener;

    /**
     * Shows any list of strings with the order adapter. A pick puts the string into the target and
     * notifies popupListener.
     */
    public static void showStringPopup(Context context, View actionView, TextView target, List<String> data, int popHeight, boolean isPrimary) {
        if (locatPopup != null && locatPopup.isShowing()) {
            return;
        }

        View view = LayoutInflater.from(context).inflate(R.layout.oil_locat_lay, null);
        MyGridview grid1 = view.findViewById(R.id.gridview_1);

        String currentSelection = target.getText().toString();

        grid1.setAdapter(new OilOrderAdapter(context, data, currentSelection));

        grid1.setOnItemClickListener((parent, itemView, position, id) -> {
            itemView.setSelected(true);
            target.setText(data.get(position));

            locatPopup.dismiss();
            if (popupListener != null) {
                // isPrimary is captured when the popup is shown. Two anchors can share this popup
                // and still be told apart.
                if (isPrimary) {
                    popupListener.onSelectPrimary();
                } else {
                    popupListener.onSelectSecondary();
                }
            }
        });


        // 显示PopupWindow
        locatPopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, popHeight);
        // Focusable plus a non-null background lets outside touches and the back key dismiss the
        // popup.
        locatPopup.setFocusable(true);
        locatPopup.setBackgroundDrawable(new BitmapDrawable());
        locatPopup.showAsDropDown(actionView);
    }

    /**
     * This sets the shared listener used only by showStringPopup.
     */
    public static void setPopupListener(PopupSelectListener popupListener) {
        OilFilterPopup.popupListener = popupListener;
    }

}
