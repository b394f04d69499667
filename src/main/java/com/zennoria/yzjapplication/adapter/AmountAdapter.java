/*
 * Shows plain amount strings through OilOrderAdapter, starting with nothing marked.
 */
package com.zennoria.yzjapplication.adapter;

import android.content.Context;

import java.util.List;

/** Lists amounts, none marked. */
public class AmountAdapter extends OilOrderAdapter {

    public AmountAdapter(Context context, List<String> list) {
        super(context, list, null);
    }
}
