/*
 * RecyclerView version of the speciality list: it binds GetRestaurantSpeciality items into
 * cell_cerca_de_mi cells with a language-dependent title and an asynchronously loaded image. The
 * list is not taken in the constructor. addAll supplies it and triggers a full refresh, and it
 * must run before the RecyclerView asks for the count, because objects stays null until then.
 */
package com.torderex.onapp.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torderex.onapp.R;
import com.torderex.onapp.framework.getrestaurant.GetRestaurantSpeciality;
import com.torderex.onapp.helper.LocalStorage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

    /**
     * Holds the title-selection marker from construction and the item list set later by addAll.
     */
    public class AdapterEspecilized extends RecyclerView.Adapter<AdapterEspecilized.ViewHolder> {


    private ArrayList<GetRestaurantSpeciality> objects;
    private Context context;
    private String especialized;

    public AdapterEspecilized(Context context, String especialized) {
        this.context=context;
        this.especialized = especialized;
    }

    /**
     * Replaces the whole list reference rather than appending to it. notifyDataSetChanged then
     * makes the RecyclerView rebind every visible cell.
     */
    public void addAll(ArrayList<GetRestaurantSpeciality> objects)
    {
        this.objects = objects;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflated against the parent without attaching, so the RecyclerView adds the view itself
        // and the parent's layout params apply.
        View view = LayoutInflater.from(context).inflate(R.layout.cell_cerca_de_mi,
                parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // When especialized is not restaurntFromMain, the origin value from LocalStorage selects
        // the label: any value other than nacional gives getEnglish_title, and nacional gives
        // getTitle. The main case always uses getTitle.
        if(!especialized.equals(context.getString(R.string.restaurntFromMain)))
        {
            LocalStorage localStorage = new LocalStorage(context);
            String strLan = localStorage.GetItem(LocalStorage.origin);
            if(!strLan.equals(context.getString(R.string.nacional)))
                holder.lblCercaTitle.setText(objects.get(position).getEnglish_title());
            else
                holder.lblCercaTitle.setText(objects.get(position).getTitle());
        }
        else
            holder.lblCercaTitle.setText(objects.get(position).getTitle());

        // Drops the image of whatever item this holder showed last. The placeholder covers
        // loading, an empty URI and failure, and caching is on in memory and on disk.
        holder.imgCerca.setImageBitmap(null);

        ImageLoader.getInstance().displayImage(objects.get(position).getImage(), holder.imgCerca, new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnLoading(R.drawable.place_holder)
                        // resource or drawable
                .showImageForEmptyUri(R.drawable.place_holder)
                        // resource or drawable
                .showImageOnFail(R.drawable.place_holder)       // resource or drawable
                .build());
    }

    @Override
    public int getItemCount() {
        return objects.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder
    {
        public ImageView imgCerca, imgCercaLogo;
        public TextView lblCercaTitle, lblCercaDis;

        /**
         * Looks up the child views once per holder, so later binds reuse them.
         */
        public ViewHolder(View itemView)
        {
            super(itemView);
            imgCerca = (ImageView)itemView.findViewById(R.id.imgCerca);
            imgCercaLogo = (ImageView)itemView.findViewById(R.id.imgCercaLogo);
            lblCercaTitle = (TextView)itemView.findViewById(R.id.lblCercaTitle);
            lblCercaDis = (TextView)itemView.findViewById(R.id.lblCercaDis);

        }
    }
}
