/*
 * Lists grades through OverviewAdapter and shows the semester average, which
 * Utils.displayAverageSemester works out from the inherited lsSubject and lsGrade. Tapping a grade
 * opens DialogAddGrade for it. onUpdate refreshes both the list and the average. The options menu
 * shows the two report actions and hides the remind action.
 */
package com.brivavel.gradereport.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivavel.gradereport.BaseActivity;
import com.brivavel.gradereport.BaseFragment;
import com.brivavel.gradereport.R;
import com.brivavel.gradereport.activity.RemindActivity;
import com.brivavel.gradereport.activity.SummaryYearActivity;
import com.brivavel.gradereport.adapter.OverviewAdapter;
import com.brivavel.gradereport.common.Utils;
import com.brivavel.gradereport.model.Grade;

public class OverviewFragment extends BaseFragment implements
		BaseActivity.OnSelectGradeListenner {

	private RecyclerView mRecyclerView;
	private OverviewAdapter mOverviewAdapter;

	View rootView;
	private TextView tvTotal;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this call, neither onPrepareOptionsMenu nor onOptionsItemSelected runs for this
		// fragment.
		setHasOptionsMenu(true);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		menu.findItem(R.id.action_report_year).setVisible(true);
		menu.findItem(R.id.action_report).setVisible(true);
		menu.findItem(R.id.action_remind).setVisible(false);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// Both report actions send their intent through the host's showFullAdsCount instead of
		// starting it directly. The item then falls through to super, whose result is returned.
		if (id == R.id.action_report) {
			Intent i = new Intent(getActivity(), RemindActivity.class);
			i.putExtra("alertid", "1");
			((BaseActivity) getActivity()).showFullAdsCount(i);
		}
		if (id == R.id.action_report_year) {
			Intent i = new Intent(getActivity(), SummaryYearActivity.class);
			((BaseActivity) getActivity()).showFullAdsCount(i);
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_overview, container,
				false);
		InitUI();
		return rootView;
	}

	private void InitUI() {
		mRecyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
		LinearLayoutManager manager = new LinearLayoutManager(getActivity());
		mRecyclerView.setLayoutManager(manager);
		// Passing this fragment as the listener lets adapter rows call onSelected and onDelete.
		mOverviewAdapter = new OverviewAdapter(getActivity(), this);
		mRecyclerView.setAdapter(mOverviewAdapter);

		tvTotal = (TextView) rootView.findViewById(R.id.tvTotal);
		tvTotal.setText(Utils.displayAverageSemester(lsSubject, lsGrade));
	}

	@Override
	public void onSelected(Grade grade) {
		FragmentManager fragmentManager = getFragmentManager();
		// The dialog is filled with the tapped grade, so it edits that grade instead of adding a
		// new one.
		DialogAddGrade exampleDialog = new DialogAddGrade();
		exampleDialog.setGrade(grade);
		exampleDialog.show(fragmentManager, "fragment_add_grade");
	}

	@Override
	protected void onUpdate() {
		// Needs onCreateView to have run first, since it uses the adapter and tvTotal created in
		// InitUI.
		super.onUpdate();
		mOverviewAdapter.notifyDataSetChanged();
		tvTotal.setText(Utils.displayAverageSemester(lsSubject, lsGrade));
	}

	@Override
	public void onDelete(Grade grade) {}
}
