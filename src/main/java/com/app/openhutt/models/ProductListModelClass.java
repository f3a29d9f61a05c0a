/*
 * Holds one cart row as seven strings, given to the constructor in table order and read back
 * through getters; the row ID is kept but has no getter.
 */
package com.app.openhutt.models;

/**
 * One cart row of the local ProductDetailTB table, its columns in table order.
 */
public class ProductListModelClass {
    private String ID;
    private String ProductID;
    private String ProductName;
    private String ProductPrice;
    private String ProductQty;
    private String ProductImage;
    /**
     * Stored as given; nothing here works it out from price and quantity.
     */
    private String ProductTotalPrice;

    /**
     * The arguments must follow the column order, because all seven are strings and a swap would
     * compile without any warning.
     */
    public ProductListModelClass(String ID, String productID, String productName, String productPrice,
                                 String productQty, String productImage, String productTotalPrice) {
        this.ID = ID;
        ProductID = productID;
        ProductName = productName;
        ProductPrice = productPrice;
        ProductQty = productQty;
        ProductImage = productImage;
        ProductTotalPrice = productTotalPrice;
    }

    public String getProductID() {
        return ProductID;
    }

    public String getProductName() {
        return ProductName;
    }

    public String getProductPrice() {
        return ProductPrice;
    }

    public String getProductQty() {
        return ProductQty;
    }

    public String getProductImage() {
        return ProductImage;
    }

    public String getProductTotalPrice() {
        return ProductTotalPrice;
    }
}
