/*
 * Lists subjects in row_test2 rows, each subject's actual total beside its estimate. The first
 * text shows the name with the actual total, or "-:-" unless Utils.isSubjectHasGradeAll accepts
 * the subject's id against the static BaseFragment.lsGrade, so that shared list is read at every
 * bind. The second text shows the estimated total only for subjects flagged isEstimate. Deleting
 * is left to the TestAdapter2Listener, which receives only the row position.
 */
package com.brivavel.gradereport.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivavel.gradereport.BaseFragment;
import com.brivavel.gradereport.R;
import com.brivavel.gradereport.common.Utils;
import com.brivavel.gradereport.model.Subject;

import java.util.ArrayList;

public class EstimateSemesterAdapter extends RecyclerView.Adapter<EstimateSemesterAdapter.MyViewHolder> {

    private final Context mContext;
    private final ArrayList<Subject> lsSubject;
    /**
     * May be null, in which case delete clicks are ignored.
     */
    TestAdapter2Listener testAdapter2Listener;

    public interface TestAdapter2Listener {
        /**
         * Gets only the adapter position, so the implementor must resolve the Subject from the
         * same list that was passed to this adapter.
         */
        void deleteSub(int position);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tvName;
        TextView tvGrade;
        ImageView imgDelete;

        public MyViewHolder(View view) {
            super(view);
            tvName = view.findViewById(R.id.tvCon1);
            tvGrade = view.findViewById(R.id.tvCon2);
            imgDelete = view.findViewById(R.id.imgDelete);
        }
    }

    public EstimateSemesterAdapter(Context mContext, ArrayList<Subject> lsSubject, TestAdapter2Listener listener) {
        this.mContext = mContext;
        this.lsSubject = lsSubject;
        testAdapter2Listener = listener;
    }

    View itemView;

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_test2, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        Subject subject = lsSubject.get(position);
        if (subject != null) {
            // For a subject named Math this yields "Math (" plus Utils.displayGrade of getTotal
            // and ")" when the grade check passes, and "Math (-:-)" otherwise.
            holder.tvName.setText(String.format("%s (%s)", subject.getName(),
                    Utils.isSubjectHasGradeAll(subject.getId(), BaseFragment.lsGrade) ? Utils.displayGrade(subject.getTotal()) : "-:-"));
            holder.tvGrade.setText(subject.isEstimate ? Utils.displayGrade(subject.getTotalEstimate()) : "-:-");

            // INVISIBLE rather than GONE keeps the icon's space in the layout, so rows with and
            // without the icon keep the same shape.
            holder.imgDelete.setVisibility(subject.isEstimate ? View.VISIBLE : View.INVISIBLE);
            holder.imgDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (testAdapter2Listener != null) {
                        testAdapter2Listener.deleteSub(position);
                    }
                }
            });


        }
    }

    @Override
    public int getItemCount() {
        return lsSubject.size();
    }
}
