/*
 * Lists the line items of one order, one card per sale item, with name, unit price, quantity, tax,
 * subtotal and a product image. The adapter only reads the list it is given. Unit price, quantity
 * and subtotal are parsed as floats and re-rendered with US grouping, so each of those fields must
 * hold a parseable number.
 */
package com.app.openhutt.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.openhutt.R;
import com.app.openhutt.apicalls.Urls;
import com.app.openhutt.models.OrderDetailModel;
import com.squareup.picasso.Picasso;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

public class OrderDetailAdapter extends RecyclerView.Adapter<OrderDetailAdapter.MyHolder> {

    /**
     * The US locale fixes the separators whatever the device settings are: "1234.5" parsed and
     * formatted becomes "1,234.5", with at most three fraction digits.
     */
    NumberFormat nf = NumberFormat.getInstance(Locale.US);
    private Activity activity;
    private List<OrderDetailModel.DataBean.SalesItemsBean> data;

    public OrderDetailAdapter(Activity activity, List<OrderDetailModel.DataBean.SalesItemsBean> data) {
        this.activity = activity;
        this.data = data;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(activity).inflate(R.layout.order_detail_layout, parent, false);
        MyHolder holder = new MyHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(MyHolder holder, final int position) {
        holder.product_name.setText(data.get(position).getProduct_name());
        // Float.parseFloat throws on a null or non-numeric unit price, quantity or subtotal, so
        // any such row fails while it is being bound.
        holder.price.setText("Price: "+nf.format(Float.parseFloat(data.get(position).getUnit_price())));
        holder.quantity.setText("Qty: "+nf.format(Float.parseFloat(data.get(position).getQuantity())));
        // Tax is shown as the raw string, without the number formatting used for the other
        // amounts.
        holder.tax.setText("Tax: "+data.get(position).getTax());
        holder.total_amount.setText("Total: "+nf.format(Float.parseFloat(data.get(position).getSubtotal())));
        holder.product_type.setText("Type: "+data.get(position).getProduct_name());
        // The item's image string is appended to the PRODUCT_IMAGE base, and dummy_profile_img
        // shows until that image loads.
        Picasso.with(activity).load(Urls.PRODUCT_IMAGE + data.get(position).getImage()).placeholder(R.drawable.dummy_profile_img).into(holder.productImage);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public class MyHolder extends RecyclerView.ViewHolder {
        private TextView product_name;
        private TextView price;
        private TextView quantity;
        private TextView tax;
        private TextView total_amount;
        private TextView product_type;
        ImageView productImage;

        public MyHolder(View itemView) {
            super(itemView);
            product_name = itemView.findViewById(R.id.product_name);
            price = itemView.findViewById(R.id.price);
            quantity = itemView.findViewById(R.id.qty);
            tax = itemView.findViewById(R.id.tax);
            total_amount = itemView.findViewById(R.id.paid_amount);
            product_type = itemView.findViewById(R.id.product_type);
            productImage=itemView.findViewById(R.id.product_image);
        }
    }
}
