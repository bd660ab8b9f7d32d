/*
 * Binds an ArrayList of GetRestaurantSpeciality items into cell_cerca_de_mi rows, each showing a
 * title and an image. getView recycles rows via a tag-held ViewHolder and chooses between
 * getEnglish_title and getTitle from the especialized marker and the stored origin value. It then
 * starts an asynchronous image load through the ImageLoader singleton, with caching and
 * placeholders.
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
import com.torderex.onapp.framework.getrestaurant.GetRestaurantSpeciality;
import com.torderex.onapp.helper.LocalStorage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class AdapterEspecializRestaurant extends ArrayAdapter<GetRestaurantSpeciality>{
    /**
     * The constructor replaces this initial empty list with the caller's list, the same one given
     * to the superclass.
     */
    private ArrayList<GetRestaurantSpeciality> objects = new ArrayList<GetRestaurantSpeciality>();
    private Context context;
    private String especialized;

    public AdapterEspecializRestaurant(Context context, int resource, ArrayList<GetRestaurantSpeciality> objects,String especialized) {
        super(context, resource, objects);
        this.context = context;
        this.objects = objects;
        this.especialized=especialized;
    }

    /**
     * The count comes from the stored list that getView indexes, so every position it reports
     * exists in that list.
     */
    @Override
    public int getCount() {
        return objects.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder vh;
        if(convertView == null){
            vh = new ViewHolder();

            convertView = LayoutInflater.from(context).inflate(R.layout.cell_cerca_de_mi, null);

            vh.imgCerca = (ImageView)convertView.findViewById(R.id.imgCerca);
            vh.imgCercaLogo = (ImageView)convertView.findViewById(R.id.imgCercaLogo);
            vh.lblCercaTitle = (TextView)convertView.findViewById(R.id.lblCercaTitle);
            vh.lblCercaDis = (TextView)convertView.findViewById(R.id.lblCercaDis);

            convertView.setTag(vh);
        }else{
            vh = (ViewHolder)convertView.getTag();
        }

        // Unless especialized equals restaurntFromMain, the LocalStorage origin picks the label:
        // any value other than the nacional string shows the English title, and nacional shows the
        // default title. The main case always shows the default title.
        if(!especialized.equals(context.getString(R.string.restaurntFromMain)))
        {
            LocalStorage localStorage = new LocalStorage(context);
            String strLan = localStorage.GetItem(LocalStorage.origin);
            if(!strLan.equals(context.getString(R.string.nacional)))
                vh.lblCercaTitle.setText(objects.get(position).getEnglish_title());
            else
                vh.lblCercaTitle.setText(objects.get(position).getTitle());
        }
        else
            vh.lblCercaTitle.setText(objects.get(position).getTitle());

        // Clears the image from the row's previous item so it does not linger while the new one
        // loads.
        vh.imgCerca.setImageBitmap(null);

        ImageLoader.getInstance().displayImage(objects.get(position).getImage(), vh.imgCerca, new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnLoading(R.drawable.place_holder)
                        // resource or drawable
                .showImageForEmptyUri(R.drawable.place_holder)
                        // resource or drawable
                .showImageOnFail(R.drawable.place_holder)       // resource or drawable
                .build());

        return convertView;
    }

    private class ViewHolder{
        public ImageView imgCerca, imgCercaLogo;
        public TextView lblCercaTitle, lblCercaDis;
    }
}
