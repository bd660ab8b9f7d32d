/*
 * Shows one image cell per Option in a RecyclerView and opens a detail screen when a cell is
 * tapped. onCreateViewHolder inflates the cell, and MyViewHolder keeps its ImageView.
 * onBindViewHolder loads the Option's image URL into that view through the shared ImageLoader and
 * sets a click listener that calls gotoEventDetail. gotoEventDetail casts the stored Context to
 * ActMain, so the adapter must be built with that activity. The options list is kept by reference,
 * and its size is the item count.
 */
package com.torderex.onapp.adapters;

import android.content.Context;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.torderex.onapp.R;
import com.torderex.onapp.activity.ActMain;
import com.torderex.onapp.fragment.events.FragEventDetails;
import com.torderex.onapp.framework.getevent.Option;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class AdapterEventRecyler extends RecyclerView.Adapter<AdapterEventRecyler.MyViewHolder> {

    private ArrayList<Option> data = new ArrayList<>();
    private LayoutInflater inflater;
    private Context context;
    /**
     * The list that drives the item count, binding and taps. It is the same instance passed to the
     * constructor and returned by getData.
     */
    private List<Option> options;

    public AdapterEventRecyler(Context context, List<Option> options) {
        this.context = context;
        this.options = options;
    }

    /**
     * Returns the live list, not a copy, so a caller that changes it must also notify the adapter.
     */
    public List<Option> getData(){
        return options;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false gives the cell layout params from the
        // RecyclerView without adding the view, which the RecyclerView does itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_event_recyler, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        // Clearing the bitmap first stops a recycled holder from showing the previous item's image
        // until the loader sets the placeholder or the new image.
        holder.imgEvent.setImageBitmap(null);
        // The image is cached in memory and on disk. The placeholder shows while loading, when the
        // URI is empty and when loading fails.
        ImageLoader.getInstance().displayImage(options.get(position).getImage(), holder.imgEvent,
                new DisplayImageOptions.Builder()
                        .cacheInMemory(true)
                        .cacheOnDisk(true)
                        .showImageOnLoading(R.drawable.place_holder)
                        .showImageForEmptyUri(R.drawable.place_holder)
                        .showImageOnFail(R.drawable.place_holder)
                        .build()
        );

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoEventDetail(options.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        return options.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView imgEvent;

        public MyViewHolder(View convertView) {
            super(convertView);
            imgEvent = (ImageView) convertView.findViewById(R.id.imgEvent);
        }
    }

    private void gotoEventDetail(Option option) {
        // Context must be an ActMain, or this cast throws ClassCastException.
        FragmentTransaction transaction = ((ActMain) context).getSupportFragmentManager().beginTransaction();
        FragEventDetails fragDummy = new FragEventDetails();

        // The first pair of animations runs on this replace, and the second pair runs when the
        // back stack pops it.
        transaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_in_right, R.anim.slide_out_right);

        fragDummy.setOption(option);
        // Tells the detail fragment which kind of screen opened it, using a string resource.
        fragDummy.setStrEventFrom(context.getString(R.string.eventFromEvent));

        // Replacing the container's content and adding the transaction to the back stack under the
        // class name lets Back return to the list.
        transaction.replace(R.id.fragContainer,fragDummy,FragEventDetails.class.getName());
        transaction.addToBackStack(FragEventDetails.class.getName());
        transaction.commit();
        ((ActMain) context).showMenuIcon(false);
    }
}
