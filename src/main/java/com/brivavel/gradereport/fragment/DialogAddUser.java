/*
 * Shows a dialog that edits an existing user or adds a new one, holding a name and a single number
 * that combines class and semester, and saves it through DatabaseHandler. newInstance stores an
 * optional Gson-serialised User and a cancelable flag in the arguments, and initUI reads them back
 * to pre-fill the fields. The year picker and the two radio buttons set choose_class and the
 * checked semester. The OK handler combines these into one value, updates or inserts the user,
 * notifies the listener and dismisses.
 */
package com.brivavel.gradereport.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.brivavel.gradereport.BaseActivity;
import com.brivavel.gradereport.BaseFragment;
import com.brivavel.gradereport.R;
import com.brivavel.gradereport.common.NSDialog;
import com.brivavel.gradereport.database.DatabaseHandler;
import com.brivavel.gradereport.model.User;
import com.google.gson.Gson;
import com.makeramen.roundedimageview.RoundedImageView;
import com.rey.material.widget.RadioButton;

public class DialogAddUser extends DialogFragment {

    public static final String CANCELABLE_TAG = "cancelable";
    public static final String USER_TAG = "user";

    RoundedImageView imvAvatar;
    EditText edtName;
    Button btnCancel, btnOK;
    TextView tvYear;
    RadioButton rb1, rb2;
    DatabaseHandler databaseHandler;
    boolean cancelable = true;

    DialogAddUserListener dialogAddUserListener;

    public void setDialogAddUserListener(DialogAddUserListener dialogAddUserListener) {
        this.dialogAddUserListener = dialogAddUserListener;
    }

    /**
     * Both values go into the arguments bundle rather than fields so initUI can read them whenever
     * the view is built; pass null or an empty string to open the dialog in add mode.
     */
    public static DialogAddUser newInstance(String userStr, boolean cancelable) {
        Bundle args = new Bundle();
        args.putString(USER_TAG, userStr);
        args.putBoolean(CANCELABLE_TAG, cancelable);
        DialogAddUser fragment = new DialogAddUser();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The no-title feature must be requested on the window before any content is set, which is
        // why it happens here and not in onCreateView.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // request a window without the title
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.user_detail_dialog, container);
        initUI(view);
        return view;
    }

    private void initUI(View view) {
        databaseHandler = new DatabaseHandler(getActivity());
        if (getArguments() != null) {
            // A missing or empty string leaves mUser null, and the OK handler then inserts a new
            // user instead of updating.
            if (getArguments().getString(USER_TAG) != null && !getArguments().getString(USER_TAG).isEmpty()) {
                mUser = new Gson().fromJson(getArguments().getString(USER_TAG), User.class);
            }
            // Without the flag the dialog stays cancelable.
            cancelable = getArguments().getBoolean(CANCELABLE_TAG, true);
        }
        imvAvatar = view.findViewById(R.id.img_avatar);
        edtName = view.findViewById(R.id.edt_username);
        btnCancel = view.findViewById(R.id.btnCancel);
        btnOK = view.findViewById(R.id.btnOK);
        tvYear = view.findViewById(R.id.tvYear);
        rb1 = view.findViewById(R.id.rb1);
        rb2 = view.findViewById(R.id.rb2);

        tvYear.setText("L\u1edbp 12");
        tvYear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker index runs opposite to the class number: class 12 is preselected as
                // index 0, and class 10 as index 2.
                NSDialog.showChooseSingle((BaseActivity) getActivity(), "Ch\u1ecdn n\u0103m h\u1ecdc", BaseFragment.arrClass, 12 - choose_class, new NSDialog.OnDialogSelect() {
                    @Override
                    public void onSelectSingle(String item, int index) {
                        // Same inverse mapping on the way back, so picking index 1 gives class 11.
                        choose_class = 12 - index;
                        tvYear.setText("L\u1edbp " + choose_class);
                    }
                });
            }
        });

        // Whichever button becomes checked sets itself true and the other false. The resulting
        // uncheck event arrives with isChecked false and is ignored, so the listeners do not loop.
        CompoundButton.OnCheckedChangeListener mListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    rb1.setChecked(rb1 == buttonView);
                    rb2.setChecked(rb2 == buttonView);
                }
            }
        };
        rb1.setOnCheckedChangeListener(mListener);
        rb2.setOnCheckedChangeListener(mListener);

        // Semester values at or below zero leave the year label at its default, choose_class at 12
        // and both radio buttons untouched.
        if (mUser != null) {
            int semester = mUser.getSemester();
            if (semester > 0) {
                // Reverses the encoding used on OK: 26 is even and above 2, so it gives semester
                // two and class (26 - 2) / 2 = 12. An odd 25 gives semester one and class 25 / 2 =
                // 12 through integer division.
                if (semester % 2 == 0 && semester > 2) {
                    rb2.setChecked(true);
                    rb1.setChecked(false);
                    int year = (semester - 2) / 2;
                    choose_class = year;
                    tvYear.setText("L\u1edbp " + year);
                } else {
                    rb1.setChecked(true);
                    rb2.setChecked(false);
                    int year = (semester) / 2;
                    choose_class = year;
                    tvYear.setText("L\u1edbp " + (year));
                }
            }
            edtName.setText(mUser.getName());
        }

        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A name made only of spaces counts as empty, so nothing is saved and the dialog
                // stays open.
                if (edtName.getText().toString().trim().isEmpty()) {
                    NSDialog.showDialogBasic((BaseActivity) getActivity(), "Vui l\u00f2ng nh\u1eadp t\u00ean c\u1ee7a b\u1ea1n  !", null);
                } else {
                    // If neither button is checked, for example a new user where no radio was set,
                    // the value falls to semester 2.
                    if (rb1.isChecked()) {
                        choose_semester = 1;
                    } else {
                        choose_semester = 2;
                    }
                    // Class 12 with semester 1 gives 12 * 2 + 1 = 25, and with semester 2 gives
                    // 26.
                    int choose_class_value = (choose_class * 2) + choose_semester;
                    if (mUser != null) {
                        // update user from databases
                        mUser.setSemester(choose_class_value);
                        mUser.setName(edtName.getText().toString().trim());
                        databaseHandler.updateUser(mUser);
                    } else {
                        // insert user into databases
                        mUser = new User();
                        // New ids follow the current maximum, so a largest id of 3 produces 4.
                        int maxUserID = databaseHandler.getMaxUserID();
                        mUser.setId(maxUserID + 1);
                        mUser.setSemester(choose_class_value);
                        mUser.setName(edtName.getText().toString().trim());
                        databaseHandler.addUser(mUser);
                    }
                    // The listener gets the saved user, either the edited instance or the newly
                    // created one, before the dialog closes.
                    if (dialogAddUserListener != null) {
                        dialogAddUserListener.actionDone(mUser);
                    }
                    dismiss();
                }
            }
        });
        // When not cancelable, hiding the button and calling setCancelable(false) also blocks
        // back-press and outside-touch dismissal, so OK is the only way out.
        if (!cancelable) {
            btnCancel.setVisibility(View.GONE);
            setCancelable(false);
        } else {
            btnCancel.setVisibility(View.VISIBLE);
        }
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    /**
     * Defaults used for a new user: class 12, semester 1.
     */
    int choose_class = 12;
    int choose_semester = 1;

    User mUser;

    public interface DialogAddUserListener {
        public void actionDone(User user);
    }

}
