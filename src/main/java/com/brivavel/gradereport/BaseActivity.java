package com.brivavel.gradereport;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.brivavel.gradereport.common.FileUtils;
import com.brivavel.gradereport.common.Prefs;
import com.brivavel.gradereport.database.DatabaseHandler;
import com.brivavel.gradereport.model.Grade;
import com.brivavel.gradereport.model.ScheduleInfo;
import com.brivavel.gradereport.model.StudySubject;
import com.brivavel.gradereport.model.Subject;
import com.brivavel.gradereport.model.User;
import com.rey.material.app.DatePickerDialog;
import com.rey.material.app.Dialog;
import com.rey.material.app.DialogFragment;
import com.rey.material.app.SimpleDialog;
import com.rey.material.app.ThemeManager;
import com.rey.material.app.TimePickerDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Base of every activity: the database handle, the grade format, toasts, the pickers with their
 * callbacks, the avatar photo pick, and the listener interfaces shared by screens and adapters.
 */
public class BaseActivity extends AppCompatActivity implements View.OnClickListener {

	private static final String TAG = BaseActivity.class.getSimpleName();
	private static final int REQUEST_CODE_PHOTO = 1012;

	/**
	 * 0 shows grades with two decimals, any other value with one (Utils.displayGrade). Read from
	 * the "grade_format" pref when an activity is created; SettingFragment also sets it directly.
	 */
	public static int GRADE_FORMAT;
	protected DatabaseHandler mDatabaseHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Lets the file:// Uris handed to ACTION_VIEW (PdfViewActivity, MyDocumentAdapter) open
		// instead of throwing FileUriExposedException.
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
		mDatabaseHandler = new DatabaseHandler(this);
		GRADE_FORMAT = Prefs.getValueInt(this, "grade_format");
	}

	/**
	 * Screens that register themselves as click listener override this; nothing is handled here.
	 */
	@Override
	public void onClick(View v) {
	}

	protected void showToast(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Stand-in: no analytics SDK is part of the app, so the screen name is only logged.
	 */
	protected void trackAnalystic(String screenName) {
		Log.d(TAG, "screen: " + screenName);
	}

	/**
	 * Stand-in: no ad SDK is part of the app, so there is no ad to load; this only logs.
	 */
	protected void initAdmob() {
		Log.d(TAG, "initAdmob: " + getClass().getSimpleName());
	}

	/**
	 * Stand-in for the interstitial ad that would show before the next screen: no ad SDK is part
	 * of the app, so the call is only counted in "admob_count" (LoginActivity resets it) and the
	 * intent, when there is one, is started at once.
	 */
	public void showFullAdsCount(Intent intent) {
		Prefs.setValueInt(this, "admob_count", Prefs.getValueInt(this, "admob_count") + 1);
		if (intent != null) {
			startActivity(intent);
		}
	}

	/**
	 * Opens the image picker; the picked image's path arrives in getImagePath.
	 */
	public void choosePhoto() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		startActivityForResult(intent, REQUEST_CODE_PHOTO);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE_PHOTO && resultCode == Activity.RESULT_OK && data != null) {
			String path;
			try {
				path = FileUtils.getPath(this, data.getData());
			} catch (Exception e) {
				// A Uri that cannot be turned into a path keeps the current avatar.
				showToast("Error: " + e);
				return;
			}
			getImagePath(path);
		}
	}

	/**
	 * Receives the path of the image picked through choosePhoto. MainActivity saves it as the
	 * avatar.
	 */
	protected void getImagePath(String imagePath) {
	}

	protected void showChooseSingle(String header, String[] choise) {
		boolean isLightTheme = ThemeManager.getInstance().getCurrentTheme() == 0;
		Dialog.Builder builder = new SimpleDialog.Builder(isLightTheme ? R.style.SimpleDialogLight : R.style.SimpleDialog) {
			@Override
			public void onPositiveActionClicked(DialogFragment fragment) {
				onChoise(getSelectedValue().toString(), getSelectedIndex());
				super.onPositiveActionClicked(fragment);
			}
		};
		// The first item starts selected.
		((SimpleDialog.Builder) builder).items(choise, 0).title(header).positiveAction("Đồng ý").negativeAction("Hủy");
		DialogFragment.newInstance(builder).show(getSupportFragmentManager(), null);
	}

	/**
	 * Nothing starts checked. OK hands the checked labels and their indices, in list order, to
	 * onMutilChoise; with nothing checked both arrays are empty.
	 */
	protected void showChooseMutil(String header, String[] choise) {
		boolean isLightTheme = ThemeManager.getInstance().getCurrentTheme() == 0;
		Dialog.Builder builder = new SimpleDialog.Builder(isLightTheme ? R.style.SimpleDialogLight : R.style.SimpleDialog) {
			@Override
			public void onPositiveActionClicked(DialogFragment fragment) {
				// getSelectedValues is null when nothing is checked.
				CharSequence[] keys = getSelectedValues();
				onMutilChoise(keys == null ? new CharSequence[0] : keys, getSelectedIndexes());
				super.onPositiveActionClicked(fragment);
			}
		};
		((SimpleDialog.Builder) builder).multiChoiceItems(choise).title(header).positiveAction("Đồng ý").negativeAction("Hủy");
		DialogFragment.newInstance(builder).show(getSupportFragmentManager(), null);
	}

	/**
	 * The picked date is passed to onSelectedDayPicker as "dd/MM/yyyy".
	 */
	protected void showDatePicker() {
		boolean isLightTheme = ThemeManager.getInstance().getCurrentTheme() == 0;
		Dialog.Builder builder = new DatePickerDialog.Builder(isLightTheme ? R.style.Material_App_Dialog_DatePicker_Light : R.style.Material_App_Dialog_DatePicker) {
			@Override
			public void onPositiveActionClicked(DialogFragment fragment) {
				String dateValue = ((DatePickerDialog) fragment.getDialog()).getFormattedDate(new SimpleDateFormat("dd/MM/yyyy"));
				onSelectedDayPicker(dateValue);
				super.onPositiveActionClicked(fragment);
			}
		};
		builder.positiveAction("Đồng ý").negativeAction("Hủy");
		DialogFragment.newInstance(builder).show(getSupportFragmentManager(), null);
	}

	/**
	 * Opens at the current clock time. The picked time is passed to onSelectedTimePicker as
	 * "HH:mm".
	 */
	protected void showTimePicker() {
		boolean isLightTheme = ThemeManager.getInstance().getCurrentTheme() == 0;
		Dialog.Builder builder = new TimePickerDialog.Builder(isLightTheme ? R.style.Material_App_Dialog_TimePicker_Light : R.style.Material_App_Dialog_TimePicker,
				Calendar.getInstance().get(Calendar.HOUR_OF_DAY), Calendar.getInstance().get(Calendar.MINUTE)) {
			@Override
			public void onPositiveActionClicked(DialogFragment fragment) {
				String time = ((TimePickerDialog) fragment.getDialog()).getFormattedTime(new SimpleDateFormat("HH:mm"));
				onSelectedTimePicker(time);
				super.onPositiveActionClicked(fragment);
			}
		};
		builder.positiveAction("Đồng ý").negativeAction("Hủy");
		DialogFragment.newInstance(builder).show(getSupportFragmentManager(), null);
	}

	protected void onChoise(String value, int index) {
	}

	protected void onMutilChoise(CharSequence[] keys, int[] values) {
	}

	protected void onSelectedDayPicker(String date) {
	}

	protected void onSelectedTimePicker(String time) {
	}

	public interface OnSelectGradeListenner {
		void onSelected(Grade grade);

		void onDelete(Grade grade);
	}

	public interface OnSelectUserListener {
		void onSelected(User user);

		void onEdit(User user);

		void onDelete(User user);
	}

	public interface OnSelectSubjectListenner {
		void onSelected(Subject subject);

		void onDelete(Subject subject);
	}

	public interface OnSelectItemListenner {
		void onSelected(Subject subject);
	}

	public interface OnRecycleSelectItemListenner {
		void onSelected(int position);

		void onSelectedSubject(StudySubject studySubject);
	}

	/**
	 * DialogAddNumber hands the entered text here when OK is pressed.
	 */
	public interface OnInputNumber {
		void onInput(String value);
	}

	public interface OnDeleteTestListenner {
		void onDelete(Grade grade, int position);
	}

	public interface OnChooseScheduleListenner {
		void onSelect(ScheduleInfo scheduleInfo);
	}
}
