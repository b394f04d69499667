/*
 * Holders for the trader's goods list. Each DataBean is one item.
 */
package com.zennoria.yzjapplication.bean;

import java.io.Serializable;

/** The trader's goods; a DataBean is one goods item, handed to the edit screen as "dataBean". */
public class Shop_GoodAll {

    public static class DataBeanX {

        /**
         * Serializable so that a whole item can travel in an Intent extra. Every field is a
         * String, price and totle included, so any sums need parsing first.
         */
        public static class DataBean implements Serializable {
            private String id;
            private String pic;
            private String title;
            private String price;
            private String totle;
            private String pic_warm;

            public String getId() {
                return id;
            }

            public String getPic() {
                return pic;
            }

            public String getTitle() {
                return title;
            }

            public String getPrice() {
                return price;
            }

            public String getTotle() {
                return totle;
            }

            public String getPic_warm() {
                return pic_warm;
            }
        }
    }
}
