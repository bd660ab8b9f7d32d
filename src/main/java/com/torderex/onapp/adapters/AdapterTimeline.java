/*
 * Builds timeline rows from a list of mixed item objects using the cell_timeline layout.
 * GetDataFrom maps each item, by its runtime class, to a GetData pair of title and image URL.
 * getView then shows that pair in the recycled row after setting the image height. When the
 * mapping gives null, the row's text and image are left as they were. Images load through the
 * shared ImageLoader with memory and disk caching, and the place_holder drawable is used while
 * loading, for an empty URI and on failure.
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
import com.torderex.onapp.framework.gettimeline.Entertainment;
import com.torderex.onapp.framework.gettimeline.Event;
import com.torderex.onapp.framework.gettimeline.Nightlife;
import com.torderex.onapp.framework.gettimeline.Restaurant;
import com.torderex.onapp.framework.gettimeline.Timeline;
import com.torderex.onapp.framework.gettimeline.Tourism;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * The list is typed as Object so one list can carry Entertainment, Restaurant, Nightlife,
 * Timeline, Event and Tourism items together.
 */
public class AdapterTimeline extends ArrayAdapter<Object> {

    private Context context;
    private List<Object> objects;

    public AdapterTimeline(Context context, int resource, List<Object> objects) {
        super(context, resource, objects);

        this.context = context;
        this.objects = objects;
    }
    /**
     * Plain carrier for the title and image URL of one item; each getView call creates a new
     * instance through GetDataFrom.
     */
    public class GetData{
        public String Title;
        public String Image;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder vh;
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
        // These heights are raw pixel values written straight into LayoutParams, with no
        // conversion: 780 for position 0 and 900 for the rest. Both branches assign, so a recycled
        // row always gets the height for its current position.
        params = vh.imgTimeline.getLayoutParams();
        if (position == 0) {
            params.height = 780;
            vh.imgTimeline.setLayoutParams(params);
        } else {
            params.height = 900;
            vh.imgTimeline.setLayoutParams(params);
        }
        GetData data = GetDataFrom(objects.get(position));
        // With a null mapping nothing below runs, so a reused row keeps the title and image of the
        // item it showed before.
        if(data!= null) {
            vh.lblTimelineTitle.setText(data.Title);
            // Clearing the bitmap first drops the previous item's picture from a reused row before
            // the new URL is requested.
            vh.imgTimeline.setImageBitmap(null);
            ImageLoader.getInstance()
                    .displayImage(
                            data.Image,
                            vh.imgTimeline, new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).showImageOnLoading(R.drawable.place_holder).showImageForEmptyUri(R.drawable.place_holder).showImageOnFail(R.drawable.place_holder)
                                    .build());
        }
        return convertView;
    }

    // Returns null for item types that have no title and image
    public GetData GetDataFrom(Object data){
        // The checks run in a fixed order and the first instanceof match wins. A null list entry
        // fails every instanceof test and so also ends in the null result.
        GetData dataret = new GetData();

        if(data instanceof Entertainment){
            dataret.Title = ((Entertainment)data).getEntertainmentTitle();
            dataret.Image = ((Entertainment)data).getImage();
        }else if(data instanceof Restaurant){
            dataret.Title = ((Restaurant)data).getRestaurantTitle();
            dataret.Image = ((Restaurant)data).getRestaurantImage();
        }else if(data instanceof Nightlife){
            dataret.Title = ((Nightlife)data).getNightlifeTitle();
            dataret.Image = ((Nightlife)data).getNightlifeImage();
        }else if(data instanceof Timeline) {
            dataret.Title = ((Timeline) data).getTimelineTitle();
            dataret.Image = ((Timeline) data).getTimelineImage();
        }else if(data instanceof Event){
            dataret.Title = ((Event)data).getEventTitle();
            dataret.Image = ((Event)data).getImage();
        }else if(data instanceof Tourism){
            dataret.Title = ((Tourism)data).getTourismTitle();
            dataret.Image = ((Tourism)data).getTourismImage();
        }else {
            dataret = null;
        }
        return dataret;
    }

    /**
     * Keeps the three views of one inflated row so later binds skip findViewById.
     */
    private class ViewHolder {
        ImageView imgTimeline, imgLogoTimeline;
        TextView lblTimelineTitle;

    }

}
