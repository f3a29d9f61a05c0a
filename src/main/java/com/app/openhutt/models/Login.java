package com.app.openhutt.models;

/**
 * Reply of the login and register calls: status 1 means success, and data names the customer.
 */
public class Login extends ServerReply {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * Both ids come as text, named by the JSON keys.
     */
    public static class DataBean {
        private String id;
        private String company_id;

        public String getId() {
            return id;
        }

        public String getCompany_id() {
            return company_id;
        }
    }
}
