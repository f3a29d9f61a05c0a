/*
 * Shows a swipeable pager of images with a row of dots marking the current page. The image list
 * and start index live in static fields, so a caller must set them through ImageString before this
 * activity starts. onCreate reads them once through initId. Each page change redraws every dot and
 * highlights the selected one.
 */
package com.app.openhutt;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.app.openhutt.adapter.EapandImageviewPagerAdapter;
import com.app.openhutt.models.Image;

import java.util.ArrayList;
import java.util.List;

public class ExpandImage extends AppCompatActivity {
    /**
     * Static, so values set through one instance's ImageString are read by the instance that is
     * started afterwards.
     */
    public static List<Image> LImage=new ArrayList<>();
    public static int imageposition=0;
    private ViewPager mViewPager;
    private EapandImageviewPagerAdapter adapter;
    private LinearLayout layout_dots;

    public void ImageString(List<Image> imageList,int position){
        // Keeps the caller's list reference as given.
        LImage=imageList;
        imageposition=position;
        Log.d("MSG", "ImageString1: "+LImage+"\n"+imageList);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expand_image);
        initId();
    }

    private void initId() {
        Log.d("MSG", "ImageString2: "+LImage+imageposition);
        mViewPager = findViewById(R.id.pager);
        layout_dots = findViewById(R.id.layout_dots);
        adapter = new EapandImageviewPagerAdapter(this,LImage,imageposition);
        mViewPager.setAdapter(adapter);
        mViewPager.setCurrentItem(adapter.getItemPosition(imageposition));
        viewPagerDot(layout_dots,adapter.getCount(),imageposition);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
            @Override
            public void onPageSelected(int position) {
                viewPagerDot(layout_dots,adapter.getCount(),position);
            }
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }
    /**
     * Rebuilds the dots from scratch on every call: it removes the old views, adds size dots of 20
     * by 20 pixels with 10-pixel margins, dims them all and then tints the one at position.
     * position must be below size.
     */
    private void viewPagerDot(LinearLayout mLayout,int size,int position) {
        ImageView[] mDot = new ImageView[size];
        mLayout.removeAllViews();
        for (int i = 0; i < mDot.length; i++) {
            mDot[i] = new ImageView(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(20, 20));
            params.setMargins(10, 10, 10, 10);
            mDot[i].setLayoutParams(params);
            mDot[i].setImageResource(R.drawable.shape_circle);
            mDot[i].setColorFilter(ContextCompat.getColor(this, R.color.overlay_dark_10), PorterDuff.Mode.SRC_ATOP);
            mLayout.addView(mDot[i]);
        }
        // With no images there is no dot to tint.
        if (mDot.length > 0) {
            mDot[position].setColorFilter(ContextCompat.getColor(this, R.color.colorPrimaryLight), PorterDuff.Mode.SRC_ATOP);
        }
    }
}
