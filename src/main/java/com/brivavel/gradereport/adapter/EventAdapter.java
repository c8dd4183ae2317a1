/*
 * Renders calendar events as a vertical timeline of row_diary rows grouped under month headers.
 * Each bind compares the row's month key from getCurrentMonth with its neighbours: the previous
 * row decides whether a header is shown and the next row decides which timeline image is drawn. A
 * month therefore forms one group only when its events are adjacent in the list. Events with a
 * non-zero type are shown as tests using Define lookup tables, and others by their start and end
 * days. Tapping a row builds an intent for EventDetailActivity and passes it to the hosting
 * BaseActivity.
 */
package com.brivavel.gradereport.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivavel.gradereport.BaseActivity;
import com.brivavel.gradereport.R;
import com.brivavel.gradereport.activity.EventDetailActivity;
import com.brivavel.gradereport.common.DateUtils;
import com.brivavel.gradereport.common.Define;
import com.brivavel.gradereport.common.Utils;
import com.telnorio.calendarview.widget.EventInfo;

import java.util.ArrayList;
import java.util.Date;

public class EventAdapter extends RecyclerView.Adapter<EventAdapter.MyViewHolder> {
    /**
     * Held by reference from the constructor. The start and end strings of every entry need a date
     * part of at least ten characters, a space and a time part, or the splits and substrings in
     * onBindViewHolder throw.
     */
    private ArrayList<EventInfo> listDiary = new ArrayList<>();
    private Context mContext;


    public class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView tvName;
        private TextView tvDate;
        private TextView tvMonth;
        private ImageView imgLeft;
        private RelativeLayout layoutHeader;

        public MyViewHolder(View view) {
            super(view);
            imgLeft = view.findViewById(R.id.img_left);
            tvName = view.findViewById(R.id.tv_name);
            tvDate = view.findViewById(R.id.tv_day);
            tvMonth = view.findViewById(R.id.tv_month);
            layoutHeader = view.findViewById(R.id.layout_header);
        }
    }

    public EventAdapter(Context mContext, ArrayList<EventInfo> listDiary) {
        this.listDiary = listDiary;
        this.mContext = mContext;
    }

    View itemView;

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_diary, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int i) {
        final EventInfo mEventInfo = listDiary.get(i);
        if (mEventInfo != null) {
            // Row 0 always gets a header. For later rows, the else branch here is overridden by
            // the check below against the previous row.
            if (i == 0) {
                holder.layoutHeader.setVisibility(View.VISIBLE);
                holder.tvMonth.setText(getCurrentMonth(mEventInfo.getStart()));
            } else {
                holder.layoutHeader.setVisibility(View.GONE);
            }
            if (i > 0 && i < listDiary.size()) {
                // Keys are compared ignoring case, so rows in months A, A, B get headers on rows 0
                // and 2 only.
                if (getCurrentMonth(mEventInfo.getStart()).equalsIgnoreCase(getCurrentMonth(listDiary.get(i - 1).getStart()))) {
                    holder.layoutHeader.setVisibility(View.GONE);
                } else {
                    holder.layoutHeader.setVisibility(View.VISIBLE);
                    holder.tvMonth.setText(getCurrentMonth(mEventInfo.getStart()));
                }
            }

            // The center line piece is used while the next row is in the same month, and the
            // bottom piece where the month ends, the first row included. The last row always gets
            // the bottom piece below.
            if (i < listDiary.size() - 1) {
                if (getCurrentMonth(mEventInfo.getStart()).equalsIgnoreCase(getCurrentMonth(listDiary.get(i + 1).getStart()))) {
                    holder.imgLeft.setImageResource(R.drawable.time_line_center);
                } else {
                    holder.imgLeft.setImageResource(R.drawable.time_line_bottom);
                }
            }
            if (i == listDiary.size() - 1) {
                holder.imgLeft.setImageResource(R.drawable.time_line_bottom);
            }
            holder.tvName.setText(mEventInfo.getName());

            // Any non-zero type marks a test, and the name gains a suffix from
            // Define.LOAI_KIEM_TRA indexed by getLoaiKiemtra, so that value must be a valid index
            // into the array.
            if (mEventInfo.getType() != 0) {
                holder.tvName.setText(String.format("%s - %s", mEventInfo.getName(), Define.LOAI_KIEM_TRA[mEventInfo.getLoaiKiemtra()]));
            }

            // Only the first two space-separated parts are used, and a start or end string without
            // a space makes index 1 throw.
            String startDate = mEventInfo.getStart().split(" ")[0];
            String startTime = mEventInfo.getStart().split(" ")[1];
            String endDate = mEventInfo.getEnd().split(" ")[0];
            String endTime = mEventInfo.getEnd().split(" ")[1];
            if (mEventInfo.getType() != 0) {
                // The date part is parsed as yyyy-MM-dd and printed again as dd/MM/yyyy at the end
                // of the line. It follows period and session labels from Define arrays and a
                // weekday that comes from the date's first ten characters, with dashes turned into
                // slashes.
                Date date = DateUtils.convertStringToDate(startDate, "yyyy-MM-dd");
                holder.tvDate.setText(String.format("%s %s %s Ngày %s",
                        Define.TIET_KIEM_TRA[mEventInfo.getTietKiemtra()],
                        Define.BUOI_KIEM_TRA[mEventInfo.getBuoiKiemtra()],
                        Utils.getDayofWeek(Utils.converDate(startDate.substring(0, 10).replace("-", "/"))),
                        DateUtils.convertDateToString(date, "dd/MM/yyyy")));
            } else {
                // Only a full-day event whose start and end strings are identical is shown as a
                // single weekday and day-month without times. Every other case prints both ends
                // with their times, and the two branches below produce the same format.
                if (mEventInfo.getFullDay() == 1) {
                    if (mEventInfo.getStart().equalsIgnoreCase(mEventInfo.getEnd())) {
                        holder.tvDate.setText(String.format("%s(%s)",
                                Utils.getDayofWeek(Utils.converDate(startDate.substring(0, 10).replace("-", "/"))),
                                Utils.getDayMonth(Utils.converDate(startDate.substring(0, 10).replace("-", "/")))));
                    } else {
                        holder.tvDate.setText(String.format("%s(%s) %s - %s(%s) %s",
                                Utils.getDayofWeek(Utils.converDate(startDate.substring(0, 10).replace("-", "/"))),
                                Utils.getDayMonth(Utils.converDate(startDate.substring(0, 10).replace("-", "/"))), startTime,
                                Utils.getDayofWeek(Utils.converDate(endDate.substring(0, 10).replace("-", "/"))),
                                Utils.getDayMonth(Utils.converDate(endDate.substring(0, 10).replace("-", "/"))), endTime));
                    }
                } else {
                    holder.tvDate.setText(String.format("%s(%s) %s - %s(%s) %s",
                            Utils.getDayofWeek(Utils.converDate(startDate.substring(0, 10).replace("-", "/"))),
                            Utils.getDayMonth(Utils.converDate(startDate.substring(0, 10).replace("-", "/"))), startTime,
                            Utils.getDayofWeek(Utils.converDate(endDate.substring(0, 10).replace("-", "/"))),
                            Utils.getDayMonth(Utils.converDate(endDate.substring(0, 10).replace("-", "/"))), endTime));
                }
            }

            // The EventInfo goes in under the key event_infos, and the intent is handed to
            // BaseActivity.showFullAdsCount rather than started here. The cast throws
            // ClassCastException if mContext is not a BaseActivity.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, EventDetailActivity.class);
                    intent.putExtra("event_infos", mEventInfo);
                    ((BaseActivity) mContext).showFullAdsCount(intent);
                }
            });
        }
    }

    /**
     * Builds the month key used for both the header text and the neighbour comparisons. The date
     * part goes through Utils.converDateEvent and is split on dashes, and its second and third
     * pieces are joined with a slash, so that output needs at least three dash-separated pieces.
     */
    private String getCurrentMonth(String start) {
        String s = Utils.converDateEvent(start.split(" ")[0]);
        String[] str = s.split("-");
        return str[1] + "/" + str[2];
    }

    @Override
    public int getItemCount() {
        return listDiary.size();
    }
}
