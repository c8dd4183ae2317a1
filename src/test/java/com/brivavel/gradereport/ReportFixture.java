package com.brivavel.gradereport;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.brivavel.gradereport.activity.MainActivity;
import com.brivavel.gradereport.database.DatabaseHandler;
import com.brivavel.gradereport.model.Grade;
import com.brivavel.gradereport.model.Subject;
import com.brivavel.gradereport.model.User;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

/**
 * Shared steps of the overview, estimate, settings and feedback tests: a stored active pupil "An"
 * in class 10, term 1 (semester 21), the main screen on a drawer item, and taps in dialogs.
 */
class ReportFixture {
    final DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());
    final User user = new User();

    ReportFixture() {
        user.setId(1);
        user.setName("An");
        user.setSemester(21);
        user.setActive(true);
        db.addUser(user);
        StudyApplication.userActive = user;
    }

    /** A numeric subject with its stored average; returns its id. */
    int subject(String name, int semester, double total) {
        Subject s = new Subject(name, semester, 0, total, true);
        s.setUserId(1);
        db.addSubject(s);
        return db.getAllSubjectBackup().size();
    }

    void grade(int subjectId, double value, int coefficient) {
        Grade g = new Grade(value, coefficient, "2024-10-01 08:00:00", "", 21, subjectId);
        g.setCount(1);
        g.setUserId(1);
        db.addGrade(g);
    }

    static MainActivity main(int drawerItem) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.displayView(drawerItem);
        idle();
        return main;
    }

    static Fragment shown(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container_body);
    }

    static View dialog(FragmentActivity activity, String tag) {
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag))
                .getDialog().getWindow().getDecorView();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void click(View root, int id) {
        root.findViewById(id).performClick();
        idle();
    }

    /** Taps the clickable view showing exactly this text. */
    static void tap(View root, String text) {
        View v = find(root, text);
        if (v == null) throw new AssertionError("nothing shows " + text);
        v.performClick();
        idle();
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && v.isClickable() && text.contentEquals(((TextView) v).getText())) return v;
        View found = null;
        for (int i = 0; found == null && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            found = find(((ViewGroup) v).getChildAt(i), text);
        }
        return found;
    }

    /** The window of the newest rey-material dialog. */
    static View reyDialog(FragmentActivity activity) {
        View window = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof com.rey.material.app.DialogFragment) {
                window = ((DialogFragment) f).getDialog().getWindow().getDecorView();
            }
        }
        return window;
    }

    /** The newest rey-material dialog: taps the item (when given), then its positive action. */
    static void pickInReyDialog(FragmentActivity activity, String item) {
        View window = reyDialog(activity);
        if (item != null) tap(window, item);
        click(window, com.rey.material.app.Dialog.ACTION_POSITIVE);
    }

    /** FileProvider keeps its roots for the process, while each test has its own storage folders. */
    static void forgetFileProviderRoots() {
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    /** Types on the DialogAddNumber keypad and presses OK. */
    static void typeNumber(FragmentActivity activity, String number) {
        View keypad = dialog(activity, "fragment_add_number");
        for (char c : number.toCharArray()) tap(keypad, String.valueOf(c));
        click(keypad, R.id.btnInput);
    }
}
