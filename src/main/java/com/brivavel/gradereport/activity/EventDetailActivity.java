/*
 * Shows one calendar event read-only. processIntent resolves the EventInfo from an intent
 * parcelable or from a database lookup. InitUI then binds the views, computes a status line from
 * the event's start and end times, and fills in the dates, the repeat and reminder labels and the
 * test-detail rows. Events whose note is null get a fixed yearly layout with no save or delete
 * controls. In onClick, save reopens the event in EventActivity, and delete, after confirmation,
 * removes the event from the database and stops its alarm. visibleKiemtraView and chonLoaiSukien
 * treat type 0 as one layout and every other type as the other.
 */
package com.brivavel.gradereport.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivavel.gradereport.BaseActivity;
import com.brivavel.gradereport.R;
import com.brivavel.gradereport.alert.AlarmHandler;
import com.brivavel.gradereport.common.DateUtils;
import com.brivavel.gradereport.common.Define;
import com.brivavel.gradereport.common.NSDialog;
import com.brivavel.gradereport.model.Alert;
import com.google.gson.Gson;
import com.telnorio.calendarview.utility.ConvertCalendar;
import com.telnorio.calendarview.widget.EventInfo;

import java.util.Calendar;
import java.util.Date;

public class EventDetailActivity extends BaseActivity {

    private TextView tvDayEnd, tvHourEnd;
    private EditText edtName,edtAddress,edtNote;
    private TextView tvFullDay, tvDayStart, tvHourStart;
    private TextView tvSuKienThuong;
    private Button btnSave;

    private TextView tvSkKiemtra, tvLoaiKiemtra, tvBuoiKiemtra, tvTietKiemtra;

    /**
     * Set once by processIntent before any view is filled. It stays null when the intent carries
     * neither extra, and InitUI then leaves every view at its layout default.
     */
    private EventInfo mEventInfo;

    private RelativeLayout rlLoaiKiemtra, rlBuoiKiemtra, rlTietKiemtra;

    private RelativeLayout rlEndTime, rlLapThongBao;

    /**
     * Indexes into the Define label arrays, copied from the event in InitUI.
     */
    private int loaiKiemTra;
    private int buoiKiemTra;
    private int tietKiemTra;
    private AlarmHandler mAlarmHandler;
    private int report;

    private TextView tvReport, tvRepeat;

    private ImageView imgTrash, imgType, imgCate;
    /**
     * Collects the reminder labels. It starts empty and InitUI appends to it once per creation.
     */
    private String repeat = "";

    /**
     * Millisecond units for the countdown text. DAY is 86,400,000, which still fits in an int.
     */
    private static final int SECOND = 1_000;
    private static final int MINUTE = 60 * SECOND;
    private static final int HOUR = 60 * MINUTE;
    private static final int DAY = 24 * HOUR;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_detail);
        InitUI();
    }

    private void InitUI() {
        // processIntent runs first so mEventInfo is known before the views are filled below.
        processIntent();
        mAlarmHandler = new AlarmHandler(this);
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        edtName = findViewById(R.id.edt_name_detail);
        edtAddress = findViewById(R.id.edt_address);
        edtNote = findViewById(R.id.edt_note);
        tvFullDay = findViewById(R.id.tv_fullday);
        tvDayStart = findViewById(R.id.tv_day_start);
        tvHourStart = findViewById(R.id.tv_hour_start);
        tvDayEnd = findViewById(R.id.tv_day_end);
        tvHourEnd = findViewById(R.id.tv_hour_end);
        tvReport = findViewById(R.id.tv_report);
        tvRepeat = findViewById(R.id.tv_repeat);
        btnSave = findViewById(R.id.btn_save);
        imgTrash = findViewById(R.id.img_trash);

        tvSuKienThuong = findViewById(R.id.tv_sukien_thuong);
        tvSkKiemtra = findViewById(R.id.tv_sk_kiem_tra);
        tvLoaiKiemtra = findViewById(R.id.tv_loai_kiemtra);
        tvBuoiKiemtra = findViewById(R.id.tv_buoi_kiemtra);
        tvTietKiemtra = findViewById(R.id.tv_tiet_kiemtra);

        rlLoaiKiemtra = findViewById(R.id.rl_loai_kiemtra);
        rlBuoiKiemtra = findViewById(R.id.rl_buoi_kiemtra);
        rlTietKiemtra = findViewById(R.id.rl_tiet_kiemtra);

        rlEndTime = findViewById(R.id.layout_endtime);
        rlLapThongBao = findViewById(R.id.ln_lap_thong_bao);

        // The activity itself handles these clicks through its onClick override. Only btn_save and
        // img_trash have cases there, so clicks on the other registered views do nothing in this
        // class.
        tvFullDay.setOnClickListener(this);
        tvDayStart.setOnClickListener(this);
        tvHourStart.setOnClickListener(this);
        tvDayEnd.setOnClickListener(this);
        tvHourEnd.setOnClickListener(this);
        tvReport.setOnClickListener(this);
        tvRepeat.setOnClickListener(this);
        btnSave.setOnClickListener(this);
        imgTrash.setOnClickListener(this);

        tvSuKienThuong.setOnClickListener(this);
        tvSkKiemtra.setOnClickListener(this);

        // Text fields are disabled so the screen only displays the event.
        edtNote.setEnabled(false);
        edtName.setEnabled(false);
        edtAddress.setEnabled(false);

        if (mEventInfo != null) {
            Log.d("AppLog","mEvent info : "+mEventInfo );
            Calendar calendarStart = Calendar.getInstance();
            Calendar calendarEnd = Calendar.getInstance();

            // With a stored alert, the times come from its JSON millisecond fields, each adjusted
            // by DateUtils.increaTime with that alert. Otherwise the start and end strings are
            // parsed and passed through the solar conversion.
            if (mEventInfo.getAlert() != null) {
                Gson gson = new Gson();
                Alert alert = gson.fromJson(mEventInfo.getAlert(), Alert.class);
                calendarStart.setTimeInMillis(alert.getStartTimeMillis());
                DateUtils.increaTime(calendarStart,alert);
                calendarEnd.setTimeInMillis(alert.getEndTimeMillis());
                DateUtils.increaTime(calendarEnd,alert);
            } else {
                calendarStart.setTime(DateUtils.convertStringToDate(mEventInfo.getStart().trim(), "yyyy/MM/dd HH:mm"));
                calendarEnd.setTime(DateUtils.convertStringToDate(mEventInfo.getEnd().trim(), "yyyy/MM/dd HH:mm"));
                // The end is moved one day later, so an event ending at 10:00 counts as in
                // progress until 10:00 the next day.
                calendarEnd.add(Calendar.DATE,1);

                // Lunar-calendar events: convert the stored lunar dates to solar dates
                calendarStart.setTime(ConvertCalendar.eventDateToSolar(calendarStart.getTime(), mEventInfo.getSolar()));
                calendarEnd.setTime(ConvertCalendar.eventDateToSolar(calendarEnd.getTime(), mEventInfo.getSolar()));
            }

            // Checks run in this order: now inside start..end, both ends inclusive, gives the
            // in-progress label; now after the end gives the finished label; otherwise a countdown
            // to the start is built.
            if (System.currentTimeMillis()>= calendarStart.getTimeInMillis()
                    && System.currentTimeMillis()<=calendarEnd.getTimeInMillis()){
                tvFullDay.setText("Đang diễn ra");
            }else if (System.currentTimeMillis()>calendarEnd.getTimeInMillis()){
                tvFullDay.setText("Đã diễn ra");
            }else {
                // Over a day, only whole days are shown and the remaining hours are dropped; under
                // a day, hours then minutes are shown. Example: 3,723,000 ms is 1 hour with
                // 123,000 left, which gives 2 minutes. 90,061,000 ms gives just 1 day. Both checks
                // are strict, so exactly 3,600,000 ms falls through and shows 60 minutes.
                long diff = Math.abs(System.currentTimeMillis()-calendarStart.getTimeInMillis());
                StringBuffer stringBuffer = new StringBuffer();
                if (diff>DAY){
                    stringBuffer.append(diff/DAY);
                    stringBuffer.append(" ngày ");
                    diff = diff%DAY;
                }else {
                    if (diff>HOUR){
                        stringBuffer.append(diff/HOUR);
                        stringBuffer.append(" giờ ");
                        diff = diff%HOUR;
                    }
                    if (diff> MINUTE){
                        stringBuffer.append(diff/MINUTE);
                        stringBuffer.append(" phút ");
                        diff = diff%MINUTE;
                    }
                }
                // Seconds appear only when nothing larger did, e.g. 45,000 ms gives 45 seconds.
                // Exactly 60,000 ms also lands here and shows 60 seconds.
                if (stringBuffer.toString().trim().isEmpty()){
                    stringBuffer.append(diff/SECOND);
                    stringBuffer.append(" giây ");
                }
                tvFullDay.setText(stringBuffer+" nữa");
            }

            // Dates are shown only when the raw string splits on a space into exactly two parts.
            // The date half is parsed as yyyy-MM-dd and shown as dd/MM/yyyy, and the time half is
            // shown verbatim.
            String timeStart[] = mEventInfo.getStart().split(" ");
            String timeEnd[] = mEventInfo.getEnd().split(" ");
            if (timeStart.length == 2) {
                Date date = DateUtils.convertStringToDate(timeStart[0], "yyyy-MM-dd");
                tvDayStart.setText(DateUtils.convertDateToString(date, "dd/MM/yyyy"));
                tvHourStart.setText(timeStart[1]);
            }
            if (timeEnd.length == 2) {
                Date date = DateUtils.convertStringToDate(timeEnd[0], "yyyy-MM-dd");
                tvDayEnd.setText(DateUtils.convertDateToString(date, "dd/MM/yyyy"));
                tvHourEnd.setText(timeEnd[1]);
            }

            // A null note gives fixed yearly and at-event labels, hides save and delete, and
            // clears the address and note hints.
            if (mEventInfo.getNote() == null) {
                btnSave.setVisibility(View.GONE);
                tvReport.setText("Hàng năm");
                tvRepeat.setText("Lúc xảy ra sự kiện");
                edtName.setText(mEventInfo.getName());
                imgTrash.setVisibility(View.GONE);
                edtAddress.setHint("");
                edtNote.setHint("");

            } else {
                // Maps the report string to an int. Any string other than 0 to 4 leaves -1, and
                // then the label keeps its layout text unless an Alert frequency constant equals
                // -1.
                int report = -1;
                switch (mEventInfo.getReport()) {
                    case "0":
                        report = 0;
                        break;
                    case "1":
                        report = 1;
                        break;
                    case "2":
                        report = 2;
                        break;
                    case "3":
                        report = 3;
                        break;
                    case "4":
                        report = 4;
                        break;
                }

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

                // Each reminder code found anywhere in the repeat string appends its label and a
                // comma, always in code order 0 to 4. For example, 2,0 yields the at-event label,
                // then the one-hour label, and the trailing comma is cut below.
                if (mEventInfo.getRepeat().contains("0")) {
                    repeat = repeat + "Lúc xảy ra sự kiện,";
                }
                if (mEventInfo.getRepeat().contains("1")) {
                    repeat = repeat + "Trước 30 phút,";
                }
                if (mEventInfo.getRepeat().contains("2")) {
                    repeat = repeat + "Trước 1 giờ,";
                }
                if (mEventInfo.getRepeat().contains("3")) {
                    repeat = repeat + "Trước 1 ngày,";
                }
                if (mEventInfo.getRepeat().contains("4")) {
                    repeat = repeat + "Trước 1 tuần,";
                }
                if (repeat.endsWith(",")) {
                    repeat = repeat.substring(0, repeat.length() - 1);
                }

                tvRepeat.setText(repeat);
                edtName.setText(mEventInfo.getName());
                edtAddress.setText(mEventInfo.getAddress());
                edtNote.setText(mEventInfo.getNote());
            }

            // Type 0 is one layout and any other value the other, both for row visibility and for
            // which option is highlighted.
            int select = mEventInfo.getType();

            visibleKiemtraView(select);
            chonLoaiSukien(select);

            loaiKiemTra = mEventInfo.getLoaiKiemtra();
            buoiKiemTra = mEventInfo.getBuoiKiemtra();
            tietKiemTra = mEventInfo.getTietKiemtra();


            // These indices must lie within the Define arrays, or the lookup throws
            // ArrayIndexOutOfBoundsException. They are set for every type, although the rows are
            // hidden for type 0.
            tvLoaiKiemtra.setText(Define.LOAI_KIEM_TRA[loaiKiemTra]);
            tvBuoiKiemtra.setText(Define.BUOI_KIEM_TRA[buoiKiemTra]);
            tvTietKiemtra.setText(Define.TIET_KIEM_TRA[tietKiemTra]);


        }
    }

    /**
     * Type 0 shows the end-time and notification rows and hides the three test rows; any other
     * type does the reverse.
     */
    private void visibleKiemtraView(int select) {
        if (select == 0) {
            rlLoaiKiemtra.setVisibility(View.GONE);
            rlBuoiKiemtra.setVisibility(View.GONE);
            rlTietKiemtra.setVisibility(View.GONE);
            rlEndTime.setVisibility(View.VISIBLE);
            rlLapThongBao.setVisibility(View.VISIBLE);
        } else {
            rlLoaiKiemtra.setVisibility(View.VISIBLE);
            rlBuoiKiemtra.setVisibility(View.VISIBLE);
            rlTietKiemtra.setVisibility(View.VISIBLE);
            rlEndTime.setVisibility(View.GONE);
            rlLapThongBao.setVisibility(View.GONE);
        }
    }

    /**
     * Prefers the parcelable under event_infos. Only when that is absent does it look the event up
     * in mDatabaseHandler by the alertid string; with neither, mEventInfo stays null.
     */
    private void processIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            mEventInfo = intent.getParcelableExtra("event_infos");
            if (mEventInfo == null) {
                if (intent.getStringExtra("alertid") != null) {
                    mEventInfo = mDatabaseHandler.getEventById(intent.getStringExtra("alertid"));
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_save:
                // Save hands the same event to EventActivity through showFullAdsCount, then
                // finishes, which removes this read-only screen from the back stack.
                Intent intent = new Intent(getApplicationContext(), EventActivity.class);
                intent.putExtra("event_infos", mEventInfo);
                showFullAdsCount(intent);
                finish();
                break;
            case R.id.img_trash:
                // Deletion runs only on the positive choice. The alert is rebuilt from its JSON so
                // its alarm can be stopped after the database row, keyed by the id as a string, is
                // removed.
                NSDialog.showDialog(this, "Bạn có muốn xóa sự kiện không ?", "Có", "Không", new NSDialog.OnDialogClick() {
                    @Override
                    public void onPositive() {
                        Gson gson = new Gson();
                        Alert alert = gson.fromJson(mEventInfo.getAlert(), Alert.class);
                        mDatabaseHandler.deleteEvent(mEventInfo.getId() + "");
                        mAlarmHandler.stopAlert(alert);
                        showToast("Xóa sự kiện thành công !");
                        EventDetailActivity.this.onBackPressed();
                    }

                    @Override
                    public void onNegative() {

                    }
                });
                break;
        }
    }


    /**
     * Type 0 gives tvSuKienThuong the selected tick and bold text and resets tvSkKiemtra; every
     * other value swaps the two, so one option always looks chosen.
     */
    public void chonLoaiSukien(int select) {
        switch (select) {
            case 0:
                tvSuKienThuong.setCompoundDrawablesWithIntrinsicBounds(R.drawable.tick_select, 0, 0, 0);
                tvSuKienThuong.setTypeface(null, Typeface.BOLD);
                tvSkKiemtra.setCompoundDrawablesWithIntrinsicBounds(R.drawable.tick, 0, 0, 0);
                tvSkKiemtra.setTypeface(null, Typeface.NORMAL);
                break;
            default:
                tvSkKiemtra.setCompoundDrawablesWithIntrinsicBounds(R.drawable.tick_select, 0, 0, 0);
                tvSkKiemtra.setTypeface(null, Typeface.BOLD);
                tvSuKienThuong.setCompoundDrawablesWithIntrinsicBounds(R.drawable.tick, 0, 0, 0);
                tvSuKienThuong.setTypeface(null, Typeface.NORMAL);

                break;

        }
    }
}
