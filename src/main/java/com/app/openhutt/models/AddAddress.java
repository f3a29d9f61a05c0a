/*
 * A reply that carries only ServerReply's status and message.
 */
package com.app.openhutt.models;

public class AddAddress extends ServerReply {
}
