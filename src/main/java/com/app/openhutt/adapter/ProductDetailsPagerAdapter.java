/*
 * Shows a product's images as swipeable, centered pages and opens the ExpandImage activity when a
 * page is tapped. Each page is a freshly inflated layout that is added to the container and used
 * as its own key. setItem swaps in a new list and tells the pager to refresh.
 */
package com.app.openhutt.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.app.openhutt.ExpandImage;
import com.app.openhutt.R;
import com.app.openhutt.models.Image;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ProductDetailsPagerAdapter extends PagerAdapter {
    Context context;
    private ArrayList<Image> listdata;

    public ProductDetailsPagerAdapter(Context context, ArrayList<Image> listdata) {
        this.context = context;
        this.listdata = listdata;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.layout_view_pager, container, false);
        ImageView imageView = viewGroup.findViewById(R.id.image);
        // An entry with no download link skips Picasso, so its page keeps whatever the layout's
        // image view starts with.
        if (listdata.get(position).download_link != null) {
            Picasso.with(context).load(listdata.get(position).download_link).placeholder(R.drawable.camera_image).into(imageView);
        }

        imageView.setScaleType(ImageView.ScaleType.CENTER);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The intent carries no extras, so the list and the tapped index reach ExpandImage
                // only through this call on a new instance.
                new ExpandImage().ImageString(listdata, position);
                Intent productDetail = new Intent(context, ExpandImage.class);
                context.startActivity(productDetail);
            }
        });
        container.addView(viewGroup);
        return viewGroup;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return listdata.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public void setItem(ArrayList<Image> listdata) {
        this.listdata = listdata;
        notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }
}
