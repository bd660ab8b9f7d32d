/*
 * Builds nightlife rows from GetNightLife items with the shared cell_cerca_de_mi layout, reusing
 * recycled rows through a ViewHolder kept in the view's tag. Each bind first handles the distance
 * label, then sets the title, the main image and the logo. Both images go through the shared
 * ImageLoader with memory and disk caching, and the place_holder drawable is shown while loading,
 * for an empty URI and on failure.
 */
package com.torderex.onapp.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torderex.onapp.R;
import com.torderex.onapp.framework.getnightlife.GetNightLife;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class AdapterVidaCerca extends ArrayAdapter<GetNightLife> {

    private Context context;
    private List<GetNightLife> objects;

    public AdapterVidaCerca(Context context, int resource, List<GetNightLife> objects) {
        super(context, resource, objects);

        this.context = context;
        this.objects = objects;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder vh;
        // Views are looked up only for a freshly inflated row; later binds read them back from the
        // tag.
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.cell_cerca_de_mi, null);

            vh.imgCerca = (ImageView) convertView.findViewById(R.id.imgCerca);
            vh.imgCercaLogo = (ImageView) convertView.findViewById(R.id.imgCercaLogo);
            vh.lblCercaTitle = (TextView) convertView.findViewById(R.id.lblCercaTitle);
            vh.lblCercaDis = (TextView) convertView.findViewById(R.id.lblCercaDis);


            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        // Double.valueOf parses the distance and the int cast drops the fraction, so "12.7" is
        // shown as 12 followed by the km string. Text that is not a number throws, and the
        // exception is caught and printed. A null distance skips the block, so the label's text
        // and visibility are not touched in that case.
        try {
            String strDis = objects.get(position).getDistance();
            if(strDis != null) {
                double distance = Double.valueOf(strDis);
                int dis = (int)distance;
                // Writes each truncated distance at error level under the tag "dist".
                Log.e("dist", dis + "");
                vh.lblCercaDis.setVisibility(View.VISIBLE);
                vh.lblCercaDis.setText(dis+context.getString(R.string.km));
            }
        }catch (NumberFormatException ex){
            ex.printStackTrace();
        }

        // The title and both images are set after the distance block, so a parse failure there
        // does not stop them from being bound.
        vh.lblCercaTitle.setText(objects.get(position).getNightlifeTitle());
        // Clears the reused row's bitmap before the main image is requested.
        vh.imgCerca.setImageBitmap(null);
        ImageLoader.getInstance().displayImage(objects.get(position).getNightlifeImage(),
                vh.imgCerca, new DisplayImageOptions.Builder().cacheInMemory(true)
                        .cacheOnDisk(true).showImageOnLoading(R.drawable.place_holder).showImageForEmptyUri(R.drawable.place_holder).showImageOnFail(R.drawable.place_holder).build());

        // Clears the reused row's bitmap before the logo is requested.
        vh.imgCercaLogo.setImageBitmap(null);
        ImageLoader.getInstance().displayImage(objects.get(position).getLogo(),
                vh.imgCercaLogo, new DisplayImageOptions.Builder().cacheInMemory(true)
                        .cacheOnDisk(true).showImageOnLoading(R.drawable.place_holder).showImageForEmptyUri(R.drawable.place_holder).showImageOnFail(R.drawable.place_holder).build());

        return convertView;
    }

    /**
     * Holds the four views of one inflated row, including the distance label.
     */
    private class ViewHolder {
        ImageView imgCerca, imgCercaLogo;
        TextView lblCercaTitle, lblCercaDis;

    }

}
