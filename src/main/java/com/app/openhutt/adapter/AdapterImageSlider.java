/*
 * Pages a list of images for a ViewPager, one inflated page per image, each loaded from the
 * image's download link. Each page is its own key object: instantiateItem adds the view to the
 * container and returns it, isViewFromObject matches by identity, and destroyItem removes it
 * again. A tap on a page is handed, together with that page's image, to a listener set from
 * outside.
 */
package com.app.openhutt.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.app.openhutt.R;
import com.app.openhutt.models.Image;
import com.balysv.materialripple.MaterialRippleLayout;
import com.squareup.picasso.Picasso;

import java.util.List;

public class AdapterImageSlider extends PagerAdapter {

    private List<Image> items;

    private Activity act;

    public void setOnItemClickListener(OnItemClickListener mItemClickListener) {
        this.onItemClickListener = mItemClickListener;
    }

    /**
     * Read at tap time, so it can be set before or after pages are created; while it is null, taps
     * do nothing.
     */
    private OnItemClickListener onItemClickListener;

    /**
     * A screen passes its implementation to setOnItemClickListener.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, Image image);
    }

    // constructor
    public AdapterImageSlider(Activity activity, List<Image> items) {
        this.act = activity;
        this.items = items;
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    public Image getItem(int pos) {
        return items.get(pos);
    }

    /**
     * Replaces the list reference and asks the pager to recount and redraw its pages.
     */
    public void setItems(List<Image> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        // instantiateItem returns the page view itself, so the key and the view are the same
        // object.
        return view == obj;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        final Image image = items.get(position);
        LayoutInflater inflater = (LayoutInflater) act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.item_slider_image, container, false);

        ImageView imageView = v.findViewById(R.id.image);
        MaterialRippleLayout lyt_parent = v.findViewById(R.id.lyt_parent);
        // The load runs asynchronously: the page is added right away and the image fills in when
        // the download finishes.
        Picasso.with(act)
                .load(items.get(position).download_link)
                .into(imageView);

        lyt_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(view, image);
                }
            }
        });

        // PagerAdapter leaves adding the page to the container to this method.
        container.addView(v);

        return v;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

}
