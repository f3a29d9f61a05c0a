/*
 * Gson fills this from the store's reply with a list of saved addresses, each one a DataBean of
 * text fields; status and message come from ServerReply.
 */
package com.app.openhutt.models;

import java.util.List;

/**
 * The saved addresses of a company: status 200 means success.
 */
public class AddressModel extends ServerReply {
    /**
     * Null when the reply has no data key, because Gson leaves absent fields unset.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * Each field name is the JSON key that Gson matches, so renaming a field breaks the mapping
     * unless a SerializedName is added.
     */
    public static class DataBean {
        private String id;
        private String name;
        private String line1;
        private String line2;
        private String landmark;
        private String city;
        private String state;
        private String country;
        private String phone;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getLine1() {
            return line1;
        }

        public String getLine2() {
            return line2;
        }

        public String getLandmark() {
            return landmark;
        }

        public String getCity() {
            return city;
        }

        public String getState() {
            return state;
        }

        public String getCountry() {
            return country;
        }

        public String getPhone() {
            return phone;
        }
    }
}
