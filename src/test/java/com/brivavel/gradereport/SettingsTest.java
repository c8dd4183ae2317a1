/*
 * Exercises the settings screen, opened on drawer item 4 of MainActivity, over a fixture with Toán
 * học holding one grade of 8 in semester 21 and an empty Vật lý in semester 22. Screens the
 * settings rows start, the user and subject lists, are built with Robolectric from the intent the
 * row fired. Dialogs are found by tag, as the newest AlertDialog or plain Dialog, or as the newest
 * rey-material dialog. The private helpers at the end share the steps: open a row's activity, type
 * a user name and press OK, fetch a list row after draining the looper, and confirm with the
 * positive button. The backup test writes a real file, shares it through FileProvider and reads it
 * back through the import picker.
 */
package com.brivavel.gradereport;

import static com.brivavel.gradereport.ReportFixture.click;
import static com.brivavel.gradereport.ReportFixture.dialog;
import static com.brivavel.gradereport.ReportFixture.idle;
import static com.brivavel.gradereport.ReportFixture.shown;
import static com.brivavel.gradereport.ReportFixture.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivavel.gradereport.activity.MainActivity;
import com.brivavel.gradereport.activity.SubjectActivity;
import com.brivavel.gradereport.activity.UserActivity;
import com.brivavel.gradereport.common.Prefs;
import com.brivavel.gradereport.common.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.nio.file.Files;

/**
 * Settings (drawer 4): term, users, subjects, grade format, and backup export and import.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private ReportFixture data;
    private MainActivity main;

    @Before
    public void seed() {
        data = new ReportFixture();
        // Toán gets id 1 and a grade of 8; Vật lý sits in term 2 with no grades, so a term switch
        // shows in both lists.
        data.grade(data.subject("Toán học", 21, 8), 8, 0);
        data.subject("Vật lý", 22, 0);
        main = ReportFixture.main(4);
    }

    @Test
    public void changingTheTermReloadsTheListsForIt() {
        // layout_year opens the term dialog tagged dialog; rb2 selects term 2 of the same class.
        click(shown(main).getView(), R.id.layout_year);
        View dialog = dialog(main, "dialog");
        click(dialog, R.id.rb2);
        click(dialog, R.id.btnOK);
        assertEquals(22, data.db.getUserActive().getSemester()); // class 10, term 2
        // BaseFragment's static lists are read directly; after the switch they hold only term-22
        // data, so Toán and its grade drop out.
        assertEquals(1, BaseFragment.lsSubject.size());
        assertEquals("Vật lý", BaseFragment.lsSubject.get(0).getName());
        assertEquals(0, BaseFragment.lsGrade.size());
    }

    @Test
    public void usersAreAddedEditedSelectedAndDeleted() {
        // The user list screen is built from the intent its settings row started.
        UserActivity users = open(R.id.layout_user, UserActivity.class);
        RecyclerView list = users.findViewById(R.id.recycler_view);
        // The add and edit dialogs share the tag dialog; name() fills either one and presses OK.
        click(users.findViewById(android.R.id.content), R.id.btn_add);
        name(dialog(users, "dialog"), "Bình");
        // Row 1 is the user just added, after An in row 0.
        click(row(list, 1), R.id.imgEdit);
        name(dialog(users, "dialog"), "Bình Minh");
        assertEquals("Bình Minh", data.db.getAllUsers().get(1).getName());
        assertEquals(1, StudyApplication.userActive.getId()); // editing Bình does not select him

        // Bình has no subjects yet, so selecting him asks for them.
        row(list, 1).performClick();
        // The first confirm accepts the switch; the rey dialog that follows offers default
        // subjects, and accepting it unchanged stores 15 for Bình.
        confirm();
        ReportFixture.pickInReyDialog(users, null);
        assertEquals(2, data.db.getUserActive().getId());
        assertEquals(15, BaseFragment.lsSubject.size());

        // Switching back to An brings back An's single term-21 subject.
        row(list, 0).performClick();
        confirm();
        assertEquals(1, data.db.getUserActive().getId());
        assertEquals(1, BaseFragment.lsSubject.size());

        // Bình is no longer active after the switch back, and deleting him leaves one user.
        click(row(list, 1), R.id.imgDelete);
        confirm();
        assertEquals(1, data.db.getAllUsers().size());
    }

    @Test
    public void addUserDialogKeptOverARotationStillClosesOnOk() {
        click(shown(main).getView(), R.id.layout_user);
        // The user screen is kept in a controller so it can be recreated while the add dialog is
        // showing.
        ActivityController<UserActivity> users = Robolectric.buildActivity(UserActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        click(users.get().findViewById(android.R.id.content), R.id.btn_add);
        // recreate() destroys and rebuilds the activity; the restored dialog fragment is then
        // looked up by tag on the new instance.
        users.recreate();
        idle();
        name(dialog(users.get(), "dialog"), "Chi");
        assertEquals("Chi", data.db.getAllUsers().get(1).getName());
        // OK on the restored dialog must both save the name and dismiss it, leaving no fragment
        // tagged dialog.
        assertNull(users.get().getSupportFragmentManager().findFragmentByTag("dialog"));
    }

    @Test
    public void eachTermWithoutSubjectsOffersTheFifteenDefaultsOnce() {
        click(shown(main).getView(), R.id.layout_year);
        // tvYear opens a plain AlertDialog list of classes, chosen by position.
        click(dialog(main, "dialog"), R.id.tvYear);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // class 12
        click(dialog(main, "dialog"), R.id.btnOK);
        // Class 12 term 1 has no subjects, so the chooser lists 15 defaults; accepting stores them
        // for that term.
        assertEquals(15, subjectChoices());
        ReportFixture.pickInReyDialog(main, null);

        click(shown(main).getView(), R.id.layout_year);
        click(dialog(main, "dialog"), R.id.rb2);
        click(dialog(main, "dialog"), R.id.btnOK);
        // Following 21 and 22 for class 10's two terms, class 12 term 2 is 26.
        assertEquals(26, data.db.getUserActive().getSemester());
        // This second empty term gets its own offer of the 15 defaults.
        assertEquals(15, subjectChoices());
    }

    @Test
    public void subjectsAreAddedRenamedWeightedAndDeleted() {
        SubjectActivity subjects = open(R.id.layout_subject, SubjectActivity.class);
        RecyclerView list = subjects.findViewById(R.id.recycler_view);
        click(subjects.findViewById(android.R.id.content), R.id.btn_add);
        // The subject editor is a plain Dialog without a tag, so it is taken as the latest dialog.
        Dialog popup = ShadowDialog.getLatestDialog();
        ((EditText) popup.findViewById(R.id.edtName)).setText("Tin học");
        popup.findViewById(R.id.tvCoeffi).performClick();
        // Coefficient item 1 gives weight 2, as the next assertion checks.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        click(popup.getWindow().getDecorView(), R.id.btnOK);
        // getAllSubject lists only term-21 subjects here, Toán then the new one, as the count of 1
        // after deletion also shows.
        assertEquals("Tin học", data.db.getAllSubject().get(1).getName());
        assertEquals(2, data.db.getAllSubject().get(1).getCoeffi());

        click(row(list, 1), R.id.imgEdit);
        popup = ShadowDialog.getLatestDialog();
        ((EditText) popup.findViewById(R.id.edtName)).setText("Tin");
        click(popup.getWindow().getDecorView(), R.id.btnOK);
        assertEquals("Tin", data.db.getAllSubject().get(1).getName());

        // The delete only happens after the confirm on the next line.
        click(row(list, 1), R.id.imgDelete);
        confirm();
        assertEquals(1, data.db.getAllSubject().size());
    }

    @Test
    public void gradeFormatSwitchesToOneDecimal() {
        View screen = shown(main).getView();
        click(screen, R.id.layout_grade_format);
        // The option is picked by its label text; the grade_format preference becomes 1.
        ReportFixture.pickInReyDialog(main, "Hiển thị điểm với 1 số phần thập phân: 0.0");
        assertEquals(1, Prefs.getValueInt(main, "grade_format"));
        // displayGrade follows the new format, so 7.83 prints with one decimal.
        assertEquals("7.8", Utils.displayGrade(7.83));
        assertEquals("Hiển thị điểm với 1 số phần thập phân  VD: 7.8", text(screen, R.id.tvGradeFormat));
    }

    @Test
    public void backupIsSharedThenImportedBack() {
        // FileProvider caches its roots statically, so without this clear a root under an earlier
        // test's storage folder could be reused.
        ReportFixture.forgetFileProviderRoots();
        // AsyncTask work runs on the calling thread, so the export finishes within the click.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Both storage permissions are granted up front so backup and import do not stop at a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        View screen = shown(main).getView();
        click(screen, R.id.layout_backup);
        // Confirming the backup prompt is what writes the file and starts the share intent.
        confirm();
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri shared = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", shared.getScheme());
        // The shared URI is a content URI under the app's FileProvider authority, not a raw file
        // path.
        assertEquals("com.brivavel.gradereport", shared.getAuthority());
        File[] backups = new File(StudyApplication.rootFile).listFiles();
        // Exactly one backup file exists in rootFile; the import later reads that same file.
        assertEquals(1, backups.length);

        // Toán's grades are deleted so only the import can bring the 8 back.
        data.db.deleteGradeBySubject(1);
        // The backup holds two decimals; one is set now, and the import brings two back.
        click(screen, R.id.layout_grade_format);
        ReportFixture.pickInReyDialog(main, "Hiển thị điểm với 1 số phần thập phân: 0.0");
        click(screen, R.id.layout_import);
        // The import row starts a picker, whose request is answered with the backup file.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(backups[0])));
        idle();
        // The picked file raises an import prompt, which is accepted here.
        confirm();
        assertEquals(8.0, data.db.getAllGradeBackup().get(0).getGrade(), 0);
        assertEquals(2, data.db.getAllSubjectBackup().size());
        assertEquals("An", data.db.getUserActive().getName());
        // The home screen on drawer 0 shows the restored grade in the imported two-decimal format,
        // so 8 reads 8.00.
        main.displayView(0);
        idle();
        assertEquals("8.00", text(main.getWindow().getDecorView(), R.id.tvTbm));
    }

    @Test
    public void importOfAnotherJsonFileKeepsTheData() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // A JSON file with unrelated content, so the import must refuse it.
        File other = new File(main.getFilesDir(), "cai dat.json");
        Files.write(other.toPath(), "{\"remind\": 1}".getBytes());
        click(shown(main).getView(), R.id.layout_import);
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(other)));
        idle();
        confirm();
        // The refusal is reported in an AlertDialog whose message is matched exactly.
        assertEquals("Vui lòng import file đã backup từ ứng dụng",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The single stored grade and the active user An are untouched by the refused import.
        assertEquals(1, data.db.getAllGradeBackup().size());
        assertEquals("An", data.db.getUserActive().getName());
    }

    /** Items of the newest rey-material list dialog, the subject chooser. */
    private int subjectChoices() {
        // Counts the adapter rows of the first ListView found in the newest rey-material dialog.
        return list(ReportFixture.reyDialog(main)).getAdapter().getCount();
    }

    private static ListView list(View view) {
        // Depth-first: the first ListView in child order wins, and null comes back when there is
        // none.
        if (view instanceof ListView) return (ListView) view;
        ListView found = null;
        for (int i = 0; found == null && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found = list(((ViewGroup) view).getChildAt(i));
        }
        return found;
    }

    /**
     * Taps a settings row and builds the activity from the intent it started, through setup(), so
     * its views exist.
     */
    private <T extends Activity> T open(int settingRow, Class<T> screen) {
        click(shown(main).getView(), settingRow);
        return Robolectric.buildActivity(screen, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /**
     * Fills the user-name field and presses OK, for both the add and the edit dialog.
     */
    private static void name(View userDialog, String name) {
        ((EditText) userDialog.findViewById(R.id.edt_username)).setText(name);
        click(userDialog, R.id.btnOK);
    }

    /**
     * Draining first lets the adapter lay out its rows; findViewHolderForAdapterPosition returns
     * null for a row not laid out.
     */
    private static View row(RecyclerView list, int position) {
        idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Presses the positive button of the newest AlertDialog, then drains the looper so its click
     * handler's posted work has run.
     */
    private static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }
}
