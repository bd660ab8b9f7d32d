// Stand-in for RobotoCalendarView (com.marcohc.robotocalendar): a month grid with the month's
// title, previous/next buttons, the weekday names and the day cells. Tapping a day or a button
// reports it to the listener; the host turns the month (initializeCalendar), marks the selected
// day and underlines days (its days with events).
package com.marcohc.robotocalendar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * A calendar showing one month at a time, declared in layouts.
 */
public class RobotoCalendarView extends LinearLayout {

    /** Told of taps on a day and on the previous (left) and next (right) buttons. */
    public interface RobotoCalendarListener {
        void onDateSelected(Date date);

        void onRightButtonClick();

        void onLeftButtonClick();
    }

    private static final int SELECTED_COLOR = 0x33000000;

    private final TextView title;

    private final TextView[] weekdays = new TextView[7];

    private final TextView[] days = new TextView[42];

    /** Days of the shown month that are underlined. */
    private final Set<Integer> underlined = new HashSet<>();

    /** Midnight of the first day of the shown month. */
    private Calendar month;

    private Calendar selected;

    private RobotoCalendarListener listener;

    public RobotoCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout header = row();
        TextView previous = cell(header, "<");
        title = cell(header, "");
        title.setTypeface(null, Typeface.BOLD);
        ((LayoutParams) title.getLayoutParams()).weight = 5;
        TextView next = cell(header, ">");
        previous.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onLeftButtonClick();
                }
            }
        });
        next.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRightButtonClick();
                }
            }
        });
        LinearLayout names = row();
        for (int i = 0; i < weekdays.length; i++) {
            weekdays[i] = cell(names, "");
        }
        OnClickListener dayClick = new OnClickListener() {
            @Override
            public void onClick(View v) {
                Integer day = (Integer) v.getTag();
                if (day != null && listener != null) {
                    Calendar date = (Calendar) month.clone();
                    date.set(Calendar.DAY_OF_MONTH, day);
                    listener.onDateSelected(date.getTime());
                }
            }
        };
        LinearLayout week = null;
        for (int i = 0; i < days.length; i++) {
            if (i % 7 == 0) {
                week = row();
            }
            days[i] = cell(week, "");
            days[i].setOnClickListener(dayClick);
        }
        initializeCalendar(Calendar.getInstance());
    }

    public void setRobotoCalendarListener(RobotoCalendarListener listener) {
        this.listener = listener;
    }

    /** Shows the month of the given calendar, with no day underlined. */
    public void initializeCalendar(Calendar calendar) {
        month = (Calendar) calendar.clone();
        month.set(Calendar.DAY_OF_MONTH, 1);
        month.set(Calendar.HOUR_OF_DAY, 0);
        month.set(Calendar.MINUTE, 0);
        month.set(Calendar.SECOND, 0);
        month.set(Calendar.MILLISECOND, 0);
        underlined.clear();
        show();
    }

    /** Highlights the day (the only highlighted one) whenever its month is shown. */
    public void markDayAsSelectedDay(Date date) {
        selected = Calendar.getInstance();
        selected.setTime(date);
        show();
    }

    /** Underlines the day if it is in the shown month. */
    public void markFirstUnderlineWithStyle(Date date) {
        Calendar day = Calendar.getInstance();
        day.setTime(date);
        if (inShownMonth(day)) {
            underlined.add(day.get(Calendar.DAY_OF_MONTH));
            show();
        }
    }

    private boolean inShownMonth(Calendar day) {
        return day.get(Calendar.YEAR) == month.get(Calendar.YEAR) && day.get(Calendar.MONTH) == month.get(Calendar.MONTH);
    }

    private void show() {
        title.setText(new SimpleDateFormat("MMMM yyyy", Locale.getDefault()).format(month.getTime()));
        String[] names = DateFormatSymbols.getInstance().getShortWeekdays();
        int first = month.getFirstDayOfWeek();
        for (int i = 0; i < weekdays.length; i++) {
            weekdays[i].setText(names[(first - 1 + i) % 7 + 1]);
        }
        int offset = (month.get(Calendar.DAY_OF_WEEK) - first + 7) % 7;
        int length = month.getActualMaximum(Calendar.DAY_OF_MONTH);
        int selectedDay = selected != null && inShownMonth(selected) ? selected.get(Calendar.DAY_OF_MONTH) : 0;
        for (int i = 0; i < days.length; i++) {
            int day = i - offset + 1;
            boolean inMonth = day >= 1 && day <= length;
            TextView cell = days[i];
            cell.setText(inMonth ? String.valueOf(day) : "");
            cell.setTag(inMonth ? day : null);
            int flags = cell.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG;
            cell.setPaintFlags(inMonth && underlined.contains(day) ? flags | Paint.UNDERLINE_TEXT_FLAG : flags);
            cell.setBackgroundColor(inMonth && day == selectedDay ? SELECTED_COLOR : Color.TRANSPARENT);
        }
    }

    private LinearLayout row() {
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(HORIZONTAL);
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return row;
    }

    private TextView cell(LinearLayout parent, String text) {
        TextView cell = new TextView(getContext());
        cell.setGravity(Gravity.CENTER);
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        cell.setPadding(0, padding, 0, padding);
        cell.setText(text);
        parent.addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return cell;
    }
}
