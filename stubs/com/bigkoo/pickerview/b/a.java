package com.bigkoo.pickerview.b;

import android.content.Context;

import com.bigkoo.pickerview.d.d;
import com.bigkoo.pickerview.f.b;

/**
 * Stand-in for the options-picker library, which no registry serves: the builder, with only the
 * calls this app makes. a(String) sets the title; the colours, text sizes and the cyclic flag
 * are taken and left to the dialog's theme; a() builds the picker.
 */
public class a {
    private final Context context;
    private final d listener;
    private String title;

    public a(Context context, d listener) {
        this.context = context;
        this.listener = listener;
    }

    public a a(String title) {
        this.title = title;
        return this;
    }

    public a a(int color) {
        return this;
    }

    public a e(int color) {
        return this;
    }

    public a f(int color) {
        return this;
    }

    public a d(int size) {
        return this;
    }

    public a b(int size) {
        return this;
    }

    public a c(int size) {
        return this;
    }

    public a a(boolean cyclic) {
        return this;
    }

    public b a() {
        return new b(context, title, listener);
    }
}
