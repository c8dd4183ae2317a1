/*
 * Tests events end to end under Robolectric. Each test first calls startMain, which stores an
 * active user and opens MainActivity. Events are then added either through EventActivity's dialogs
 * or directly with addEvent. addEvent writes an EventInfo carrying alert JSON through
 * DatabaseHandler and schedules that alert with AlarmHandler. MainActivity's view 8 is the month
 * calendar, and cell finds a day there by the Date tag on its view. alarmsFor matches the shadow
 * AlarmManager's alarms to an alert id through the JSON extra they carry. Every dialog step
 * clicks, idles the main looper, confirms, and idles again, so each result is in place before it
 * is read.
 */
package com.brivavel.gradereport.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.brivavel.gradereport.R;
import com.brivavel.gradereport.StudyApplication;
import com.brivavel.gradereport.alert.AlarmHandler;
import com.brivavel.gradereport.common.DateUtils;
import com.brivavel.gradereport.database.DatabaseHandler;
import com.brivavel.gradereport.model.Alert;
import com.brivavel.gradereport.model.User;
import com.google.gson.Gson;
import com.rey.material.app.DatePickerDialog;
import com.rey.material.app.Dialog;
import com.rey.material.app.DialogFragment;
import com.rey.material.app.TimePickerDialog;
import com.telnorio.calendarview.widget.EventInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Events: the month calendar, adding solar and lunar events, and the detail screen.
 */
@RunWith(RobolectricTestRunner.class)
public class EventsTest {
    /**
     * Milliseconds: HOUR is 3,600,000 and DAY is 86,400,000.
     */
    private static final long HOUR = 3600000L, DAY = 24 * HOUR;
    private final Application app = RuntimeEnvironment.getApplication();
    private final DatabaseHandler db = new DatabaseHandler(app);

    @Test
    public void monthShowsTodayEventsAndChangesMonth() {
        MainActivity main = startMain();
        Calendar now = Calendar.getInstance();
        // Starts a minute ago and ends in an hour, so the event falls on today and is in progress
        // when shown.
        addEvent(2, "Họp lớp", now.getTimeInMillis() - 60000L, now.getTimeInMillis() + HOUR);
        // View 8 is the month calendar; the idle lets it load today's events before the asserts.
        main.displayView(8);
        idle();
        assertEquals(title(now), text(main, R.id.calendar_title));
        View today = cell(main, now);
        // Today's cell is drawn bold and carries the event marker, because the event added above
        // falls on it.
        assertEquals(Typeface.BOLD, ((TextView) today.findViewById(R.id.calendar_day_text)).getTypeface().getStyle());
        assertEquals(View.VISIBLE, today.findViewById(R.id.calendar_day_event).getVisibility());
        RecyclerView list = main.findViewById(R.id.rc_special_day);
        assertEquals(1, list.getAdapter().getItemCount());

        Calendar other = (Calendar) now.clone();
        // Chooses day 1, or day 2 when today is the 1st. That way the other day is always in the
        // shown month and never today.
        other.set(Calendar.DAY_OF_MONTH, now.get(Calendar.DAY_OF_MONTH) == 1 ? 2 : 1);
        View empty = cell(main, other);
        assertEquals(View.INVISIBLE, empty.findViewById(R.id.calendar_day_event).getVisibility());
        empty.performClick();
        assertTrue(empty.isSelected());
        // The empty-day message ends with the tapped day as dd/MM/yyyy.
        assertEquals("Không có sự kiện nào ngày " + DateUtils.convertDateToString(other.getTime(), "dd/MM/yyyy"),
                text(main, R.id.tv_empty));
        assertEquals(0, list.getAdapter().getItemCount());

        main.findViewById(R.id.calendar_next_button).performClick();
        Calendar month = (Calendar) now.clone();
        month.set(Calendar.DAY_OF_MONTH, 1);
        // Setting day 1 before adding a month keeps, for example, 31 January from rolling past
        // February.
        month.add(Calendar.MONTH, 1);
        assertEquals(title(month), text(main, R.id.calendar_title));
        // The event header is derived from the title: "Tháng 3, 2025" becomes "THÁNG 3 /2025"
        // after the replace and upper-casing, then gets the prefix.
        assertEquals("SỰ KIỆN " + title(month).replace(", ", " /").toUpperCase(), text(main, R.id.tv_month_event));
        main.findViewById(R.id.calendar_prev_button).performClick();
        main.findViewById(R.id.calendar_prev_button).performClick();
        // One step forward and two back land one month before the current one, hence the -2 from
        // next month.
        month.add(Calendar.MONTH, -2);
        assertEquals(title(month), text(main, R.id.calendar_title));

        // The today button returns to the current month, selects today's cell and lists its single
        // event again.
        main.findViewById(R.id.btn_today).performClick();
        assertEquals(title(now), text(main, R.id.calendar_title));
        assertTrue(cell(main, now).isSelected());
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void addNormalAndTestEventsWithReminders() {
        MainActivity main = startMain();
        Calendar day = Calendar.getInstance();
        // Setting day 15 first and then adding a month always gives the 15th of next month, with
        // no end-of-month overflow.
        day.set(Calendar.DAY_OF_MONTH, 15);
        day.add(Calendar.MONTH, 1);

        EventActivity event = Robolectric.buildActivity(EventActivity.class).setup().get();
        // Switches the form to a normal event, which saves with btn_save; the test event further
        // down saves with tv_luu_sukien.
        event.findViewById(R.id.tv_sukien_thuong).performClick();
        ((TextView) event.findViewById(R.id.edt_name_event)).setText("Họp lớp");
        pickDate(event, R.id.tv_day_start, day);
        pickTime(event, R.id.tv_hour_start, 9);
        pickTime(event, R.id.tv_hour_end, 10);
        // Ticks items 0 and 2 of the list this view opens; they are stored as "0,2" in repeat.
        choose(event, R.id.tv_repeat, 0, 2);
        // Ticks item 2 of this view's list, which is stored as report "2".
        choose(event, R.id.tv_report, 2);
        save(event, R.id.btn_save);

        EventActivity test = Robolectric.buildActivity(EventActivity.class).setup().get();
        ((TextView) test.findViewById(R.id.edt_name_event)).setText("Toán");
        // Item 1 of the test-type list is saved as the event's type 1.
        choose(test, R.id.tv_loai_kiemtra, 1);
        // Five days after the 15th, so the test event is on the 20th of the same month.
        day.add(Calendar.DATE, 5);
        pickDate(test, R.id.tv_day_start, day);
        pickTime(test, R.id.tv_hour_start, 7);
        save(test, R.id.tv_luu_sukien);

        // The shared prefix of both stored dates, for example "2025-04-".
        String ym = DateUtils.convertDateToString(day.getTime(), "yyyy-MM-");
        // The tests expect the first event saved through EventActivity under id 2 and the next
        // under id 3.
        EventInfo normal = db.getEventById("2");
        assertEquals(StudyApplication.userActive.getId(), normal.getUserId());
        assertEquals(ym + "15 09:00", normal.getStart());
        assertEquals(ym + "15 10:00", normal.getEnd());
        assertEquals("2", normal.getReport());
        assertEquals("0,2", normal.getRepeat());
        EventInfo exam = db.getEventById("3");
        assertEquals(1, exam.getType());
        // Only 07:00 was picked for the exam, yet its stored end is 07:45, so the test form sets
        // the end itself.
        assertEquals(ym + "20 07:45", exam.getEnd());
        long start = new Gson().fromJson(normal.getAlert(), Alert.class).getStartTimeMillis();
        assertEquals(2, alarmsFor(2).size());
        // Repeat "0,2" gives two alarms for the normal event: one hour before its start and at its
        // start. The exam gets just one.
        assertTrue(alarmsFor(2).contains(start - HOUR) && alarmsFor(2).contains(start));
        assertEquals(1, alarmsFor(3).size());

        main.displayView(8);
        idle();
        // The events are in next month, so the calendar is moved forward once before the cell
        // lookup.
        main.findViewById(R.id.calendar_next_button).performClick();
        assertEquals(View.VISIBLE, cell(main, day).findViewById(R.id.calendar_day_event).getVisibility());
        cell(main, day).performClick();
        assertEquals(1, ((RecyclerView) main.findViewById(R.id.rc_special_day)).getAdapter().getItemCount());

        ListEventActivity all = Robolectric.buildActivity(ListEventActivity.class).setup().get();
        // The list screen shows both saved events.
        assertEquals(2, ((RecyclerView) all.findViewById(R.id.rc_diary)).getAdapter().getItemCount());
    }

    @Test
    public void lunarEventLandsOnItsSolarDay() {
        MainActivity main = startMain();
        EventActivity event = Robolectric.buildActivity(EventActivity.class).setup().get();
        event.findViewById(R.id.tv_sukien_thuong).performClick();
        // Switches date entry to lunar, so the date picked below is kept as a lunar date and the
        // event is saved with solar 0.
        event.findViewById(R.id.tv_lunar).performClick();
        ((TextView) event.findViewById(R.id.edt_name_event)).setText("Tết");
        Calendar lunar = Calendar.getInstance();
        lunar.set(2027, Calendar.JANUARY, 1);
        pickDate(event, R.id.tv_day_start, lunar);
        pickTime(event, R.id.tv_hour_start, 8);
        pickTime(event, R.id.tv_hour_end, 9);
        save(event, R.id.btn_save);

        EventInfo saved = db.getEventById("2");
        assertEquals(0, saved.getSolar());
        // The event keeps the date as entered; its alert holds the solar day.
        assertEquals("2027-01-01 08:00", saved.getStart());
        Alert alert = new Gson().fromJson(saved.getAlert(), Alert.class);
        // The alert carries the solar day 6 Feb 2027 for lunar 1/1/2027, keeping the picked hours
        // 08:00 to 09:00.
        assertEquals("06/02/2027 08:00", DateUtils.convertDateToString(new Date(alert.getStartTimeMillis()), "dd/MM/yyyy HH:mm"));
        assertEquals("06/02/2027 09:00", DateUtils.convertDateToString(new Date(alert.getEndTimeMillis()), "dd/MM/yyyy HH:mm"));
        // Without alert JSON the detail screen converts the lunar date itself, to the same day.
        assertEquals(text(detailOf(unalerted("2027-01-01", 0)), R.id.tv_fullday),
                text(detailOf(unalerted("2027-02-06", 1)), R.id.tv_fullday));

        // The month calendar marks and lists it on 6 Feb 2027.
        main.displayView(8);
        idle();
        Calendar tet = Calendar.getInstance();
        tet.set(2027, Calendar.FEBRUARY, 6);
        Calendar now = Calendar.getInstance();
        // Counts month steps from the current month to February 2027. For example, from May 2025
        // it is 2*12 + 1 - 4 = 21 steps forward. A later current month gives a negative count and
        // backward steps.
        int months = (2027 - now.get(Calendar.YEAR)) * 12 + Calendar.FEBRUARY - now.get(Calendar.MONTH);
        for (int i = 0; i < Math.abs(months); i++) {
            main.findViewById(months > 0 ? R.id.calendar_next_button : R.id.calendar_prev_button).performClick();
        }
        assertEquals(View.VISIBLE, cell(main, tet).findViewById(R.id.calendar_day_event).getVisibility());
        cell(main, tet).performClick();
        assertEquals(1, ((RecyclerView) main.findViewById(R.id.rc_special_day)).getAdapter().getItemCount());
    }

    @Test
    public void detailShowsStatusEditsAndDeletes() {
        MainActivity main = startMain();
        long now = System.currentTimeMillis();
        addEvent(2, "Họp lớp", now - 60000L, now + HOUR);
        // Event 3 ended two days ago and event 4 starts in just over two days. Only event 2 lies
        // on today, so the day list holds one row.
        addEvent(3, "Dã ngoại", now - 3 * DAY, now - 2 * DAY);
        addEvent(4, "Thi", now + 2 * DAY + HOUR, now + 2 * DAY + 2 * HOUR);
        main.displayView(8);
        idle();
        RecyclerView list = main.findViewById(R.id.rc_special_day);
        // A RecyclerView creates no child views until it is measured and laid out, so
        // getChildAt(0) needs this.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        list.getChildAt(0).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        EventDetailActivity detail = Robolectric.buildActivity(EventDetailActivity.class, open).setup().get();
        // The tapped row opens the detail screen of event 2, which is in progress.
        assertEquals("Đang diễn ra", text(detail, R.id.tv_fullday));
        assertEquals("Họp lớp", text(detail, R.id.edt_name_detail));
        assertEquals("Phòng 12", text(detail, R.id.edt_address));
        // The report "0" that unalerted sets shows in tv_report. The repeat "0,2" shows in
        // tv_repeat as two comma-joined labels.
        assertEquals("Không lặp", text(detail, R.id.tv_report));
        assertEquals("Lúc xảy ra sự kiện,Trước 1 giờ", text(detail, R.id.tv_repeat));
        assertEquals("Đã diễn ra", text(detailOf(db.getEventById("3")), R.id.tv_fullday));
        assertEquals("2 ngày  nữa", text(detailOf(db.getEventById("4")), R.id.tv_fullday));

        // This button on the detail screen opens EventActivity in edit mode, and the edit is saved
        // under the same id 2.
        detail.findViewById(R.id.btn_save).performClick();
        EventActivity edit = Robolectric.buildActivity(EventActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        assertEquals("Sửa sự kiện", text(edit, R.id.tv_title));
        ((TextView) edit.findViewById(R.id.edt_name_event)).setText("Họp phụ huynh");
        save(edit, R.id.btn_save);
        assertEquals("Họp phụ huynh", db.getEventById("2").getName());

        assertEquals(2, alarmsFor(4).size());
        // Confirming the trash button clears the stored alert JSON and cancels both alarms. The
        // lookup still returns a row, whose alert is null.
        save(detailOf(db.getEventById("4")), R.id.img_trash);
        assertNull(db.getEventById("4").getAlert());
        assertTrue(alarmsFor(4).isEmpty());
    }

    @Test
    public void editedFullDayEventTurnsBackToTimedAtEight() {
        startMain();
        long start = System.currentTimeMillis() + DAY;
        addEvent(2, "Dã ngoại", start, start + HOUR);
        EventInfo event = db.getEventById("2");
        // A full-day event shows no start hour. Clicking the full-day toggle turns it back into a
        // timed event at 08:00 to 08:00.
        event.setFullDay(1);
        Intent intent = new Intent(app, EventActivity.class).putExtra("event_infos", event);
        EventActivity edit = Robolectric.buildActivity(EventActivity.class, intent).setup().get();
        assertEquals("", text(edit, R.id.tv_hour_start));
        edit.findViewById(R.id.tv_fullday).performClick();
        assertEquals("08:00", text(edit, R.id.tv_hour_start));
        assertEquals("08:00", text(edit, R.id.tv_hour_end));
    }

    /**
     * Stores user 1 as active and puts it in StudyApplication.userActive before MainActivity is
     * built. addEvent and the screens read the user id from there.
     */
    private MainActivity startMain() {
        User user = new User();
        user.setId(1);
        user.setName("An");
        user.setSemester(1);
        user.setActive(true);
        db.addUser(user);
        StudyApplication.userActive = db.getUserActive();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs what MainActivity posted during setup before the test starts adding events.
        idle();
        return main;
    }

    /** Stores a one-off event the way EventActivity does (reminders "0,2") and starts its alert. */
    private void addEvent(int id, String name, long start, long end) {
        // Resets the alert's slots, then enables slots 4 and 2. Slot 4 minus the item index
        // matches repeat items 0 and 2, as ReminderTest's addEvent writes it.
        Alert alert = new Alert();
        alert.setId(id);
        alert.setLabel(name);
        alert.setOn(true);
        alert.setStartTime(start);
        alert.setEndTime(end);
        alert.resetArrTimeDistance();
        alert.setDistanceIndexEnable(4);
        alert.setDistanceIndexEnable(2);
        // unalerted supplies the solar flag, report, repeat and note; start and end are then
        // overwritten with the real times.
        EventInfo event = unalerted(DateUtils.convertDateToString(new Date(start), "yyyy-MM-dd"), 1);
        event.setId(id);
        event.setName(name);
        event.setStart(DateUtils.convertDateToString(new Date(start), "yyyy-MM-dd HH:mm"));
        event.setEnd(DateUtils.convertDateToString(new Date(end), "yyyy-MM-dd HH:mm"));
        event.setRepeat("0,2");
        event.setAddress("Phòng 12");
        // The alert's toString is stored as JSON; the tests read it back with Gson.
        event.setAlert(alert.toString());
        event.setUserId(StudyApplication.userActive.getId());
        db.addEvent(event);
        // Schedules the alert's alarms on the shadow AlarmManager, where alarmsFor finds them.
        new AlarmHandler(app).startAlert(alert);
    }

    /** An event from 08:00 to 09:00 on day (yyyy-MM-dd) that has no alert JSON. */
    private static EventInfo unalerted(String day, int solar) {
        // Fills report, repeat and note, so the detail screen has every field it shows.
        EventInfo event = new EventInfo();
        event.setSolar(solar);
        event.setStart(day + " 08:00");
        event.setEnd(day + " 09:00");
        event.setReport("0");
        event.setRepeat("0");
        event.setNote("");
        return event;
    }

    private EventDetailActivity detailOf(EventInfo event) {
        // The event travels to the screen as the "event_infos" extra, the same key the edit test
        // passes to EventActivity.
        Intent intent = new Intent(app, EventDetailActivity.class).putExtra("event_infos", event);
        return Robolectric.buildActivity(EventDetailActivity.class, intent).setup().get();
    }

    /**
     * Walks the week rows of the calendar and compares each day view's Date tag at day precision,
     * so the time of day is ignored. Untagged views are skipped. It fails when the day is not in
     * the shown month's grid.
     */
    private static View cell(Activity activity, Calendar day) {
        ViewGroup weeks = activity.findViewById(R.id.calendar_days);
        String wanted = DateUtils.convertDateToString(day.getTime(), "dd/MM/yyyy");
        for (int w = 0; w < weeks.getChildCount(); w++) {
            ViewGroup week = (ViewGroup) weeks.getChildAt(w);
            for (int d = 0; d < week.getChildCount(); d++) {
                Object date = week.getChildAt(d).getTag();
                if (date != null && wanted.equals(DateUtils.convertDateToString((Date) date, "dd/MM/yyyy"))) {
                    return week.getChildAt(d);
                }
            }
        }
        throw new AssertionError("no cell for " + wanted);
    }

    private static String title(Calendar month) {
        // Calendar.MONTH counts from 0, hence +1: March 2025 gives "Tháng 3, 2025".
        return "Tháng " + (month.get(Calendar.MONTH) + 1) + ", " + month.get(Calendar.YEAR);
    }

    private static void pickDate(EventActivity activity, int viewId, Calendar day) {
        DatePickerDialog picker = (DatePickerDialog) open(activity, viewId);
        // The picker takes day, month and year in that order, with the month counted from 0 as in
        // Calendar.
        picker.date(day.get(Calendar.DAY_OF_MONTH), day.get(Calendar.MONTH), day.get(Calendar.YEAR));
        ok(picker);
    }

    private static void pickTime(EventActivity activity, int viewId, int hour) {
        // The minute is fixed at 0, so a picked hour of 9 is stored as "09:00".
        ok(((TimePickerDialog) open(activity, viewId)).hour(hour).minute(0));
    }

    /** Ticks the items of the choice list the view opens, then presses its OK. */
    private static void choose(EventActivity activity, int viewId, int... items) {
        Dialog dialog = open(activity, viewId);
        // The list is searched for in the dialog's view tree, because the dialog exposes no list
        // of its own.
        ListView listView = find(dialog.getWindow().getDecorView());
        for (int item : items) {
            // Builds a fresh row view for each item and clicks it, which ticks that item in the
            // dialog's choice list.
            listView.getAdapter().getView(item, null, listView).performClick();
        }
        ok(dialog);
    }

    /** Clicks the view, then confirms the question it asks. */
    private static void save(Activity activity, int viewId) {
        activity.findViewById(viewId).performClick();
        idle();
        // The confirmation is a platform AlertDialog, reached through ShadowAlertDialog. The idle
        // before lets it be shown, and the idle after runs the save it triggers.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static Dialog open(EventActivity activity, int viewId) {
        activity.findViewById(viewId).performClick();
        idle();
        Dialog dialog = null;
        // When several dialog fragments are present the last one wins; the result is null when
        // none is open.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment) {
                dialog = (Dialog) ((DialogFragment) f).getDialog();
            }
        }
        return dialog;
    }

    private static void ok(Dialog dialog) {
        // ACTION_POSITIVE is the id of the dialog's OK button view.
        dialog.findViewById(Dialog.ACTION_POSITIVE).performClick();
        idle();
    }

    /**
     * Depth-first search that returns the first ListView in child order, or null when there is
     * none.
     */
    private static ListView find(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = find(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private List<Long> alarmsFor(int id) {
        List<Long> found = new ArrayList<>();
        // Reads the alert JSON that AlarmHandler puts in each pending intent and keeps the trigger
        // times for the given id. The order is unspecified, so callers check only the size and
        // membership.
        for (ScheduledAlarm alarm : shadowOf((AlarmManager) app.getSystemService(Application.ALARM_SERVICE)).getScheduledAlarms()) {
            String json = shadowOf(alarm.operation).getSavedIntent().getStringExtra(AlarmHandler.EXTRA_ALERT);
            if (new Gson().fromJson(json, Alert.class).getId() == id) {
                found.add(alarm.triggerAtTime);
            }
        }
        return found;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void idle() {
        // The main looper is paused in these tests; idle runs every task that is due now.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
