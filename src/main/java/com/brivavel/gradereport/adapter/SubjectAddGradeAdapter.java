/*
 * Shows subject names as selectable chips whose look follows each Subject's isSelect flag. When
 * selection is enabled, a tap clears isSelect on every subject in BaseFragment.lsSubject and then
 * passes the tapped subject to the listener. With isCanSelect false, rows only display their
 * state.
 */
package com.brivavel.gradereport.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivavel.gradereport.BaseActivity;
import com.brivavel.gradereport.BaseFragment;
import com.brivavel.gradereport.R;
import com.brivavel.gradereport.model.Subject;

import java.util.ArrayList;

public class SubjectAddGradeAdapter extends RecyclerView.Adapter<SubjectAddGradeAdapter.MyViewHolder> {

    private Context mContext;
    private ArrayList<Subject> lsSubject;
    View itemView = null;
    private BaseActivity.OnSelectItemListenner mListenner;
    /**
     * Fixed at construction. When false, taps are ignored, though rows still show their selected
     * or unselected look.
     */
    boolean isCanSelect = false;

    public SubjectAddGradeAdapter(Context mContext, ArrayList<Subject> lsSubject,BaseActivity.OnSelectItemListenner mListenner, boolean isCanSelect) {
        this.lsSubject = new ArrayList<>();
        this.lsSubject = lsSubject;
        this.mContext = mContext;
        this.mListenner = mListenner;
        this.isCanSelect = isCanSelect;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;
        RelativeLayout layoutParent;
        public MyViewHolder(View view) {
            super(view);
            tvName = (TextView) view.findViewById(R.id.tvSubName);
            layoutParent = (RelativeLayout) view.findViewById(R.id.layoutParent);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_sub_add_grade, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        final Subject subject = lsSubject.get(position);
        // A null entry gets no text, no style and no click handler in this bind.
        if (subject != null) {
            holder.tvName.setText(subject.getName());
            // Both branches set the background, text colour and typeface, so a recycled holder
            // never keeps the other state's style.
            if (subject.isSelect) {
                holder.layoutParent.setBackgroundResource(R.drawable.round_corner_green_select);
                holder.tvName.setTextColor(Color.parseColor("#0595e5"));
                holder.tvName.setTypeface(null, Typeface.BOLD);
            } else {
                holder.layoutParent.setBackgroundResource(R.drawable.round_corner_gray);
                holder.tvName.setTextColor(Color.parseColor("#9f9f9f"));
                holder.tvName.setTypeface(null, Typeface.NORMAL);
            }
            holder.layoutParent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isCanSelect) return;

                    // The flags cleared here belong to BaseFragment.lsSubject, which need not be
                    // this adapter's list. This handler sets no flag back to true and asks for no
                    // redraw, so rows change their look only when rebound.
                    for (Subject su : BaseFragment.lsSubject) {
                        su.isSelect = false;
                    }
                    // The tapped subject is passed even though its own flag, if it is in
                    // BaseFragment.lsSubject, was just cleared.
                    if (mListenner != null) {
                        mListenner.onSelected(subject);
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
