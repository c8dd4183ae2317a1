/*
 * Builds one row per subject of the year list, showing its grade in each of two semesters and a
 * combined year grade. The constructor decides which of two subject lists counts as semester 1 and
 * which as semester 2. Each bind looks up the row's subject in both lists by case-insensitive
 * name, and weights semester 2 twice as heavily as semester 1. Missing or non-positive grades show
 * as a placeholder and are left out of the average.
 */
package com.brivavel.gradereport.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivavel.gradereport.BaseFragment;
import com.brivavel.gradereport.R;
import com.brivavel.gradereport.StudyApplication;
import com.brivavel.gradereport.common.Utils;
import com.brivavel.gradereport.model.Subject;

import java.util.ArrayList;

public class OverviewYearAdapter extends RecyclerView.Adapter<OverviewYearAdapter.MyViewHolder> {

    private final Context mContext;
    /**
     * Rows come from this list in order. The two semester lists are only searched by name and
     * never set the row count.
     */
    private final ArrayList<Subject> totalSubjects;
    private final ArrayList<Subject> lsSubject1;
    private final ArrayList<Subject> lsSubject2;
    View itemView;
    /**
     * Scratch slot that every bind overwrites with the row's subject, so it carries nothing from
     * one row to the next.
     */
    private Subject currentSubject = new Subject();

    /**
     * The user's active semester number decides which list is the year's first half: when it is
     * even, lsSubjectOther is taken as semester 1 and BaseFragment.lsSubject as semester 2. When
     * it is odd, the two swap.
     */
    public OverviewYearAdapter(Context mContext, ArrayList<Subject> totalSubjects, ArrayList<Subject> lsSubjectOther) {
        this.mContext = mContext;
        // The semester is read only once, here, so a later change of active semester needs a new
        // adapter before the lists swap. userActive must be non-null at this point.
        int sesNum = StudyApplication.userActive.getSemester();
        this.totalSubjects = totalSubjects;
        if (sesNum % 2 == 0) {
            this.lsSubject1 = lsSubjectOther;
            this.lsSubject2 = BaseFragment.lsSubject;
        } else {
            this.lsSubject1 = BaseFragment.lsSubject;
            this.lsSubject2 = lsSubjectOther;
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_overview_year, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        currentSubject = totalSubjects.get(position);
        holder.tvName.setText(currentSubject.getName());
        // Both cells are reset first because the holder may be recycled and the subject may be
        // missing from a list, in which case the loop never writes to that cell.
        holder.tvSes1.setText("-:-");
        holder.tvSes2.setText("-:-");
        double tongKet = 0;
        double totalSes1 = 0, totalSes2 = 0;
        // Each name match overwrites both the cell and the total, so if the same name appears
        // twice the last match wins. A match with a non-positive total leaves totalSes1 at 0.
        for (Subject sub : lsSubject1) {
            if (sub.getName().equalsIgnoreCase(currentSubject.getName())) {
                if (sub.getTotal() > 0) {
                    holder.tvSes1.setText(Utils.displayGrade(sub.getTotal()));
                    totalSes1 = sub.getTotal();
                } else {
                    holder.tvSes1.setText("-:-");
                }
            }
        }
        for (Subject sub : lsSubject2) {
            if (sub.getName().equalsIgnoreCase(currentSubject.getName())) {
                if (sub.getTotal() > 0) {
                    holder.tvSes2.setText(Utils.displayGrade(sub.getTotal()));
                    totalSes2 = sub.getTotal();
                } else {
                    holder.tvSes2.setText("-:-");
                }
            }
        }
        // Semester 1 weighs 1 and semester 2 weighs 2, and only grades that are present are
        // counted: 7.0 and 8.0 give 23 / 3 = 7.67, a lone semester-2 grade of 8.0 gives 16 / 2 =
        // 8.0, and a lone semester-1 grade of 6.0 gives 6 / 1 = 6.0.
        double weightedSum = totalSes1 + 2 * totalSes2;
        double weightSum = 0;
        if (totalSes1 > 0) weightSum++;
        if (totalSes2 > 0) weightSum = weightSum + 2;
        // weightedSum > 0 holds exactly when at least one grade is present, so weightSum is never
        // zero here.
        if (weightedSum > 0) {
            tongKet = weightedSum / weightSum;
            holder.tvYear.setText(Utils.displayGrade(tongKet));
        } else {
            holder.tvYear.setText("-:-");
        }
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvName, tvSes1, tvSes2, tvYear;

        public MyViewHolder(View view) {
            super(view);
            tvName = (TextView) view.findViewById(R.id.tvSub);
            tvSes1 = (TextView) view.findViewById(R.id.tvSes1);
            tvSes2 = (TextView) view.findViewById(R.id.tvSes2);
            tvYear = (TextView) view.findViewById(R.id.tvYear);
        }
    }

    @Override
    public int getItemCount() {
        return totalSubjects.size();
    }
}
