/*
 * Runs a dialog for adding or editing one grade. The user picks a subject from a three-column grid
 * fed by BaseFragment.lsSubject, then enters either a number on an on-screen keypad or a pass/fail
 * choice, depending on the subject's type. The shared fields subId, isSubCount and gradeNote are
 * set by setGrade, initUI, onSelected and the note dialog, and are read when the confirm button is
 * pressed. On confirm it checks the input and builds a Grade, which it adds or updates through
 * DatabaseHandler. It then recomputes the subject's average, sets HomeFragment.isReload,
 * broadcasts BaseFragment.FILTER_UPDATE and closes. setGrade has to run before the view is
 * created, because onCreateView and initUI read currentGrade to pick the layout and fill the
 * fields.
 */
package com.brivavel.gradereport.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.brivavel.gradereport.BaseActivity;
import com.brivavel.gradereport.BaseFragment;
import com.brivavel.gradereport.R;
import com.brivavel.gradereport.StudyApplication;
import com.brivavel.gradereport.adapter.SubjectAddGradeAdapter;
import com.brivavel.gradereport.common.NSDialog;
import com.brivavel.gradereport.common.Utils;
import com.brivavel.gradereport.database.DatabaseHandler;
import com.brivavel.gradereport.model.Grade;
import com.brivavel.gradereport.model.Subject;
import com.rey.material.widget.RadioButton;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Implements OnSelectItemListenner so SubjectAddGradeAdapter can report subject taps back through
 * onSelected, and OnClickListener so one onClick handles every keypad and action button.
 */
public class DialogAddGrade extends DialogFragment
		implements BaseActivity.OnSelectItemListenner, View.OnClickListener {

	private View view;
	/**
	 * Null means a fresh add. A grade with id 0 is also treated as an add, and on save id -1 is
	 * too.
	 */
	private Grade currentGrade;
	private Button btn0, btn1, btn2, btn3, btn4, btn5, btn6, btn7, btn8, btn9,
			btnDot, btnCamera, btnNote, btnBack, btnInput, btnClose;
	private TextView tvGrade, tvChooseSub, tvSubName;
	private LinearLayout layout, layout1;
	private LinearLayout layoutRank;
	private RelativeLayout layoutInput;
	private SubjectAddGradeAdapter mSubjectAddGradeAdapter;
	private RadioButton rb0, rb2, rb3, rbPass, rbFail;
	/**
	 * Id of the subject the saved grade is attached to.
	 */
	private int subId;
	/**
	 * Starts empty and is replaced by an existing grade's note or by the note dialog's OK. It is
	 * written with every saved grade.
	 */
	private String gradeNote = "";
	/**
	 * True selects a numeric grade entered on the keypad, false a pass/fail result. It keeps its
	 * default of true when no grade is set and the subject list is empty.
	 */
	boolean isSubCount = true;

	@Override
	public void onSelected(Subject sub) {
		sub.isSelect = true;
		mSubjectAddGradeAdapter.notifyDataSetChanged();
		isSubCount = sub.isCount();
		subId = sub.getId();

		if (isSubCount) {
			layoutRank.setVisibility(View.GONE);
			layout.setVisibility(View.VISIBLE);
			layout1.setVisibility(View.VISIBLE);
			layoutInput.setVisibility(View.VISIBLE);
		} else {
			layoutRank.setVisibility(View.VISIBLE);
			layout.setVisibility(View.GONE);
			layout1.setVisibility(View.GONE);
			layoutInput.setVisibility(View.GONE);
			rbPass.setChecked(true);
			rbFail.setChecked(false);
		}
	}

	/**
	 * Must be called before the dialog builds its view. It takes subId from the grade, and treats
	 * a count of 1 as a numeric grade and anything else as pass/fail.
	 */
	public void setGrade(Grade mGrade) {
		this.currentGrade = mGrade;
		subId = currentGrade.getSubject();
		isSubCount = currentGrade.getCount() == 1;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Removes the title bar. requestFeature has to happen before content is added, and this
		// runs before onCreateView supplies the content.
		Dialog d = super.onCreateDialog(savedInstanceState);
		d.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		return d;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A null grade or one with id 0 gets the layout with the subject picker; an existing grade
		// gets the layout that shows the subject name instead.
		if (currentGrade == null || currentGrade.getId() == 0) // add grade; not
																// yet selecting
																// subject
			view = inflater.inflate(R.layout.dialog_add_grade, container);
		else
			view = inflater.inflate(R.layout.dialog_add_grade_sub, container);
		initUI(view);
		return view;
	}

	private void initUI(View view) {
		RecyclerView recyclerView = (RecyclerView) view
				.findViewById(R.id.recycler_view);
		GridLayoutManager mGridLayoutManager = new GridLayoutManager(
				getActivity(), 3);
		mGridLayoutManager.setOrientation(OrientationHelper.VERTICAL);
		recyclerView.setLayoutManager(mGridLayoutManager);

		btn0 = (Button) view.findViewById(R.id.btn0);
		btn1 = (Button) view.findViewById(R.id.btn1);
		btn2 = (Button) view.findViewById(R.id.btn2);
		btn3 = (Button) view.findViewById(R.id.btn3);
		btn4 = (Button) view.findViewById(R.id.btn4);
		btn5 = (Button) view.findViewById(R.id.btn5);
		btn6 = (Button) view.findViewById(R.id.btn6);
		btn7 = (Button) view.findViewById(R.id.btn7);
		btn8 = (Button) view.findViewById(R.id.btn8);
		btn9 = (Button) view.findViewById(R.id.btn9);
		btnDot = (Button) view.findViewById(R.id.btnDot);
		btnCamera = (Button) view.findViewById(R.id.btnCamera);
		btnNote = (Button) view.findViewById(R.id.btnNote);
		btnInput = (Button) view.findViewById(R.id.btnInput);
		btnBack = (Button) view.findViewById(R.id.btnBack);
		tvGrade = (TextView) view.findViewById(R.id.tvGrade);
		btnClose = (Button) view.findViewById(R.id.btn_close);

		tvGrade = (TextView) view.findViewById(R.id.tvGrade);
		layout = (LinearLayout) view.findViewById(R.id.layout);
		layout1 = (LinearLayout) view.findViewById(R.id.layout1);
		layoutRank = (LinearLayout) view.findViewById(R.id.layout_rank);
		layoutInput = (RelativeLayout) view.findViewById(R.id.layout_input);
		tvChooseSub = (TextView) view.findViewById(R.id.tv_choose_subject);
		tvSubName = (TextView) view.findViewById(R.id.tv_subject_name);

		btn0.setOnClickListener(this);
		btn1.setOnClickListener(this);
		btn2.setOnClickListener(this);
		btn3.setOnClickListener(this);
		btn4.setOnClickListener(this);
		btn5.setOnClickListener(this);
		btn6.setOnClickListener(this);
		btn7.setOnClickListener(this);
		btn8.setOnClickListener(this);
		btn9.setOnClickListener(this);
		btnDot.setOnClickListener(this);
		btnNote.setOnClickListener(this);
		btnCamera.setOnClickListener(this);
		btnInput.setOnClickListener(this);
		btnBack.setOnClickListener(this);
		btnClose.setOnClickListener(this);

		rb0 = (RadioButton) view.findViewById(R.id.rb0);
		rb2 = (RadioButton) view.findViewById(R.id.rb2);
		rb3 = (RadioButton) view.findViewById(R.id.rb3);
		rbPass = (RadioButton) view.findViewById(R.id.rb_pass);
		rbFail = (RadioButton) view.findViewById(R.id.rb_fail);

		// Each radio group shares one listener that keeps its buttons mutually exclusive: the
		// three coefficient buttons in one group, pass and fail in the other.
		rb0.setOnCheckedChangeListener(listener);
		rb2.setOnCheckedChangeListener(listener);
		rb3.setOnCheckedChangeListener(listener);
		rbPass.setOnCheckedChangeListener(listenerRank);
		rbFail.setOnCheckedChangeListener(listenerRank);

		if (currentGrade != null) {
			if (currentGrade.getCount() == 1) {
				layoutInput.setVisibility(View.VISIBLE);
				layout1.setVisibility(View.VISIBLE);
				layout.setVisibility(View.VISIBLE);
				layoutRank.setVisibility(View.GONE);
			} else {
				layoutInput.setVisibility(View.GONE);
				layout1.setVisibility(View.GONE);
				layout.setVisibility(View.GONE);
				layoutRank.setVisibility(View.VISIBLE);
			}

			if (currentGrade.getNote() != null)
				gradeNote = currentGrade.getNote();
			// A grade with id 0 still lets the user choose a subject, so the grid is shown and the
			// name label is hidden.
			if (currentGrade.getId() == 0) {
				recyclerView.setVisibility(View.VISIBLE);
				tvChooseSub.setVisibility(View.VISIBLE);
				tvSubName.setVisibility(View.GONE);
			} else // edit grade; subject has selected
			{
				recyclerView.setVisibility(View.GONE);
				tvChooseSub.setVisibility(View.GONE);
				tvSubName.setVisibility(View.VISIBLE);
				recyclerView.setVisibility(View.GONE);
			}
			// A stored grade of 0 shows as an empty display, so typing starts fresh instead of
			// appending to "0".
			if (currentGrade.getGrade() == 0)
				tvGrade.setText("");
			else
				tvGrade.setText(String.format("%s", currentGrade.getGrade()));
			// Only coefficients 0, 2 and 3 have a button. Any other value, such as 1, leaves all
			// three unchecked, and saving then yields coefficient 0.
			int coef = currentGrade.getCoefficient();
			if (coef == 0)
				rb0.setChecked(true);
			else if (coef == 2)
				rb2.setChecked(true);
			else if (coef == 3)
				rb3.setChecked(true);

			// Marks only the grade's subject as selected so the grid highlights it, and fills the
			// subject name label from it.
			for (Subject sub : BaseFragment.lsSubject) {
				if (sub.getId() == currentGrade.getSubject()) {
					sub.isSelect = true;
					tvSubName.setText("Môn học: " + sub.getName());
				} else
					sub.isSelect = false;
			}
			mSubjectAddGradeAdapter = new SubjectAddGradeAdapter(getActivity(),
					BaseFragment.lsSubject, this, true);
			recyclerView.setAdapter(mSubjectAddGradeAdapter);

			if (currentGrade.getCount() == 1) {
				layoutRank.setVisibility(View.GONE);
				layout.setVisibility(View.VISIBLE);
				layout1.setVisibility(View.VISIBLE);
				layoutInput.setVisibility(View.VISIBLE);
			} else {
				layoutRank.setVisibility(View.VISIBLE);
				layout.setVisibility(View.GONE);
				layout1.setVisibility(View.GONE);
				layoutInput.setVisibility(View.GONE);
				// A result of 1 checks pass; any other value checks fail.
				if (currentGrade.getResult() == 1) {
					rbPass.setChecked(true);
					rbFail.setChecked(false);
				} else {
					rbPass.setChecked(false);
					rbFail.setChecked(true);
				}
			}
		} else {
			// New-grade branch: the first subject is preselected and its type and id are taken.
			// With an empty list, subId stays 0 and isSubCount keeps its current value.
			recyclerView.setVisibility(View.VISIBLE);
			if (!BaseFragment.lsSubject.isEmpty()) {
				for (Subject sub : BaseFragment.lsSubject)
					sub.isSelect = false;
				BaseFragment.lsSubject.get(0).isSelect = true;
				isSubCount = BaseFragment.lsSubject.get(0).isCount();
				subId = BaseFragment.lsSubject.get(0).getId();
			}
			if (isSubCount) {
				layoutRank.setVisibility(View.GONE);
				layout.setVisibility(View.VISIBLE);
				layout1.setVisibility(View.VISIBLE);
				layoutInput.setVisibility(View.VISIBLE);
			} else {
				layoutRank.setVisibility(View.VISIBLE);
				layout.setVisibility(View.GONE);
				layout1.setVisibility(View.GONE);
				layoutInput.setVisibility(View.GONE);
			}

			mSubjectAddGradeAdapter = new SubjectAddGradeAdapter(getActivity(),
					BaseFragment.lsSubject, this, true);
			recyclerView.setAdapter(mSubjectAddGradeAdapter);
		}
	}

	/**
	 * When a coefficient button becomes checked, it stays checked and the other two are unchecked.
	 * Those unchecks come back here with isChecked false and do nothing, so the calls do not loop.
	 */
	CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton button, boolean isChecked) {
			if (isChecked) {
				rb0.setChecked(rb0 == button);
				rb2.setChecked(rb2 == button);
				rb3.setChecked(rb3 == button);
			}
		}
	};
	CompoundButton.OnCheckedChangeListener listenerRank = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton button, boolean isChecked) {
			if (isChecked) {
				rbPass.setChecked(rbPass == button);
				rbFail.setChecked(rbFail == button);
			}
		}
	};

	@Override
	public void onClick(View v) {
		// Digit and dot buttons append to the display through addValue. The remaining buttons are
		// actions.
		switch (v.getId()) {
		case R.id.btn0:
			addValue("0");
			break;
		case R.id.btn1:
			addValue("1");
			break;
		case R.id.btn2:
			addValue("2");
			break;
		case R.id.btn3:
			addValue("3");
			break;
		case R.id.btn4:
			addValue("4");
			break;
		case R.id.btn5:
			addValue("5");
			break;
		case R.id.btn6:
			addValue("6");
			break;
		case R.id.btn7:
			addValue("7");
			break;
		case R.id.btn8:
			addValue("8");
			break;
		case R.id.btn9:
			addValue("9");
			break;
		case R.id.btnDot:
			addValue(".");
			break;
		// The camera button only clears the typed grade.
		case R.id.btnCamera:
			tvGrade.setText("");
			break;
		case R.id.btnNote:
			showAddNote();
			break;
		case R.id.btn_close:
			dismiss();
			break;
		case R.id.btnInput:
			// Confirm: checks the input, writes the grade, refreshes the shared data and closes.
			String mgrade = tvGrade.getText().toString();
			
			// Only numeric subjects are checked. For pass/fail subjects the typed text is ignored
			// and grade 0 is stored.
			if (isSubCount) {
				if (mgrade.length() == 0) {
					Toast.makeText(getActivity(), "Vui lòng nhập điểm",
							Toast.LENGTH_SHORT).show();
					return;
				}
				// For example, "12" parses to 12, which is above 10, and is rejected. Text that
				// cannot be parsed, such as "1.2.3" or ".", throws and reaches the catch below
				// with its invalid-grade message.
				try {
					if (Double.parseDouble(mgrade) < 0
							|| Double.parseDouble(mgrade) > 10) {
						Toast.makeText(getActivity(),
								"Vui lòng nhập điểm từ 0 đến 10 !",
								Toast.LENGTH_SHORT).show();
						return;
					}
				} catch (Exception e) {
					Toast.makeText(getActivity(),
							"Vui lòng nhập điểm hợp lệ !", Toast.LENGTH_SHORT)
							.show();
					return;
				}
			}

			// Timestamp of the moment of saving in local time, written for both adds and updates.
			String dateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
					.format(Calendar.getInstance().getTime());

			// Stays 0 when no coefficient button is checked.
			int coef = 0;
			if (rb0.isChecked())
				coef = 0;
			else if (rb2.isChecked())
				coef = 2;
			else if (rb3.isChecked())
				coef = 3;
			try {
				DatabaseHandler db = new DatabaseHandler(getActivity());
				Grade mGrade;
				// Ids 0 and -1 count as new records and go to addGrade. Any other id is kept and
				// passed to updateGrade.
				if (currentGrade == null || currentGrade.getId() == 0
						|| currentGrade.getId() == -1) {
					if (isSubCount) {
						// Input such as "1.2.3" already stopped at the range check above, with its
						// message, so nothing is written.
						mGrade = new Grade(Double.parseDouble(mgrade), coef,
								dateTime, gradeNote,
								StudyApplication.userActive.getSemester(),
								subId);
						// Count 1 marks a numeric grade. Pass/fail grades get count 0, grade 0 and
						// a result of 1 for pass or 0 for fail.
						mGrade.setCount(1);
					} else {
						boolean isPass = rbPass.isChecked();
						mGrade = new Grade(0, coef, dateTime, gradeNote,
								StudyApplication.userActive.getSemester(),
								subId);
						mGrade.setCount(0);
						mGrade.setResult(isPass ? 1 : 0);
					}
					mGrade.setUserId(StudyApplication.userActive.getId());
					db.addGrade(mGrade);
					NSDialog.showPopupSuccess(getActivity(), "Nhập điểm thành công !");
				} else {
					if (isSubCount) {
						mGrade = new Grade(currentGrade.getId(),
								Double.parseDouble(mgrade), coef, dateTime,
								gradeNote,
								StudyApplication.userActive.getSemester(),
								subId);
						mGrade.setCount(1);
					} else {
						boolean isPass = rbPass.isChecked();
						mGrade = new Grade(currentGrade.getId(), 0, coef,
								dateTime, gradeNote,
								StudyApplication.userActive.getSemester(),
								subId);
						mGrade.setCount(0);
						mGrade.setResult(isPass ? 1 : 0);
					}
					mGrade.setUserId(StudyApplication.userActive.getId());
					db.updateGrade(mGrade);
					NSDialog.showPopupSuccess(getActivity(), "Cập nhật điểm thành công !");
				}
				// Runs before the average below, which reads BaseFragment.lsGrade. Only a numeric
				// subject whose id matches subId gets its stored total recomputed.
				Utils.updateListGrade(getActivity());
				for (Subject sub : BaseFragment.lsSubject) {
					if (sub.getId() == subId && sub.isCount()){
						sub.setTotal(Utils.getAverageSubjectValue(subId, BaseFragment.lsGrade));
						db.updateSubject(sub);
					}
				}
				// Flags the home screen for reload and broadcasts FILTER_UPDATE so listeners
				// refresh, then closes the dialog.
				HomeFragment.isReload = true;
				Intent intent = new Intent();
				intent.setAction(BaseFragment.FILTER_UPDATE);
				getActivity().sendBroadcast(intent);
				dismiss();
				tvGrade.setText("");
			} catch (Exception e) {
				Toast.makeText(getActivity(), "Vui lòng nhập điểm đúng định dạng số !", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.btnBack:
			// Backspace removes the last character, so "7.5" becomes "7." and an empty display is
			// left unchanged.
			String grade = tvGrade.getText().toString();
			if (grade.length() > 0) {
				tvGrade.setText(grade.substring(0, grade.length() - 1));
				if (grade.length() == 1)
					tvGrade.setText("");
			}
			break;
		default:
			break;
		}
	}

	/**
	 * A lone "0" is replaced instead of extended, so "0" then "7" gives "7" and "0" then "." gives
	 * ".". Length is not limited here; the range is checked on confirm.
	 */
	private void addValue(String value) {
		String text = tvGrade.getText().toString();
		if (text.equalsIgnoreCase("0"))
			text = "";
		text += value;
		tvGrade.setText(text);
	}

	/**
	 * Opens a separate note dialog prefilled with the current gradeNote. OK stores the text and
	 * Cancel discards it. The note reaches the database only when the grade itself is confirmed.
	 */
	private void showAddNote() {
		final Dialog dialog = new Dialog(getActivity());
		dialog.setCancelable(true);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_add_note);

		Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
		Button btnOK = (Button) dialog.findViewById(R.id.btnOK);

		final EditText edtName = (EditText) dialog.findViewById(R.id.edtName);
		TextView tvTitle = (TextView) dialog.findViewById(R.id.tv_title);
		tvTitle.setText("Nhập ghi chú");

		edtName.setText(gradeNote);
		btnOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Formatting with %s turns the EditText's Editable into a plain String.
				gradeNote = String.format("%s", edtName.getText());
				dialog.dismiss();
				hideVK();
			}
		});

		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});

		dialog.show();
	}

	/**
	 * Ẩn bàn phím nhập nếu đang hiển thị
	 */
	protected void hideVK() {
		// Uses the activity's focused view for the window token. With nothing focused there is no
		// keyboard to hide, so it does nothing.
		View v = getActivity().getCurrentFocus();
		if (v != null) {
			InputMethodManager imm = (InputMethodManager) getActivity()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
	}
}
