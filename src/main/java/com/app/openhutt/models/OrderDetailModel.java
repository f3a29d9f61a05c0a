/*
 * Gson reads an order's items nested as data.sales_items, keeping each item's name, price,
 * quantity, tax, subtotal and image as text.
 */
package com.app.openhutt.models;

import java.util.List;

/**
 * The items of one order: status 1 means success.
 */
public class OrderDetailModel extends ServerReply {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Null when data has no sales_items key.
         */
        private List<SalesItemsBean> sales_items;

        public List<SalesItemsBean> getSales_items() {
            return sales_items;
        }

        /**
         * Values stay as the server's strings, so a screen that does arithmetic must parse them
         * and cope with text that is not numeric.
         */
        public static class SalesItemsBean {
            private String product_name;
            private String unit_price;
            private String quantity;
            private String tax;
            private String subtotal;
            private String image;

            public String getProduct_name() {
                return product_name;
            }

            public String getUnit_price() {
                return unit_price;
            }

            public String getQuantity() {
                return quantity;
            }

            public String getTax() {
                return tax;
            }

            public String getSubtotal() {
                return subtotal;
            }

            public String getImage() {
                return image;
            }
        }
    }
}
