/*
 * Lists plain strings, one row each, and reports the position of a tapped row to a listener. The
 * adapter reads the caller's list directly, so the list's contents at bind time decide what is
 * shown.
 */
package com.brivavel.gradereport.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivavel.gradereport.BaseActivity;
import com.brivavel.gradereport.R;

import java.util.ArrayList;

public class StudyAdapter extends RecyclerView.Adapter<StudyAdapter.MyViewHolder> {

    private Context mContext;
    private ArrayList<String> lsStudy;
    View itemView = null;
    private BaseActivity.OnRecycleSelectItemListenner listenner;

    public StudyAdapter(Context mContext, ArrayList<String> lsStudy,  BaseActivity.OnRecycleSelectItemListenner listenner) {
        this.lsStudy = new ArrayList<>();
        // Keeps the caller's list reference, so items changed in that list appear once the adapter
        // is told to refresh.
        this.lsStudy = lsStudy;
        this.listenner = listenner;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvName, tvSubject;
        private RelativeLayout layoutContent, layoutSubject;

        public MyViewHolder(View view) {
            super(view);
            tvName = (TextView) view.findViewById(R.id.tv_name);
            tvSubject = (TextView) view.findViewById(R.id.tvSubject);
            layoutContent = (RelativeLayout) view.findViewById(R.id.layoutStudy);
            layoutSubject = (RelativeLayout) view.findViewById(R.id.layoutHeader);
        }
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_study, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // Only the name text is written on each bind, and the click handler is replaced every time
        // so that it carries this row's position.
        holder.tvName.setText(lsStudy.get(position));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                        // With a null listener the tap does nothing; otherwise the listener
                        // receives the position captured when the row was bound.
                        if (listenner != null) {
                            listenner.onSelected(position);
                        }
                    }
                });
            }

    @Override
    public int getItemCount() {
        // Counts the caller's list directly, so items added to it appear only after a notify call.
        return lsStudy.size();
    }

}
