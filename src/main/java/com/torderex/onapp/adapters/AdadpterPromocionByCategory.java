/*
 * Binds a list of GetPromotionByCategory items into rows of the cell_cerca_de_mi layout for a
 * ListView-style widget. getView inflates a row only when no recycled view is offered and keeps
 * its child views in a ViewHolder stored as the view's tag. It then sets the title text and starts
 * an asynchronous image load from the item's image URL through the shared ImageLoader singleton.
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
import com.torderex.onapp.framework.getpromotionbycategory.GetPromotionByCategory;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class AdadpterPromocionByCategory extends ArrayAdapter<GetPromotionByCategory>{

    /**
     * The same list is handed to the ArrayAdapter superclass, so getView indexes the items the
     * base class counts.
     */
    private List<GetPromotionByCategory> objects;
    private Context context;

    public AdadpterPromocionByCategory(Context context, int resource, List<GetPromotionByCategory> objects) {
        super(context, resource, objects);
        this.context = context;
        this.objects = objects;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        // A null convertView means no row is available for reuse. Otherwise the holder saved in
        // the tag avoids repeating the findViewById lookups.
        if(convertView == null){
            vh = new ViewHolder();

            convertView = LayoutInflater.from(context).inflate(R.layout.cell_cerca_de_mi, null);

            vh.imgCerca = (ImageView)convertView.findViewById(R.id.imgCerca);
            vh.imgCercaLogo = (ImageView)convertView.findViewById(R.id.imgCercaLogo);
            vh.lblCercaTitle = (TextView)convertView.findViewById(R.id.lblCercaTitle);

            convertView.setTag(vh);
        }else{
            vh = (ViewHolder)convertView.getTag();
        }

        vh.lblCercaTitle.setText(objects.get(position).getTitle());


        // Clears the bitmap left by whichever item this recycled row showed before, so it is not
        // visible while the new image loads.
        vh.imgCerca.setImageBitmap(null);

        // Images are cached in memory and on disk. place_holder is shown while loading, when the
        // URI is empty and when loading fails.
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
        public TextView lblCercaTitle;
    }
}
