/*
 * Binds GetHotel items to the cell_cerca_de_mi row layout that AdapterHospital also uses, keeping
 * a view holder in each row's tag. Unlike the hospital list, the title depends only on the origin
 * stored in LocalStorage. Any origin other than the nacional string shows the English title. The
 * item's image and logo load through the shared ImageLoader, using the placeholder while loading,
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
import com.torderex.onapp.framework.gethotel.GetHotel;
import com.torderex.onapp.helper.LocalStorage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class AdapterHotel extends ArrayAdapter<GetHotel> {

    private Context context;
    private List<GetHotel> objects;

    public AdapterHotel(Context context, int resource, List<GetHotel> objects) {
        super(context, resource, objects);
        this.context = context;
        this.objects = objects;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder vh;

        if (convertView == null) {
            vh = new ViewHolder();

            // A null parent means the root's layout_ attributes are not applied from the list.
            convertView = LayoutInflater.from(context).inflate(R.layout.cell_cerca_de_mi, null);

            vh.imgCerca = (ImageView) convertView.findViewById(R.id.imgCerca);
            vh.imgCercaLogo = (ImageView) convertView.findViewById(R.id.imgCercaLogo);
            vh.lblCercaTitle = (TextView) convertView.findViewById(R.id.lblCercaTitle);

            convertView.setTag(vh);
        }else {
            vh = (ViewHolder) convertView.getTag();
        }

        // Read on every bind. The origin must be non-null, because equals is called on it.
        LocalStorage localStorage = new LocalStorage(context);
        String origin = localStorage.GetItem(LocalStorage.origin);

        // Example: when the stored origin equals the nacional string, the row shows getTitle. Any
        // other value shows getEnglish_title.
        if (!origin.equals(context.getString(R.string.nacional))) {
            vh.lblCercaTitle.setText(objects.get(position).getEnglish_title());
        }else {
            vh.lblCercaTitle.setText(objects.get(position).getTitle());
        }

        // Clearing the bitmap first keeps a recycled row from showing another hotel's image while
        // the new one loads.
        vh.imgCerca.setImageBitmap(null);
        ImageLoader.getInstance().displayImage(objects.get(position).getImage(), vh.imgCerca,
                new DisplayImageOptions.Builder()
                        .cacheInMemory(true)
                        .cacheOnDisk(true)
                        .showImageOnLoading(R.drawable.place_holder)
                        .showImageForEmptyUri(R.drawable.place_holder)
                        .showImageOnFail(R.drawable.place_holder)
                        .build()
        );

        vh.imgCercaLogo.setImageBitmap(null);
        ImageLoader.getInstance().displayImage(objects.get(position).getLogo(), vh.imgCercaLogo,
                new DisplayImageOptions.Builder()
                        .cacheInMemory(true)
                        .cacheOnDisk(true)
                        .showImageOnLoading(R.drawable.place_holder)
                        .showImageForEmptyUri(R.drawable.place_holder)
                        .showImageOnFail(R.drawable.place_holder)
                        .build()
        );

        return convertView;
    }

    /**
     * Row views found once at inflation and reused through the tag.
     */
    private class ViewHolder {
        ImageView imgCerca;
        ImageView imgCercaLogo;
        TextView lblCercaTitle;
    }
}
