/*
 * Shows one subject's grades and lets the user edit them. The subject arrives as a parcelable
 * intent extra, its grades are taken from the shared BaseFragment.lsGrade list and drawn into
 * three columns by coefficient, and the average and target are shown above them. onUpdate is the
 * single redraw path: it runs at start-up, on each BaseFragment.FILTER_UPDATE broadcast, after a
 * grade is deleted and after a subject type change, and each run also writes the recomputed
 * subject total back through DatabaseHandler. Grades are added or edited in DialogAddGrade,
 * deletion asks for confirmation first, and the edit icon opens a dialog for the subject's name,
 * type, coefficient and target.
 */
package com.brivavel.gradereport.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import com.brivavel.gradereport.BaseActivity;
import com.brivavel.gradereport.BaseFragment;
import com.brivavel.gradereport.R;
import com.brivavel.gradereport.StudyApplication;
import com.brivavel.gradereport.common.NSDialog;
import com.brivavel.gradereport.common.Utils;
import com.brivavel.gradereport.database.DatabaseHandler;
import com.brivavel.gradereport.fragment.DialogAddGrade;
import com.brivavel.gradereport.fragment.DialogAddNumber;
import com.brivavel.gradereport.fragment.HomeFragment;
import com.brivavel.gradereport.model.Grade;
import com.brivavel.gradereport.model.Subject;

import java.util.ArrayList;

/**
 * Implements the grade-row callbacks, so the edit and delete icons built in initGradeLayout end up
 * in onSelected and onDelete.
 */
public class SubjectDetailActivity extends BaseActivity implements BaseActivity.OnSelectGradeListenner {

    private DatabaseHandler mDatabaseHandler;

    protected MyReceiver myReceiver;
    protected IntentFilter mIntentFilter;

    private Subject mSubject;

    private final ArrayList<Grade> mLsGrade = new ArrayList<>();

    /**
     * Each placeholder block with its count label is shown only while the matching column
     * (layout1, layout2, layout3) has no rows.
     */
    private RelativeLayout layoutCount1, layoutCount2, layoutCount3;
    private LinearLayout layout1, layout2, layout3;

    private TextView tvCount1, tvCount2, tvCount3, tvTitle, tvFocus, tvTotal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before InitUI looks up its views, or every findViewById
        // returns null.
        setContentView(R.layout.activity_subject_detail);

        InitUI();

        // The handler has to exist before processIntent runs, because processIntent calls onUpdate
        // and onUpdate saves the subject through it.
        mDatabaseHandler = new DatabaseHandler(getApplicationContext());

        processIntent();

        //declare broadcast receiver
        myReceiver = new MyReceiver();

        // Every broadcast sent with this action makes the receiver redraw the grade list, so
        // changes saved elsewhere show up while this screen is open.
        mIntentFilter = new IntentFilter(BaseFragment.FILTER_UPDATE);

        // This registration is paired with unregisterReceiver in onDestroy.
        registerReceiver(myReceiver, mIntentFilter);

        trackAnalystic("SubjectDetailActivity");
    }

    public void InitUI() {
        ImageView imgBack = (ImageView) findViewById(R.id.img_back);
        ImageView imgEdit = (ImageView) findViewById(R.id.img_edit);
        ImageView imgAdd = (ImageView) findViewById(R.id.img_add);

        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTotal = (TextView) findViewById(R.id.tvTotal);
        tvFocus = (TextView) findViewById(R.id.tv_focus);
        tvCount1 = (TextView) findViewById(R.id.tv_count1);
        tvCount2 = (TextView) findViewById(R.id.tv_count2);
        tvCount3 = (TextView) findViewById(R.id.tv_count3);

        layout1 = (LinearLayout) findViewById(R.id.layout1);
        layout2 = (LinearLayout) findViewById(R.id.layout2);
        layout3 = (LinearLayout) findViewById(R.id.layout3);

        layoutCount1 = (RelativeLayout) findViewById(R.id.layout_count1);
        layoutCount2 = (RelativeLayout) findViewById(R.id.layout_count2);
        layoutCount3 = (RelativeLayout) findViewById(R.id.layout_count3);

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        imgEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showPopupSubject();
            }
        });

        imgAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                FragmentManager fm = getSupportFragmentManager();
                DialogAddGrade addGradeDialog = new DialogAddGrade();

                // Starts a blank grade with id -1, for the active user's semester and this
                // subject's id, which DialogAddGrade then fills in.
                Grade newGrade = new Grade(-1, 0.0, 0, "", "", StudyApplication.userActive.getSemester(), mSubject.getId());

                // The grade copies the subject's counted flag. Its result starts at 1, which
                // initGradeLayout shows as the pass label when the grade is not counted.
                newGrade.setCount(mSubject.isCount() ? 1 : 0);
                newGrade.setResult(1);

                addGradeDialog.setGrade(newGrade);

                addGradeDialog.show(fm, "fragment_add_grade");
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the receiver registered in onCreate so it no longer fires for this activity
        // after it is destroyed.
        unregisterReceiver(myReceiver);
    }

    private void processIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            // If the extra is missing, mSubject stays null and the title, lists and totals are
            // left unfilled.
            mSubject = intent.getParcelableExtra("subject");

            if (mSubject != null) {
                tvTitle.setText(mSubject.getName());

                // Grades are matched to this subject by subject id.
                for (Grade g : BaseFragment.lsGrade) {
                    if (g.getSubject() == mSubject.getId()) {
                        mLsGrade.add(g);
                    }
                }

                onUpdate();

                tvTotal.setText(Utils.displayAverageSubject(mSubject, BaseFragment.lsGrade));
            }
        }
    }

    /**
     * A non-static inner class, so onReceive can call this activity's onUpdate directly.
     */
    public class MyReceiver extends BroadcastReceiver {


        @Override
        public void onReceive(Context context, Intent intent) {
            //refresh grades on receiving action broadcast
            onUpdate();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Editing reuses the add dialog, passing it the existing grade instead of a blank one, under
     * the same fragment tag.
     */
    @Override
    public void onSelected(Grade grade) {
        FragmentManager fm = getSupportFragmentManager();
        DialogAddGrade addGradeDialog = new DialogAddGrade();
        addGradeDialog.setGrade(grade);

        addGradeDialog.show(fm, "fragment_add_grade");
    }

    @Override
    public void onDelete(final Grade mGrade) {

        // The confirmation names the grade. A counted grade shows its number (8.5 gives "8.5"). An
        // uncounted one shows the pass label when its result is 1 and the not-passed label
        // otherwise.
        String strGrade = mGrade.getCount() == 1 ? String.valueOf(mGrade.getGrade()) : mGrade.getResult() == 1 ? "Đạt" : "Chưa đạt";

        NSDialog.showDialog(SubjectDetailActivity.this, "Bạn có muốn xóa điểm " + strGrade + " môn " + mSubject.getName() + " không ?", "Có", "Không", new NSDialog.OnDialogClick() {
            @Override
            public void onPositive() {

                DatabaseHandler database = new DatabaseHandler(getApplicationContext());

                // The database row is deleted first and the grade is then removed from the shared
                // list, so onUpdate and the average that follows no longer include it.
                database.deleteGrade(mGrade);

                BaseFragment.lsGrade.remove(mGrade);

                onUpdate();

                Utils.updateListGrade(SubjectDetailActivity.this);

                // The total is recomputed from the remaining grades and saved again.
                // HomeFragment.isReload then marks the home screen for refresh.
                mSubject.setTotal(Utils.getAverageSubjectValue(mSubject.getId(), BaseFragment.lsGrade));

                database.updateSubject(mSubject);

                NSDialog.showPopupSuccess(SubjectDetailActivity.this, "Xóa thành công !");

                HomeFragment.isReload = true;
            }

            @Override
            public void onNegative() {

            }
        });
    }

    /**
     * Rebuilds the three grade columns from BaseFragment.lsGrade, refreshes the average and target
     * lines, toggles the empty placeholders, and saves the recomputed subject total.
     */
    protected void onUpdate() {

        Utils.updateListGrade(SubjectDetailActivity.this);

        // Clearing first keeps repeated calls (receiver, delete, type change) from stacking
        // duplicate rows.
        layout1.removeAllViews();
        layout2.removeAllViews();
        layout3.removeAllViews();

        View view;

        ArrayList<Grade> lsGrade2 = new ArrayList<>();

        for (Grade g : BaseFragment.lsGrade) {

            if (g.getSubject() == mSubject.getId()) {

                lsGrade2.add(g);

                // Coefficient 0 shares the first column with 1. A grade with any coefficient other
                // than 0 to 3 gets no row. For example, grades with coefficients 1, 2 and 2 give
                // one row in layout1, two in layout2, and leave layout3 empty.
                if (g.getCoefficient() == 0 || g.getCoefficient() == 1) {

                    view = initGradeLayout(g, layout1);

                    layout1.addView(view);
                } else if (g.getCoefficient() == 2) {
                    view = initGradeLayout(g, layout2);

                    layout2.addView(view);
                } else if (g.getCoefficient() == 3) {
                    view = initGradeLayout(g, layout3);

                    layout3.addView(view);
                }
            }
        }

        tvTotal.setText(Utils.displayAverageSubject(mSubject, BaseFragment.lsGrade));

        if (mSubject.isCount()) {
            // A target of 0 means none has been set. Uncounted subjects show no target line at
            // all.
            if (mSubject.getTarget() == 0) {
                tvFocus.setText("Mục tiêu: Chưa thiết lập");
            } else {
                tvFocus.setText("Mục tiêu: " + mSubject.getTarget());
            }
        } else {
            tvFocus.setText("");
        }

        // Every redraw flags the home screen for reload, even when nothing changed.
        HomeFragment.isReload = true;

        // All placeholders are hidden first, then only those whose column ended up empty are shown
        // again.
        layoutCount1.setVisibility(View.GONE);
        layoutCount2.setVisibility(View.GONE);
        layoutCount3.setVisibility(View.GONE);

        if (layout1.getChildCount() == 0) {

            layoutCount1.setVisibility(View.VISIBLE);
            tvCount1.setText("Chưa có điểm");
        }

        if (layout2.getChildCount() == 0) {

            layoutCount2.setVisibility(View.VISIBLE);
            tvCount2.setText("Chưa có điểm");
        }

        if (layout3.getChildCount() == 0) {

            layoutCount3.setVisibility(View.VISIBLE);
            tvCount3.setText("Chưa có điểm");
        }

        //update total
        mSubject.setTotal(Utils.getAverageSubjectValue(mSubject.getId(), BaseFragment.lsGrade));

        mDatabaseHandler.updateSubject(mSubject);
    }

    @Override
    protected void onResume() {
        super.onResume();

        initAdmob();
    }

    /**
     * Opens a dialog to edit this subject. Only OK writes changes back; Cancel or dismissing
     * leaves the subject unchanged.
     */
    private void showPopupSubject() {
        final Dialog dialog = new Dialog(SubjectDetailActivity.this);
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Android requires window features to be requested before setContentView, so this call has
        // to stay ahead of it.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_sub_list);

        final Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
        final Button btnOk = (Button) dialog.findViewById(R.id.btnOK);
        final EditText edtName = (EditText) dialog.findViewById(R.id.edtName);
        final TextView tvTarget = (TextView) dialog.findViewById(R.id.tvTarget);
        final TextView tvCoeffi = (TextView) dialog.findViewById(R.id.tvCoeffi);

        final RelativeLayout layoutTarget = (RelativeLayout) dialog.findViewById(R.id.layoutTarget);
        final RelativeLayout layoutCoeffi = (RelativeLayout) dialog.findViewById(R.id.layoutCoeffi);

        final TextView tvType = (TextView) dialog.findViewById(R.id.tvSubjectType);

        tvTarget.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                FragmentManager fm = getSupportFragmentManager();
                // The number picker writes the chosen value straight into the target field.
                // setValue preloads it with the current text.
                DialogAddNumber numberFragment = new DialogAddNumber(new BaseActivity.OnInputNumber() {
                    @Override
                    public void onInput(String gradeValue) {
                        tvTarget.setText(gradeValue);
                    }
                });

                numberFragment.setValue(tvTarget.getText().toString());

                numberFragment.show(fm, "fragment_add_number");
            }
        });

        tvCoeffi.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The preselected entry is the coefficient text minus one. A coefficient of "2"
                // preselects index 1, which is the "2" entry.
                NSDialog.showChooseSingle(SubjectDetailActivity.this, "Chọn hệ số môn học",

                        new String[]{"1", "2", "3"}, Integer.parseInt(tvCoeffi.getText().toString()) - 1, new NSDialog.OnDialogSelect() {
                            @Override
                            public void onSelectSingle(String value, int position) {
                                tvCoeffi.setText(value);
                            }

                        });
            }
        });

        //default
        tvType.setText(BaseFragment.arrSubjectType[0]);

        // When a subject is present, the fields are filled from it and the type chooser is wired.
        // Otherwise the dialog keeps the default type and empty fields.
        if (mSubject != null) {
            ((TextView) dialog.findViewById(R.id.tv_title)).setText("Sửa môn học");

            edtName.setText(mSubject.getName());

            // A target of 0 is shown as an empty field rather than a formatted zero.
            tvTarget.setText(Utils.displayGrade(mSubject.getTarget()));
            tvCoeffi.setText(String.valueOf(mSubject.getCoeffi()));

            if (mSubject.getTarget() == 0) {
                tvTarget.setText("");
            }

            // Counted subjects show the coefficient and target rows. Uncounted subjects hide them,
            // because only counted subjects use these values.
            if (mSubject.isCount()) {
                tvType.setText(BaseFragment.arrSubjectType[0]);
                layoutCoeffi.setVisibility(View.VISIBLE);
                layoutTarget.setVisibility(View.VISIBLE);

            } else {
                tvType.setText(BaseFragment.arrSubjectType[1]);
                layoutCoeffi.setVisibility(View.GONE);
                layoutTarget.setVisibility(View.GONE);
            }

            // The preselected type index is fixed when the dialog opens. Later choices change the
            // label and visible rows but not this index.
            final int type = (tvType.getText() == BaseFragment.arrSubjectType[0]) ? 0 : 1;

            tvType.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    NSDialog.showChooseSingle(SubjectDetailActivity.this, "Chọn loại môn học",

                            BaseFragment.arrSubjectType, type, new NSDialog.OnDialogSelect() {
                                @Override
                                public void onSelectSingle(String value, int position) {
                                    if (position == 0) {
                                        tvType.setText(BaseFragment.arrSubjectType[0]);
                                        layoutCoeffi.setVisibility(View.VISIBLE);
                                        layoutTarget.setVisibility(View.VISIBLE);
                                    } else {
                                        tvType.setText(BaseFragment.arrSubjectType[1]);
                                        layoutCoeffi.setVisibility(View.GONE);
                                        layoutTarget.setVisibility(View.GONE);
                                    }
                                }
                            });
                }
            });
        }

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String name = edtName.getText().toString();
                String target = tvTarget.getText().toString();
                String coeffi = tvCoeffi.getText().toString();

                // The type is read from the label at the moment OK is pressed, so it reflects the
                // latest choice from the chooser.
                int isCount = tvType.getText() == BaseFragment.arrSubjectType[0] ? 1 : 0;

                if (name.length() == 0) {
                    Toast.makeText(getApplicationContext(), "Vui lòng nhập tên môn học !", Toast.LENGTH_SHORT).show();
                } else {

                    if (isCount == 0) {

                        //subject type changed: clear its existing grades
                        if (mSubject.isCount()) {
                            // The old grades are deleted before the subject is saved as uncounted.
                            // onUpdate then redraws the columns.
                            mDatabaseHandler.deleteGradeBySubject(mSubject.getId());

                            onUpdate();
                        }

                        mSubject.setName(name);
                        mSubject.setCount(false);

                        mDatabaseHandler.updateSubject(mSubject);

                        NSDialog.showPopupSuccess(SubjectDetailActivity.this, "Cập  nhật môn học thành công !");

                        tvTitle.setText(mSubject.getName());

                        tvFocus.setVisibility(View.GONE);

                        // Uncounted subjects have no numeric average, so the total shows a fixed
                        // dash pattern and the target line is hidden.
                        tvTotal.setText("-:-");

                        HomeFragment.isReload = true;

                        dialog.dismiss();

                    } else {
                        if (coeffi.isEmpty()) {
                            Toast.makeText(getApplicationContext(), "Vui lòng nhập hệ số môn học !", Toast.LENGTH_SHORT).show();
                        } else {
                            // An empty or non-numeric target makes Double.parseDouble throw, which
                            // falls into the catch below. So a counted subject always needs a
                            // target.
                            try {
                                double missionValue = Double.parseDouble(target);
                                int coeffiValue = Integer.parseInt(coeffi);

                                // The range is inclusive: "10" is accepted, "10.5" is rejected.
                                if (missionValue < 0 || missionValue > 10) {
                                    Toast.makeText(getApplicationContext(), "Vui lòng nhập mục tiêu từ 0 -> 10 !", Toast.LENGTH_SHORT).show();
                                } else {

                                    //subject type changed: clear its existing grades
                                    if (!mSubject.isCount()) {
                                        mDatabaseHandler.deleteGradeBySubject(mSubject.getId());
                                        onUpdate();
                                    }

                                    mSubject.setName(name);
                                    mSubject.setTarget(missionValue);
                                    mSubject.setCoeffi(coeffiValue);
                                    mSubject.setCount(true);

                                    mDatabaseHandler.updateSubject(mSubject);

                                    NSDialog.showPopupSuccess(SubjectDetailActivity.this, "Cập  nhật môn học thành công !");

                                    tvTitle.setText(mSubject.getName());
                                    // The target is a double, so %s prints 8 as "8.0".
                                    tvFocus.setText(String.format("Mục tiêu: %s", mSubject.getTarget()));
                                    tvFocus.setVisibility(View.VISIBLE);

                                    HomeFragment.isReload = true;

                                    dialog.dismiss();
                                }
                            } catch (Exception ex) {

                                Toast.makeText(getApplicationContext(), "Vui lòng nhập mục tiêu là số !", Toast.LENGTH_SHORT).show();
                            }

                        }
                    }
                }
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Builds one grade row. It is inflated against the parent for its layout params but not
     * attached, because onUpdate adds it itself.
     */
    private View initGradeLayout(final Grade mGrade, ViewGroup parent) {

        View viewChild = LayoutInflater.from(this).inflate(R.layout.list_item_child_grade, parent, false);

        final TextView tvTime = (TextView) viewChild.findViewById(R.id.tv_time);
        TextView tvNote = (TextView) viewChild.findViewById(R.id.tv_note);
        TextView tvGrade = (TextView) viewChild.findViewById(R.id.tv_grade);

        ImageView imgEdit = (ImageView) viewChild.findViewById(R.id.img_edit);
        ImageView imgDelete = (ImageView) viewChild.findViewById(R.id.img_delete);

        tvTime.setTypeface(null, Typeface.ITALIC);

        tvTime.setText(String.format("Cập nhật: %s", mGrade.getTime()));

        // A null note leaves the layout's default text in place.
        if (mGrade.getNote() != null) {
            tvNote.setText(String.format("%s", mGrade.getNote()));
        }

        // A counted grade shows its numeric value. Otherwise the short pass label is shown for
        // result 1 and the short not-passed label for anything else.
        if (mGrade.getCount() == 1) {
            tvGrade.setText(String.valueOf(mGrade.getGrade()));
        } else {
            String result = mGrade.getResult() == 1 ? "Đ" : "CĐ";
            tvGrade.setText(result);
        }

        // Each row's icons are bound to their own grade, so edit and delete act on that grade and
        // not on a shared selection.
        imgEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onSelected(mGrade);
            }
        });

        imgDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onDelete(mGrade);
            }
        });

        return viewChild;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }
}
