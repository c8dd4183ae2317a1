/*
 * Shows a month calendar of the active user's events, with the list of events that fall on the
 * selected day underneath it. Init loads the events from the database into the CalendarView, wires
 * the date-click and month-change callbacks, and builds the first list for today. Each later path
 * that changes the day does the same four things: it sets selectDay, moves the calendar, and
 * updates the month label, then rebuilds the list. Those paths are a date click, the today button,
 * the date picker through onSelectedDayPicker, and onResume. The list is rebuilt through
 * initListEvent, or through an empty adapter when the shown month has no special days. selectDay
 * and df are shared state that Init sets before any of these paths can run.
 */
package com.brivavel.gradereport.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivavel.gradereport.BaseActivity;
import com.brivavel.gradereport.BaseFragment;
import com.brivavel.gradereport.R;
import com.brivavel.gradereport.StudyApplication;
import com.brivavel.gradereport.activity.EventActivity;
import com.brivavel.gradereport.activity.ListEventActivity;
import com.brivavel.gradereport.adapter.SpecialDayAdapter;
import com.brivavel.gradereport.common.DateUtils;
import com.brivavel.gradereport.common.Define;
import com.brivavel.gradereport.common.Utils;
import com.brivavel.gradereport.database.DatabaseHandler;
import com.telnorio.calendarview.utility.ConvertCalendar;
import com.telnorio.calendarview.widget.CalendarView;
import com.telnorio.calendarview.widget.EventInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class FragmentMonth extends BaseFragment implements View.OnClickListener {
    private static final String TAG = FragmentMonth.class.getSimpleName();

    protected DatabaseHandler mDatabaseHandler;
    private CalendarView calendarView;
    private Button btnMonth;
    private Button btnToday;
    private Button btnDetail;
    private RecyclerView rcSpecial;
    private TextView tvMonthEvent;
    private TextView tvEmpty;
    private SpecialDayAdapter mSpecialDayAdapter;

    View rootView;
    /**
     * The selected day in dd/MM/yyyy form. Every rebuild of the list reads it, and onResume uses
     * it to restore the last chosen day.
     */
    private String selectDay = "";
    private SimpleDateFormat df;
    /**
     * All events of the active user. They are reloaded from the database in Init and onResume and
     * handed to the calendar.
     */
    private ArrayList<EventInfo> lsEvent = new ArrayList<>();
    /**
     * A single list that initListEvent clears and refills. Each new SpecialDayAdapter receives
     * this same instance.
     */
    private final ArrayList<EventInfo> lsEventAdapter = new ArrayList<>();

    public static FragmentMonth newInstance() {
        return new FragmentMonth();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Set before Init, because Init reads Define.SELECTED_DAY to label the month button.
        Define.SELECTED_DAY = Utils.getCurrentDay();
        rootView = inflater.inflate(R.layout.fragment_month, container, false);
        // Created before Init, which queries it straight away.
        mDatabaseHandler = new DatabaseHandler(getActivity());
        Init();
        return rootView;
    }

    public void Init() {
        // StudyApplication.userActive must be non-null here, or getId throws a
        // NullPointerException.
        lsEvent = mDatabaseHandler.getEvent(StudyApplication.userActive.getId());

        calendarView = rootView.findViewById(R.id.calendar_view);

        btnMonth = rootView.findViewById(R.id.btnMonth);
        btnToday = rootView.findViewById(R.id.btn_today);
        btnDetail = rootView.findViewById(R.id.btn_detail);
        tvMonthEvent = rootView.findViewById(R.id.tv_month_event);
        tvEmpty = rootView.findViewById(R.id.tv_empty);

        rcSpecial = rootView.findViewById(R.id.rc_special_day);
        rcSpecial.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));

        btnMonth.setOnClickListener(this);
        btnToday.setOnClickListener(this);
        btnDetail.setOnClickListener(this);

        // Hidden at start because the calendar opens on today.
        btnToday.setVisibility(View.GONE);
        btnToday.setText(Utils.getTime(0, Utils.getCurrentDay()));
        btnMonth.setText(Utils.getMonthYear(Define.SELECTED_DAY));

        calendarView.setFirstDayOfWeek(Calendar.MONDAY);

        calendarView.setIsOverflowDateVisible(true);
        calendarView.setCurrentDay(new Date(System.currentTimeMillis()));
        calendarView.refreshCalendar(Calendar.getInstance(Locale.getDefault()));
        calendarView.setListEvent(lsEvent);
        calendarView.refreshCalendar(Calendar.getInstance(Locale.getDefault()));
        // The same pattern used to compare a clicked date with Utils.getCurrentDay, so selectDay
        // and that string match only when both use dd/MM/yyyy.
        df = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
        selectDay = df.format(Calendar.getInstance().getTime());
        calendarView.setOnDateLongClickListener(new CalendarView.OnDateLongClickListener() {
            @Override
            public void onDateLongClick(Date date) {
                SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
            }
        });
        calendarView.setOnDateClickListener(new CalendarView.OnDateClickListener() {
            @Override
            public void onDateClick(Date date) {
                // This line still uses the field df. The local df declared below shadows the field
                // only from its own declaration onward.
                selectDay = df.format(date);
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                // The calendar is refreshed around the clicked date, for example an overflow date
                // from the next month, before that date is marked, so initListEvent reads the
                // special days of the month now shown.
                calendarView.refreshCalendar(calendar);
                calendarView.setDateAsSelected(date);
                SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
                // INVISIBLE hides the today button but keeps its space in the layout, whereas Init
                // starts it as GONE.
                if (df.format(date).equalsIgnoreCase(Utils.getCurrentDay())) {
                    btnToday.setVisibility(View.INVISIBLE);
                } else {
                    btnToday.setVisibility(View.VISIBLE);
                }
                btnMonth.setText(Utils.getMonthYear(df.format(date)));
                initListEvent(selectDay);
            }
        });
        calendarView.setOnMonthChangedListener(new CalendarView.OnMonthChangedListener() {
            @Override
            public void onMonthChanged(Date date) {
                // The month label uses MM/yyyy. The today button appears when that label differs
                // from Utils.getMonthYear of today.
                SimpleDateFormat df = new SimpleDateFormat("MM/yyyy", Locale.getDefault());
                String month = df.format(date);
                if (!month.equalsIgnoreCase(Utils.getMonthYear(Utils.getCurrentDay()))) {
                    btnToday.setVisibility(View.VISIBLE);
                }
                btnMonth.setText(month);
                // The header is built from the calendar's own month name, upper-cased, and its
                // year, not from the date passed in.
                tvMonthEvent.setText(String.format("SỰ KIỆN %s /%s", calendarView.getCurrentMonth().toUpperCase(), calendarView.getCurrentYear()));
            }
        });
        // Fills the list for today once all listeners are in place.
        initListEvent(selectDay);
    }

    /**
     * Rebuilds the list under the calendar for day (dd/MM/yyyy) from the events of the month the
     * calendar currently shows. Events hold their start and end as yyyy-MM-dd HH:mm, a lunar
     * event's read as its Gregorian dates.
     */
    public void initListEvent(String day) {
        // Cleared first so that events from a previously selected day never remain.
        lsEventAdapter.clear();
        if (!calendarView.getListSpecialDayOfMonth().isEmpty()) {
            for (int i = 0; i < calendarView.getListSpecialDayOfMonth().size(); i++) {
                Log.d("EventDebug", "start :" + calendarView.getListSpecialDayOfMonth().get(i).getStart());
                int solar = calendarView.getListSpecialDayOfMonth().get(i).getSolar();
                // start and end keep their time of day, while cur below is midnight of the
                // selected day.
                Date start = ConvertCalendar.eventDateToSolar(DateUtils.convertStringToDate(calendarView.getListSpecialDayOfMonth().get(i).getStart(), "yyyy-MM-dd HH:mm"), solar);
                Date end = ConvertCalendar.eventDateToSolar(DateUtils.convertStringToDate(calendarView.getListSpecialDayOfMonth().get(i).getEnd(), "yyyy-MM-dd HH:mm"), solar);
                // Example: an event runs from the 3rd at 09:00 to the 5th at 18:00. Selecting the
                // 3rd gives cur = 3rd 00:00, which is before start, so only the string equality
                // test below includes it. Selecting the 5th passes the range test because 00:00 is
                // not after 18:00. The 6th is excluded.
                Date cur = DateUtils.convertStringToDate(day, "dd/MM/yyyy");
                String startValue = DateUtils.convertDateToString(start, "dd/MM/yyyy");

                // Keep events starting on the selected day or spanning over it
                if (startValue.equals(day)) {
                    lsEventAdapter.add(calendarView.getListSpecialDayOfMonth().get(i));
                } else if (!cur.before(start) && !cur.after(end)) {
                    lsEventAdapter.add(calendarView.getListSpecialDayOfMonth().get(i));
                }
            }
        }
        // With no matches, the empty message names the selected day.
        if (lsEventAdapter.isEmpty()) {
            tvEmpty.setVisibility(View.VISIBLE);
            tvEmpty.setText(String.format("Không có sự kiện nào ngày %s",day));
        } else {
            tvEmpty.setVisibility(View.GONE);
        }
        // A new adapter is built on every call, so the calendar's year and month at this moment
        // are what it receives.
        mSpecialDayAdapter = new SpecialDayAdapter(getActivity(), lsEventAdapter, calendarView.getCurrentYear(), calendarView.getCurrentMonth(), day);
        rcSpecial.setAdapter(mSpecialDayAdapter);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // These ids must exist in the host's menu, since findItem returns null for a missing id
        // and setVisible would then throw.
        MenuItem menuAddEvent = menu.findItem(R.id.action_add_event);
        menuAddEvent.setVisible(true);
        MenuItem menuViewEvent = menu.findItem(R.id.action_view_event);
        menuViewEvent.setVisible(true);
        MenuItem menuRemind = menu.findItem(R.id.action_remind);
        menuRemind.setVisible(false);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent;
        int id = item.getItemId();
        // Neither action starts its activity directly. The intent is handed to
        // BaseActivity.showFullAdsCount, which requires the host activity to be a BaseActivity.
        if (id == R.id.action_add_event) {
            intent = new Intent(getActivity(), EventActivity.class);
            ((BaseActivity) getActivity()).showFullAdsCount(intent);
        } else if (id == R.id.action_view_event) {
            intent = new Intent(getActivity(), ListEventActivity.class);
            ((BaseActivity) getActivity()).showFullAdsCount(intent);
        }

        // Every item, handled or not, returns the superclass result.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.btn_today:
                Calendar current = Calendar.getInstance();
                // The today button takes the current time as the new selectDay, formatted with the
                // same df as the other paths.
                selectDay = df.format(current.getTime());
                calendarView.refreshCalendar(current);
                calendarView.setDateAsSelected(current.getTime());
                btnMonth.setText(Utils.getMonthYear(Utils.getCurrentDay()));
                // When the shown month has no special days, the loop in initListEvent is skipped.
                // An empty adapter and the empty message give the same visible result.
                if (!calendarView.getListSpecialDayOfMonth().isEmpty()) {
                    initListEvent(selectDay);
                } else {
                    mSpecialDayAdapter = new SpecialDayAdapter(getActivity(), new ArrayList<EventInfo>(), calendarView.getCurrentYear(), calendarView.getCurrentMonth(), selectDay);
                    rcSpecial.setAdapter(mSpecialDayAdapter);
                    tvEmpty.setVisibility(View.VISIBLE);
                    tvEmpty.setText(String.format("Không có sự kiện nào ngày %s",selectDay));
                }
                // The header is refreshed here because jumping to today can change the month
                // shown.
                tvMonthEvent.setText(String.format("SỰ KIỆN %s /%s", calendarView.getCurrentMonth().toUpperCase(), calendarView.getCurrentYear()));
                break;
            case R.id.btnMonth:
                showDatePicker();
                break;
        }
    }

    @Override
    protected void onSelectedDayPicker(String day) {
        btnMonth.setText(Utils.getMonthYear(day));
        try {
            // day must be in dd/MM/yyyy form to match df. A ParseException is only printed, and
            // the calendar and list stay as they were.
            Date date = df.parse(day);
            // Parsing and re-formatting normalises day into the form that initListEvent compares
            // against.
            selectDay = df.format(date);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            calendarView.refreshCalendar(calendar);
            calendarView.setDateAsSelected(date);
            if (!calendarView.getListSpecialDayOfMonth().isEmpty()) {
                initListEvent(selectDay);
            } else {
                mSpecialDayAdapter = new SpecialDayAdapter(getActivity(), new ArrayList<EventInfo>(), calendarView.getCurrentYear(), calendarView.getCurrentMonth(), selectDay);
                rcSpecial.setAdapter(mSpecialDayAdapter);
                tvEmpty.setVisibility(View.VISIBLE);
                tvEmpty.setText(String.format("Không có sự kiện nào ngày %s",selectDay));
            }
            tvMonthEvent.setText(String.format("SỰ KIỆN %s /%s", calendarView.getCurrentMonth().toUpperCase(), calendarView.getCurrentYear()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloaded on every resume, so events saved in EventActivity or elsewhere show up when
        // this screen returns.
        lsEvent = mDatabaseHandler.getEvent(StudyApplication.userActive.getId());

        calendarView.setListEvent(lsEvent);
        calendarView.setDaysInCalendar();

        // Rebuilds for the previously selected day rather than today, so the user's choice
        // survives leaving and returning.
        if (!calendarView.getListSpecialDayOfMonth().isEmpty()) {
            initListEvent(selectDay);
        } else {
            mSpecialDayAdapter = new SpecialDayAdapter(getActivity(), new ArrayList<EventInfo>(), calendarView.getCurrentYear(), calendarView.getCurrentMonth(), selectDay);
            rcSpecial.setAdapter(mSpecialDayAdapter);
            tvEmpty.setVisibility(View.VISIBLE);
            tvEmpty.setText(String.format("Không có sự kiện nào ngày %s",selectDay));
        }
        // The header is reset on resume from the calendar's current month and year.
        tvMonthEvent.setText(String.format("SỰ KIỆN %s /%s", calendarView.getCurrentMonth().toUpperCase(), calendarView.getCurrentYear()));

    }
}
