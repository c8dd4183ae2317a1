/*
 * Provides a base fragment for the grade report screens. It opens a DatabaseHandler in onCreate
 * and listens for FILTER_UPDATE broadcasts while its view exists. It also offers shared helpers
 * for toasts, hiding the keyboard and Material dialogs. Subclasses respond through empty hooks
 * (onUpdate, onRefreshSemester, onSelectedDayPicker, onChoise), which the receiver and the dialog
 * callbacks invoke. The subject and grade lists are static, so all instances share them, and
 * chooseListSubject and getSemester read StudyApplication.userActive, which must be set before
 * they run.
 */
package com.brivavel.gradereport;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.brivavel.gradereport.database.DatabaseHandler;
import com.brivavel.gradereport.fragment.DialogAddUser;
import com.brivavel.gradereport.model.Grade;
import com.brivavel.gradereport.model.Subject;
import com.brivavel.gradereport.model.User;
import com.rey.material.app.DatePickerDialog;
import com.rey.material.app.Dialog;
import com.rey.material.app.DialogFragment;
import com.rey.material.app.SimpleDialog;
import com.rey.material.app.ThemeManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;

public class BaseFragment extends Fragment {

	private MyReceiver myReceiver;
	public static final String FILTER_UPDATE = "study_update";
	Dialog.Builder builder;
	protected DatabaseHandler mDatabaseHandler;

	/**
	 * Static, so every BaseFragment instance and subclass reads and refills the same list;
	 * chooseListSubject clears it and reloads all subjects from the database.
	 */
	public static ArrayList<Subject> lsSubject = new ArrayList<>();
	public static ArrayList<Grade> lsGrade = new ArrayList<>();
	protected ArrayList<String> lsSubjectInit = new ArrayList<>();
	/**
	 * Evaluated once when the fragment is constructed, so chooseListSubject keeps the theme in
	 * force at that moment, while showDatePicker and showChooseSingle read the current theme again
	 * on each call.
	 */
	boolean isLightTheme = ThemeManager.getInstance().getCurrentTheme() == 0;
	public static final String[] arrSemester = new String[] { "Chọn học kỳ ","Học kỳ 1","Học kỳ 2"};
	public static final String[] arrSubjectType = new String[] { "Tính điểm", "Xếp loại" };
	public static final String[] arrClass = new String[] { "Lớp 12", "Lớp 11", "Lớp 10", "Lớp 9", "Lớp 8","Lớp 7","Lớp 6","Lớp 5", "Lớp 4", "Lớp 3", "Lớp 2","Lớp 1" };

	public DialogAddUser dialogAddUser;
	
	
	/**
	 * Creates the database handler before any view exists; chooseListSubject uses it, so that
	 * helper must not run before onCreate.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mDatabaseHandler = new DatabaseHandler(getActivity());
	}

	/**
	 * Hook called from MyReceiver on every FILTER_UPDATE broadcast and after subjects are added in
	 * chooseListSubject; subclasses override it to reload their data.
	 */
	protected void onUpdate() {
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The field keeps this exact instance so onDestroyView can unregister the same receiver
		// object.
		myReceiver = new MyReceiver();
		IntentFilter intentFilter = new IntentFilter(FILTER_UPDATE);
		getActivity().registerReceiver(myReceiver, intentFilter);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// This pairs with the registration in onViewCreated and uses the activity that registered
		// it, so each view registers exactly one receiver.
		getActivity().unregisterReceiver(myReceiver);
	}

	protected void showToast(String message) {
		Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
	}

	protected void hideVK() {
		// A window token is taken from the focused view; when nothing has focus the keyboard is
		// left as it is.
		View view = getActivity().getCurrentFocus();
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/**
	 * Update data
	 * */
	protected void update() {
	};

	/**
	 * Non-static inner class so it can call the enclosing fragment's onUpdate; it ignores the
	 * intent's contents and reacts only to the action filtered in onViewCreated.
	 */
	public class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			onUpdate();

		}
	}

	/**
	 * Hiển thị danh sách môn học khi khởi tạo môn học
	 */
	protected void chooseListSubject() {
		lsSubjectInit.clear();
		lsSubjectInit.add("Toán học");
		lsSubjectInit.add("Vật lý ");
		lsSubjectInit.add("Hóa học");
		lsSubjectInit.add("Sinh học");
		lsSubjectInit.add("Công nghệ");
		lsSubjectInit.add("Ngữ văn");
		lsSubjectInit.add("Lịch sử");
		lsSubjectInit.add("Địa lý");
		lsSubjectInit.add("GDCD");
		lsSubjectInit.add("Ngoại ngữ");
		lsSubjectInit.add("GDQP");
		lsSubjectInit.add("Tin học");
		lsSubjectInit.add("Thể dục");
		lsSubjectInit.add("Mỹ thuật");
		lsSubjectInit.add("Âm nhạc");

		// Copies the 15 names into an array for the dialog; the indices 0 to 14 passed to
		// multiChoiceItems below preselect every entry.
		Iterator<String> ite = lsSubjectInit.iterator();
		String[] arrDefaultSubject = new String[lsSubjectInit.size()];
		int i = 0;
		while (ite.hasNext()) {
			arrDefaultSubject[i++] = ite.next();
		}
		builder = new SimpleDialog.Builder(isLightTheme ? R.style.SimpleDialogLight : R.style.SimpleDialog) {
			
			@Override
			public void onPositiveActionClicked(DialogFragment fragment) {
				CharSequence[] lsSelect = getSelectedValues();
				// With nothing ticked only a warning toast is shown and no subject is added; the
				// super call below still closes the dialog.
				if (lsSelect == null) {
					Toast.makeText(getActivity(), "Vui lòng chọn môn học", Toast.LENGTH_SHORT).show();
				} else {
					int semeste = StudyApplication.userActive.getSemester();
					for (CharSequence e : lsSelect) {
						Subject subject;
						String name = String.valueOf(e);
						// These three names get false as the last constructor argument and every
						// other subject gets true; all start with 0.0 in both numeric fields and
						// the active user's current semester value.
						if (name.equals("Thể dục") || name.equals("Mỹ thuật") || name.equals("Âm nhạc"))
							subject = new Subject(name, semeste, 0.0, 0.0, false);
						else {
							subject = new Subject(name, semeste, 0.0, 0.0, true);
						}
						subject.setUserId(StudyApplication.userActive.getId());
						mDatabaseHandler.addSubject(subject);
					}
					// The shared list is rebuilt from getAllSubject rather than appended to, then
					// onUpdate and onRefreshSemester let the subclass refresh its views.
					lsSubject.clear();
					lsSubject.addAll(mDatabaseHandler.getAllSubject());
					onUpdate();
					showToast("Chọn môn học thành công !");
					onRefreshSemester();
				}
				super.onPositiveActionClicked(fragment);
			}

			@Override
			public void onNegativeActionClicked(DialogFragment fragment) {
				Toast.makeText(getActivity(), "Cancelled", Toast.LENGTH_SHORT).show();
				super.onNegativeActionClicked(fragment);
			}
		};
		((SimpleDialog.Builder) builder).multiChoiceItems(arrDefaultSubject, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14)
				.title("Chọn môn học").positiveAction("OK");
		DialogFragment fragment = DialogFragment.newInstance(builder);
		// Not cancelable and only a positive action is set, so the user can leave this dialog only
		// through OK.
		fragment.setCancelable(false);
		fragment.show(getFragmentManager(), null);
	}

	protected void onRefreshSemester() {
	}

	/**
	 * Decodes the stored semester number: an even k means semester 2 of class k/2-1, an odd k
	 * means semester 1 of class k/2. For example k=6 gives "Lớp: 2   Học kỳ: 2" and k=5 gives
	 * "Lớp: 2   Học kỳ: 1".
	 */
	protected String getSemester() {
		int k = StudyApplication.userActive.getSemester();

		if (k % 2 == 0) {
			return "Lớp: " + (k / 2 - 1) + "   Học kỳ: 2";
		}
		return "Lớp: " + k / 2 + "   Học kỳ: 1";
	}

	protected void showDatePicker() {

		 int currTheme = ThemeManager.getInstance().getCurrentTheme();
         boolean isLightTheme = currTheme == 0;
		Dialog.Builder builder = new DatePickerDialog.Builder(isLightTheme ? R.style.Material_App_Dialog_DatePicker_Light : R.style.Material_App_Dialog_DatePicker) {
			@Override
			public void onPositiveActionClicked(DialogFragment fragment) {
				// The date reaches onSelectedDayPicker as slash-separated text with a two-digit
				// day, a two-digit month and a four-digit year.
				SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
				String dateValue = ((DatePickerDialog)fragment.getDialog()).getFormattedDate(format);
				Toast.makeText(getActivity(), "Date is " + dateValue, Toast.LENGTH_SHORT).show();
				onSelectedDayPicker(dateValue);
				super.onPositiveActionClicked(fragment);
			}

			@Override
			public void onNegativeActionClicked(DialogFragment fragment) {
				Toast.makeText(getActivity(), "Cancelled", Toast.LENGTH_SHORT).show();
				super.onNegativeActionClicked(fragment);
			}
		};
		builder.positiveAction("OK").negativeAction("CANCEL");
		DialogFragment dialogFragment = DialogFragment.newInstance(builder);
		dialogFragment.show(getFragmentManager(), null);
	}

	/**
	 * Opens the single-choice list with the first item preselected.
	 */
	protected void showChooseSingle(String header,String[] choise) {
		showChooseSingle(header, choise, 0);
	}
	protected void showChooseSingle(String header, String[] choise, int selected) {
		int currTheme = ThemeManager.getInstance().getCurrentTheme();
		boolean isLightTheme = currTheme == 0;
		Dialog.Builder builder = new SimpleDialog.Builder(isLightTheme ? R.style.SimpleDialogLight : R.style.SimpleDialog) {
			@Override
			public void onPositiveActionClicked(DialogFragment fragment) {
				// Passes both the chosen label and its position to the onChoise hook, so
				// subclasses can map the result back into the array they supplied.
				onChoise(getSelectedValue().toString(),getSelectedIndex());
				super.onPositiveActionClicked(fragment);
			}

			@Override
			public void onNegativeActionClicked(DialogFragment fragment) {
				super.onNegativeActionClicked(fragment);
			}
		
		};
		((SimpleDialog.Builder) builder).items(choise, selected).title(header).positiveAction("Đồng ý").negativeAction("Hủy");
		DialogFragment dialogFragment = DialogFragment.newInstance(builder);
		dialogFragment.show(getFragmentManager(), null);
		
	}

	protected void onSelectedDayPicker(String dateValue) {
		
	}

	protected void onChoise(String value,int index) {
		
	}

	/**
	 * Chọn user active
	 * @param user
	 */
	public void selectUser(User user) {
		// Only replaces the in-memory static field that getSemester and chooseListSubject read; at
		// startup StudyApplication fills it with the first user the database marks active.
		StudyApplication.userActive=user;
	}
}
