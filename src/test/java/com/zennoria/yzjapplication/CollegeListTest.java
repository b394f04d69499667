/*
 * Drives Shop_School_Activity against the harness server, whose state's colleges array feeds the
 * list. A pull reloads the list, and a pull while offline ends the spinner without loading. open
 * waits for the adapter, so every test starts after the first load. pull turns the spinner on by
 * hand because onRefresh is called directly and not through a swipe gesture; the later
 * isRefreshing checks depend on that.
 */
package com.zennoria.yzjapplication;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.zennoria.yzjapplication.activity.Shop_School_Activity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CollegeListTest extends AppHarness {

    private Shop_School_Activity open() {
        Shop_School_Activity screen = Robolectric.setupActivity(Shop_School_Activity.class);
        ListView list = screen.findViewById(R.id.listview);
        await(() -> list.getAdapter() != null);
        return screen;
    }

    /** A pull on swipeLayout: the spinner shows and the screen's listener runs. */
    private static void pull(Shop_School_Activity screen) {
        ((SwipeRefreshLayout) screen.findViewById(R.id.swipeLayout)).setRefreshing(true);
        screen.onRefresh();
    }

    @Test
    public void listsTheCollegesAndReloadsOnAPull() {
        Shop_School_Activity screen = open();
        ListView list = screen.findViewById(R.id.listview);
        // Two rows come from the seeded colleges array; the college added below makes three.
        assertEquals(2, list.getAdapter().getCount());
        // Whatever dialog showed last must be closed once the list is filled.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        float density = screen.getResources().getDisplayMetrics().density;
        // The picture cell is 64dp wide; at density 1.5, for example, that is (int) 96.0 = 96
        // pixels.
        assertEquals((int) (64 * density), list.getAdapter().getView(0, null, list).findViewById(R.id.img_pic).getLayoutParams().width);

        JsonObject added = new JsonObject();
        added.addProperty("title", "外国语学院");
        server.state().getAsJsonArray("colleges").add(added);
        pull(screen);
        await(() -> list.getAdapter().getCount() == 3);
        // Advancing the main looper by 1.5 s lets any delayed stop of the spinner run before
        // isRefreshing is checked.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertFalse(((SwipeRefreshLayout) screen.findViewById(R.id.swipeLayout)).isRefreshing());

        screen.findViewById(R.id.img_back).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void anOfflinePullStopsAtOnce() {
        Shop_School_Activity screen = open();
        ConnectivityManager connectivity = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // A null active network is what the screen takes as offline; the original info is kept so
        // it can be restored.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // The college is added before the offline pull, so the count reaching 3 only after the
        // online pull shows that the offline one loaded nothing.
        server.state().getAsJsonArray("colleges").add(new JsonObject());
        pull(screen);
        // This is checked at once, with no await, so the offline path must stop the spinner
        // synchronously.
        assertFalse(((SwipeRefreshLayout) screen.findViewById(R.id.swipeLayout)).isRefreshing());

        // back online, the next pull loads again
        shadowOf(connectivity).setActiveNetworkInfo(online);
        pull(screen);
        ListView list = screen.findViewById(R.id.listview);
        await(() -> list.getAdapter().getCount() == 3);
    }
}
