/*
 * Shows each user interest as a title with an on/off switch image and toggles it in place when
 * tapped. The toggle writes "1" or "0" back into the GetUserInterest object in the shared list, so
 * whoever holds that list reads the choices from it. Nothing is sent from here.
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
import com.torderex.onapp.framework.getuserinterest.GetUserInterest;

import java.util.List;

public class AdapterInterest extends ArrayAdapter<GetUserInterest> {

    private Context context;
    private List<GetUserInterest> objects;

    public AdapterInterest(Context context, int resource, List<GetUserInterest> objects) {
        super(context, resource, objects);
        this.context = context;
        this.objects = objects;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.cell_interest, null);

            vh.lblIntTitle = (TextView) convertView.findViewById(R.id.lblIntTitle);
            vh.imgSwitch = (ImageView) convertView.findViewById(R.id.imgSwitch);

            convertView.setTag(vh);
        }else {
            vh = (ViewHolder) convertView.getTag();
        }

        // vh is assigned in two branches, so it is not effectively final. The anonymous listener
        // therefore needs this final copy.
        final ViewHolder finalVh = vh;
        // The listener is replaced on each bind, so a recycled row toggles the item at its current
        // position.
        vh.imgSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The image and the flag flip together: "1" becomes "0" with the off image, and
                // any other value becomes "1" with the on image.
                if (objects.get(position).getIsMyInterest().equals("1")){
                    finalVh.imgSwitch.setImageResource(R.drawable.off_switch);
                    objects.get(position).setIsMyInterest("0");
                }else {
                    finalVh.imgSwitch.setImageResource(R.drawable.on_switch);
                    objects.get(position).setIsMyInterest("1");
                }
            }
        });

        // The switch image is set from the flag on every bind, because a recycled row may still
        // show another item's state.
        if (objects.get(position).getIsMyInterest().equals("1")){
            finalVh.imgSwitch.setImageResource(R.drawable.on_switch);
        }else {
            finalVh.imgSwitch.setImageResource(R.drawable.off_switch);
        }

        vh.lblIntTitle.setText(objects.get(position).getTitle());

        return convertView;
    }

    private class ViewHolder {
        TextView lblIntTitle;
        ImageView imgSwitch;
    }
}
