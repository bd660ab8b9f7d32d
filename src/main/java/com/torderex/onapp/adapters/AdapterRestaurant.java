/*
 * Builds each row of a GetRestaurant list from the cell_cerca_de_mi layout, reusing recycled rows
 * through a ViewHolder kept as the view's tag. The title's language depends on the fromRestaurant
 * key. Unless that key matches the restaurntFromMain string, it also depends on the origin value
 * read from LocalStorage. The main image and the logo go through the shared ImageLoader with
 * memory and disk caching, and the place_holder drawable is shown while loading, for an empty URI
 * and on failure. The distance is shown in whole kilometres.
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
import com.torderex.onapp.framework.getrestaurant.GetRestaurant;
import com.torderex.onapp.helper.LocalStorage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class AdapterRestaurant extends ArrayAdapter<GetRestaurant> {

    private Context context;
    private List<GetRestaurant> objects;
    /**
     * Key supplied by the caller that decides whether the origin setting is consulted; getView
     * calls equals on it every time, so it must not be null.
     */
    private String fromRestaurant;

    public AdapterRestaurant(Context context, int resource, List<GetRestaurant> objects,String _fromRestaurant) {
        super(context, resource, objects);

        this.context = context;
        this.objects = objects;
        this.fromRestaurant = _fromRestaurant;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder vh;
        // Only a fresh row is inflated and has its child views looked up. A recycled row gets them
        // back from its tag, so every value set below must be set again on each call or the row
        // keeps the previous item's value.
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

        // Rows whose key matches restaurntFromMain always use getRestaurantTitle. Otherwise an
        // origin other than the nacional string switches the title to getEnglish_restaurant_title.
        if(!fromRestaurant.equals(context.getString(R.string.restaurntFromMain))) {
            // The origin is read from LocalStorage again for every row, so a changed setting shows
            // as soon as rows are bound again.
            LocalStorage local = new LocalStorage(context);
            String selectedOrigin = local.GetItem(LocalStorage.origin);
            if (!selectedOrigin.equals(context.getString(R.string.nacional))) {
                vh.lblCercaTitle.setText(objects.get(position).getEnglish_restaurant_title());
            } else {
                vh.lblCercaTitle.setText(objects.get(position).getRestaurantTitle());
            }
        }else{
            vh.lblCercaTitle.setText(objects.get(position).getRestaurantTitle());
        }
        // Removes the bitmap the reused row held for its previous item before the new image is
        // requested.
        vh.imgCerca.setImageBitmap(null);
        ImageLoader.getInstance().displayImage(objects.get(position).getRestaurantImage(),
                vh.imgCerca, new DisplayImageOptions.Builder().cacheInMemory(true)
                        .cacheOnDisk(true).showImageOnLoading(R.drawable.place_holder).showImageForEmptyUri(R.drawable.place_holder).showImageOnFail(R.drawable.place_holder).build());

        vh.imgCercaLogo.setImageBitmap(null);
        ImageLoader.getInstance().displayImage(objects.get(position).getLogo(),
                vh.imgCercaLogo, new DisplayImageOptions.Builder().cacheInMemory(true)
                        .cacheOnDisk(true).showImageOnLoading(R.drawable.place_holder).showImageForEmptyUri(R.drawable.place_holder).showImageOnFail(R.drawable.place_holder).build());
        try {
            String strDis = objects.get(position).getDistance();
            // A null distance hides the label. The cast truncates toward zero, so "3.9"
            // shows as 3 followed by the km string. Text that is not a number throws, and the
            // exception is only printed.
            if(strDis != null) {
                double distance = Double.valueOf(strDis);
                int dis = (int)distance;
                Log.e("dist", dis + "");
                vh.lblCercaDis.setVisibility(View.VISIBLE);
                vh.lblCercaDis.setText(dis+context.getString(R.string.km));
            } else {
                vh.lblCercaDis.setVisibility(View.GONE);
            }
        }catch (NumberFormatException ex){
            ex.printStackTrace();
        }



        return convertView;
    }

    /**
     * Caches the four child views of one inflated row so that findViewById runs once per row, not
     * once per bind.
     */
    private class ViewHolder {
        ImageView imgCerca, imgCercaLogo;
        TextView lblCercaTitle, lblCercaDis;

    }

}
