/*
 * Creates or edits one event, storing it through the activity's database handler and scheduling
 * its alert through AlarmHandler. processIntent decides the mode: a parcelled EventInfo means
 * edit, otherwise a fresh event with times a few minutes from now. Clicks and the picker and
 * chooser callbacks all update a shared pair of start and end calendars, plus the displayed
 * fields, the type and test indexes, the frequency, the reminder set and the Alert object. Saving
 * reads the displayed dates and hours for the event's start and end strings but takes the alert
 * times from the calendars, so the two must be kept in step by every callback.
 */
package com.brivavel.gradereport.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivavel.gradereport.BaseActivity;
import com.brivavel.gradereport.BaseFragment;
import com.brivavel.gradereport.R;
import com.brivavel.gradereport.StudyApplication;
import com.brivavel.gradereport.alert.AlarmHandler;
import com.brivavel.gradereport.common.DateUtils;
import com.brivavel.gradereport.common.Define;
import com.brivavel.gradereport.common.NSDialog;
import com.brivavel.gradereport.common.Utils;
import com.brivavel.gradereport.model.Alert;
import com.brivavel.gradereport.model.Subject;
import com.google.gson.Gson;
import com.rey.material.app.DialogFragment;
import com.rey.material.app.SimpleDialog;
import com.rey.material.app.ThemeManager;
import com.telnorio.calendarview.utility.ConvertCalendar;
import com.telnorio.calendarview.widget.EventInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class EventActivity extends BaseActivity {

    /**
     * When true, both hour fields are blank and disabled and both calendars sit at 08:00.
     */
    private boolean isFullDay;
    private EditText edtName, edtAddress, edtNote;
    /**
     * Alert that is serialized into the event and passed to AlarmHandler; in edit mode it is
     * replaced by the copy stored with the event.
     */
    private Alert mAlert;
    private TextView tvSolar, tvLunar, tvFullDay, tvDayStart, tvHourStart, tvDayEnd,
            tvHourEnd, tvReport, tvRepeat;
    private Button btnSave, btnAddSubject;
    /**
     * Only changes the stored solar flag and the ticks; the calendars are converted to solar time
     * only at save.
     */
    private boolean isSolar = true;
    /**
     * Working start and end instants; they feed the alert times at save and are the basis for
     * every derived end time.
     */
    private Calendar mStartCalendar, mEndCalendar;
    /**
     * Set just before a picker opens, so the shared picker callbacks know whether to update the
     * start or the end fields and calendar.
     */
    private boolean isStart = true;
    /**
     * Null in create mode; non-null means save updates this record instead of adding one.
     */
    private EventInfo mEventInfo;
    /**
     * Frequency index, matching the order of the five-entry list shown for tv_report and the
     * Alert.FREQUENCY_ constants used in InitUI.
     */
    private int report;
    private AlarmHandler mAlarmHandler;

    /**
     * Defaults to 1, so a new event opens with the test selectors shown and the end-time row
     * hidden.
     */
    public int type = 1;
    private TextView tvTitle;
    private RelativeLayout rlEndTime, rlDiver2;
    private TextView tvLuuSukien, tvSuKienThuong, tvSkKiemtra, tvLoaiKiemtra,
            tvBuoiKiemtra, tvTietKiemtra;
    /**
     * Indexes into Define.LOAI_KIEM_TRA, BUOI_KIEM_TRA and TIET_KIEM_TRA; loaiKiemTra 0 gives a
     * 15-minute span, 1 gives 45 minutes, and 2 or more lets the user pick the end.
     */
    private int loaiKiemTra, buoiKiemTra, tietKiemTra;
    /**
     * Last real hours shown, kept so that turning full day off can put them back into the fields
     * and calendars.
     */
    private String startH = "08:00", endH = "08:00";

    private RelativeLayout rlLoaiKiemtra, rlBuoiKiemtra, rlTietKiemtra, rlLapThongBao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event);
        InitUI();
    }

    /**
     * Comma-separated reminder indexes such as "0,3", not labels; "0" matches the single distance
     * slot enabled for a new event.
     */
    private String repeat = "0";

    private void InitUI() {
        // Must run before the branch below, which tests mEventInfo to choose between create and
        // edit.
        processIntent();
        mAlarmHandler = new AlarmHandler(this);
        mAlert = new Alert();
        mStartCalendar = Calendar.getInstance();
        mEndCalendar = Calendar.getInstance();
        // Seconds and milliseconds are cleared so alert times fall exactly on a minute;
        // set(HOUR/MINUTE) later does not touch them.
        mStartCalendar.set(Calendar.SECOND, 0);
        mStartCalendar.set(Calendar.MILLISECOND, 0);
        mEndCalendar.set(Calendar.SECOND, 0);
        mEndCalendar.set(Calendar.MILLISECOND, 0);
        edtName = findViewById(R.id.edt_name_event);
        edtAddress = findViewById(R.id.edt_address);
        edtNote = findViewById(R.id.edt_note);
        tvSolar = findViewById(R.id.tv_solar);
        tvLunar = findViewById(R.id.tv_lunar);
        tvFullDay = findViewById(R.id.tv_fullday);
        tvDayStart = findViewById(R.id.tv_day_start);
        tvHourStart = findViewById(R.id.tv_hour_start);
        tvDayEnd = findViewById(R.id.tv_day_end);
        tvHourEnd = findViewById(R.id.tv_hour_end);
        tvReport = findViewById(R.id.tv_report);
        tvRepeat = findViewById(R.id.tv_repeat);
        btnSave = findViewById(R.id.btn_save);
        btnAddSubject = findViewById(R.id.btn_add_subject);
        tvTitle = findViewById(R.id.tv_title);
        rlEndTime = findViewById(R.id.layout_endtime);
        rlDiver2 = findViewById(R.id.rl_diver2);
        tvLuuSukien = findViewById(R.id.tv_luu_sukien);
        tvSuKienThuong = findViewById(R.id.tv_sukien_thuong);
        tvSkKiemtra = findViewById(R.id.tv_sk_kiem_tra);
        tvLoaiKiemtra = findViewById(R.id.tv_loai_kiemtra);
        tvBuoiKiemtra = findViewById(R.id.tv_buoi_kiemtra);
        tvTietKiemtra = findViewById(R.id.tv_tiet_kiemtra);
        rlLoaiKiemtra = findViewById(R.id.rl_loai_kiemtra);
        rlBuoiKiemtra = findViewById(R.id.rl_buoi_kiemtra);
        rlTietKiemtra = findViewById(R.id.rl_tiet_kiemtra);
        rlLapThongBao = findViewById(R.id.ln_lap_thong_bao);
        tvSolar.setOnClickListener(this);
        tvLunar.setOnClickListener(this);
        tvFullDay.setOnClickListener(this);
        tvDayStart.setOnClickListener(this);
        tvHourStart.setOnClickListener(this);
        tvDayEnd.setOnClickListener(this);
        tvHourEnd.setOnClickListener(this);
        tvReport.setOnClickListener(this);
        tvRepeat.setOnClickListener(this);
        btnSave.setOnClickListener(this);
        btnAddSubject.setOnClickListener(this);

        tvLuuSukien.setOnClickListener(this);
        tvLoaiKiemtra.setOnClickListener(this);
        tvBuoiKiemtra.setOnClickListener(this);
        tvTietKiemtra.setOnClickListener(this);
        tvSuKienThuong.setOnClickListener(this);
        tvSkKiemtra.setOnClickListener(this);

        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Create mode: start is now plus 5 minutes and end now plus 10, both formatted from the
        // calendars so a rollover past midnight shows the next date.
        if (mEventInfo == null) {
            tvTitle.setText("TẠO SỰ KIỆN");
            mStartCalendar.set(Calendar.YEAR, Calendar.getInstance().get(Calendar.YEAR));
            mStartCalendar.set(Calendar.MONTH, Calendar.getInstance().get(Calendar.MONTH));
            mStartCalendar.set(Calendar.DAY_OF_MONTH, Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
            mStartCalendar.set(Calendar.HOUR_OF_DAY, Calendar.getInstance().get(Calendar.HOUR_OF_DAY));
            mStartCalendar.set(Calendar.MINUTE, Calendar.getInstance().get(Calendar.MINUTE));
            mStartCalendar.add(Calendar.MINUTE, 5);
            mEndCalendar.set(Calendar.YEAR, Calendar.getInstance().get(Calendar.YEAR));
            mEndCalendar.set(Calendar.MONTH, Calendar.getInstance().get(Calendar.MONTH));
            mEndCalendar.set(Calendar.DAY_OF_MONTH, Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
            mEndCalendar.set(Calendar.HOUR_OF_DAY, Calendar.getInstance().get(Calendar.HOUR_OF_DAY));
            mEndCalendar.set(Calendar.MINUTE, Calendar.getInstance().get(Calendar.MINUTE));
            // Example: at 23:57 the start becomes 00:02 and the end 00:07, both on the following
            // day.
            mEndCalendar.add(Calendar.MINUTE, 10);
            tvDayStart.setText(DateUtils.convertDateToString(new Date(mStartCalendar.getTimeInMillis()), "dd-MM-yyyy"));
            tvDayEnd.setText(DateUtils.convertDateToString(new Date(mEndCalendar.getTimeInMillis()), "dd-MM-yyyy"));


            // Reminder index 0 maps to distance slot 4 (see onMutilChoise), matching the default
            // repeat "0".
            mAlert.resetArrTimeDistance();
            mAlert.setDistanceIndexEnable(4);

            isFullDay = false;
            tvSolar.setCompoundDrawablesWithIntrinsicBounds(R.drawable.tick_select, 0, 0, 0);
            tvSolar.setTypeface(null, Typeface.BOLD);
            tvLunar.setCompoundDrawablesWithIntrinsicBounds(R.drawable.tick, 0, 0, 0);
            tvLunar.setTypeface(null, Typeface.NORMAL);
            tvFullDay.setCompoundDrawablesWithIntrinsicBounds(R.drawable.tick, 0, 0, 0);
            tvFullDay.setTypeface(null, Typeface.NORMAL);
            tvHourStart.setText(DateUtils.convertDateToString(new Date(mStartCalendar.getTimeInMillis()), "HH:mm"));
            tvHourEnd.setText(DateUtils.convertDateToString(new Date(mEndCalendar.getTimeInMillis()), "HH:mm"));


            // Recorded so a later full-day toggle can restore these hours.
            startH = tvHourStart.getText().toString();
            endH = tvHourEnd.getText().toString();


            tvReport.setText("Không lặp");
            tvRepeat.setText("Lúc xảy ra sự kiện");

            // Both calls take the default type 1, so a new event starts as the test kind with an
            // end derived from loaiKiemTra 0.
            chonLoaiSukien(type);
            visibleKiemtraView(type);

        } else {
            tvTitle.setText("Sửa sự kiện");

            // Type is applied before the test indexes are read; the views it shows are filled just
            // after.
            type = mEventInfo.getType();
            visibleKiemtraView(type);
            chonLoaiSukien(type);

            loaiKiemTra = mEventInfo.getLoaiKiemtra();
            buoiKiemTra = mEventInfo.getBuoiKiemtra();
            tietKiemTra = mEventInfo.getTietKiemtra();
            // The stored indexes must be within the three Define arrays, otherwise this indexing
            // throws.
            tvLoaiKiemtra.setText(Define.LOAI_KIEM_TRA[loaiKiemTra]);
            tvBuoiKiemtra.setText(Define.BUOI_KIEM_TRA[buoiKiemTra]);
            tvTietKiemtra.setText(Define.TIET_KIEM_TRA[tietKiemTra]);

            // Solar events take their instants from the alert, which already holds solar times.
            isSolar = (mEventInfo.getSolar() == 1);

            if (isSolar) {
                tvSolar.setCompoundDrawablesWithIntrinsicBounds(R.drawable.tick_select, 0, 0, 0);
                tvSolar.setTypeface(null, Typeface.BOLD);
                tvLunar.setCompoundDrawablesWithIntrinsicBounds(R.drawable.tick, 0, 0, 0);
                tvLunar.setTypeface(null, Typeface.NORMAL);
                mAlert = new Gson().fromJson(mEventInfo.getAlert(), Alert.class);
                mStartCalendar.setTimeInMillis(mAlert.getStartTimeMillis());
                mEndCalendar.setTimeInMillis(mAlert.getEndTimeMillis());
            } else {
                tvSolar.setCompoundDrawablesWithIntrinsicBounds(R.drawable.tick, 0, 0, 0);
                tvSolar.setTypeface(null, Typeface.NORMAL);
                tvLunar.setCompoundDrawablesWithIntrinsicBounds(R.drawable.tick_select, 0, 0, 0);
                tvLunar.setTypeface(null, Typeface.BOLD);
                mAlert = new Gson().fromJson(mEventInfo.getAlert(), Alert.class);
                // A lunar event's alert holds converted solar times, so the calendars are rebuilt
                // from the entered start and end strings instead.
                mStartCalendar.setTimeInMillis(DateUtils.convertStringToDate(mEventInfo.getStart(), "yyyy-MM-dd HH:mm").getTime());
                mEndCalendar.setTimeInMillis(DateUtils.convertStringToDate(mEventInfo.getEnd(), "yyyy-MM-dd HH:mm").getTime());
            }
            isFullDay = (mEventInfo.getFullDay() == 1);
            // Start and end strings are "date hour"; the fields are filled only when exactly one
            // space splits them.
            String[] starts = mEventInfo.getStart().split(" ");
            String[] ends = mEventInfo.getEnd().split(" ");
            if (starts.length == 2) {
                tvDayStart.setText(Utils.converDateEvent(starts[0]));
                tvHourStart.setText(starts[1]);
            }
            if (ends.length == 2) {
                tvDayEnd.setText(Utils.converDateEvent(ends[0]));
                tvHourEnd.setText(ends[1]);
            }
            // Full-day events blank the hours just filled in, so the check below leaves startH and
            // endH at their defaults.
            if (isFullDay) {
                tvFullDay.setCompoundDrawablesWithIntrinsicBounds(R.drawable.tick_select, 0, 0, 0);
                tvFullDay.setTypeface(null, Typeface.BOLD);
                tvHourStart.setEnabled(false);
                tvHourEnd.setEnabled(false);
                tvHourEnd.setText("");
                tvHourStart.setText("");

            } else {
                tvFullDay.setCompoundDrawablesWithIntrinsicBounds(R.drawable.tick, 0, 0, 0);
                tvFullDay.setTypeface(null, Typeface.NORMAL);
                tvHourStart.setEnabled(true);
                tvHourEnd.setEnabled(true);
            }

            // The stored frequency must be numeric; a value outside the five constants leaves the
            // field's text unchanged.
            report = Integer.parseInt(mEventInfo.getReport());
            switch (report) {
                case Alert.FREQUENCY_NONE:
                    tvReport.setText("Không lặp");
                    break;
                case Alert.FREQUENCY_DAILY:
                    tvReport.setText("Hàng ngày");
                    break;
                case Alert.FREQUENCY_WEEKLY:
                    tvReport.setText("Hàng tuần");
                    break;
                case Alert.FREQUENCY_MONTHLY:
                    tvReport.setText("Hàng tháng");
                    break;
                case Alert.FREQUENCY_YEARLY:
                    tvReport.setText("Hàng năm");
                    break;
            }

            // Each digit present in the stored index list adds its reminder label; for "0,3" the
            // text becomes the first and fourth labels joined by a comma.
            repeat = mEventInfo.getRepeat();
            String repeatSel = "";
            if (mEventInfo.getRepeat().contains("0")) {
                repeatSel += "Lúc xảy ra sự kiện,";
            }
            if (mEventInfo.getRepeat().contains("1")) {
                repeatSel += "Trước 30 phút,";
            }
            if (mEventInfo.getRepeat().contains("2")) {
                repeatSel += "Trước 1 giờ,";
            }
            if (mEventInfo.getRepeat().contains("3")) {
                repeatSel += "Trước 1 ngày,";
            }
            if (mEventInfo.getRepeat().contains("4")) {
                repeatSel += "Trước 1 tuần,";
            }
            // Drops the comma left after the last label; an empty list stays empty.
            if(repeatSel.endsWith(",")){
                repeatSel=repeatSel.substring(0, repeatSel.length()-1);
            }
            tvRepeat.setText(repeatSel);
            edtName.setText(mEventInfo.getName());
            edtAddress.setText(mEventInfo.getAddress());
            edtNote.setText(mEventInfo.getNote());

            // A full-day event has blank hour fields, so its hours keep the 08:00 default.
            if (!isFullDay) {
                startH = tvHourStart.getText().toString();
                endH = tvHourEnd.getText().toString();
            }
        }

        // Opened with extra "schedule" equal to "schedule", the type-0 option is hidden and
        // disabled, so only the test type remains selectable; INVISIBLE keeps its space in the
        // layout.
        if (getIntent() != null) {
            if (getIntent().getStringExtra("schedule") != null) {
                if (getIntent().getStringExtra("schedule").equals("schedule")) {
                    tvSuKienThuong.setVisibility(View.INVISIBLE);
                    tvSuKienThuong.setEnabled(false);
                }
            }
        }


    }

    @Override
    public void onClick(View view) {
        // Hour both calendars are set to when full day is switched on.
        String hourS = "08:00";
        String startTime = "";
        String endTime = "";
        switch (view.getId()) {
            case R.id.tv_sk_kiem_tra:
                // Reselecting the current type returns early so an end time already chosen is not
                // reset.
                if (type == 1) return;
                type = 1;
                chonLoaiSukien(1);
                visibleKiemtraView(type);

                // End is re-derived from start: start 09:00 gives 09:15 for loaiKiemTra 0, or
                // 09:45 otherwise.
                if (loaiKiemTra == 0) {
                    mEndCalendar.setTimeInMillis(mStartCalendar.getTimeInMillis());
                    mEndCalendar.add(Calendar.MINUTE, 15);
                } else {
                    mEndCalendar.setTimeInMillis(mStartCalendar.getTimeInMillis());
                    mEndCalendar.add(Calendar.MINUTE, 45);
                }

                tvDayEnd.setText(DateUtils.convertDateToString(mEndCalendar.getTime(), "dd-MM-yyyy"));
                tvHourEnd.setText(DateUtils.convertDateToString(mEndCalendar.getTime(), "HH:mm"));
                break;
            case R.id.tv_sukien_thuong:
                if (type == 0) return;
                type = 0;
                chonLoaiSukien(0);
                visibleKiemtraView(type);
                // Switching to type 0 resets the end to 5 minutes after start, e.g. 09:00 gives
                // 09:05.
                mEndCalendar.setTimeInMillis(mStartCalendar.getTimeInMillis());
                mEndCalendar.add(Calendar.MINUTE, 5);
                tvDayEnd.setText(DateUtils.convertDateToString(mEndCalendar.getTime(), "dd-MM-yyyy"));
                tvHourEnd.setText(DateUtils.convertDateToString(mEndCalendar.getTime(), "HH:mm"));
                break;

            case R.id.btn_add_subject:
                chooseSubject();
                break;

            // The three single-choice dialogs all report back to onChoise, which tells them apart
            // by the chosen label's prefix.
            case R.id.tv_loai_kiemtra:
                showChooseSingle("Loại kiểm tra", Define.LOAI_KIEM_TRA);
                break;
            case R.id.tv_buoi_kiemtra:
                showChooseSingle("Buổi kiểm tra", Define.BUOI_KIEM_TRA);
                break;
            case R.id.tv_tiet_kiemtra:
                showChooseSingle("Tiết kiểm tra", Define.TIET_KIEM_TRA);
                break;

            // Positions in this list are the reminder indexes stored in repeat and mapped to alert
            // slots in onMutilChoise.
            case R.id.tv_repeat:
                showChooseMutil("Nhắc nhở", new String[]{"Lúc xảy ra sự kiện",
                        "Trước 30 phút",
                        "Trước 1 giờ",
                        "Trước 1 ngày",
                        "Trước 1 tuần"});
                break;
            case R.id.tv_report:
                // Positions here are the frequency values; onChoise routes this choice by falling
                // through its prefix tests.
                showChooseSingle("Nhắc nhở", new String[]{"Không lặp", "Hàng ngày",
                        "Hàng tuần", "Hàng tháng",
                        "Hàng năm"});
                break;
            case R.id.tv_luu_sukien:
            case R.id.btn_save:
                final String strName = edtName.getText().toString();
                // An empty name stops the save with a message; nothing else is validated before
                // the confirmation.
                if (strName.length() == 0) {
                    NSDialog.showDialogBasic(this, "Vui lòng nhập  sự kiện !", null);
                    break;
                }
                String confs = mEventInfo == null ? "Bạn có muốn thêm sự kiện không ?" : "Bạn có muốn cập nhật sự kiện không ?";
                // Blank hour fields (full day) are saved as 08:00, matching hourS.
                startTime = tvHourStart.getText().toString().length() == 0 ? "08:00" : tvHourStart.getText().toString();
                endTime = tvHourEnd.getText().toString().length() == 0 ? "08:00" : tvHourEnd.getText().toString();
                final EventInfo toEvent = new EventInfo();

                toEvent.setType(type);
                toEvent.setName(strName);
                toEvent.setReport(String.valueOf(report));
                toEvent.setRepeat(repeat);
                toEvent.setFullDay(isFullDay ? 1 : 0);
                toEvent.setSolar(isSolar ? 1 : 0);

                // Start and end strings come from the displayed day and hour, so a lunar date is
                // stored as entered.
                toEvent.setStart(Utils.converDateEvent(tvDayStart.getText().toString()) + " " + startTime);
                toEvent.setEnd(Utils.converDateEvent(tvDayEnd.getText().toString()) + " " + endTime);

                toEvent.setAddress(edtAddress.getText().toString().trim());
                toEvent.setNote(edtNote.getText().toString().trim());


                toEvent.setLoaiKiemtra(loaiKiemTra);
                toEvent.setBuoiKiemtra(buoiKiemTra);
                toEvent.setTietKiemtra(tietKiemTra);

                // These alert settings are applied before confirmation, so declining still leaves
                // them set on mAlert.
                mAlert.setLabel(strName);
                mAlert.setVibrate(true);
                mAlert.setOn(true);

                NSDialog.showDialog(this, confs, "Có", "Không", new NSDialog.OnDialogClick() {
                    @Override
                    public void onPositive() {
                        // A lunar event's picked dates are swapped for their solar equivalents,
                        // time kept, before the alert times are taken. The event's start and end
                        // strings keep the date as entered; only the alert receives the converted
                        // solar time.
                        mStartCalendar.setTime(ConvertCalendar.eventDateToSolar(mStartCalendar.getTime(), toEvent.getSolar()));
                        mEndCalendar.setTime(ConvertCalendar.eventDateToSolar(mEndCalendar.getTime(), toEvent.getSolar()));
                        mAlert.setStartTime(mStartCalendar.getTimeInMillis());
                        mAlert.setEndTime(mEndCalendar.getTimeInMillis());
                        // Edit keeps the existing id; the alert is serialized only after its id
                        // and times are set, so the stored copy matches what is scheduled.
                        if (mEventInfo != null) {
                            //update
                            // The alert shares the event's id, which ties the scheduled alarm to
                            // this record.
                            mAlert.setId(mEventInfo.getId());
                            toEvent.setId(mEventInfo.getId());
                            // InitUI reads this string back with Gson into Alert, so what toString
                            // returns is what a later edit restores.
                            toEvent.setAlert(mAlert.toString());

                            // Requires a signed-in user; the event is stored under that user's id.
                            toEvent.setUserId(StudyApplication.userActive.getId());

                            Log.d("AppDebug", "update saved : " + toEvent.toString());

                            // Stored first, then the alert is scheduled with the same id.
                            mDatabaseHandler.updateEvent(toEvent);
                            mAlarmHandler.startAlert(mAlert);
                            showToast("Cập nhật sự kiện thành công !");
                            onBackPressed();
                            finish();
                        } else {
                            //add
                            // A new id is the current largest event id plus one.
                            int id = mDatabaseHandler.getMaxEventID() + 1;
                            toEvent.setId(id);
                            mAlert.setId(id);
                            toEvent.setAlert(mAlert.toString());

                            toEvent.setUserId(StudyApplication.userActive.getId());

                            Log.d("AppDebug", "alert saved : " + toEvent.toString());

                            mDatabaseHandler.addEvent(toEvent);
                            mAlarmHandler.startAlert(mAlert);
                            showToast("Lưu sự kiện thành công !");
                            // Only an added event sets this flag; an update does not.
                            Define.updateSchedule = true;
                            onBackPressed();

                            finish();
                        }


                    }

                    // Declining leaves all fields and calendars as they were, so the user can keep
                    // editing.
                    @Override
                    public void onNegative() {

                    }
                });
                break;
            // Only flags and ticks change here; the calendars keep their current instants until
            // save converts them.
            case R.id.tv_solar:
                tvSolar.setCompoundDrawablesWithIntrinsicBounds(R.drawable.tick_select, 0, 0, 0);
                tvSolar.setTypeface(null, Typeface.BOLD);
                tvLunar.setCompoundDrawablesWithIntrinsicBounds(R.drawable.tick, 0, 0, 0);
                tvLunar.setTypeface(null, Typeface.NORMAL);
                isSolar = true;
                break;
            case R.id.tv_lunar:
                tvSolar.setCompoundDrawablesWithIntrinsicBounds(R.drawable.tick, 0, 0, 0);
                tvSolar.setTypeface(null, Typeface.NORMAL);
                tvLunar.setCompoundDrawablesWithIntrinsicBounds(R.drawable.tick_select, 0, 0, 0);
                tvLunar.setTypeface(null, Typeface.BOLD);
                isSolar = false;
                break;

            case R.id.tv_fullday:
                // Turning full day off restores startH and endH to both the fields and the
                // calendars, keeping the dates.
                if (isFullDay) {
                    isFullDay = false;
                    tvFullDay.setCompoundDrawablesWithIntrinsicBounds(R.drawable.tick, 0, 0, 0);
                    tvFullDay.setTypeface(null, Typeface.NORMAL);
                    tvHourStart.setEnabled(true);
                    tvHourEnd.setEnabled(true);
                    tvHourStart.setText(startH);
                    tvHourEnd.setText(endH);

                    // startH and endH must be "HH:mm"; the parts before and after the colon become
                    // hour and minute.
                    mStartCalendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(startH.split(":")[0]));
                    mStartCalendar.set(Calendar.MINUTE, Integer.parseInt(startH.split(":")[1]));
                    mEndCalendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(endH.split(":")[0]));
                    mEndCalendar.set(Calendar.MINUTE, Integer.parseInt(endH.split(":")[1]));

                } else {
                    // Turning full day on blanks and disables the hour fields and moves both
                    // calendars to 08:00 on their current dates.
                    isFullDay = true;
                    tvFullDay.setCompoundDrawablesWithIntrinsicBounds(R.drawable.tick_select, 0, 0, 0);
                    tvFullDay.setTypeface(null, Typeface.BOLD);
                    tvHourStart.setEnabled(false);
                    tvHourEnd.setEnabled(false);
                    tvHourEnd.setText("");
                    tvHourStart.setText("");


                    mStartCalendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hourS.split(":")[0]));
                    mStartCalendar.set(Calendar.MINUTE, Integer.parseInt(hourS.split(":")[1]));
                    mEndCalendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hourS.split(":")[0]));
                    mEndCalendar.set(Calendar.MINUTE, Integer.parseInt(hourS.split(":")[1]));

                }
                break;
            case R.id.tv_day_start:
                isStart = true;
                showDatePicker();
                break;
            case R.id.tv_hour_start:
                isStart = true;
                showTimePicker();
                break;
            case R.id.tv_day_end:
                // For a test with loaiKiemTra 0 or 1 the end is derived from the start, so the end
                // pickers do not open.
                if (type == 1 && loaiKiemTra < 2) return;
                isStart = false;
                showDatePicker();
                break;
            case R.id.tv_hour_end:
                if (type == 1 && loaiKiemTra < 2) return;
                isStart = false;
                showTimePicker();
                break;

            default:
                break;

        }
    }

    /**
     * Handles the reminder multi-choice: keys are the chosen labels and values their indexes, in
     * matching order.
     */
    @Override
    protected void onMutilChoise(CharSequence[] keys, int[] values) {
        // Clears every distance slot so unchecked reminders do not stay enabled.
        mAlert.resetArrTimeDistance();
        for (int i = 0; i < values.length; i++) {
            Log.d("AppDebug", "onMutilChoise  index: " + values[i]);
            // Reminder index i enables slot 4 - i; choosing indexes 0 and 3 enables slots 4 and 1.
            mAlert.setDistanceIndexEnable(4 - values[i]);
        }
        for (int i = 0; i < mAlert.getArrTimeDistance().length; i++) {
            Log.d("AppDebug", "after onMutilChoise  index " + i + ": " + mAlert.isEnableTimeDistance(i));
        }
        String repeatTmp = "";
        // repeat briefly holds the joined labels for display, then is replaced by the joined
        // indexes, e.g. "0,3", which save stores and InitUI parses.
        repeat = "";
        for (int i = 0; i < keys.length; i++) {
            if (i == keys.length - 1) {
                repeat += keys[i];
                repeatTmp += values[i];
            } else {
                repeat += keys[i] + ",";
                repeatTmp += values[i] + ",";
            }
        }
        if(repeat.endsWith(",")){
            repeat=repeat.substring(0, repeat.length()-1);
        }
        tvRepeat.setText(repeat);
        repeat = repeatTmp;
    }

    /**
     * Shared callback for all four single-choice dialogs; the chosen label decides which setting
     * changes, so new labels must keep these prefixes distinct.
     */
    @Override
    protected void onChoise(String value, int selected) {
        super.onChoise(value, selected);
        Log.d("AppDebug", "onChoise : " + value + " - " + selected);
        // A label with one of these three prefixes is taken as a choice from Define.LOAI_KIEM_TRA,
        // and the end is re-derived from start as in the type switch.
        if (value.startsWith("ĐGTX") || value.startsWith("ĐGGK") || value.startsWith("ĐGCK")) {
            loaiKiemTra = selected;
            tvLoaiKiemtra.setText(Define.LOAI_KIEM_TRA[selected]);
            if (loaiKiemTra == 0) {
                mEndCalendar.setTimeInMillis(mStartCalendar.getTimeInMillis());
                mEndCalendar.add(Calendar.MINUTE, 15);
            } else {
                mEndCalendar.setTimeInMillis(mStartCalendar.getTimeInMillis());
                mEndCalendar.add(Calendar.MINUTE, 45);
            }

            tvDayEnd.setText(DateUtils.convertDateToString(mEndCalendar.getTime(), "dd-MM-yyyy"));
            tvHourEnd.setText(DateUtils.convertDateToString(mEndCalendar.getTime(), "HH:mm"));
        } else if (value.startsWith("Buổi")) {
            // Labels starting with "Buổi" select from Define.BUOI_KIEM_TRA.
            buoiKiemTra = selected;
            tvBuoiKiemtra.setText(Define.BUOI_KIEM_TRA[selected]);
        } else if (value.startsWith("Tiết")) {
            tietKiemTra = selected;
            tvTietKiemtra.setText(Define.TIET_KIEM_TRA[selected]);
        } else {
            // Anything else is taken as the frequency list, so selected is stored in report and on
            // the alert.
            tvReport.setText(value);
            report = selected;
            mAlert.setFrequency(selected);
        }

    }

    /**
     * Hour and minute come from the first two colon-separated fields of time; the field shows its
     * first five characters.
     */
    @Override
    protected void onSelectedTimePicker(String time) {
        super.onSelectedTimePicker(time);

        if (isStart) {
            tvHourStart.setText(time.substring(0, 5));
            // Kept so toggling full day later restores this hour.
            startH = tvHourStart.getText().toString();
            mStartCalendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(time.split(":")[0]));
            mStartCalendar.set(Calendar.MINUTE, Integer.parseInt(time.split(":")[1]));
            // For a test with loaiKiemTra 0 or 1 the end follows the new start: start 10:20 gives
            // 10:35 or 11:05.
            if (type == 1) {
                if (loaiKiemTra < 2) {
                    if (loaiKiemTra == 0) {
                        mEndCalendar.setTimeInMillis(mStartCalendar.getTimeInMillis());
                        mEndCalendar.add(Calendar.MINUTE, 15);
                    } else {
                        mEndCalendar.setTimeInMillis(mStartCalendar.getTimeInMillis());
                        mEndCalendar.add(Calendar.MINUTE, 45);
                    }

                    tvDayEnd.setText(DateUtils.convertDateToString(mEndCalendar.getTime(), "dd-MM-yyyy"));
                    tvHourEnd.setText(DateUtils.convertDateToString(mEndCalendar.getTime(), "HH:mm"));
                }
            }
        } else {
            tvHourEnd.setText(time.substring(0, 5));
            endH = tvHourEnd.getText().toString();
            mEndCalendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(time.split(":")[0]));
            mEndCalendar.set(Calendar.MINUTE, Integer.parseInt(time.split(":")[1]));
        }
        // An end before the start is reset to equal the start, e.g. start 10:00 with end 09:00
        // gives end 10:00 on the start's date.
        if (mEndCalendar.before(mStartCalendar)) {
            showToast("Vui lòng chọn thời gian kết thúc sau thời gian bắt đầu.");
            mEndCalendar.setTimeInMillis(mStartCalendar.getTimeInMillis());
            tvDayEnd.setText(DateUtils.convertDateToString(mEndCalendar.getTime(), "dd-MM-yyyy"));
            tvHourEnd.setText(DateUtils.convertDateToString(mEndCalendar.getTime(), "HH:mm"));
        }

        Log.d("AppDebug", "pciker time: " + mStartCalendar);
    }

    /**
     * Receives a "dd/MM/yyyy" date; only year, month and day are applied, so the chosen hour and
     * minute stay.
     */
    @Override
    protected void onSelectedDayPicker(String date) {
        Date dateC = DateUtils.convertStringToDate(date, "dd/MM/yyyy");
        Calendar cal = Calendar.getInstance();
        cal.setTime(dateC);
        if (isStart) {
            // Slashes become dashes to match the "dd-MM-yyyy" form used everywhere else on screen.
            tvDayStart.setText(date.replace("/", "-"));
            mStartCalendar.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));

            // A test with loaiKiemTra 0 or 1 moves its end along with the new start date.
            if (type == 1) {
                if (loaiKiemTra < 2) {
                    if (loaiKiemTra == 0) {
                        mEndCalendar.setTimeInMillis(mStartCalendar.getTimeInMillis());
                        mEndCalendar.add(Calendar.MINUTE, 15);
                    } else {
                        mEndCalendar.setTimeInMillis(mStartCalendar.getTimeInMillis());
                        mEndCalendar.add(Calendar.MINUTE, 45);
                    }

                    tvDayEnd.setText(DateUtils.convertDateToString(mEndCalendar.getTime(), "dd-MM-yyyy"));
                    tvHourEnd.setText(DateUtils.convertDateToString(mEndCalendar.getTime(), "HH:mm"));
                }
            }
        } else {
            // Only the end's date changes, so the clamp below can fire when it lands before the
            // start.
            tvDayEnd.setText(date.replace("/", "-"));
            mEndCalendar.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
        }
        // Same clamp as the time picker: an earlier end is moved onto the start instant.
        if (mEndCalendar.before(mStartCalendar)) {
            showToast("Vui lòng chọn thời gian kết thúc sau thời gian bắt đầu.");
            mEndCalendar.setTimeInMillis(mStartCalendar.getTimeInMillis());
            tvDayEnd.setText(DateUtils.convertDateToString(mEndCalendar.getTime(), "dd-MM-yyyy"));
            tvHourEnd.setText(DateUtils.convertDateToString(mEndCalendar.getTime(), "HH:mm"));
        }
        Log.d("AppDebug", "pciker date: " + mStartCalendar);

    }

    /**
     * Reads the event to edit from the intent; without the "event_infos" extra the screen stays in
     * create mode.
     */
    private void processIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            mEventInfo = intent.getParcelableExtra("event_infos");
        }

    }

    /**
     * Type 0 shows the end-time row and the rlLapThongBao row and hides the three test selectors
     * and the subject button; any other type does the reverse.
     */
    private void visibleKiemtraView(int index) {
        if (index == 0) {
            rlLoaiKiemtra.setVisibility(View.GONE);
            rlBuoiKiemtra.setVisibility(View.GONE);
            rlTietKiemtra.setVisibility(View.GONE);
            rlEndTime.setVisibility(View.VISIBLE);
            rlDiver2.setVisibility(View.VISIBLE);
            rlLapThongBao.setVisibility(View.VISIBLE);
            btnAddSubject.setVisibility(View.GONE);
        } else {
            rlLoaiKiemtra.setVisibility(View.VISIBLE);
            rlBuoiKiemtra.setVisibility(View.VISIBLE);
            rlTietKiemtra.setVisibility(View.VISIBLE);
            rlEndTime.setVisibility(View.GONE);
            rlDiver2.setVisibility(View.GONE);
            rlLapThongBao.setVisibility(View.GONE);
            btnAddSubject.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Ticks the chosen type; tvLuuSukien, which saves through the same case as btn_save, is shown
     * only for non-zero types.
     */
    public void chonLoaiSukien(int type) {
        if (type == 0) {
            tvSuKienThuong.setCompoundDrawablesWithIntrinsicBounds(R.drawable.tick_select, 0, 0, 0);
            tvSuKienThuong.setTypeface(null, Typeface.BOLD);
            tvSkKiemtra.setCompoundDrawablesWithIntrinsicBounds(R.drawable.tick, 0, 0, 0);
            tvSkKiemtra.setTypeface(null, Typeface.NORMAL);
            tvLuuSukien.setVisibility(View.GONE);
        } else {
            tvSkKiemtra.setCompoundDrawablesWithIntrinsicBounds(R.drawable.tick_select, 0, 0, 0);
            tvSkKiemtra.setTypeface(null, Typeface.BOLD);
            tvSuKienThuong.setCompoundDrawablesWithIntrinsicBounds(R.drawable.tick, 0, 0, 0);
            tvSuKienThuong.setTypeface(null, Typeface.NORMAL);
            tvLuuSukien.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Lists subject names from BaseFragment.lsSubject in a single-choice dialog; OK copies the
     * chosen name into the event name field.
     */
    private void chooseSubject() {
        List<String> lsCombo = new ArrayList<>();
        for (Subject subject : BaseFragment.lsSubject) {
            lsCombo.add(subject.getName());
        }
        final String[] items = lsCombo.toArray(new String[0]);
        int themeRes;
        // Theme 0 gets the light dialog style, any other theme the default one.
        if (ThemeManager.getInstance().getCurrentTheme() == 0) {
            themeRes = R.style.SimpleDialogLight;
        } else
            themeRes = R.style.SimpleDialog;

        final SimpleDialog.Builder builder = new SimpleDialog.Builder(themeRes) {
            @Override
            public void onPositiveActionClicked(DialogFragment fragment) {
                super.onPositiveActionClicked(fragment);
                edtName.setText(getSelectedValue());
            }

            @Override
            public void onNegativeActionClicked(DialogFragment fragment) {
                super.onNegativeActionClicked(fragment);
            }
        };

        // The first subject starts selected, so OK without a change uses it.
        builder
                .items(items, 0)
                .title("Chọn môn học")
                .positiveAction("OK")
                .negativeAction("CANCEL");
        DialogFragment fragment = DialogFragment.newInstance(builder);
        fragment.show(getSupportFragmentManager(), null);

    }
}
