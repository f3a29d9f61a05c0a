package com.app.openhutt.interfaces;

/**
 * Told when a category of the drawer is tapped, before its products are shown.
 */
public interface OnCategoryInterface {
    /**
     * MainActivity closes the drawer here.
     */
    void onCategoryClick();
}
