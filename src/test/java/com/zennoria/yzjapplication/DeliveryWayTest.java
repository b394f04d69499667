/*
 * Drives Shop_Post_Activity, where the delivery way is picked from a dialog and saved into the
 * server state's deliver object. Way "1" shows the shop_way panel with its fee field, and way "2"
 * shows rel_sys instead. open waits until tx_way shows the text for the expected way, which
 * confirms the screen has loaded the saved setting. save presses confirm, waits for the success
 * toast and, after half a second of looper time, expects the screen to be finishing.
 */
package com.zennoria.yzjapplication;

import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zennoria.yzjapplication.activity.Shop_Post_Activity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DeliveryWayTest extends AppHarness {

    private Shop_Post_Activity open(String way) {
        Shop_Post_Activity screen = Robolectric.setupActivity(Shop_Post_Activity.class);
        await(() -> way(screen).equals(screen.getString(way.equals("1") ? R.string.shop_way : R.string.other_way)));
        return screen;
    }

    private static String way(Shop_Post_Activity screen) {
        return ((TextView) screen.findViewById(R.id.tx_way)).getText().toString();
    }

    private static void save(Shop_Post_Activity screen) {
        ShadowToast.reset();
        screen.findViewById(R.id.tx_sure).performClick();
        // ShadowToast.reset just before ensures this matches the toast from this save and not one
        // left over from an earlier step.
        await(() -> "设置成功".equals(toast()));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void switchesTheWayAndSavesIt() {
        signIn();
        Shop_Post_Activity screen = open("1");
        assertEquals("5", ((TextView) screen.findViewById(R.id.edit_num)).getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.shop_way).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.rel_sys).getVisibility());

        screen.findViewById(R.id.rel_sel_eay).performClick();
        // Item 1 in the way dialog is the other way; item 0 is the shop way.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals(screen.getString(R.string.other_way), way(screen));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rel_sys).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.shop_way).getVisibility());
        save(screen);
        JsonObject deliver = server.state().getAsJsonObject("deliver");
        // The other way is stored as deliverType "2".
        assertEquals("2", deliver.get("deliverType").getAsString());

        // Reopening expects "2" to be read back from the state just saved, so this also proves the
        // save round-trips.
        Shop_Post_Activity again = open("2");
        again.findViewById(R.id.rel_sel_eay).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ((TextView) again.findViewById(R.id.edit_num)).setText("8");
        save(again);
        assertEquals("1", deliver.get("deliverType").getAsString());
        assertEquals("8", deliver.get("deliverFee").getAsString());
    }

    @Test
    public void refusesTheShopWayWithoutAFee() {
        signIn();
        Shop_Post_Activity screen = open("1");
        ((TextView) screen.findViewById(R.id.edit_num)).setText("");
        screen.findViewById(R.id.tx_sure).performClick();
        assertEquals(screen.getString(R.string.shop_way_money), toast());
        assertFalse(screen.isFinishing());
        assertEquals("5", server.state().getAsJsonObject("deliver").get("deliverFee").getAsString());
    }
}
