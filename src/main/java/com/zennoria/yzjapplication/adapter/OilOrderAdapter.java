/*
 * A grid of plain strings, each string being its own name; the one equal to selectedName is drawn
 * marked.
 */
package com.zennoria.yzjapplication.adapter;

import android.content.Context;

import java.util.List;

public class OilOrderAdapter extends NameAdapter<String> {

    public OilOrderAdapter(Context context, List<String> list, String selectedName) {
        super(context, list, selectedName);
    }

    @Override
    protected String nameOf(String item) {
        return item;
    }
}
