/*
 * Static helpers that compute and format grade averages, plus date-string, file and list-display
 * utilities. getAverageSubjectValue weights each Grade by its coefficient, and tests also by their
 * number. The semester methods then weight those subject results by each Subject's coefficient,
 * and displayGrade formats the result according to BaseActivity.GRADE_FORMAT. Several methods read
 * the shared static lists BaseFragment.lsSubject and BaseFragment.lsGrade, so those must be filled
 * before averages are asked for; updateListGrade refills the grade list from DatabaseHandler. The
 * backup helpers write and read whole text files and return null when that fails.
 */
package com.brivavel.gradereport.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import com.brivavel.gradereport.BaseActivity;
import com.brivavel.gradereport.BaseFragment;
import com.brivavel.gradereport.R;
import com.brivavel.gradereport.StudyApplication;
import com.brivavel.gradereport.database.DatabaseHandler;
import com.brivavel.gradereport.model.Grade;
import com.brivavel.gradereport.model.Subject;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class Utils {

    /**
     * Counted subjects show their numeric average, or "-:-" when getAverageSubjectValue returns
     * -1. Uncounted subjects show the label from displaySubjectRank.
     */
    public static String displayAverageSubject(Subject subject, ArrayList<Grade> ls) {
        String str = "-:-";
        if (subject.isCount()) {
            double avgSubject = getAverageSubjectValue(subject.getId(), ls);
            if (avgSubject >= 0) {
                str = displayGrade(avgSubject);
            }
        } else {
            str = displaySubjectRank(subject.getId(), ls);
        }
        return str;
    }

    /**
     * Returns the weighted mean of this subject's grades rounded to two places. It returns -1 when
     * BaseFragment.lsSubject does not mark the subject as counted or lsGrade holds none of its
     * grades. Example: a test 8 with coefficient 2 and number 1, plus a non-test 6 with
     * coefficient 0, gives (16 + 6) / (2 + 1) = 7.33.
     */
    public static double getAverageSubjectValue(int subjectId, ArrayList<Grade> lsGrade) {
        if (isSubjectCount(subjectId) && isSubjectHasGradeAll(subjectId, lsGrade)) {
            double total = 0;
            double coeffi = 0;
            for (Grade g : lsGrade) {
                if (g.getSubject() == subjectId) {
                    if (g.isTest()) {
                        total += g.getGrade() * g.getCoefficient() * g.getNumber();
                        coeffi += g.getCoefficient() * g.getNumber();
                    } else {
                        // Coefficients of 0 and 1 both weigh once, so a non-test grade never
                        // weighs less than one.
                        if (g.getCoefficient() <= 1) {
                            total += g.getGrade();
                            coeffi += 1;
                        } else {
                            total += g.getGrade() * g.getCoefficient();
                            coeffi += g.getCoefficient();
                        }
                    }
                }
            }
            double avg = round(total / coeffi, 2 );
            return avg;
        }
        return -1;
    }

    /**
     * Labels an uncounted subject. It returns "-:-" when the subject has no grades and "CĐ" if any
     * grade with coefficient 3 has result 0. Otherwise it returns "Đ" when at least two thirds of
     * the subject's grades have result 1. Example: 2 of 3 passing gives 0.6667, which clears the
     * threshold.
     */
    public static String displaySubjectRank(int subjectId, ArrayList<Grade> lsGrade ){
        if (!isSubjectHasGradeAll(subjectId, lsGrade)) return "-:-";
        String result = "CĐ";
        int total = 0;
        int pass = 0;
        boolean isFail = false;
        for (Grade g : lsGrade){
            if (g.getSubject() == subjectId){
                total ++;
                // A failed coefficient-3 grade decides the label on its own; it still adds to
                // total, but the loop skips its pass check.
                if (g.getCoefficient() == 3 && g.getResult() == 0){
                    isFail = true;
                    continue;
                }
                if (g.getResult() == 1) {
                    pass++;
                }
            }
        }
        if (isFail) {
            result = "CĐ";
            return result;
        }
        // total is at least 1 here, because the earlier isSubjectHasGradeAll check found a
        // matching grade.
        double percent = (double) pass / total;
        if (percent >= 0.6666666666) {
            result = "Đ";
        }
        return result;
    }

    /**
     * Sums the averages of counted subjects that have grades, each weighted by the subject's
     * coefficient, and divides by the total coefficient. The mean is formatted without rounding it
     * first. It returns "-:-" for an empty grade list or when no subject contributes.
     */
    public static String displayAverageSemester(ArrayList<Subject> lsSubject, ArrayList<Grade> lsGrade) {
        if (lsGrade.isEmpty()) return "-:-";

        double avg = 0;
        double coeffi = 0;
        for (Subject subject : lsSubject) {
            if (isSubjectHasGradeAll(subject.getId(), lsGrade) && subject.isCount()) {
                double avgSubject = getAverageSubjectValue(subject.getId(), lsGrade);
                avg += avgSubject * subject.getCoeffi();
                coeffi += subject.getCoeffi();
            }
        }
        if (coeffi == 0) return "-:-";
        avg = avg / coeffi;
        return displayGrade(avg);
    }

    /**
     * Uses the same weighting as displayAverageSemester, but it keeps a subject when
     * getAverageSubjectValue is non-negative instead of checking isCount. So whether a subject
     * counts is decided by BaseFragment.lsSubject. The mean is rounded to two places before
     * formatting.
     */
    public static String displayAverageSemesterEstimateByGrade(ArrayList<Subject> lsSubject, ArrayList<Grade> lsGrade) {
        double avg = 0;
        double coeffi = 0;
        for (Subject subject : lsSubject) {
            double avgSubject = getAverageSubjectValue(subject.getId(), lsGrade);
            if (isSubjectHasGradeAll(subject.getId(), lsGrade) && avgSubject >= 0) {
                avg += avgSubject * subject.getCoeffi();
                coeffi += subject.getCoeffi();
            }
        }
        if (coeffi == 0) return "-:-";
        avg = avg / coeffi;
        avg = round(avg, 2);
        return displayGrade(avg);
    }

    /**
     * Mixes estimated and actual totals. A counted subject flagged isEstimate adds
     * getTotalEstimate. Any other counted subject adds getTotal, but only if it has a grade in the
     * shared BaseFragment.lsGrade. Each value is weighted by the subject's coefficient.
     */
    public static String displayAverageSemesterEstimate(ArrayList<Subject> lsSubject) {
        double avg = 0;
        double coeffi = 0;
        for (Subject subject : lsSubject) {
            if (subject.isEstimate && subject.isCount()) {
                avg += subject.getTotalEstimate() * subject.getCoeffi();
                coeffi += subject.getCoeffi();
            } else {
                if (subject.isCount() && isSubjectHasGradeAll(subject.getId(), BaseFragment.lsGrade)) {
                    avg += subject.getTotal() * subject.getCoeffi();
                    coeffi += subject.getCoeffi();
                }
            }
        }
        if (coeffi == 0) return "-:-";
        avg = avg / coeffi;
        avg = round(avg, 2);
        return displayGrade(avg);
    }

    /**
     * Returns true at the first grade that belongs to the subject; an empty list gives false.
     */
    public static boolean isSubjectHasGradeAll(int subjectId, ArrayList<Grade> lsGrade) {
        for (Grade grade : lsGrade) {
            if (grade.getSubject() == subjectId) return true;
        }
        return false;
    }

    /**
     * Looks the id up in the shared BaseFragment.lsSubject, so an id missing from that list is
     * treated as not counted.
     */
    public static boolean isSubjectCount(int subjectId) {
        for (Subject subject : BaseFragment.lsSubject) {
            if (subject.getId() == subjectId && subject.isCount()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Refills the shared list in place with every grade from the database, so any code holding a
     * reference to that list sees the new contents.
     */
    public static void updateListGrade(Context context) {
        DatabaseHandler db = new DatabaseHandler(context);
        BaseFragment.lsGrade.clear();
        BaseFragment.lsGrade.addAll(db.getAllGrade());
    }

    /**
     * Uses the NetworkInfo API; no active network means no connection.
     */
    public static boolean checkNetworkConnection(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        boolean isConnected = activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
        return isConnected;
    }

    /**
     * Reverses the three slash-separated fields, so "a/b/c" becomes "c/b/a". Input with fewer than
     * three fields throws ArrayIndexOutOfBoundsException.
     */
    public static String converDate(String date) {
        String[] str = date.split("/");
        String result = str[2] + "/" + str[1] + "/" + str[0];
        return result;
    }

    /**
     * Does the same reversal for dash-separated fields: "a-b-c" becomes "c-b-a".
     */
    public static String converDateEvent(String date) {
        String[] temp = date.split("-");
        return temp[2] + "-" + temp[1] + "-" + temp[0];
    }

    /**
     * Formats today's date with the default locale using the same dd/MM/yyyy pattern that
     * getDayofWeek parses.
     */
    public static String getCurrentDay() {
        Calendar calendar = Calendar.getInstance();
        String format = "dd/MM/yyyy";
        String date = new SimpleDateFormat(format).format(calendar.getTime());
        return date;
    }

    /**
     * Parses a dd/MM/yyyy string and maps Calendar's DAY_OF_WEEK to a fixed label. A string that
     * cannot be parsed is logged and gives an empty string.
     */
    public static String getDayofWeek(String date) {
        SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
        Calendar cal = Calendar.getInstance();
        try {
            Date dateCal = formatter.parse(date);
            cal.setTime(dateCal);
            int day = cal.get(Calendar.DAY_OF_WEEK);
            switch (day) {
                case Calendar.SUNDAY:
                    return "Chủ nhật";
                case Calendar.MONDAY:
                    return "Thứ hai";
                case Calendar.TUESDAY:
                    return "Thứ ba";
                case Calendar.WEDNESDAY:
                    return "Thứ tư";
                case Calendar.THURSDAY:
                    return "Thứ năm";
                case Calendar.FRIDAY:
                    return "Thứ sáu";
                case Calendar.SATURDAY:
                    return "Thứ bảy";
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Returns the field at index key of a slash-separated string: key 2 of "a/b/c" is "c". An
     * empty string gives "", and a key out of range throws.
     */
    public static String getTime(int key, String time){
        String result = "";
        if (time.length() > 0){
            String[] temp = time.split("/");
            result =  temp[key];
        }
        return result;
    }

    /**
     * Drops the first field: "a/b/c" gives "b/c", and empty input gives "".
     */
    public static String getMonthYear(String time){
        String result = "";
        if (time.length() > 0) {
            String[] temp = time.split("/");
            result = temp[1] + "/" + temp[2];
        }
        return result;
    }

    /**
     * Keeps the first two fields: "a/b/c" gives "a/b".
     */
    public static String getDayMonth(String time){
        String result = "";
        if (time.length() > 0) {
            String[] temp = time.split("/");
            result = temp[0] + "/" + temp[1];
        }
        return result;
    }

    /**
     * Copies src to dst in 1 KB chunks. It does nothing when dst already exists, so an existing
     * file is never overwritten.
     */
    public static void copy(File src, File dst) throws IOException {
        if (!dst.exists()) {
            InputStream in = new FileInputStream(src);
            OutputStream out = new FileOutputStream(dst);

            // Transfer bytes from in to out
            byte[] buf = new byte[1024];
            int len;
            // read returns -1 at end of stream, which ends the loop.
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            in.close();
            out.close();
        }
    }

    /**
     * Matches an extension without its dot against a fixed list, ignoring case, so "PNG" matches
     * but ".png" does not.
     */
    public static boolean checkFileType(String type){
        String[] extends_file = {"pdf", "jpg", "jpeg", "png", "txt", "doc", "dot", "docx", "docm", "xls", "xlt", "xlm", "xlsx", "xlsm", "xltx", "ppt", "pps"};
        for (int i=0; i < extends_file.length; i++){
            if (type.toLowerCase().equals(extends_file[i].toLowerCase().trim()))
                return true;
        }
        return false;
    }

    /**
     * Writes data to path, replacing any existing content. Returns the File, or null if opening or
     * writing throws IOException.
     */
    public static File createBackupFile(String data, String path) {
        File myFile = new File(path);
        FileWriter fw = null;
        try {
            fw = new FileWriter(myFile);
            BufferedWriter bw = new BufferedWriter(fw);
            bw.write(data);
            bw.close();
        } catch (IOException e) {
            return null;
        }
        return myFile;
    }

    /**
     * Reads backup.json under StudyApplication.rootFile as text, ending each line with "\n".
     * Returns null when the file is missing or reading fails.
     */
    public static String readBackupFile() {
        File readFile = new File(StudyApplication.rootFile, "backup.json");
        if (!readFile.exists()) {
            Log.d("file not exit", "test");
            return null;
        }

        String aDataRow = "";
        String aBuffer = "";

        try {
            BufferedReader reader = new BufferedReader(new FileReader(readFile));
            while ((aDataRow = reader.readLine()) != null) {
                aBuffer += aDataRow + "\n";
            }
            reader.close();
            return aBuffer;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Works like the no-argument version but reads any path, and it also logs whether the file
     * exists.
     */
    public static String readBackupFile(String path) {
        File readFile = new File(path);
        Log.d("FileExist" , " data " + readFile.exists());
        if (!readFile.exists()) {
            Log.d("file not exit", "test");
            return null;
        }

        String aDataRow = "";
        String aBuffer = "";

        try {
            BufferedReader reader = new BufferedReader(new FileReader(readFile));
            while ((aDataRow = reader.readLine()) != null) {
                aBuffer += aDataRow + "\n";
            }
            reader.close();
            return aBuffer;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * From Lollipop on, the divider drawable is resolved with the context's theme; older versions
     * use the getDrawable overload without a theme.
     */
    public static void setRecycleviewDivider(RecyclerView rcView, Context context, int orientation) {
        DividerItemDecoration itemDecoration = new DividerItemDecoration(context, orientation);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            itemDecoration.setDrawable(context.getResources().getDrawable(R.drawable.divider_bgr, context.getTheme()));
        } else {
            itemDecoration.setDrawable(context.getResources().getDrawable(R.drawable.divider_bgr));
        }

        rcView.addItemDecoration(itemDecoration);
    }

    /**
     * Exactly 10 prints as "10". Otherwise GRADE_FORMAT 0 gives two decimals and any other value
     * gives one, always with a dot because of Locale.US. Example: 7.456 shows as "7.46" or "7.5".
     */
    public static String displayGrade(double grade) {
        if (grade == 10) return "10";
        if (BaseActivity.GRADE_FORMAT == 0) {
            // 2 so thap phan chinh xac
            return String.format(Locale.US, "%.2f", grade);
        } else {
            // 1 so thap phan chinh xac
            return String.format(Locale.US, "%.1f", grade);
        }
    }

    /**
     * Always shows one decimal, so unlike displayGrade it prints 10 as "10.0".
     */
    public static String displayGradeOverview(double grade) {
        // 1 so thap phan chinh xac
        return String.format(Locale.US, "%.1f", grade);
    }

    /**
     * Rounds by scaling with 10^places. Example: round(7.456, 2) scales to 745.6, Math.round gives
     * 746, and dividing by 100 returns 7.46.
     */
    public static double round(double value, int places) {
        double p = (int) Math.pow(10, places);
        value = value * p;
        value = Math.round(value);
        return value / p;
    }
}
