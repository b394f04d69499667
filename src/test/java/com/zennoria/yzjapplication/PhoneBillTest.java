/*
 * Drives DH_PhoneBill_Activity, where shop money in bill_num is exchanged for a call-fee suite,
 * against the harness server. An exchange is a chain of steps. The user picks a suite and presses
 * tx_dh, which needs sign-in and enough money. Invite_ShareActivity then starts with request code
 * 100, and only when its result comes back does the exchange go out and update the money, the fee
 * shown and UserConfig. Other tests cover a server refusal, a stopped server, and a token the
 * server does not know, which signs the user out.
 */
package com.zennoria.yzjapplication;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.zennoria.yzjapplication.activity.DH_Change_LogActivity;
import com.zennoria.yzjapplication.activity.DH_PhoneBill_Activity;
import com.zennoria.yzjapplication.activity.Invite_ShareActivity;
import com.zennoria.yzjapplication.activity.Login_new;
import com.zennoria.yzjapplication.bean.UserConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PhoneBillTest extends AppHarness {

    private DH_PhoneBill_Activity open() {
        DH_PhoneBill_Activity screen = Robolectric.setupActivity(DH_PhoneBill_Activity.class);
        // bill_rate reads 2 once the screen's first load has answered, so open returns only after
        // that load.
        await(() -> text(screen, R.id.bill_rate).equals("2"));
        return screen;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Shares on Invite_ShareActivity and hands its result back, as the system does. */
    private static void shareAndReturn(DH_PhoneBill_Activity screen) {
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(100, started.requestCode);
        Invite_ShareActivity share = Robolectric.buildActivity(Invite_ShareActivity.class, started.intent).setup().get();
        share.findViewById(R.id.tx_share).performClick();
        // Sharing opens a chooser and finishes with RESULT_OK; that result is handed to the screen
        // by hand below, since Robolectric does not deliver it.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(share).getNextStartedActivity().getAction());
        assertTrue(share.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(share).getResultCode());
        // The result carries no data, so the screen continues on the request code and RESULT_OK
        // alone.
        shadowOf(screen).receiveResult(started.intent, Activity.RESULT_OK, null);
    }

    @Test
    public void exchangesAPickedSuiteAndListsIt() {
        signIn();
        DH_PhoneBill_Activity screen = open();
        assertEquals("300", text(screen, R.id.bill_num));
        // The fee shown is bill_num divided by the rate: 300 / 2 = 150.00.
        assertEquals("150.00", text(screen, R.id.tx_hf));
        GridView grid = screen.findViewById(R.id.gridview_page);
        await(() -> grid.getAdapter() != null);
        assertEquals(3, grid.getAdapter().getCount());

        grid.performItemClick(null, 0, 0);
        // The picked cell is drawn selected when the adapter rebuilds it.
        assertTrue(grid.getAdapter().getView(0, null, grid).isSelected());
        screen.findViewById(R.id.tx_dh).performClick();
        shareAndReturn(screen);

        // The first suite costs 100 shop money: 300 - 100 = 200, and the fee shown becomes 200 / 2
        // = 100.00.
        await(() -> text(screen, R.id.bill_num).equals("200"));
        assertEquals("兑换成功", toast());
        assertEquals("100.00", text(screen, R.id.tx_hf));
        assertEquals("70", UserConfig.instance().call_fee);

        screen.findViewById(R.id.tx_bill_log).performClick();
        Intent logIntent = shadowOf(screen).getNextStartedActivity();
        assertEquals("3", logIntent.getStringExtra("type"));
        // The log screen is built from the intent this screen sent, so it lists the type that
        // screen asked for.
        DH_Change_LogActivity log = Robolectric.buildActivity(DH_Change_LogActivity.class, logIntent).setup().get();
        ListView rows = log.findViewById(R.id.listview);
        await(() -> rows.getAdapter() != null);
        assertEquals(1, rows.getAdapter().getCount());
        // The single row is the exchange just made: 100 shop money spent, 50 fee gained.
        assertTrue(rows.getAdapter().getItem(0).toString().contains("商城币 -100 话费 +50"));

        screen.findViewById(R.id.img_back).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void refusesWhatTheMoneyDoesNotBuy() {
        // With 150 shop money, rel_dh_2 below is refused while rel_dh_1 passes the local check.
        user().addProperty("shop_money", "150");
        signIn();
        DH_PhoneBill_Activity screen = open();
        screen.findViewById(R.id.rel_dh_2).performClick();
        // A suite the money does not cover turns its text red3 when picked.
        assertEquals(screen.getResources().getColor(R.color.red3), ((TextView) screen.findViewById(R.id.tx_dh_2)).getCurrentTextColor());
        screen.findViewById(R.id.tx_dh).performClick();
        assertEquals(screen.getString(R.string.dh_unenough), toast());
        // No share screen starts, so the refusal comes before the exchange chain begins.
        assertNull(shadowOf(screen).getNextStartedActivity());

        // the server refuses, with its msg, when the money has gone meanwhile
        screen.findViewById(R.id.rel_dh_1).performClick();
        screen.findViewById(R.id.tx_dh).performClick();
        // Lowering the money in the server state after the local check passed makes the server
        // refuse once the share returns.
        user().addProperty("shop_money", "40");
        shareAndReturn(screen);
        await(() -> "商城币余额不足".equals(toast()));
        // The money stays at 150 and no log entry is written.
        assertEquals("150", text(screen, R.id.bill_num));
        assertEquals(0, server.state().getAsJsonArray("log").size());
    }

    @Test
    public void aLostServerClosesTheLoadingDialogAndSaysSo() {
        signIn();
        DH_PhoneBill_Activity screen = open();
        screen.findViewById(R.id.rel_dh_1).performClick();
        screen.findViewById(R.id.tx_dh).performClick();
        // Stopping the server after the share screen has started makes the exchange request itself
        // fail.
        server.stop();
        shareAndReturn(screen);
        await(() -> screen.getString(R.string.dh_fail).equals(toast()));
        // The latest dialog must be closed on failure too, not only on success.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // A new screen with the server gone fails its first load with net_error and also closes
        // its dialog.
        DH_PhoneBill_Activity again = Robolectric.setupActivity(DH_PhoneBill_Activity.class);
        await(() -> again.getString(R.string.net_error).equals(toast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void signedOutExchangeOpensLogin() {
        // With no suites and no sign-in, the press must go to Login_new without anything having
        // been picked.
        server.state().add("call_suites", new JsonArray());
        DH_PhoneBill_Activity screen = open();
        screen.findViewById(R.id.tx_dh).performClick();
        assertEquals(Login_new.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void unknownTokenClosesAndOpensLogin() {
        // The server does not know this token; the screen clears it, finishes and opens Login_new.
        UserConfig.instance().token = "stale";
        DH_PhoneBill_Activity screen = Robolectric.setupActivity(DH_PhoneBill_Activity.class);
        await(screen::isFinishing);
        assertNull(UserConfig.instance().token);
        assertEquals(Login_new.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loginRefusesEmptyFieldsAndAWrongPassword() {
        Login_new login = Robolectric.setupActivity(Login_new.class);
        login.findViewById(R.id.tx_login).performClick();
        // Empty fields are refused at once, with no wait on the server.
        assertEquals(login.getString(R.string.login_empty), toast());

        ((TextView) login.findViewById(R.id.edit_mobile)).setText(user().get("mobile").getAsString());
        ((TextView) login.findViewById(R.id.edit_password)).setText("wrong");
        login.findViewById(R.id.tx_login).performClick();
        await(() -> "手机号或密码错误".equals(toast()));
        assertFalse(login.isFinishing());
        // A refused login leaves no token behind.
        assertNull(UserConfig.instance().token);
    }
}
