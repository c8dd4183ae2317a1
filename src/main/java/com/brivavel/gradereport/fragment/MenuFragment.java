/*
 * Fills the navigation drawer: a header with the active user's semester, name and avatar plus the
 * app version, and a list of rows that each switch MainActivity to a screen by index and highlight
 * that row. Every clickable view uses this fragment as its listener, and onClick picks the action
 * by view id. Before any row is tapped, the host must call setUp, because each navigation case
 * closes the drawer it stores. Other code can set the static flags isHome, isSetting and isRemind,
 * and the next onUpdate (run on each onResume) acts on one of them. Selecting a user saves it,
 * refreshes the header and sends the app back to the home screen with a reload.
 */
package com.brivavel.gradereport.fragment;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.brivavel.gradereport.BaseActivity;
import com.brivavel.gradereport.BaseFragment;
import com.brivavel.gradereport.R;
import com.brivavel.gradereport.StudyApplication;
import com.brivavel.gradereport.activity.MainActivity;
import com.brivavel.gradereport.activity.RemindActivity;
import com.brivavel.gradereport.common.BitmapUtils;
import com.brivavel.gradereport.model.User;
import com.rey.material.widget.Button;

public class MenuFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = MenuFragment.class.getSimpleName();
    /**
     * One-shot requests read by onUpdate in the order isSetting, isHome, isRemind. Only the first
     * flag that is set is handled per call, and it is cleared before it acts.
     */
    public static boolean isHome = false;
    public static boolean isSetting = false;
    public static boolean isRemind = false;
    /**
     * Kept across onCreateView calls so the view from an earlier call can be detached from its old
     * parent.
     */
    View rootView;
    private Button btnHome, btnOverview, btnTarget, btnSchedure,
            btnAboutUs, btnTerm, btnSetting, btnStudy, btnShare, btnEvents, btnStatistic;
    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mDrawerToggle;
    private RelativeLayout layoutHome, layoutOverview, layoutTarget, layoutSchedule, layoutShare, layoutStudy, layoutSetting, layoutTerm, layoutEvents, layoutStatistic;
    private TextView tvVersionName, tvSemester, tvUserName;
    private RelativeLayout layoutSemester, layoutUserName;
    private ImageView imgAvatar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A previous root view still attached to a parent is removed from it before a new one is
        // inflated into this field.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        try {
            rootView = inflater.inflate(
                    R.layout.fragment_navigation_drawer, container, false);
        } catch (InflateException e) {
            e.printStackTrace();
        }
        layoutSemester = (RelativeLayout) rootView.findViewById(R.id.layout_semester_menu);
        layoutUserName = (RelativeLayout) rootView.findViewById(R.id.layout_user_menu);
        imgAvatar = (ImageView) rootView.findViewById(R.id.img_avatar);
        tvSemester = (TextView) rootView.findViewById(R.id.tv_name);
        btnHome = (Button) rootView.findViewById(R.id.btn_home);
        btnOverview = (Button) rootView.findViewById(R.id.btn_overview);
        btnTarget = (Button) rootView.findViewById(R.id.btn_target);
        btnStudy = (Button) rootView.findViewById(R.id.btn_study);
        btnSchedure = (Button) rootView.findViewById(R.id.btn_schedule);
        btnAboutUs = (Button) rootView.findViewById(R.id.btn_about_us);
        btnTerm = (Button) rootView.findViewById(R.id.btn_term);
        tvVersionName = (TextView) rootView.findViewById(R.id.tv_version);
        btnSetting = (Button) rootView.findViewById(R.id.btn_setting);
        btnShare = (Button) rootView.findViewById(R.id.btn_share);
        btnEvents = (Button) rootView.findViewById(R.id.btn_sukien);
        btnStatistic = (Button) rootView.findViewById(R.id.btn_statistic);
        tvUserName = (TextView) rootView.findViewById(R.id.tvEmail);
        layoutHome = (RelativeLayout) rootView.findViewById(R.id.layoutHome);
        layoutOverview = (RelativeLayout) rootView.findViewById(R.id.layoutOverView);
        layoutTarget = (RelativeLayout) rootView.findViewById(R.id.layoutTarget);
        layoutSchedule = (RelativeLayout) rootView.findViewById(R.id.layoutSchedule);
        layoutStudy = (RelativeLayout) rootView.findViewById(R.id.layout_study);
        layoutShare = (RelativeLayout) rootView.findViewById(R.id.layoutRate);
        layoutSetting = (RelativeLayout) rootView.findViewById(R.id.layoutSetting);
        layoutTerm = (RelativeLayout) rootView.findViewById(R.id.layoutTerm);
        layoutEvents = (RelativeLayout) rootView.findViewById(R.id.layoutSuKien);
        layoutStatistic = (RelativeLayout) rootView.findViewById(R.id.layout_statistic);
        try {
            // Reads the versionName of this app's own package. If the lookup throws
            // NameNotFoundException, the label keeps whatever text the layout gave it.
            PackageInfo pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            String version = pInfo.versionName;
            tvVersionName.setText("Phiên bản: " + version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Every view shares this fragment as its click listener, and onClick tells them apart by
        // getId().
        btnHome.setOnClickListener(this);
        btnOverview.setOnClickListener(this);
        btnTarget.setOnClickListener(this);
        btnSchedure.setOnClickListener(this);
        btnAboutUs.setOnClickListener(this);
        btnTerm.setOnClickListener(this);
        imgAvatar.setOnClickListener(this);
        btnSetting.setOnClickListener(this);
        btnStudy.setOnClickListener(this);
        btnShare.setOnClickListener(this);
        btnAboutUs.setOnClickListener(this);
        btnEvents.setOnClickListener(this);
        btnStatistic.setOnClickListener(this);
        layoutSemester.setOnClickListener(this);
        layoutUserName.setOnClickListener(this);
        imgAvatar.setOnClickListener(this);
        // Fills the header from the current active user, or leaves it as laid out when there is
        // none. Home is then marked as the selected row.
        updateSelectUser(StudyApplication.userActive);
        layoutHome.setBackgroundColor(Color.parseColor("#3ab9ff"));
        return rootView;
    }

    /**
     * Must run after the fragment is attached, since it uses getActivity(). The stored drawer is
     * what onClick closes after navigating.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout,
                      final Toolbar toolbar) {
        mDrawerLayout = drawerLayout;

        mDrawerToggle = new ActionBarDrawerToggle(getActivity(),
                mDrawerLayout, toolbar, R.string.drawer_open,
                R.string.drawer_close) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                // Rebuilding the options menu on open and on close lets the visible fragment's
                // onPrepareOptionsMenu run again.
                getActivity().invalidateOptionsMenu();
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                getActivity().invalidateOptionsMenu();
            }


            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);
                // slideOffset goes from 0 (closed) to 1 (open), so the toolbar alpha falls from 1
                // to 0.5. Half open, 0.5 gives an alpha of 0.75.
                toolbar.setAlpha(1 - slideOffset / 2);
            }
        };
        mDrawerLayout.setDrawerListener(mDrawerToggle);

        // syncState is posted to the drawer's message queue, so it runs after the current UI work
        // and the toggle icon shows the drawer's real state.
        mDrawerLayout.post(new Runnable() {
            @Override
            public void run() {
                mDrawerToggle.syncState();
            }
        });
    }

    /**
     * Paints all ten rows with the neutral colour. Each navigation path calls this before
     * highlighting its own row, so only one row stays highlighted.
     */
    private void reset() {
        layoutHome.setBackgroundColor(Color.parseColor("#626262"));
        layoutOverview.setBackgroundColor(Color.parseColor("#626262"));
        layoutSchedule.setBackgroundColor(Color.parseColor("#626262"));
        layoutShare.setBackgroundColor(Color.parseColor("#626262"));
        layoutStudy.setBackgroundColor(Color.parseColor("#626262"));
        layoutSetting.setBackgroundColor(Color.parseColor("#626262"));
        layoutTarget.setBackgroundColor(Color.parseColor("#626262"));
        layoutTerm.setBackgroundColor(Color.parseColor("#626262"));
        layoutEvents.setBackgroundColor(Color.parseColor("#626262"));
        layoutStatistic.setBackgroundColor(Color.parseColor("#626262"));
    }

    /**
     * Shows screen 0 and highlights Home. Both onRefreshSemester and selectUser end here.
     */
    public void refreshSemester() {
        reset();
        ((MainActivity) getActivity()).displayView(0);
        layoutHome.setBackgroundColor(Color.parseColor("#3ab9ff"));
    }

    /**
     * Every click ends with showFullAdsCount(null) on the host, including the default case and the
     * non-navigating ones.
     */
    @Override
    public void onClick(View v) {
        getString(R.string.app_name);
        // Each navigation case clears the highlights, asks MainActivity for a screen index,
        // highlights its row and closes the drawer. The index follows the screen, not the button
        // order: statistics is 7 and events is 8.
        switch (v.getId()) {
            case R.id.btn_home:
                reset();
                ((MainActivity) getActivity()).displayView(0);
                layoutHome.setBackgroundColor(Color.parseColor("#3ab9ff"));
                mDrawerLayout.closeDrawers();
                break;
            case R.id.btn_overview:
                reset();
                ((MainActivity) getActivity()).displayView(1);
                layoutOverview.setBackgroundColor(Color.parseColor("#3ab9ff"));
                mDrawerLayout.closeDrawers();
                break;
            case R.id.btn_target:
                reset();
                ((MainActivity) getActivity()).displayView(2);
                layoutTarget.setBackgroundColor(Color.parseColor("#3ab9ff"));
                mDrawerLayout.closeDrawers();
                break;
            case R.id.btn_schedule:
                reset();
                ((MainActivity) getActivity()).displayView(3);
                layoutSchedule.setBackgroundColor(Color.parseColor("#3ab9ff"));
                mDrawerLayout.closeDrawers();
                break;
            case R.id.btn_setting:
                reset();
                ((MainActivity) getActivity()).displayView(4);
                layoutSetting.setBackgroundColor(Color.parseColor("#3ab9ff"));
                mDrawerLayout.closeDrawers();
                break;
            case R.id.btn_study:
                reset();
                ((MainActivity) getActivity()).displayView(5);
                layoutStudy.setBackgroundColor(Color.parseColor("#3ab9ff"));
                mDrawerLayout.closeDrawers();
                break;
            case R.id.btn_share:
                reset();
                ((MainActivity) getActivity()).displayView(6);
                layoutShare.setBackgroundColor(Color.parseColor("#3ab9ff"));
                mDrawerLayout.closeDrawers();
                break;
            case R.id.btn_sukien:
                reset();
                ((MainActivity) getActivity()).displayView(8);
                layoutEvents.setBackgroundColor(Color.parseColor("#3ab9ff"));
                mDrawerLayout.closeDrawers();
                break;
            case R.id.btn_statistic:
                reset();
                ((MainActivity) getActivity()).displayView(7);
                layoutStatistic.setBackgroundColor(Color.parseColor("#3ab9ff"));
                mDrawerLayout.closeDrawers();
                break;
            // Opens a web page in an external app through ACTION_VIEW. The row highlights and the
            // drawer stay as they are.
            case R.id.btn_about_us:
                Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://about.example/"));
                getActivity().startActivity(browserIntent);
                break;

            // Choosing a new avatar is left to the host activity.
            case R.id.img_avatar:
                ((BaseActivity) getActivity()).choosePhoto();
                break;
            // The active user's toString() feeds the dialog; with no active user it starts empty
            // and adds one. When the dialog finishes, the user is saved first and then selected.
            case R.id.layout_semester_menu:
                dialogAddUser = DialogAddUser.newInstance(StudyApplication.userActive == null ? null : StudyApplication.userActive.toString(), true);
                dialogAddUser.setDialogAddUserListener(new DialogAddUser.DialogAddUserListener() {
                    @Override
                    public void actionDone(User user) {
                        mDatabaseHandler.updateUser(user);
                        selectUser(user);
                    }
                });
                dialogAddUser.show(getFragmentManager(), "dialog");
                break;
            default:
                break;
        }
        ((BaseActivity) getActivity()).showFullAdsCount(null);
    }

    /**
     * Runs the flag check in onUpdate each time the fragment comes back to the foreground.
     */
    @Override
    public void onResume() {
        super.onResume();
        onUpdate();
    }

    /**
     * performClick goes through onClick just as a tap would, so the highlight, drawer close and ad
     * call all happen. For that reason setUp must already have run. With no flag set and an active
     * user, only the header is refreshed.
     */
    @Override
    protected void onUpdate() {
        super.onUpdate();
        if(isSetting){
            // The flag is cleared before the click so that a later onUpdate does not repeat the
            // action.
            isSetting = false;
            btnSetting.performClick();
        }
        else if(isHome){
            isHome = false;
            btnHome.performClick();
        }
        else if(isRemind){
            isRemind = false;
            // RemindActivity is not started here; the intent is handed to the host's
            // showFullAdsCount.
            Intent i = new Intent(getActivity(), RemindActivity.class);
            ((BaseActivity) getActivity()).showFullAdsCount(i);
        }
        else if (StudyApplication.userActive != null) {
            updateSelectUser(StudyApplication.userActive);
        }
    }

    @Override
    protected void onRefreshSemester() {
        super.onRefreshSemester();
        refreshSemester();
    }

    /**
     * Switches to the given user and reloads the home screen
     */
    @Override
    public void selectUser(User user) {
        // HomeFragment.isReload is set before refreshSemester shows screen 0, so the home screen
        // reloads for the new user.
        super.selectUser(user);
        updateSelectUser(user);
        HomeFragment.isReload = true;
        refreshSemester();
    }

    /**
     * Shows the given user's semester, name and avatar in the menu header
     */
    public void updateSelectUser(User user) {

        // A null user leaves the header showing the previous user's data.
        if (user == null) {
            return;
        }
        // The semester text comes from BaseFragment's getSemester(), not from the user object.
        tvSemester.setText(getSemester());
        tvUserName.setText(user.getName());
        setAvatarUser(user.getImagePath());

    }

    /**
     * Set avatar for user
     *
     * @param path image path, or null/empty for the default avatar
     */
    public void setAvatarUser(String path) {
        // A null or empty path shows the default profile drawable.
        if (path != null && !path.isEmpty()) {
            // The image is decoded sampled to a 700x700 target, resized with 500, and then passed
            // to processRotateImage. If the final result is null, the previous avatar stays.
            Bitmap bitmap = BitmapUtils.decodeSampledBitmapFromPath(path, 700, 700);
            Bitmap resizeBmp = BitmapUtils.getResizedBitmap(bitmap, 500);
            Bitmap finalBmp = BitmapUtils.processRotateImage(path, resizeBmp);
            if (finalBmp != null)
                imgAvatar.setImageBitmap(finalBmp);
        } else
            imgAvatar.setImageResource(R.drawable.ic_profile);

    }


}
