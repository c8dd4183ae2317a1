/*
 * Drives the settings screen: it routes each settings row to a handler and keeps a daily reminder,
 * the grade display format, and JSON backup export and import in step with the database and shared
 * preferences. The reminder event with id "0" is loaded at view creation into mEventInfo and
 * mAlert, and both the on-screen switch and the reminder popup edit and save that same pair.
 * Export and import each check a storage permission first; when it is missing,
 * onRequestPermissionsResult resumes the same step after the grant. Export runs in ExportTask and
 * ends by offering the file to a share sheet; import picks a file, checks it in readBackUpFile,
 * empties the tables and refills them in ImportTask.
 */
package com.brivavel.gradereport.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ShareCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.brivavel.gradereport.BaseActivity;
import com.brivavel.gradereport.BaseFragment;
import com.brivavel.gradereport.R;
import com.brivavel.gradereport.StudyApplication;
import com.brivavel.gradereport.activity.MainActivity;
import com.brivavel.gradereport.activity.SubjectActivity;
import com.brivavel.gradereport.activity.UserActivity;
import com.brivavel.gradereport.alert.AlarmHandler;
import com.brivavel.gradereport.common.DateUtils;
import com.brivavel.gradereport.common.FileUtils;
import com.brivavel.gradereport.common.NSDialog;
import com.brivavel.gradereport.common.NSLog;
import com.brivavel.gradereport.common.Prefs;
import com.brivavel.gradereport.common.Utils;
import com.brivavel.gradereport.model.Alert;
import com.brivavel.gradereport.model.BackUpDB;
import com.brivavel.gradereport.model.Grade;
import com.brivavel.gradereport.model.ScheduleInfo;
import com.brivavel.gradereport.model.Subject;
import com.brivavel.gradereport.model.User;
import com.google.gson.Gson;
import com.rey.material.app.DialogFragment;
import com.rey.material.app.ThemeManager;
import com.rey.material.app.TimePickerDialog;
import com.rey.material.widget.Switch;
import com.telnorio.calendarview.widget.EventInfo;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Handles clicks for all seven settings rows itself through onClick; mDatabaseHandler, lsSubject,
 * lsGrade, dialogAddUser, selectUser and onChoise are not declared here and come from
 * BaseFragment.
 */
public class SettingFragment extends BaseFragment implements View.OnClickListener {
    private RelativeLayout layoutYear;
    private RelativeLayout layoutSubject;
    private RelativeLayout layoutUser;
    private RelativeLayout layoutRemind;
    private RelativeLayout layoutBackup;
    private RelativeLayout layoutGradeFormat;
    private RelativeLayout layoutImport;
    private TextView tvTimeRemind;
    private TextView tvTimeBackUp;
    private TextView tvGradeFormat;
    View rootView;

    private Switch swRemindFrm;
    /**
     * Reminder event with id "0", loaded in InitUI and reloaded after the popup saves; its alert
     * JSON is parsed into mAlert.
     */
    private EventInfo mEventInfo;
    /**
     * Parsed copy of the event's alert; edits here reach the database only once written back
     * through mEventInfo.setAlert and updateEvent.
     */
    private Alert mAlert;
    /**
     * Recreated on each switch toggle and each popup save, so it is built from the activity
     * current at that moment.
     */
    private AlarmHandler mAlarmHandler;
    /**
     * Option labels for the grade format chooser; the index picked, 0 or 1, is what gets stored
     * under grade_format, matching the two branches of checkGradeFormat.
     */
    public String[] arrFormat = new String[]{"Hiển thị điểm với 2 số phần thập phân: 0.00", "Hiển thị điểm với 1 số phần thập phân: 0.0"};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so onPrepareOptionsMenu is called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_setting, container, false);
        InitUI();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Hides the settings action while on this screen and shows the home action in its place.
        menu.findItem(R.id.action_setting).setVisible(false);
        menu.findItem(R.id.action_home).setVisible(true);
    }

    private void InitUI() {
        // InitUI runs on every onCreateView, so the event and its alert are re-read each time the
        // view is rebuilt. The event with id "0" must exist and hold alert JSON, as mAlert is used
        // below without a null check.
        mEventInfo = mDatabaseHandler.getEventById("0");
        Gson gson = new Gson();
        mAlert = gson.fromJson(mEventInfo.getAlert(), Alert.class);
        tvTimeRemind = (TextView) rootView.findViewById(R.id.textView37);
        tvTimeBackUp = (TextView) rootView.findViewById(R.id.textViewTimeBackUp);
        tvGradeFormat = (TextView) rootView.findViewById(R.id.tvGradeFormat);
        layoutYear = (RelativeLayout) rootView.findViewById(R.id.layout_year);
        layoutUser = (RelativeLayout) rootView.findViewById(R.id.layout_user);
        layoutSubject = (RelativeLayout) rootView.findViewById(R.id.layout_subject);
        layoutRemind = (RelativeLayout) rootView.findViewById(R.id.layout_remind);
        layoutBackup = (RelativeLayout) rootView.findViewById(R.id.layout_backup);
        layoutImport = (RelativeLayout) rootView.findViewById(R.id.layout_import);
        layoutGradeFormat = (RelativeLayout) rootView.findViewById(R.id.layout_grade_format);
        swRemindFrm = (Switch) rootView.findViewById(R.id.swRemind);

        checkGradeFormat();

        // Turning on sets the repeat frequency to 0, saves the alert into the event row, then
        // schedules it; turning off only cancels the alarm and leaves the stored alert as it is.
        // Either way the remind preference records 1 or 0.
        swRemindFrm.setOnCheckedChangeListener(new com.rey.material.widget.Switch.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(com.rey.material.widget.Switch view, boolean checked) {
                mAlarmHandler = new AlarmHandler(getActivity());
                if (checked) {
                    mAlert.setRepeatFrequent(0);
                    mEventInfo.setAlert(mAlert.toString());
                    mDatabaseHandler.updateEvent(mEventInfo);
                    mAlarmHandler.startAlert(mAlert);
                    Prefs.setValueInt(getActivity(), "remind", 1);
                } else {
                    mAlarmHandler.stopAlert(mAlert);
                    Prefs.setValueInt(getActivity(), "remind", 0);
                }
            }
        });
        // Restores the switch from the remind preference, where 1 means on and any other value, an
        // unset one included, means off.
        swRemindFrm.setChecked(Prefs.getValueInt(getActivity(), "remind") == 1);

        // Shows the alert's start time in the daily reminder label, in whatever form getStartTime
        // returns it.
        tvTimeRemind.setText(String.format("Nhắc nhở vào %s hàng ngày", mAlert.getStartTime()));

        layoutYear.setOnClickListener(this);
        layoutUser.setOnClickListener(this);
        layoutSubject.setOnClickListener(this);
        layoutRemind.setOnClickListener(this);
        layoutBackup.setOnClickListener(this);
        layoutGradeFormat.setOnClickListener(this);
        layoutImport.setOnClickListener(this);

        // Shows the last backup time saved by ExportTask under backup_time; before any export the
        // text holds whatever Prefs returns for a missing key.
        tvTimeBackUp.setText(String.format("Lần sao lưu cuối: %s", Prefs.getValue(getActivity(), "backup_time")));
    }

    /**
     * Only 0 selects the two-decimal label; any other stored value, such as 1 from the chooser,
     * selects the one-decimal label.
     */
    private void checkGradeFormat() {
        if (Prefs.getValueInt(getActivity(), "grade_format") == 0) {
            tvGradeFormat.setText("Hiển thị điểm với 2 số phần thập phân  VD: 7.83");
        } else {
            tvGradeFormat.setText("Hiển thị điểm với 1 số phần thập phân  VD: 7.8");
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked row's id; ids not listed here are ignored.
        switch (v.getId()) {
            case R.id.layout_year:
                // Opens the add-user dialog filled from the active user's string form with the
                // flag set to true; on done, the edited user is saved and then made current
                // through selectUser, which reloads subjects and grades.
                dialogAddUser = DialogAddUser.newInstance(StudyApplication.userActive.toString(), true);
                dialogAddUser.setDialogAddUserListener(new DialogAddUser.DialogAddUserListener() {
                    @Override
                    public void actionDone(User user) {
                        mDatabaseHandler.updateUser(user);
                        selectUser(user);
                    }
                });
                dialogAddUser.show(getFragmentManager(), "dialog");
                break;

            case R.id.layout_user:
                // The users and subjects screens are opened through the host activity's
                // showFullAdsCount, which receives the intent instead of this fragment starting
                // it; the host must be a BaseActivity.
                Intent intent1 = new Intent(getActivity(), UserActivity.class);
                ((BaseActivity) getActivity()).showFullAdsCount(intent1);
                break;

            case R.id.layout_subject:
                Intent intent2 = new Intent(getActivity(), SubjectActivity.class);
                ((BaseActivity) getActivity()).showFullAdsCount(intent2);
                break;

            case R.id.layout_remind:
                showPopupRemind();
                break;

            case R.id.layout_backup:
                backupApp();
                break;

            case R.id.layout_import:
                importBackupFile();
                break;

            case R.id.layout_grade_format:
                // The current grade_format value is passed as the preselected index; the choice
                // comes back in onChoise.
                showChooseSingle("Định dạng điểm", arrFormat, Prefs.getValueInt(getActivity(), "grade_format"));
                break;
        }
    }

    private void importBackupFile() {
        // Without read permission the request is made and the flow resumes in
        // onRequestPermissionsResult under REQUEST_CODE_IMPORT; with it, a chooser for JSON
        // content opens and its result arrives in onActivityResult under PICKFILE_RESULT_CODE.
        boolean isPermission = (ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED);

        if (!isPermission) {
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    REQUEST_CODE_IMPORT);
        } else {
            Intent chooseFile;
            Intent intent;
            chooseFile = new Intent(Intent.ACTION_GET_CONTENT);
            chooseFile.setType("application/json");
            intent = Intent.createChooser(chooseFile, "Choose a file");
            startActivityForResult(intent, PICKFILE_RESULT_CODE);
        }
    }

    /**
     * These two request codes tell the permission requests apart in onRequestPermissionsResult.
     */
    public static final int REQUEST_CODE_BACKUP = 1008;
    public static final int REQUEST_CODE_IMPORT = 1009;

    public void backupApp() {
        // Asks for confirmation first; only the positive answer goes on to check write permission
        // and export.
        NSDialog.showDialog(((BaseActivity) getActivity()), "Bạn có muốn xuất (export) backup file và lưu trữ bên ngoài ứng dụng ?", "Có", "Không", new NSDialog.OnDialogClick() {
            @Override
            public void onPositive() {
                boolean isPermission = (ContextCompat.checkSelfPermission(getActivity(),
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED);

                if (!isPermission) {
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            REQUEST_CODE_BACKUP);
                } else {
                    // The backup folder is created when absent before ExportTask writes into it;
                    // the same steps repeat in onRequestPermissionsResult after a grant.
                    File mediaStorageDir = new File(StudyApplication.rootFile);
                    if (!mediaStorageDir.exists()) {
                        mediaStorageDir.mkdirs();
                    }
                    new ExportTask().execute();
                }
            }

            @Override
            public void onNegative() {
            }
        });
    }

    /**
     * Request code that matches the file chooser's result in onActivityResult.
     */
    public static final int PICKFILE_RESULT_CODE = 1011;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Stays null unless the chosen Uri resolves to a file path.
        String FilePath = null;
        if (requestCode == PICKFILE_RESULT_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    Uri fullPath = data.getData();
                    try {
                        // FileUtils turns the content Uri into a filesystem path; an exception
                        // here shows the error as a toast and returns before any import starts.
                        FilePath = FileUtils.getPath(getActivity(), fullPath);
                        NSLog.d("fullPath: ", fullPath.getPath());
                    } catch (Exception e) {
                        Log.e("MPAndroidChart", "Error: " + e);
                        Toast.makeText(getContext(), "Error: " + e, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The import is reached only when the chooser returns RESULT_OK with non-null
                    // data; a cancelled pick skips the whole block.
                    readBackUpFile(FilePath);
                }
                Log.d("Read data", " text " + Utils.readBackupFile(FilePath));
            }
        }
    }

    private void readBackUpFile(final String FilePath) {
        // The file is read once here to see whether it yields content, then read again inside the
        // confirmation handler for parsing. A null result shows the same message a failed parse
        // does, without asking for confirmation.
        if (Utils.readBackupFile(FilePath) != null) {
            NSDialog.showDialog(((BaseActivity) getActivity()), "Dữ liệu của bạn sẽ được cập nhật theo file backup và dữ liệu hiện tại sẽ bị xóa. Bạn có muốn lấy lại dữ liệu từ file backup không ", "Đồng ý", "Không sử dụng", new NSDialog.OnDialogClick() {
                @Override
                public void onPositive() {
                    try {
                        // The JSON is parsed before the tables are truncated. A file that fails to
                        // parse, or lacks a list that every backup holds, goes to the catch block
                        // and leaves current data intact.
                        BackUpDB backUpDB = new Gson().fromJson(Utils.readBackupFile(FilePath), BackUpDB.class);
                        if (backUpDB == null || backUpDB.lsUsers == null || backUpDB.lsSubjects == null || backUpDB.lsGrades == null
                                || backUpDB.lsScheduleInfos == null || backUpDB.lsEventInfos == null) {
                            throw new IllegalArgumentException("Not a backup: " + FilePath);
                        }
                        // Tables are emptied on the main thread before ImportTask starts, so the
                        // background inserts fill empty tables instead of adding to the existing
                        // rows.
                        mDatabaseHandler.truncateAllTable();
                        new ImportTask().execute(backUpDB);
                    } catch (Exception e) {
                        // Any exception in the positive branch lands here with the same message,
                        // including one thrown by truncateAllTable or by starting the task.
                        NSDialog.showDialogBasic((BaseActivity) getActivity(), "Vui lòng import file đã backup từ ứng dụng", null);
                    }
                }

                @Override
                public void onNegative() {
                }
            });
        } else {
            NSDialog.showDialogBasic(((BaseActivity) getActivity()), "Vui lòng import file đã backup từ ứng dụng", null);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result is checked, since each request asks for a single permission.
        // A denial ends the flow with no message.
        if (requestCode == REQUEST_CODE_BACKUP) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                File mediaStorageDir = new File(StudyApplication.rootFile);
                if (!mediaStorageDir.exists()) {
                    mediaStorageDir.mkdirs();
                }
                new ExportTask().execute();
            }
        } else if (requestCode == REQUEST_CODE_IMPORT) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Same JSON chooser as the granted branch of importBackupFile, so the result again
                // arrives under PICKFILE_RESULT_CODE.
                Intent chooseFile;
                Intent intent;
                chooseFile = new Intent(Intent.ACTION_GET_CONTENT);
                chooseFile.setType("application/json");
                intent = Intent.createChooser(chooseFile, "Choose a file");
                startActivityForResult(intent, PICKFILE_RESULT_CODE);
            }
        }
    }

    /**
     * Schedules the event's alert only when the event exists, its alert JSON is non-empty and the
     * parsed alert reports isOn; in every other case nothing is scheduled. Used after an import to
     * restore alarms.
     */
    void startAlert(AlarmHandler mAlarmHandler, EventInfo event) {
        if (event != null && event.getAlert() != null && !event.getAlert().isEmpty()) {
            Alert alert = new Gson().fromJson(event.getAlert(), Alert.class);
            if (alert != null && alert.isOn()) {
                mAlarmHandler.startAlert(alert);
            }
        }
    }

    /**
     * Inserts a parsed backup into the emptied tables off the main thread, then restores alarms
     * and returns to the first screen. Expects a BackUpDB whose lists readBackUpFile has already
     * checked for null.
     */
    class ImportTask extends AsyncTask<BackUpDB, Void, Void> {

        ProgressDialog mProgressDialog;

        @Override
        protected Void doInBackground(BackUpDB... backups) {
            ((MainActivity) getActivity()).initRemind();
            ((MainActivity) getActivity()).initWeekRemind();

            // Only the first argument is read; readBackUpFile passes exactly one.
            BackUpDB db = backups[0];
            // Preferences stored in the backup are restored before any rows, and the static
            // GRADE_FORMAT is set so formatting follows the imported choice at once.
            Prefs.setValueInt(getActivity(), "remind", db.remind);
            Prefs.setValueInt(getActivity(), "first_document", 0);
            Prefs.setValueInt(getActivity(), "grade_format", db.gradeFormat);
            BaseActivity.GRADE_FORMAT = db.gradeFormat;

            // Users are added in file order; when more than one is marked active, the last one
            // becomes userActive.
            for (User user : db.lsUsers) {
                mDatabaseHandler.addUser(user);
                if (user.isActive()) StudyApplication.userActive = user;
            }

            // The other lists are inserted in the order subjects, grades, schedules, events, each
            // as stored in the file.
            for (Subject subject : db.lsSubjects) {
                mDatabaseHandler.addSubject(subject);
            }

            for (Grade grade : db.lsGrades) {
                mDatabaseHandler.addGrade(grade);
            }

            for (ScheduleInfo scheduleInfo : db.lsScheduleInfos) {
                mDatabaseHandler.addSchedule(scheduleInfo);
            }

            for (EventInfo eventInfo : db.lsEventInfos) {
                mDatabaseHandler.addEvent(eventInfo);
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Not cancelable, so the dialog stays up until onPostExecute dismisses it.
            mProgressDialog = new ProgressDialog(getActivity());
            mProgressDialog.setMessage("Đang tải dữ liệu...");
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            mProgressDialog.dismiss();
            // Makes the imported active user current, reloading subjects and grades, before going
            // to the first screen. If no imported user was active, userActive keeps its earlier
            // value.
            SettingFragment.this.selectUser(StudyApplication.userActive);
            showToast("Import backup file thành công");
            goToMainActivity();
            AlarmHandler alarmHandler = new AlarmHandler(getActivity());
            // Events "0" and "1" are checked first, then every event of the active user;
            // startAlert skips any whose alert is missing or off.
            startAlert(alarmHandler, mDatabaseHandler.getEventById("0"));
            startAlert(alarmHandler, mDatabaseHandler.getEventById("1"));

            ArrayList<EventInfo> lsEvent = mDatabaseHandler.getEvent(mDatabaseHandler.getUserActive().getId());
            for (int i = 0; i < lsEvent.size(); i++) {
                startAlert(alarmHandler, lsEvent.get(i));
            }
        }
    }

    @Override
    protected void onChoise(String text, int pos) {
        Prefs.setValueInt(getActivity(), "grade_format", pos);
        BaseActivity.GRADE_FORMAT = pos;
        checkGradeFormat();
    }

    /**
     * Switches the host activity, which must be a MainActivity, to view index 0.
     */
    private void goToMainActivity() {
        ((MainActivity) getActivity()).displayView(0);
    }

    /**
     * Gathers the settings and the contents of every table into a BackUpDB, writes it to a
     * timestamped file, and offers that file through the share sheet.
     */
    class ExportTask extends AsyncTask<Void, Void, Void> {
        ProgressDialog mProgressDialog;
        /**
         * Set in doInBackground and read in onPostExecute to stamp the file name, the saved
         * backup_time and the label.
         */
        Calendar timeBackup;
        String backupFile;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog = new ProgressDialog(getActivity());
            mProgressDialog.setMessage("Đang sao lưu dữ liệu...");
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {

            BackUpDB db = new BackUpDB();
            timeBackup = Calendar.getInstance();
            // The name follows the dd-MM-yyyy_HHmm pattern, so a backup taken at 14:05 gets a name
            // ending in _1405.json, and two exports within the same minute write to the same path.
            backupFile = StudyApplication.rootFile + "/KQHTHS_backup_" + DateUtils.convertDateToString(timeBackup.getTime(), "dd-MM-yyyy_HHmm") + ".json";
            db.timeBackup = timeBackup.getTimeInMillis();
            db.remind = Prefs.getValueInt(getActivity(), "remind");
            db.gradeFormat = Prefs.getValueInt(getActivity(), "grade_format");
            db.lsUsers = mDatabaseHandler.getAllUsers();
            db.lsSubjects = mDatabaseHandler.getAllSubjectBackup();
            db.lsGrades = mDatabaseHandler.getAllGradeBackup();
            db.lsScheduleInfos = mDatabaseHandler.getAllScheduleBackup();
            db.lsEventInfos = mDatabaseHandler.getEventBackUp();

            // Writes the string from db.toString to the path built above; readBackUpFile later
            // parses that same text back into a BackUpDB.
            Utils.createBackupFile(db.toString(), backupFile);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            mProgressDialog.dismiss();
            File file = new File(backupFile);
            // Sharing happens only when the file exists; the success popup and the backup_time
            // update below run either way.
            if (file.exists()) {
                // The package name is passed as the FileProvider authority, so the provider in the
                // manifest must be declared with that authority; the read grant flag lets the
                // receiving app open the file.
                Uri fileUri = FileProvider.getUriForFile(getActivity(), getActivity().getPackageName(), file);
                Intent shareIntent = ShareCompat.IntentBuilder.from(getActivity())
                        .setStream(fileUri)
                        .setType("application/json")
                        .getIntent()
                        .setAction(Intent.ACTION_SEND)
                        .putExtra(Intent.EXTRA_SUBJECT, "Share Kết quả học tập học sinh backup file")
                        .setDataAndType(fileUri, "application/json")
                        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(shareIntent);
            }
            NSDialog.showPopupSuccess(getActivity(), "Sao lưu thành công");
            // Stores the time in dd-MM-yyyy HH:mm form, the same text InitUI shows on the next
            // visit.
            Prefs.setValue(getActivity(), "backup_time", DateUtils.convertDateToString(timeBackup.getTime(), "dd-MM-yyyy HH:mm"));
            tvTimeBackUp.setText(String.format("Lần sao lưu cuối: %s", DateUtils.convertDateToString(timeBackup.getTime(), "dd-MM-yyyy HH:mm")));
        }
    }

    /**
     * Popup for editing the reminder time and its on/off state. Nothing is saved until OK; the
     * time picker only changes the local calendars and the label.
     */
    private void showPopupRemind() {
        final Dialog dialog = new Dialog(getActivity());
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_remind);
        Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
        Button btnOK = (Button) dialog.findViewById(R.id.btnOK);
        final Switch swRemind = (Switch) dialog.findViewById(R.id.swRemind);
        final TextView tvHourStart = (TextView) dialog.findViewById(R.id.tv_hour_start);
        swRemind.setChecked(Prefs.getValueInt(getActivity(), "remind") == 1);
        tvHourStart.setText(mAlert.getStartTime());
        final Calendar mStartCalendar = Calendar.getInstance();
        final Calendar mEndCalendar = Calendar.getInstance();
        // Default reminder time is 20:00 today
        mStartCalendar.set(Calendar.SECOND, 0);
        mStartCalendar.set(Calendar.MILLISECOND, 0);
        mStartCalendar.set(Calendar.MINUTE, 0);
        mStartCalendar.set(Calendar.HOUR_OF_DAY, 20);

        // The end time mirrors the start, so the alert begins and ends at the same instant.
        mEndCalendar.setTimeInMillis(mStartCalendar.getTimeInMillis());

        tvHourStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean isLightTheme = ThemeManager.getInstance().getCurrentTheme() == 0;
                // The picker opens at the current clock time, not at the saved reminder time, and
                // uses the light style when theme 0 is active.
                TimePickerDialog.Builder builder = new TimePickerDialog.Builder(isLightTheme ? R.style.Material_App_Dialog_TimePicker_Light : R.style.Material_App_Dialog_TimePicker, Calendar.getInstance().get(Calendar.HOUR_OF_DAY), Calendar.getInstance().get(Calendar.MINUTE)) {
                    @Override
                    public void onPositiveActionClicked(DialogFragment fragment) {
                        TimePickerDialog dialog = (TimePickerDialog) fragment.getDialog();
                        String time = dialog.getFormattedTime(new SimpleDateFormat("HH:mm"));
                        tvHourStart.setText(time);

                        // The HH:mm text is split to set hour and minute on today's date; for
                        // example "07:30" sets hour 7 and minute 30, leaving seconds at 0.
                        mStartCalendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(time.split(":")[0]));
                        mStartCalendar.set(Calendar.MINUTE, Integer.parseInt(time.split(":")[1]));
                        mEndCalendar.setTimeInMillis(mStartCalendar.getTimeInMillis());

                        super.onPositiveActionClicked(fragment);
                    }

                    @Override
                    public void onNegativeActionClicked(DialogFragment fragment) {
                        super.onNegativeActionClicked(fragment);
                    }
                };

                builder.positiveAction("Đồng ý")
                        .negativeAction("Hủy");

                DialogFragment fragment = DialogFragment.newInstance(builder);
                fragment.show(getFragmentManager(), null);
            }
        });

        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mAlarmHandler = new AlarmHandler(getActivity());
                // Both the start and end strings come from mStartCalendar.
                mEventInfo.setStart(DateUtils.convertDateToString(mStartCalendar.getTime(), "dd-MM-yyyy HH:mm"));
                mEventInfo.setEnd(DateUtils.convertDateToString(mStartCalendar.getTime(), "dd-MM-yyyy HH:mm"));

                mAlert.setLabel("Nhắc nhở ngày mai");
                mAlert.setStartTime(mStartCalendar.getTimeInMillis());
                mAlert.setEndTime(mEndCalendar.getTimeInMillis());
                // The alert is written to the event row whether the switch is on or off; the
                // switch then only decides whether it is scheduled or cancelled.
                mAlert.setRepeatFrequent(0);
                mEventInfo.setAlert(mAlert.toString());
                mDatabaseHandler.updateEvent(mEventInfo);
                if (swRemind.isChecked()) {
                    mAlarmHandler.startAlert(mAlert);
                    Prefs.setValueInt(getActivity(), "remind", 1);
                } else {
                    mAlarmHandler.stopAlert(mAlert);
                    Prefs.setValueInt(getActivity(), "remind", 0);
                }
                NSDialog.showPopupSuccess(getActivity(), "Lưu thành công!");
                // Reloads the event and alert from the database so the fields and the screen's
                // label match what was stored.
                mEventInfo = mDatabaseHandler.getEventById("0");
                Gson gson = new Gson();
                mAlert = gson.fromJson(mEventInfo.getAlert(), Alert.class);

                // Keeps the screen's switch in step with the remind value the popup just saved.
                swRemindFrm.setChecked(Prefs.getValueInt(getActivity(), "remind") == 1);
                tvTimeRemind.setText(String.format("Nhắc nhở vào %s hàng ngày", mAlert.getStartTime()));

                dialog.dismiss();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void selectUser(User user) {
        super.selectUser(user);
        // The lists are cleared and refilled in place instead of replaced, so any code holding the
        // same list objects sees the new contents.
        lsSubject.clear();
        lsSubject.addAll(mDatabaseHandler.getAllSubject());
        lsGrade.clear();
        lsGrade.addAll(mDatabaseHandler.getAllGrade());

        onUpdate();
        Intent intent = new Intent();
        intent.setAction(FILTER_UPDATE);
        getActivity().sendBroadcast(intent);

        if (lsSubject.isEmpty()) {
            chooseListSubject();
        } else {
            showToast("Đổi học kỳ thành công");
        }
    }
}
