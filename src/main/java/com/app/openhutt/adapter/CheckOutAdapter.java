package com.app.openhutt.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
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

/**
 * Shows the checkout rows and reports a running price total to TPI as rows are bound.
 */
public class CheckOutAdapter extends RecyclerView.Adapter<CheckOutAdapter.ViewHolder> {
    private List<ProductListModelClass> PLMC_CheckOut;
    private Context context;
    private TotalPriceInterface TPI;
    /**
     * Running sum of the product totals bound so far. It starts at 0 and is never reset in this
     * class.
     */
    private double price = 0;

    public CheckOutAdapter(Context context, List<ProductListModelClass> PLMC_CheckOut, TotalPriceInterface TPI) {
        this.context = context;
        this.PLMC_CheckOut = PLMC_CheckOut;
        this.TPI = TPI;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.checkoutdesgin, parent, false);
        return new ViewHolder(v);

    }

    /**
     * Each product total must be a string that Double.parseDouble accepts, or binding throws
     * NumberFormatException.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The sum grows on every bind, so its value depends on how often RecyclerView binds rows,
        // not only on how many rows there are.
        price = price + Double.parseDouble(PLMC_CheckOut.get(position).getProductTotalPrice());
        holder.TXTProductCheckOutName.setText(PLMC_CheckOut.get(position).getProductName());
        holder.TXTProductCheckoutQty.setText("Qty :" + PLMC_CheckOut.get(position).getProductQty());
        holder.TXTProductCheckOutPrice.setText(PLMC_CheckOut.get(position).getProductTotalPrice());
        Picasso.with(context).load(PLMC_CheckOut.get(position).getProductImage()).into(holder.productImage);
        // Reported after every bind, so the listener gets the new sum for each row bound.
        TPI.TotalPrice(String.valueOf(price));

    }

    @Override
    public int getItemCount() {
        return PLMC_CheckOut.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView TXTProductCheckOutName, TXTProductCheckOutPrice, TXTProductCheckoutQty;
        ImageView productImage;

        public ViewHolder(View itemView) {
            super(itemView);
            TXTProductCheckOutName = itemView.findViewById(R.id.TXTProductCheckOutName);
            TXTProductCheckoutQty = itemView.findViewById(R.id.TXTProductCheckoutQty);
            TXTProductCheckOutPrice = itemView.findViewById(R.id.TXTProductCheckOutPrice);
            productImage = itemView.findViewById(R.id.product_img);
        }
    }
}
