package com.app.openhutt.models;

/**
 * One image of a pager: the address it is loaded from.
 */
public class Image {
    /**
     * The name is the JSON key, hence the underscore.
     */
    public String download_link;

    public String getDownload_link() {
        return download_link;
    }
}
