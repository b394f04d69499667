/*
 * A grid of call-credit suites, each labelled by its call_money.
 */
package com.zennoria.yzjapplication.adapter;

import android.content.Context;

import com.zennoria.yzjapplication.bean.CallSuite_Bean;

import java.util.List;

/** The call-credit suites; setSelected marks the picked one. */
public class CallSuiteAdapter extends NameAdapter<CallSuite_Bean.DataBean> {

    public CallSuiteAdapter(Context context, List<CallSuite_Bean.DataBean> list) {
        super(context, list, null);
    }

    /**
     * Selection goes by label, so two suites with the same call_money are both marked. position
     * must be inside the list, or get throws.
     */
    public void setSelected(int position) {
        setSelectedName(nameOf(list.get(position)));
    }

    @Override
    protected String nameOf(CallSuite_Bean.DataBean item) {
        return item.getCall_money();
    }
}
