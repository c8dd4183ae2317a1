/*
 * Shows the school-year summary. The active semester is paired with its partner: odd semester n
 * with n+1, even n with n-1. Subjects of both are merged into one list for OverviewYearAdapter,
 * and each semester's coefficient-weighted average and a combined yearly average are written to
 * the header.
 */
package com.brivavel.gradereport.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivavel.gradereport.BaseActivity;
import com.brivavel.gradereport.BaseFragment;
import com.brivavel.gradereport.R;
import com.brivavel.gradereport.StudyApplication;
import com.brivavel.gradereport.adapter.OverviewYearAdapter;
import com.brivavel.gradereport.common.Utils;
import com.brivavel.gradereport.database.DatabaseHandler;
import com.brivavel.gradereport.model.Subject;

import java.util.ArrayList;

public class SummaryYearActivity extends BaseActivity {

    /**
     * Holds the counted subjects of the active semester, plus counted subjects of the partner
     * semester whose name does not already appear.
     */
    private final ArrayList<Subject> lsTotal = new ArrayList<>();

    private ArrayList<Subject> lsRemain = new ArrayList<>();
    private ArrayList<Subject> lsSubject1 = new ArrayList<>();
    private ArrayList<Subject> lsSubject2 = new ArrayList<>();

    private RecyclerView mRecyclerView;

    private TextView tvSes1, tvSes2, tvTotal;
    private Button btnBack;

    private OverviewYearAdapter overviewYearAdapter;

    /**
     * processSubject must run before InitUI, because InitUI passes lsTotal and lsRemain to the
     * adapter and processSubject replaces lsRemain with a new list.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_summary_year);

        processSubject();

        InitUI();
    }

    void processSubject() {

        int semester = StudyApplication.userActive.getSemester();
        // Semester 3 pairs with 4, and semester 4 pairs with 3.
        lsRemain = new DatabaseHandler(this).getAllSubjectBySemester(semester % 2 == 0 ? semester - 1 : semester + 1);

        for (Subject subject : BaseFragment.lsSubject) {

            if (subject.isCount()) {
                lsTotal.add(subject);
            }
        }

        for (Subject subject : lsRemain) {

            boolean contain = false;
            for (Subject subject2 : lsTotal) {
                // Names are compared ignoring case, so "Toán" and "toán" count as the same
                // subject. The check also covers partner subjects already added, so a name
                // repeated in the partner semester is added only once.
                if (subject2.getName().equalsIgnoreCase(subject.getName())) {
                    contain = true;
                }
            }
            if (!contain && subject.isCount()) {
                lsTotal.add(subject);
            }
        }
    }

    private void InitUI() {
        btnBack = (Button) findViewById(R.id.btn_back);
        tvSes1 = (TextView) findViewById(R.id.tvSemester1);
        tvSes2 = (TextView) findViewById(R.id.tvSemester2);
        tvTotal = (TextView) findViewById(R.id.tvTotal);

        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);

        overviewYearAdapter = new OverviewYearAdapter(this, lsTotal, lsRemain);
        mRecyclerView.setAdapter(overviewYearAdapter);

        processData();

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    void processData() {
        double totalTemp, totalSes1 = 0, totalSes2 = 0;
        double totalCoeffi1 = 0, totalCoeffi2 = 0;
        int total = 0;

        // For an even active semester the partner list holds the first half of the year, so the
        // two lists swap roles.
        if (StudyApplication.userActive.getSemester() % 2 == 0) {
            lsSubject1 = lsRemain;
            lsSubject2 = BaseFragment.lsSubject;
        } else {
            lsSubject1 = BaseFragment.lsSubject;
            lsSubject2 = lsRemain;
        }

        for (Subject subject : lsSubject1) {
            // Subjects with no total (0 or less) are left out of both the sum and the coefficient
            // sum. For example, totals 8 (coefficient 2) and 6 (coefficient 1) give (16 + 6) / 3 =
            // 7.33.
            if (subject.getTotal() > 0) {
                totalTemp = subject.getTotal() * subject.getCoeffi();
                totalSes1 += totalTemp;
                totalCoeffi1 += subject.getCoeffi();
            }
        }

        if (totalSes1 > 0) {
            // total becomes the divisor: 1 if only semester 1 has grades, 2 if only semester 2
            // has, and 3 if both do.
            total += 1;
            totalSes1 = totalSes1 / (totalCoeffi1);
            tvSes1.setText(Utils.displayGrade(totalSes1));
        }

        for (Subject subject : lsSubject2) {
            if (subject.getTotal() > 0) {
                totalTemp = subject.getTotal() * subject.getCoeffi();
                totalSes2 += totalTemp;
                totalCoeffi2 += subject.getCoeffi();
            }
        }

        if (totalSes2 > 0) {
            total += 2;
            totalSes2 = totalSes2 / (totalCoeffi2);
            tvSes2.setText(Utils.displayGrade(totalSes2));
        }

        // second semester weighs twice as much in the yearly average
        if (total > 0) {
            // With both semesters, 7 and 8 give (7 + 16) / 3 = 7.67. With only one semester, the
            // result equals that semester's average.
            tvTotal.setText(Utils.displayGrade((totalSes1 + totalSes2 * 2) / total));
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();

        initAdmob();
    }
}
