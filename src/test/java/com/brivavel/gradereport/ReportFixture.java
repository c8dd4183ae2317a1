package com.brivavel.gradereport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.brivavel.gradereport.activity.MainActivity;
import com.brivavel.gradereport.database.DatabaseHandler;
import com.brivavel.gradereport.model.Grade;
import com.brivavel.gradereport.model.Subject;
import com.brivavel.gradereport.model.User;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Shared steps of the overview, estimate, settings and feedback tests: a stored pupil with
 * subjects and grades, the main screen on a drawer item, and taps inside dialogs.
 */
class ReportFixture {
    final DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());
    final User user = new User();

    /** Active pupil "An" in class 10, term 1 (semester code 21). */
    ReportFixture() {
        user.setId(1);
        user.setName("An");
        user.setSemester(21);
        user.setActive(true);
        db.addUser(user);
        StudyApplication.userActive = user;
    }

    /** Stores a numeric subject of the given semester with its stored average; returns its id. */
    int subject(String name, int semester, double total) {
        Subject s = new Subject(name, semester, 0, total, true);
        s.setUserId(user.getId());
        db.addSubject(s);
        return db.getAllSubjectBackup().size();
    }

    void grade(int subjectId, double value, int coefficient) {
        Grade g = new Grade(value, coefficient, "2024-10-01 08:00:00", "", user.getSemester(), subjectId);
        g.setCount(1);
        g.setUserId(user.getId());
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

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void click(View root, int id) {
        root.findViewById(id).performClick();
        idle();
    }

    /** Taps the clickable view showing exactly this text inside root. */
    static void clickText(View root, String text) {
        View v = find(root, text);
        if (v == null) throw new AssertionError("no view shows " + text);
        v.performClick();
        idle();
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && v.isClickable() && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The newest rey-material dialog: taps the item (when given), then its positive action. */
    static void pickInReyDialog(FragmentActivity activity, String item) {
        Dialog dialog = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof com.rey.material.app.DialogFragment) {
                dialog = ((com.rey.material.app.DialogFragment) f).getDialog();
            }
        }
        View window = dialog.getWindow().getDecorView();
        if (item != null) clickText(window, item);
        click(window, com.rey.material.app.Dialog.ACTION_POSITIVE);
    }

    /** Types a number on the DialogAddNumber keypad (digits and dots) and presses OK. */
    static void typeNumber(FragmentActivity activity, String number) {
        View keypad = ((androidx.fragment.app.DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("fragment_add_number")).getDialog().getWindow().getDecorView();
        for (char c : number.toCharArray()) {
            clickText(keypad, String.valueOf(c));
        }
        click(keypad, R.id.btnInput);
    }
}
