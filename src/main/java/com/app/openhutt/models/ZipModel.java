package com.app.openhutt.models;

import java.util.List;

/**
 * Reply of the pin-code service: Status "Success" with the post offices of that pin code.
 */
public class ZipModel {
    /**
     * The capitalised names are the JSON keys. Status is text, compared with "Success".
     */
    private String Status;
    private List<PostOfficeBean> PostOffice;

    public String getStatus() {
        return Status;
    }

    public List<PostOfficeBean> getPostOffice() {
        return PostOffice;
    }

    public static class PostOfficeBean {
        private String District;
        private String State;

        public String getDistrict() {
            return District;
        }

        public String getState() {
            return State;
        }
    }
}
