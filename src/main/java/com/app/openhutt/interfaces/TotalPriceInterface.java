package com.app.openhutt.interfaces;

/**
 * Told the cart total, as text, when a cart list has worked it out.
 */
public interface TotalPriceInterface {
    /**
     * ShowCartActivity's implementation parses the text as a double.
     */
    void TotalPrice(String TotalProductPrice);
}
