/*
 * Removes page banners from a WebView by building a JavaScript function named hideBanner, loading
 * it as a javascript: URL, then loading a second URL that calls it. Each class name adds a lookup
 * that removes only the first element with that class. The names come from the shared ApiConfig
 * list or from the caller.
 */
package com.zennoria.yzjapplication.tools;

import android.content.Context;
import android.webkit.WebView;

import com.zennoria.yzjapplication.net.ApiConfig;

import java.util.List;

public class BannerHider {

    public static void hideBannersFromConfig(Context context, WebView webView) {
        String jsCode = "javascript:function hideBanner() {";

        if (ApiConfig.bannerClassNames != null && ApiConfig.bannerClassNames.size() > 0) {
            String[] bannerClassNames = ApiConfig.bannerClassNames.toArray(new String[ApiConfig.bannerClassNames.size()]);
            for (int i = 0; i < bannerClassNames.length; i++) {
                // The index suffix keeps variable names distinct. For example, names "a" and "b"
                // give banners0 and banners1, and each removes only its first match.
                jsCode += "var banners" + i +" = document.getElementsByClassName('" + bannerClassNames[i] + "');" +
                        "if (banners" + i + "[0]) banners" + i + "[0].remove();";
            }
            jsCode += "}";
            // The definition is loaded before the call. If the config list is null or empty,
            // nothing is loaded.
            webView.loadUrl(jsCode);
            webView.loadUrl("javascript:hideBanner();");
        }
    }


    public static void hideBannersFromList(WebView webView, List<String> bannerClassNames) {
        String jsCode = "javascript:function hideBanner() {";

        if (bannerClassNames != null && bannerClassNames.size() > 0) {
            String[] bannerArray = bannerClassNames.toArray(new String[bannerClassNames.size()]);
            for (int i = 0; i < bannerArray.length; i++) {
                jsCode += "var banners" + i +" = document.getElementsByClassName('" + bannerArray[i] + "');" +
                        "if (banners" + i + "[0]) banners" + i + "[0].remove();";
            }
        }
        // This runs even for a null or empty list, so an empty hideBanner is defined and called.
        jsCode += "}";
        webView.loadUrl(jsCode);
        webView.loadUrl("javascript:hideBanner();");
    }
}
