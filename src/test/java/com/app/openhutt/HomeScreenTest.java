/*
 * Checks the home screen's first load against the store replacement. The product grid holds the
 * first page of four products, showing title, price and vendor, and the category strip shows its
 * three categories in the server's order.
 */
package com.app.openhutt;

import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

public class HomeScreenTest extends AppTest {

    /**
     * findViewHolderForAdapterPosition gives null for a position that is not laid out, so this
     * helper reads only rows already on screen.
     */
    private static String text(RecyclerView list, int position, int id) {
        return text(list.findViewHolderForAdapterPosition(position).itemView, id);
    }

    @Test
    public void launcherShowsTheFirstPageOfProductsAndTheCategories() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView products = main.findViewById(R.id.product_list);
        RecyclerView categories = main.findViewById(R.id.category_list);
        waitFor(() -> products.getChildCount() > 0 && categories.getChildCount() == 3);

        assertEquals(4, products.getAdapter().getItemCount());
        assertEquals("Alphonso Mango", text(products, 0, R.id.title));
        // The shown price starts with a space before the rupee sign.
        assertEquals(" ₹450", text(products, 0, R.id.price));
        assertEquals("Konkan Farms", text(products, 0, R.id.vendor_name));
        assertEquals("Fruits", text(categories, 0, R.id.category_name));
        assertEquals("Vegetables", text(categories, 1, R.id.category_name));
        assertEquals("Dairy", text(categories, 2, R.id.category_name));
    }
}
