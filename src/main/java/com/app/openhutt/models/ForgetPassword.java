package com.app.openhutt.models;

/**
 * Reply of forgot_password. No screen reads it yet.
 */
public class ForgetPassword {
}
