/*
 * Shows calendar entries as rows of cell_calender, each with a date label, a title and a time
 * label taken from the item's release date string. getView recycles rows through a tag-stored
 * ViewHolder. The date text comes from convertDate and the time text from
 * IRoidAppHelper.convertDateToTime.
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
import com.torderex.onapp.framework.getcalendario.GetCalendario;
import com.torderex.onapp.helper.IRoidAppHelper;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AdapterCalender extends ArrayAdapter<GetCalendario>{

    private List<GetCalendario> objects;
    private Context context;

    public AdapterCalender(Context context, int resource, List<GetCalendario> objects) {
        super(context, resource, objects);
        this.context = context;
        this.objects = objects;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;

        if(convertView == null){
            vh = new ViewHolder();

            convertView = LayoutInflater.from(context).inflate(R.layout.cell_calender, null);

            vh.lblDateAct = (TextView)convertView.findViewById(R.id.lblDateAct);
            vh.lblDesAct = (TextView)convertView.findViewById(R.id.lblDesAct);
            vh.lblTimeAct = (TextView)convertView.findViewById(R.id.lblTimeAct);

            convertView.setTag(vh);
        }else{
            vh = (ViewHolder)convertView.getTag();
        }
        // convertDate runs on every bind, so the locale change inside it repeats each time a row
        // is shown.
        vh.lblDateAct.setText(convertDate(objects.get(position).getReleaseDate()));
        vh.lblDesAct.setText(objects.get(position).getTitle());
        vh.lblTimeAct.setText(IRoidAppHelper.convertDateToTime(context, objects.get(position).getReleaseDate()));
        return convertView;
    }

    /**
     * Parses a string in the form yyyy-MM-dd hh:mm and reformats it as the day number, the literal
     * DE and the full month name. For month 03, day 05 the result is "05 DE " followed by the
     * Spanish name of March. If parsing fails the input is returned unchanged; only ParseException
     * is caught, so any other exception propagates to the caller.
     */
    private String convertDate(String strDateConvert){
        String convertedString;

        try {
            Locale locale = new Locale("es");
            // Sets the process-wide default locale and the context resources' locale to Spanish.
            // This must happen before targetFormat is built, because targetFormat has no explicit
            // locale and takes the default for its month names.
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            getContext().getResources().updateConfiguration(config, getContext().getResources().getDisplayMetrics());
            DateFormat originalFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm", locale);
            DateFormat targetFormat = new SimpleDateFormat("dd 'DE' MMMM");
            Date date = originalFormat.parse(strDateConvert);
            convertedString = targetFormat.format(date);
        }
        catch(ParseException e)
        {
            e.printStackTrace();
            convertedString = strDateConvert;
        }
        return convertedString;
    }

    private class ViewHolder{
        public TextView lblDateAct, lblDesAct, lblTimeAct;
    }
}
