/*
 * Lists the active user's events in a vertical RecyclerView and shows an empty-state label when
 * there are none. InitUI wires the adapter to listEvent once, and onResume reloads that same list
 * from the database each time the screen returns to the foreground.
 */
package com.brivavel.gradereport.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivavel.gradereport.BaseActivity;
import com.brivavel.gradereport.R;
import com.brivavel.gradereport.StudyApplication;
import com.brivavel.gradereport.adapter.EventAdapter;
import com.telnorio.calendarview.widget.EventInfo;

import java.util.ArrayList;

public class ListEventActivity extends BaseActivity {

    /**
     * Passed to mEventAdapter at construction, so it is cleared and refilled in place rather than
     * replaced.
     */
    private ArrayList<EventInfo> listEvent = new ArrayList<>();

    private RecyclerView rcDiary;
    private EventAdapter mEventAdapter;
    private TextView tvEmpty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_event);
        InitUI();
    }

    private void InitUI() {
        tvEmpty = findViewById(R.id.tv_empty);
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        rcDiary = findViewById(R.id.rc_diary);
        rcDiary.setLayoutManager(new LinearLayoutManager(getApplicationContext(), RecyclerView.VERTICAL, false));
        mEventAdapter = new EventAdapter(this, listEvent);
        rcDiary.setAdapter(mEventAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloading here rather than in onCreate picks up events added or deleted on other screens
        // before the user came back. The query uses the id of StudyApplication.userActive.
        listEvent.clear();
        listEvent.addAll(mDatabaseHandler.getEvent(StudyApplication.userActive.getId()));
        mEventAdapter.notifyDataSetChanged();
        // The empty label is toggled after every reload, so it follows the current list.
        if (listEvent.isEmpty()) {
            tvEmpty.setVisibility(View.VISIBLE);
        } else {
            tvEmpty.setVisibility(View.GONE);
        }
    }
}
