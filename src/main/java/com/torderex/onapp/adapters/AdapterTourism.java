/*
 * Builds tourism rows from GetTourism items with the cell_turismo layout, reusing recycled rows
 * through a ViewHolder kept in the view's tag. Each bind sets the tourism title and loads both the
 * main image and the logo through the shared ImageLoader. Both loads use memory and disk caching,
 * and the place_holder drawable is shown while loading, for an empty URI and on failure.
 */
package com.torderex.onapp.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torderex.onapp.R;
import com.torderex.onapp.framework.gettourism.GetTourism;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class AdapterTourism extends ArrayAdapter<GetTourism> {

    private Context context;
    private List<GetTourism> objects;

    public AdapterTourism(Context context, int resource, List<GetTourism> objects) {
        super(context, resource, objects);

        this.context = context;
        this.objects = objects;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder vh;
        // Only a row with no recycled view is inflated and searched for its children. A reused row
        // returns its holder from the tag, so every field below is set again on each bind.
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.cell_turismo, null);

            vh.imgTurismo = (ImageView) convertView.findViewById(R.id.imgTurismo);
            vh.llHeaderTurisum = (LinearLayout) convertView.findViewById(R.id.llHeaderTurisum);
            vh.lblTitleTurismo = (TextView) convertView.findViewById(R.id.lblTitleTurismo);
            vh.imgTurismoLogo = (ImageView) convertView.findViewById(R.id.imgTurismoLogo);


            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        // The title, image and logo are all rebound on every call, so nothing from a reused row's
        // earlier item stays visible once loading finishes.
        vh.lblTitleTurismo.setText(objects.get(position).getTourismTitle());
        // Clears the recycled bitmap before the main image request.
        vh.imgTurismo.setImageBitmap(null);
        ImageLoader.getInstance().displayImage(objects.get(position).getTourismImage(),
                vh.imgTurismo, new DisplayImageOptions.Builder().cacheInMemory(true)
                        .cacheOnDisk(true).showImageOnLoading(R.drawable.place_holder).showImageForEmptyUri(R.drawable.place_holder).showImageOnFail(R.drawable.place_holder).build());

        // Clears the bitmap left from the row's previous item before the new logo is requested.
        vh.imgTurismoLogo.setImageBitmap(null);
        ImageLoader.getInstance().displayImage(objects.get(position).getLogo(),
                vh.imgTurismoLogo, new DisplayImageOptions.Builder().cacheInMemory(true)
                        .cacheOnDisk(true).showImageOnLoading(R.drawable.place_holder).showImageForEmptyUri(R.drawable.place_holder).showImageOnFail(R.drawable.place_holder).build());


        return convertView;
    }

    /**
     * Caches the four child views of one inflated row, including the header layout, so each lookup
     * happens once.
     */
    private class ViewHolder {
        ImageView imgTurismo, imgTurismoLogo;
        TextView lblTitleTurismo;
        LinearLayout llHeaderTurisum;

    }

}
