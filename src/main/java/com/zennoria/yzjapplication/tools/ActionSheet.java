/*
 * Builds and shows an AlertDialog that lists the items. The tapped index goes to the listener, and
 * the dialog closes on a pick, as AlertDialog item lists do.
 */
package com.zennoria.yzjapplication.tools;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

/** A dialog listing items; a tap on one reports its index. */
public class ActionSheet {

    public interface ItemListener {
        void onItemClick(int which);
    }

    /**
     * listener is called only for item taps, with the index into items.
     */
    public static void show(Context context, String title, String[] items, String cancel, final ItemListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onItemClick(which);
                    }
                });
        // A null or empty title leaves the dialog with no title bar.
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        // With cancel null there is no cancel button. When there is one, it has no listener, so
        // tapping it only closes the dialog.
        if (cancel != null) {
            builder.setNegativeButton(cancel, null);
        }
        builder.show();
    }
}
