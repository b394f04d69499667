/*
 * Each pick helper takes a popup's show method through a functional interface, so the same steps
 * run against OilFilterPopup, OilPopupHelper and OilSelectPopup. A fresh Login_new supplies the
 * host context, and its tx_login button is the anchor. target is a plain TextView that holds the
 * current pick and receives the new one. Every helper shows a popup with height 600 and finds it
 * as the application's latest PopupWindow. It then taps a grid cell by index and checks target's
 * text and whether the window closed. Subclass listeners log into calls in order.
 */
package com.zennoria.yzjapplication;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zennoria.yzjapplication.activity.Login_new;
import com.zennoria.yzjapplication.bean.OilType_Bean;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Opens the filter popups below a view of one of the app's screens and picks in them as a user would. */
@RunWith(RobolectricTestRunner.class)
public abstract class PopupHarness {
    /**
     * The four interfaces match the parameter lists of the static show methods, so method
     * references such as OilFilterPopup::showTypePopup fit them.
     */
    interface TypePopup {
        void show(Context context, View anchor, TextView target, List<OilType_Bean.DataBean.TypeBean> data, int height);
    }

    interface OrderPopup {
        void show(Context context, View anchor, TextView target, int height);
    }

    interface BrandPopup {
        void show(Context context, View anchor, TextView target, List<OilType_Bean.DataBean.BrandBean> data, int height);
    }

    interface StringPopup {
        void show(Context context, View anchor, TextView target, List<String> data, int height, boolean flag);
    }

    /**
     * JUnit makes a new test instance for every test method, so this list always starts empty.
     */
    protected final List<String> calls = new ArrayList<>();
    private Activity host;
    private View anchor;
    private TextView target;

    @Before
    public void openHost() {
        // This runs before each test, so every test gets a new host and a blank target.
        host = Robolectric.setupActivity(Login_new.class);
        anchor = host.findViewById(R.id.tx_login);
        // target is not attached to any layout; the popups get it to read the current pick from
        // and to write the new one into.
        target = new TextView(host);
    }

    private static PopupWindow latest() {
        // Robolectric's shadow application keeps the most recently shown PopupWindow, which is how
        // the helpers reach popups that the static show methods do not return.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static GridView grid(PopupWindow popup, int id) {
        return popup.getContentView().findViewById(id);
    }

    private static void tap(GridView grid, int position) {
        // A freshly built cell is passed as the clicked view, as a real click passes the row's
        // view; the position doubles as the id.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
    }

    /**
     * Returns the text of the first cell drawn selected, or null if there is none; each cell is
     * rebuilt with getView so it reflects the adapter's current marking.
     */
    private static String marked(GridView grid) {
        ListAdapter adapter = grid.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView cell = (TextView) adapter.getView(i, null, grid);
            if (cell.isSelected()) {
                return cell.getText().toString();
            }
        }
        return null;
    }

    /** Three groups in three grids, the target's entry marked; a pick in the third writes it. */
    protected void pickType(TypePopup popup) {
        List<OilType_Bean.DataBean.TypeBean> types = new Gson().fromJson("[{name:'汽油',list:[{name:'92#'},{name:'95#'}]},"
                + "{name:'柴油',list:[{name:'0#'}]},{name:'天然气',list:[{name:'CNG'},{name:'LNG'}]}]",
                new TypeToken<List<OilType_Bean.DataBean.TypeBean>>() { }.getType());
        // 95# lies in the first group, so gridview_1 must mark it.
        target.setText("95#");
        popup.show(host, anchor, target, types, 600);
        PopupWindow window = latest();
        // Showing again with the same arguments must reuse the same window and not open a second
        // one.
        popup.show(host, anchor, target, types, 600);
        assertSame(window, latest());
        // The data has three groups, so the third row is visible and carries the third group's
        // name.
        assertEquals(View.VISIBLE, window.getContentView().findViewById(R.id.lin_3).getVisibility());
        assertEquals("天然气", ((TextView) window.getContentView().findViewById(R.id.tx_3)).getText().toString());
        assertEquals("95#", marked(grid(window, R.id.gridview_1)));
        // Index 1 of the third group is LNG, which must land in target and close the window.
        tap(grid(window, R.id.gridview_3), 1);
        assertEquals("LNG", target.getText().toString());
        assertFalse(window.isShowing());
    }

    /** Orders 1 and 2 close at once; order 3 opens the amounts, and an amount closes it. */
    protected void pickOrders(OrderPopup popup) {
        popup.show(host, anchor, target, 600);
        // Index 1 is the second order, whose oil_order_2 label goes straight into target.
        tap(grid(latest(), R.id.gridview_1), 1);
        assertEquals(host.getString(R.string.oil_order_2), target.getText().toString());
        assertFalse(latest().isShowing());

        popup.show(host, anchor, target, 600);
        PopupWindow window = latest();
        // On reopening, the order that target now holds is marked.
        assertEquals(host.getString(R.string.oil_order_2), marked(grid(window, R.id.gridview_1)));
        // Index 2 is the third order: the window stays open and gridview_2 appears with the
        // amounts.
        tap(grid(window, R.id.gridview_1), 2);
        assertTrue(window.isShowing());
        assertEquals(host.getString(R.string.oil_order_3), marked(grid(window, R.id.gridview_1)));
        assertEquals(View.VISIBLE, grid(window, R.id.gridview_2).getVisibility());
        tap(grid(window, R.id.gridview_2), 1);
        // The amount pick writes the third order's label, not the amount, and closes the window.
        assertEquals(host.getString(R.string.oil_order_3), target.getText().toString());
        assertFalse(window.isShowing());
    }

    protected void pickBrand(BrandPopup popup) {
        List<OilType_Bean.DataBean.BrandBean> brands = new Gson().fromJson("[{id:3,name:'中石油'},{id:7,name:'中石化'}]",
                new TypeToken<List<OilType_Bean.DataBean.BrandBean>>() { }.getType());
        popup.show(host, anchor, target, brands, 600);
        // Index 1 is 中石化 with id 7, the id the subclasses' logs expect.
        tap(grid(latest(), R.id.gridview_1), 1);
        assertEquals("中石化", target.getText().toString());
        assertFalse(latest().isShowing());
    }

    protected void pickString(StringPopup popup, boolean flag) {
        // flag is passed straight through; the pick and its checks are the same for either value.
        popup.show(host, anchor, target, Arrays.asList("附近", "全城"), 600, flag);
        tap(grid(latest(), R.id.gridview_1), 1);
        assertEquals("全城", target.getText().toString());
        assertFalse(latest().isShowing());
    }
}
