/*
 * A list of entries, each holding just the text that Gson reads from a download_link key.
 */
package com.app.openhutt.models;

import java.util.List;

/**
 * The images of the home screen's slider.
 */
public class DomainImages extends ServerReply {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String download_link;

        public String getDownload_link() {
            return download_link;
        }
    }
}
