/*
 * The categories shown in the drawer, each with an id, a name and an image, as read by Gson;
 * MainActivity treats status 1 as success.
 */
package com.app.openhutt.models;

import java.util.List;

public class CategoryList extends ServerReply {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String name;
        private String image;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getImage() {
            return image;
        }
    }
}
