/*
 * Builds a month grid of 42 day cells once, in init, and then rebinds those same cells in place
 * through setDaysInCalendar. currentCalendar holds the month shown. The buttons and horizontal
 * swipes go through changeMonth, which calls refreshCalendar, and refreshCalendar updates the
 * title before rebinding. Each rebind parses every event again, converts lunar ones through
 * ConvertCalendar and marks any cell whose day start falls inside an event's span. Taps and long
 * taps report the Date stored as the cell's tag. setListEvent stores the list but does not redraw,
 * so a later rebind must follow it.
 */
package com.telnorio.calendarview.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.brivavel.gradereport.R;
import com.telnorio.calendarview.utility.ConvertCalendar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Month calendar: a title with the previous and next month buttons, the weekday names and a grid
 * of up to six weeks. Today is ringed, the selected date filled, and days that hold an event
 * (start to end, "yyyy-MM-dd HH:mm", a lunar event's on their Gregorian days) carry a dot. A
 * horizontal swipe changes the month like the buttons do. Days of the neighbouring months fill the
 * first and last week, greyed, when overflow dates are visible.
 */
public class CalendarView extends LinearLayout {
    private static final int DAYS_IN_WEEK = 7;
    /**
     * Six rows of seven always fit a month: at most six leading days plus 31 days is 37 cells,
     * fewer than 42.
     */
    private static final int MAX_WEEKS = 6;
    /**
     * Weekday names indexed by Calendar.DAY_OF_WEEK - 1 (Sunday first).
     */
    private static final String[] WEEK_DAY_NAMES = {"CN", "T2", "T3", "T4", "T5", "T6", "T7"};
    /**
     * Both thresholds are raw values, pixels for the distance and pixels per second for the fling
     * velocity, with no scaling by screen density.
     */
    private static final int SWIPE_MIN_DISTANCE = 100;
    private static final int SWIPE_MIN_VELOCITY = 100;

    public interface OnDateClickListener {
        void onDateClick(Date date);
    }

    public interface OnDateLongClickListener {
        void onDateLongClick(Date date);
    }

    public interface OnMonthChangedListener {
        void onMonthChanged(Date date);
    }

    /**
     * Any of these may be null; each call site checks before calling.
     */
    private OnDateClickListener mOnDateClickListener;
    private OnDateLongClickListener mOnDateLongClickListener;
    private OnMonthChangedListener mOnMonthChangedListener;

    private TextView tvTitle;
    private LinearLayout layoutWeekDays;
    private LinearLayout layoutDays;
    private GestureDetector mGestureDetector;

    /**
     * Any day of the month shown.
     */
    private Calendar currentCalendar;
    /**
     * Used both to label the header and to count the leading days of the first row.
     */
    private int firstDayOfWeek = Calendar.SUNDAY;
    private boolean isOverflowDateVisible = true;
    /**
     * Null for either of these means no day is ringed or filled; otherwise only the calendar day
     * counts, since both are reduced to day starts before comparing.
     */
    private Date currentDay;
    private Date selectedDate;

    /**
     * setListEvent stores the caller's list itself, so changes the caller makes to it show on the
     * next rebind.
     */
    private ArrayList<EventInfo> listEvent = new ArrayList<>();
    /**
     * The events of the month shown: every event whose span touches one of its days.
     */
    private final ArrayList<EventInfo> listSpecialDayOfMonth = new ArrayList<>();

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Attaching to this view puts the layout's children under it, which is what lets the
        // findViewById calls below find them.
        inflater.inflate(R.layout.calendar_view, this, true);
        tvTitle = findViewById(R.id.calendar_title);
        layoutWeekDays = findViewById(R.id.calendar_week_days);
        layoutDays = findViewById(R.id.calendar_days);
        findViewById(R.id.calendar_prev_button).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                changeMonth(-1);
            }
        });
        findViewById(R.id.calendar_next_button).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                changeMonth(1);
            }
        });

        // The header cells are created empty; setDaysInCalendar writes their text so that a new
        // first day of week relabels them.
        for (int i = 0; i < DAYS_IN_WEEK; i++) {
            TextView tvWeekDay = new TextView(getContext());
            tvWeekDay.setLayoutParams(new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            tvWeekDay.setGravity(Gravity.CENTER);
            tvWeekDay.setTextColor(ContextCompat.getColor(getContext(), R.color.text_gray));
            tvWeekDay.setTypeface(null, Typeface.BOLD);
            layoutWeekDays.addView(tvWeekDay);
        }
        // One listener serves every cell. A cell blanked as hidden overflow has a null tag, so
        // tapping it reports nothing.
        OnClickListener dayClick = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getTag() != null && mOnDateClickListener != null) {
                    mOnDateClickListener.onDateClick((Date) v.getTag());
                }
            }
        };
        OnLongClickListener dayLongClick = new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning false when nothing handled the long press leaves the event unconsumed.
                if (v.getTag() != null && mOnDateLongClickListener != null) {
                    mOnDateLongClickListener.onDateLongClick((Date) v.getTag());
                    return true;
                }
                return false;
            }
        };
        // setDaysInCalendar finds rows and cells by child index, so the order in which they are
        // added here is the grid order.
        for (int week = 0; week < MAX_WEEKS; week++) {
            LinearLayout row = new LinearLayout(getContext());
            row.setOrientation(HORIZONTAL);
            for (int i = 0; i < DAYS_IN_WEEK; i++) {
                View cell = inflater.inflate(R.layout.calendar_day_cell, row, false);
                cell.setOnClickListener(dayClick);
                cell.setOnLongClickListener(dayLongClick);
                row.addView(cell);
            }
            layoutDays.addView(row);
        }

        mGestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // The first event can be null when the gesture detector never saw the down event.
                if (e1 == null) {
                    return false;
                }
                float dx = e2.getX() - e1.getX();
                float dy = e2.getY() - e1.getY();
                // Example: dx = -150, dy = 20 and velocityX = -300 pass every test, and the
                // negative dx moves to the next month.
                if (Math.abs(dx) > Math.abs(dy) && Math.abs(dx) > SWIPE_MIN_DISTANCE
                        && Math.abs(velocityX) > SWIPE_MIN_VELOCITY) {
                    // Swiping to the left brings the next month, as turning a page.
                    changeMonth(dx < 0 ? 1 : -1);
                    return true;
                }
                return false;
            }
        });

        // This must run last because refreshCalendar writes to tvTitle and to the rows built
        // above.
        currentCalendar = Calendar.getInstance(Locale.getDefault());
        refreshCalendar(currentCalendar);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mGestureDetector.onTouchEvent(ev)) {
            // The swipe changed the month, so the day under the finger must not take it as a click.
            ev.setAction(MotionEvent.ACTION_CANCEL);
        }
        return super.dispatchTouchEvent(ev);
    }

    private void changeMonth(int amount) {
        // The clone leaves currentCalendar for refreshCalendar to replace. Setting day 1 first
        // makes the date given to the listener the first of the new month.
        Calendar calendar = (Calendar) currentCalendar.clone();
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.add(Calendar.MONTH, amount);
        refreshCalendar(calendar);
        if (mOnMonthChangedListener != null) {
            mOnMonthChangedListener.onMonthChanged(calendar.getTime());
        }
    }

    /**
     * 1 = Calendar.SUNDAY .. 7 = Calendar.SATURDAY opens each week.
     */
    public void setFirstDayOfWeek(int firstDayOfWeek) {
        this.firstDayOfWeek = firstDayOfWeek;
        setDaysInCalendar();
    }

    public void setIsOverflowDateVisible(boolean isOverflowDateVisible) {
        this.isOverflowDateVisible = isOverflowDateVisible;
        setDaysInCalendar();
    }

    public void setCurrentDay(Date currentDay) {
        this.currentDay = currentDay;
        setDaysInCalendar();
    }

    public void setDateAsSelected(Date date) {
        this.selectedDate = date;
        setDaysInCalendar();
    }

    /**
     * Shows the month of calendar.
     */
    public void refreshCalendar(Calendar calendar) {
        // Cloning means later changes to the caller's Calendar do not move the view.
        currentCalendar = (Calendar) calendar.clone();
        tvTitle.setText(String.format("%s, %s", getCurrentMonth(), getCurrentYear()));
        setDaysInCalendar();
    }

    /**
     * Keeps the events to mark; they show from the next setDaysInCalendar or refreshCalendar.
     */
    public void setListEvent(ArrayList<EventInfo> listEvent) {
        this.listEvent = listEvent;
    }

    /**
     * Rebuilds the weekday names, the day grid and the events of the month shown.
     */
    public void setDaysInCalendar() {
        // Example: with Monday (2) as the first day, i = 0 reads index 1, "T2", and i = 6 reads
        // index 7 % 7 = 0, "CN".
        for (int i = 0; i < DAYS_IN_WEEK; i++) {
            ((TextView) layoutWeekDays.getChildAt(i)).setText(WEEK_DAY_NAMES[(firstDayOfWeek - 1 + i) % DAYS_IN_WEEK]);
        }

        // Both bounds are midnights, of day 1 and of the last day, which matches the day-start
        // values stored in the spans.
        Calendar monthStart = startOfDay(currentCalendar.getTime());
        monthStart.set(Calendar.DAY_OF_MONTH, 1);
        Calendar monthEnd = (Calendar) monthStart.clone();
        monthEnd.set(Calendar.DAY_OF_MONTH, monthStart.getActualMaximum(Calendar.DAY_OF_MONTH));

        // Each event's span from the day it starts to the day it ends, as day starts in millis; a
        // lunar event's dates are converted to Gregorian first.
        ArrayList<long[]> spans = new ArrayList<>();
        listSpecialDayOfMonth.clear();
        // With lenient parsing off, an out-of-range field such as month 13 throws ParseException
        // instead of rolling into the next year.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        format.setLenient(false);
        for (EventInfo event : listEvent) {
            try {
                long start = startOfDay(ConvertCalendar.eventDateToSolar(format.parse(event.getStart()), event.getSolar())).getTimeInMillis();
                // The end is clamped to the start, so an event whose end comes before its start
                // still marks its start day.
                long end = Math.max(start, startOfDay(ConvertCalendar.eventDateToSolar(format.parse(event.getEnd()), event.getSolar())).getTimeInMillis());
                spans.add(new long[]{start, end});
                // Overlap test: a span from the 28th of the previous month to the 2nd of this one
                // touches the month and is listed.
                if (start <= monthEnd.getTimeInMillis() && end >= monthStart.getTimeInMillis()) {
                    listSpecialDayOfMonth.add(event);
                }
            } catch (ParseException e) {
                // An event without a readable start and end marks no day.
            }
        }

        // Example: if the month starts on a Wednesday (4) and weeks open on Monday (2), offset =
        // (4 - 2 + 7) % 7 = 2 leading days. For a 31-day month, weeks = (2 + 31 + 6) / 7 = 5 rows.
        int offset = (monthStart.get(Calendar.DAY_OF_WEEK) - firstDayOfWeek + DAYS_IN_WEEK) % DAYS_IN_WEEK;
        int weeks = (offset + monthEnd.get(Calendar.DAY_OF_MONTH) + DAYS_IN_WEEK - 1) / DAYS_IN_WEEK;
        Calendar day = (Calendar) monthStart.clone();
        day.add(Calendar.DATE, -offset);
        // -1 stands for no day and is compared against midnight values, like the selected value
        // below.
        long today = currentDay == null ? -1 : startOfDay(currentDay).getTimeInMillis();
        long selected = selectedDate == null ? -1 : startOfDay(selectedDate).getTimeInMillis();
        for (int week = 0; week < MAX_WEEKS; week++) {
            LinearLayout row = (LinearLayout) layoutDays.getChildAt(week);
            // Rows past the weeks the month needs are hidden but still bound, so the day counter
            // keeps running through them.
            row.setVisibility(week < weeks ? VISIBLE : GONE);
            for (int i = 0; i < DAYS_IN_WEEK; i++) {
                // Only the month is compared, which is enough because the grid never reaches the
                // same month in another year.
                boolean inMonth = day.get(Calendar.MONTH) == monthStart.get(Calendar.MONTH);
                long time = day.getTimeInMillis();
                boolean hasEvent = false;
                // Every parsed event is scanned, including those outside the month, because
                // overflow days of neighbouring months can fall in their spans.
                for (long[] span : spans) {
                    if (span[0] <= time && time <= span[1]) {
                        hasEvent = true;
                        break;
                    }
                }
                // The today and selected tests are exact equality of day starts, all taken in the
                // default time zone.
                bindDay(row.getChildAt(i), day.getTime(), inMonth, time == today, time == selected, hasEvent);
                day.add(Calendar.DATE, 1);
            }
        }
    }

    private void bindDay(View cell, Date date, boolean inMonth, boolean isToday, boolean isSelected, boolean hasEvent) {
        TextView tvDay = cell.findViewById(R.id.calendar_day_text);
        View vEvent = cell.findViewById(R.id.calendar_day_event);
        int primary = ContextCompat.getColor(getContext(), R.color.primary);
        // A hidden overflow cell is fully reset: the tag is cleared so clicks on it do nothing,
        // and the background and dot are removed because cells are reused.
        if (!inMonth && !isOverflowDateVisible) {
            cell.setTag(null);
            cell.setSelected(false);
            tvDay.setText("");
            tvDay.setBackground(null);
            vEvent.setVisibility(INVISIBLE);
            return;
        }
        cell.setTag(date);
        cell.setSelected(isSelected);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        tvDay.setText(String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)));
        tvDay.setTypeface(null, isToday ? Typeface.BOLD : Typeface.NORMAL);
        GradientDrawable circle = null;
        // A selected day gets the filled circle even when it is today; today then only keeps its
        // bold text.
        if (isSelected) {
            circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(primary);
            tvDay.setTextColor(ContextCompat.getColor(getContext(), android.R.color.white));
        } else {
            if (isToday) {
                circle = new GradientDrawable();
                circle.setShape(GradientDrawable.OVAL);
                circle.setStroke(Math.round(2 * getResources().getDisplayMetrics().density), primary);
                tvDay.setTextColor(primary);
            } else {
                // Days of neighbouring months use the lighter colour when overflow dates are
                // visible.
                tvDay.setTextColor(ContextCompat.getColor(getContext(), inMonth ? R.color.text_dark : R.color.text_light));
            }
        }
        tvDay.setBackground(circle);
        if (hasEvent) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(ContextCompat.getColor(getContext(), R.color.accent));
            vEvent.setBackground(dot);
            vEvent.setVisibility(VISIBLE);
        } else {
            vEvent.setVisibility(INVISIBLE);
        }
    }

    /**
     * Uses the default time zone, so every day start compared in this view comes from the same
     * clock.
     */
    private static Calendar startOfDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    /**
     * Returns the live list, which is cleared and refilled on every rebind.
     */
    public ArrayList<EventInfo> getListSpecialDayOfMonth() {
        return listSpecialDayOfMonth;
    }

    /**
     * The month shown as text, e.g. "Tháng 5".
     */
    public String getCurrentMonth() {
        // Calendar months start at 0, hence the +1.
        return "Tháng " + (currentCalendar.get(Calendar.MONTH) + 1);
    }

    /**
     * The year shown as text, e.g. "2024".
     */
    public String getCurrentYear() {
        return String.valueOf(currentCalendar.get(Calendar.YEAR));
    }

    public void setOnDateClickListener(OnDateClickListener listener) {
        mOnDateClickListener = listener;
    }

    public void setOnDateLongClickListener(OnDateLongClickListener listener) {
        mOnDateLongClickListener = listener;
    }

    public void setOnMonthChangedListener(OnMonthChangedListener listener) {
        mOnMonthChangedListener = listener;
    }
}
