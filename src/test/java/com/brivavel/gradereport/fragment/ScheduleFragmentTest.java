/*
 * Exercises the timetable screen end to end under Robolectric: setUp stores an active user, each
 * test opens MainActivity on drawer item 3, and the helpers read cells straight out of the three
 * RecyclerView grids. Slots typed or picked in the slot dialog are checked again in a freshly
 * built activity and in RemindActivity. Tests stored directly in the database only reach the grid
 * after Define.updateSchedule is set and the activity is paused and resumed. The open() helper
 * must run before controller is used, since it builds the activity that the menu, fragment and
 * pause/resume calls act on.
 */
package com.brivavel.gradereport.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.brivavel.gradereport.BaseFragment;
import com.brivavel.gradereport.R;
import com.brivavel.gradereport.StudyApplication;
import com.brivavel.gradereport.activity.EventActivity;
import com.brivavel.gradereport.activity.MainActivity;
import com.brivavel.gradereport.activity.RemindActivity;
import com.brivavel.gradereport.common.Define;
import com.brivavel.gradereport.database.DatabaseHandler;
import com.brivavel.gradereport.model.Subject;
import com.brivavel.gradereport.model.User;
import com.telnorio.calendarview.widget.EventInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/** Timetable screen (drawer item 3), driven through MainActivity.displayView(3). */
@RunWith(RobolectricTestRunner.class)
public class ScheduleFragmentTest {
    private DatabaseHandler db;
    /**
     * Holds the activity built by the latest open() call, so a second open() replaces it.
     */
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() {
        db = new DatabaseHandler(RuntimeEnvironment.getApplication());
        User user = new User();
        user.setId(1);
        user.setName("An");
        user.setSemester(25);
        user.setActive(true);
        db.addUser(user);
        // Read back from the database rather than taken from the local User, so the screen sees
        // the row exactly as stored.
        StudyApplication.userActive = db.getUserActive();
        // Static state is cleared here so each test starts with no cached subjects and no pending
        // schedule reload.
        BaseFragment.lsSubject.clear();
        Define.updateSchedule = false;
    }

    private ScheduleFragment open() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.get().displayView(3);
        // Idling the main looper lets the fragment transaction from displayView commit before
        // findFragmentById looks it up.
        shadowOf(Looper.getMainLooper()).idle();
        return (ScheduleFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.container_body);
    }

    private View cell(ScheduleFragment f, int gridId, int position) {
        // Pending adapter updates and layout are run first, because findViewByPosition only
        // returns views that are laid out, and returns null otherwise.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView grid = f.getView().findViewById(gridId);
        return grid.getLayoutManager().findViewByPosition(position);
    }

    private String cellText(ScheduleFragment f, int gridId, int position) {
        return ((TextView) cell(f, gridId, position).findViewById(R.id.tv2)).getText().toString();
    }

    private int cellColor(ScheduleFragment f, int position) {
        // Only morning cells are read; the event colour is the ColorDrawable background of
        // imgEvent.
        return ((ColorDrawable) cell(f, R.id.rc_morning, position).findViewById(R.id.imgEvent).getBackground()).getColor();
    }

    @Test
    public void newUserGets105EmptySlotsInThreeGrids() {
        ScheduleFragment f = open();
        // 105 rows is 42 + 42 + 21: seven day columns times six morning, six afternoon and three
        // evening periods.
        assertEquals(105, db.getAllSchedule().size());
        RecyclerView morning = f.getView().findViewById(R.id.rc_morning);
        RecyclerView afternoon = f.getView().findViewById(R.id.rc_afternoon);
        RecyclerView evening = f.getView().findViewById(R.id.rc_evening);
        assertEquals(42, morning.getChildCount());
        assertEquals(42, afternoon.getChildCount());
        assertEquals(21, evening.getChildCount());
        // Position 20 is the last evening cell, and it is blank for a new user.
        assertEquals("", cellText(f, R.id.rc_evening, 20));
    }

    @Test
    public void slotsSetThroughTheDialogAreStoredAndReminded() {
        Subject math = new Subject("Toán học", 25, 0.0, 0.0, true);
        math.setUserId(StudyApplication.userActive.getId());
        db.addSubject(math);
        // Tomorrow's column (Monday first), as RemindActivity lists tomorrow's classes.
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        // DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, so adding 5 mod 7 gives Monday (2 + 5)
        // % 7 = 0 and Sunday (1 + 5) % 7 = 6.
        int col = (tomorrow.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        ScheduleFragment f = open();

        // Morning period 1: typed.
        cell(f, R.id.rc_morning, col).findViewById(R.id.btn_schedule).performClick();
        // The click opens a dialog, and getLatestDialog returns the most recently shown one.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edtSchedule)).setText("Ngữ văn");
        dialog.findViewById(R.id.btnOK).performClick();
        // Afternoon period 2: picked from the user's subjects.
        cell(f, R.id.rc_afternoon, 7 + col).findViewById(R.id.btn_schedule).performClick();
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_add).performClick();
        // The picker is shown as a DialogFragment, so the looper is idled before the fragment
        // manager is searched.
        shadowOf(Looper.getMainLooper()).idle();
        com.rey.material.app.DialogFragment picker = null;
        for (Fragment fr : controller.get().getSupportFragmentManager().getFragments()) {
            if (fr instanceof com.rey.material.app.DialogFragment) picker = (com.rey.material.app.DialogFragment) fr;
        }
        // Accepting the picker with only one subject stored must write that subject into the
        // slot's text field, as the next assertion checks.
        picker.getDialog().findViewById(com.rey.material.app.Dialog.ACTION_POSITIVE).performClick();
        assertEquals("Toán học", ((EditText) dialog.findViewById(R.id.edtSchedule)).getText().toString());
        dialog.findViewById(R.id.btnOK).performClick();
        assertEquals("Ngữ văn", cellText(f, R.id.rc_morning, col));
        assertEquals("Toán học", cellText(f, R.id.rc_afternoon, 7 + col));

        // A new activity reads them back from the database.
        f = open();
        assertEquals("Ngữ văn", cellText(f, R.id.rc_morning, col));
        assertEquals("Toán học", cellText(f, R.id.rc_afternoon, 7 + col));

        RemindActivity remind = Robolectric.buildActivity(RemindActivity.class).setup().get();
        LinearLayout morning = remind.findViewById(R.id.layout1);
        LinearLayout afternoon = remind.findViewById(R.id.layout2);
        assertEquals(1, morning.getChildCount());
        assertEquals(1, afternoon.getChildCount());
        // Period numbers in the reminders follow the grid rows: row 1 is period 1 and row 2
        // (position 7 + col) is period 2.
        assertEquals("- Học Ngữ văn tiết 1", ((TextView) morning.getChildAt(0).findViewById(R.id.tv_content)).getText().toString());
        assertEquals("- Học Toán học tiết 2", ((TextView) afternoon.getChildAt(0).findViewById(R.id.tv_content)).getText().toString());
    }

    @Test
    public void testEventAddedFromHereColoursItsSlotInItsWeekOnly() {
        ScheduleFragment f = open();
        // The add-event menu item must start EventActivity with the "schedule" extra, which marks
        // where the request came from.
        shadowOf(controller.get()).clickMenuItem(R.id.action_add_event);
        Intent started = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(EventActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("schedule", started.getStringExtra("schedule"));

        // What EventActivity stores for a test on this week's Tuesday, morning, period 2.
        Calendar tuesday = Calendar.getInstance();
        tuesday.set(Calendar.DAY_OF_WEEK, Calendar.TUESDAY);
        addTest(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(tuesday.getTime()));
        Define.updateSchedule = true;
        // Pausing and resuming is what makes the fragment reload once the flag is set, and the
        // reload clears the flag again.
        controller.pause().resume();

        assertFalse(Define.updateSchedule);
        // Tuesday is the second column, period 2 the second row: position 7 + 1.
        assertEquals(ScheduleFragment.EVENT_COLORS[1], cellColor(f, 8));
        // Position 7 is Monday, period 2, so the colour stays confined to the event's own day.
        assertNotEquals(ScheduleFragment.EVENT_COLORS[1], cellColor(f, 7));
        f.getView().findViewById(R.id.btn_next_week).performClick();
        // The next week's grid no longer shows the test.
        assertNotEquals(ScheduleFragment.EVENT_COLORS[1], cellColor(f, 8));
    }

    @Test
    public void weekAcrossNewYearColoursTestsOnBothSidesOfIt() {
        ScheduleFragment f = open();
        // The two tests fall on the Monday and the Friday of the week that spans the new year.
        addTest("2026-12-28 07:00");
        addTest("2027-01-01 07:00");
        Define.updateSchedule = true;
        controller.pause().resume();
        TextView week = f.getView().findViewById(R.id.tv_week);
        // The step direction depends on whether the current year is before or after that week.
        int step = Calendar.getInstance().get(Calendar.YEAR) < 2027 ? R.id.btn_next_week : R.id.btn_prev_week;
        // The 600-click cap, about eleven years of weeks, ends the loop even if the label never
        // matches.
        for (int i = 0; i < 600 && !week.getText().toString().equals("Tuần 28/12 - 03/01/2027"); i++) {
            f.getView().findViewById(step).performClick();
        }
        // Monday and Friday, period 2: positions 7 + 0 and 7 + 4.
        assertEquals(ScheduleFragment.EVENT_COLORS[1], cellColor(f, 7));
        assertEquals(ScheduleFragment.EVENT_COLORS[1], cellColor(f, 11));
    }

    /** Stores what EventActivity stores for a test in the morning, period 2, at start. */
    private void addTest(String start) {
        EventInfo event = new EventInfo();
        // One more than the largest stored id, so repeated calls add separate rows.
        event.setId(db.getMaxEventID() + 1);
        event.setType(1);
        event.setName("Toán học");
        event.setStart(start);
        event.setEnd(start);
        event.setLoaiKiemtra(1);
        // setBuoiKiemtra(0) puts the test in the morning grid, and setTietKiemtra(1) lands in the
        // second row, which the period-2 assertions rely on.
        event.setBuoiKiemtra(0);
        event.setTietKiemtra(1);
        event.setUserId(StudyApplication.userActive.getId());
        db.addEvent(event);
    }
}
