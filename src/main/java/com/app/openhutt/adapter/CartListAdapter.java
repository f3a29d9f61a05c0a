/*
 * Shows the cart kept in the local SQLite table ProductDetailTB and lets the user change each
 * item's quantity. The minus and plus buttons rewrite that row in the database, then DataRefresh
 * reloads the whole table into the list and redraws; removing the last unit deletes the row. Each
 * bind sums every row's total price and reports it through TotalPriceInterface, so the screen's
 * total follows the list. The list passed to the constructor is cleared and refilled in place, so
 * the caller's reference sees the same contents.
 */
package com.app.openhutt.adapter;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.openhutt.R;
import com.app.openhutt.interfaces.TotalPriceInterface;
import com.app.openhutt.models.ProductListModelClass;
import com.squareup.picasso.Picasso;

import java.util.List;

public class CartListAdapter extends RecyclerView.Adapter<CartListAdapter.ViewHolder> {

    private Context context;
    private List<ProductListModelClass> PLMC_Cart;
    private SQLiteDatabase db;
    private TotalPriceInterface totalPriceInterface;
    /**
     * Scratch fields shared by the click handlers. Each click parses qty from its row again before
     * using it.
     */
    private int qty, newQty;
    /**
     * Reset and rebuilt on every bind.
     */
    private double price = 0;

    public CartListAdapter(Context context, List<ProductListModelClass> PLMC_Cart, TotalPriceInterface totalPriceInterface) {
        this.context = context;
        this.PLMC_Cart = PLMC_Cart;
        this.totalPriceInterface = totalPriceInterface;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.cart_list_items, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        // price is the sum over all cart rows, bound or not, reported after each bind.
        price = 0;
        for (ProductListModelClass row : PLMC_Cart) {
            // Every total must be a numeric string, or NumberFormatException is thrown during
            // binding. For rows with totals "20.0" and "15.5" the reported total is "35.5".
            price += Double.parseDouble(row.getProductTotalPrice());
        }
        holder.TXTProductCartName.setText(PLMC_Cart.get(position).getProductName());
        holder.TXTProductCartPrice.setText(PLMC_Cart.get(position).getProductTotalPrice());
        holder.TXTProductCartQty.setText(PLMC_Cart.get(position).getProductQty());
        // Reported on every bind. Each report carries the same sum, so the order in which rows
        // bind does not matter.
        totalPriceInterface.TotalPrice(String.valueOf(price));

        Picasso.with(context).load(PLMC_Cart.get(position).getProductImage()).placeholder(R.drawable.dummy_profile_img).into(holder.product_image);
        holder.IV_Minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Quantity is stored as text and is parsed from the row as last loaded from the
                // database.
                qty = Integer.parseInt(PLMC_Cart.get(position).getProductQty());
                // Removing the last unit deletes the row instead of storing quantity 0.
                if (PLMC_Cart.get(position).getProductQty().equals("1")) {
                    qty--;
                    db = context.openOrCreateDatabase("ECommerceDB", Context.MODE_PRIVATE, null);
                    db.execSQL("Delete From ProductDetailTB where ProductID=?", new Object[]{PLMC_Cart.get(position).getProductID()});
                    // If that was the only row, the reloaded list is empty, nothing is bound and
                    // this "0" stays as the total. Otherwise the rebind after DataRefresh replaces
                    // it with the real sum.
                    totalPriceInterface.TotalPrice("0");
                } else {
                    qty = qty - 1;
                    db = context.openOrCreateDatabase("ECommerceDB", Context.MODE_PRIVATE, null);
                    // The row total is unit price times the new quantity: unit price "10" at
                    // quantity 3 becomes quantity 2 with total 20.0.
                    db.execSQL("Update  ProductDetailTB set ProductTotalPrice=" + (Float.parseFloat(PLMC_Cart.get(position).getProductPrice()) * qty) + " ,ProductQty=" + qty + " where ProductID=?", new Object[]{PLMC_Cart.get(position).getProductID()});
                }
                // The database is opened for each click and closed before DataRefresh, which opens
                // its own handle.
                db.close();
                DataRefresh();
            }
        });
        holder.IV_Plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                qty = Integer.parseInt(PLMC_Cart.get(position).getProductQty());
                // Plus has no upper bound: quantity 2 with unit price "10" becomes 3 with total
                // 30.0.
                qty = qty + 1;
                db = context.openOrCreateDatabase("ECommerceDB", Context.MODE_PRIVATE, null);
                db.execSQL("Update  ProductDetailTB set ProductTotalPrice=" + (Float.parseFloat(PLMC_Cart.get(position).getProductPrice()) * qty) + " ,ProductQty=" + qty + " where ProductID=?", new Object[]{PLMC_Cart.get(position).getProductID()});
                Log.d("MSG", "onClick3: " + "Update  ProductDetailTB set ProductTotalPrice=" + (Float.parseFloat(PLMC_Cart.get(position).getProductPrice()) * qty) + " ,ProductQty=" + qty + " where ProductID=" + PLMC_Cart.get(position).getProductID());
                db.close();
                DataRefresh();
            }
        });
    }

    public void DataRefresh() {
        // Because the list is cleared first, a table with no rows leaves an empty cart.
        PLMC_Cart.clear();
        db = context.openOrCreateDatabase("ECommerceDB", Context.MODE_PRIVATE, null);
        Cursor cursor = db.rawQuery("Select * from ProductDetailTB", null);
        if (cursor.moveToFirst()) {
            do {
                // Columns 0 to 6 are passed by position, so the table's column order must match
                // the order of the constructor's parameters.
                ProductListModelClass productListModelClass = new ProductListModelClass(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getString(6));
                PLMC_Cart.add(productListModelClass);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        // The full rebind also rebuilds the click handlers. Without it, their captured position
        // would point to a shifted row after a delete.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return PLMC_Cart.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView TXTProductCartName, TXTProductCartPrice, TXTProductCartQty;
        ImageView IV_Minus, IV_Plus, product_image;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            TXTProductCartName = itemView.findViewById(R.id.TXTProductCartName);
            TXTProductCartPrice = itemView.findViewById(R.id.TXTProductCartPrice);
            TXTProductCartQty = itemView.findViewById(R.id.TXTProductCartQty);
            IV_Minus = itemView.findViewById(R.id.IV_Minus);
            IV_Plus = itemView.findViewById(R.id.IV_Plus);
            product_image = itemView.findViewById(R.id.product_image);
        }
    }
}
