/*
 * Feeds a horizontal RecyclerView with entertainment Option items, one image per
 * cell_event_recyler cell. onBindViewHolder loads the option's image asynchronously through the
 * ImageLoader singleton and attaches a click listener. A click opens FragEntertenimientoDetails
 * for that option inside ActMain's fragContainer, passing along the entertemintFrom value given to
 * the constructor. The constructor's list backs both getItemCount and each bind.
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
import com.torderex.onapp.fragment.entertainment.FragEntertenimientoDetails;
import com.torderex.onapp.framework.getentertainment.GetEntertainment;
import com.torderex.onapp.framework.getentertainment.Option;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class AdapterEntertenimientoRecyler  extends RecyclerView.Adapter<AdapterEntertenimientoRecyler.MyViewHolder>{

    private List<Option> mDataset;
    private Context context;
    /**
     * Passed unchanged to every details fragment opened from this adapter.
     */
    private String entertemintFrom;
    private static final int FADE_DURATION = 1000;
    private ArrayList<GetEntertainment> data = new ArrayList<GetEntertainment>();
    private LayoutInflater inflater;

    public AdapterEntertenimientoRecyler(Context context, List<Option> mDataset,String entertemintFrom) {
        this.context = context;
        this.mDataset = mDataset;
        this.entertemintFrom=entertemintFrom;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the parent but with attachToRoot false, so the RecyclerView adds the view
        // itself while the parent's layout params still apply.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cell_event_recyler, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

            // Clears the bitmap of the option this recycled holder showed before. Loading is
            // cached in memory and on disk, with place_holder shown while loading, for an empty
            // URI and on failure.
            holder.imgEvent.setImageBitmap(null);
            ImageLoader.getInstance().displayImage(mDataset.get(position).getImage(), holder.imgEvent, new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .showImageOnLoading(R.drawable.place_holder)
                            // resource or drawable
                    .showImageForEmptyUri(R.drawable.place_holder)
                            // resource or drawable
                    .showImageOnFail(R.drawable.place_holder)       // resource or drawable
                    .build());

        // The listener captures the position from this bind, so a click opens whatever option sits
        // at that index in mDataset at click time.
        holder.imgEvent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoEntertenimientoDetail(mDataset.get(position));
            }
        });
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView imgEvent;
        public MyViewHolder(View convertView) {
            super(convertView);

            imgEvent = (ImageView)convertView.findViewById(R.id.imgEvent);
        }
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }



    /**
     * Replaces the content of fragContainer with a new details fragment for the chosen option. It
     * records the transaction on the back stack under the fragment's class name, so Back returns
     * to the current screen. The context must be an ActMain, since it is cast both for the
     * fragment manager and for showMenuIcon; any other context throws ClassCastException.
     */
    private void gotoEntertenimientoDetail(Option optionEntertaiment)
    {
        FragmentTransaction fragmentTransaction = ((ActMain) context).getSupportFragmentManager().beginTransaction();
        FragEntertenimientoDetails fragDummy = new FragEntertenimientoDetails();

        // Custom animations apply only to operations added after this call, so it must come before
        // replace. The first pair slides for the forward move and the second pair is used when
        // popping back.
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_left,
                R.anim.slide_out_left,
                R.anim.slide_in_right,
                R.anim.slide_out_right);
        fragDummy.setOptionEntertaiment(optionEntertaiment);
        fragDummy.setFromEntDetail(entertemintFrom);
        fragDummy.setStrFromEnt(context.getString(R.string.entFromEnt));
        fragmentTransaction.replace(R.id.fragContainer, fragDummy, FragEntertenimientoDetails.class.getName());
        fragmentTransaction.addToBackStack(FragEntertenimientoDetails.class.getName());
        fragmentTransaction.commit();

        ((ActMain)context).showMenuIcon(false);

    }

}
