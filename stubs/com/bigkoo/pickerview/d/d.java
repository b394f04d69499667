package com.bigkoo.pickerview.d;

import android.view.View;

/** Stand-in for the picker library's listener (see com.bigkoo.pickerview.b.a): the picked positions. */
public interface d {
    void a(int options1, int options2, int options3, View v);
}
