/*
 * Nested holders for the oil filter data. A TypeBean groups a name with its ListBean entries,
 * which OilItemAdapter shows. A BrandBean pairs an id with a name, which BrandAdapter shows.
 */
package com.zennoria.yzjapplication.bean;

import java.util.List;

/** Oil filters: the type groups with their entries, and the brands. */
public class OilType_Bean {

    public static class DataBean {

        public static class TypeBean {
            private String name;
            private List<ListBean> list;

            public String getName() {
                return name;
            }

            public List<ListBean> getList() {
                return list;
            }

            public static class ListBean {
                private String name;

                public String getName() {
                    return name;
                }
            }
        }

        public static class BrandBean {
            /**
             * BrandAdapter shows and matches brands by name alone; id is carried alongside for
             * callers that need it.
             */
            private int id;
            private String name;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }
        }
    }
}
