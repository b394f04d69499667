/*
 * Builds and shows the filter drop-downs for an oil listing screen: oil type, sort order with an
 * amount sub-choice, brand, and two generic string lists. Each show method inflates a layout,
 * fills one or more MyGridview grids through adapters, wires item clicks, then anchors a
 * full-width PopupWindow under the given view. A click writes the chosen label into the caller's
 * TextView, dismisses the popup and reports through one of four static listener fields. The
 * popups, the listeners and their setters are all static, so they are shared by every caller in
 * the process. The primary and secondary sets of type, order and brand popups are built the same
 * way but kept in separate fields with separate listeners, so one of each can be open at a time.
 */
package com.zennoria.yzjapplication.tools;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.adapter.AmountAdapter;
import com.zennoria.yzjapplication.adapter.BrandAdapter;
import com.zennoria.yzjapplication.adapter.OilOrderAdapter;
import com.zennoria.yzjapplication.bean.OilType_Bean;
import com.zennoria.yzjapplication.custom.MyGridview;
import com.zennoria.yzjapplication.gas_station.OilItemAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Has no instances: every member is static. Each popup kind keeps only its most recent window, and
 * registering a listener replaces whichever one was set before.
 */
public class OilPopupHelper {
    /**
     * Holds the last type popup built. The show guard reads it, and the click handlers dismiss
     * through it. That works because a new window is only built once the previous one is no longer
     * showing.
     */
    private static PopupWindow typePopup;
    private static PopupWindow orderPopup;
    private static PopupWindow brandPopup;
    /**
     * May be null. Every call site checks it first, so with no listener a click still updates the
     * text and closes the popup but reports nothing.
     */
    public static SelectListener selectListener;
    private static PopupWindow secondaryTypePopup;
    private static PopupWindow secondaryOrderPopup;
    private static PopupWindow secondaryBrandPopup;
    /**
     * Notified by the three secondary popups only. It is also null-checked before each use.
     */
    public static SecondaryListener secondaryListener;
    /**
     * Notified by showToggleListPopup, not by showChoicePopup.
     */
    public static ChoiceListener choiceListener;
    private static PopupWindow choicePopup;
    /**
     * Notified by showChoicePopup, not by showToggleListPopup.
     */
    public static ToggleListener toggleListener;
    private static PopupWindow togglePopup;

    /**
     * Shows up to three titled grids, one per TypeBean group. Tapping any entry in any grid copies
     * its name into textView, closes the popup and calls selectListener.onSelected(). The chosen
     * item itself is not passed on, so the listener has to read textView.
     */
    public static void showTypePopup(final Context context, final View parent, final TextView textView, final List<OilType_Bean.DataBean.TypeBean> list, final int popupHeight) {
        // A second call while the popup is still showing does nothing. This keeps a second window
        // from opening and stops the field from being overwritten while the handlers dismiss
        // through it.
        if (typePopup != null && typePopup.isShowing()) {
            return;
        }
        View view = LayoutInflater.from(context).inflate(R.layout.oil_type_lay, null);
        MyGridview gridv_1 = view.findViewById(R.id.gridview_1);
        LinearLayout lin_2 = view.findViewById(R.id.lin_2);
        MyGridview gridv_2 = view.findViewById(R.id.gridview_2);
        LinearLayout lin_3 = view.findViewById(R.id.lin_3);
        MyGridview gridv_3 = view.findViewById(R.id.gridview_3);
        TextView tx_1 = view.findViewById(R.id.tx_1);
        TextView tx_2 = view.findViewById(R.id.tx_2);
        TextView tx_3 = view.findViewById(R.id.tx_3);
        // Read once before the adapters are built and given to each of the three grids. Text
        // changes made while the popup is open do not reach the adapters.
        final String currentSelection = textView.getText().toString();

        // The list must hold at least one group, because index 0 is read with no size check. An
        // empty list throws here, before any window is created.
        OilType_Bean.DataBean.TypeBean typeBean1 = list.get(0);
        tx_1.setText(typeBean1.getName());
        final List<OilType_Bean.DataBean.TypeBean.ListBean> list1 = typeBean1.getList();
        // A group whose list is null or empty gets a title but no adapter and no click handler, so
        // its grid stays blank.
        if (list1 != null && list1.size() > 0) {
            gridv_1.setAdapter(new OilItemAdapter(context, list1, currentSelection));
            gridv_1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    OilType_Bean.DataBean.TypeBean.ListBean listBean = list1.get(position);
                    view.setSelected(true);
                    textView.setText(listBean.getName());
                    // Dismissing here closes the window that holds this grid, since the field
                    // cannot have been replaced while it is showing.
                    typePopup.dismiss();
                    if (selectListener != null) {
                        selectListener.onSelected();
                    }
                }
            });
        }

        // The second and third sections are only switched to visible in these blocks. With a
        // single group they keep whatever visibility the layout gives them.
        if (list.size() >= 2) {
            lin_2.setVisibility(View.VISIBLE);
            OilType_Bean.DataBean.TypeBean typeBean2 = list.get(1);
            tx_2.setText(typeBean2.getName());
            final List<OilType_Bean.DataBean.TypeBean.ListBean> list2 = typeBean2.getList();
            if (list2 != null && list2.size() > 0) {
                gridv_2.setAdapter(new OilItemAdapter(context, list2, currentSelection));
                gridv_2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        OilType_Bean.DataBean.TypeBean.ListBean listBean = list2.get(position);
                        view.setSelected(true);
                        textView.setText(listBean.getName());
                        typePopup.dismiss();
                        if (selectListener != null) {
                            selectListener.onSelected();
                        }
                    }
                });
            }
        }

        // Groups after the third are never shown. For example, a list of four groups fills tx_1 to
        // tx_3 from indexes 0 to 2, and index 3 is ignored.
        if (list.size() >= 3) {
            lin_3.setVisibility(View.VISIBLE);
            OilType_Bean.DataBean.TypeBean typeBean3 = list.get(2);
            tx_3.setText(typeBean3.getName());
            final List<OilType_Bean.DataBean.TypeBean.ListBean> list3 = typeBean3.getList();
            if (list3 != null && list3.size() > 0) {
                gridv_3.setAdapter(new OilItemAdapter(context, list3, currentSelection));
                gridv_3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        OilType_Bean.DataBean.TypeBean.ListBean listBean = list3.get(position);
                        view.setSelected(true);
                        textView.setText(listBean.getName());
                        typePopup.dismiss();
                        if (selectListener != null) {
                            selectListener.onSelected();
                        }
                    }
                });
            }
        }

        // Built only after every grid is wired, with full width and the caller's height. Being
        // focusable together with having a background drawable lets the window be dismissed by the
        // back key or a touch outside it.
        typePopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, popupHeight);
        typePopup.setFocusable(true);
        typePopup.setBackgroundDrawable(new BitmapDrawable());
        // Places the popup directly below the anchor view.
        typePopup.showAsDropDown(parent);
    }

    /**
     * Shows the sort options in one grid and two fixed amount entries in a second grid. The second
     * grid appears only when the third option is the current or tapped choice. The first two
     * options finish at once with onSelected(), while the third finishes only when an amount is
     * tapped, which reports that amount through onSelectedText.
     */
    public static void showOrderPopup(final Context context, final View parent, final TextView orderSortName, final int popupHeight) {
        if (orderPopup != null && orderPopup.isShowing()) {
            return;
        }
        View view = LayoutInflater.from(context).inflate(R.layout.oil_locat_new_lay, null);
        final MyGridview gridv_1 = view.findViewById(R.id.gridview_1);
        final MyGridview gridv_2 = view.findViewById(R.id.gridview_2);
        final String currentSelection = orderSortName.getText().toString();
        // the amount grid is only shown while the third order option is selected
        if (!TextUtils.isEmpty(currentSelection) && currentSelection.equals(context.getString(R.string.oil_order_3))) {
            gridv_2.setVisibility(View.VISIBLE);
        } else {
            gridv_2.setVisibility(View.GONE);
        }

        // The third option is compared by its string resource text, not by its position, both here
        // and in the click handlers. Reordering this list therefore does not change which entry
        // opens the amount grid.
        final List<String> orders = new ArrayList<>();
        orders.add(context.getString(R.string.oil_order_1));
        orders.add(context.getString(R.string.oil_order_2));
        orders.add(context.getString(R.string.oil_order_3));
        // These two strings are passed on unchanged: the tapped one is what onSelectedText
        // receives.
        final List<String> amounts = new ArrayList<>();
        amounts.add("50");
        amounts.add("100");
        // Kept final so the order click handler can move the adapter's selection without
        // rebuilding the grid.
        final OilOrderAdapter adapter = new OilOrderAdapter(context, orders, currentSelection);
        gridv_1.setAdapter(adapter);
        gridv_2.setAdapter(new AmountAdapter(context, amounts));
        // An amount tap always sets the label to the third option, even if the user never tapped
        // that option in this session. It then calls only onSelectedText. For example, tapping
        // position 1 sends "100", and onSelected() is not called.
        gridv_2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                view.setSelected(true);
                orderSortName.setText(context.getString(R.string.oil_order_3));
                orderPopup.dismiss();
                String amount = amounts.get(position);
                if (selectListener != null) {
                    selectListener.onSelectedText(amount);
                }
            }
        });

        // The adapter's selection is updated before the branch, so tapping the third option marks
        // it and reveals the amount grid but keeps the popup open. The label is left unchanged and
        // nothing is reported. Tapping position 0 or 1 instead hides the amount grid, writes that
        // option to orderSortName, closes the popup and calls onSelected().
        gridv_1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                adapter.setSelectedName(orders.get(position));
                if (orders.get(position).equals(context.getString(R.string.oil_order_3))) {
                    gridv_2.setVisibility(View.VISIBLE);
                } else {
                    gridv_2.setVisibility(View.GONE);
                    orderSortName.setText(orders.get(position));
                    orderPopup.dismiss();
                    if (selectListener != null) {
                        selectListener.onSelected();
                    }
                }
            }
        });

        // Same window setup as the type popup, stored in its own field so both can be open at
        // once.
        orderPopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, popupHeight);
        orderPopup.setFocusable(true);
        orderPopup.setBackgroundDrawable(new BitmapDrawable());
        orderPopup.showAsDropDown(parent);
    }

    /**
     * Shows one grid of brands. A tap writes the brand name into oilModel and reports the brand
     * id, not the name or the position.
     */
    public static void showBrandPopup(final Context context, final View parentView, final TextView oilModel,
                                      final List<OilType_Bean.DataBean.BrandBean> list, final int popupHeight) {
        if (brandPopup != null && brandPopup.isShowing()) {
            return;
        }
        View view = LayoutInflater.from(context).inflate(R.layout.oil_locat_lay, null);
        MyGridview gridv = view.findViewById(R.id.gridview_1);
        // Passed to BrandAdapter as the label that was current when the popup opened.
        String currentSelection = oilModel.getText().toString();
        gridv.setAdapter(new BrandAdapter(context, list, currentSelection));
        gridv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                view.setSelected(true);
                OilType_Bean.DataBean.BrandBean brandBean = list.get(position);
                // A null entry in the list makes the tap do nothing beyond selecting the view: the
                // text stays, the popup stays open and no callback runs.
                if (brandBean != null) {
                    oilModel.setText(brandBean.getName());
                    brandPopup.dismiss();
                    if (selectListener != null) {
                        // Only this popup and showSecondaryBrandPopup produce an id. The type and
                        // order popups report through onSelected or onSelectedText instead.
                        selectListener.onSelectedId(brandBean.getId());
                    }
                }
            }
        });

        brandPopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, popupHeight);
        brandPopup.setFocusable(true);
        brandPopup.setBackgroundDrawable(new BitmapDrawable());
        brandPopup.showAsDropDown(parentView);
    }

    /**
     * Each method has a single source: onSelected comes from the type popup and the first two
     * order options, onSelectedId from the brand popup, and onSelectedText from an amount tap in
     * the order popup.
     */
    public interface SelectListener {
        void onSelected();

        void onSelectedId(int id);

        void onSelectedText(String text);
    }

    /**
     * 事件监听
     */
    public static void setSelectListener(SelectListener listener) {
        // Replaces any earlier listener. Passing null turns off every primary callback.
        selectListener = listener;
    }

    /**
     * Builds the same three-group type popup as showTypePopup, under the same rule that the list
     * must not be empty. It uses its own field and reports every tap through
     * secondaryListener.onReset(), which also receives no item.
     */
    public static void showSecondaryTypePopup(final Context context, final View parent, final TextView textView, final List<OilType_Bean.DataBean.TypeBean> list, final int popupHeight) {
        if (secondaryTypePopup != null && secondaryTypePopup.isShowing()) {
            return;
        }
        View view = LayoutInflater.from(context).inflate(R.layout.oil_type_lay, null);
        MyGridview gridv_1 = view.findViewById(R.id.gridview_1);
        LinearLayout lin_2 = view.findViewById(R.id.lin_2);
        MyGridview gridv_2 = view.findViewById(R.id.gridview_2);
        LinearLayout lin_3 = view.findViewById(R.id.lin_3);
        MyGridview gridv_3 = view.findViewById(R.id.gridview_3);
        TextView tx_1 = view.findViewById(R.id.tx_1);
        TextView tx_2 = view.findViewById(R.id.tx_2);
        TextView tx_3 = view.findViewById(R.id.tx_3);
        final String currentSelection = textView.getText().toString();

        OilType_Bean.DataBean.TypeBean typeBean1 = list.get(0);
        tx_1.setText(typeBean1.getName());
        final List<OilType_Bean.DataBean.TypeBean.ListBean> list1 = typeBean1.getList();
        if (list1 != null && list1.size() > 0) {
            gridv_1.setAdapter(new OilItemAdapter(context, list1, currentSelection));
            gridv_1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    OilType_Bean.DataBean.TypeBean.ListBean listBean = list1.get(position);
                    view.setSelected(true);
                    textView.setText(listBean.getName());
                    // Dismisses through the secondary field, so a primary type popup that is open
                    // at the same time stays open.
                    secondaryTypePopup.dismiss();
                    if (secondaryListener != null) {
                        secondaryListener.onReset();
                    }
                }
            });
        }

        if (list.size() >= 2) {
            lin_2.setVisibility(View.VISIBLE);
            OilType_Bean.DataBean.TypeBean typeBean2 = list.get(1);
            tx_2.setText(typeBean2.getName());
            final List<OilType_Bean.DataBean.TypeBean.ListBean> list2 = typeBean2.getList();
            if (list2 != null && list2.size() > 0) {
                gridv_2.setAdapter(new OilItemAdapter(context, list2, currentSelection));
                gridv_2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        OilType_Bean.DataBean.TypeBean.ListBean listBean = list2.get(position);
                        view.setSelected(true);
                        textView.setText(listBean.getName());
                        secondaryTypePopup.dismiss();
                        if (secondaryListener != null) {
                            secondaryListener.onReset();
                        }
                    }
                });
            }
        }

        if (list.size() >= 3) {
            lin_3.setVisibility(View.VISIBLE);
            OilType_Bean.DataBean.TypeBean typeBean3 = list.get(2);
            tx_3.setText(typeBean3.getName());
            final List<OilType_Bean.DataBean.TypeBean.ListBean> list3 = typeBean3.getList();
            if (list3 != null && list3.size() > 0) {
                gridv_3.setAdapter(new OilItemAdapter(context, list3, currentSelection));
                gridv_3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        OilType_Bean.DataBean.TypeBean.ListBean listBean = list3.get(position);
                        view.setSelected(true);
                        textView.setText(listBean.getName());
                        secondaryTypePopup.dismiss();
                        if (secondaryListener != null) {
                            secondaryListener.onReset();
                        }
                    }
                });
            }
        }

        // Stored separately from typePopup, so this guard and the primary one do not block each
        // other.
        secondaryTypePopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, popupHeight);
        secondaryTypePopup.setFocusable(true);
        secondaryTypePopup.setBackgroundDrawable(new BitmapDrawable());
        secondaryTypePopup.showAsDropDown(parent);
    }

    /**
     * Behaves like showOrderPopup: the third option reveals the amount grid and an amount tap
     * finishes the choice. The difference is that results go to secondaryListener, with onReset
     * for the first two options and onSelectedText for an amount.
     */
    public static void showSecondaryOrderPopup(final Context context, final View parent, final TextView orderSortName, final int popupHeight) {
        if (secondaryOrderPopup != null && secondaryOrderPopup.isShowing()) {
            return;
        }
        View view = LayoutInflater.from(context).inflate(R.layout.oil_locat_new_lay, null);
        final MyGridview gridv_1 = view.findViewById(R.id.gridview_1);
        final MyGridview gridv_2 = view.findViewById(R.id.gridview_2);
        final String currentSelection = orderSortName.getText().toString();
        // the amount grid is only shown while the third order option is selected
        if (!TextUtils.isEmpty(currentSelection) && currentSelection.equals(context.getString(R.string.oil_order_3))) {
            gridv_2.setVisibility(View.VISIBLE);
        } else {
            gridv_2.setVisibility(View.GONE);
        }

        final List<String> orders = new ArrayList<>();
        orders.add(context.getString(R.string.oil_order_1));
        orders.add(context.getString(R.string.oil_order_2));
        orders.add(context.getString(R.string.oil_order_3));
        final List<String> amounts = new ArrayList<>();
        amounts.add("50");
        amounts.add("100");
        final OilOrderAdapter adapter = new OilOrderAdapter(context, orders, currentSelection);
        gridv_1.setAdapter(adapter);
        gridv_2.setAdapter(new AmountAdapter(context, amounts));
        // As in the primary order popup, the label is forced to the third option before the popup
        // closes and the amount string is reported.
        gridv_2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                view.setSelected(true);
                orderSortName.setText(context.getString(R.string.oil_order_3));
                secondaryOrderPopup.dismiss();
                String amount = amounts.get(position);
                if (secondaryListener != null) {
                    secondaryListener.onSelectedText(amount);
                }
            }
        });

        // Choosing option one or two reports onReset, where the primary order popup would call
        // onSelected. The third option again only reveals amounts and leaves the popup open.
        gridv_1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                adapter.setSelectedName(orders.get(position));
                if (orders.get(position).equals(context.getString(R.string.oil_order_3))) {
                    gridv_2.setVisibility(View.VISIBLE);
                } else {
                    gridv_2.setVisibility(View.GONE);
                    orderSortName.setText(orders.get(position));
                    secondaryOrderPopup.dismiss();
                    if (secondaryListener != null) {
                        secondaryListener.onReset();
                    }
                }
            }
        });

        secondaryOrderPopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, popupHeight);
        secondaryOrderPopup.setFocusable(true);
        secondaryOrderPopup.setBackgroundDrawable(new BitmapDrawable());
        secondaryOrderPopup.showAsDropDown(parent);
    }

    /**
     * Same brand grid as showBrandPopup, but it dismisses its own window and sends the brand id to
     * secondaryListener. Null entries are ignored in the same way.
     */
    public static void showSecondaryBrandPopup(final Context context, final View parentView, final TextView oilModel,
                                               final List<OilType_Bean.DataBean.BrandBean> list, final int popupHeight) {
        if (secondaryBrandPopup != null && secondaryBrandPopup.isShowing()) {
            return;
        }
        View view = LayoutInflater.from(context).inflate(R.layout.oil_locat_lay, null);
        MyGridview gridv = view.findViewById(R.id.gridview_1);
        String currentSelection = oilModel.getText().toString();
        gridv.setAdapter(new BrandAdapter(context, list, currentSelection));
        gridv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                view.setSelected(true);
                OilType_Bean.DataBean.BrandBean brandBean = list.get(position);
                if (brandBean != null) {
                    oilModel.setText(brandBean.getName());
                    secondaryBrandPopup.dismiss();
                    if (secondaryListener != null) {
                        secondaryListener.onSelectedId(brandBean.getId());
                    }
                }
            }
        });

        secondaryBrandPopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, popupHeight);
        secondaryBrandPopup.setFocusable(true);
        secondaryBrandPopup.setBackgroundDrawable(new BitmapDrawable());
        secondaryBrandPopup.showAsDropDown(parentView);
    }

    /**
     * onReset is called by the secondary type popup and by the first two secondary order options.
     * onSelectedId and onSelectedText mirror the primary brand and amount callbacks.
     */
    public interface SecondaryListener {
        void onReset();

        void onSelectedId(int id);

        void onSelectedText(String text);
    }

    /**
     * Replaces any earlier secondary listener. Null silences all three secondary popups.
     */
    public static void setSecondaryListener(SecondaryListener listener) {
        secondaryListener = listener;
    }

    /**
     * Shows any list of strings through OilOrderAdapter. A tap copies the string into oilModel and
     * closes the popup, then notifies toggleListener.
     */
    public static void showChoicePopup(final Context context, final View parentView, final TextView oilModel,
                                       final List<String> list, final int popupHeight, final boolean isConfirm) {
        if (choicePopup != null && choicePopup.isShowing()) {
            return;
        }
        View view = LayoutInflater.from(context).inflate(R.layout.oil_locat_lay, null);
        MyGridview gridv = view.findViewById(R.id.gridview_1);
        // Given to the adapter as the label that was current at opening time.
        String currentSelection = oilModel.getText().toString();
        gridv.setAdapter(new OilOrderAdapter(context, list, currentSelection));
        gridv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                view.setSelected(true);
                String name = list.get(position);
                oilModel.setText(name);
                choicePopup.dismiss();
                if (toggleListener != null) {
                    // The callback depends only on the isConfirm flag given at show time, not on
                    // which item was tapped. With isConfirm true, every entry leads to
                    // onConfirm(), and with false every entry leads to onCancel().
                    if (isConfirm) {
                        toggleListener.onConfirm();
                    } else {
                        toggleListener.onCancel();
                    }
                }
            }
        });

        // Has its own field, so it can be open alongside a toggle popup built from the same
        // layout.
        choicePopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, popupHeight);
        choicePopup.setFocusable(true);
        choicePopup.setBackgroundDrawable(new BitmapDrawable());
        choicePopup.showAsDropDown(parentView);
    }

    /**
     * Built the same way as showChoicePopup, but it dismisses togglePopup and notifies
     * choiceListener, not toggleListener.
     */
    public static void showToggleListPopup(final Context context, final View parentView, final TextView oilModel,
                                           final List<String> list, final int popupHeight, final boolean isConfirm) {
        if (togglePopup != null && togglePopup.isShowing()) {
            return;
        }
        View view = LayoutInflater.from(context).inflate(R.layout.oil_locat_lay, null);
        MyGridview gridv = view.findViewById(R.id.gridview_1);
        String currentSelection = oilModel.getText().toString();
        gridv.setAdapter(new OilOrderAdapter(context, list, currentSelection));
        gridv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                view.setSelected(true);
                String name = list.get(position);
                oilModel.setText(name);
                togglePopup.dismiss();
                if (choiceListener != null) {
                    // As in the choice popup, isConfirm is fixed when the popup is shown, so every
                    // tap in one session gives the same callback.
                    if (isConfirm) {
                        choiceListener.onConfirm();
                    } else {
                        choiceListener.onCancel();
                    }
                }
            }
        });

        togglePopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, popupHeight);
        togglePopup.setFocusable(true);
        togglePopup.setBackgroundDrawable(new BitmapDrawable());
        togglePopup.showAsDropDown(parentView);
    }

    /**
     * Invoked only from showChoicePopup's click handler, with the method chosen by that call's
     * isConfirm flag.
     */
    public interface ToggleListener {
        void onConfirm();

        void onCancel();
    }

    /**
     * Replaces any earlier listener. This is the one showChoicePopup reads.
     */
    public static void setToggleListener(ToggleListener listener) {
        toggleListener = listener;
    }

    /**
     * Invoked only from showToggleListPopup's click handler, with the method chosen by that call's
     * isConfirm flag.
     */
    public interface ChoiceListener {
        void onConfirm();

        void onCancel();
    }

    /**
     * Replaces any earlier listener. This is the one showToggleListPopup reads, so taps there are
     * reported through this interface.
     */
    public static void setChoiceListener(ChoiceListener listener) {
        choiceListener = listener;
    }
}
