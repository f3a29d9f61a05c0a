/*
 * Lists orders from an order history as cards with reference number, formatted date, amounts,
 * status and payment method. Each bind fills the row from the entry at that position. It also
 * attaches a click listener that starts OrderDetailScreen with that order's id. Grand total and
 * return total go through Float.parseFloat first, so both must be numeric strings.
 */
package com.app.openhutt.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.openhutt.R;
import com.app.openhutt.fragments.OrderDetailScreen;
import com.app.openhutt.models.OrderHistory;
import com.app.openhutt.utils.mDateFormat;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

public class OrderListAdapter extends RecyclerView.Adapter<OrderListAdapter.MyHolder> {
    /**
     * The US-locale formatter gives grand total and balance comma grouping on any device locale,
     * so "15000" becomes "15,000".
     */
    NumberFormat nf=NumberFormat.getInstance(Locale.US);
    private Activity activity;
    private mDateFormat df;
    private List<OrderHistory.DataBean.SalesBean> data;

    public OrderListAdapter(FragmentActivity activity, List<OrderHistory.DataBean.SalesBean> data) {
        this.activity = activity;
        this.data = data;
        // One mDateFormat is created here and reused for every row's date.
        df = new mDateFormat();
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(activity).inflate(R.layout.order_list_items, parent, false);
        MyHolder holder = new MyHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(final MyHolder holder, final int position) {

        holder.refNo.setText(data.get(position).getReference_no());
        holder.date.setText(df.mFormat(data.get(position).getDate()));
        holder.total.setText("Total: " +nf.format(Float.parseFloat(data.get(position).getGrand_total())));
        // Paid is shown as the raw string; only total and balance are parsed and grouped.
        holder.paid.setText("Paid: " + data.get(position).getPaid());
        holder.balance.setText("Balance: "+nf.format(Float.parseFloat(data.get(position).getReturn_sale_total())));
        holder.status.setText("Status: " + data.get(position).getSale_status());
        holder.payment_status.setText("Payment Status: " + data.get(position).getPayment_method());
        // The listener captures the position at bind time but reads data at click time, so the
        // list must still hold that index when the card is tapped. Each rebind replaces the
        // previous listener.
        holder.parent_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, OrderDetailScreen.class);
                // The detail screen receives the order id under the key "id".
                intent.putExtra("id", data.get(position).getId());
                activity.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public class MyHolder extends RecyclerView.ViewHolder {
        private TextView refNo, date, total, paid, balance, status, payment_status;
        private LinearLayout parent_layout;

        public MyHolder(View itemView) {
            super(itemView);
            refNo = itemView.findViewById(R.id.ref_number);
            date = itemView.findViewById(R.id.date);
            total = itemView.findViewById(R.id.total_amount);
            paid = itemView.findViewById(R.id.paid_amount);
            balance = itemView.findViewById(R.id.balance);
            status = itemView.findViewById(R.id.status);
            payment_status = itemView.findViewById(R.id.payment_status);
            parent_layout = itemView.findViewById(R.id.parent_layout);
        }
    }
}
