/*
 * A thin wrapper that loads pictures into image views with Picasso.
 */
package com.zennoria.yzjapplication.net;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

public class PicLoader {

    /** Shows the picture at url in imageView; an empty url leaves it as it is. */
    public static void load(Context context, String url, ImageView imageView) {
        // Both null and "" skip the load, so the view keeps whatever it showed before.
        if (!TextUtils.isEmpty(url)) {
            Picasso.with(context).load(url).into(imageView);
        }
    }
}
