/*
 * Shows products in a list that grows by paging: rows typed "job" show product cards, and any
 * other row shows a progress bar. Binding the last row asks the registered OnLoadMoreListener for
 * more data once. It then asks no more until the caller appends items and calls notifyDataChanged,
 * which clears the loading flag. setMoreDataAvailable(false) stops further requests, and tapping a
 * card opens ProductDetailsScreen for that product.
 */
package com.app.openhutt.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.openhutt.R;
import com.app.openhutt.apicalls.Urls;
import com.app.openhutt.fragments.ProductDetailsScreen;
import com.app.openhutt.models.ProductList;
import com.balysv.materialripple.MaterialRippleLayout;
import com.squareup.picasso.Picasso;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

public class ProductListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "ProductListAdapter";
    ArrayList<ProductList.DataBean> product_list;
    /**
     * These are the view types that getItemViewType returns: 0 for product cards and 1 for the
     * progress row.
     */
    public final int TYPE_JOB = 0;
    public final int TYPE_LOAD = 1;
    /**
     * isLoading blocks repeat requests while one is pending, and isMoreDataAvailable turns
     * requests off once the caller reports no more data.
     */
    boolean isLoading = false, isMoreDataAvailable = true;
    public OnLoadMoreListener loadMoreListener;
    private Context context;

    public ProductListAdapter(Activity context, ArrayList<ProductList.DataBean> product_list) {
        this.context = context;
        this.product_list = product_list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Log.e(TAG, "CreateViewHolder " + viewType);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (viewType == TYPE_JOB) {
            View vi = inflater.inflate(R.layout.layout_item_product_card, parent, false);
            return new MyHolder(vi);
        } else {
            View rowProgress = inflater.inflate(R.layout.progress_bar_layout, parent, false);
            return new LoadHolder(rowProgress);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // With 10 items, binding position 9 starts a load if more data is available, no load is
        // pending and a listener is set. isLoading is set before the call, so binding that row
        // again during the load does not ask a second time.
        if (position >= getItemCount() - 1 && isMoreDataAvailable == true && !isLoading && loadMoreListener != null) {
            isLoading = true;
            loadMoreListener.onLoadMore();
        }
        // Progress rows need no binding because their layout is static.
        if (getItemViewType(position) == TYPE_JOB) {
            ((MyHolder) holder).bindData(product_list.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return product_list.size();
    }

    public void setMoreDataAvailable(boolean moreDataAvailable) {
        isMoreDataAvailable = moreDataAvailable;
    }

    /* notifyDataSetChanged is final method so we can't override it
         call adapter.notifyDataChanged(); after update the list
         */
    public void notifyDataChanged() {
        // isLoading is cleared after notifying, so the next bind of the new last row can request
        // the following page.
        notifyDataSetChanged();
        isLoading = false;
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    @Override
    public int getItemViewType(int position) {
        try {
            // A null type, or a null entry, throws NullPointerException here, and that row is then
            // treated as a product card.
            return product_list.get(position).type.equals("job") ? TYPE_JOB : TYPE_LOAD;
        }catch (NullPointerException e){
            e.printStackTrace();
            return TYPE_JOB;

        }

    }

    public class MyHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public TextView price;
        public TextView vendor_name;
        public ImageView image;
        public ImageButton more;
        public View lyt_parent;
        private MaterialRippleLayout product_layout;

        public MyHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            title = itemView.findViewById(R.id.title);
            price = itemView.findViewById(R.id.price);
            more = itemView.findViewById(R.id.more);
            lyt_parent = itemView.findViewById(R.id.lyt_parent);
            product_layout = itemView.findViewById(R.id.product_layout);
            vendor_name = itemView.findViewById(R.id.vendor_name);
        }

        public void bindData(final ProductList.DataBean product) {
            this.title.setText(product.getName());
            NumberFormat nf = NumberFormat.getInstance(Locale.US) ;
            // The price string is parsed as a float and grouped in US style, so "2500" shows as "
            // ₹2,500"; a non-numeric price throws NumberFormatException.
            this.price.setText(" ₹" + nf.format(Float.parseFloat(product.getPrice())));
            this.vendor_name.setText(product.getVendor_name());
            Picasso.with(context).load(Urls.PRODUCT_IMAGE + product.getImage()).placeholder(R.drawable.dummy_profile_img).into(this.image);
            // Clicks are caught on product_layout rather than the whole row, and the product id
            // reaches ProductDetailsScreen under the key "product_id".
            product_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final String id = product.getId();
                    Log.e("OnClick", "OnClick " + id);
                    Intent intent = new Intent(context, ProductDetailsScreen.class);
                    intent.putExtra("product_id", id);
                    context.startActivity(intent);

                }
            });

        }

    }

    /**
     * Holds the progress bar row and keeps no view references, since nothing in it is bound.
     */
    static class LoadHolder extends RecyclerView.ViewHolder {

        public LoadHolder(View itemView) {
            super(itemView);

        }
    }
}
