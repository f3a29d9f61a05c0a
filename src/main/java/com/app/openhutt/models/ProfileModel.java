/*
 * A company's profile as Gson reads it from the data object: name, company, contact details,
 * gender, address, postal code and avatar, all kept as text.
 */
package com.app.openhutt.models;

/**
 * A company's profile: status 200 means success.
 */
public class ProfileModel extends ServerReply {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * Each field is named after its JSON key; a key missing from the reply leaves its field null.
     */
    public static class DataBean {
        private String first_name;
        private String last_name;
        private String company;
        private String email;
        private String phone;
        private String gender;
        private String address;
        private String postal_code;
        private String avatar;

        public String getFirst_name() {
            return first_name;
        }

        public String getLast_name() {
            return last_name;
        }

        public String getCompany() {
            return company;
        }

        public String getEmail() {
            return email;
        }

        public String getPhone() {
            return phone;
        }

        public String getGender() {
            return gender;
        }

        public String getAddress() {
            return address;
        }

        public String getPostal_code() {
            return postal_code;
        }

        public String getAvatar() {
            return avatar;
        }
    }
}
