/*
 * Holds the suites reply: data is the list, and each DataBean carries only the call_money label
 * that CallSuiteAdapter shows.
 */
package com.zennoria.yzjapplication.bean;

import java.util.List;

/** extra/excallsuite: the call-credit suites on offer. */
public class CallSuite_Bean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String call_money;

        public String getCall_money() {
            return call_money;
        }
    }
}
