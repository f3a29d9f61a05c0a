/*
 * Lists product categories with name and image, and on a tap opens a product list for that
 * category. The type string picks the row layout: "Home" uses the drawer list and anything else
 * the plain list. For "Home" a tap also tells the listener before navigating. Navigation replaces
 * the container fragment with ProductListFragment, passes the category id as an argument and keeps
 * the previous fragment on the back stack.
 */
package com.app.openhutt.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.openhutt.R;
import com.app.openhutt.apicalls.Urls;
import com.app.openhutt.fragments.ProductListFragment;
import com.app.openhutt.interfaces.OnCategoryInterface;
import com.app.openhutt.models.CategoryList;
import com.github.siyamed.shapeimageview.CircularImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.ViewHolder> {
    private ArrayList<CategoryList.DataBean> data;
    Activity activity;
    private FragmentManager fragmentManager;
    /**
     * Only the first constructor sets this, and a tap calls it when the type is "Home", so that
     * type needs the first constructor.
     */
    private OnCategoryInterface category_listener;
    private String type;

    public CategoryAdapter(FragmentActivity activity, ArrayList<CategoryList.DataBean> data, String type, OnCategoryInterface category_listener) {
        this.data = data;
        this.activity = activity;
        this.category_listener = category_listener;
        this.type = type;
        // Transactions go through the activity's support fragment manager, so the activity must
        // hold a view with id container.
        fragmentManager = activity.getSupportFragmentManager();
    }

    public CategoryAdapter(FragmentActivity activity, ArrayList<CategoryList.DataBean> data, String type) {
        this.data = data;
        this.activity = activity;
        this.type = type;
        fragmentManager = activity.getSupportFragmentManager();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;

        // The match is case-sensitive: any other value, including "home", selects the plain list
        // layout.
        if (type.equals("Home")) {
            view = LayoutInflater.from(activity).inflate(R.layout.category_drawer_list, parent, false);
        } else {
            view = LayoutInflater.from(activity).inflate(R.layout.category_list_item, parent, false);
        }
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Captured as final, so each row's click opens the category the row was bound with.
        final String category_id = data.get(position).getId();
        holder.category_name.setText(data.get(position).getName());
        // The image field is appended to the category image base URL, and the camera placeholder
        // shows until the image loads.
        Picasso.with(activity).load(Urls.CATEGORY_IMAGE + data.get(position).getImage()).placeholder(R.drawable.camera_image).into(holder.category_img);

        holder.category_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //Pass the category_id to product list
                Log.e("Category_id", "category_id " + category_id);

                if (type.equals("Home")) {
                    // The listener is called before the transaction is built and committed.
                    category_listener.onCategoryClick();
                }

                Fragment fragment = new ProductListFragment();
                Bundle bundle = new Bundle();
                // The id travels to the new fragment under the key "category_id" in its arguments.
                bundle.putString("category_id", category_id);
                fragment.setArguments(bundle);
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.container, fragment);
                // Pressing back restores the fragment that held the container before the replace.
                transaction.addToBackStack(null);
                transaction.commit();
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private CircularImageView category_img;
        private TextView category_name;
        private ConstraintLayout category_layout;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            category_img = itemView.findViewById(R.id.category_img);
            category_name = itemView.findViewById(R.id.category_name);
            category_layout = itemView.findViewById(R.id.category_layout);
        }
    }
}
