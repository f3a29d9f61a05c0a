/*
 * One product as read by Gson: name, price, detail, main image link and a gallery of further image
 * links, with status and message from ServerReply.
 */
package com.app.openhutt.models;

import java.util.List;

public class ProductDetail extends ServerReply {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String name;
        private String price;
        /**
         * Typed Object, so Gson fills it with whatever JSON shape arrives: a String, a Double, a
         * map or a list.
         */
        private Object detail;
        private String image_link;
        private List<GalleryBean> gallery;

        public String getName() {
            return name;
        }

        public String getPrice() {
            return price;
        }

        public Object getDetail() {
            return detail;
        }

        public String getImage_link() {
            return image_link;
        }

        public List<GalleryBean> getGallery() {
            return gallery;
        }

        public static class GalleryBean {
            private String image_link;

            public String getImage_link() {
                return image_link;
            }
        }
    }
}
