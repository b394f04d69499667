package com.bigkoo.pickerview.f;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.bigkoo.pickerview.d.d;

import java.util.List;

/**
 * Stand-in for the options-picker library's picker (see com.bigkoo.pickerview.b.a): a dialog
 * listing the options; picking option i calls the listener's a(i, 0, 0, list view).
 */
public class b {
    private final Context context;
    private final String title;
    private final d listener;
    private List<?> options;

    public b(Context context, String title, d listener) {
        this.context = context;
        this.title = title;
        this.listener = listener;
    }

    public void a(List<?> options) {
        this.options = options;
    }

    public void d() {
        String[] labels = new String[options.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = String.valueOf(options.get(i));
        }
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setItems(labels, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Picking an item answers at once and closes the dialog, whereas the
                        // library's picker waits for its confirm button.
                        listener.a(which, 0, 0, ((AlertDialog) dialog).getListView());
                    }
                })
                .show();
    }
}
