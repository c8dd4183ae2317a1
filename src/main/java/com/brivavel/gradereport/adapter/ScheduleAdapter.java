/*
 * Shows one block of a timetable grid (morning, afternoon or evening) as a fixed slice of a flat
 * ScheduleInfo list. It marks each cell that has a matching event in the week given by
 * weekCalendar. The constructor copies the slice. Binding maps each row back to its index in the
 * full list so it can read that slot's values. A tap hands the cell's ScheduleInfo to the
 * listener.
 */
package com.brivavel.gradereport.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivavel.gradereport.BaseActivity;
import com.brivavel.gradereport.R;
import com.brivavel.gradereport.common.DateUtils;
import com.brivavel.gradereport.fragment.ScheduleFragment;
import com.brivavel.gradereport.model.ScheduleInfo;
import com.rey.material.widget.Button;
import com.telnorio.calendarview.widget.EventInfo;

import java.util.ArrayList;
import java.util.Calendar;

public class ScheduleAdapter extends RecyclerView.Adapter<ScheduleAdapter.MyViewHolder> {

    public static final int MORNING = 0;
    public static final int AFTERNOON = 1;
    public static final int EVENING = 2;
    /**
     * Cells per block: morning and afternoon each span 2 * 21 = 42 cells and evening spans 21. A
     * non-empty source list is therefore read at indices 0..41 for morning, 42..83 for afternoon
     * and 84..104 for evening.
     */
    private final int total = 21;
    int type;
    View itemView;
    private final ArrayList<ScheduleInfo> lsSchedule;
    private final ArrayList<EventInfo> listEvent;
    private final Calendar weekCalendar;
    private final Context mContext;
    private final BaseActivity.OnChooseScheduleListenner listenner;

    public ScheduleAdapter(Context mContext, int type, ArrayList<ScheduleInfo> lsSchedule,
                           ArrayList<EventInfo> listEvent, BaseActivity.OnChooseScheduleListenner listenner, Calendar weekCalendar) {
        this.mContext = mContext;
        this.type = type;
        this.lsSchedule = new ArrayList<>();
        this.listEvent = listEvent;
        this.listenner = listenner;
        this.weekCalendar = weekCalendar;
        // An empty source leaves the copy empty instead of indexing past its end.
        if (lsSchedule.isEmpty()) return;
        if (type == MORNING) {
            for (int i = 0; i < 2 * total; i++) {
                this.lsSchedule.add(lsSchedule.get(i));
            }
        } else if (type == AFTERNOON) {
            for (int i = 2 * total; i < 4 * total; i++) {
                this.lsSchedule.add(lsSchedule.get(i));
            }
        } else if (type == EVENING) {
            for (int i = 4 * total; i < 5 * total; i++) {
                this.lsSchedule.add(lsSchedule.get(i));
            }
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_schedule, parent, false);
        return new MyViewHolder(itemView);
    }

    @SuppressLint("ResourceType")
    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // Index of this cell in the full list: afternoon row 5 gives 1 * 42 + 5 = 47, and evening
        // row 5 gives 2 * 42 + 5 = 89. The getters below take this index one-based, as pos + 1.
        int pos = type * 2 * total + position;
        holder.tv2.setText(String.valueOf(lsSchedule.get(position).getName()));
        boolean isCheck = false;
        // A recycled cell starts white again; only an event of this week colours it below.
        holder.imgEvent.setBackgroundColor(Color.WHITE);
        if (!listEvent.isEmpty()) {
            for (int i = 0; i < listEvent.size(); i++) {
                // An event is a candidate when its getBuoiKiemtra equals the slot's getType and
                // its getTietKiemtra equals the slot's getTiet minus one.
                if (listEvent.get(i).getBuoiKiemtra() == lsSchedule.get(position).getType(pos+1)
                        && listEvent.get(i).getTietKiemtra() == lsSchedule.get(position).getTiet(pos+1) - 1) {

                    Calendar weekCal = Calendar.getInstance();
                    // The event's start string is parsed with the pattern yyyy-MM-dd HH:mm into a
                    // Calendar, so its weekday and week can be compared with the cell's.
                    weekCal.setTimeInMillis(DateUtils.convertStringToDate(listEvent.get(i).getStart(), "yyyy-MM-dd HH:mm").getTime());
                    String tag = lsSchedule.get(position).getThu(pos + 1) + " - " + weekCal.get(Calendar.DAY_OF_WEEK) + " - " + weekCalendar.get(Calendar.WEEK_OF_YEAR) + " - " + weekCal.get(Calendar.WEEK_OF_YEAR);
                    Log.d("check tag: ", tag);

                    // The event must also fall on the cell's weekday, in the same week of year and
                    // the same week-year as weekCalendar.
                    if (lsSchedule.get(position).getThu(pos + 1) == weekCal.get(Calendar.DAY_OF_WEEK)
                            && weekCalendar.get(Calendar.WEEK_OF_YEAR) == weekCal.get(Calendar.WEEK_OF_YEAR)
                            && weekCalendar.getWeekYear() == weekCal.getWeekYear()) {
                        // su kien
                        holder.imgEvent.setBackgroundColor(ScheduleFragment.EVENT_COLORS[listEvent.get(i).getLoaiKiemtra()]);
                        isCheck = true;
                        continue;
                    } else if (!isCheck) {
                        holder.imgEvent.setBackgroundColor(Color.WHITE);
                    }
                }
            }
        }
        // The listener is read at click time and may be null. The ScheduleInfo passed on is the
        // one at the position captured during this bind.
        holder.btnSchedule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listenner != null) {
                    listenner.onSelect(lsSchedule.get(position));
                }
            }
        });
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv2;
        ImageView imgEvent;
        Button btnSchedule;

        public MyViewHolder(View view) {
            super(view);
            tv2 = (TextView) view.findViewById(R.id.tv2);
            imgEvent = (ImageView) view.findViewById(R.id.imgEvent);
            btnSchedule = (Button) view.findViewById(R.id.btn_schedule);
        }
    }

    @Override
    public int getItemCount() {
        // These counts match the slices copied in the constructor: 42 for morning, 42 for
        // afternoon, and 21 for evening or any other type.
        if (type == MORNING) return 2 * total;
        else if (type == AFTERNOON) return 2 * total;
        else return total;
    }

}
