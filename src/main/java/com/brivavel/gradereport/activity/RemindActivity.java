/*
 * Shows one of two summary screens built from the local database, and lets the user set the daily
 * time of a reminder alarm. onCreate builds the views in InitUI, which loads the event with id "0"
 * and its JSON alert and then calls onUpdate; onNewIntent calls onUpdate again with each new
 * intent. onUpdate empties the four lists and fills them either with tomorrow's classes and events
 * (initRemind) or with grade statistics per subject (initWeeklyRemind). Each line is an HTML row
 * made by initItemRemind, and onUpdate then refreshes the count labels. The picked time stays in
 * mStartCalendar until the confirmed save dialog writes it back to event "0", schedules or cancels
 * the alarm, and stores the switch state under the "remind" preference.
 */
package com.brivavel.gradereport.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivavel.gradereport.BaseActivity;
import com.brivavel.gradereport.R;
import com.brivavel.gradereport.StudyApplication;
import com.brivavel.gradereport.alert.AlarmHandler;
import com.brivavel.gradereport.common.DateUtils;
import com.brivavel.gradereport.common.Define;
import com.brivavel.gradereport.common.NSDialog;
import com.brivavel.gradereport.common.Prefs;
import com.brivavel.gradereport.common.Utils;
import com.brivavel.gradereport.model.Alert;
import com.brivavel.gradereport.model.ScheduleInfo;
import com.brivavel.gradereport.model.Subject;
import com.google.gson.Gson;
import com.rey.material.widget.Switch;
import com.telnorio.calendarview.widget.EventInfo;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Relies on BaseActivity for mDatabaseHandler, showTimePicker, the onSelectedTimePicker callback,
 * initAdmob and its own onClick, which this class calls before doing its own handling.
 */
public class RemindActivity extends BaseActivity {
    private TextView tvHourStart;
    /**
     * Holds the hour and minute chosen for the alert. The date part stays the day InitUI ran, and
     * seconds and milliseconds are zeroed so the saved millis fall exactly on the minute.
     */
    private Calendar mStartCalendar;
    /**
     * Kept equal to mStartCalendar after every change, so the saved alert's end time always equals
     * its start.
     */
    private Calendar mEndCalendar;
    private Alert mAlert;
    /**
     * Event row with id "0" that this screen edits; its alert field holds the Alert as JSON text.
     */
    private EventInfo mEventInfo;
    /**
     * Created only when the user confirms a save.
     */
    private AlarmHandler mAlarmHandler;
    private Button btnSave;
    private TextView tvSave;
    private Switch swRemind;

    /**
     * Count labels under each section header; onUpdate writes into each one the number of rows
     * added to the matching list.
     */
    private TextView tvCount1;
    private TextView tvCount2;
    private TextView tvCount3;
    private TextView tvCount4;
    private TextView tvTitle;
    private TextView tvTitle1;
    private TextView tvTitle2;
    private TextView tvTitle3;
    private TextView tvTitle4;
    private ImageView imgExpand1;
    private ImageView imgExpand2;
    private ImageView imgExpand3;
    private ImageView imgExpand4;
    /**
     * layout1 to layout4 hold the generated rows; what each section means depends on the mode
     * onUpdate picks.
     */
    private LinearLayout layout1;
    private LinearLayout layout2;
    private LinearLayout layout3;
    private LinearLayout layout4;
    private RelativeLayout layoutExpand1;
    private RelativeLayout layoutExpand2;
    private RelativeLayout layoutExpand3;
    private RelativeLayout layoutExpand4;
    /**
     * Count rows, shown when their list is empty or has been collapsed.
     */
    private RelativeLayout layoutCount1;
    private RelativeLayout layoutCount2;
    private RelativeLayout layoutCount3;
    private RelativeLayout layoutCount4;
    /**
     * Whether each section is expanded; all start expanded and only onClick flips them.
     */
    private boolean isExpand1 = true;
    private boolean isExpand2 = true;
    private boolean isExpand3 = true;
    private boolean isExpand4 = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remind);
        // Must run after setContentView, since InitUI looks up the views and ends by filling them
        // through onUpdate.
        InitUI();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The lists are rebuilt from the new intent, and onUpdate empties them first so rows do
        // not pile up. setIntent is not called, so getIntent still returns the first intent.
        onUpdate(intent);
    }

    public void initRemind(Intent intent) {
        tvTitle.setText("Nhắc nhở ngày mai");
        tvTitle1.setText("Buổi sáng");
        tvTitle2.setText("Buổi chiều");
        tvTitle3.setText("Buổi tối");
        // Tomorrow, used both for the weekday match and, once formatted, for the event date check;
        // add rolls over the ends of months and years.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, 1);
        ArrayList<ScheduleInfo> scheduleInfoList = mDatabaseHandler.getAllSchedule();
        for (int i = 0; i < scheduleInfoList.size(); i++) {
            // Each schedule row is queried with its own 1-based position: row 0 uses slot 1, row 1
            // uses slot 2, and so on. getThu is compared with Calendar.DAY_OF_WEEK, where Sunday
            // is 1 and Saturday 7, and rows with a blank name are skipped.
            if (scheduleInfoList.get(i).getThu(i + 1) == calendar.get(Calendar.DAY_OF_WEEK) && !scheduleInfoList.get(i).getName().trim().isEmpty()) {
                // Types 0, 1 and 2 send the row to the first, second and third list, titled
                // morning, afternoon and evening above; any other type adds nothing.
                if (scheduleInfoList.get(i).getType(i + 1) == 0) {
                    final String content = "<a>- Học <strong>" + scheduleInfoList.get(i).getName().trim() + "</strong> tiết " + scheduleInfoList.get(i).getTiet(i + 1) + "</a>";
                    final View view = initItemRemind(layout1, content);
                    layout1.addView(view);
                }
                if (scheduleInfoList.get(i).getType(i + 1) == 1) {
                    final String content = "<a>- Học <strong>" + scheduleInfoList.get(i).getName().trim() + "</strong> tiết " + scheduleInfoList.get(i).getTiet(i + 1) + "</a>";
                    final View view = initItemRemind(layout2, content);
                    layout2.addView(view);
                }
                if (scheduleInfoList.get(i).getType(i + 1) == 2) {
                    final String content = "<a>- Học <strong>" + scheduleInfoList.get(i).getName().trim() + "</strong> tiết " + scheduleInfoList.get(i).getTiet(i + 1) + "</a>";
                    final View view = initItemRemind(layout3, content);
                    layout3.addView(view);
                }
            }
        }

        // Events are fetched per user id, so without an active user the fourth list stays empty.
        if (StudyApplication.userActive != null) {
            ArrayList<EventInfo> eventInfoList = mDatabaseHandler.getEvent(StudyApplication.userActive.getId());
            for (int i = 0; i < eventInfoList.size(); i++) {
                final Alert alert =
                        new Gson().fromJson(eventInfoList.get(i).getAlert(), Alert.class);
                final Calendar calendarAlert = Calendar.getInstance();
                calendarAlert.setTimeInMillis(alert.getStartTimeMillis());
                // Only the text before the first space of start and end is compared, so the time
                // part is dropped.
                final String start = eventInfoList.get(i).getStart().split(" ")[0];
                final String end = eventInfoList.get(i).getEnd().split(" ")[0];
                // Tomorrow is formatted as yyyy-MM-dd for compareRangeDate, and a result of 0 is
                // the only one that lists the event.
                final String strDate = DateUtils.convertDateToString(calendar.getTime(), "yyyy-MM-dd");
                final int result = DateUtils.compareRangeDate(strDate, start, end);
                if (result == 0) {
                    String content = "";
                    // A non-zero type builds a test line from the Define label arrays, indexed
                    // directly by the stored codes, so a code outside an array's bounds throws
                    // ArrayIndexOutOfBoundsException. Type 0 shows the name and the alert's start
                    // time instead.
                    if (eventInfoList.get(i).getType() != 0) {
                        content = "- " + Define.LOAI_KIEM_TRA[eventInfoList.get(i).getLoaiKiemtra()] + " môn <strong>" + eventInfoList.get(i).getName().trim() + "</strong> " + Define.TIET_KIEM_TRA[eventInfoList.get(i).getTietKiemtra()].toLowerCase() + ", ";
                        content += Define.BUOI_KIEM_TRA[eventInfoList.get(i).getBuoiKiemtra()].toLowerCase();
                    } else {
                        content = "- <strong>" + eventInfoList.get(i).getName().trim() + "</strong> xảy ra lúc " + alert.getStartTime();
                    }
                    final View view = initItemRemind(layout4, content);
                    layout4.addView(view);
                }
            }
        }

    }

    /**
     * Statistics mode: the first list holds subjects at or above their target, the second those
     * below it, and the third always gets five band summary lines. The fourth list stays empty.
     */
    public void initWeeklyRemind() {
        tvTitle.setText("Thống kê kết quả học tập hiện tại");
        tvTitle1.setText("Môn đạt dự kiến");
        tvTitle2.setText("Môn dưới dự kiến");
        tvTitle3.setText("Trung bình môn");

        // One builder and one counter per grade band: below 3.5, 3.5 to below 5, 5 to below 6.5,
        // 6.5 to below 8, and 8 or more. The bounds don't overlap, so each counted subject lands
        // in one band.
        final StringBuilder kem = new StringBuilder();
        final StringBuilder yeu = new StringBuilder();
        final StringBuilder trungBinh = new StringBuilder();
        final StringBuilder kha = new StringBuilder();
        final StringBuilder gioi = new StringBuilder();
        int countKem = 0;
        int countYeu = 0;
        int countTrungBinh = 0;
        int countKha = 0;
        int countGioi = 0;
        ArrayList<Subject> subjects = mDatabaseHandler.getAllSubject();
        for (int i = 0; i < subjects.size(); i++) {
            // Only subjects that have all their grades and are marked as counted take part.
            // getAllGrade is queried again for each subject.
            if (Utils.isSubjectHasGradeAll(subjects.get(i).getId(), mDatabaseHandler.getAllGrade())
                    && subjects.get(i).isCount()) {
                // A target of 0 or less means no comparison, so the subject appears in neither
                // target list but still goes into a band. Example: with target 7, a total of 6.8
                // goes to the second list and a total of 7 to the first.
                if (subjects.get(i).getTarget() > 0 && subjects.get(i).getTotal() < subjects.get(i).getTarget()) {
                    final String content = "- <strong>" + subjects.get(i).getName() + "</strong>: " + "TB (" + Utils.displayGrade(subjects.get(i).getTotal()) + ")" + ", dự kiến (" + Utils.displayGrade(subjects.get(i).getTarget()) + ")";
                    final View view = initItemRemind(layout2, content);
                    layout2.addView(view);
                }
                if (subjects.get(i).getTarget() > 0 && subjects.get(i).getTotal() >= subjects.get(i).getTarget()) {
                    final String content = "- <strong>" + subjects.get(i).getName() + "</strong>: " + "TB (" + Utils.displayGrade(subjects.get(i).getTotal()) + ")" + ", dự kiến (" + Utils.displayGrade(subjects.get(i).getTarget()) + ")";
                    final View view = initItemRemind(layout1, content);
                    layout1.addView(view);
                }

                // Each band entry has the form "<strong>name</strong> (grade), "; the trailing
                // comma and space are trimmed after the loop.
                if (subjects.get(i).getTotal() < 3.5) {
                    countKem++;
                    kem.append("<strong>");
                    kem.append(subjects.get(i).getName());
                    kem.append("</strong>");
                    kem.append(" (").append(Utils.displayGrade(subjects.get(i).getTotal())).append("), ");

                }

                if (subjects.get(i).getTotal() < 5 && subjects.get(i).getTotal() >= 3.5) {
                    countYeu++;
                    yeu.append("<strong>");
                    yeu.append(subjects.get(i).getName());
                    yeu.append("</strong>");
                    yeu.append(" (").append(Utils.displayGrade(subjects.get(i).getTotal())).append("), ");

                }

                if (subjects.get(i).getTotal() >= 5 && subjects.get(i).getTotal() < 6.5) {
                    countTrungBinh++;
                    trungBinh.append("<strong>");
                    trungBinh.append(subjects.get(i).getName());
                    trungBinh.append("</strong>");
                    trungBinh.append(" (").append(Utils.displayGrade(subjects.get(i).getTotal())).append("), ");
                }

                if (subjects.get(i).getTotal() >= 6.5 && subjects.get(i).getTotal() < 8) {
                    kha.append("<strong>");
                    kha.append(subjects.get(i).getName());
                    kha.append("</strong>");
                    kha.append(" (").append(Utils.displayGrade(subjects.get(i).getTotal())).append("), ");
                    countKha++;
                }

                if (subjects.get(i).getTotal() >= 8) {
                    countGioi++;
                    gioi.append("<strong>");
                    gioi.append(subjects.get(i).getName());
                    gioi.append("</strong>");
                    gioi.append(" (").append(Utils.displayGrade(subjects.get(i).getTotal())).append("), ");
                }
            }
        }

        // An empty band leaves the text ending in ": ", which the first check drops, giving "- Có
        // 0 môn đạt loại <strong>Kém</strong>". A non-empty band ends in ", ", which the second
        // check removes. Where trim comes before substring, the length is still taken from the
        // untrimmed string, so both forms cut the same two characters.
        String contentKem = "- Có " + countKem + " môn đạt loại <strong>Kém</strong>: " + kem;
        if (contentKem.trim().endsWith(":")) {
            contentKem = contentKem.trim().substring(0, contentKem.length() - 2);
        }
        if (contentKem.trim().endsWith(",")) {
            contentKem = contentKem.substring(0, contentKem.length() - 2);
        }
        // All five band lines are added even when their count is 0, so in this mode the third list
        // always shows 5 rows.
        final View viewKem = initItemRemind(layout3, contentKem);
        layout3.addView(viewKem);

        String contentYeu = "- Có " + countYeu + " môn đạt loại <strong>Yếu</strong>: " + yeu;
        if (contentYeu.trim().endsWith(":")) {
            contentYeu = contentYeu.trim().substring(0, contentYeu.length() - 2);
        }
        if (contentYeu.trim().endsWith(",")) {
            contentYeu = contentYeu.substring(0, contentYeu.length() - 2);
        }
        final View viewYeu = initItemRemind(layout3, contentYeu);
        layout3.addView(viewYeu);

        String contentTrungBinh = "- Có " + countTrungBinh + " môn đạt loại <strong>Trung Bình</strong>: " + trungBinh;
        if (contentTrungBinh.trim().endsWith(":")) {
            contentTrungBinh = contentTrungBinh.substring(0, contentTrungBinh.length() - 2);
        }
        if (contentTrungBinh.trim().endsWith(",")) {
            contentTrungBinh = contentTrungBinh.substring(0, contentTrungBinh.length() - 2);
        }
        final View viewTrungBinh = initItemRemind(layout3, contentTrungBinh);
        layout3.addView(viewTrungBinh);

        String contentKha = "- Có " + countKha + " môn đạt loại <strong>Khá</strong>: " + kha;
        if (contentKha.trim().endsWith(":")) {
            contentKha = contentKha.substring(0, contentKha.length() - 2);
        }
        if (contentKha.trim().endsWith(",")) {
            contentKha = contentKha.substring(0, contentKha.length() - 2);
        }
        final View viewKha = initItemRemind(layout3, contentKha);
        layout3.addView(viewKha);

        String contentGioi = "- Có " + countGioi + " môn đạt loại <strong>Giỏi</strong>: " + gioi;
        if (contentGioi.trim().endsWith(":")) {
            contentGioi = contentGioi.substring(0, contentGioi.length() - 2);
        }
        if (contentGioi.trim().endsWith(",")) {
            contentGioi = contentGioi.substring(0, contentGioi.length() - 2);
        }
        final View viewGio = initItemRemind(layout3, contentGioi);
        layout3.addView(viewGio);
    }

    /**
     * Expects event "0" to exist and its alert start time to be "HH:mm"; a missing event or a time
     * in another shape makes this throw.
     */
    private void InitUI() {
        mEventInfo = mDatabaseHandler.getEventById("0");
        mAlert = new Gson().fromJson(mEventInfo.getAlert(), Alert.class);
        mStartCalendar = Calendar.getInstance();
        mEndCalendar = Calendar.getInstance();
        // The save time starts today at the stored alert time, which the label below shows. Only
        // onSelectedTimePicker moves it.
        mStartCalendar.set(Calendar.SECOND, 0);
        mStartCalendar.set(Calendar.MILLISECOND, 0);
        // The minute is part 1 and the hour part 0 of the "HH:mm" text; HOUR_OF_DAY takes 0 to 23.
        mStartCalendar.set(Calendar.MINUTE, Integer.parseInt(mAlert.getStartTime().split(":")[1]));
        mStartCalendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(mAlert.getStartTime().split(":")[0]));
        mEndCalendar.setTimeInMillis(mStartCalendar.getTimeInMillis());

        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        tvHourStart = findViewById(R.id.tv_hour_start);
        btnSave = findViewById(R.id.btn_save);
        tvSave = findViewById(R.id.tv_luu_sukien);

        swRemind = findViewById(R.id.swRemind);
        // The switch mirrors the "remind" preference written on save; any stored value other than
        // 1 shows it off.
        swRemind.setChecked(Prefs.getValueInt(RemindActivity.this, "remind") == 1);


        tvHourStart.setText(mAlert.getStartTime());
        // The activity itself is the listener, so these clicks arrive in onClick below.
        tvHourStart.setOnClickListener(this);
        // btn_save has no case in onClick here, so only super.onClick can react to it.
        btnSave.setOnClickListener(this);
        tvSave.setOnClickListener(this);

        tvCount1 = findViewById(R.id.tv_count1);
        tvCount2 = findViewById(R.id.tv_count2);
        tvCount3 = findViewById(R.id.tv_count3);
        tvCount4 = findViewById(R.id.tv_count4);
        tvTitle = findViewById(R.id.tv_title);
        tvTitle1 = findViewById(R.id.tv_title_header);
        tvTitle2 = findViewById(R.id.tv_title_header2);
        tvTitle3 = findViewById(R.id.tv_title_header3);
        tvTitle4 = findViewById(R.id.tv_title_header4);
        imgExpand1 = findViewById(R.id.img_expand);
        imgExpand2 = findViewById(R.id.img_expand2);
        imgExpand3 = findViewById(R.id.img_expand3);
        imgExpand4 = findViewById(R.id.img_expand4);
        layout1 = findViewById(R.id.layout1);
        layout2 = findViewById(R.id.layout2);
        layout3 = findViewById(R.id.layout3);
        layout4 = findViewById(R.id.layout4);
        layoutExpand1 = findViewById(R.id.layout_expand1);
        layoutExpand2 = findViewById(R.id.layout_expand2);
        layoutExpand3 = findViewById(R.id.layout_expand3);
        layoutExpand4 = findViewById(R.id.layout_expand4);
        layoutCount1 = findViewById(R.id.layout_count1);
        layoutCount2 = findViewById(R.id.layout_count2);
        layoutCount3 = findViewById(R.id.layout_count3);
        layoutCount4 = findViewById(R.id.layout_count4);
        layoutExpand1.setOnClickListener(this);
        layoutExpand2.setOnClickListener(this);
        layoutExpand3.setOnClickListener(this);
        layoutExpand4.setOnClickListener(this);
        // Runs last, after every list and count view is bound, because onUpdate writes to them.
        onUpdate(getIntent());
    }

    /**
     * Rebuilds all four lists from scratch. An "alertid" extra equal to "1" selects the grade
     * statistics; anything else, including a null intent or a missing extra, selects tomorrow's
     * reminders.
     */
    protected void onUpdate(Intent intent) {
        layout1.removeAllViews();
        layout2.removeAllViews();
        layout3.removeAllViews();
        layout4.removeAllViews();

        if (intent != null && intent.getStringExtra("alertid") != null && intent.getStringExtra("alertid").equals("1")) {
            // The ln_su_kien block is hidden in statistics mode and shown again in reminder mode.
            findViewById(R.id.ln_su_kien).setVisibility(View.GONE);
            initWeeklyRemind();
        } else {
            findViewById(R.id.ln_su_kien).setVisibility(View.VISIBLE);
            initRemind(intent);
        }


        // Each count is the number of rows just added, for example 5 for the third list in
        // statistics mode.
        tvCount1.setText(Html.fromHtml("<u>" + layout1.getChildCount() + " Môn học</u>"));
        tvCount2.setText(Html.fromHtml("<u>" + layout2.getChildCount() + " Môn học</u>"));
        tvCount3.setText(Html.fromHtml("<u>" + layout3.getChildCount() + " Môn học</u>"));
        tvCount4.setText(Html.fromHtml("<u>" + layout4.getChildCount() + " Sự kiện</u>"));

        // Here only whether a list is empty decides the count row; isExpand1 to isExpand4 are not
        // consulted.
        if (layout1.getChildCount() == 0) {
            layoutCount1.setVisibility(View.VISIBLE);
        } else {
            layoutCount1.setVisibility(View.GONE);
        }
        if (layout2.getChildCount() == 0) {
            layoutCount2.setVisibility(View.VISIBLE);
        } else {
            layoutCount2.setVisibility(View.GONE);
        }
        if (layout3.getChildCount() == 0) {
            layoutCount3.setVisibility(View.VISIBLE);
        } else {
            layoutCount3.setVisibility(View.GONE);
        }
        if (layout4.getChildCount() == 0) {
            layoutCount4.setVisibility(View.VISIBLE);
        } else {
            layoutCount4.setVisibility(View.GONE);
        }
    }

    /**
     * Returns a row inflated with the parent's layout params but not attached, since attachToRoot
     * is false, so every caller adds it with addView. The content is parsed as HTML and the names
     * inside it are not escaped, so a < or & in a name is read as markup.
     */
    public View initItemRemind(final ViewGroup viewGroup, final String content) {
        final View view = LayoutInflater.from(this).inflate(R.layout.list_item_remind, viewGroup, false);
        final TextView tvContent = view.findViewById(R.id.tv_content);
        // The overload that takes a flag exists from API 24 (N); older versions use the
        // one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            tvContent.setText(Html.fromHtml(content, Html.FROM_HTML_MODE_LEGACY));
        } else {
            tvContent.setText(Html.fromHtml(content));
        }

        return view;
    }

    @Override
    public void onClick(View v) {
        // BaseActivity handles the click first, and then the id is matched here.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_hour_start:
                showTimePicker();
                break;
            case R.id.tv_luu_sukien:
                // Nothing is written unless the user confirms; choosing no leaves the database,
                // the alarm and the preference as they were.
                NSDialog.showDialog(RemindActivity.this, "Bạn có muốn lưu lại cài đặt này?", "Có", "Không", new NSDialog.OnDialogClick() {
                    @Override
                    public void onPositive() {
                        mAlarmHandler = new AlarmHandler(RemindActivity.this);
                        // Start and end text both come from mStartCalendar, in the form dd-MM-yyyy
                        // HH:mm, so the event has zero length.
                        mEventInfo.setStart(DateUtils.convertDateToString(mStartCalendar.getTime(),
                                "dd-MM-yyyy HH:mm"));
                        mEventInfo.setEnd(DateUtils.convertDateToString(mStartCalendar.getTime(),
                                "dd-MM-yyyy HH:mm"));
                        mAlert.setLabel("Nhắc nhở ngày mai");
                        // The millis are the day the screen opened at the chosen time, as set in
                        // InitUI and onSelectedTimePicker.
                        mAlert.setStartTime(mStartCalendar.getTimeInMillis());
                        mAlert.setEndTime(mEndCalendar.getTimeInMillis());
                        mAlert.setRepeatFrequent(0);
                        // The alert is stored as its toString output, which InitUI later reads
                        // back with Gson, so that text has to stay JSON that parses into Alert.
                        mEventInfo.setAlert(mAlert.toString());
                        if (StudyApplication.userActive != null) {
                            mEventInfo.setUserId(StudyApplication.userActive.getId());
                        }
                        // The event is saved before the alarm changes, and the preference is
                        // written after it, so the switch reopens in the state just saved.
                        mDatabaseHandler.updateEvent(mEventInfo);
                        // When checked, the alert is scheduled through AlarmHandler and 1 is
                        // stored; when unchecked, it is cancelled and 0 is stored.
                        if (swRemind.isChecked()) {
                            mAlarmHandler.startAlert(mAlert);
                            Prefs.setValueInt(RemindActivity.this, "remind", 1);
                        } else {
                            mAlarmHandler.stopAlert(mAlert);
                            Prefs.setValueInt(RemindActivity.this, "remind", 0);
                        }
                        NSDialog.showPopupSuccess(RemindActivity.this, "Lưu thành công!");
                    }

                    @Override
                    public void onNegative() {

                    }
                });

                break;
            case R.id.layout_expand1:
                // Collapsing hides the list, swaps the icon and always shows the count row.
                // Expanding shows the list again and shows the count row only when the list is
                // empty. Sections 2 to 4 repeat this with their own views.
                if (isExpand1) {
                    layout1.setVisibility(View.GONE);
                    isExpand1 = false;
                    imgExpand1.setImageResource(R.drawable.ic_expand);
                    layoutCount1.setVisibility(View.VISIBLE);


                } else {
                    layout1.setVisibility(View.VISIBLE);
                    isExpand1 = true;
                    imgExpand1.setImageResource(R.drawable.ic_expand_above);
                    if (layout1.getChildCount() == 0) {
                        layoutCount1.setVisibility(View.VISIBLE);
                    } else {
                        layoutCount1.setVisibility(View.GONE);
                    }

                }
                break;
            case R.id.layout_expand2:
                if (isExpand2) {
                    layout2.setVisibility(View.GONE);
                    isExpand2 = false;
                    imgExpand2.setImageResource(R.drawable.ic_expand);
                    layoutCount2.setVisibility(View.VISIBLE);
                } else {
                    layout2.setVisibility(View.VISIBLE);
                    isExpand2 = true;
                    imgExpand2.setImageResource(R.drawable.ic_expand_above);
                    if (layout2.getChildCount() == 0) {
                        layoutCount2.setVisibility(View.VISIBLE);
                    } else {
                        layoutCount2.setVisibility(View.GONE);
                    }
                }
                break;
            case R.id.layout_expand3:
                if (isExpand3) {
                    layout3.setVisibility(View.GONE);
                    isExpand3 = false;
                    imgExpand3.setImageResource(R.drawable.ic_expand);
                    layoutCount3.setVisibility(View.VISIBLE);
                } else {
                    layout3.setVisibility(View.VISIBLE);
                    isExpand3 = true;
                    imgExpand3.setImageResource(R.drawable.ic_expand_above);
                    if (layout3.getChildCount() == 0) {
                        layoutCount3.setVisibility(View.VISIBLE);
                    } else {
                        layoutCount3.setVisibility(View.GONE);
                    }
                }
                break;
            case R.id.layout_expand4:
                if (isExpand4) {
                    layout4.setVisibility(View.GONE);
                    isExpand4 = false;
                    imgExpand4.setImageResource(R.drawable.ic_expand);
                    layoutCount4.setVisibility(View.VISIBLE);
                } else {
                    layout4.setVisibility(View.VISIBLE);
                    isExpand4 = true;
                    imgExpand4.setImageResource(R.drawable.ic_expand_above);
                    if (layout4.getChildCount() == 0) {
                        layoutCount4.setVisibility(View.VISIBLE);
                    } else {
                        layoutCount4.setVisibility(View.GONE);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onSelectedTimePicker(String dateTime) {
        super.onSelectedTimePicker(dateTime);
        // Expects text that starts with "HH:mm": the first five characters are shown, and the hour
        // and minute are parsed from the first two colon-separated parts. Example: "07:30" sets 7
        // h 30 min. The date and the zeroed seconds are kept, so the time applies to the day the
        // screen was opened.
        tvHourStart.setText(dateTime.substring(0, 5));
        mStartCalendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(dateTime.split(":")[0]));
        mStartCalendar.set(Calendar.MINUTE, Integer.parseInt(dateTime.split(":")[1]));
        // End follows start, so both saved millis agree.
        mEndCalendar.setTimeInMillis(mStartCalendar.getTimeInMillis());
        Log.d("MinhTQ", "pciker time: " + mStartCalendar);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Called on every resume, not only after the first creation.
        initAdmob();
    }
}
