/*
 * Home screen that shows the active user's subjects and grades in a two-column grid, plus the
 * semester average and the term and year index derived from the user's semester number. On
 * creation, checkInit either asks for a user through DialogAddUser when none is active, or loads
 * subjects and grades into the lists inherited from BaseFragment. update repeats that load with a
 * fresh adapter and runs from onResume and onUpdate. Choosing a user goes through selectUser,
 * which refreshes the screen, broadcasts FILTER_UPDATE and notifies MainActivity.
 */
package com.brivavel.gradereport.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivavel.gradereport.BaseFragment;
import com.brivavel.gradereport.R;
import com.brivavel.gradereport.StudyApplication;
import com.brivavel.gradereport.activity.MainActivity;
import com.brivavel.gradereport.adapter.SubjectGradeAdapter;
import com.brivavel.gradereport.common.Utils;
import com.brivavel.gradereport.model.User;

public class HomeFragment extends BaseFragment implements View.OnClickListener {
    View rootView;
    private RecyclerView mRecyclerView;
    private SubjectGradeAdapter mSubjectAdapter;
    private TextView tvTbm;
    private TextView tvSemester;
    private TextView tvSemester2;

    public static boolean isReload;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_home, container, false);
        initUI(rootView);
        return rootView;
    }

    public void initUI(View view) {
        mRecyclerView = view.findViewById(R.id.recycler_view);
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        mRecyclerView.setLayoutManager(layoutManager);
        // The adapter holds the inherited lsSubject list. Because checkInit refills that list in
        // place, notifyDataSetChanged is enough there.
        mSubjectAdapter = new SubjectGradeAdapter(getActivity(), lsSubject);
        mRecyclerView.setAdapter(mSubjectAdapter);

        ImageView imgAdd = view.findViewById(R.id.imgAdd);
        tvTbm = view.findViewById(R.id.tvTbm);
        tvSemester = view.findViewById(R.id.tvSemester);
        tvSemester2 = view.findViewById(R.id.tvSemester2);

        imgAdd.setOnClickListener(this);

        // Runs last because it needs the adapter and the text views found above.
        checkInit();

    }

    public void checkInit() {
        if (StudyApplication.userActive == null) {
            // With no active user, the dialog must produce one. actionDone marks the user active,
            // stores it, and then hands it to selectUser.
            dialogAddUser = DialogAddUser.newInstance(null, false);
            dialogAddUser.setDialogAddUserListener(new DialogAddUser.DialogAddUserListener() {
                @Override
                public void actionDone(User user) {
                    user.setActive(true);
                    mDatabaseHandler.updateUser(user);
                    selectUser(user);
                }
            });
            dialogAddUser.show(getFragmentManager(), "dialog");
        } else {
            int mSemester = StudyApplication.userActive.getSemester();

            // Clearing and re-adding keeps the same list instance that the adapter already holds.
            lsSubject.clear();
            lsSubject.addAll(mDatabaseHandler.getAllSubject());
            lsGrade.clear();
            lsGrade.addAll(mDatabaseHandler.getAllGrade());
            // With no subjects, the user is sent to chooseListSubject, and the average and
            // semester labels are left unset.
            if (lsSubject.isEmpty()) {
                chooseListSubject();
            } else {
                mSubjectAdapter.notifyDataSetChanged();
                tvTbm.setText(Utils.displayAverageSemester(lsSubject, lsGrade));
                // Even semesters are the second term of a year, odd ones the first
                if (mSemester % 2 == 0) {
                    // Example: semester 4 shows term "2" and year index 4/2-1 = 1. Semester 3
                    // shows term "1" and year index 3/2 = 1 through integer division, so semesters
                    // 3 and 4 share year index 1.
                    int mSemester2 = mSemester / 2 - 1;
                    tvSemester.setText("2");
                    tvSemester2.setText(String.valueOf(mSemester2));
                } else {
                    int mSemester2 = mSemester / 2;
                    tvSemester.setText("1");
                    tvSemester2.setText(String.valueOf(mSemester2));
                }
            }
        }
    }

    @Override
    protected void showToast(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.imgAdd) {
            showEditDialog();
        }
    }

    private void showEditDialog() {
        FragmentManager fm = getFragmentManager();
        DialogAddGrade addGradeFragment = new DialogAddGrade();
        addGradeFragment.show(fm, "fragment_add_grade");
    }

    @Override
    public void update() {
        lsSubject.clear();
        lsSubject.addAll(mDatabaseHandler.getAllSubject());
        lsGrade.clear();
        lsGrade.addAll(mDatabaseHandler.getAllGrade());
        // Unlike checkInit, this swaps in a new adapter and skips the empty-subject check. It also
        // dereferences userActive, so callers must ensure a user is active.
        mSubjectAdapter = new SubjectGradeAdapter(getActivity(), lsSubject);
        mRecyclerView.setAdapter(mSubjectAdapter);
        tvTbm.setText(Utils.displayAverageSemester(lsSubject, lsGrade));
        int mSemester = StudyApplication.userActive.getSemester();
        if (mSemester % 2 == 0) {
            tvSemester.setText("2");
            int mSemester2 = mSemester / 2 - 1;
            tvSemester2.setText(String.valueOf(mSemester2));
        } else {
            tvSemester.setText("1");
            int mSemester2 = mSemester / 2;
            tvSemester2.setText(String.valueOf(mSemester2));
        }
    }

    @Override
    protected void onUpdate() {
        super.onUpdate();
        update();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Guards update, which reads the active user's semester.
        if (StudyApplication.userActive != null) {
            update();
        }

    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // The invite item must exist in the host's menu, or setVisible is called on null.
        MenuItem menuInvite = menu.findItem(R.id.action_invite_friend);
        menuInvite.setVisible(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void selectUser(User user) {
        // The order matters: the base class switches the user first, then onUpdate reloads this
        // screen before the broadcast and MainActivity see the change.
        super.selectUser(user);
        onUpdate();
        Intent intent = new Intent();
        intent.setAction(FILTER_UPDATE);
        getActivity().sendBroadcast(intent);
        ((MainActivity) getActivity()).updateSelectUser();
        // Checked after onUpdate has reloaded lsSubject, so the test reflects the newly selected
        // user's subjects.
        if (lsSubject.isEmpty()) {
            chooseListSubject();
        } else {
            onRefreshSemester();
        }
    }
}
