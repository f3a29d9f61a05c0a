/*
 * Gson reads a customer's orders nested as data.sales, one SalesBean per order with its id,
 * reference, date, amounts, status and payment method, all kept as text.
 */
package com.app.openhutt.models;

import java.util.List;

/**
 * A customer's orders: status 1 means success.
 */
public class OrderHistory extends ServerReply {
    /**
     * data is an object, not a list; the orders sit one level further down in sales.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<SalesBean> sales;

        public List<SalesBean> getSales() {
            return sales;
        }

        /**
         * Amounts such as grand_total, paid and return_sale_total stay strings; each field name is
         * the JSON key that Gson matches.
         */
        public static class SalesBean {
            private String id;
            private String reference_no;
            private String date;
            private String grand_total;
            private String paid;
            private String return_sale_total;
            private String sale_status;
            private String payment_method;

            public String getId() {
                return id;
            }

            public String getReference_no() {
                return reference_no;
            }

            public String getDate() {
                return date;
            }

            public String getGrand_total() {
                return grand_total;
            }

            public String getPaid() {
                return paid;
            }

            public String getReturn_sale_total() {
                return return_sale_total;
            }

            public String getSale_status() {
                return sale_status;
            }

            public String getPayment_method() {
                return payment_method;
            }
        }
    }
}
