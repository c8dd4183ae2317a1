/*
 * Drives MainActivity through the add-user and subject-choice dialogs from an empty database. From
 * a seeded user it then covers grade entry on home and in SubjectDetailActivity, checking both the
 * shown averages and what DatabaseHandler stores. Each test first resets statics that the per-test
 * application does not rebuild. Dialog fragments are found by tag and driven by clicking their
 * keypad buttons. After each step the looper is advanced by 500 ms so delayed clicks and layout
 * passes settle before anything is read.
 */
package com.brivavel.gradereport;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.brivavel.gradereport.activity.MainActivity;
import com.brivavel.gradereport.activity.SubjectDetailActivity;
import com.brivavel.gradereport.database.DatabaseHandler;
import com.brivavel.gradereport.fragment.HomeFragment;
import com.brivavel.gradereport.fragment.MenuFragment;
import com.brivavel.gradereport.model.Grade;
import com.brivavel.gradereport.model.Subject;
import com.brivavel.gradereport.model.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The first launch (create user, pick subjects, home grid) and grades
 * added from home and edited in SubjectDetailActivity, with the subject target set through
 * DialogAddNumber.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeGradesTest {

    @Before
    public void setUp() {
        resetStatics();
    }

    /** The app object is fresh per test, but these statics live on in the JVM. */
    static void resetStatics() {
        StudyApplication.userActive = null;
        BaseFragment.lsSubject.clear();
        BaseFragment.lsGrade.clear();
        HomeFragment.isReload = false;
        // Menu flags left set by an earlier test would change which screen opens.
        MenuFragment.isHome = MenuFragment.isSetting = MenuFragment.isRemind = false;
    }

    @Test
    public void firstLaunchCreatesUserThenChosenSubjectsFillTheGrid() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        // With no user stored, launch shows the add-user dialog under the tag "dialog".
        DialogFragment addUser = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("dialog");
        Dialog userDialog = addUser.getDialog();
        ((EditText) userDialog.findViewById(R.id.edt_username)).setText("Lan");
        userDialog.findViewById(R.id.btnOK).performClick();
        idle();

        User user = new DatabaseHandler(main).getUserActive();
        assertEquals("Lan", user.getName());
        assertEquals(25, user.getSemester()); // class 12, term 1

        // The subject multi-choice opens with all 15 checked; the first two are unchecked.
        Fragment choice = main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof com.rey.material.app.DialogFragment).findFirst().get();
        // Check boxes are collected depth-first in view order, so indexes 0 and 1 are the first
        // two shown.
        List<CompoundButton> boxes = checkBoxes(((DialogFragment) choice).getDialog().getWindow().getDecorView());
        boxes.get(0).performClick();
        boxes.get(1).performClick();
        ((DialogFragment) choice).getDialog().findViewById(com.rey.material.app.Dialog.ACTION_POSITIVE).performClick();
        idle();

        ArrayList<Subject> stored = new DatabaseHandler(main).getAllSubject();
        // 15 offered minus the 2 unchecked leaves 13 stored and 13 grid cells.
        assertEquals(13, stored.size());
        RecyclerView grid = main.findViewById(R.id.recycler_view);
        assertEquals(13, grid.getAdapter().getItemCount());
        assertEquals("Hóa học", text(grid.findViewHolderForAdapterPosition(0).itemView, R.id.tv_name));
    }

    @Test
    public void gradesFromHomeAndSubjectDetailUpdateAveragesAndTarget() {
        // Two subjects, each with target 7.5, so the detail screen's target dialog later opens
        // showing 7.50.
        seedUser("Toán học", "Ngữ văn");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();

        // Home: 8 for the preselected first subject, then 6 for the second one.
        addGradeFromHome(main, -1, R.id.btn8);
        // Position 1 picks the second subject in the dialog's list; -1 kept the preselected first
        // one.
        addGradeFromHome(main, 1, R.id.btn6);
        // Home shows the mean of all grades with two decimals: (8 + 6) / 2 = 7.00.
        assertEquals("7.00", text(main.getWindow().getDecorView(), R.id.tvTbm));
        RecyclerView grid = main.findViewById(R.id.recycler_view);
        assertEquals("8.00", text(grid.findViewHolderForAdapterPosition(0).itemView, R.id.tv_grade));
        assertEquals("6.00", text(grid.findViewHolderForAdapterPosition(1).itemView, R.id.tv_grade));

        // Open the first subject from its grid cell.
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_detail).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        // The detail screen is built from the intent the grid cell started.
        SubjectDetailActivity detail = Robolectric.buildActivity(SubjectDetailActivity.class, open).setup().get();
        idle();

        // Add 7: (8 + 7) / 2.
        detail.findViewById(R.id.img_add).performClick();
        idle();
        keypad(detail, "fragment_add_grade", R.id.btn7, R.id.btnInput);
        assertEquals("7.50", text(detail.getWindow().getDecorView(), R.id.tvTotal));

        // Edit the 7 into a 9: (8 + 9) / 2.
        LinearLayout column = detail.findViewById(R.id.layout1);
        // The column lists the subject's grades in order: the 8 from home, then the 7 just added.
        assertEquals(2, column.getChildCount());
        column.getChildAt(1).findViewById(R.id.img_edit).performClick();
        idle();
        keypad(detail, "fragment_add_grade", R.id.btnCamera, R.id.btn9, R.id.btnInput);
        assertEquals("8.50", text(detail.getWindow().getDecorView(), R.id.tvTotal));

        // Delete the 8 after confirming.
        column.getChildAt(0).findViewById(R.id.img_delete).performClick();
        // Deletion waits for the confirm dialog's positive button.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("9.00", text(detail.getWindow().getDecorView(), R.id.tvTotal));
        ArrayList<Grade> grades = new DatabaseHandler(main).getAllGrade();
        assertEquals(2, grades.size());
        // The second subject's 6 remains alongside the edited 9. The 9 is at index 1 of the stored
        // grades.
        assertEquals(9.0, grades.get(1).getGrade(), 0);

        // Target: the number dialog opens with the stored 7.5 and its text becomes the target.
        detail.findViewById(R.id.img_edit).performClick();
        Dialog subjectDialog = ShadowDialog.getLatestDialog();
        subjectDialog.findViewById(R.id.tvTarget).performClick();
        idle();
        DialogFragment number = (DialogFragment) detail.getSupportFragmentManager().findFragmentByTag("fragment_add_number");
        assertEquals("7.50", text(number.getDialog().getWindow().getDecorView(), R.id.tvGrade));
        // Four backspaces clear the four characters of "7.50" before 8, dot and 5 are typed.
        keypad(detail, "fragment_add_number", R.id.btnBack, R.id.btnBack, R.id.btnBack, R.id.btnBack,
                R.id.btn8, R.id.btnDot, R.id.btn5, R.id.btnInput);
        // The target text is shown as typed, unformatted, and is stored only when OK is pressed.
        assertEquals("8.5", ((TextView) subjectDialog.findViewById(R.id.tvTarget)).getText().toString());
        subjectDialog.findViewById(R.id.btnOK).performClick();
        assertEquals(8.5, new DatabaseHandler(main).getAllSubject().get(0).getTarget(), 0);
    }

    /** Opens DialogAddGrade from home, picks the subject at position (or keeps the first) and types a grade. */
    private static void addGradeFromHome(MainActivity main, int position, int digit) {
        // imgAdd opens DialogAddGrade under the tag "fragment_add_grade".
        main.findViewById(R.id.imgAdd).performClick();
        idle();
        if (position >= 0) {
            DialogFragment add = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("fragment_add_grade");
            RecyclerView subjects = add.getDialog().findViewById(R.id.recycler_view);
            subjects.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.layoutParent).performClick();
        }
        keypad(main, "fragment_add_grade", digit, R.id.btnInput);
    }

    /** Clicks the given buttons of the dialog fragment shown under tag. */
    static void keypad(FragmentActivity activity, String tag, int... ids) {
        // All clicks go to the dialog window's decor view. The looper is idled once after the
        // whole sequence.
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        View root = dialog.getDialog().getWindow().getDecorView();
        for (int id : ids) {
            root.findViewById(id).performClick();
        }
        idle();
    }

    /** An active user (class 10, term 1) with the given counted subjects, each with target 7.5. */
    static void seedUser(String... subjects) {
        // Works on the application context, so it can run before any activity exists.
        DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());
        User user = new User();
        user.setId(1);
        user.setName("Lan");
        user.setSemester(21);
        user.setActive(true);
        db.addUser(user);
        // Read back from the database, so the static holds the stored user.
        StudyApplication.userActive = db.getUserActive();
        for (String name : subjects) {
            Subject subject = new Subject(name, 21, 7.5, 0, true);
            subject.setUserId(1);
            db.addSubject(subject);
        }
    }

    private static List<CompoundButton> checkBoxes(View root) {
        List<CompoundButton> found = new ArrayList<>();
        // Any CompoundButton counts, so radio buttons and switches would be collected too.
        if (root instanceof CompoundButton) {
            found.add((CompoundButton) root);
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(checkBoxes(((ViewGroup) root).getChildAt(i)));
            }
        }
        return found;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Runs posted work, including layout passes and the rey buttons' delayed clicks. */
    static void idle() {
        // idleFor also moves the looper clock forward, so work posted with a delay up to 500 ms
        // runs too.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }
}
