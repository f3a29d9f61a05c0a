package com.app.openhutt.models;

import java.util.List;

/**
 * One page of the product list, with the number of pages the whole list has.
 */
public class ProductList extends ServerReply {
    /**
     * 0 when the reply has no page_count key.
     */
    private int page_count;
    private List<DataBean> data;

    public int getPage_count() {
        return page_count;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        /**
         * "load" marks the loading row that ProductListAdapter shows while the next page loads.
         */
        public String type;
        private String id;
        private String name;
        private String price;
        private String image;
        private String vendor_name;

        /**
         * For rows made in the app, such as the loading row. Rows Gson decodes do not pass through
         * here, so their type stays null unless the JSON has it.
         */
        public DataBean(String type) {
            this.type = type;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getPrice() {
            return price;
        }

        public String getImage() {
            return image;
        }

        public String getVendor_name() {
            return vendor_name;
        }
    }
}
