/*
 * Pages through a list of images, one full-size cropped picture per page, each loaded by URL with
 * a placeholder shown while it downloads. The pager creates each page in instantiateItem, adds it
 * to the container and uses the page view itself as its key, which isViewFromObject and
 * destroyItem both rely on.
 */
package com.app.openhutt.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.app.openhutt.R;
import com.app.openhutt.models.Image;
import com.squareup.picasso.Picasso;

import java.util.List;

public class EapandImageviewPagerAdapter extends PagerAdapter {
    private static final String TAG = "EapandImagePagerAdapter";
    private Context context;
    private List<Image> LImage;
    /**
     * Page index passed to the constructor; getItemPosition returns it only for integer keys that
     * are not POSITION_UNCHANGED.
     */
    private int posit;

    public EapandImageviewPagerAdapter(Context context, List<Image> LImage, int position) {
        this.context = context;
        this.LImage = LImage;
        this.posit = position;
        Log.d(TAG, "Constructor " + position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.layout_view_pager, container, false);
        ImageView imageView = viewGroup.findViewById(R.id.image);
        // Picasso shows camera_image in the view until the image at the download link has loaded.
        Picasso.with(context).load(LImage.get(position).getDownload_link()).placeholder(R.drawable.camera_image).into(imageView);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        container.addView(viewGroup);
        return viewGroup;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return LImage.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // A page key is the page view itself; the images never change, so it keeps its place.
        if (object instanceof View) return POSITION_UNCHANGED;
        // A non-view key equal to POSITION_UNCHANGED is reported as POSITION_NONE, and any other
        // integer key gets posit.
        if (((Integer) object) == POSITION_UNCHANGED) return POSITION_NONE;
        else {
            return posit;
        }
    }
}
