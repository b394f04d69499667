/*
 * Base class for the Robolectric tests. Before each test it starts an ApiServer on a free port,
 * points ApiConfig.BASE_URL at it and clears the user fields that Login_new sets; after each test
 * it stops the server. Helpers read the server's user record, wait for network answers, read the
 * latest toast, sign in through the real login screen and launch the next started activity.
 */
package com.zennoria.yzjapplication;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.zennoria.yzjapplication.activity.Login_new;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.net.ApiConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import apiserver.ApiServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Runs each test against a fresh server stand-in, signed out. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {
    protected ApiServer server;

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system pick any free port; baseUrl then reports the one chosen.
        server = ApiServer.start(0);
        ApiConfig.BASE_URL = server.baseUrl();
        UserConfig user = UserConfig.instance();
        // Only token, uid and gold are reset; the other UserConfig fields keep whatever earlier
        // tests left in the shared instance.
        user.token = user.uid = user.gold = null;
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected JsonObject user() {
        return server.state().getAsJsonObject("user");
    }

    /** Runs the main looper, where the network answers arrive, until condition holds. */
    protected static void await(BooleanSupplier condition) {
        // Up to 250 rounds of a 20 ms sleep plus 20 ms of looper time, about 5 seconds in all. The
        // sleep gives the network thread time to answer, and idling the looper runs the callback
        // posted to the main thread.
        for (int i = 0; i < 250; i++) {
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        fail("timed out");
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Signs in as the server's user through Login_new. */
    protected void signIn() {
        Login_new login = Robolectric.setupActivity(Login_new.class);
        ((EditText) login.findViewById(R.id.edit_mobile)).setText(user().get("mobile").getAsString());
        ((EditText) login.findViewById(R.id.edit_password)).setText(user().get("password").getAsString());
        login.findViewById(R.id.tx_login).performClick();
        // Login_new finishes only on code 200, so if the server rejects the credentials this wait
        // fails with "timed out".
        await(login::isFinishing);
    }

    /** Starts the activity that the given one started last, as the system would. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        // getNextStartedActivity takes the intent off the recorded queue, so a second call returns
        // the intent started before it.
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
