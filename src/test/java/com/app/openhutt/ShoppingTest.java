/*
 * Drives the catalogue, product detail, cart and checkout flows against the store replacement. It
 * covers paging in the home and category grids, server errors, the SQLite cart table in
 * ECommerceDB, the quantity limits on the detail screen, cart totals, and placing an order. The
 * home screen is built through an ActivityController, so leaveAndReturn can take the same instance
 * through a full background and foreground cycle while the test keeps the same grid and adapter.
 * cartRows reads the cart table directly, so every check sees exactly what the screens wrote.
 * details and addToCart open ProductDetailsScreen with the same product_id extra a product card
 * sends.
 */
package com.app.openhutt;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.app.openhutt.adapter.ProductListAdapter;
import com.app.openhutt.apicalls.ApiInterface;
import com.app.openhutt.apicalls.RetrofitClient;
import com.app.openhutt.apicalls.Urls;
import com.app.openhutt.fragments.AddNewAddressScreen;
import com.app.openhutt.fragments.ProductDetailsScreen;
import com.app.openhutt.models.OrderDetailModel;
import com.app.openhutt.models.OrderHistory;
import com.app.openhutt.ui.ConstantClass;
import com.app.openhutt.utils.ConstantsKey;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ShoppingTest extends AppTest {

    /**
     * Waits until the grid has rows and the static cart badge has been set, so the first page and
     * the toolbar are both ready.
     */
    private static ActivityController<MainActivity> homeController() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        RecyclerView grid = controller.get().findViewById(R.id.product_list);
        waitFor(() -> grid.getChildCount() > 0 && MainActivity.textCartItemCount != null);
        return controller;
    }

    private static MainActivity home() {
        return homeController().get();
    }

    /** The user goes to another screen and comes back to this one. */
    private static void leaveAndReturn(ActivityController<MainActivity> controller) {
        // Runs pause, stop, restart, start and resume on the same instance, so the views and
        // adapter the test holds stay the live ones.
        controller.pause().stop().restart().start().resume();
    }

    private static View row(RecyclerView list, int position) {
        // Scrolling first makes the RecyclerView lay out the position, since
        // findViewHolderForAdapterPosition returns null for rows that are not attached.
        list.scrollToPosition(position);
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Scrolls to the end of a product grid and waits until a loading row it brings has gone. */
    private static void scrollToEnd(RecyclerView grid) {
        ProductListAdapter adapter = (ProductListAdapter) grid.getAdapter();
        // Showing the last item brings the grid to its end, which is where the adapter asks for
        // the next page.
        grid.scrollToPosition(adapter.getItemCount() - 1);
        // Lets 100 ms of looper time pass so the scroll and layout finish before the type check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Waits until the last item is of type TYPE_JOB and not a loading row. When no page was
        // asked for, this holds at once.
        waitFor(() -> adapter.getItemViewType(adapter.getItemCount() - 1) == adapter.TYPE_JOB);
    }

    private static List<String> titles(RecyclerView grid) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            // row scrolls to each position in turn, so the titles cover every adapter item, not
            // just the visible ones.
            titles.add(text(row(grid, i), R.id.title));
        }
        return titles;
    }

    /** ProductDetailsScreen as a product card opens it, once the product has arrived. */
    private static ProductDetailsScreen details(String productId) {
        ProductDetailsScreen screen = launch(ProductDetailsScreen.class,
                new Intent(RuntimeEnvironment.getApplication(), ProductDetailsScreen.class).putExtra("product_id", productId));
        // The price view stays empty until the product reply arrives, so non-empty means the
        // screen is filled.
        waitFor(() -> !text(screen.getWindow().getDecorView(), R.id.price).isEmpty());
        return screen;
    }

    private static void addToCart(String productId, int quantity) {
        ProductDetailsScreen screen = details(productId);
        // The screen starts at quantity 1, so quantity 3 takes two clicks on plus.
        for (int i = 1; i < quantity; i++) {
            screen.findViewById(R.id.fab_qty_add).performClick();
        }
        screen.findViewById(R.id.bt_add_to_cart).performClick();
    }

    /** The cart rows as "ProductID:ProductQty:ProductTotalPrice". */
    private static List<String> cartRows() {
        // Opens the app's own database by name and reads the table that the add-to-cart button
        // writes.
        SQLiteDatabase db = RuntimeEnvironment.getApplication().openOrCreateDatabase("ECommerceDB", Context.MODE_PRIVATE, null);
        List<String> rows = new ArrayList<>();
        try (Cursor c = db.rawQuery("Select ProductID, ProductQty, ProductTotalPrice from ProductDetailTB", null)) {
            while (c.moveToNext()) {
                rows.add(c.getString(0) + ":" + c.getString(1) + ":" + c.getString(2));
            }
        }
        db.close();
        return rows;
    }

    @Test
    public void homePagesThroughTheCatalogueAndStopsAtPageCount() {
        ActivityController<MainActivity> controller = homeController();
        MainActivity main = controller.get();
        LinearLayout dots = main.findViewById(R.id.layout_dots);
        // Waits for three children in layout_dots before any scrolling.
        waitFor(() -> dots.getChildCount() == 3);
        RecyclerView grid = main.findViewById(R.id.product_list);
        ProductListAdapter adapter = (ProductListAdapter) grid.getAdapter();
        final List<Integer> inserted = new ArrayList<>();
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                // Records the view type at the start of each insertion, so the test can count and
                // identify the rows that paging adds.
                inserted.add(adapter.getItemViewType(positionStart));
            }
        });

        // The first scroll fetches page 2, taking the grid from 4 to 8 items.
        scrollToEnd(grid);
        assertEquals(8, adapter.getItemCount());
        leaveAndReturn(controller);
        // After leaving and returning, the next scroll fetches page 3, which adds 2 products for
        // 10. A further scroll leaves 10 because page_count has been reached.
        scrollToEnd(grid);
        assertEquals(10, adapter.getItemCount());
        scrollToEnd(grid);
        assertEquals(10, adapter.getItemCount());
        // one loading row for each of pages 2 and 3, none past page_count
        assertEquals(2, inserted.size());
        // The first insertion was the loading row, of type TYPE_LOAD.
        assertEquals(adapter.TYPE_LOAD, (int) inserted.get(0));
        // Position 4 is the first product of page 2 and position 9 the last of page 3.
        assertEquals("Papaya", text(row(grid, 4), R.id.title));
        assertEquals("Ghee", text(row(grid, 9), R.id.title));
    }

    @Test
    public void homeAndDetailsShowServerErrorsAndTheFailedPageLoadsLater() throws Exception {
        ActivityController<MainActivity> controller = homeController();
        RecyclerView grid = controller.get().findViewById(R.id.product_list);
        serverFails();
        // A second home launch against the failing server shows error toasts; the test waits until
        // the count reaches three.
        launch(MainActivity.class, new Intent());
        waitFor(() -> ShadowToast.shownToastCount() == 3);
        // The detail screen fails too, raising the toast count to four.
        launch(ProductDetailsScreen.class,
                new Intent(RuntimeEnvironment.getApplication(), ProductDetailsScreen.class).putExtra("product_id", "11"));
        waitFor(() -> ShadowToast.shownToastCount() == 4);
        // Scrolling the first grid to its last row asks for page 2 from the failing server. This
        // gives the fifth toast and leaves the grid at 4 items.
        grid.scrollToPosition(3);
        waitFor(() -> ShadowToast.shownToastCount() == 5);
        assertEquals("Internal Server Error", ShadowToast.getTextOfLatestToast());
        assertEquals(4, grid.getAdapter().getItemCount());

        // Points back at the working store. Leaving and returning then loads the page that failed,
        // for 8 items with the page 2 products from position 4.
        Urls.BASE_URL = store.baseUrl();
        leaveAndReturn(controller);
        waitFor(() -> grid.getAdapter().getItemCount() == 8);
        assertEquals("Papaya", titles(grid).get(4));
    }

    @Test
    public void categoryShowsOnlyItsOwnProductsOnEveryPage() {
        MainActivity main = home();
        RecyclerView strip = main.findViewById(R.id.category_list);
        waitFor(() -> strip.getChildCount() == 3);
        row(strip, 0).performClick();
        waitFor(() -> main.findViewById(R.id.recyclerView) != null);
        RecyclerView grid = main.findViewById(R.id.recyclerView);
        // A category grid may arrive in parts, so the wait needs only the first page of at least 4
        // items.
        waitFor(() -> grid.getAdapter().getItemCount() >= 4);

        // Three scrolls ask for more than this category has. The count stops at 5, and the titles
        // show only this category's products.
        scrollToEnd(grid);
        scrollToEnd(grid);
        scrollToEnd(grid);
        assertEquals(5, grid.getAdapter().getItemCount());
        List<String> titles = titles(grid);
        assertEquals("Alphonso Mango", titles.get(0));
        assertEquals("Papaya", titles.get(4));
    }

    @Test
    public void categoryReopenedWhileAPageIsOnItsWayShowsEachProductOnce() {
        ActivityController<MainActivity> controller = homeController();
        MainActivity main = controller.get();
        RecyclerView strip = main.findViewById(R.id.category_list);
        waitFor(() -> strip.getChildCount() == 3);
        row(strip, 0).performClick();
        // Runs the category fragment's transaction now, so recyclerView exists before the observer
        // is attached.
        main.getSupportFragmentManager().executePendingTransactions();
        RecyclerView grid = main.findViewById(R.id.recyclerView);
        // the user leaves and comes back just as page 2 is asked for
        grid.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                // The observer removes itself first so it acts only once. It then leaves and
                // returns inside the first insertion, while the next page is being fetched.
                grid.getAdapter().unregisterAdapterDataObserver(this);
                leaveAndReturn(controller);
            }
        });
        waitFor(() -> grid.getAdapter().getItemCount() == 5);
        scrollToEnd(grid);
        // Each of the five titles appears once, in the server's order; a page delivered twice
        // would repeat titles.
        assertEquals(List.of("Alphonso Mango", "Banana", "Apple", "Pomegranate", "Papaya"), titles(grid));
    }

    @Test
    public void categoryShowsServerErrorsAndALeftCategoryStaysQuiet() throws Exception {
        MainActivity main = home();
        RecyclerView strip = main.findViewById(R.id.category_list);
        RecyclerView drawerList = main.findViewById(R.id.drawer_categories);
        waitFor(() -> strip.getChildCount() == 3 && drawerList.getAdapter() != null);
        serverFails();
        row(strip, 0).performClick();
        // The category fragment is opened and at once popped, so it is left while its request is
        // still going to the failing server.
        main.getSupportFragmentManager().executePendingTransactions();
        main.getSupportFragmentManager().popBackStackImmediate();
        // home comes back and fails on its categories and products; the left category shows nothing
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        ((DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START);
        // A drawer category opened after the failure brings the third toast and leaves its grid
        // with 0 items.
        row(drawerList, 0).performClick();
        waitFor(() -> ShadowToast.shownToastCount() == 3);
        assertEquals("Internal Server Error", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((RecyclerView) main.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void drawerCategoryClosesTheDrawerAndShowsItsProducts() {
        MainActivity main = home();
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        RecyclerView drawerList = main.findViewById(R.id.drawer_categories);
        drawer.openDrawer(GravityCompat.START);
        waitFor(() -> drawerList.getAdapter() != null && drawerList.getAdapter().getItemCount() == 3);
        row(drawerList, 1).performClick();
        // A drawer click both closes the drawer and shows the category fragment, so the wait needs
        // both.
        waitFor(() -> !drawer.isDrawerOpen(GravityCompat.START) && main.findViewById(R.id.recyclerView) != null);
        RecyclerView grid = main.findViewById(R.id.recyclerView);
        // The second category has three products.
        waitFor(() -> grid.getAdapter().getItemCount() == 3);
        assertEquals("Tomato", titles(grid).get(0));
    }

    @Test
    public void productCardOpensDetailsAndAddToCartWritesOneRowPerProduct() {
        MainActivity main = home();
        View card = row((RecyclerView) main.findViewById(R.id.product_list), 0);
        ((ViewGroup) card.findViewById(R.id.product_layout)).getChildAt(0).performClick();
        ProductDetailsScreen screen = follow(main, ProductDetailsScreen.class);
        waitFor(() -> !text(screen.getWindow().getDecorView(), R.id.price).isEmpty());

        assertEquals("Alphonso Mango", text(screen.getWindow().getDecorView(), R.id.product_name));
        assertEquals(" ₹450", text(screen.getWindow().getDecorView(), R.id.price));
        assertEquals("Ripe Alphonso mangoes, one dozen.", text(screen.getWindow().getDecorView(), R.id.description));
        assertEquals(3, ((ViewPager) screen.findViewById(R.id.pager)).getAdapter().getCount());
        assertEquals(3, ((LinearLayout) screen.findViewById(R.id.layout_dots)).getChildCount());

        TextView qty = screen.findViewById(R.id.tv_qty);
        // Minus at quantity 1 stays at 1, twelve pluses stop at 10, and eight minuses then leave
        // 2.
        screen.findViewById(R.id.fab_qty_sub).performClick();
        assertEquals("1", qty.getText().toString());
        for (int i = 0; i < 12; i++) {
            screen.findViewById(R.id.fab_qty_add).performClick();
        }
        assertEquals("10", qty.getText().toString());
        for (int i = 0; i < 8; i++) {
            screen.findViewById(R.id.fab_qty_sub).performClick();
        }
        screen.findViewById(R.id.bt_add_to_cart).performClick();
        // One row: product 11, quantity 2, total 2 × 450 = 900.
        assertEquals(List.of("11:2:900"), cartRows());
        TextView badge = screen.findViewById(R.id.count);
        assertEquals(View.VISIBLE, badge.getVisibility());
        // The badge counts distinct cart rows, not units.
        assertEquals("1", badge.getText().toString());

        screen.findViewById(R.id.fab_qty_add).performClick();
        // Adding the same product again replaces its row instead of adding to it: quantity 3 and
        // total 3 × 450 = 1350, with the badge still 1.
        screen.findViewById(R.id.bt_add_to_cart).performClick();
        assertEquals(List.of("11:3:1350"), cartRows());
        assertEquals("1", badge.getText().toString());

        screen.findViewById(R.id.go_to_cart).performClick();
        assertEquals(ShowCartActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // Both the go_to_cart view and cart_layout start ShowCartActivity.
        screen.findViewById(R.id.cart_layout).performClick();
        assertEquals(ShowCartActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void groupedPriceIsStoredInTheCartWithoutItsCommas() {
        home();
        ProductDetailsScreen screen = details("32");
        // The shown price has a grouping comma, but the stored total 1250 has none.
        assertEquals(" ₹1,250", text(screen.getWindow().getDecorView(), R.id.price));
        screen.findViewById(R.id.bt_add_to_cart).performClick();
        assertEquals(List.of("32:1:1250"), cartRows());

        ProductDetailsScreen spinach = details("23");
        assertEquals(" ₹25.5", text(spinach.getWindow().getDecorView(), R.id.price));
        spinach.findViewById(R.id.fab_qty_add).performClick();
        spinach.findViewById(R.id.bt_add_to_cart).performClick();
        // A decimal price is kept: 25.5 × 2 is stored as 51.0, and the new row comes after the
        // first.
        assertEquals(List.of("32:1:1250", "23:2:51.0"), cartRows());
    }

    @Test
    public void unknownProductShowsTheServersMessage() {
        home();
        launch(ProductDetailsScreen.class,
                new Intent(RuntimeEnvironment.getApplication(), ProductDetailsScreen.class).putExtra("product_id", "999"));
        waitForToast("Product not found");
    }

    @Test
    public void galleryImageOpensExpandImageOnThatImage() {
        home();
        ProductDetailsScreen screen = details("11");
        ViewPager pager = screen.findViewById(R.id.pager);
        pager.setCurrentItem(1, false);
        // The condition holds at once, so this only runs one looper frame, letting the pager lay
        // out page 1.
        waitFor(() -> true);
        for (int i = 0; i < pager.getChildCount(); i++) {
            // The child whose left edge equals the pager's scroll offset is the page now showing,
            // and its image gets the click.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                pager.getChildAt(i).findViewById(R.id.image).performClick();
            }
        }
        ExpandImage expand = follow(screen, ExpandImage.class);
        ViewPager expanded = expand.findViewById(R.id.pager);
        assertEquals(3, expanded.getAdapter().getCount());
        // ExpandImage opens on the clicked position 1 and stays there after notifyDataSetChanged.
        assertEquals(1, expanded.getCurrentItem());
        expanded.getAdapter().notifyDataSetChanged();
        assertEquals(1, expanded.getCurrentItem());
        assertEquals(3, ((LinearLayout) expand.findViewById(R.id.layout_dots)).getChildCount());
    }

    @Test
    public void cartPlusAndMinusFollowTheRowAndCartTotals() {
        home();
        addToCart("11", 1);
        addToCart("12", 2);
        ShowCartActivity cart = launch(ShowCartActivity.class, new Intent());
        RecyclerView rows = cart.findViewById(R.id.cart_list);
        TextView total = cart.findViewById(R.id.total_price);
        waitFor(() -> rows.getChildCount() == 2);
        // Product 11 at 450 plus two of product 12 at 60 each: 450 + 120 = 570.
        assertEquals("Total: ₹570", total.getText().toString());

        row(rows, 1).findViewById(R.id.IV_Plus).performClick();
        waitFor(() -> "3".equals(text(row(rows, 1), R.id.TXTProductCartQty)));
        // Plus on product 12 makes quantity 3 and row price 3 × 60 = 180.0, so the total becomes
        // 450 + 180 = 630.
        assertEquals("180.0", text(row(rows, 1), R.id.TXTProductCartPrice));
        assertEquals("Total: ₹630", total.getText().toString());

        // Minus on a row at quantity 1 removes the row, leaving only product 12 and a total of
        // 180.
        row(rows, 0).findViewById(R.id.IV_Minus).performClick();
        waitFor(() -> rows.getAdapter().getItemCount() == 1);
        waitFor(() -> rows.getChildCount() == 1);
        assertEquals("Banana", text(row(rows, 0), R.id.TXTProductCartName));
        assertEquals("Total: ₹180", total.getText().toString());
        assertEquals(List.of("12:3:180.0"), cartRows());
    }

    @Test
    public void cartTotalCountsTheRowsOffScreenToo() {
        home();
        for (String product : new String[]{"11", "12", "13", "14", "15", "21", "22", "31"}) {
            addToCart(product, 1);
        }
        ShowCartActivity cart = launch(ShowCartActivity.class, new Intent());
        RecyclerView rows = cart.findViewById(R.id.cart_list);
        waitFor(() -> rows.getChildCount() > 0);
        // Eight rows do not all fit on the screen, so fewer child views exist than cart rows.
        assertTrue(rows.getChildCount() < 8);
        // The total 1,145 covers all eight rows, including those not laid out. Scrolling to the
        // last row and back leaves it unchanged.
        assertEquals("Total: ₹1,145", text(cart.getWindow().getDecorView(), R.id.total_price));
        row(rows, 7);
        row(rows, 0);
        assertEquals("Total: ₹1,145", text(cart.getWindow().getDecorView(), R.id.total_price));
    }

    @Test
    public void checkoutPlacesTheOrderEmptiesTheCartAndHidesTheBadge() throws Exception {
        logIn();
        MainActivity main = home();
        addToCart("11", 2);
        // A new home launch reads the cart and sets the badge to 1.
        main = home();
        assertEquals("1", MainActivity.textCartItemCount.getText().toString());
        main.findViewById(R.id.action_cart).performClick();
        ShowCartActivity cart = follow(main, ShowCartActivity.class);
        cart.findViewById(R.id.bt_checkout).performClick();
        CheckOutActivity checkout = follow(cart, CheckOutActivity.class);
        RecyclerView addresses = checkout.findViewById(R.id.address_list);
        // The logged-in seed customer has one saved address, and the checkout list shows the
        // single cart row.
        waitFor(() -> addresses.getChildCount() == 1);
        assertEquals(1, ((RecyclerView) checkout.findViewById(R.id.RVCheckOutList)).getChildCount());

        row(addresses, 0).findViewById(R.id.radio_btn).performClick();
        ((RadioButton) checkout.findViewById(R.id.payment_method)).setChecked(true);
        checkout.findViewById(R.id.place_order).performClick();
        waitFor(checkout::isFinishing);

        assertEquals(MainActivity.class.getName(), shadowOf(checkout).getNextStartedActivity().getComponent().getClassName());
        // Placing the order empties the cart table and hides the badge. The server's newest sale
        // for user 1 has total 900.0 = 2 × 450, paid COD.
        assertTrue(cartRows().isEmpty());
        assertEquals(View.GONE, MainActivity.textCartItemCount.getVisibility());
        ApiInterface api = RetrofitClient.getClient().create(ApiInterface.class);
        OrderHistory.DataBean.SalesBean sale = api.getOrderHistory("1", Urls.API_KEY).execute().body().getData().getSales().get(0);
        assertEquals("900.0", sale.getGrand_total());
        assertEquals("COD", sale.getPayment_method());
        OrderDetailModel.DataBean.SalesItemsBean item = api.getOrderDetail(sale.getId(), Urls.API_KEY).execute().body().getData().getSales_items().get(0);
        assertEquals("Alphonso Mango", item.getProduct_name());
        assertEquals("2", item.getQuantity());
    }

    @Test
    public void checkoutNeedsAnAddressThenCashOnDelivery() throws Exception {
        logIn();
        home();
        addToCart("11", 1);
        // Adds a second address through the API, so checkout lists two rows.
        RetrofitClient.getClient().create(ApiInterface.class).addAddress("101", "400001", "4 Marine Drive", "", "",
                "Mumbai", "Maharashtra", "", "Asha Office", "9876500000", "", "Office", "india", "101", Urls.API_KEY).execute();
        CheckOutActivity checkout = launch(CheckOutActivity.class, new Intent());
        RecyclerView addresses = checkout.findViewById(R.id.address_list);
        waitFor(() -> addresses.getChildCount() == 2);

        ((RadioButton) checkout.findViewById(R.id.payment_method)).setChecked(true);
        checkout.findViewById(R.id.place_order).performClick();
        // With a payment method chosen but no address, placing the order shows addresserror.
        assertEquals(checkout.getString(R.string.addresserror), ShadowToast.getTextOfLatestToast());

        ((RadioButton) checkout.findViewById(R.id.payment_method)).setChecked(false);
        RadioButton home = row(addresses, 0).findViewById(R.id.radio_btn);
        RadioButton office = row(addresses, 1).findViewById(R.id.radio_btn);
        // Clicking home, office and home again leaves only home checked, so the rows act as one
        // group. addressId then holds the checked row's id.
        home.performClick();
        office.performClick();
        home.performClick();
        assertTrue(home.isChecked());
        assertFalse(office.isChecked());
        assertEquals("1", ConstantsKey.addressId);
        checkout.findViewById(R.id.place_order).performClick();
        // With an address but no payment method, the order is refused: the screen stays open and
        // the cart row is kept.
        assertEquals(checkout.getString(R.string.paymentmethoderror), ShadowToast.getTextOfLatestToast());
        assertFalse(checkout.isFinishing());
        assertEquals(1, cartRows().size());

        checkout.findViewById(R.id.add_address).performClick();
        follow(checkout, AddNewAddressScreen.class);
    }

    @Test
    public void checkoutWithoutLoginGoesThroughLoginAndBackToTheCart() {
        home();
        addToCart("11", 1);
        ShowCartActivity cart = launch(ShowCartActivity.class, new Intent());
        cart.findViewById(R.id.bt_checkout).performClick();
        // Checkout without a login sets the CheckOut flag and starts the login screen.
        assertEquals("Checkout", ConstantClass.CheckOut);
        LoginActivity login = follow(cart, LoginActivity.class);
        ((TextView) login.findViewById(R.id.username)).setText("demo");
        ((TextView) login.findViewById(R.id.password)).setText("demo123");
        login.findViewById(R.id.login).performClick();
        waitFor(login::isFinishing);
        // With the flag set, login finishes without starting MainActivity, so the cart screen is
        // the one left underneath.
        assertNull(shadowOf(login).getNextStartedActivity());

        cart.findViewById(R.id.bt_checkout).performClick();
        // Logged in now, the same button starts CheckOutActivity, and the flag is back to "".
        follow(cart, CheckOutActivity.class);
        assertEquals("", ConstantClass.CheckOut);
    }
}
