package com.app.openhutt.models;

/**
 * The status and message that the store's replies carry. Which status means success differs by
 * call: 1 for the catalogue, login and orders, 200 for profiles and addresses.
 */
public class ServerReply {
    /**
     * 0 when the reply has no status key, which no call treats as success.
     */
    private int status;
    private String message;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
