package com.brivavel.gradereport;

import android.app.Application;
import android.content.Context;

import com.brivavel.gradereport.common.Prefs;
import com.brivavel.gradereport.database.DatabaseHandler;
import com.brivavel.gradereport.model.User;
import com.rey.material.app.ThemeManager;

import java.io.File;
import java.util.List;

public class StudyApplication extends Application {
	public static volatile Context applicationContext;

	public static String rootFile; // thư mục gốc
	public static User userActive;

	@Override
	public void onCreate() {
		super.onCreate();
		// Two themes are set up with index 0 as the default, which BaseFragment treats as light.
		ThemeManager.init(this, 2, 0, null);
		Prefs.setPreference(this);
		applicationContext = getApplicationContext();
		// The folder sits in app-specific external storage.
		File file = new File(getApplicationContext().getExternalFilesDir(null), "KQHTHS");
		if (!file.exists())
			file.mkdirs();
		rootFile = file.getPath();

		// Chúng ta sẽ lấy user active sử dụng app lúc mở chương trình , bỏ qua thao tác setting và chuyển user ;-)
		DatabaseHandler db = new DatabaseHandler(getApplicationContext());
		List<User> users = db.getAllUsers();
		// The first user flagged active wins. If none is flagged, userActive stays null.
		for (User u : users) {
			if (u.isActive()) {
				userActive = u;
				break;
			}
		}
	}
}
