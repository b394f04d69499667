/*
 * Joins the list with commas. An entry that contains a comma cannot be told apart from two entries
 * afterwards.
 */
package com.zennoria.yzjapplication.tools;

import android.text.TextUtils;

import java.util.List;

public class ListJoiner {

    /** The entries joined with commas, as the server takes a list of pictures. */
    public static String join(List<String> list) {
        return TextUtils.join(",", list);
    }
}
