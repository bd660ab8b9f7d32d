/*
 * Shows event types as rows of cell_event, each with a name label and a horizontal RecyclerView of
 * that type's options. getView reuses rows through a tag-held ViewHolder and sets the label from
 * getEventType. On every bind it attaches a new LinearLayoutManager and a new AdapterEventRecyler
 * built from the item's getOption list, so a recycled row always shows the current position's
 * options.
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
import com.torderex.onapp.framework.getevent.GetEvent;

import java.util.List;

public class AdapterEvent extends ArrayAdapter<GetEvent> {

    private List<GetEvent> objects ;
    private Context context;
    /**
     * Refers only to the nested adapter created by the latest getView call; each row's
     * RecyclerView holds its own.
     */
    private AdapterEventRecyler adapterEventRecyler;

    public AdapterEvent(Context context, int resource, List<GetEvent> objects) {
        super(context, resource, objects);
        this.context = context;
        this.objects = objects;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder vh;
        // Inflation and view lookups happen only for new rows; reused rows take the holder stored
        // in their tag.
        if(convertView == null){
            vh = new ViewHolder();

            convertView = LayoutInflater.from(context).inflate(R.layout.cell_event, null);

            vh.relEvent = (RecyclerView)convertView.findViewById(R.id.relEvent);
            vh.lblNameEvent = (TextView)convertView.findViewById(R.id.lblNameEvent);

            convertView.setTag(vh);

        }
        else
            vh = (ViewHolder)convertView.getTag();

        vh.lblNameEvent.setText(objects.get(position).getEventType());

            LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
            vh.relEvent.setLayoutManager(layoutManager);

        adapterEventRecyler = new AdapterEventRecyler(context, objects.get(position).getOption());
        vh.relEvent.setAdapter(adapterEventRecyler);
        vh.relEvent.setItemAnimator(new DefaultItemAnimator());

        return convertView;
    }

    private class ViewHolder{
        public TextView lblNameEvent;
        public RecyclerView relEvent;
    }
}
