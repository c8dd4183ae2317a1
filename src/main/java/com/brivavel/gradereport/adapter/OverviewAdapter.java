/*
 * Builds the grade overview table with one row per subject in BaseFragment.lsSubject. Each row
 * takes that subject's grades from BaseFragment.lsGrade and places them in three columns:
 * coefficients 0 and 1 together, then 2, then 3. The last column shows the average from
 * Utils.displayAverageSubject. Counted subjects show numeric grades, and the others show Đ or CĐ
 * per result. Tapping a column sends a new, empty Grade prefilled with that column's coefficient,
 * the active user's semester and the subject id to the listener, and tapping the name opens
 * SubjectDetailActivity. Both static lists are read at bind time, so callers must notify the
 * adapter after changing them.
 */
package com.brivavel.gradereport.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivavel.gradereport.BaseActivity;
import com.brivavel.gradereport.BaseFragment;
import com.brivavel.gradereport.R;
import com.brivavel.gradereport.StudyApplication;
import com.brivavel.gradereport.activity.SubjectDetailActivity;
import com.brivavel.gradereport.common.Utils;
import com.brivavel.gradereport.model.Grade;
import com.brivavel.gradereport.model.Subject;

import java.util.ArrayList;
import java.util.List;

public class OverviewAdapter extends RecyclerView.Adapter <OverviewAdapter.MyViewHolder> {

    private final Context mContext;
    /**
     * Holds only the most recently inflated row.
     */
    View itemView;
    BaseActivity.OnSelectGradeListenner mOnSelectGradeListener;

    /**
     * The listener may be null, in which case column taps do nothing.
     */
    public OverviewAdapter(Context mContext, BaseActivity.OnSelectGradeListenner onSelectGradeListener) {
        this.mContext = mContext;
        mOnSelectGradeListener = onSelectGradeListener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_overview, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        // Positions index BaseFragment.lsSubject directly, the same list getItemCount sizes.
        final Subject subject = BaseFragment.lsSubject.get(position);

        StringBuilder con0 = new StringBuilder();
        StringBuilder con2 = new StringBuilder();
        StringBuilder con3 = new StringBuilder();

        holder.tvName.setText(subject.getName());

        if (subject.isCount()) {
            // Every bind scans all grades and matches them by subject id; their order in lsGrade
            // is the order shown in each column, and grades with any other coefficient appear in
            // no column.
            for (Grade grade : BaseFragment.lsGrade) {
                if (grade.getSubject() == subject.getId()) {

                    // Coefficient 0 and coefficient 1 grades share the first column, as they weigh
                    // the same.
                    if (grade.getCoefficient() == 0 || grade.getCoefficient() == 1) {
                        // A separator is added only between entries, so one grade shows with no
                        // leading comma.
                        if (con0.length() == 0) {
                            // Commas become dots, then ".00" and ".0" are stripped: "8,00" becomes
                            // "8", while "7,50" becomes "7.50" and stays that way.
                            con0.append(Utils.displayGradeOverview(grade.getGrade()).replace(",", ".").replace(".00", "").replace(".0", ""));
                        } else {
                            con0.append(", ");
                            con0.append(Utils.displayGradeOverview(grade.getGrade()).replace(",", ".").replace(".00", "").replace(".0", ""));
                        }
                    }

                    if (grade.getCoefficient() == 2) {
                        if (con2.length() == 0) {
                            con2.append(Utils.displayGradeOverview(grade.getGrade()).replace(",", ".").replace(".00", "").replace(".0", ""));
                        } else {
                            con2.append(", ");
                            con2.append(Utils.displayGradeOverview(grade.getGrade()).replace(",", ".").replace(".00", "").replace(".0", ""));
                        }
                    }

                    if (grade.getCoefficient() == 3) {
                        if (con3.length() == 0) {
                            con3.append(Utils.displayGradeOverview(grade.getGrade()).replace(",", ".").replace(".00", "").replace(".0", ""));
                        } else {
                            con3.append(", ");
                            con3.append(Utils.displayGradeOverview(grade.getGrade()).replace(",", ".").replace(".00", "").replace(".0", ""));
                        }
                    }
                }
            }
        } else {  // pass/fail subject: show Đ / CĐ results
            List<Grade> lsSubjectGrade = new ArrayList<>();
            for (Grade grade : BaseFragment.lsGrade) {
                if (grade.getSubject() == subject.getId()) {

                    lsSubjectGrade.add(grade);

                    if (grade.getCoefficient() == 0 || grade.getCoefficient() == 1) {
                        if (con0.length() == 0) {
                            // A result of 1 shows Đ; any other value shows CĐ.
                            con0.append(grade.getResult() == 1 ? "Đ" : "CĐ");
                        } else {
                            con0.append(grade.getResult() == 1 ? ", Đ" : ", CĐ");
                        }
                    }

                    if (grade.getCoefficient() == 2) {
                        if (con2.length() == 0) {
                            con2.append(grade.getResult() == 1 ? "Đ" : "CĐ");
                        } else {
                            con2.append(grade.getResult() == 1 ? ", Đ" : ", CĐ");
                        }
                    }

                    if (grade.getCoefficient() == 3) {
                        if (con3.length() == 0) {
                            con3.append(grade.getResult() == 1 ? "Đ" : "CĐ");
                        } else {
                            con3.append(grade.getResult() == 1 ? ", Đ" : ", CĐ");
                        }
                    }
                }
            }
        }

        // Empty builders give blank columns, as for a subject with no grades.
        holder.tvCon0.setText(con0.toString());
        holder.tvCon2.setText(con2.toString());
        holder.tvCon3.setText(con3.toString());

        // The average is worked out by Utils from the subject and the full grade list, not from
        // the strings built above.
        holder.tvTotal.setText(Utils.displayAverageSubject(subject, BaseFragment.lsGrade));

        // The column for coefficients 0 and 1 creates a coefficient 0 grade; the count flag copies
        // the subject's, and the result defaults to 1.
        holder.tvCon0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Grade grade = new Grade(0, 0.0, 0, "", "",
                        StudyApplication.userActive.getSemester(), subject.getId());
                grade.setCount(subject.isCount() ? 1 : 0);
                grade.setResult(1);
                if (mOnSelectGradeListener != null) {
                    mOnSelectGradeListener.onSelected(grade);
                }


            }
        });

        // Same as the first column, but with coefficient 2.
        holder.tvCon2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Grade grade = new Grade(0, 0.0, 2, "", "",
                        StudyApplication.userActive.getSemester(), subject.getId());
                grade.setCount(subject.isCount() ? 1 : 0);
                grade.setResult(1);
                if (mOnSelectGradeListener != null) {
                    mOnSelectGradeListener.onSelected(grade);
                }


            }
        });
        // Same as the other columns, but with coefficient 3.
        holder.tvCon3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Grade grade = new Grade(0.0, 3, "", "",
                        StudyApplication.userActive.getSemester(), subject.getId());
                grade.setCount(subject.isCount() ? 1 : 0);
                grade.setResult(1);
                if (mOnSelectGradeListener != null) {
                    mOnSelectGradeListener.onSelected(grade);
                }
            }
        });

        holder.tvName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, SubjectDetailActivity.class);
                // The subject is passed as an Intent extra, so Subject must be Serializable or
                // Parcelable.
                intent.putExtra("subject", subject);
                ((BaseActivity) mContext).showFullAdsCount(intent);
            }
        });


    }

    @Override
    public int getItemCount() {
        // Read live on each call, so it changes as soon as BaseFragment.lsSubject changes.
        return BaseFragment.lsSubject.size();

    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvName, tvCon0, tvCon2, tvCon3, tvTotal;

        public MyViewHolder(View view) {
            super(view);
            tvName = view.findViewById(R.id.tvSub);
            tvCon0 = view.findViewById(R.id.tvCon0);
            tvCon2 = view.findViewById(R.id.tvCon2);
            tvCon3 = view.findViewById(R.id.tvCon3);
            tvTotal = view.findViewById(R.id.tvTotal);
        }
    }
}
