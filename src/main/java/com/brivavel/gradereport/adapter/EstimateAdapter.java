/*
 * Shows a list of Grade entries as rows inflated from row_test, with grade, coefficient and number
 * per row and a delete icon on each. The adapter keeps the caller's list reference rather than a
 * copy, so whoever owns that list must change it and call RecyclerView's notify methods. A delete
 * click only reports the Grade and its bound position to the OnDeleteTestListenner given at
 * construction.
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
import com.brivavel.gradereport.R;
import com.brivavel.gradereport.common.Utils;
import com.brivavel.gradereport.model.Grade;

import java.util.ArrayList;

public class EstimateAdapter extends RecyclerView.Adapter<EstimateAdapter.MyViewHolder> {

    private final Context mContext;
    private final BaseActivity.OnDeleteTestListenner mOnDeleteTestListenner;
    /**
     * Replaced by the constructor argument, which must not be null because getItemCount calls size
     * on it.
     */
    private ArrayList<Grade> lsTest = new ArrayList<>();

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tvCon1;
        TextView tvCon2;
        TextView tvCon3;
        ImageView imgDelete;

        public MyViewHolder(View view) {
            super(view);
            tvCon1 = view.findViewById(R.id.tvCon1);
            tvCon2 = view.findViewById(R.id.tvCon2);
            tvCon3 = view.findViewById(R.id.tvCon3);
            imgDelete = view.findViewById(R.id.imgDelete);
        }
    }

    public EstimateAdapter(Context mContext, ArrayList<Grade> lsTest, BaseActivity.OnDeleteTestListenner mOnDeleteTestListenner) {
        this.mContext = mContext;
        this.lsTest = lsTest;
        this.mOnDeleteTestListenner = mOnDeleteTestListenner;
    }

    /**
     * Overwritten by every onCreateViewHolder call, so it only holds the most recently inflated
     * row.
     */
    View itemView;

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_test, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        // A null entry skips all binding, so a recycled holder keeps the text and click listener
        // it had before.
        final Grade mTestGrade = lsTest.get(position);
        if (mTestGrade != null) {
            holder.tvCon1.setText(String.valueOf(Utils.round(mTestGrade.getGrade(), 1)));
            holder.tvCon2.setText(String.valueOf(mTestGrade.getCoefficient()));
            holder.tvCon3.setText(String.valueOf(mTestGrade.getNumber()));
            // Set again on each bind so that a recycled holder reports the item and position it is
            // bound to now.
            holder.imgDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnDeleteTestListenner != null) {
                        mOnDeleteTestListenner.onDelete(mTestGrade, position);
                    }
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return lsTest.size();
    }
}
