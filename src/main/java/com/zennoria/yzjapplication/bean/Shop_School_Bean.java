/*
 * Holds the college list. Each DataBean's title and pic are what SchoolAdapter shows in a row.
 */
package com.zennoria.yzjapplication.bean;

import java.util.List;

/** college/list: the colleges. */
public class Shop_School_Bean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String title;
        private String pic;

        public String getTitle() {
            return title;
        }

        public String getPic() {
            return pic;
        }
    }
}
