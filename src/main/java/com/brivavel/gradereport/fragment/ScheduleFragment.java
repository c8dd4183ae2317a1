/*
 * Shows the active user's timetable as three seven-column grids and lets the user rename slots and
 * step through weeks. On first show it stores empty slots when none exist, then loadSchedule reads
 * the slots and the test events and hands the same lists and weekCalendar to three fresh adapters.
 * A tapped slot calls back onSelect, whose dialog takes a typed or picked subject name, saves it
 * and reloads. The week buttons shift weekCalendar and reload, and onResume reloads once after
 * EventActivity raises Define.updateSchedule.
 */
package com.brivavel.gradereport.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivavel.gradereport.BaseActivity;
import com.brivavel.gradereport.BaseFragment;
import com.brivavel.gradereport.R;
import com.brivavel.gradereport.StudyApplication;
import com.brivavel.gradereport.activity.EventActivity;
import com.brivavel.gradereport.adapter.ScheduleAdapter;
import com.brivavel.gradereport.common.DateUtils;
import com.brivavel.gradereport.common.Define;
import com.brivavel.gradereport.model.ScheduleInfo;
import com.brivavel.gradereport.model.Subject;
import com.telnorio.calendarview.widget.EventInfo;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Timetable screen: the active user's 105 slots in three grids of 7 weekdays (morning, afternoon,
 * evening), with the shown week's test events coloured in their slots. Tapping a slot edits its
 * subject, and the toolbar's add item opens EventActivity for a test event.
 */
public class ScheduleFragment extends BaseFragment implements View.OnClickListener, BaseActivity.OnChooseScheduleListenner {

    /**
     * One colour per test kind, indexed like Define.LOAI_KIEM_TRA.
     */
    public static int[] EVENT_COLORS = new int[]{
            Color.parseColor("#4CAF50"),
            Color.parseColor("#2196F3"),
            Color.parseColor("#F44336")
    };

    // 5 blocks of 21 slots: morning 0..41, afternoon 42..83, evening 84..104.
    private static final int TOTAL_SLOTS = 105;

    View rootView;
    private RecyclerView rcMorning;
    private RecyclerView rcAfternoon;
    private RecyclerView rcEvening;
    private TextView tvWeek;
    /**
     * Kept as a field because onChoise runs after the subject list closes and must write into the
     * box of the dialog that is open at that moment.
     */
    private EditText edtSchedule;
    /**
     * Both lists are shared by reference with all three adapters; loadSchedule clears and refills
     * them, so they never hold stale or duplicated rows.
     */
    private final ArrayList<ScheduleInfo> lsSchedule = new ArrayList<>();
    private final ArrayList<EventInfo> lsEvent = new ArrayList<>();
    // The shown week; ScheduleAdapter compares its week of year with each event's date.
    private final Calendar weekCalendar = Calendar.getInstance();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the fragment's onPrepareOptionsMenu and onOptionsItemSelected are never
        // called.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_schedule, container, false);
        rcMorning = rootView.findViewById(R.id.rc_morning);
        rcAfternoon = rootView.findViewById(R.id.rc_afternoon);
        rcEvening = rootView.findViewById(R.id.rc_evening);
        tvWeek = rootView.findViewById(R.id.tv_week);
        rootView.findViewById(R.id.btn_prev_week).setOnClickListener(this);
        rootView.findViewById(R.id.btn_next_week).setOnClickListener(this);
        // Seven columns per row, one per weekday: the morning's 42 slots fill 6 rows of periods
        // and the evening's 21 slots fill 3.
        rcMorning.setLayoutManager(new GridLayoutManager(getActivity(), 7));
        rcAfternoon.setLayoutManager(new GridLayoutManager(getActivity(), 7));
        rcEvening.setLayoutManager(new GridLayoutManager(getActivity(), 7));

        // A user without timetable rows gets all 105 slots stored empty, in grid order.
        if (mDatabaseHandler.getAllSchedule().isEmpty()) {
            for (int i = 0; i < TOTAL_SLOTS; i++) {
                ScheduleInfo info = new ScheduleInfo();
                info.setName("");
                // Each new slot is tied to the user who is active when the screen first opens.
                info.setUserId(StudyApplication.userActive.getId());
                mDatabaseHandler.addSchedule(info);
            }
        }
        // Runs last because it needs the layout managers set and tvWeek found.
        loadSchedule();
        return rootView;
    }

    /**
     * Reads the slots and the test events again and rebuilds the three grids for the shown week.
     */
    private void loadSchedule() {
        lsSchedule.clear();
        lsSchedule.addAll(mDatabaseHandler.getAllSchedule());
        lsEvent.clear();
        // Only test events have a part of day and a period to match a slot.
        for (EventInfo event : mDatabaseHandler.getEvent(StudyApplication.userActive.getId())) {
            if (event.getType() != 0) {
                lsEvent.add(event);
            }
        }
        // Passing this makes the fragment the slot-tap listener, so a tap in any of the three
        // grids reaches onSelect.
        rcMorning.setAdapter(new ScheduleAdapter(getActivity(), ScheduleAdapter.MORNING, lsSchedule, lsEvent, this, weekCalendar));
        rcAfternoon.setAdapter(new ScheduleAdapter(getActivity(), ScheduleAdapter.AFTERNOON, lsSchedule, lsEvent, this, weekCalendar));
        rcEvening.setAdapter(new ScheduleAdapter(getActivity(), ScheduleAdapter.EVENING, lsSchedule, lsEvent, this, weekCalendar));

        // The label runs Monday to Sunday, the grid's column order.
        Calendar start = (Calendar) weekCalendar.clone();
        // Works on a clone so weekCalendar keeps its own day; a Wednesday gives the Monday two
        // days earlier and a Sunday six days after that.
        start.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        Calendar end = (Calendar) start.clone();
        end.add(Calendar.DATE, 6);
        tvWeek.setText(String.format("Tuần %s - %s", DateUtils.convertDateToString(start.getTime(), "dd/MM"),
                DateUtils.convertDateToString(end.getTime(), "dd/MM/yyyy")));
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_prev_week) {
            // One week of year is seven days, and the reload makes the adapters compare event
            // dates with the new week.
            weekCalendar.add(Calendar.WEEK_OF_YEAR, -1);
            loadSchedule();
        } else if (id == R.id.btn_next_week) {
            weekCalendar.add(Calendar.WEEK_OF_YEAR, 1);
            loadSchedule();
        }
    }

    @Override
    public void onSelect(final ScheduleInfo scheduleInfo) {
        // A new dialog on each tap; OK changes the tapped ScheduleInfo in place before saving it.
        final Dialog dialog = new Dialog(getActivity());
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Must run before setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_schedule);
        Button btnCancel = dialog.findViewById(R.id.btnCancel);
        Button btnOk = dialog.findViewById(R.id.btnOK);
        Button btnAdd = dialog.findViewById(R.id.btn_add);
        edtSchedule = dialog.findViewById(R.id.edtSchedule);
        edtSchedule.setText(scheduleInfo.getName());
        // Puts the cursor in the name box so the user can type at once.
        edtSchedule.requestFocus();

        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picked name arrives in onChoise.
                ArrayList<String> subjects = new ArrayList<>();
                // Only the names are listed, in lsSubject's order; onChoise uses just the picked
                // text.
                for (Subject subject : lsSubject) {
                    subjects.add(subject.getName());
                }
                showChooseSingle("Chọn môn học", subjects.toArray(new String[0]));
            }
        });
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty name clears the slot.
                scheduleInfo.setName(edtSchedule.getText().toString().trim());
                // The row is written first and loadSchedule then re-reads the database, so the
                // grid shows the saved name.
                mDatabaseHandler.updateSchedule(scheduleInfo);
                loadSchedule();
                dialog.dismiss();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    protected void onChoise(String value, int index) {
        // This only fills the name box; nothing is stored until OK is pressed, and the index is
        // not used.
        edtSchedule.setText(value);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        MenuItem menuAddEvent = menu.findItem(R.id.action_add_event);
        // Shows the add-event item while this screen owns the menu.
        menuAddEvent.setVisible(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_add_event) {
            // "schedule" limits EventActivity to test events.
            Intent intent = new Intent(getActivity(), EventActivity.class);
            intent.putExtra("schedule", "schedule");
            ((BaseActivity) getActivity()).showFullAdsCount(intent);
        }
        // The add-event tap still falls through to the base handling and its return value.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // EventActivity sets the flag after adding an event.
        if (Define.updateSchedule) {
            // Cleared before the reload so one added event triggers exactly one refresh.
            Define.updateSchedule = false;
            loadSchedule();
        }
    }
}
