/*
 * Checks the averages shown by the overview and estimate screens against hand-worked numbers,
 * starting each test from a fixture with Toán học at 6 and Ngữ văn at 7 in semester 21, each with
 * one stored grade matching its average. Each test seeds first and only then opens MainActivity on
 * a drawer item, then taps through keypad dialogs found by tag and through the newest rey-material
 * dialog. Expected totals are the mean of the subject averages, as 6.50 = (6 + 7) / 2.
 */
package com.brivavel.gradereport;

import static com.brivavel.gradereport.ReportFixture.click;
import static com.brivavel.gradereport.ReportFixture.shown;
import static com.brivavel.gradereport.ReportFixture.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.brivavel.gradereport.activity.MainActivity;
import com.brivavel.gradereport.activity.SummaryYearActivity;
import com.brivavel.gradereport.model.Grade;
import com.brivavel.gradereport.model.Subject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Overview (drawer 1) with the year report, and estimates (drawer 2), for Toán 6 and Ngữ văn 7.
 */
@RunWith(RobolectricTestRunner.class)
public class OverviewEstimateTest {
    private ReportFixture data;
    /**
     * Holds Toán's id; ReportFixture.subject returns the count of stored subjects, and Toán is
     * added first, so it is 1.
     */
    private int math;

    @Before
    public void seed() {
        data = new ReportFixture();
        math = data.subject("Toán học", 21, 6);
        data.grade(math, 6, 0);
        data.grade(data.subject("Ngữ văn", 21, 7), 7, 0);
    }

    @Test
    public void overviewAddsAGradeInTheTappedColumnAndReportsTheYear() {
        // A term-2 subject at 9 stays out of the term-1 overview but gives the year report its
        // second-term average.
        data.subject("Toán học", 22, 9);
        MainActivity main = ReportFixture.main(1);
        ViewGroup screen = (ViewGroup) shown(main).getView();
        // The footer is taken as the last child of the fragment's root view, where the total row
        // sits.
        View footer = screen.getChildAt(screen.getChildCount() - 1);
        RecyclerView rows = screen.findViewById(R.id.recycler_view);
        // Row 0 is Toán; its first column shows the seeded grade 6.
        assertEquals("6", text(rows.findViewHolderForAdapterPosition(0).itemView, R.id.tvCon0));
        assertEquals("6.50", text(footer, R.id.tvTotal));

        // Toán's mid-term column opens the grade dialog on that coefficient.
        click(rows.findViewHolderForAdapterPosition(0).itemView, R.id.tvCon2);
        // The keypad is looked up by tag before each tap; 9 followed by btnInput stores the grade.
        click(ReportFixture.dialog(main, "fragment_add_grade"), R.id.btn9);
        click(ReportFixture.dialog(main, "fragment_add_grade"), R.id.btnInput);
        // Index 2 because the two seeded grades come first in getAllGrade.
        Grade added = data.db.getAllGrade().get(2);
        assertEquals(math, added.getSubject());
        assertEquals(2, added.getCoefficient());
        assertEquals(9.0, added.getGrade(), 0);
        assertEquals("9", text(rows.findViewHolderForAdapterPosition(0).itemView, R.id.tvCon2));
        assertEquals("7.50", text(footer, R.id.tvTotal)); // Toán (6 + 9 * 2) / 3 = 8, Văn 7

        // The year report is built from the intent the menu item started, so it reads the same
        // stored grades.
        shadowOf(main).clickMenuItem(R.id.action_report_year);
        View year = Robolectric.buildActivity(SummaryYearActivity.class, shadowOf(main).getNextStartedActivity())
                .setup().get().findViewById(android.R.id.content);
        assertEquals("7.50", text(year, R.id.tvSemester1));
        assertEquals("9.00", text(year, R.id.tvSemester2));
        assertEquals("8.50", text(year, R.id.tvTotal)); // term 2 counts twice: (7.5 + 2 * 9) / 3
    }

    @Test
    public void estimateShowsTheExpectedAverages() {
        MainActivity main = ReportFixture.main(2);
        View screen = shown(main).getView();
        // Subject tab: one expected mid-term grade of 9 for Toán.
        click(screen, R.id.edtGradeInput);
        // typeNumber taps each character on the keypad by its text, then presses OK.
        ReportFixture.typeNumber(main, "9");
        click(screen, R.id.edtConff);
        // The coefficient is picked by its label text in the rey-material list, then confirmed.
        ReportFixture.pickInReyDialog(main, "2 (Đánh giá giữa kỳ)");
        click(screen, R.id.edtNumber);
        // No item is tapped, so whatever the count dialog has selected is kept and only its
        // positive action is pressed.
        ReportFixture.pickInReyDialog(main, null);
        click(screen, R.id.btnAddGrade);
        assertEquals("8.00", text(screen, R.id.tvSub)); // (6 + 9 * 2) / 3
        assertEquals("7.50", text(screen, R.id.tvTotal)); // with Văn 7

        // Semester tab: Toán expected to end at 9.5.
        click(screen, R.id.layout_test_semeter);
        click(screen, R.id.edtAvgSubjectInput);
        ReportFixture.typeNumber(main, "9.5");
        // The expected average replaces Toán's 8 in the semester total.
        click(screen, R.id.btnAddSubject);
        assertEquals("8.25", text(screen, R.id.tvTotal3)); // (9.5 + 7) / 2
    }

    @Test
    public void estimatePicksTheChosenSubjectWhenAPassFailSubjectIsListedBeforeIt() {
        // A pass/fail subject is stored before Tin học, so the chooser's order differs from the
        // order of all stored subjects.
        Subject sport = new Subject("Thể dục", 21, 0, 0, false);
        sport.setUserId(1);
        data.db.addSubject(sport);
        // Stored after Toán, Văn and Thể dục, Tin học gets id 4.
        int it = data.subject("Tin học", 21, 5);
        data.grade(it, 5, 0);
        MainActivity main = ReportFixture.main(2);
        View screen = shown(main).getView();
        // The picker lists only numeric subjects: Toán, Văn, Tin học.
        click(screen, R.id.btnSub);
        ReportFixture.pickInReyDialog(main, "Tin học");
        // 5.00 is Tin học's single grade of 5.
        assertEquals("5.00", text(screen, R.id.tvSub));
    }

    @Test
    public void estimateOpensOnATermWithoutCountedSubjectsAndNamesEachTabsSubject() {
        // The user moves to semester 22, whose only subject so far is the pass/fail one added
        // next.
        data.user.setSemester(22);
        data.db.updateUser(data.user);
        Subject sport = new Subject("Thể dục", 22, 0, 0, false);
        sport.setUserId(1);
        data.db.addSubject(sport);
        View screen = shown(ReportFixture.main(2)).getView();
        // With only a pass/fail subject in the term, the screen still opens and labels the subject
        // tab with it.
        assertEquals("Thể dục", text(screen, R.id.btnSub));

        data.subject("Vật lý", 22, 8);
        // A new screen is opened after the numeric subject is stored.
        screen = shown(ReportFixture.main(2)).getView();
        assertEquals("Thể dục", text(screen, R.id.btnSub));
        // btnSub keeps Thể dục while btnSub2 names the numeric subject.
        assertEquals("Vật lý", text(screen, R.id.btnSub2));
    }
}
