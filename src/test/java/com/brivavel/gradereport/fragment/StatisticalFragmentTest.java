/*
 * Checks the charts screen. setUp stores one user in semester 5 and one subject, tests add grades
 * straight to the database, and openCharts shows drawer item 7 and returns its LineChart. The
 * static grade and subject lists are cleared first so the fragment loads only this test's rows. A
 * tap is simulated by sending down and up events at an entry's pixel position. The chart
 * highlights a point on the up event and refreshes the marker, whose text, size and drawing are
 * then checked.
 */
package com.brivavel.gradereport.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.brivavel.gradereport.BaseFragment;
import com.brivavel.gradereport.R;
import com.brivavel.gradereport.StudyApplication;
import com.brivavel.gradereport.activity.MainActivity;
import com.brivavel.gradereport.database.DatabaseHandler;
import com.brivavel.gradereport.model.Grade;
import com.brivavel.gradereport.model.Subject;
import com.brivavel.gradereport.model.User;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.utils.MPPointF;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The charts screen (drawer item 7): the semester's grades as a line chart, and the marker of a
 * tapped point.
 */
@RunWith(RobolectricTestRunner.class)
public class StatisticalFragmentTest {
    private DatabaseHandler db;

    @Before
    public void setUp() {
        BaseFragment.lsSubject.clear();
        BaseFragment.lsGrade.clear();
        db = new DatabaseHandler(RuntimeEnvironment.getApplication());
        User user = new User();
        user.setId(1);
        user.setName("An");
        user.setSemester(5);
        user.setActive(true);
        db.addUser(user);
        // Unlike the schedule test, the local User object is used directly as the active user.
        StudyApplication.userActive = user;
        Subject subject = new Subject("Toán học", 5, 0.0, 0.0, true);
        subject.setUserId(1);
        db.addSubject(subject);
    }

    private void addGrade(double value, int coefficient, String time) {
        Grade grade = new Grade();
        grade.setGrade(value);
        grade.setCoefficient(coefficient);
        grade.setTime(time);
        grade.setNote("");
        // Semester 5 and user 1 match the active user, so each grade belongs to the semester being
        // charted.
        grade.setSemester(5);
        grade.setSubject(1);
        grade.setUserId(1);
        grade.setCount(1);
        db.addGrade(grade);
    }

    private LineChart openCharts() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.displayView(7);
        // Idling lets the fragment transaction commit and the chart get its data and layout before
        // it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        return main.findViewById(R.id.chart);
    }

    private void addThreeGrades() {
        // The grades are added in date order, with coefficients 1, 2 and 3 so the marker text can
        // be told apart.
        addGrade(8.5, 1, "2024-01-10 07:30:00");
        addGrade(6.0, 2, "2024-02-20 09:15:00");
        addGrade(9.0, 3, "2024-03-05 14:00:00");
    }

    @Test
    public void chartHoldsTheSemesterGradesInListOrder() {
        addThreeGrades();
        LineChart chart = openCharts();

        assertEquals(3, chart.getEntries().size());
        float[] expected = {8.5f, 6.0f, 9.0f};
        for (int i = 0; i < 3; i++) {
            Entry e = chart.getEntries().get(i);
            // X is the entry's index in the list, not its date, so the points are evenly spaced.
            assertEquals(i, e.getX(), 0f);
            assertEquals(expected[i], e.getY(), 0f);
            // Y must also match the fragment's own grade list at the same index, which ties the
            // entry order to lsGrade.
            assertEquals(BaseFragment.lsGrade.get(i).getGrade(), e.getY(), 0f);
        }
    }

    @Test
    public void tapOnSecondPointShowsItsGradeInTheMarker() {
        addThreeGrades();
        LineChart chart = openCharts();

        MPPointF p = chart.getPosition(chart.getEntries().get(1));
        long now = SystemClock.uptimeMillis();
        // The chart only acts on ACTION_UP, picking the nearest entry within 24 dp. The down event
        // starts the gesture the way a real tap does.
        chart.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
        chart.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, p.x, p.y, 0));

        assertEquals(1f, chart.getHighlighted().getX(), 0f);
        TextView tvContent = chart.getMarker().findViewById(R.id.tvContent);
        // The marker text gives the grade, its coefficient and the stored time re-ordered as
        // day-month-year.
        assertEquals("Điểm: 6.0 Hệ số 2\n Ngày: 20-02-2024 09:15:00", tvContent.getText().toString());
        // Width is non-zero only because refreshContent measured and laid the marker out, since it
        // is never attached to a window.
        assertTrue(chart.getMarker().getWidth() > 0);
        // Drawing with the highlight draws the marker over the point.
        chart.draw(new Canvas(Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void withoutGradesTheChartOpensEmpty() {
        // With no grades the chart keeps its empty data and default 0 to 1 ranges, and must still
        // draw without entries.
        LineChart chart = openCharts();

        assertTrue(chart.isShown());
        assertTrue(chart.getEntries().isEmpty());
        assertNull(chart.getHighlighted());
        chart.draw(new Canvas(Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888)));
    }
}
