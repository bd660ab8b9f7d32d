/*
 * Lists restaurants of a speciality in cell_cerca_de_mi rows, with a title and an image per item.
 * getView reuses rows through a tag-held ViewHolder and chooses between the English and the
 * default restaurant title from edpecializedFrom and the stored origin value. It then loads the
 * restaurant image asynchronously through the ImageLoader singleton, with caching and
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
import com.torderex.onapp.framework.getrestaurantbyspeciality.GetRestaurantBySpeciality;
import com.torderex.onapp.helper.LocalStorage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class AdapterEspecialByID extends ArrayAdapter<GetRestaurantBySpeciality> {

    private List<GetRestaurantBySpeciality> objects ;
    private Context context;
    /**
     * Source marker. Only the exact restaurntFromMain string forces the default title, whatever
     * the origin value.
     */
    private String edpecializedFrom;

    public AdapterEspecialByID(Context context, int resource, List<GetRestaurantBySpeciality> objects,String edpecializedFrom) {
        super(context, resource, objects);
        this.context = context;
        this.objects = objects;
        this.edpecializedFrom=edpecializedFrom;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder vh;
        // Inflation and child lookups happen only when no recycled row is supplied.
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

        // Outside the main-screen case, a LocalStorage origin value other than the nacional string
        // selects getEnglish_restaurant_title, and nacional selects getRestaurantTitle. A
        // LocalStorage instance is created for every row bound in this case.
        if(!edpecializedFrom.equals(context.getString(R.string.restaurntFromMain)))
        {
            LocalStorage localStorage = new LocalStorage(context);
            String strLan = localStorage.GetItem(LocalStorage.origin);
            if(!strLan.equals(context.getString(R.string.nacional)))
                vh.lblCercaTitle.setText(objects.get(position).getEnglish_restaurant_title());
            else
                vh.lblCercaTitle.setText(objects.get(position).getRestaurantTitle());
        }
        else
            vh.lblCercaTitle.setText(objects.get(position).getRestaurantTitle());



        // Clears any bitmap left by the row's previous item before the new load. The placeholder
        // covers loading, an empty URI and failure.
        vh.imgCerca.setImageBitmap(null);

        ImageLoader.getInstance().displayImage(objects.get(position).getRestaurantImage(), vh.imgCerca, new DisplayImageOptions.Builder()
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
