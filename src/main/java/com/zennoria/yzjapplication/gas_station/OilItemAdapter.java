/*
 * A grid of the entries in one oil type group, each named by its ListBean name. The entry whose
 * name equals selectedName is drawn marked, and entries with the same name would both be marked.
 */
package com.zennoria.yzjapplication.gas_station;

import android.content.Context;

import com.zennoria.yzjapplication.adapter.NameAdapter;
import com.zennoria.yzjapplication.bean.OilType_Bean;

import java.util.List;

public class OilItemAdapter extends NameAdapter<OilType_Bean.DataBean.TypeBean.ListBean> {

    public OilItemAdapter(Context context, List<OilType_Bean.DataBean.TypeBean.ListBean> list, String selectedName) {
        super(context, list, selectedName);
    }

    @Override
    protected String nameOf(OilType_Bean.DataBean.TypeBean.ListBean item) {
        return item.getName();
    }
}
