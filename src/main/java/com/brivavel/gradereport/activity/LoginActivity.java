/*
 * Launch screen that shows either a one-time swipe tutorial or a short icon splash, and both paths
 * end by opening MainActivity. onCreate reads the "show_tutorial" preference to pick the path and
 * writes 1, so later launches take the splash path. The splash leaves through a delayed Handler
 * callback. The tutorial leaves only when its skip or finish label is tapped. goToMainActivity
 * passes this screen's extras on, so data that came with the launch still reaches MainActivity.
 */
package com.brivavel.gradereport.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.brivavel.gradereport.BaseActivity;
import com.brivavel.gradereport.R;
import com.brivavel.gradereport.adapter.TutorialAdapter;
import com.brivavel.gradereport.common.Prefs;
import com.brivavel.gradereport.model.Tutorial;

import java.util.ArrayList;

public class LoginActivity extends BaseActivity {
    private LinearLayout layoutIcon;
    private RelativeLayout layoutTutorial;
    /**
     * Static list handed to TutorialAdapter; the page listener compares the selected position
     * against its size to find the last page.
     */
    public static final ArrayList<Tutorial> lsTutorial = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Resets the counter stored under "admob_count" to 0 on every launch, before either path
        // runs.
        Prefs.setValueInt(this, "admob_count", 0);
        // A stored value of 0 selects the tutorial; the tutorial branch then writes 1, so the
        // tutorial appears only once.
        boolean isFirstRun = (Prefs.getValueInt(this, "show_tutorial") == 0);
        // Must run before the visibility changes below, which use the two layouts it looks up.
        initUI();
        if (isFirstRun) {
            initTutorialData();
            layoutTutorial.setVisibility(View.VISIBLE);
            layoutIcon.setVisibility(View.GONE);
            Prefs.setValueInt(this, "show_tutorial", 1);
        } else {
            layoutTutorial.setVisibility(View.GONE);
            layoutIcon.setVisibility(View.VISIBLE);
            // Keeps the icon on screen for 2000 ms before leaving, unless Back closed it first.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isFinishing()) goToMainActivity();
                }
            }, 2000);
        }
    }

    private void initUI() {
        layoutIcon = (LinearLayout) findViewById(R.id.layoutIcon);
        layoutTutorial = (RelativeLayout) findViewById(R.id.layoutTutorial);
    }

    /**
     * Adds eight pages to lsTutorial, binds them to the pager and wires both labels to onClick.
     * tvComplete starts INVISIBLE and is shown when the last page is selected, which is position 7
     * with eight entries. Nothing hides it again if the user swipes back.
     */
    private void initTutorialData() {
        lsTutorial.add(new Tutorial("Hiển thị tổng kết", "Kết quả tổng kết sẽ được tính toán ngay sau khi bạn nhập điểm vào ứng dụng.", R.drawable.tut_home));
        lsTutorial.add(new Tutorial("Kết quả tổng quan", "Hiển thị thống kê kết quả học tập theo học kỳ và cả năm.", R.drawable.tut_summary));
        lsTutorial.add(new Tutorial("Kết quả dự kiến", "Cho phép nhập điểm hay tổng kết môn học dự kiến (mong đợi) và hiển thị kết quả tổng kết dự kiến ngay lập tức.", R.drawable.tut_estimate));
        lsTutorial.add(new Tutorial("Thời khoá biểu", "Nhập thời khoá biểu để ghi nhớ và nhắc nhở lịch học hàng ngày.", R.drawable.tut_schedule));
        lsTutorial.add(new Tutorial("Biểu đồ, thống kê", "Thống kê kết quả học tập kỳ học bằng biểu đồ trực quan.", R.drawable.tut_statistic));
        lsTutorial.add(new Tutorial("Sự kiện", "Nhập và nhắc nhở lịch kiểm tra, sự kiện sắp diễn ra.", R.drawable.tut_event));
        lsTutorial.add(new Tutorial("Tài liệu học tập", "Cung cấp tài liệu tổng quát các môn khối THPT, hỗ trợ tự quản lý tài liệu", R.drawable.tut_document));
        lsTutorial.add(new Tutorial("Cài đặt tuỳ chọn", "Cho phép cài đặt học kỳ hiện tại, môn học, định dạng hiển thị điểm, thời gian nhắc nhở hàng ngày và hệ thống backup dữ liệu.", R.drawable.tut_setting));

        ViewPager mViewPager = (ViewPager) findViewById(R.id.viewPagerTutorial);
        mViewPager.setAdapter(new TutorialAdapter(this, lsTutorial));
        TextView tvIgnore = (TextView) findViewById(R.id.tvIgnore);
        final TextView tvComplete = (TextView) findViewById(R.id.tvComplete);
        tvComplete.setVisibility(View.INVISIBLE);
        tvComplete.setOnClickListener(this);
        tvIgnore.setOnClickListener(this);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (position == lsTutorial.size() - 1) {
                    tvComplete.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Copies any extras from the launching intent, such as an alert id, then finishes so that Back
     * from MainActivity does not return to this screen.
     */
    private void goToMainActivity() {
        Intent intent = new Intent(LoginActivity.this, MainActivity.class);
        if (getIntent().getExtras() != null) {
            intent.putExtras(getIntent().getExtras());
        }
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
        finish();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tvComplete || id == R.id.tvIgnore) {
            goToMainActivity();
        }
    }
}
