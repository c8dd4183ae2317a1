/*
 * Lists the active user's subjects and lets the user add, edit and delete them through dialogs.
 * onCreate opens a DatabaseHandler and builds the RecyclerView, whose adapter calls back into
 * onSelected and onDelete. The add button and onSelected both open showPopupSubject, passing null
 * for a new subject. Each change is written to the database first, then mirrored in the shared
 * static list BaseFragment.lsSubject, and then shown by notifying the adapter. A subject is either
 * counted, with a target from 0 to 10 and a coefficient of 1 to 3, or not counted, in which case
 * those fields are hidden.
 */
package com.brivavel.gradereport.activity;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivavel.gradereport.BaseActivity;
import com.brivavel.gradereport.BaseFragment;
import com.brivavel.gradereport.R;
import com.brivavel.gradereport.StudyApplication;
import com.brivavel.gradereport.adapter.SubjectListAdapter;
import com.brivavel.gradereport.common.NSDialog;
import com.brivavel.gradereport.common.Utils;
import com.brivavel.gradereport.database.DatabaseHandler;
import com.brivavel.gradereport.fragment.DialogAddNumber;
import com.brivavel.gradereport.model.Subject;
import com.rey.material.widget.Button;

public class SubjectActivity extends BaseActivity implements BaseActivity.OnSelectSubjectListenner {


    private RecyclerView mRecyclerView;
    private Button btnAdd;
    private Button btnBack;
    private SubjectListAdapter mListAdapter;
    /**
     * Opened in onCreate and used by the popup's OK handler to insert, update, delete grades and
     * reload the subject list.
     */
    private DatabaseHandler mDatabaseHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subject);
        // Created before InitUI so that it exists by the time any popup can save.
        mDatabaseHandler=new DatabaseHandler(this.getApplicationContext());
        InitUI();
    }

    public void InitUI() {

        btnBack = (Button) findViewById(R.id.btn_back);
        btnAdd=(Button)findViewById(R.id.btn_add);

        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        mRecyclerView.setLayoutManager(mLayoutManager);
        // The activity is passed both as the context and as the listener; it implements the select
        // listener, so taps and delete requests on a row come back to onSelected and onDelete.
        mListAdapter = new SubjectListAdapter(this, this);
        mRecyclerView.setAdapter(mListAdapter);

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null subject puts the popup in add mode, with an empty name and the first
                // subject type.
                showPopupSubject(null);
            }
        });

        // Runs once per InitUI, which here means once per onCreate, with this screen's name.
        trackAnalystic("SubjectActivity");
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
    public void onSelected(final Subject subject) {
       showPopupSubject(subject);
    }

    @Override
    public void onDelete(final Subject subject) {
        // Asks for confirmation first; nothing is deleted unless the user picks the positive
        // answer.
        NSDialog.showDialog(this, "Bạn có muốn xóa môn  " + subject.getName() + " không ?", "Có", "Không", new NSDialog.OnDialogClick() {
            @Override
            public void onPositive() {
                DatabaseHandler mDatabaseHandler=new DatabaseHandler(SubjectActivity.this.getApplicationContext());
                // The database row goes first, then the same object is removed from the shared
                // list, and the adapter is refreshed last so it redraws from the updated list.
                mDatabaseHandler.deleteSubject(subject);
                BaseFragment.lsSubject.remove(subject);
                mListAdapter.notifyDataSetChanged();
                NSDialog.showPopupSuccess(SubjectActivity.this, "Xóa môn học"+subject.getName()+" thành công !");
            }

            @Override
            public void onNegative() {

            }
        });
    }

    /**
     * tạo 1 hộp thoại
     *
     * @param mSubject: truyền vào môn học năếu là sửa, null nếu là tạo mới
     */
    private void showPopupSubject(Subject mSubject) {
    	// Each call builds a fresh dialog whose views are captured by the listeners below, so the
    	// state of one add or edit lives in these final locals until OK or Cancel dismisses it.
    	final Dialog dialog=new Dialog(this);
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_sub_list);
        android.widget.Button btnCancel = (android.widget.Button)dialog. findViewById(R.id.btnCancel);
        android.widget.Button btnOK = (android.widget.Button)dialog.findViewById(R.id.btnOK);
        final EditText edtName = (EditText)dialog.findViewById(R.id.edtName);

        final TextView tvTarget = (TextView)dialog.findViewById(R.id.tvTarget);
        final TextView tvCoeffi = (TextView)dialog.findViewById(R.id.tvCoeffi);
        final RelativeLayout layoutTarget=(RelativeLayout)dialog.findViewById(R.id.layoutTarget);
        final RelativeLayout layoutCoeffi=(RelativeLayout)dialog.findViewById(R.id.layoutCoeffi);

        final TextView tvType = (TextView)dialog.findViewById(R.id.tvSubjectType);
        tvType.setText(BaseFragment.arrSubjectType[0]);
        TextView tvTitle=(TextView)dialog.findViewById(R.id.tv_title);
        tvTitle.setText("Thêm môn học");

        // A new subject starts with coefficient 1, which the coefficient picker turns into list
        // index 0.
        tvCoeffi.setText("1");
        if (mSubject!=null){
            tvTitle.setText("Sửa môn học");
            edtName.setText(mSubject.getName());
            tvTarget.setText(Utils.displayGrade(mSubject.getTarget()));
            tvCoeffi.setText(String.valueOf(mSubject.getCoeffi()));
            // A stored target of 0 is shown blank, which matches the OK handler reading a blank
            // target back as 0.
            if (mSubject.getTarget()==0){
                tvTarget.setText("");
            }

            // The type label and the visibility of the target and coefficient rows follow the
            // stored flag; the type picker below applies the same pairing when the user changes
            // it.
            if (mSubject.isCount()){
                tvType.setText(BaseFragment.arrSubjectType[0]);
                layoutCoeffi.setVisibility(View.VISIBLE);
                layoutTarget.setVisibility(View.VISIBLE);
            }else {
                tvType.setText(BaseFragment.arrSubjectType[1]);
                layoutCoeffi.setVisibility(View.GONE);
                layoutTarget.setVisibility(View.GONE);
            }
        }

        tvTarget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fragmentManager = getSupportFragmentManager();
                // Opens a number entry dialog preloaded with the current target text; the chosen
                // value is written back into tvTarget, where OK later parses it.
                DialogAddNumber numberFragment=new DialogAddNumber(new OnInputNumber() {
                    @Override
                    public void onInput(String s) {
                        tvTarget.setText(s);
                    }
                });

                numberFragment.setValue(tvTarget.getText().toString());
                numberFragment.show(fragmentManager, "fragment_add_number");
            }
        });

        tvCoeffi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String[] items = new String[]{"1", "2", "3"};
                // Maps the shown coefficient to a list index to preselect it, for example "2"
                // becomes 1.
                int p=Integer.parseInt(tvCoeffi.getText().toString())-1;
                NSDialog.showChooseSingle(SubjectActivity.this, "Chọn hệ số môn học", items, p, new NSDialog.OnDialogSelect() {
                    @Override
                    public void onSelectSingle(String s, int which) {
                        tvCoeffi.setText(s);
                    }
                });
            }
        });

        tvType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Preselects the second type unless the label matches the first entry of
                // arrSubjectType.
                int p=1;
                if (tvType.getText()==BaseFragment.arrSubjectType[0]){
                    p=0;
                }

                NSDialog.showChooseSingle(SubjectActivity.this, "Chọn loại môn học", BaseFragment.arrSubjectType, p, new NSDialog.OnDialogSelect() {
                    @Override
                    public void onSelectSingle(String s, int which) {
                        if (which==0){
                            tvType.setText(BaseFragment.arrSubjectType[0]);
                            layoutCoeffi.setVisibility(View.VISIBLE);
                            layoutTarget.setVisibility(View.VISIBLE);
                        }else {
                            tvType.setText(BaseFragment.arrSubjectType[1]);
                            layoutCoeffi.setVisibility(View.GONE);
                            layoutTarget.setVisibility(View.GONE);
                        }
                    }
                });
            }
        });

        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Appending an empty string turns the Editable into a String.
                String name = edtName.getText()+"";
                String target=tvTarget.getText().toString();
                String coeffi=tvCoeffi.getText().toString();

                boolean isCountSub=false;
                if (tvType.getText()==BaseFragment.arrSubjectType[0]){
                    isCountSub=true;
                }

                // Every failed check only shows a toast and leaves the dialog open, so the user
                // can correct the input; dismiss is reached only after a save.
                if (name.length()==0){
                    Toast.makeText(getApplicationContext(),"Vui lòng nhập tên môn học !",Toast.LENGTH_SHORT).show();
                }else{
                    if (isCountSub){
                        if (coeffi.isEmpty()){
                            Toast.makeText(getApplicationContext(),"Vui lòng nhập hệ số môn học !",Toast.LENGTH_SHORT).show();
                        }else{
                            try {
                                // mục tiêu để trống được coi là 0
                                double target_ = target.trim().isEmpty() ? 0 : Double.parseDouble(target);
                                // A target or coefficient that is not a number throws here and
                                // lands in the catch below.
                                int coeffi_=Integer.parseInt(coeffi);
                                //kiểm tra mục tiêu nằm trong khoảng 0 -> 10
                                if ((target.trim().length()>0) && (target_ < 0) || target_ > 10){
                                    Toast.makeText(getApplicationContext(),"Vui lòng nhập mục tiêu từ 0 -> 10 !",Toast.LENGTH_SHORT).show();
                                }
                                else
                                {
                                    if (mSubject==null){
                                        Subject subject=new Subject(0,name, StudyApplication.userActive.getSemester(),target_,0,isCountSub);
                                        subject.setCoeffi(coeffi_);
                                        subject.setUserId(StudyApplication.userActive.getId());
                                        mDatabaseHandler.addSubject(subject);
                                        // The shared list is reloaded after the insert, so it
                                        // holds the new row with the id the database gave it.
                                        BaseFragment.lsSubject.clear();
                                        BaseFragment.lsSubject.addAll(mDatabaseHandler.getAllSubject());
                                        NSDialog.showPopupSuccess(SubjectActivity.this, "Thêm môn học thành công !");
                                    }else{
                                        // Grades of an existing subject are deleted only when its
                                        // type changes; in this branch the new type is counted, so
                                        // they go only if the old subject was not counted.
                                        if (!mSubject.isCount()){
                                            //xoa het diem
                                            mDatabaseHandler.deleteGradeBySubject(mSubject.getId());
                                        }
                                        // These setters must run after the grade check, because
                                        // setCount overwrites the old type that the check reads.
                                        mSubject.setName(name);
                                        mSubject.setTarget(target_);
                                        mSubject.setCoeffi(coeffi_);
                                        mSubject.setCount(isCountSub);

                                        mDatabaseHandler.updateSubject(mSubject);
                                        NSDialog.showPopupSuccess(SubjectActivity.this, "Cập  nhật môn học thành công !");
                                    }

                                    // An edit changes the object that is already in the list, so a
                                    // refresh is enough. An add has already reloaded lsSubject.
                                    mListAdapter.notifyDataSetChanged();
                                    dialog.dismiss();
                                }
                            } catch (Exception e) {
                                // Parse failures end here and leave the dialog open with its
                                // current input.
                                Toast.makeText(getApplicationContext(),"Vui lòng nhập mục tiêu và hệ số môn là số !",Toast.LENGTH_SHORT).show();
                            }
                        }
                    }else{
                        if (mSubject!=null){
                            // The mirror of the counted branch: the new type is not counted, so
                            // grades go only if the old subject was counted.
                            if (mSubject.isCount()){
                                //xoa het diem
                                mDatabaseHandler.deleteGradeBySubject(mSubject.getId());
                            }
                            // Only the name and type change here; the stored target and
                            // coefficient are left on the object as they were.
                            mSubject.setName(name);
                            mSubject.setCount(isCountSub);
                            mDatabaseHandler.updateSubject(mSubject);
                            NSDialog.showPopupSuccess(SubjectActivity.this, "Cập  nhật môn học thành công !");
                        }else{
                            // A new subject that is not counted is saved with a target of 0 and no
                            // coefficient set here; the list is then reloaded from the database as
                            // in the counted add.
                            Subject subject=new Subject(0,name, StudyApplication.userActive.getSemester(),0,0,isCountSub);
                            subject.setUserId(StudyApplication.userActive.getId());
                            subject.setCount(isCountSub);
                            mDatabaseHandler.addSubject(subject);
                            BaseFragment.lsSubject.clear();
                            BaseFragment.lsSubject.addAll(mDatabaseHandler.getAllSubject());
                            NSDialog.showPopupSuccess(SubjectActivity.this, "Thêm môn học thành công !");
                        }

                        // Both add and edit end by refreshing the list and closing the popup.
                        mListAdapter.notifyDataSetChanged();
                        dialog.dismiss();
                    }

                }
            }
        });
        // Cancel closes the dialog without writing anything, so edits typed into it are dropped.
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Shown only after every listener is attached, so no tap can reach a view that is not yet
        // wired.
        dialog.show();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Called on every resume, not only on the first start.
        initAdmob();
    }
}
