package com.brivavel.gradereport.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brivavel.gradereport.BaseFragment;
import com.brivavel.gradereport.R;
import com.brivavel.gradereport.custom.MyAxisValueFormatter;
import com.brivavel.gradereport.custom.MyCustomXAxisValueFormatter;
import com.brivavel.gradereport.custom.MyMarkerView;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;

import java.util.ArrayList;

/**
 * Charts screen: the semester's grades of the active user (the shared lsGrade, loaded by the home
 * screen) as a line chart. Tapping a point shows MyMarkerView with that grade and its date.
 */
public class StatisticalFragment extends BaseFragment {
    View rootView;
    private LineChart mChart;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_statistical, container, false);
        initUI(rootView);
        return rootView;
    }

    private void initUI(View view) {
        mChart = view.findViewById(R.id.chart);
        mChart.getXAxis().setValueFormatter(new MyCustomXAxisValueFormatter(mChart.getViewPortHandler()));
        mChart.getAxisLeft().setValueFormatter(new MyAxisValueFormatter());
        mChart.setMarker(new MyMarkerView(getActivity(), R.layout.marker_view));
        setData();
    }

    /**
     * One entry per grade: x is its position in lsGrade, which MyMarkerView reads back as an
     * index, and y the grade.
     */
    private void setData() {
        ArrayList<Entry> entries = new ArrayList<>();
        for (int i = 0; i < lsGrade.size(); i++) {
            entries.add(new Entry(i, (float) lsGrade.get(i).getGrade()));
        }
        mChart.setData(entries);
    }

    @Override
    protected void onUpdate() {
        super.onUpdate();
        setData();
    }
}
