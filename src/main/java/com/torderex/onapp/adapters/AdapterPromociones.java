/*
 * Binds promotion items into cell_cerca_de_mi rows showing the title, a main image and a logo.
 * Both images go through ImageLoader with memory and disk caching and the same placeholder for
 * loading, an empty URL and failure.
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
import com.torderex.onapp.framework.getpromotion.GetPromotion;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class AdapterPromociones extends ArrayAdapter<GetPromotion> {

    private Context context;
    private List<GetPromotion> objects;

    /**
     * Holds the row's views and is stored as the row's tag, so a recycled row reuses its lookups
     * instead of calling findViewById again.
     */
    private class ViewHolder {

        ImageView imgCerca;
        ImageView imgCercaLogo;
        TextView lblCercaTitle;
        TextView lblCercaDis;

    }

    public AdapterPromociones(Context context, int resource, List<GetPromotion> objects) {
        super(context, resource, objects);

        this.context = context;
        this.objects = objects;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Inflates and looks up views only when no recycled row is passed in; otherwise the tagged
        // holder is reused.
        if (convertView == null) {
            holder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.cell_cerca_de_mi, null);

            holder.imgCerca = (ImageView) convertView.findViewById(R.id.imgCerca);
            holder.imgCercaLogo = (ImageView) convertView.findViewById(R.id.imgCercaLogo);
            holder.lblCercaTitle = (TextView) convertView.findViewById(R.id.lblCercaTitle);
            holder.lblCercaDis = (TextView) convertView.findViewById(R.id.lblCercaDis);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.lblCercaTitle.setText(objects.get(position).getTitle());

        // Clearing first keeps a recycled row from showing the previous promotion's image until
        // the placeholder or new image is applied.
        holder.imgCerca.setImageBitmap(null);
        ImageLoader.getInstance().displayImage(objects.get(position).getImage(), holder.imgCerca,new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnLoading(R.drawable.place_holder)
                .showImageForEmptyUri(R.drawable.place_holder)
                .showImageOnFail(R.drawable.place_holder)
                .build());

        // The logo is loaded with the same options as the main image, so a missing logo URL also
        // shows the placeholder.
        holder.imgCercaLogo.setImageBitmap(null);
        ImageLoader.getInstance().displayImage(objects.get(position).getLogo(), holder.imgCercaLogo,new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnLoading(R.drawable.place_holder)
                .showImageForEmptyUri(R.drawable.place_holder)
                .showImageOnFail(R.drawable.place_holder)
                .build());

        return convertView;
    }
}
