/*
 * Runs one Robolectric test that starts the in-memory ApiServer, signs in by typing its seeded
 * user into Login_new, then builds the chosen activity with the seeded goods item and dumps its
 * texts and a PNG of it. Every wait is a loop over settle, which alternates real sleeping for the
 * network threads with advancing the main looper, so that answers posted back to the main thread
 * get run.
 */
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.activity.Login_new;
import com.zennoria.yzjapplication.bean.Shop_GoodAll;
import com.zennoria.yzjapplication.net.ApiConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import apiserver.ApiServer;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app on this machine: the server stand-in from stubs/, sign-in as its user through
 * Login_new, then the screen named by -Dscreen under Robolectric. Prints the texts the screen
 * shows and saves its picture as target/screens/SCREEN.png. See README.md.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        String screen = System.getProperty("screen", "DH_PhoneBill_Activity");
        // Port 0 takes any free port; baseUrl() carries the one actually bound.
        ApiServer server = ApiServer.start(Integer.getInteger("port", 0));
        ApiConfig.BASE_URL = server.baseUrl();
        // Read from the same seeded state that ApiServer checks on user/login, so the typed
        // credentials always match it.
        JsonObject user = server.state().getAsJsonObject("user");

        Login_new login = Robolectric.buildActivity(Login_new.class).setup().get();
        ((EditText) login.findViewById(R.id.edit_mobile)).setText(user.get("mobile").getAsString());
        ((EditText) login.findViewById(R.id.edit_password)).setText(user.get("password").getAsString());
        login.findViewById(R.id.tx_login).performClick();
        // At most 100 rounds of 50 ms, about 5 s, ending early once the login screen finishes;
        // nothing here checks whether sign-in worked.
        for (int i = 0; i < 100 && !login.isFinishing(); i++) {
            settle(50);
        }

        // An unknown name throws ClassNotFoundException; a class that is not an Activity throws
        // ClassCastException from asSubclass.
        Class<? extends Activity> screenClass =
                Class.forName("com.zennoria.yzjapplication.activity." + screen).asSubclass(Activity.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screenClass);
        // the goods item as the screen listing the trader's goods hands it on
        intent.putExtra("dataBean", new Gson().fromJson(server.state().get("goods"), Shop_GoodAll.DataBeanX.DataBean.class));
        Activity activity = Robolectric.buildActivity(screenClass, intent).setup().get();
        // Always the full 40 rounds, about 2 s, with no early exit, to give the screen's requests
        // and picture loads time to land.
        for (int i = 0; i < 40; i++) {
            settle(50);
        }

        View root = activity.getWindow().getDecorView();
        System.out.println("== " + screen + (activity.isFinishing() ? " (closed)" : ""));
        printTexts(root);
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        File png = new File("target/screens/" + screen + ".png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality of 100 is ignored.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== picture: " + png.getAbsolutePath());
        server.stop();
    }

    /** Lets network answers arrive and the clock move on (Picasso batches its loads). */
    private static void settle(long millis) throws InterruptedException {
        // Sleeping gives OkHttp's threads real time to get answers; idleFor then advances the
        // paused main looper by the same amount and runs what they posted to it.
        Thread.sleep(millis);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Depth first; a view that is not VISIBLE is skipped along with its children, and any TextView
     * with text, EditText and Button included, prints as entry name: text, or the bare text when
     * it has no id.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            String id = view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId()) + ": ";
            System.out.println(id + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
