package com.app.openhutt.models;

public class UpdateUserProfileModel {
    private String message;

    public String getMessage() {
        return message;
    }
}
