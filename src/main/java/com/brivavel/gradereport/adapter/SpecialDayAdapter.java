package com.brivavel.gradereport.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivavel.gradereport.BaseActivity;
import com.brivavel.gradereport.R;
import com.brivavel.gradereport.activity.EventDetailActivity;
import com.brivavel.gradereport.common.Define;
import com.brivavel.gradereport.common.Utils;
import com.telnorio.calendarview.widget.EventInfo;

import java.util.ArrayList;

/**
 * The events of the day selected on the month calendar, listed under it. Each row shows the day
 * with its weekday, the event's name, its time and its address; a tap opens EventDetailActivity.
 */
public class SpecialDayAdapter extends RecyclerView.Adapter<SpecialDayAdapter.MyViewHolder> {
    private final ArrayList<EventInfo> listEvent;
    private final Context mContext;
    /**
     * The selected day, as dd/MM/yyyy.
     */
    private final String day;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvDay;
        private final TextView tvWeekDay;
        private final TextView tvName;
        private final TextView tvTime;
        private final TextView tvAddress;

        public MyViewHolder(View view) {
            super(view);
            tvDay = view.findViewById(R.id.tv_special_day);
            tvWeekDay = view.findViewById(R.id.tv_special_month);
            tvName = view.findViewById(R.id.tv_special_name);
            tvTime = view.findViewById(R.id.tv_special_time);
            tvAddress = view.findViewById(R.id.tv_special_address);
        }
    }

    /**
     * The list is kept by reference. mContext must be a BaseActivity because row taps cast it.
     * year and month are the month the calendar shows ("2024", "Tháng 5"); the rows take their
     * date from day alone, which may lie in a neighbouring month.
     */
    public SpecialDayAdapter(Context mContext, ArrayList<EventInfo> listEvent, String year, String month, String day) {
        this.mContext = mContext;
        this.listEvent = listEvent;
        this.day = day;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_special_day, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final EventInfo mEventInfo = listEvent.get(position);
        holder.tvDay.setText(Utils.getTime(0, day));
        holder.tvWeekDay.setText(Utils.getDayofWeek(day));

        // Start and end hold "yyyy-MM-dd HH:mm".
        String[] starts = mEventInfo.getStart().split(" ");
        String[] ends = mEventInfo.getEnd().split(" ");
        if (mEventInfo.getType() != 0) {
            // A test names its kind, period and session, as in the event list.
            holder.tvName.setText(String.format("%s - %s", mEventInfo.getName(), Define.LOAI_KIEM_TRA[mEventInfo.getLoaiKiemtra()]));
            holder.tvTime.setText(String.format("%s %s %s", starts[1],
                    Define.TIET_KIEM_TRA[mEventInfo.getTietKiemtra()], Define.BUOI_KIEM_TRA[mEventInfo.getBuoiKiemtra()]));
        } else {
            holder.tvName.setText(mEventInfo.getName());
            if (starts[0].equals(ends[0])) {
                holder.tvTime.setText(mEventInfo.getFullDay() == 1 ? "Cả ngày"
                        : String.format("%s - %s", starts[1], ends[1]));
            } else {
                // An event over several days shows the day and month of both ends.
                holder.tvTime.setText(String.format("%s %s - %s %s",
                        Utils.getDayMonth(Utils.converDate(starts[0].replace("-", "/"))), starts[1],
                        Utils.getDayMonth(Utils.converDate(ends[0].replace("-", "/"))), ends[1]));
            }
        }
        if (mEventInfo.getAddress() == null || mEventInfo.getAddress().isEmpty()) {
            holder.tvAddress.setVisibility(View.GONE);
        } else {
            holder.tvAddress.setVisibility(View.VISIBLE);
            holder.tvAddress.setText(mEventInfo.getAddress());
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tapped event travels as the "event_infos" extra, and the intent is handed to
                // showFullAdsCount rather than started here.
                Intent intent = new Intent(mContext, EventDetailActivity.class);
                intent.putExtra("event_infos", mEventInfo);
                ((BaseActivity) mContext).showFullAdsCount(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return listEvent.size();
    }
}
