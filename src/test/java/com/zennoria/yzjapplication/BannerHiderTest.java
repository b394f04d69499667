/*
 * Checks that BannerHider turns a list of class names into two javascript: URLs. The first defines
 * hideBanner, which removes the first element of each class; the second calls it. loadUrl is
 * overridden to record each URL instead of loading it, so the exact strings can be compared.
 * hideBannersFromConfig reads the static ApiConfig.bannerClassNames and loads nothing when that
 * list is empty. hideBannersFromList with an empty list still loads an empty function and the
 * call.
 */
package com.zennoria.yzjapplication;

import android.webkit.WebView;

import com.zennoria.yzjapplication.activity.Login_new;
import com.zennoria.yzjapplication.net.ApiConfig;
import com.zennoria.yzjapplication.tools.BannerHider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class BannerHiderTest {

    @Test
    public void loadsAndCallsAScriptRemovingTheFirstBannerOfEachClass() {
        // Login_new is only here to give the WebView a live Activity as its context.
        Login_new host = Robolectric.setupActivity(Login_new.class);
        List<String> loaded = new ArrayList<>();
        WebView webView = new WebView(host) {
            @Override
            public void loadUrl(String url) {
                loaded.add(url);
            }
        };
        // The variables are numbered banners0, banners1 in list order, so a change in the order of
        // bannerClassNames changes this expected text.
        String script = "javascript:function hideBanner() {"
                + "var banners0 = document.getElementsByClassName('top-banner');if (banners0[0]) banners0[0].remove();"
                + "var banners1 = document.getElementsByClassName('ad');if (banners1[0]) banners1[0].remove();}";

        ApiConfig.bannerClassNames = new ArrayList<>();
        BannerHider.hideBannersFromConfig(host, webView);
        assertEquals(Collections.emptyList(), loaded);
        ApiConfig.bannerClassNames = Arrays.asList("top-banner", "ad");
        BannerHider.hideBannersFromConfig(host, webView);
        assertEquals(Arrays.asList(script, "javascript:hideBanner();"), loaded);

        loaded.clear();
        // An empty list still yields a function with an empty body plus its call, unlike the empty
        // config above, which yielded nothing.
        BannerHider.hideBannersFromList(webView, Collections.emptyList());
        assertEquals(Arrays.asList("javascript:function hideBanner() {}", "javascript:hideBanner();"), loaded);
    }
}
