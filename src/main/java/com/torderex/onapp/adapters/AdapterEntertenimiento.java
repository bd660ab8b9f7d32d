/*
 * Renders entertainment categories as rows of cell_event, each with a name label above a
 * horizontal RecyclerView of that category's options. getView recycles rows via a tag-held
 * ViewHolder and picks the label text from entertemintFrom and the stored origin setting. It then
 * builds a fresh AdapterEntertenimientoRecyler for the row's option list, forwarding
 * entertemintFrom to it.
 */
package com.torderex.onapp.adapters;

import android.content.Context;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.torderex.onapp.R;
import com.torderex.onapp.framework.getentertainment.GetEntertainment;
import com.torderex.onapp.helper.LocalStorage;

import java.util.List;

public class AdapterEntertenimiento extends ArrayAdapter<GetEntertainment> {


    private List<GetEntertainment> objects ;
    private Context context;
    /**
     * Holds only the nested adapter most recently created in getView; each row's RecyclerView
     * keeps its own.
     */
    private AdapterEntertenimientoRecyler adapterEntertenimientoRecyler;
    /**
     * Compared with the enteretenimientoMain string to decide whether the label may switch
     * language, and forwarded to every nested adapter.
     */
    private String entertemintFrom;
    public AdapterEntertenimiento(Context context, int resource, List<GetEntertainment> objects,String entertemintFrom) {
        super(context, resource, objects);
        this.context = context;
        this.objects = objects;
        this.entertemintFrom=entertemintFrom;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder vh;
        if(convertView == null){
            vh = new ViewHolder();

            convertView = LayoutInflater.from(context).inflate(R.layout.cell_event,
                    null);
            vh.relEvent = (RecyclerView)convertView.findViewById(R.id.relEvent);
            vh.lblNameEvent = (TextView)convertView.findViewById(R.id.lblNameEvent);

            convertView.setTag(vh);

        }
        else
            vh = (ViewHolder)convertView.getTag();
        // The text color is reset on every bind, including rows reused from the pool.
        vh.lblNameEvent.setTextColor(getContext().getResources().getColor(R.color.black));
        // Outside the main-screen case, the origin value from LocalStorage chooses the label: any
        // value other than the nacional string shows getEnglishTitle, and nacional shows getType.
        // The main-screen case always shows getType.
        if(!entertemintFrom.equals(context.getString(R.string.enteretenimientoMain)))
        {
            LocalStorage localStorage = new LocalStorage(context);
            String strLan = localStorage.GetItem(LocalStorage.origin);
            if(!strLan.equals(context.getString(R.string.nacional)))
                vh.lblNameEvent.setText(objects.get(position).getEnglishTitle());
            else
            vh.lblNameEvent.setText(objects.get(position).getType());
        }
        else
             vh.lblNameEvent.setText(objects.get(position).getType());

        // A new layout manager and adapter are attached on each bind. This makes a recycled row's
        // RecyclerView show this position's options instead of the previous item's list.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        vh.relEvent.setLayoutManager(layoutManager);

        adapterEntertenimientoRecyler = new AdapterEntertenimientoRecyler(context, objects.get(position).getOption(), entertemintFrom);
        vh.relEvent.setAdapter(adapterEntertenimientoRecyler);
        vh.relEvent.setItemAnimator(new DefaultItemAnimator());

        return convertView;
    }

    private class ViewHolder{
        public TextView lblNameEvent;
        public RecyclerView relEvent;

    }
}
