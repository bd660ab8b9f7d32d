/*
 * Builds rows for GetNightLifeByZone items with the cell_cerca_de_mi layout, binding the nightlife
 * title, the main image and the logo but no distance. Recycled rows get their views back from a
 * ViewHolder kept in the view's tag. Both images are loaded by the shared ImageLoader with memory
 * and disk caching, and the place_holder drawable is shown while loading, for an empty URI and on
 * failure.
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
import com.torderex.onapp.framework.getnightlifebyzone.GetNightLifeByZone;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class AdapterZonaDetails extends ArrayAdapter<GetNightLifeByZone> {

    private Context context;
    private List<GetNightLifeByZone> objects;

    public AdapterZonaDetails(Context context, int resource, List<GetNightLifeByZone> objects) {
        super(context, resource, objects);

        this.context = context;
        this.objects = objects;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder vh;
        // Only a row with no recycled view is inflated; a reused row keeps its holder in the tag,
        // so every field below is set again on each call.
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.cell_cerca_de_mi, null);

            vh.imgCerca = (ImageView) convertView.findViewById(R.id.imgCerca);
            vh.imgCercaLogo = (ImageView) convertView.findViewById(R.id.imgCercaLogo);
            vh.lblCercaTitle = (TextView) convertView.findViewById(R.id.lblCercaTitle);

            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        // Title, main image and logo are read from the item at this position on every bind.
        vh.lblCercaTitle.setText(objects.get(position).getNightlifeTitle());
        // Clears the reused row's main bitmap before the new request is made.
        vh.imgCerca.setImageBitmap(null);
        ImageLoader.getInstance().displayImage(objects.get(position).getNightlifeImage(),
                vh.imgCerca, new DisplayImageOptions.Builder().cacheInMemory(true)
                        .cacheOnDisk(true).showImageOnLoading(R.drawable.place_holder).showImageForEmptyUri(R.drawable.place_holder).showImageOnFail(R.drawable.place_holder).build());

        // Same reset for the logo before its own request.
        vh.imgCercaLogo.setImageBitmap(null);
        ImageLoader.getInstance().displayImage(objects.get(position).getLogo(),
                vh.imgCercaLogo, new DisplayImageOptions.Builder().cacheInMemory(true)
                        .cacheOnDisk(true).showImageOnLoading(R.drawable.place_holder).showImageForEmptyUri(R.drawable.place_holder).showImageOnFail(R.drawable.place_holder).build());

        return convertView;
    }

    /**
     * Caches the three views of one inflated row so that lookups run once per row.
     */
    private class ViewHolder {
        ImageView imgCerca, imgCercaLogo;
        TextView lblCercaTitle;

    }

}
