/*
 * Manages the stored users: it loads them from DatabaseHandler into lsUser, shows them through
 * UserAdapter, and handles the adapter's edit, select and delete callbacks through
 * OnSelectUserListener. Each change is written to the database first. The in-memory list is then
 * appended to, pruned or reloaded, and the adapter is notified. Edits and activations also set
 * StudyApplication.userActive and send a FILTER_UPDATE broadcast. Activating a user then calls
 * chooseListSubject, which refills the shared BaseFragment subject and grade lists and, if no
 * subjects exist yet, asks for a starting set.
 */
package com.brivavel.gradereport.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivavel.gradereport.BaseActivity;
import com.brivavel.gradereport.BaseFragment;
import com.brivavel.gradereport.R;
import com.brivavel.gradereport.StudyApplication;
import com.brivavel.gradereport.adapter.UserAdapter;
import com.brivavel.gradereport.common.NSDialog;
import com.brivavel.gradereport.database.DatabaseHandler;
import com.brivavel.gradereport.fragment.DialogAddUser;
import com.brivavel.gradereport.model.Subject;
import com.brivavel.gradereport.model.User;
import com.rey.material.app.DialogFragment;
import com.rey.material.app.SimpleDialog;
import com.rey.material.app.ThemeManager;
import com.rey.material.widget.Button;

import java.util.ArrayList;

public class UserActivity extends BaseActivity implements BaseActivity.OnSelectUserListener {

    //Khai bao bien
    private Button btnBack, btnAdd;
    private RecyclerView mRecyclerView;
    private UserAdapter mUserAdapter;
    /**
     * The same list object is passed to UserAdapter. It is only changed in place (add, remove, or
     * clear followed by addAll) and is never reassigned.
     */
    private ArrayList<User> lsUser = new ArrayList<User>();
    /**
     * Reassigned each time the add button or onEdit opens a dialog, so it holds the most recently
     * shown one.
     */
    public DialogAddUser dialogAddUser;
    private DatabaseHandler mDatabaseHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user);

        mDatabaseHandler = new DatabaseHandler(getApplicationContext());
        // Users must be loaded before InitUI builds the adapter over lsUser.
        lsUser.addAll(mDatabaseHandler.getAllUsers());

        InitUI();
    }

    public void InitUI() {

        btnBack = (Button) findViewById(R.id.btn_back);
        btnAdd = (Button) findViewById(R.id.btn_add);

        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mUserAdapter = new UserAdapter(this, lsUser, this);
        mRecyclerView.setAdapter(mUserAdapter);

        btnBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        btnAdd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A null first argument opens the dialog for a new user, while onEdit passes the
                // user's toString() instead.
                dialogAddUser =  DialogAddUser.newInstance(null, true);
                dialogAddUser.setDialogAddUserListener(new DialogAddUser.DialogAddUserListener() {

                    @Override
                    public void actionDone(User user) {
                        // The new user is stored and appended exactly as the dialog returned it.
                        // onEdit and onSelected instead reload the whole list from the database.
                        mDatabaseHandler.addUser(user);
                        lsUser.add(user);
                        mUserAdapter.notifyDataSetChanged();
                    }
                });
                dialogAddUser.show(getSupportFragmentManager(), "dialog");

            }
        });

        trackAnalystic("UserActivity");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, not only when the activity is first created.
        initAdmob();
    }

    @Override
    public void onEdit(final User user) {
        // Opens the same dialog prefilled from user.toString(). On confirmation the edited user is
        // saved, lsUser is rebuilt, and FILTER_UPDATE is broadcast.
        dialogAddUser = DialogAddUser.newInstance(user.toString(), true);
        dialogAddUser.setDialogAddUserListener(new DialogAddUser.DialogAddUserListener() {
            
            @Override
            public void actionDone(User userEdit) {
             
                // An edit of the active user replaces it before the list is rebuilt from the
                // database.
                if (userEdit.isActive()) {
                    StudyApplication.userActive = userEdit;
                }
                mDatabaseHandler.updateUser(userEdit);
                lsUser.clear();
                lsUser.addAll(mDatabaseHandler.getAllUsers());
                mUserAdapter.notifyDataSetChanged();

                // Sent only after updateUser and the list reload have finished.
                Intent updateIntent = new Intent();
                updateIntent.setAction(BaseFragment.FILTER_UPDATE);
                sendBroadcast(updateIntent);

            }
        });
        dialogAddUser.show(getSupportFragmentManager(), "dialog");
    }

    @Override
    public void onSelected(final User user) {
        // Asks for confirmation before activating. onNegative does nothing, so every user keeps
        // their current state.
        NSDialog.showDialog(this, "B\u1ea1n c\u00f3 mu\u1ed1n k\u00edch ho\u1ea1t t\u00e0i kho\u1ea3n  "
                + user.getName() + " kh\u00f4ng ?", "C\u00f3",  "Kh\u00f4ng", new NSDialog.OnDialogClick() {

            @Override
            public void onPositive() {

                // Only users whose id equals the selected id end up active, and every user is
                // written back even if their flag did not change. For example, with ids 1, 2 and 3
                // and user 2 selected, users 1 and 3 are saved inactive and user 2 active.
                for(User userGet : lsUser) {
                    if (userGet.getId() == user.getId()) {
                        userGet.setActive(true);
                    } else {
                        userGet.setActive(false);
                    }
                    mDatabaseHandler.updateUser(userGet);
                }

                lsUser.clear();
                lsUser.addAll(mDatabaseHandler.getAllUsers());
                NSDialog.showPopupSuccess(UserActivity.this, "K\u00edch ho\u1ea1t t\u00e0i kho\u1ea3n th\u00e0nh c\u00f4ng.");

                mUserAdapter.notifyDataSetChanged();
                // userActive is the object passed in by the adapter, not the copy reloaded into
                // lsUser.
                StudyApplication.userActive = user;

                Intent updateIntent = new Intent();
                updateIntent.setAction(BaseFragment.FILTER_UPDATE);
                sendBroadcast(updateIntent);

                // Must follow the userActive assignment, because the subject dialog reads that
                // user's semester and id.
                chooseListSubject();
            }

            @Override
            public void onNegative() {
            }
        });
    }

    @Override
    public void onDelete(final User user) {
        // Asks for confirmation, then deletes through a separate DatabaseHandler instance before
        // removing the user from lsUser.
        NSDialog.showDialog(this, "B\u1ea1n c\u00f3 mu\u1ed1n x\u00f3a t\u00e0i kho\u1ea3n  " + user.getName()
                + " kh\u00f4ng ?", "C\u00f3", "Kh\u00f4ng", new NSDialog.OnDialogClick() {

            @Override
            public void onPositive() {
                DatabaseHandler database = new DatabaseHandler(getApplicationContext());
                database.deleteUser(user);
                // List.remove drops the first element equal to user. If none matches, lsUser is
                // left unchanged.
                lsUser.remove(user);
                mUserAdapter.notifyDataSetChanged();
                NSDialog.showPopupSuccess(UserActivity.this, "X\u00f3a t\u00e0i kho\u1ea3n " + user.getName() + " th\u00e0nh c\u00f4ng !");

            }

            @Override
            public void onNegative() {
            }
        });

    }

    //Chon mon hoc
    protected void chooseListSubject() {

        // Both static lists shared through BaseFragment are refilled from the database on every
        // call, whether or not the dialog below is shown.
        BaseFragment.lsSubject.clear();
        BaseFragment.lsGrade.clear();

        BaseFragment.lsSubject.addAll(mDatabaseHandler.getAllSubject());
        BaseFragment.lsGrade.addAll(mDatabaseHandler.getAllGrade());

        // The picker appears only when the database holds no subjects at all. Otherwise the method
        // ends after the reload.
        if (BaseFragment.lsSubject.isEmpty()) {

            // Theme index 0 selects the light dialog style.
            boolean isLightTheme = ThemeManager.getInstance().getCurrentTheme() == 0;

            // Fifteen entries at positions 0 to 14, matching the indices multiChoiceItems
            // preselects below. A new name needs a matching index there to start checked.
            ArrayList<String> list = new ArrayList<String>();
            list.add("To\u00e1n h\u1ecdc");
            list.add("V\u1eadt l\u00fd ");
            list.add("H\u00f3a h\u1ecdc");
            list.add("Sinh h\u1ecdc");
            list.add("C\u00f4ng ngh\u1ec7");
            list.add("Ng\u1eef v\u0103n");
            list.add("L\u1ecbch s\u1eed");
            list.add("\u0110\u1ecba l\u00fd");
            list.add("GDCD");
            list.add("Ngo\u1ea1i ng\u1eef");
            list.add("GDQP");
            list.add("Tin h\u1ecdc");
            list.add("Th\u1ec3 d\u1ee5c");
            list.add("M\u1ef9 thu\u1eadt");
            list.add("\u00c2m nh\u1ea1c");

           
            CharSequence[] subject = list.toArray(new CharSequence[list.size()]);

            SimpleDialog.Builder builder = new SimpleDialog.Builder(isLightTheme ? R.style.SimpleDialogLight : R.style.SimpleDialog) {

                @Override
                public void onPositiveActionClicked(DialogFragment fragment) {

                    // A null selection shows a toast and adds nothing. The super call at the end
                    // still runs in both branches.
                    if (getSelectedValues() == null) {

                        Toast.makeText(getApplicationContext(), "Vui l\u00f2ng ch\u1ecdn m\u00f4n h\u1ecdc", Toast.LENGTH_SHORT).show();

                    } else {

                        CharSequence[] subjectSelect = getSelectedValues();
                        // Every new subject takes the active user's current semester and id, so
                        // userActive must already be set when OK is pressed.
                        int semester = StudyApplication.userActive.getSemester();

                        for (CharSequence subject : subjectSelect) {

                            Subject newSubject;
                            String name = String.valueOf(subject);
                            // The three names tested here get false as the last constructor
                            // argument, and every other subject gets true. All of them start with
                            // 0 for the third and fourth values.
                            if (name.equals("Th\u1ec3 d\u1ee5c") || name.equals("M\u1ef9 thu\u1eadt") || name.equals("\u00c2m nh\u1ea1c")) {
                                newSubject = new Subject(name, semester, 0, 0, false);
                            } else{
                                newSubject = new Subject(name, semester, 0, 0, true);
                            }

                            newSubject.setUserId(StudyApplication.userActive.getId());
                            mDatabaseHandler.addSubject(newSubject);
                        }

                        // lsSubject is reloaded from the database after the inserts instead of
                        // adding the new objects directly.
                        BaseFragment.lsSubject.clear();
                        BaseFragment.lsSubject.addAll(mDatabaseHandler.getAllSubject());
                        showToast("Ch\u1ecdn m\u00f4n h\u1ecdc th\u00e0nh c\u00f4ng !");
                    }
                    super.onPositiveActionClicked(fragment);
                }

                @Override
                public void onNegativeActionClicked(DialogFragment fragment) {
                    Toast.makeText(getApplicationContext(), "Cancelled", Toast.LENGTH_SHORT).show();
                    super.onNegativeActionClicked(fragment);
                }
            };

            // Indices 0 through 14 mark all fifteen items as checked at the start.
            builder.multiChoiceItems(subject, 0, 1,2,3,4,5,6,7,8,9,10,11,12,13,14).title("Ch\u1ecdn m\u00f4n h\u1ecdc").positiveAction("OK");

            DialogFragment simpleFragment = DialogFragment.newInstance(builder);
            // Back presses and outside touches cannot close the dialog, only its action can.
            simpleFragment.setCancelable(false);
            simpleFragment.show(getSupportFragmentManager(), null);

        }
    }
}
