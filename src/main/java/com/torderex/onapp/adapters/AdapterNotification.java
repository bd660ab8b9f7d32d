/*
 * Binds push notification history items into cell_notification rows showing a reformatted date and
 * the message text. Each bind calls convertDate, which first sets the process default locale and
 * the app resources to Spanish, so the month prints as a full Spanish name; those settings stay
 * changed for the rest of the app after the list is drawn.
 */
package com.torderex.onapp.adapters;

import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.torderex.onapp.R;
import com.torderex.onapp.customview.CircleImageView;
import com.torderex.onapp.framework.getpushnotificationhistory.GetPushNotificationHistory;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AdapterNotification extends ArrayAdapter<GetPushNotificationHistory> {

    private Context context;
    private List<GetPushNotificationHistory> objects;

    /**
     * Caches the row's views and is stored as the row's tag so recycled rows skip the lookups.
     */
    private class ViewHolder {

        CircleImageView imgNotification;
        TextView lblFechaPush;
        TextView lblAsuntoPush;

    }

    public AdapterNotification(Context context, int resource, List<GetPushNotificationHistory> objects) {
        super(context, resource, objects);

        this.context = context;
        this.objects = objects;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Inflates a new row only when none is recycled; otherwise the holder from the tag is
        // reused.
        if (convertView == null) {
            holder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.cell_notification, null);

            holder.imgNotification = (CircleImageView) convertView.findViewById(R.id.imgNotification);
            holder.lblFechaPush = (TextView) convertView.findViewById(R.id.lblFechaPush);
            holder.lblAsuntoPush = (TextView) convertView.findViewById(R.id.lblAsuntoPush);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.lblFechaPush.setText(convertDate(objects.get(position).getDateAdded()));
        holder.lblAsuntoPush.setText(objects.get(position).getMessage());

        return convertView;
    }

    /**
     * Prints day, full month name and year separated by literal slashes; input that fails to parse
     * is returned unchanged.
     */
    private String convertDate(String time) {

        String date_str="";
        // Switch the app to Spanish so month names are formatted in Spanish
        Locale spanish = new Locale("es");
        // targetFormat is built without a locale, so it takes the default set here; that is what
        // puts the month name in Spanish.
        Locale.setDefault(spanish);
        Configuration config = new Configuration();
        config.locale = spanish;
        getContext().getResources().updateConfiguration(config,
                getContext().getResources().getDisplayMetrics());

        DateFormat originalFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss", Locale.getDefault());
        DateFormat targetFormat = new SimpleDateFormat("dd'/'MMMM'/'yyyy");

        Date date = null;
        try {
            date = originalFormat.parse(time);
            date_str = targetFormat.format(date);

        } catch (ParseException e) {
            e.printStackTrace();
            date_str=time;
        }

        return date_str;

    }
}
