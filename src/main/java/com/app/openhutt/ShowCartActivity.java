/*
 * Shows the cart through CartListAdapter, which gets the list PLMC_Cart and this activity as its
 * TotalPriceInterface, so totals come back through TotalPrice. An observer on the adapter copies
 * the list's size into DatabaseConstants.P_Count on each full change, and the action-bar badge
 * reads that value. Checkout goes straight on when someone is logged in, and otherwise goes
 * through the login screen with ConstantClass.CheckOut set.
 */
package com.app.openhutt;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.app.openhutt.adapter.CartListAdapter;
import com.app.openhutt.helper.DatabaseConstants;
import com.app.openhutt.helper.SharedPreferenceHelper;
import com.app.openhutt.interfaces.TotalPriceInterface;
import com.app.openhutt.models.ProductListModelClass;
import com.app.openhutt.ui.ConstantClass;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The cart: the rows of ProductDetailTB, their total, and the way on to checkout, through the login
 * screen when nobody is logged in.
 */
public class ShowCartActivity extends AppCompatActivity implements TotalPriceInterface, View.OnClickListener {
    /**
     * Shared with the adapter, so its size is the row count that the observer copies.
     */
    private final List<ProductListModelClass> PLMC_Cart = new ArrayList<>();
    private TextView totalPrice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_cart);
        totalPrice = findViewById(R.id.total_price);
        RecyclerView cartList = findViewById(R.id.cart_list);
        cartList.setLayoutManager(new LinearLayoutManager(this));
        CartListAdapter adapter = new CartListAdapter(this, PLMC_Cart, this);
        // The badge counts cart rows, so it follows the rows that + and - leave.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                // Only onChanged is overridden, so item-range notices such as notifyItemRemoved
                // leave P_Count as it was.
                DatabaseConstants.P_Count = String.valueOf(PLMC_Cart.size());
            }
        });
        cartList.setAdapter(adapter);
        findViewById(R.id.bt_checkout).setOnClickListener(this);
        // Shows a zero total until the adapter reports one.
        TotalPrice("0");
        // Called last, once the observer and the zero total are in place.
        adapter.DataRefresh();
    }

    @Override
    public void TotalPrice(String TotalProductPrice) {
        // The total arrives as text and must parse as a double. Example: "1234.5" shows as Total:
        // ₹1,234.5, because US grouping uses commas and the default format keeps at most three
        // fraction digits.
        totalPrice.setText("Total: ₹" + NumberFormat.getInstance(Locale.US).format(Double.parseDouble(TotalProductPrice)));
    }

    @Override
    public void onClick(View v) {
        if (SharedPreferenceHelper.getInstance("com.app.bbazaar.login_user_info").isLoggedIn()) {
            // Clearing the flag keeps a later login from sending the user back to the cart.
            ConstantClass.CheckOut = "";
            startActivity(new Intent(this, CheckOutActivity.class));
        } else {
            // LoginActivity finishes back here after the login.
            ConstantClass.CheckOut = "Checkout";
            startActivity(new Intent(this, LoginActivity.class));
        }
    }
}
