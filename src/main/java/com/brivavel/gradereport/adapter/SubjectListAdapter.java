/*
 * Lists the subjects in the static BaseFragment.lsSubject, showing each name and target, and
 * passes edit and delete taps to a listener supplied by the caller. Both the count and the binding
 * read that shared static list rather than a copy. Whoever changes the list must therefore notify
 * this adapter before the next layout, or the RecyclerView may ask for positions that no longer
 * exist.
 */
package com.brivavel.gradereport.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivavel.gradereport.BaseActivity;
import com.brivavel.gradereport.BaseFragment;
import com.brivavel.gradereport.R;
import com.brivavel.gradereport.model.Subject;

public class SubjectListAdapter extends RecyclerView.Adapter<SubjectListAdapter.MyViewHolder> {

    View itemView = null;
    /**
     * May be null; each click handler checks for null before calling it.
     */
    BaseActivity.OnSelectSubjectListenner mOnSelectItemListenner;

    public SubjectListAdapter(Context context, BaseActivity.OnSelectSubjectListenner mOnSelectItemListenner) {
        this.mOnSelectItemListenner = mOnSelectItemListenner;
        mContext = context;
    }

    private Context mContext;
    int hs1 = 0;
    int hs2 = 0;
    int hs3 = 0;

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_subject, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Reads the shared static list directly, so the data must not change between getItemCount
        // and binding without a notify call.
        Subject mSubject = BaseFragment.lsSubject.get(position);
        if (mSubject != null) {
            holder.tvName.setText(mSubject.getName());
            // A target of 0 means no target is set and shows a placeholder message. Any other
            // value is appended to the label; for example, a target of 8 shows the label followed
            // by 8.
            if (mSubject.getTarget() == 0) {
                holder.tvTarget.setText("Mục tiêu: chưa thiết lập.");
            } else {
                holder.tvTarget.setText("Mục tiêu: " + mSubject.getTarget());
            }

        }
        // Both click handlers are attached outside the null check, so a null entry still gets
        // handlers that pass null to the listener.
        holder.imgEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnSelectItemListenner != null) {
                    mOnSelectItemListenner.onSelected(mSubject);
                }
            }
        });

        // Delete only reports the subject to the listener; this adapter itself removes nothing
        // from the list and does not refresh.
        holder.imgDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnSelectItemListenner != null) {
                    mOnSelectItemListenner.onDelete(mSubject);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return BaseFragment.lsSubject.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;
        TextView tvTarget;
        ImageView imgEdit;
        ImageView imgDelete;

        public MyViewHolder(View view) {
            super(view);
            tvName = view.findViewById(R.id.tvName);
            tvTarget = view.findViewById(R.id.tv_target);
            imgEdit = view.findViewById(R.id.imgEdit);
            imgDelete = view.findViewById(R.id.imgDelete);
        }
    }
}
