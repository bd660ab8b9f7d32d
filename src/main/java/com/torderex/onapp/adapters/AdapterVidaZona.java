/*
 * Builds rows for GetNightLifeZona items using the cell_cerca_de_mi layout and fills in only the
 * title and the main image; the logo and distance views get no values here. Recycled rows return
 * their views through a ViewHolder kept in the view's tag. The image loads through the shared
 * ImageLoader with memory and disk caching, and the place_holder drawable is shown while loading,
 * for an empty URI and on failure.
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
import com.torderex.onapp.framework.getnightlife.GetNightLifeZona;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class AdapterVidaZona extends ArrayAdapter<GetNightLifeZona> {

    private Context context;
    private List<GetNightLifeZona> objects;

    public AdapterVidaZona(Context context, int resource, List<GetNightLifeZona> objects) {
        super(context, resource, objects);

        this.context = context;
        this.objects = objects;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder vh;
        // Inflation and view lookup happen only when no recycled view is passed in.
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

        // The title comes from getTitle and the image URL from getImage of the item at this
        // position.
        vh.lblCercaTitle.setText(objects.get(position).getTitle());
        // Clears the bitmap a reused row held before the new image is requested.
        vh.imgCerca.setImageBitmap(null);
        ImageLoader.getInstance().displayImage(objects.get(position).getImage(),
                vh.imgCerca, new DisplayImageOptions.Builder().cacheInMemory(true)
                        .cacheOnDisk(true).showImageOnLoading(R.drawable.place_holder).showImageForEmptyUri(R.drawable.place_holder).showImageOnFail(R.drawable.place_holder).build());

        return convertView;
    }

    /**
     * Holds only the three views looked up at inflation; it has no field for the distance label.
     */
    private class ViewHolder {
        ImageView imgCerca, imgCercaLogo;
        TextView lblCercaTitle;

    }

}
