/*
 * Shows a month calendar grid that underlines the days with events fetched from a web API, and
 * lists the events of whichever day the user taps. onAttach keeps the host activity, onCreateView
 * inflates the layout, and onStart sets up the activity's bars, binds the views and calls
 * fillData. fillData writes today's labels and starts the asynchronous request for the stored user
 * id. A successful response replaces arrCalender and redraws the grid, and the month buttons move
 * currentMonthIndex and redraw it. onDateSelected filters the same list into the ListView, and
 * tapping a row opens FragCalenderDetails.
 */
package com.torderex.onapp.fragment.calender;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torderex.onapp.R;
import com.torderex.onapp.activity.ActMain;
import com.torderex.onapp.adapters.AdapterCalender;
import com.torderex.onapp.framework.getcalendario.GetCalendario;
import com.torderex.onapp.framework.getcalendario.GetCalendarioRequest;
import com.torderex.onapp.framework.getcalendario.GetCalendarioResponse;
import com.torderex.onapp.helper.LocalStorage;
import com.torderex.onapp.helper.OnAppApplication;
import com.torderex.onapp.webapis.WebAPIClient;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.marcohc.robotocalendar.RobotoCalendarView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragCalender extends Fragment implements RobotoCalendarView.RobotoCalendarListener, View.OnClickListener {

    /**
     * Set in onAttach by casting the activity to ActMain, so hosting this fragment in any other
     * activity fails there; it drives the menu bars and supplies the context for storage and the
     * web client.
     */
    private ActMain root;

    private TextView lblDayNm;

    private TextView lblTodayDate;

    private ImageView imgPrevMonth;

    private TextView lblMonthNm;

    private Tracker mTracker;

    private ImageView imgNextMonth;

    private TextView lblEventTitle;

    private RobotoCalendarView robotoCalender;

    private ListView lstCalender;

    private LinearLayout loadingView;

    private TextView lblTotalEvent;

    /**
     * Month offset from today used by updateCalendar: 0 is the current month, -1 the previous one,
     * +1 the next.
     */
    private int currentMonthIndex = 0;

    /**
     * Rebuilt by every updateCalendar call and null until the first one; onClick reads it only
     * after calling updateCalendar.
     */
    private Calendar currentCalendar;

    /**
     * Events from the last successful response, shared by updateCalendar (underlines) and
     * onDateSelected (list); it stays empty until a response arrives.
     */
    private ArrayList<GetCalendario> arrCalender = new ArrayList<>();

    private AdapterCalender adapterCalender;

    /**
     * Needs getView(), so it only works after onCreateView has returned the inflated layout;
     * onStart calls it, which rebinds views and listeners on every start.
     */
    private void findViews() {

        View view = getView();

        lblDayNm = (TextView) view.findViewById(R.id.lblDayNm);

        lblTodayDate = (TextView) view.findViewById(R.id.lblTodayDate);

        imgPrevMonth = (ImageView) view.findViewById(R.id.imgPrevMonth);

        lblMonthNm = (TextView) view.findViewById(R.id.lblMonthNm);

        imgNextMonth = (ImageView) view.findViewById(R.id.imgNextMonth);

        lblEventTitle = (TextView) view.findViewById(R.id.lblEventTitle);

        lblTotalEvent = (TextView) view.findViewById(R.id.lblTotalEvent);

        robotoCalender = (RobotoCalendarView) view.findViewById(R.id.robotoCalender);

        lstCalender = (ListView) view.findViewById(R.id.lstCalender);

        loadingView = (LinearLayout) view.findViewById(R.id.loadingView);

        robotoCalender.setRobotoCalendarListener(this);

        imgPrevMonth.setOnClickListener(this);
        imgNextMonth.setOnClickListener(this);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Assumes the application class is OnAppApplication, which supplies the analytics tracker
        // used in onStart.
        OnAppApplication application = (OnAppApplication) getActivity().getApplication();
        mTracker = application.getDefaultTracker();
        return inflater.inflate(R.layout.frag_calendario, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        root.showHideMenuBar(true) ;
        root.showSearchIcon(false);
        root.showHideBottomMenu(false);
        root.showMenuButton(true);
        root.showMenuIcon(true);
        root.setLblMenuTitle(getString(R.string.calendario));
        // Views must be bound before fillData, because fillData writes to the labels and the list.
        findViews();
        fillData();
        mTracker.setScreenName(root.getString(R.string.CalendrioTrack));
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
        // The labels below show today's month, so the grid starts there again too.
        currentMonthIndex = 0;
        Calendar c = Calendar.getInstance();
        // Today is formatted as yyyy-MM-dd because converDay and convertMonth parse exactly that
        // pattern back.
        SimpleDateFormat df1 = new SimpleDateFormat("yyyy-MM-dd");
        String formatedDate = df1.format(c.getTime());
        String mDay = String.valueOf(c.get(Calendar.DAY_OF_MONTH));
        lblTodayDate.setText(mDay);
        // converDay switches the default locale to Spanish, so convertMonth and every later format
        // without an explicit locale also produce Spanish names.
        lblDayNm.setText(converDay(formatedDate));

        lblMonthNm.setText(convertMonth(formatedDate));

        LocalStorage localStorage = new LocalStorage(root);
        String user_id = localStorage.GetItem(LocalStorage.user_id);
        GetCalendarioRequest getCalendarioRequest = new GetCalendarioRequest();
        getCalendarioRequest.setUserId(user_id);
        // The reply arrives asynchronously; the grid is first drawn by updateCalendar in the
        // success callback or by a month button, not here.
        callGetCalendarioAPI(getCalendarioRequest);
        lstCalender.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter holds only the day list built in onDateSelected, so the position
                // refers to that filtered list.
                GetCalendario getCalendario = (GetCalendario) parent.getAdapter().getItem(position);
                gotoCalenderDetail(getCalendario);
            }
        });

    }

    /**
     * Each press moves the offset by one month and redraws; for example, two presses of
     * imgPrevMonth in March give -2, and the grid and label show January.
     */
    @Override
    public void onClick(View v) {
        SimpleDateFormat df1 = new SimpleDateFormat("MMMM/yyyy");
        if(v == imgPrevMonth){
            currentMonthIndex--;
            updateCalendar();
            // currentCalendar is read only after updateCalendar has rebuilt it, so the label
            // matches the grid.
            String formatedDate = df1.format(currentCalendar.getTime());
            lblMonthNm.setText(formatedDate);
        }
        else if(v == imgNextMonth){
            currentMonthIndex++;
            updateCalendar();
            String formatedDate = df1.format(currentCalendar.getTime());
            lblMonthNm.setText(formatedDate);
        }
    }

    // Switches the app locale to Spanish and returns the weekday name of a yyyy-MM-dd date
    private String converDay(String time){
        Date date = null;
        String str = null;

        try {
            Locale locale = new Locale("es");

            // Locale.setDefault changes the default for the whole process, so the unlocalized
            // targetFormat below and the formats in other methods follow it.
            Locale.setDefault(locale);

            Configuration config = new Configuration();

            config.locale = locale;

            // The same Spanish locale is also applied to the app's resources.
            getContext().getResources().updateConfiguration(config, getContext().getResources().getDisplayMetrics());
            DateFormat originalFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            // EEEE gives the full weekday name in the default locale, so a Friday becomes
            // "viernes".
            DateFormat targetFormat = new SimpleDateFormat("EEEE");
            date = originalFormat.parse(time);
            str = targetFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
            // If parsing fails, the raw input string is shown instead.
            str = time;
        }

        return str;
    }

    // Switches the app locale to Spanish and returns "month/year" of a yyyy-MM-dd date
    private String convertMonth(String time) {
        Date date = null;
        String str = null;

        try {
            Locale locale = new Locale("es");

            Locale.setDefault(locale);

            Configuration config = new Configuration();

            config.locale = locale;

            getContext().getResources().updateConfiguration(config, getContext().getResources().getDisplayMetrics());
            DateFormat originalFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            // The quoted slash is literal, so a date in March yields "marzo/" followed by the
            // four-digit year.
            DateFormat targetFormat = new SimpleDateFormat("MMMM'/'yyyy");
            date = originalFormat.parse(time);
            str = targetFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
            str = time;
        }

        return str;
    }

    @Override
    public void onDateSelected(Date date) {
        robotoCalender.markDayAsSelectedDay(date);
        updateCalendar();
        ArrayList<GetCalendario> tmp = new ArrayList<>();
        for (GetCalendario a : arrCalender){
            // Entries whose release date does not parse with this pattern are skipped without
            // notice.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm");
            try {
                Date dt = dateFormat.parse(a.getReleaseDate());
                // Both sides use the same deprecated Date getters in the default time zone, so the
                // years-since-1900 offset of getYear cancels out.
                if (dt.getDate() == date.getDate() && dt.getMonth() == date.getMonth() && dt.getYear() == date.getYear()){
                    tmp.add(a);
                }
            }catch (ParseException e){

            }
        }

        // A new adapter replaces the list contents on every selection; a day without events gives
        // an empty list.
        adapterCalender = new AdapterCalender(getActivity(), 0, tmp);
        lstCalender.setAdapter(adapterCalender);
        // The count is followed by a fixed suffix, so three matches show "3 EVENTO".
        lblTotalEvent.setText(tmp.size() + " EVENTO");
    }

    /**
     * Unused; month changes go through imgPrevMonth and imgNextMonth in onClick.
     */
    @Override
    public void onRightButtonClick() {

    }

    @Override
    public void onLeftButtonClick() {

    }

    private void callGetCalendarioAPI(GetCalendarioRequest getCalendarioRequest){
        // The loading view stays visible until one of the two callbacks hides it.
        loadingView.setVisibility(View.VISIBLE);
        WebAPIClient.getInstance(root).get_calendario(getCalendarioRequest, new Callback<GetCalendarioResponse>() {
            @Override
            public void onResponse(Call<GetCalendarioResponse> call, Response<GetCalendarioResponse> response) {
                loadingView.setVisibility(View.GONE);
                GetCalendarioResponse getCalendarioResponse = response.body();
                // A null body or a flag other than the string "true" leaves arrCalender and the
                // grid as they were.
                if (getCalendarioResponse != null && "true".equals(getCalendarioResponse.getFlag())){
                    // The list is cleared first so that repeated onStart loads replace the events
                    // instead of adding duplicates.
                    arrCalender.clear();
                    arrCalender.addAll(getCalendarioResponse.getData());
                    updateCalendar();
                }
            }

            @Override
            public void onFailure(Call<GetCalendarioResponse> call, Throwable t) {
                loadingView.setVisibility(View.GONE);
            }
        });
    }

    // Shows the month at currentMonthIndex and underlines the days that have events
    private void updateCalendar(){
        // The month is computed from the current date each time; Calendar.add rolls the year over,
        // so an offset of -1 in January gives December of the year before.
        currentCalendar = Calendar.getInstance(Locale.getDefault());
        currentCalendar.add(Calendar.MONTH, currentMonthIndex);
        robotoCalender.initializeCalendar(currentCalendar);

        for (GetCalendario a : arrCalender){
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm");
            try {
                Calendar c = Calendar.getInstance();
                c.setTime(dateFormat.parse(a.getReleaseDate())) ;
                // Only events in the displayed month and year get an underline.
                if (c.get(Calendar.MONTH) == currentCalendar.get(Calendar.MONTH) && c.get(Calendar.YEAR) == currentCalendar.get(Calendar.YEAR)){
                    robotoCalender.markFirstUnderlineWithStyle(c.getTime());
                }
            }catch (ParseException e){

            }
        }
    }

    /**
     * Passes the event through a setter, not fragment arguments. The back stack entry returns
     * here, and onStart then runs again and fetches the events again.
     */
    private void gotoCalenderDetail(GetCalendario getCalendario){
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        FragCalenderDetails fragDummy = new FragCalenderDetails();
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_in_right, R.anim.slide_out_right);
        fragDummy.setGetCalendario(getCalendario);
        fragmentTransaction.replace(R.id.fragContainer, fragDummy, FragCalenderDetails.class.getName());
        fragmentTransaction.addToBackStack(FragCalenderDetails.class.getName());
        fragmentTransaction.commit();
        // The menu icon stays hidden while the detail screen is showing; this fragment's onStart
        // shows it again on return.
        root.showMenuIcon(false);
    }

}
