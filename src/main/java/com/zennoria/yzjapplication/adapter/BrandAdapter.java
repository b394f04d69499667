/*
 * A grid of oil brands, each drawn and matched by its name; the brand whose name equals
 * selectedName is drawn marked.
 */
package com.zennoria.yzjapplication.adapter;

import android.content.Context;

import com.zennoria.yzjapplication.bean.OilType_Bean;

import java.util.List;

public class BrandAdapter extends NameAdapter<OilType_Bean.DataBean.BrandBean> {

    public BrandAdapter(Context context, List<OilType_Bean.DataBean.BrandBean> list, String selectedName) {
        super(context, list, selectedName);
    }

    @Override
    protected String nameOf(OilType_Bean.DataBean.BrandBean item) {
        return item.getName();
    }
}
