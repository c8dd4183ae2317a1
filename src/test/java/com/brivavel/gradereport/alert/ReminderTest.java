/*
 * Tests reminders under Robolectric. MainActivity's first start stores built-in alerts under id 0
 * (daily at 20:00) and id 1 (weekly, Sunday 12:00) and schedules both. Settings view 4 turns the
 * daily one off and on and moves its time. Firing an alarm through AlarmReceiver posts a
 * notification whose intent runs LoginActivity, then MainActivity, then the target screen.
 * RemindActivity lists tomorrow's lessons and events, and also a weekly summary. alarmsFor returns
 * alarms sorted by trigger time, only asserts there is exactly one, and today and next build
 * expected times from the current clock.
 */
package com.brivavel.gradereport.alert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.brivavel.gradereport.R;
import com.brivavel.gradereport.StudyApplication;
import com.brivavel.gradereport.activity.EventDetailActivity;
import com.brivavel.gradereport.activity.LoginActivity;
import com.brivavel.gradereport.activity.MainActivity;
import com.brivavel.gradereport.activity.RemindActivity;
import com.brivavel.gradereport.common.DateUtils;
import com.brivavel.gradereport.common.Prefs;
import com.brivavel.gradereport.database.DatabaseHandler;
import com.brivavel.gradereport.model.Alert;
import com.brivavel.gradereport.model.ScheduleInfo;
import com.brivavel.gradereport.model.User;
import com.google.gson.Gson;
import com.rey.material.app.Dialog;
import com.rey.material.app.DialogFragment;
import com.rey.material.app.TimePickerDialog;
import com.rey.material.widget.Switch;
import com.telnorio.calendarview.widget.EventInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Reminders: built-in alarms at first start, the settings switch and time, an
 * alarm firing into its notification and screen, and the reminder screen's lists.
 */
@RunWith(RobolectricTestRunner.class)
public class ReminderTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final DatabaseHandler db = new DatabaseHandler(app);

    @Test
    public void firstStartSchedulesDailyAndWeeklyReminders() {
        startMain();
        // Expected daily time: 20:00 today, or 20:00 tomorrow once that has passed.
        assertEquals(next(today(20, 0), Calendar.DATE), only(alarmsFor(0)).triggerAtTime);
        Calendar sunday = today(12, 0);
        // Walks forward to the first Sunday 12:00 that is not in the past. On a Sunday at 13:00
        // this gives the following Sunday.
        while (sunday.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY || sunday.getTimeInMillis() < System.currentTimeMillis()) {
            sunday.add(Calendar.DATE, 1);
        }
        assertEquals(sunday.getTimeInMillis(), only(alarmsFor(1)).triggerAtTime);
    }

    @Test
    public void settingsSwitchAndTimeMoveTheDailyAlarm() {
        MainActivity main = startMain();
        // View 4 holds the reminder switch and the time row.
        main.displayView(4);
        idle();
        Switch swRemind = main.findViewById(R.id.swRemind);
        // Switching off cancels the daily alarm; switching on schedules it again at its stored
        // time.
        swRemind.toggle();
        assertTrue(alarmsFor(0).isEmpty());
        swRemind.toggle();
        assertEquals(next(today(20, 0), Calendar.DATE), only(alarmsFor(0)).triggerAtTime);

        main.findViewById(R.id.layout_remind).performClick();
        android.app.Dialog remind = ShadowDialog.getLatestDialog();
        remind.findViewById(R.id.tv_hour_start).performClick();
        idle();
        // The time picker lives in a dialog fragment of MainActivity, not in the reminder dialog,
        // so it is found through the fragment manager.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() instanceof TimePickerDialog) {
                TimePickerDialog picker = (TimePickerDialog) ((DialogFragment) f).getDialog();
                picker.hour(0).minute(0);
                picker.findViewById(Dialog.ACTION_POSITIVE).performClick();
            }
        }
        idle();
        remind.findViewById(R.id.btnOK).performClick();
        // 00:00 today has passed: the daily reminder must still come back tomorrow.
        assertEquals(next(today(0, 0), Calendar.DATE), only(alarmsFor(0)).triggerAtTime);
        // The new time is also stored as "00:00" in the alert JSON of event 0.
        assertEquals("00:00", new Gson().fromJson(db.getEventById("0").getAlert(), Alert.class).getStartTime());
    }

    @Test
    public void firedAlarmNotifiesAndOpensItsScreen() {
        startMain();
        Calendar start = today(9, 0);
        // Tomorrow at 09:00, so both the one-hour-before alarm and the at-event alarm are still
        // ahead.
        start.add(Calendar.DATE, 1);
        Alert alert = addEvent(2, "Kiểm tra Toán", start);
        // Slots 2 and 4: one hour before and at the event.
        List<ScheduledAlarm> alarms = alarmsFor(2);
        assertEquals(2, alarms.size());
        // alarmsFor sorts by trigger time, so index 0 is the earlier, one-hour-before alarm.
        assertEquals(start.getTimeInMillis() - 3600000L, alarms.get(0).triggerAtTime);
        assertEquals(start.getTimeInMillis(), alarms.get(1).triggerAtTime);

        Intent detail = openFromNotification(alarms.get(1));
        assertEquals(EventDetailActivity.class.getName(), detail.getComponent().getClassName());
        EventDetailActivity screen = Robolectric.buildActivity(EventDetailActivity.class, detail).setup().get();
        assertEquals(alert.getLabel(), ((TextView) screen.findViewById(R.id.edt_name_detail)).getText().toString());

        // The daily reminder opens RemindActivity and is set again one day later.
        ScheduledAlarm daily = only(alarmsFor(0));
        assertEquals(RemindActivity.class.getName(), openFromNotification(daily).getComponent().getClassName());
        Calendar after = Calendar.getInstance();
        after.setTimeInMillis(daily.triggerAtTime);
        after.add(Calendar.DATE, 1);
        assertEquals(after.getTimeInMillis(), only(alarmsFor(0)).triggerAtTime);
    }

    @Test
    public void remindScreenListsTomorrowAndTheWeeklySummary() {
        startMain();
        Calendar tomorrow = today(9, 0);
        tomorrow.add(Calendar.DATE, 1);
        int day = tomorrow.get(Calendar.DAY_OF_WEEK);
        // Morning slot of tomorrow's column, and the same column in the afternoon.
        int slot = day == Calendar.SUNDAY ? 7 : day - 1;
        for (int s = 1; s <= 105; s++) {
            // Every slot gets a row so the schedule is complete. Only the morning and afternoon
            // slots of tomorrow's column carry a subject; the rest are empty.
            ScheduleInfo info = new ScheduleInfo(s, s == slot ? "Toán" : s == slot + 42 ? "Văn" : "", false);
            info.setUserId(StudyApplication.userActive.getId());
            db.addSchedule(info);
        }
        addEvent(2, "Họp lớp", tomorrow);

        RemindActivity remind = Robolectric.buildActivity(RemindActivity.class).setup().get();
        // For tomorrow, layout1 lists the morning lesson, layout2 the afternoon lesson and layout4
        // the event with its time, while layout3 stays empty.
        assertEquals("- Học Toán tiết 1", texts(remind.findViewById(R.id.layout1)));
        assertEquals("- Học Văn tiết 1", texts(remind.findViewById(R.id.layout2)));
        assertEquals("", texts(remind.findViewById(R.id.layout3)));
        assertEquals("- Họp lớp xảy ra lúc 09:00", texts(remind.findViewById(R.id.layout4)));

        // The "alertid" extra "1" names the weekly alert, and the screen switches to the summary:
        // a different title and five rows in layout3.
        Intent weekly = new Intent(app, RemindActivity.class).putExtra("alertid", "1");
        remind = Robolectric.buildActivity(RemindActivity.class, weekly).setup().get();
        assertEquals("Thống kê kết quả học tập hiện tại", ((TextView) remind.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(5, ((ViewGroup) remind.findViewById(R.id.layout3)).getChildCount());
    }

    @Test
    public void remindScreenSavesTheShownTimeWithOrWithoutAUser() {
        startMain();
        EventInfo daily = db.getEventById("0");
        Alert alert = new Gson().fromJson(daily.getAlert(), Alert.class);
        // Moves the daily alert to 07:30 and stores it before the screen opens, so the screen has
        // to read the stored time.
        alert.setStartTime(today(7, 30).getTimeInMillis());
        daily.setAlert(alert.toString());
        db.updateEvent(daily);

        RemindActivity remind = Robolectric.buildActivity(RemindActivity.class).setup().get();
        assertEquals("07:30", ((TextView) remind.findViewById(R.id.tv_hour_start)).getText().toString());
        saveRemind(remind);
        assertEquals("07:30", new Gson().fromJson(db.getEventById("0").getAlert(), Alert.class).getStartTime());

        // Saving with no active user still keeps event 0 under user id 1.
        StudyApplication.userActive = null;
        saveRemind(remind);
        assertEquals(1, db.getEventById("0").getUserId());
    }

    @Test
    public void namelessAlertedEventUnderIdOneDoesNotStopTheStart() {
        // A stored event with id 1, no name and a default alert is present before the first start.
        // The start still completes and leaves exactly one alarm for id 1.
        EventInfo stray = new EventInfo();
        stray.setId(1);
        stray.setAlert(new Alert().toString());
        db.addEvent(stray);
        startMain();
        assertEquals(1, alarmsFor(1).size());
    }

    @Test
    public void storedDateFormsParseStrictlyAndRangesIncludeTheirEnds() {
        // The built-in reminders store "dd-MM-yyyy"; read under "yyyy-MM-dd" it must not become year 20.
        assertEquals("20/01/2025", DateUtils.convertDateToString(DateUtils.convertStringToDate("20-01-2025", "yyyy-MM-dd"), "dd/MM/yyyy"));
        // compareRangeDate returns 0 inside the range, both ends included, 1 after it and -1
        // before it. The range start may use either date form.
        assertEquals(0, DateUtils.compareRangeDate("2025-01-20", "20-01-2025", "2025-01-21"));
        assertEquals(0, DateUtils.compareRangeDate("2025-01-21", "2025-01-20", "2025-01-21"));
        assertEquals(1, DateUtils.compareRangeDate("2025-01-22", "2025-01-20", "2025-01-21"));
        assertEquals(-1, DateUtils.compareRangeDate("2025-01-19", "2025-01-20", "2025-01-21"));
        // A monthly alert on the 31st comes back to the 31st after a short month.
        Alert monthly = new Alert();
        monthly.setFrequency(Alert.FREQUENCY_MONTHLY);
        Calendar cal = Calendar.getInstance();
        // 31 January 2001 at 10:00 is moved forward a month at a time until it is not in the past.
        // The day returns to the 31st in long months and is the last day in short ones.
        cal.set(2001, Calendar.JANUARY, 31, 10, 0);
        DateUtils.increaTime(cal, monthly);
        assertTrue(cal.getTimeInMillis() >= System.currentTimeMillis());
        assertEquals(Math.min(31, cal.getActualMaximum(Calendar.DAY_OF_MONTH)), cal.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Stores user 1 as active before MainActivity is built, so the built-in reminders are created
     * and scheduled for that user.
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
        idle();
        return main;
    }

    /** Stores a one-off user event the way EventActivity does and starts its alert. */
    private Alert addEvent(int id, String name, Calendar start) {
        Alert alert = new Alert();
        alert.setId(id);
        alert.setLabel(name);
        alert.setOn(true);
        alert.setStartTime(start.getTimeInMillis());
        alert.setEndTime(start.getTimeInMillis() + 3600000L);
        alert.resetArrTimeDistance();
        alert.setDistanceIndexEnable(4 - 0);
        alert.setDistanceIndexEnable(4 - 2);
        EventInfo event = new EventInfo();
        event.setId(id);
        event.setName(name);
        event.setSolar(1);
        event.setStart(DateUtils.convertDateToString(start.getTime(), "yyyy-MM-dd HH:mm"));
        event.setEnd(DateUtils.convertDateToString(start.getTime(), "yyyy-MM-dd") + " 10:00");
        event.setReport("0");
        event.setRepeat("0,2");
        event.setNote("");
        event.setAddress("");
        event.setAlert(alert.toString());
        event.setUserId(StudyApplication.userActive.getId());
        db.addEvent(event);
        new AlarmHandler(app).startAlert(alert);
        return alert;
    }

    private static void saveRemind(RemindActivity remind) {
        // Saving asks for confirmation in a platform AlertDialog; the idle after the confirm lets
        // the save run.
        remind.findViewById(R.id.tv_luu_sukien).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Fires the alarm, taps its notification and returns what MainActivity starts from it. */
    private Intent openFromNotification(ScheduledAlarm alarm) {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Clearing old notifications makes index 0 below the one this alarm posts.
        manager.cancelAll();
        // Calls the receiver directly with the intent the alarm would deliver, instead of waiting
        // for the alarm to fire.
        new AlarmReceiver().onReceive(app, shadowOf(alarm.operation).getSavedIntent());
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(LoginActivity.class.getName(), open.getComponent().getClassName());

        // Takes the splash path, whose delayed start is run by the 2000 ms idle that follows.
        Prefs.setValueInt(app, "show_tutorial", 1);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        // MainActivity passes the notification's target on as the next activity it starts, and
        // that intent is returned.
        return shadowOf(main).getNextStartedActivity();
    }

    private List<ScheduledAlarm> alarmsFor(int id) {
        List<ScheduledAlarm> found = new ArrayList<>();
        for (ScheduledAlarm alarm : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            String json = shadowOf(alarm.operation).getSavedIntent().getStringExtra(AlarmHandler.EXTRA_ALERT);
            if (new Gson().fromJson(json, Alert.class).getId() == id) {
                found.add(alarm);
            }
        }
        // The shadow keeps its alarms in a heap, so they come out in no fixed order.
        found.sort((a, b) -> Long.compare(a.triggerAtTime, b.triggerAtTime));
        return found;
    }

    private static ScheduledAlarm only(List<ScheduledAlarm> alarms) {
        // Fails unless exactly one alarm matches.
        assertEquals(1, alarms.size());
        return alarms.get(0);
    }

    private static Calendar today(int hour, int minute) {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, hour);
        cal.set(Calendar.MINUTE, minute);
        // Seconds and milliseconds are zeroed so the result can equal an alarm's exact trigger
        // time.
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal;
    }

    /** The time itself, or one step later when it has passed. */
    private static long next(Calendar cal, int field) {
        // At 21:00, today(20, 0) with Calendar.DATE gives 20:00 tomorrow; a time still ahead is
        // returned unchanged.
        if (cal.getTimeInMillis() < System.currentTimeMillis()) {
            cal.add(field, 1);
        }
        return cal.getTimeInMillis();
    }

    private static String texts(ViewGroup group) {
        // Joins the tv_content text of every row without separators; an empty group gives "".
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < group.getChildCount(); i++) {
            text.append(((TextView) group.getChildAt(i).findViewById(R.id.tv_content)).getText());
        }
        return text.toString();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
