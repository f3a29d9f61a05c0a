package com.app.openhutt.models;

/**
 * Reply of sale_record: success 200 means the order was stored.
 */
public class SaleRecordModel {
    /**
     * This reply names its code success rather than status, so it does not extend ServerReply.
     */
    private int success;
    private String message;

    public int getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }
}
