/*
 * Binds each subject from a caller-supplied list to a row showing its name, its average and a
 * coloured detail icon. Tapping the icon opens SubjectDetailActivity with that subject attached.
 * The average is worked out against the static grade list in BaseFragment, so that list must hold
 * the grades before rows are bound. Rows at even and odd positions get mirrored side margins.
 */
package com.brivavel.gradereport.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivavel.gradereport.BaseActivity;
import com.brivavel.gradereport.BaseFragment;
import com.brivavel.gradereport.R;
import com.brivavel.gradereport.activity.SubjectDetailActivity;
import com.brivavel.gradereport.common.Utils;
import com.brivavel.gradereport.model.Subject;

import java.util.ArrayList;

public class SubjectGradeAdapter extends RecyclerView.Adapter<SubjectGradeAdapter.MyViewHolder> {
    /**
     * The constructor replaces this default with the caller's list, so the adapter reads that same
     * list object and sees later changes once it is notified.
     */
    private ArrayList<Subject> lsSubject = new ArrayList<>();
    /**
     * Must be a BaseActivity, because the detail click handler casts it to one to start the next
     * screen.
     */
    private final Context mContext;

    public SubjectGradeAdapter(Context context, ArrayList<Subject> list) {
        this.lsSubject = list;
        mContext = context;
    }

    View itemView;

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_subject_grade, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Position is always in the range 0 to getItemCount() minus one; a null entry is skipped
        // and nothing is bound for it.
        Subject subject = lsSubject.get(position);
        if (subject != null) {
            holder.tvName.setText(subject.getName());
            // Reads the shared static BaseFragment.lsGrade rather than grades held by the adapter,
            // so the shown average follows whatever that list holds at bind time.
            holder.tvGrade.setText(Utils.displayAverageSubject(subject, BaseFragment.lsGrade));
            // Icons cycle through the array by position; for example, position 7 gives 7 % 6 = 1,
            // the yellow icon.
            holder.btnDetail.setImageResource(resouceItem[position % resouceItem.length]);
            // New params are built on every bind so that margins set for an earlier position do
            // not stay on a recycled holder.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Even positions get padding1 on the left and padding2 on the right, and odd positions
            // get the reverse; for example, position 0 has its wide or narrow side opposite to
            // position 1.
            if (position % 2 == 0) {
                params.leftMargin = (int) mContext.getResources().getDimension(R.dimen.row_subject_padding1);
                params.rightMargin = (int) mContext.getResources().getDimension(R.dimen.row_subject_padding2);
            } else {
                params.leftMargin = (int) mContext.getResources().getDimension(R.dimen.row_subject_padding2);
                params.rightMargin = (int) mContext.getResources().getDimension(R.dimen.row_subject_padding1);
            }
            holder.rlItem.setLayoutParams(params);
            // The listener is set again on each bind and captures this position's subject, so a
            // recycled holder opens the subject it now shows.
            holder.btnDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, SubjectDetailActivity.class);
                    // Passing the subject as an extra requires Subject to be Serializable or
                    // Parcelable.
                    intent.putExtra("subject", subject);
                    ((BaseActivity) mContext).showFullAdsCount(intent);
                }
            });
        }
    }

    /**
     * The order sets which colour each position gets, since the index is position % length; adding
     * or reordering entries shifts every row's icon.
     */
    public static final int[] resouceItem = new int[]{

            R.drawable.ic_grade_green,
            R.drawable.ic_grade_yellow,
            R.drawable.icon_grade_violet2,
            R.drawable.ic_grade_violet1,
            R.drawable.ic_grade_blue,
            R.drawable.ic_grade_orange

    };

    @Override
    public int getItemCount() {
        return lsSubject.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;
        TextView tvGrade;
        ImageView btnDetail;
        RelativeLayout rlItem;

        public MyViewHolder(View view) {
            super(view);
            tvName = view.findViewById(R.id.tv_name);
            tvGrade = view.findViewById(R.id.tv_grade);
            btnDetail = view.findViewById(R.id.btn_detail);
            rlItem = view.findViewById(R.id.layout_item);
        }
    }
}
