/*
 * Shows a single event handed over by setGetCalendario: its image, title, time, place, day, month
 * and description. onAttach keeps the host activity and onCreateView inflates the layout. onStart
 * binds the views, fills them from the event and sends a screen-view hit. When the user passes the
 * registration check, the button parses the release date, adds an event to the device calendar
 * through a helper method and shows a snackbar.
 */
package com.torderex.onapp.fragment.calender;

import android.app.Activity;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.torderex.onapp.R;
import com.torderex.onapp.activity.ActMain;
import com.torderex.onapp.customview.AspectRatioImageView;
import com.torderex.onapp.framework.getcalendario.GetCalendario;
import com.torderex.onapp.helper.EmojiHandler;
import com.torderex.onapp.helper.IRoidAppHelper;
import com.torderex.onapp.helper.OnAppApplication;
import com.bluejamesbond.text.DocumentView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class FragCalenderDetails extends Fragment implements View.OnClickListener{

    private ActMain root;

    private AspectRatioImageView imgCalender;

    /**
     * Set only by setGetCalendario and not saved in the fragment's arguments; fillData reads it
     * without a null check, so it has to be set before onStart.
     */
    private GetCalendario getCalendario;

    private TextView lblCaleTitle;

    private DocumentView lblCaleDes;

    private TextView lblCaleHora;

    private TextView lblCaleLugar;

    private TextView lblCaleDate;

    private TextView lblCaleMonth;

    private Button btnCaleAgendar;

    private Tracker mTracker;

    /**
     * FragCalender calls this before committing the transaction that shows this fragment.
     */
    public void setGetCalendario(GetCalendario getCalendario) {
        this.getCalendario = getCalendario;
    }

    /**
     * Depends on getView(), so it can run only once onCreateView has returned the layout; it also
     * wires the calendar button to onClick.
     */
    private void findViews() {

        View view = getView();

        imgCalender = (AspectRatioImageView) view.findViewById(R.id.imgCalender);

        lblCaleTitle = (TextView) view.findViewById(R.id.lblCaleTitle);

        lblCaleDes = (DocumentView) view.findViewById(R.id.lblCaleDes);

        lblCaleHora = (TextView) view.findViewById(R.id.lblCaleHora);

        lblCaleLugar = (TextView) view.findViewById(R.id.lblCaleLugar);

        lblCaleDate = (TextView) view.findViewById(R.id.lblCaleDate);

        lblCaleMonth = (TextView) view.findViewById(R.id.lblCaleMonth);

        btnCaleAgendar = (Button) view.findViewById(R.id.btnCaleAgendar);

        btnCaleAgendar.setOnClickListener(this);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        OnAppApplication application = (OnAppApplication) getActivity().getApplication();
        mTracker = application.getDefaultTracker();
        return inflater.inflate(R.layout.frag_calendario_details, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        findViews();
        fillData();
        mTracker.setScreenName(root.getString(R.string.CalendarioDetail));
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        root = (ActMain) activity;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private void fillData() {
        // Clearing the old bitmap first keeps an earlier image from showing while the new one
        // loads asynchronously.
        imgCalender.setImageBitmap(null);
        // The placeholder covers the loading, empty-URI and failure cases, and the image is cached
        // in memory and on disk.
        ImageLoader.getInstance().displayImage(getCalendario.getImage(), imgCalender, new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).showImageOnLoading(R.drawable.place_holder).showImageForEmptyUri(R.drawable.place_holder).showImageOnFail(R.drawable.place_holder).build());

        lblCaleTitle.setText(getCalendario.getTitle());
        // convertTime reduces the release date to HH:mm before the helper formats it.
        lblCaleHora.setText(IRoidAppHelper.convertDateToTime(root, convertTime(getCalendario.getReleaseDate())));
        lblCaleLugar.setText(getCalendario.getAddress());
        Calendar c = Calendar.getInstance();
        SimpleDateFormat  sdf = new SimpleDateFormat("yyyy-MM-dd");
        // The day and month labels are built by the helper from the full release-date string.
        lblCaleDate.setText(IRoidAppHelper.convertDay(getActivity(), getCalendario.getReleaseDate()));

        lblCaleMonth.setText(IRoidAppHelper.convertMonth(getActivity(), getCalendario.getReleaseDate()));

        // The description comes base64-encoded and is decoded by EmojiHandler before it is shown.
        lblCaleDes.setText(EmojiHandler.base64Decode(getCalendario.getDescription()));

    }

    @Override
    public void onClick(View v) {
        // The event is added only when checkIsRegisteredUser returns true.
        if(v == btnCaleAgendar && IRoidAppHelper.checkIsRegisteredUser(getActivity())){
            addTocalender();
        }
    }

    /**
     * Turns a "yyyy-MM-dd HH:mm" value into just "HH:mm", so a time of 20:30 gives "20:30". If
     * parsing fails, the input is returned unchanged.
     */
    private String convertTime(String time){
        try {
            DateFormat originalFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
            DateFormat targetFormat = new SimpleDateFormat("HH':'mm");
            Date date = originalFormat.parse(time);
            return targetFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return time;
        }
    }

    /**
     * Parses the release date as yyyy-MM-dd HH:mm and hands its epoch milliseconds to the helper.
     * If parsing fails, nothing is added, the trace is printed and no snackbar appears.
     */
    private void addTocalender(){
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            Date dt = dateFormat.parse(getCalendario.getReleaseDate());
            // Title plus two empty strings and a confirmed status; the remaining arguments are
            // passed as the helper expects them.
            IRoidAppHelper.AddEvent(getActivity(), getCalendario.getTitle(), "", "", CalendarContract.Events.STATUS_CONFIRMED,dt.getTime(),0L,true,false);
            // The confirmation is shown right after the helper call returns.
            root.callSnackbar(getString(R.string.event_add));
        }catch (ParseException e){
            e.printStackTrace();
        }
    }

}
