package com.app.openhutt.models;

public class AddAddress {
    private String message;

    public String getMessage() {
        return message;
    }
}
