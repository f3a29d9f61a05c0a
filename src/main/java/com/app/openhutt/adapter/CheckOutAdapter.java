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
 * Shows the checkout rows and reports the total price of all rows to TPI as rows are bound.
 */
public class CheckOutAdapter extends RecyclerView.Adapter<CheckOutAdapter.ViewHolder> {
    private List<ProductListModelClass> PLMC_CheckOut;
    private Context context;
    private TotalPriceInterface TPI;
    /**
     * Sum of the product totals of all rows, worked out again on each bind.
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
        // The sum covers every row, so it does not depend on how often RecyclerView binds rows.
        price = 0;
        for (ProductListModelClass row : PLMC_CheckOut) {
            price = price + Double.parseDouble(row.getProductTotalPrice());
        }
        holder.TXTProductCheckOutName.setText(PLMC_CheckOut.get(position).getProductName());
        holder.TXTProductCheckoutQty.setText("Qty :" + PLMC_CheckOut.get(position).getProductQty());
        holder.TXTProductCheckOutPrice.setText(PLMC_CheckOut.get(position).getProductTotalPrice());
        Picasso.with(context).load(PLMC_CheckOut.get(position).getProductImage()).into(holder.productImage);
        // Reported after every bind; each report is the whole list's total.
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
