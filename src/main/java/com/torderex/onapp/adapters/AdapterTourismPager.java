/*
 * Feeds a ViewPager one center-cropped ImageView per URL, loading each through the shared
 * ImageLoader with memory and disk caching. instantiateItem attaches the new view to the container
 * and returns that same view as the page key. That is why isViewFromObject compares identity and
 * destroyItem casts the key back to a View to detach it.
 */
package com.torderex.onapp.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.torderex.onapp.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Pager of a details screen's images: one page per image URL.
 */
public class AdapterTourismPager extends PagerAdapter {

    /**
     * The caller's list is kept by reference, not copied; after changing it, call
     * notifyDataSetChanged so the page count is read again.
     */
    private ArrayList<String> images;
    private Context context;

    public AdapterTourismPager(ArrayList<String> images, Context context) {
        this.images = images;
        this.context = context;
    }

    @Override
    public int getCount() {
        // An empty list gives zero pages; a null list throws here.
        return images.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The placeholder shows while loading, for an empty URL and on failure.
        ImageLoader.getInstance().displayImage(images.get(position), imageView,
                new DisplayImageOptions.Builder().cacheInMemory(true)
                        .cacheOnDisk(true).showImageOnLoading(R.drawable.place_holder).showImageForEmptyUri(R.drawable.place_holder).showImageOnFail(R.drawable.place_holder).build());
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
