/*
 * Builds timeline rows from GetTimeline2 items with the cell_timeline layout, reusing recycled
 * rows through a ViewHolder kept in the view's tag. Each bind first sets the main image's height
 * by position. It then chooses the title and image getters from the item's timeline type string,
 * where "1" to "5" map to event, entertainment, restaurant, nightlife and tourism getters. The
 * chosen image is loaded into imgTimeline by the shared ImageLoader with memory and disk caching,
 * and the place_holder drawable is shown while loading, for an empty URI and on failure.
 */
package com.torderex.onapp.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torderex.onapp.R;
import com.torderex.onapp.framework.gettimeline2.GetTimeline2;
import com.torderex.onapp.helper.IRoidAppHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class AdapterTimeLine2 extends ArrayAdapter<GetTimeline2> {

    private Context context;
    private List<GetTimeline2> objects;

    /**
     * The context is used both for inflating rows and for the size conversion below. The list is
     * the one getView reads by position.
     */
    public AdapterTimeLine2(Context context, int resource, List<GetTimeline2> objects) {
        super(context, resource, objects);

        this.context = context;
        this.objects = objects;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder vh;
        // Rows are inflated and have their views looked up only when no recycled view is offered.
        // A recycled row keeps its old title, image and height until the steps below overwrite
        // them.
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.cell_timeline, null);

            vh.imgTimeline = (ImageView) convertView.findViewById(R.id.imgTimeline);
            vh.imgLogoTimeline = (ImageView) convertView.findViewById(R.id.imgLogoTimeline);
            vh.lblTimelineTitle = (TextView) convertView.findViewById(R.id.lblTimelineTitle);

            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        // First row gets a shorter image than the others
        ViewGroup.LayoutParams params;
        // The LayoutParams object is changed in place and then set back so the new height takes
        // effect. Both branches assign a height, so a row first built for position 0 and later
        // reused at position 5 goes from the 250 value to the 300 one.
        params = vh.imgTimeline.getLayoutParams();
        if (position == 0) {
            // Both heights, 250 and 300, go through IRoidAppHelper.convertToPx with this context
            // before being stored in the height field of the LayoutParams.
            params.height = IRoidAppHelper.convertToPx(context, 250);
            vh.imgTimeline.setLayoutParams(params);
        } else {
            params.height = IRoidAppHelper.convertToPx(context, 300);
            vh.imgTimeline.setLayoutParams(params);
        }


        // Types are compared as strings and the first matching branch sets the row. Types "1" and
        // "2" both read getImage, while "3" to "5" read their own image getters. A type outside
        // "1" to "5" enters no branch, so the row keeps the title and image its recycled view last
        // held.
        if (objects.get(position).getTimelineType().equals("1")) {

            vh.lblTimelineTitle.setText(objects.get(position).getEventTitle());
            // The old bitmap is cleared before each asynchronous load so the image from the row's
            // previous item is dropped first; the branches below repeat this step.
            vh.imgTimeline.setImageBitmap(null);
            ImageLoader.getInstance()
                    .displayImage(
                            objects.get(position).getImage(),
                            vh.imgTimeline, new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).showImageOnLoading(R.drawable.place_holder).showImageForEmptyUri(R.drawable.place_holder).showImageOnFail(R.drawable.place_holder)
                                    .build());

        } else if (objects.get(position).getTimelineType().equals("2")) {
            vh.lblTimelineTitle.setText(objects.get(position).getEntertainmentTitle());
            vh.imgTimeline.setImageBitmap(null);
            ImageLoader.getInstance()
                    .displayImage(
                            objects.get(position).getImage(),
                            vh.imgTimeline, new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).showImageOnLoading(R.drawable.place_holder).showImageForEmptyUri(R.drawable.place_holder).showImageOnFail(R.drawable.place_holder)
                                    .build());
        } else if (objects.get(position).getTimelineType().equals("3")) {
            vh.lblTimelineTitle.setText(objects.get(position).getRestaurantTitle());
            vh.imgTimeline.setImageBitmap(null);
            ImageLoader.getInstance()
                    .displayImage(
                            objects.get(position).getRestaurantImage(),
                            vh.imgTimeline, new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).showImageOnLoading(R.drawable.place_holder).showImageForEmptyUri(R.drawable.place_holder).showImageOnFail(R.drawable.place_holder)
                                    .build());
        } else if (objects.get(position).getTimelineType().equals("4")) {
            vh.lblTimelineTitle.setText(objects.get(position).getNightlifeTitle());
            vh.imgTimeline.setImageBitmap(null);
            ImageLoader.getInstance()
                    .displayImage(
                            objects.get(position).getNightlifeImage(),
                            vh.imgTimeline, new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).showImageOnLoading(R.drawable.place_holder).showImageForEmptyUri(R.drawable.place_holder).showImageOnFail(R.drawable.place_holder)
                                    .build());
        } else if (objects.get(position).getTimelineType().equals("5")) {
            vh.lblTimelineTitle.setText(objects.get(position).getTourismTitle());
            vh.imgTimeline.setImageBitmap(null);
            ImageLoader.getInstance()
                    .displayImage(
                            objects.get(position).getTourismImage(),
                            vh.imgTimeline, new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).showImageOnLoading(R.drawable.place_holder).showImageForEmptyUri(R.drawable.place_holder).showImageOnFail(R.drawable.place_holder)
                                    .build());
        }
        return convertView;
    }

    /**
     * Holds the three child views found once per inflated row.
     */
    private class ViewHolder {
        ImageView imgTimeline, imgLogoTimeline;
        TextView lblTimelineTitle;

    }

}
