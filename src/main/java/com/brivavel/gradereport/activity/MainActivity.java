/*
 * Hosts the navigation drawer and swaps the content fragment. On creation it makes sure two
 * built-in reminders exist in the event database with their alarms scheduled. initUI seeds the
 * daily reminder (event id 0) and the weekly reminder (event id 1) first. It then sets up the
 * toolbar and drawer, shows the home fragment, and routes any incoming "alertid" extra to a
 * reminder or event screen. Toolbar items either open a web page or set a static MenuFragment flag
 * and broadcast BaseFragment.FILTER_UPDATE, and Back asks for confirmation before finishing.
 */
package com.brivavel.gradereport.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.brivavel.gradereport.BaseActivity;
import com.brivavel.gradereport.BaseFragment;
import com.brivavel.gradereport.R;
import com.brivavel.gradereport.StudyApplication;
import com.brivavel.gradereport.alert.AlarmHandler;
import com.brivavel.gradereport.common.DateUtils;
import com.brivavel.gradereport.common.NSDialog;
import com.brivavel.gradereport.common.Prefs;
import com.brivavel.gradereport.fragment.EstimateFragment;
import com.brivavel.gradereport.fragment.FeedbackFragment;
import com.brivavel.gradereport.fragment.FragmentMonth;
import com.brivavel.gradereport.fragment.HomeFragment;
import com.brivavel.gradereport.fragment.MenuFragment;
import com.brivavel.gradereport.fragment.OverviewFragment;
import com.brivavel.gradereport.fragment.ScheduleFragment;
import com.brivavel.gradereport.fragment.SettingFragment;
import com.brivavel.gradereport.fragment.StatisticalFragment;
import com.brivavel.gradereport.fragment.StudyFragment;
import com.brivavel.gradereport.model.Alert;
import com.google.gson.Gson;
import com.telnorio.calendarview.widget.EventInfo;

import java.util.Calendar;

public class MainActivity extends BaseActivity {
    /**
     * Last fragment built by displayView; a position that matches no case leaves it unchanged.
     */
    Fragment fragment;
    public Toolbar mToolbar;
    private MenuFragment drawerFragment;
    /**
     * Created on first need by initRemind or initWeekRemind, and only when one of them has an
     * alarm to schedule.
     */
    private AlarmHandler mAlarmHandler;
    /**
     * Holds the inflated options menu; it stays null until onCreateOptionsMenu has run.
     */
    public Menu mainMenu;

    private static final String TAG = MainActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initUI();
    }

    private void initUI() {
        // Both reminders are checked before the drawer and home fragment are set up, so the rows
        // for event ids 0 and 1 exist before displayView(0) runs.
        initRemind();
        initWeekRemind();
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The drawer is a fragment declared in the layout, so it is found by id rather than
        // created. setUp binds it to the DrawerLayout and the toolbar.
        drawerFragment = (MenuFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer);
        drawerFragment.setUp(R.id.fragment_navigation_drawer, (DrawerLayout) findViewById(R.id.drawer_layout), mToolbar);
        displayView(0);
        // Ids "0" and "1" are the two built-in reminders created above and open RemindActivity.
        // Any other id opens EventDetailActivity. The id is passed on in both cases.
        if (getIntent() != null && getIntent().getStringExtra("alertid") != null) {
            Intent intent = new Intent(MainActivity.this, EventDetailActivity.class);
            if (getIntent().getStringExtra("alertid").equals("0") || getIntent().getStringExtra("alertid").equals("1")) {
                intent = new Intent(MainActivity.this, RemindActivity.class);
            }
            intent.putExtra("alertid", getIntent().getStringExtra("alertid"));
            startActivity(intent);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        mainMenu = menu;
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_invite_friend) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://page.example/study-app/"));
            startActivity(intent);
            return true;
        } else if (id == R.id.action_remind) {
            Intent intent = new Intent();
            // The flag is set before the broadcast is sent, so it is already true when any
            // FILTER_UPDATE receiver runs. The setting and home items follow the same pattern.
            MenuFragment.isRemind = true;
            intent.setAction(BaseFragment.FILTER_UPDATE);
            sendBroadcast(intent);
            return true;
        } else if (id == R.id.action_setting) {
            Intent intent = new Intent();
            MenuFragment.isSetting = true;
            intent.setAction(BaseFragment.FILTER_UPDATE);
            sendBroadcast(intent);
            return true;
        } else if (id == R.id.action_home) {
            Intent intent = new Intent();
            MenuFragment.isHome = true;
            intent.setAction(BaseFragment.FILTER_UPDATE);
            sendBroadcast(intent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Maps a drawer position from 0 to 8 to a new fragment and toolbar title, replaces the
     * container_body content, and logs the title plus "Fragment"; for example, position 8 logs "Sự
     * kiệnFragment". For any other position the fragment field keeps its earlier value and the
     * title stays app_name. If no fragment has been built yet, nothing happens.
     */
    public void displayView(int position) {
        String title = getString(R.string.app_name);
        switch (position) {
            case 0:
                fragment = new HomeFragment();
                title = getString(R.string.title_home);
                break;
            case 1:
                fragment = new OverviewFragment();
                title = "Tổng quan";
                break;
            case 2:
                fragment = new EstimateFragment();
                title = "Kết quả dự kiến";
                break;
            case 3:
                fragment = new ScheduleFragment();
                title = "Thời khóa biểu";
                break;
            case 4:
                fragment = new SettingFragment();
                title = "Cài đặt";
                break;
            case 5:
                fragment = new StudyFragment();
                title = "Tài liệu của tôi";
                break;
            case 6:
                fragment = new FeedbackFragment();
                title = "Đánh giá và nhận xét";
                break;
            case 7:
                fragment = new StatisticalFragment();
                title = "Biểu đồ, thống kê";
                break;
            case 8:
                fragment = new FragmentMonth();
                title = "Sự kiện";
                break;
        }
        if (fragment != null) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.container_body, fragment);
            fragmentTransaction.commit();
            getSupportActionBar().setTitle(title);
            trackAnalystic(title + "Fragment");
        }
    }

    @Override
    public void onBackPressed() {
        NSDialog.showDialog(this, "Thoát khỏi ứng dụng ?", "Đồng ý", "Hủy", new NSDialog.OnDialogClick() {
            @Override
            public void onPositive() {
                finish();
            }

            @Override
            public void onNegative() {
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        initAdmob();
    }

    /**
     * Creates the daily reminder as event id 0 when that row is missing or has no alert text. An
     * existing reminder with alert text is left untouched.
     */
    public void initRemind() {
        EventInfo info = mDatabaseHandler.getEventById(String.valueOf(0));
        if (info == null || info.getAlert() == null || info.getAlert().isEmpty()) {
            if (mAlarmHandler == null) {
                mAlarmHandler = new AlarmHandler(this);
            }
            EventInfo infoRemind = new EventInfo();
            Alert alert = new Alert();
            Calendar startCalendar = Calendar.getInstance();
            Calendar endCalendar = Calendar.getInstance();
            // Uses today's date at exactly 20:00:00.000, with start and end at the same instant.
            // Unlike initWeekRemind, the time is not moved forward when 20:00 has already passed.
            startCalendar.set(Calendar.SECOND, 0);
            startCalendar.set(Calendar.MILLISECOND, 0);
            startCalendar.set(Calendar.MINUTE, 0);
            startCalendar.set(Calendar.HOUR_OF_DAY, 20);
            endCalendar.setTimeInMillis(startCalendar.getTimeInMillis());
            infoRemind.setId(0);
            infoRemind.setName("Nhắc nhở ngày mai");
            infoRemind.setStart(DateUtils.convertDateToString(startCalendar.getTime(), "dd-MM-yyyy HH:mm"));
            infoRemind.setEnd(DateUtils.convertDateToString(startCalendar.getTime(), "dd-MM-yyyy HH:mm"));
            alert.setLabel("Nhắc nhở ngày mai");
            alert.setVibrate(true);
            alert.setOn(true);
            alert.setStartTime(startCalendar.getTimeInMillis());
            alert.setEndTime(endCalendar.getTimeInMillis());
            alert.setId(0);
            alert.setFrequency(Alert.FREQUENCY_DAILY);
            alert.resetArrTimeDistance();
            alert.setDistanceIndexEnable(4);
            // The alert is stored as its string form inside the event row. initWeekRemind parses
            // stored alert strings back into an Alert with Gson.
            infoRemind.setAlert(alert.toString());
            mDatabaseHandler.addEvent(infoRemind);
            mAlarmHandler.startAlert(alert);
            // Records in preferences that the daily reminder has been set up.
            Prefs.setValueInt(this, "remind", 1);
        }
    }

    /**
     * Makes event id 1 the weekly study-summary reminder, recognised by its exact name. The
     * reminder is rebuilt when the row is missing, has no alert, or has a different name. In that
     * last case, if the row also has an alert, the other event is kept by moving it to a new id.
     */
    public void initWeekRemind() {
        EventInfo oldEvent = null;
        EventInfo info = mDatabaseHandler.getEventById(String.valueOf(1));
        if (info == null || info.getAlert() == null || info.getAlert().isEmpty()
                || !"Thống kê kết quả học tập hiện tại".equals(info.getName())) {
            // An existing user event stored under id 1 is moved to a new id below
            if (info != null && info.getName() != null && info.getAlert() != null && !info.getAlert().isEmpty()
                    && !info.getName().equals("Thống kê kết quả học tập hiện tại")) {
                oldEvent = mDatabaseHandler.getEventById(String.valueOf(1));
            }
            if (mAlarmHandler == null) {
                mAlarmHandler = new AlarmHandler(this);
            }
            EventInfo infoRemind = new EventInfo();
            Alert alert = new Alert();
            Calendar startCalendar = Calendar.getInstance();
            Calendar endCalendar = Calendar.getInstance();
            startCalendar.set(Calendar.SECOND, 0);
            startCalendar.set(Calendar.MILLISECOND, 0);
            startCalendar.set(Calendar.MINUTE, 0);
            // Sets noon on this calendar week's Sunday. If that instant is already past, it moves
            // one week on; for example, a time three days in the past becomes four days ahead.
            startCalendar.set(Calendar.HOUR_OF_DAY, 12);
            startCalendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
            if (startCalendar.getTimeInMillis() < Calendar.getInstance().getTimeInMillis()) {
                startCalendar.add(Calendar.WEEK_OF_YEAR, 1);
            }
            endCalendar.setTimeInMillis(startCalendar.getTimeInMillis());
            infoRemind.setId(1);
            infoRemind.setName("Thống kê kết quả học tập hiện tại");
            infoRemind.setStart(DateUtils.convertDateToString(startCalendar.getTime(),
                    "dd-MM-yyyy HH:mm"));
            infoRemind.setEnd(DateUtils.convertDateToString(startCalendar.getTime(),
                    "dd-MM-yyyy HH:mm"));
            alert.setLabel("Thống kê kết quả học tập hiện tại");
            alert.setVibrate(true);
            alert.setOn(true);
            alert.setStartTime(startCalendar.getTimeInMillis());
            alert.setEndTime(endCalendar.getTimeInMillis());
            alert.setId(1);
            alert.setFrequency(Alert.FREQUENCY_WEEKLY);
            alert.resetArrTimeDistance();
            alert.setDistanceIndexEnable(4);
            infoRemind.setAlert(alert.toString());
            // The old alarm is stopped while its alert still has id 1, and the id 1 row is then
            // overwritten with the weekly reminder. Only after that is the other event added again
            // under the highest id plus one: with a highest id of 7 it becomes 8. Its alert gets
            // the same id before its alarm restarts.
            if (oldEvent != null) {
                Gson gson = new Gson();
                Alert oldAlert = gson.fromJson(oldEvent.getAlert(), Alert.class);
                mAlarmHandler.stopAlert(oldAlert);
                mDatabaseHandler.updateEvent(infoRemind);
                int id = mDatabaseHandler.getMaxEventID() + 1;
                oldEvent.setId(id);
                oldAlert.setId(id);
                oldEvent.setAlert(oldAlert.toString());
                mDatabaseHandler.addEvent(oldEvent);
                mAlarmHandler.startAlert(oldAlert);
            } else {
                mDatabaseHandler.addEvent(infoRemind);
            }
            // Runs in both branches, so the weekly alarm is scheduled every time the row is
            // rebuilt.
            mAlarmHandler.startAlert(alert);
        }
    }

    public void updateSelectUser() {
        // Passes the current StudyApplication.userActive to the drawer's user display.
        drawerFragment.updateSelectUser(StudyApplication.userActive);
    }

    @Override
    protected void getImagePath(String imagePath) {
        super.getImagePath(imagePath);
        StudyApplication.userActive.setImagePath(imagePath);
        mDatabaseHandler.updateUser(StudyApplication.userActive);
        drawerFragment.setAvatarUser(imagePath);
    }
}
