/*
 * Binds GetHospital items to cell_cerca_de_mi rows and reuses row views through a tagged
 * ViewHolder. getView first picks the title text, then loads the item's image and logo through the
 * shared ImageLoader with placeholders. fromScreen is set once at construction, so one adapter
 * instance applies one title rule to every row. The origin, by contrast, is read from LocalStorage
 * again on each bind.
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
import com.torderex.onapp.framework.gethospital.GetHospital;
import com.torderex.onapp.helper.LocalStorage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * List adapter for hospital rows. Each row shows two images and a title whose language depends on
 * fromScreen and the stored origin.
 */
public class AdapterHospital extends ArrayAdapter<GetHospital> {

    private Context context;
    private List<GetHospital> objects;
    /**
     * Compared by value against string resources each time a row is bound. It must be non-null,
     * because equals is called on it.
     */
    private String fromScreen;

    public AdapterHospital(Context context, int resource, List<GetHospital> objects, String fromScreen) {
        super(context, resource, objects);
        this.context = context;
        this.objects = objects;
        this.fromScreen = fromScreen;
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

            // The holder goes into the tag so a recycled row skips the findViewById lookups.
            convertView.setTag(vh);
        }else {
            vh = (ViewHolder) convertView.getTag();
        }

        // Only for these screen identifiers does the stored origin choose the title. Every other
        // fromScreen shows getTitle.
        if (fromScreen.equals(context.getString(R.string.entertenimientoAntigua)) ||
                fromScreen.equals(context.getString(R.string.restaurntAntigua)) ||
                fromScreen.equals(context.getString(R.string.hotelTaxi)) ||
                fromScreen.equals(context.getString(R.string.vidaFromAntigua)) ||
                fromScreen.equals(context.getString(R.string.entertenimientoPanjachel)) ||
                fromScreen.equals(context.getString(R.string.restaurntPanjachel)) ||
                fromScreen.equals(context.getString(R.string.entertenimientoPanjachel)) ||
                fromScreen.equals(context.getString(R.string.antiguaRoot)) ||
                fromScreen.equals(context.getString(R.string.panajachelRoot)) ||
                fromScreen.equals(context.getString(R.string.vidaFromPanajachel))) {
            // LocalStorage is created and read on every bind, so a change to the stored origin
            // shows on the next redraw.
            LocalStorage localStorage = new LocalStorage(context);
            String origin = localStorage.GetItem(LocalStorage.origin);

            // Any origin other than the nacional string selects the English title, and a null
            // origin would throw here. Example: when fromScreen equals the antiguaRoot string and
            // the origin is not nacional, the row shows getEnglish_title. For any fromScreen
            // outside the listed strings, the row shows getTitle whatever the origin.
            if (!origin.equals(context.getString(R.string.nacional))) {
                vh.lblCercaTitle.setText(objects.get(position).getEnglish_title());
            }else {
                vh.lblCercaTitle.setText(objects.get(position).getTitle());
            }
        }else{
            vh.lblCercaTitle.setText(objects.get(position).getTitle());
        }

        // Clearing the old bitmap keeps a recycled row from showing another hospital's picture
        // during the load.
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

        // The logo loads on its own with the same options, so either image may appear first.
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
