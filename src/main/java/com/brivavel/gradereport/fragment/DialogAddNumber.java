package com.brivavel.gradereport.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.brivavel.gradereport.BaseActivity;
import com.brivavel.gradereport.R;

/**
 * Number entry on a keypad like DialogAddGrade's. It opens with the value given to setValue and
 * hands the typed text to the listener when OK is pressed.
 */
public class DialogAddNumber extends DialogFragment implements View.OnClickListener {

	private BaseActivity.OnInputNumber listener;
	private String value = "";
	private TextView tvGrade;

	public DialogAddNumber() {
	}

	public DialogAddNumber(BaseActivity.OnInputNumber listener) {
		this.listener = listener;
	}

	/**
	 * Call this before the dialog is shown; the text is filled in when the view is created.
	 */
	public void setValue(String value) {
		this.value = value;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog d = super.onCreateDialog(savedInstanceState);
		d.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		return d;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dialog_add_number, container);
		tvGrade = (TextView) view.findViewById(R.id.tvGrade);
		tvGrade.setText(value);
		int[] ids = { R.id.btn0, R.id.btn1, R.id.btn2, R.id.btn3, R.id.btn4, R.id.btn5, R.id.btn6,
				R.id.btn7, R.id.btn8, R.id.btn9, R.id.btnDot, R.id.btnBack, R.id.btnInput, R.id.btn_close };
		for (int id : ids) {
			view.findViewById(id).setOnClickListener(this);
		}
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			// Backspace removes the last character. An empty field stays empty.
			String text = tvGrade.getText().toString();
			if (text.length() > 0) {
				tvGrade.setText(text.substring(0, text.length() - 1));
			}
			break;
		case R.id.btnInput:
			// A dialog re-created by the system has no listener; OK then only closes it.
			if (listener != null) {
				listener.onInput(tvGrade.getText().toString());
			}
			dismiss();
			break;
		case R.id.btn_close:
			dismiss();
			break;
		default:
			// The digit and dot keys enter the text they show.
			addValue(((TextView) v).getText().toString());
			break;
		}
	}

	/**
	 * A lone "0" is replaced rather than extended, so "0" then "7" gives "7", not "07".
	 */
	private void addValue(String value) {
		String text = tvGrade.getText().toString();
		if (text.equalsIgnoreCase("0"))
			text = "";
		text += value;
		tvGrade.setText(text);
	}
}
