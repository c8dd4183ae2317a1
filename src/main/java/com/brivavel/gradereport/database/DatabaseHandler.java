/*
 * Stores the app's subjects, grades, schedules, calendar events, document groups, documents and
 * users in one local SQLite database, and maps each table row to and from a model object. Each
 * table has add, update, delete and read methods. Reads build a SQL string, walk a cursor and fill
 * objects by column position, so the readers depend on the column order in the CREATE statements.
 * Several readers filter by StudyApplication.userActive, which must hold a user (for example one
 * from getUserActive) before they run. onUpgrade creates any missing table and appends later
 * columns without dropping data, and the Backup readers return every row with no user or semester
 * filter.
 */
package com.brivavel.gradereport.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.brivavel.gradereport.StudyApplication;
import com.brivavel.gradereport.model.Grade;
import com.brivavel.gradereport.model.GroupDocument;
import com.brivavel.gradereport.model.MyDocument;
import com.brivavel.gradereport.model.ScheduleInfo;
import com.brivavel.gradereport.model.Subject;
import com.brivavel.gradereport.model.User;
import com.telnorio.calendarview.widget.EventInfo;

import java.util.ArrayList;

/**
 * As a SQLiteOpenHelper, it opens the database file on the first getReadableDatabase or
 * getWritableDatabase call. At that moment onCreate runs if the file is new, and onUpgrade runs if
 * the stored version is lower than DATABASE_VERSION.
 */
public class DatabaseHandler extends SQLiteOpenHelper {

    // All Static variables
    // Database Version
    private static final int DATABASE_VERSION = 6;
    // Database Name
    private static final String DATABASE_NAME = "GradeReport";
    /**
     * Table names are joined unquoted into every SQL string below, so each must stay a plain
     * identifier. SQLite matches table names without regard to case, so the capitalised "Subject"
     * still works like the lower-case names.
     */
    private static final String TABLE_SUBJECT = "Subject";
    private static final String TABLE_GRADE = "grade";
    private static final String TABLE_SCHEDULE = "schedule";
    private static final String TABLE_EVENT = "event";
    private static final String TABLE_GROUP_DOCUMENT = "group_document";
    private static final String TABLE_MY_DOCUMENT = "my_document";
    private static final String TABLE_USER = "user";

    // Users Table Columns names
    private static final String USER_ID = "user_id";
    /**
     * USER_ID is the primary key of the user table. The subject, grade, schedule and event tables
     * carry the same column name to tie each row to its owner.
     */
    private static final String USER_NAME = "user_name";
    private static final String USER_IMAGE = "user_image";
    private static final String USER_SEMESTER = "user_semester";
    private static final String USER_ACTIVE = "user_active";

    // MyDocument Table Columns names
    private static final String MY_DOCUMENT_KEY_ID = "my_document_id";
    /**
     * Holds the group_document id that a document belongs to. getAllMyDocument filters on it, and
     * deleteGroupDocument removes a group's documents by it.
     */
    private static final String MY_DOCUMENT_KEY_ID_GROUP_DOCUMENT = "group_document_id_my_document";
    private static final String MY_DOCUMENT_KEY_UPLOAD_TIME = "my_document_time";
    private static final String MY_DOCUMENT_KEY_NAME = "my_document_name";
    private static final String MY_DOCUMENT_KEY_FILE_PATH = "my_document_file_path";


    //GroupDocument Table Columns names
    private static final String GROUP_DOCUMENT_KEY_ID = "group_document_id";
    private static final String GROUP_DOCUMENT_KEY_SEMESTER = "group_document_semester";
    private static final String GROUP_DOCUMENT_KEY_NAME_GROUP = "group_document_name_group";

    // Event Table Columns names
    private static final String EVENT_KEY_ID = "id";
    private static final String EVENT_KEY_TYPE = "type";
    private static final String EVENT_KEY_NAME = "name";
    private static final String EVENT_KEY_SOLAR = "solar";
    private static final String EVENT_KEY_FULLDAY = "fullday";
    private static final String EVENT_KEY_START = "start";
    private static final String EVENT_KEY_END = "end";
    private static final String EVENT_KEY_REPORT = "report";
    private static final String EVENT_KEY_REPEAT = "repeat";
    private static final String EVENT_KEY_LOAI_KT = "loaikt";
    private static final String EVENT_KEY_BUOI_KT = "buoikt";
    private static final String EVENT_KEY_TIET_KT = "tietkt";
    private static final String EVENT_KEY_ADDRESS = "address";
    private static final String EVENT_KEY_NOTE = "note";
    private static final String EVENT_KEY_ALERT = "alert";

    // Grade Table Columns names
    private static final String GRADE_KEY_ID = "grade_sub_id";
    /**
     * getAllGrade reads these columns by position 0 to 9, in the order CREATE_GRADE_TABLE lists
     * them. grade_sub holds the sub_id of the owning subject.
     */
    private static final String GRADE_POINT = "grade_point";
    private static final String GRADE_KEY_COEFFI = "grade_coeffi";
    private static final String GRADE_KEY_TIME = "grade_time";
    private static final String GRADE_KEY_NOTE = "grade_note";
    private static final String GRADE_KEY_SEMESTER = "grade_sub_semester";
    private static final String GRADE_KEY_SUB = "grade_sub";
    private static final String GRADE_KEY_COUNT = "grade_count";
    private static final String GRADE_KEY_RESULT = "grade_result";

    // Subject Table Columns names
    private static final String SUB_KEY_ID = "sub_id";
    private static final String SUB_KEY_NAME = "sub_name";
    private static final String SUB_KEY_SEMESTER = "sub_semester";
    private static final String SUB_KEY_TARGET = "target";
    private static final String SUB_KEY_TOTAL = "total";
    /**
     * Holds a flag as 1 or 0. The readers turn it back into a boolean with getInt(5) == 1.
     */
    private static final String SUB_KEY_COUNT = "sub_count";
    private static final String SUB_KEY_SUM = "sub_sum";
    private static final String SUB_KEY_COEFFI = "sub_coeffi";

    // Schedule Tabel Columns names
    private static final String SCHEDULE_KEY_ID = "schedule_id";
    private static final String SCHEDULE_KEY_NAME = "schedule_name";

    /**
     * Column order in these CREATE statements fixes the cursor indices the readers use. In a
     * freshly created Subject table, sub_coeffi is index 7 and user_id is index 8, so adding a
     * column in the middle would shift every getX(n) call after it. IF NOT EXISTS lets onUpgrade
     * rerun these statements on a database that already has the tables.
     */
    String CREATE_SUBJECT_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_SUBJECT + "("
            + SUB_KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + SUB_KEY_NAME + " TEXT,"
            + SUB_KEY_SEMESTER + " INTEGER," + SUB_KEY_TARGET + " DOUBLE,"
            + SUB_KEY_TOTAL + " DOUBLE,"+ SUB_KEY_COUNT +" INTEGER," + SUB_KEY_SUM + " INTEGER," + SUB_KEY_COEFFI + " INTEGER," + USER_ID + " INTEGER)";
    String CREATE_GRADE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_GRADE + "("
            + GRADE_KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + GRADE_POINT + " DOUBLE," + GRADE_KEY_COEFFI + " INTEGER," + GRADE_KEY_TIME + " TEXT,"
            + GRADE_KEY_NOTE + " TEXT,"+ GRADE_KEY_SEMESTER +" INTEGER," + GRADE_KEY_SUB+ " INTEGER," + USER_ID + " INTEGER,"
            + GRADE_KEY_COUNT + " INTEGER," + GRADE_KEY_RESULT + " TEXT)";
    String CREATE_SCHEDULE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_SCHEDULE + "("
            + SCHEDULE_KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + SCHEDULE_KEY_NAME + " TEXT," + USER_ID + " INTEGER)";
    /**
     * start is TEXT, so ORDER BY start DESC in the event readers compares strings, not numbers.
     * The id is AUTOINCREMENT, but addEvent may also supply it explicitly.
     */
    String CREATE_EVENT_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_EVENT + "("
            + EVENT_KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + EVENT_KEY_TYPE + " INTEGER," + EVENT_KEY_NAME + " TEXT,"
            + EVENT_KEY_SOLAR + " INTEGER,"+ EVENT_KEY_FULLDAY +" INTEGER," + EVENT_KEY_START + " TEXT,"
            + EVENT_KEY_END + " TEXT," + EVENT_KEY_REPORT + " TEXT," + EVENT_KEY_REPEAT + " TEXT,"
            + EVENT_KEY_ADDRESS + " TEXT," + EVENT_KEY_NOTE + " TEXT,"
            + EVENT_KEY_ALERT + " TEXT," + EVENT_KEY_LOAI_KT + " INTEGER," + EVENT_KEY_BUOI_KT + " INTEGER," + EVENT_KEY_TIET_KT + " INTEGER," + USER_ID + " INTEGER)";
    String CREATE_GROUP_DOCUMENT_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_GROUP_DOCUMENT+ "("
            + GROUP_DOCUMENT_KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT ,"
            + GROUP_DOCUMENT_KEY_SEMESTER + " INTEGER," + GROUP_DOCUMENT_KEY_NAME_GROUP + " TEXT)";
    /**
     * The upload time is read back with getLong, so values beyond the int range are kept.
     */
    String CREATE_MY_DOCUMENT_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_MY_DOCUMENT+ "("
            + MY_DOCUMENT_KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT ,"
            + MY_DOCUMENT_KEY_ID_GROUP_DOCUMENT + " INTEGER," + MY_DOCUMENT_KEY_UPLOAD_TIME + " INTEGER,"
            + MY_DOCUMENT_KEY_NAME + " TEXT," + MY_DOCUMENT_KEY_FILE_PATH + " TEXT)";
    /**
     * user_active defaults to 0, so a user row inserted without that column is inactive.
     * getUserActive looks only for the value 1.
     */
    String CREATE_USER_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_USER+ "("
            + USER_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + USER_NAME + " TEXT,"+ USER_IMAGE + " TEXT,"
            + USER_SEMESTER + " INTEGER," + USER_ACTIVE + " INTEGER DEFAULT 0)";

    /**
     * A null cursor factory selects the default cursors. The helper compares DATABASE_VERSION with
     * the version stored in the file to decide whether onUpgrade must run.
     */
    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    // Create tables
    @Override
    public void onCreate(SQLiteDatabase db) {

        // Runs only for a new database file. Each table gets its full current column set here, so
        // the ALTER steps in onUpgrade have nothing to add afterwards.
        db.execSQL(CREATE_SUBJECT_TABLE);
        db.execSQL(CREATE_GRADE_TABLE);
        db.execSQL(CREATE_EVENT_TABLE);
        db.execSQL(CREATE_SCHEDULE_TABLE);
        db.execSQL(CREATE_GROUP_DOCUMENT_TABLE);
        db.execSQL(CREATE_MY_DOCUMENT_TABLE);
        db.execSQL(CREATE_USER_TABLE);
    }

    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Create missing tables, then add columns introduced by later versions
        db.execSQL(CREATE_SUBJECT_TABLE);
        // oldVersion and newVersion are not consulted, so every upgrade runs the whole sequence.
        // Tables that already exist keep their rows.
        db.execSQL(CREATE_GRADE_TABLE);
        db.execSQL(CREATE_EVENT_TABLE);
        db.execSQL(CREATE_SCHEDULE_TABLE);
        db.execSQL(CREATE_GROUP_DOCUMENT_TABLE);
        db.execSQL(CREATE_MY_DOCUMENT_TABLE);
        db.execSQL(CREATE_USER_TABLE);

        // Columns added this way go at the end of the table, after any columns it already had. A
        // default of 1 fills existing rows with 1, as in ALTER TABLE Subject ADD COLUMN sub_sum
        // INTEGER DEFAULT 1. A default of -1 adds no default, so existing rows get NULL in that
        // column.
        addColumeIfNotExist(db, TABLE_SUBJECT, SUB_KEY_SUM, 1);
        addColumeIfNotExist(db, TABLE_SUBJECT, SUB_KEY_COEFFI, 1);
        addColumeIfNotExist(db, TABLE_SUBJECT, USER_ID, -1);
        addColumeIfNotExist(db, TABLE_SCHEDULE, USER_ID, -1);
        addColumeIfNotExist(db, TABLE_GRADE, USER_ID, -1);
        addColumeIfNotExist(db, TABLE_EVENT, USER_ID, -1);
        addColumeIfNotExist(db, TABLE_GRADE, GRADE_KEY_COUNT, 1);
        addColumeIfNotExist(db, TABLE_GRADE, GRADE_KEY_RESULT, -1);
    }
    /**
     * Adds columnName as an INTEGER column only when existsColumnInTable reports it missing, which
     * lets onUpgrade run again without error. defaultValue also acts as a flag: zero or more
     * becomes a DEFAULT clause, and any negative number means no DEFAULT at all.
     */
    private void addColumeIfNotExist(SQLiteDatabase db, String tableName, String columnName, int defaultValue){
        if(!existsColumnInTable(db, tableName, columnName)){
            if(defaultValue >= 0){
                db.execSQL("ALTER TABLE " + tableName + " ADD COLUMN " + columnName + " INTEGER DEFAULT " + defaultValue);
            }else {
                db.execSQL("ALTER TABLE " + tableName + " ADD COLUMN " + columnName + " INTEGER");
            }
        }
    }
    /**
     * Runs a query that returns no rows (LIMIT 0) but still exposes the table's column names, then
     * looks the name up with getColumnIndex, which gives -1 when the column is absent. Any error,
     * such as a missing table, is logged and reported as false. addColumeIfNotExist then attempts
     * the ALTER.
     */
    private boolean existsColumnInTable(SQLiteDatabase inDatabase, String inTable, String columnToCheck) {
        Cursor mCursor = null;
        try {
            mCursor = inDatabase.rawQuery("SELECT * FROM " + inTable + " LIMIT 0", null);
            int columnIndex = mCursor.getColumnIndex(columnToCheck);
            return columnIndex != -1;
        } catch (Exception Exp) {
            Log.d("existsColumnInTable", "When checking whether a column exists in the table, an error occurred: " + Exp.getMessage());
            return false;
        } finally {
            // The cursor is checked for null before closing because rawQuery may throw before
            // mCursor is assigned. The finally block runs on the success path and on the error
            // path.
            if (mCursor != null) mCursor.close();
        }
    }
    // Adding new Subject
    public void addSubject(Subject subject) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        // An id above 0 is written explicitly so the row keeps a known key. For an id of 0 or
        // less, sub_id is left out and AUTOINCREMENT assigns the next key.
        if(subject.getId()>0){
            values.put(SUB_KEY_ID, subject.getId());
        }
        values.put(SUB_KEY_NAME, subject.getName());
        values.put(SUB_KEY_SEMESTER, subject.getSemester());
        values.put(SUB_KEY_TARGET, subject.getTarget());
        values.put(SUB_KEY_TOTAL, subject.getTotal());
        values.put(SUB_KEY_COUNT, subject.isCount());
        // A coefficient of 0 or below is stored as 1: getCoeffi() of 0 saves 1, while 3 saves 3.
        // updateSubject stores the coefficient as given, with no such fallback.
        values.put(SUB_KEY_COEFFI, subject.getCoeffi()>0?subject.getCoeffi():1);
        // Stored as 1 or 0, which matches the getInt(5) == 1 check the readers use.
        values.put(SUB_KEY_COUNT, subject.isCount()?1:0);
        values.put(USER_ID, subject.getUserId());
        // Inserting Row
        db.insert(TABLE_SUBJECT, null, values);
        //2nd argument is String containing nullColumnHack
        db.close(); // Closing database connection
    }

    // Getting All Subject
    public ArrayList<Subject> getAllSubject() {
        // Returns only the active user's subjects for that user's current semester, so
        // StudyApplication.userActive must be set first. Both values are ints joined directly into
        // the SQL text. The result is an empty list, never null, when no row matches.
        SQLiteDatabase db = this.getWritableDatabase();
        ArrayList<Subject> subjectList = new ArrayList<Subject>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_SUBJECT + " WHERE " + SUB_KEY_SEMESTER + " = " + StudyApplication.userActive.getSemester()
                + " AND " + USER_ID + " = " + StudyApplication.userActive.getId();

        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                Subject subject = new Subject();
                // The key is read as a string and parsed. For an INTEGER primary key this gives
                // the same number as getInt(0).
                subject.setId(Integer.parseInt(cursor.getString(0)));
                subject.setName(cursor.getString(1));
                subject.setSemester(cursor.getInt(2));
                subject.setTarget(cursor.getDouble(3));
                subject.setTotal(cursor.getDouble(4));
                subject.setCount(cursor.getInt(5) == 1);
                // Index 6 (sub_sum) is skipped. Indices 7 and 8 are sub_coeffi and user_id in a
                // freshly created table.
                subject.setCoeffi(cursor.getInt(7));
                subject.setUserId(cursor.getInt(8));
                // Adding subject to list
                subjectList.add(subject);
            } while (cursor.moveToNext());
        }

        cursor.close();
        return subjectList;
    }

    // Getting All Subject
    public ArrayList<Subject> getAllSubjectBySemester(int semester) {
        // Uses the same row mapping as getAllSubject. The semester comes from the caller, while
        // the user still comes from StudyApplication.userActive.
        SQLiteDatabase db = this.getWritableDatabase();
        ArrayList<Subject> subjectList = new ArrayList<Subject>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_SUBJECT + " WHERE " + SUB_KEY_SEMESTER + " = " + semester
                + " AND " + USER_ID + " = " + StudyApplication.userActive.getId();
        Cursor cursor = db.rawQuery(selectQuery, null);
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                Subject subject = new Subject();
                subject.setId(Integer.parseInt(cursor.getString(0)));
                subject.setName(cursor.getString(1));
                subject.setSemester(cursor.getInt(2));
                subject.setTarget(cursor.getDouble(3));
                subject.setTotal(cursor.getDouble(4));
                subject.setCount(cursor.getInt(5) == 1);
                subject.setCoeffi(cursor.getInt(7));
                subject.setUserId(cursor.getInt(8));
                // Adding subject to list
                subjectList.add(subject);
            } while (cursor.moveToNext());
        }

        cursor.close();
        return subjectList;
    }

    // Getting All Subject
    public ArrayList<Subject> getAllSubjectBackup() {
        // Has no WHERE clause, so it returns subjects of every user and every semester. Each
        // subject keeps its stored userId and semester, so rows can be told apart afterwards.
        SQLiteDatabase db = this.getWritableDatabase();
        ArrayList<Subject> subjectList = new ArrayList<Subject>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_SUBJECT;
        Cursor cursor = db.rawQuery(selectQuery, null);
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                Subject subject = new Subject();
                subject.setId(Integer.parseInt(cursor.getString(0)));
                subject.setName(cursor.getString(1));
                subject.setSemester(cursor.getInt(2));
                subject.setTarget(cursor.getDouble(3));
                subject.setTotal(cursor.getDouble(4));
                subject.setCount(cursor.getInt(5) == 1);
                subject.setCoeffi(cursor.getInt(7));
                subject.setUserId(cursor.getInt(8));
                // Adding subject to list
                subjectList.add(subject);
            } while (cursor.moveToNext());
        }

        cursor.close();
        return subjectList;
    }

    // Updating single Subject
    public int updateSubject(Subject subject) {
        // Writes every column except sub_id and uses the subject's id as the row key. Returns the
        // number of rows changed, which is 0 when no row has that id.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(SUB_KEY_NAME, subject.getName());
        values.put(SUB_KEY_SEMESTER, subject.getSemester());
        values.put(SUB_KEY_TARGET, subject.getTarget());
        values.put(SUB_KEY_TOTAL, subject.getTotal());
        values.put(SUB_KEY_COUNT, subject.isCount());
        values.put(SUB_KEY_COEFFI, subject.getCoeffi());
        values.put(USER_ID, subject.getUserId());
        // updating row
        return db.update(TABLE_SUBJECT, values,
                SUB_KEY_ID + " = ?",
                new String[]{String.valueOf(subject.getId())});
    }

    // Deleting single Subject
    public void deleteSubject(Subject subject) {
        // Removes only the subject row. Grades pointing at it through grade_sub stay until
        // deleteGradeBySubject is called with the same id.
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_SUBJECT, SUB_KEY_ID + " = ?",
                new String[]{String.valueOf(subject.getId())});
        db.close();
    }

    // Getting Subject Count
    public int getSubjectCount() {
        // Counts the subjects of all users and semesters by fetching every row and reading the
        // cursor size, instead of running SELECT COUNT.
        String countQuery = "SELECT  * FROM " + TABLE_SUBJECT;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int count = cursor.getCount();
        cursor.close();

        // return count
        return count;
    }


    // Adding new grade
    public void addGrade(Grade grade) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        // Same key rule as addSubject: an id above 0 is kept, and 0 or less lets AUTOINCREMENT
        // choose.
        if (grade.getId() > 0) {
            values.put(GRADE_KEY_ID, grade.getId());
        }
        values.put(GRADE_POINT, grade.getGrade());
        values.put(GRADE_KEY_COEFFI, grade.getCoefficient());
        values.put(GRADE_KEY_TIME, grade.getTime());
        values.put(GRADE_KEY_NOTE, grade.getNote());
        values.put(GRADE_KEY_SEMESTER, grade.getSemester());
        // Stores the owning subject's id, the value that deleteGradeBySubject matches on.
        values.put(GRADE_KEY_SUB, grade.getSubject());
        values.put(GRADE_KEY_COUNT, grade.getCount());
        values.put(GRADE_KEY_RESULT, grade.getResult());
        values.put(USER_ID, grade.getUserId());
        // Inserting Row
        db.insert(TABLE_GRADE, null, values);
        //2nd argument is String containing nullColumnHack
        db.close(); // Closing database connection
    }

    // Getting All grades
    public ArrayList<Grade> getAllGrade() {
        // Uses the same user and semester filter as getAllSubject, so StudyApplication.userActive
        // must be set before calling.
        SQLiteDatabase db = this.getWritableDatabase();
        ArrayList<Grade> gradeList = new ArrayList<Grade>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_GRADE + " WHERE " + GRADE_KEY_SEMESTER + " = " + StudyApplication.userActive.getSemester()
                + " AND " + USER_ID + " = " + StudyApplication.userActive.getId();


        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                Grade grade = new Grade();
                // Reads all ten columns by position in CREATE_GRADE_TABLE order: user_id at 7,
                // grade_count at 8 and grade_result at 9.
                grade.setId(Integer.parseInt(cursor.getString(0)));
                grade.setGrade(cursor.getDouble(1));
                grade.setCoefficient(cursor.getInt(2));
                grade.setTime(cursor.getString(3));
                grade.setNote(cursor.getString(4));
                grade.setSemester(cursor.getInt(5));
                grade.setSubject(cursor.getInt(6));
                grade.setUserId(cursor.getInt(7));
                grade.setCount(cursor.getInt(8));
                grade.setResult(cursor.getInt(9));
                // Adding grade to list
                gradeList.add(grade);
            } while (cursor.moveToNext());
        }

        cursor.close();
        return gradeList;
    }

    // Getting All grades
    public ArrayList<Grade> getAllGradeBackup() {
        // Has no filter, so it returns grades of every user and semester, each with its own
        // userId.
        SQLiteDatabase db = this.getWritableDatabase();
        ArrayList<Grade> gradeList = new ArrayList<Grade>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_GRADE;


        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                Grade grade = new Grade();
                grade.setId(Integer.parseInt(cursor.getString(0)));
                grade.setGrade(cursor.getDouble(1));
                grade.setCoefficient(cursor.getInt(2));
                grade.setTime(cursor.getString(3));
                grade.setNote(cursor.getString(4));
                grade.setSemester(cursor.getInt(5));
                grade.setSubject(cursor.getInt(6));
                grade.setUserId(cursor.getInt(7));
                grade.setCount(cursor.getInt(8));
                grade.setResult(cursor.getInt(9));
                // Adding grade to list
                gradeList.add(grade);
            } while (cursor.moveToNext());
        }

        cursor.close();
        return gradeList;
    }

    // Updating single grades
    public int updateGrade(Grade grade) {
        // Rewrites every column except grade_sub_id, which selects the row. Returns the number of
        // rows changed, or 0 when the id is absent.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(GRADE_POINT, grade.getGrade());
        values.put(GRADE_KEY_SEMESTER, grade.getSemester());
        values.put(GRADE_KEY_COEFFI, grade.getCoefficient());
        values.put(GRADE_KEY_TIME, grade.getTime());
        values.put(GRADE_KEY_SUB, grade.getSubject());
        values.put(GRADE_KEY_NOTE, grade.getNote());
        values.put(USER_ID, grade.getUserId());
        values.put(GRADE_KEY_COUNT, grade.getCount());
        values.put(GRADE_KEY_RESULT, grade.getResult());
        // updating row
        return db.update(TABLE_GRADE, values,
                GRADE_KEY_ID + " = ?",
                new String[]{String.valueOf(grade.getId())});
    }

    // Deleting single grade
    public void deleteGrade(Grade grade) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_GRADE, GRADE_KEY_ID + " = ?",
                new String[]{String.valueOf(grade.getId())});
        db.close();
    }

    // Deleting all grades of a subject
    public void deleteGradeBySubject(int subjectID) {
        // Removes every grade whose grade_sub equals subjectID, across all users and semesters.
        // Nothing is returned, so a caller cannot tell whether any row matched.
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_GRADE, GRADE_KEY_SUB + " = ?",
                new String[]{String.valueOf(subjectID)});
        db.close();
    }

    // Adding new schedule
    public void addSchedule(ScheduleInfo schedule) {
        // The id is never written here, so AUTOINCREMENT assigns it. getMaxScheduleID can read it
        // afterwards.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(SCHEDULE_KEY_NAME, schedule.getName());
        values.put(USER_ID, schedule.getUserId());
        // Inserting Row
        db.insert(TABLE_SCHEDULE, null, values);
        //2nd argument is String containing nullColumnHack
        db.close(); // Closing database connection
    }

    // Getting All Schedule
    public ArrayList<ScheduleInfo> getAllSchedule() {
        // Filters by the active user only, not by semester, so StudyApplication.userActive must be
        // set.
        SQLiteDatabase db = this.getWritableDatabase();
        ArrayList<ScheduleInfo> scheduleList = new ArrayList<ScheduleInfo>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_SCHEDULE+ " WHERE " + USER_ID + " = " + StudyApplication.userActive.getId();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                ScheduleInfo schedule = new ScheduleInfo();
                // Columns are read in CREATE_SCHEDULE_TABLE order: schedule_id, schedule_name,
                // user_id.
                schedule.setId(Integer.parseInt(cursor.getString(0)));
                schedule.setName(cursor.getString(1));
                schedule.setUserId(cursor.getInt(2));
                // Adding schedule to list
                scheduleList.add(schedule);
            } while (cursor.moveToNext());
        }

        cursor.close();
        return scheduleList;
    }

    // Getting All Schedule
    public ArrayList<ScheduleInfo> getAllScheduleBackup() {
        // Has no filter, so it returns the schedules of every user.
        SQLiteDatabase db = this.getWritableDatabase();
        ArrayList<ScheduleInfo> scheduleList = new ArrayList<ScheduleInfo>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_SCHEDULE;
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                ScheduleInfo schedule = new ScheduleInfo();
                schedule.setId(Integer.parseInt(cursor.getString(0)));
                schedule.setName(cursor.getString(1));
                schedule.setUserId(cursor.getInt(2));
                // Adding schedule to list
                scheduleList.add(schedule);
            } while (cursor.moveToNext());
        }

        cursor.close();
        return scheduleList;
    }

    // Updating single Schedule
    public int updateSchedule(ScheduleInfo schedule) {
        // Updates the name and owner of the row whose schedule_id matches. Returns the number of
        // rows changed.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(SCHEDULE_KEY_NAME, schedule.getName());
        values.put(USER_ID, schedule.getUserId());
        // updating row
        return db.update(TABLE_SCHEDULE, values,
                SCHEDULE_KEY_ID + " = ?",
                new String[]{String.valueOf(schedule.getId())});
    }


    // Deleting Allschedule
    public int deleteAllSchedule() {
        // A null where clause selects every row, so this removes the schedules of all users and
        // returns how many rows were removed.
        SQLiteDatabase db = this.getWritableDatabase();
        return db.delete(TABLE_SCHEDULE, null, null);
    }

    // Deleting Allschedule
    public int deleteAllSchedule(int userId) {
        // Overload that removes only one user's schedules, with the id bound as a parameter. For
        // example, 0 is returned when that user has none.
        SQLiteDatabase db = this.getWritableDatabase();
        return db.delete(TABLE_SCHEDULE, USER_ID + " = ?", new String[]{String.valueOf(userId)});
    }

    // Function to get max id of Schedule
    public int getMaxScheduleID() {
        // max() over the table always yields exactly one row, even when the table is empty, so the
        // -1 starting value stays only if moveToFirst fails. A query error also returns -1,
        // through the catch. Right after addSchedule, this is the new row's id, because
        // AUTOINCREMENT keys only grow.
        SQLiteDatabase db = this.getWritableDatabase();
        int maxID = -1;
        try {
            String MAX_SCHEDULE_ID_QUERY = "SELECT max(" + SCHEDULE_KEY_ID + ") " + "from " + TABLE_SCHEDULE;
            Cursor cursor = db.rawQuery(MAX_SCHEDULE_ID_QUERY, new String[]{});
            if (cursor != null && cursor.moveToFirst()) {
                maxID = cursor.getInt(0);
            }
            cursor.close();
        } catch (Exception e) {
            return -1;
        }
        return maxID;
    }

    // Adding new Event
    public void addEvent(EventInfo event) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        // Unlike subjects and grades, an id of 0 is also written explicitly. Only a negative id
        // lets AUTOINCREMENT pick one. An id already in the table makes insert return -1 instead
        // of throwing, and that result is discarded.
        if (event.getId() >= 0) {
            values.put(EVENT_KEY_ID, event.getId());
        }
        values.put(EVENT_KEY_TYPE, event.getType());
        values.put(EVENT_KEY_NAME, event.getName());
        values.put(EVENT_KEY_SOLAR, event.getSolar());
        values.put(EVENT_KEY_FULLDAY, event.getFullDay());
        values.put(EVENT_KEY_START, event.getStart());
        values.put(EVENT_KEY_END, event.getEnd());
        values.put(EVENT_KEY_REPORT, event.getReport());
        values.put(EVENT_KEY_REPEAT, event.getRepeat());
        values.put(EVENT_KEY_ADDRESS, event.getAddress());
        values.put(EVENT_KEY_NOTE, event.getNote());
        values.put(EVENT_KEY_ALERT, event.getAlert());
        values.put(EVENT_KEY_LOAI_KT, event.getLoaiKiemtra());
        values.put(EVENT_KEY_BUOI_KT, event.getBuoiKiemtra());
        values.put(EVENT_KEY_TIET_KT, event.getTietKiemtra());
        values.put(USER_ID, event.getUserId());
        // Inserting Row
        db.insert(TABLE_EVENT, null, values);
        //2nd argument is String containing nullColumnHack
        db.close(); // Closing database connection
    }

    // Updating single event
    public void updateEvent(EventInfo event) {
        // Rewrites every column of the row whose id matches, including the id itself with the same
        // value. Nothing changes if no row has that id, and the count from update is discarded.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(EVENT_KEY_ID, event.getId());
        values.put(EVENT_KEY_TYPE, event.getType());
        values.put(EVENT_KEY_NAME, event.getName());
        values.put(EVENT_KEY_SOLAR, event.getSolar());
        values.put(EVENT_KEY_FULLDAY, event.getFullDay());
        values.put(EVENT_KEY_START, event.getStart());
        values.put(EVENT_KEY_END, event.getEnd());
        values.put(EVENT_KEY_REPORT, event.getReport());
        values.put(EVENT_KEY_REPEAT, event.getRepeat());
        values.put(EVENT_KEY_ADDRESS, event.getAddress());
        values.put(EVENT_KEY_NOTE, event.getNote());
        values.put(EVENT_KEY_ALERT, event.getAlert());
        values.put(EVENT_KEY_LOAI_KT, event.getLoaiKiemtra());
        values.put(EVENT_KEY_BUOI_KT, event.getBuoiKiemtra());
        values.put(EVENT_KEY_TIET_KT, event.getTietKiemtra());
        values.put(USER_ID, event.getUserId());
        db.update(TABLE_EVENT, values,
                EVENT_KEY_ID + " = ?",
                new String[]{String.valueOf(event.getId())});
        db.close();
    }

    // Getting all Event
    public ArrayList<EventInfo> getEventBackUp() {
        // Returns the events of all users, with the largest start string first.
        SQLiteDatabase db = this.getWritableDatabase();
        ArrayList<EventInfo> eventList = new ArrayList<EventInfo>();
        // Select All Query
        String selectQuery = "SELECT * FROM " + TABLE_EVENT + " ORDER BY " + EVENT_KEY_START + " DESC";
        Cursor cursor = db.rawQuery(selectQuery, null);
        // Pairing moveToFirst with isAfterLast also handles an empty cursor. moveToFirst fails,
        // isAfterLast is already true, and the loop body never runs.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            EventInfo event = new EventInfo();
            event.setId(cursor.getInt(0));
            event.setType(cursor.getInt(1));
            event.setName(cursor.getString(2));
            event.setSolar(cursor.getInt(3));
            event.setFullDay(cursor.getInt(4));
            event.setStart(cursor.getString(5));
            event.setEnd(cursor.getString(6));
            event.setReport(cursor.getString(7));
            event.setRepeat(cursor.getString(8));
            event.setAddress(cursor.getString(9));
            event.setNote(cursor.getString(10));
            event.setAlert(cursor.getString(11));
            event.setLoaiKiemtra(cursor.getInt(12));
            event.setBuoiKiemtra(cursor.getInt(13));
            event.setTietKiemtra(cursor.getInt(14));
            event.setUserId(cursor.getInt(15));
            eventList.add(event);
            cursor.moveToNext();
        }
        cursor.close();
        return eventList;

    }
    // Getting all Event
    public ArrayList<EventInfo> getEvent(int userID) {
        // Same mapping and order as getEventBackUp, restricted to the given userID, which is
        // joined into the SQL as a number.
        SQLiteDatabase db = this.getWritableDatabase();
        ArrayList<EventInfo> eventList = new ArrayList<EventInfo>();
        // Select All Query
        String selectQuery = "SELECT * FROM " + TABLE_EVENT + " WHERE " + USER_ID + " = " + userID + " ORDER BY " + EVENT_KEY_START + " DESC";
        Cursor cursor = db.rawQuery(selectQuery, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            EventInfo event = new EventInfo();
            event.setId(cursor.getInt(0));
            event.setType(cursor.getInt(1));
            event.setName(cursor.getString(2));
            event.setSolar(cursor.getInt(3));
            event.setFullDay(cursor.getInt(4));
            event.setStart(cursor.getString(5));
            event.setEnd(cursor.getString(6));
            event.setReport(cursor.getString(7));
            event.setRepeat(cursor.getString(8));
            event.setAddress(cursor.getString(9));
            event.setNote(cursor.getString(10));
            event.setAlert(cursor.getString(11));
            event.setLoaiKiemtra(cursor.getInt(12));
            event.setBuoiKiemtra(cursor.getInt(13));
            event.setTietKiemtra(cursor.getInt(14));
            event.setUserId(cursor.getInt(15));
            // Rows with id 0 or 1 are read but left out of the list. For example, stored ids 1, 2
            // and 5 return events 2 and 5 only.
            if(event.getId()>1){
                eventList.add(event);
            }
            cursor.moveToNext();
        }
        cursor.close();
        return eventList;

    }

    // Get event by id
    public  EventInfo getEventById(String id) {
        // Binds the id as a query parameter. If no row matches, the loop never runs and a new,
        // unfilled EventInfo is returned instead of null, so a null check cannot detect a missing
        // event.
        SQLiteDatabase db = this.getWritableDatabase();
        EventInfo event = new EventInfo();
        // Select All Query
        String selectQuery = "SELECT * FROM " + TABLE_EVENT + " WHERE " + EVENT_KEY_ID + " = ?";
        Cursor cursor = db.rawQuery(selectQuery, new String[]{id});
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            event.setId(cursor.getInt(0));
            event.setType(cursor.getInt(1));
            event.setName(cursor.getString(2));
            event.setSolar(cursor.getInt(3));
            event.setFullDay(cursor.getInt(4));
            event.setStart(cursor.getString(5));
            event.setEnd(cursor.getString(6));
            event.setReport(cursor.getString(7));
            event.setRepeat(cursor.getString(8));
            event.setAddress(cursor.getString(9));
            event.setNote(cursor.getString(10));
            event.setAlert(cursor.getString(11));
            event.setLoaiKiemtra(cursor.getInt(12));
            event.setBuoiKiemtra(cursor.getInt(13));
            event.setTietKiemtra(cursor.getInt(14));
            event.setUserId(cursor.getInt(15));
            cursor.moveToNext();
        }
        cursor.close();
        return event;

    }

    /**
     * Removes the event whose key matches the text id; for example "7" removes event 7. The
     * database is closed afterwards, and the next getWritableDatabase call reopens it.
     */
    public void deleteEvent(String id) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_EVENT, EVENT_KEY_ID + " = ?",
                new String[]{String.valueOf(id)});
        db.close();
    }

    // Function to get max id of event
    public int getMaxEventID() {
        // Works like getMaxScheduleID on the event table: it returns the largest id, or -1 when
        // moveToFirst fails or the query throws.
        SQLiteDatabase db = this.getWritableDatabase();
        int maxID = -1;
        try {
            String MAX_EVENT_ID_QUERY = "SELECT max(" + EVENT_KEY_ID + ") " + "from " + TABLE_EVENT;
            Cursor cursor = db.rawQuery(MAX_EVENT_ID_QUERY, new String[]{});
            if (cursor != null && cursor.moveToFirst()) {
                maxID = cursor.getInt(0);
            }
            cursor.close();
        } catch (Exception e) {
            return -1;
        }
        return maxID;
    }

    // Function to get max id of GroupDocument
    public int getMaxGroupDocumentID() {
        // addGroupDocument returns nothing, so reading the max id right after it gives the key
        // AUTOINCREMENT just assigned. It returns -1 if moveToFirst fails or the query throws.
        SQLiteDatabase db = this.getWritableDatabase();
        int maxID = -1;
        try {
            String MAX_GROUP_DOCUMENT_ID_QUERY = "SELECT max(" + GROUP_DOCUMENT_KEY_ID + ") " + "from " + TABLE_GROUP_DOCUMENT;
            Cursor cursor = db.rawQuery(MAX_GROUP_DOCUMENT_ID_QUERY, new String[]{});
            if (cursor != null && cursor.moveToFirst()) {
                maxID = cursor.getInt(0);
            }
            cursor.close();
        } catch (Exception e) {
            return -1;
        }
        return maxID;
    }

    // Adding new GroupDocument
    public void addGroupDocument(GroupDocument groupDocument) {
        // The id field is not written, so AUTOINCREMENT picks the key. semester and nameGroup are
        // read as public fields, not through getters.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(GROUP_DOCUMENT_KEY_SEMESTER, groupDocument.semester);
        values.put(GROUP_DOCUMENT_KEY_NAME_GROUP, groupDocument.nameGroup);
        // Inserting Row
        db.insert(TABLE_GROUP_DOCUMENT, null, values);
        //2nd argument is String containing nullColumnHack
        db.close(); // Closing database connection
    }

    /**
     * Rewrites semester and name of the group whose id matches. Returns the number of rows
     * changed.
     */
    public int updateGroupDocument(GroupDocument groupDocument) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(GROUP_DOCUMENT_KEY_SEMESTER, groupDocument.semester);
        values.put(GROUP_DOCUMENT_KEY_NAME_GROUP, groupDocument.nameGroup);
        return db.update(TABLE_GROUP_DOCUMENT, values,
                GROUP_DOCUMENT_KEY_ID + " = ?",
                new String[]{String.valueOf(groupDocument.id)});
    }

    // Deleting Group Document
    public void deleteGroupDocument(GroupDocument groupDocument) {
        // First removes the group row, then every document row that links to it through
        // group_document_id_my_document. The two deletes are separate statements with no
        // transaction. Only table rows are removed; nothing here touches the files at filePath.
        Log.d("DocStore", "deleteGroupDocument : " + groupDocument);
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_GROUP_DOCUMENT, GROUP_DOCUMENT_KEY_ID + " = ?",
                new String[]{String.valueOf(groupDocument.id)});

        db.delete(TABLE_MY_DOCUMENT, MY_DOCUMENT_KEY_ID_GROUP_DOCUMENT + " = ?",
                new String[]{String.valueOf(groupDocument.id)});
        db.close();
    }
    // Getting All GroupDocument
    public ArrayList<GroupDocument> getAllGroupDocument() {
        // The group table has no user column, so every group is returned whichever user is active.
        SQLiteDatabase db = this.getWritableDatabase();
        ArrayList<GroupDocument> groupDocumentList = new ArrayList<GroupDocument>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_GROUP_DOCUMENT;
        Cursor cursor = db.rawQuery(selectQuery, null);
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                GroupDocument groupDocument = new GroupDocument();
                groupDocument.id = cursor.getInt(0);
                groupDocument.semester = cursor.getInt(1);
                groupDocument.nameGroup = cursor.getString(2);
                Log.d("DocStore", "getAllGroupDocument : " + groupDocument);
                groupDocumentList.add(groupDocument);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return groupDocumentList;
    }

    // Getting All GroupDocument
    public ArrayList<GroupDocument> getAllGroupDocumentBackup() {
        // Returns the same rows, mapped and logged the same way, as getAllGroupDocument.
        SQLiteDatabase db = this.getWritableDatabase();
        ArrayList<GroupDocument> groupDocumentList = new ArrayList<GroupDocument>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_GROUP_DOCUMENT;
        Cursor cursor = db.rawQuery(selectQuery, null);
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                GroupDocument groupDocument = new GroupDocument();
                groupDocument.id = cursor.getInt(0);
                groupDocument.semester = cursor.getInt(1);
                groupDocument.nameGroup = cursor.getString(2);
                Log.d("DocStore", "getAllGroupDocument : " + groupDocument);
                groupDocumentList.add(groupDocument);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return groupDocumentList;
    }

    // Adding new MyDocument
    public void addMyDocument(MyDocument myDocument) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        // Links the document to its group. Only getAllMyDocument(int) and deleteGroupDocument read
        // this link.
        values.put(MY_DOCUMENT_KEY_ID_GROUP_DOCUMENT, myDocument.idGroupDocument);
        values.put(MY_DOCUMENT_KEY_UPLOAD_TIME, myDocument.uploadTime);
        values.put(MY_DOCUMENT_KEY_NAME, myDocument.nameDocument);
        values.put(MY_DOCUMENT_KEY_FILE_PATH, myDocument.filePath);
        // Inserting Row
        db.insert(TABLE_MY_DOCUMENT, null, values);
        //2nd argument is String containing nullColumnHack
        db.close(); // Closing database connection
    }

    /**
     * Rewrites all columns of the document whose id matches, including its group, so an update can
     * move a document to another group. Returns the number of rows changed.
     */
    public int updateMyDocument(MyDocument myDocument) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(MY_DOCUMENT_KEY_ID_GROUP_DOCUMENT, myDocument.idGroupDocument);
        values.put(MY_DOCUMENT_KEY_UPLOAD_TIME, myDocument.uploadTime);
        values.put(MY_DOCUMENT_KEY_NAME, myDocument.nameDocument);
        values.put(MY_DOCUMENT_KEY_FILE_PATH, myDocument.filePath);
        return db.update(TABLE_MY_DOCUMENT, values,
                MY_DOCUMENT_KEY_ID + " = ?",
                new String[]{String.valueOf(myDocument.id)});
    }

    // Deleting MyDocument
    public void deleteMyDocument(MyDocument myDocument) {
        // Removes a single document row by its id. The group it belonged to is left in place.
        Log.d("DocStore", "deleteMyDocument : " + myDocument);
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_MY_DOCUMENT, MY_DOCUMENT_KEY_ID + " = ?",
                new String[]{String.valueOf(myDocument.id)});
        db.close();
    }

    // Getting All MyDocument
    public ArrayList<MyDocument> getAllMyDocument(int idGroupDocument) {
        // The group id is an int joined into the SQL text. With no ORDER BY, rows come back in the
        // order SQLite returns them.
        Log.d("DocStore", "getAllMyDocument : " + idGroupDocument);
        ArrayList<MyDocument> myDocumentsList = new ArrayList<MyDocument>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_MY_DOCUMENT + " WHERE " + MY_DOCUMENT_KEY_ID_GROUP_DOCUMENT + " = " + idGroupDocument;
        Cursor cursor = this.getWritableDatabase().rawQuery(selectQuery, null);
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                MyDocument myDocument = new MyDocument();
                myDocument.id = cursor.getInt(0);
                myDocument.idGroupDocument = cursor.getInt(1);
                // The upload time is read with getLong because the column can hold values wider
                // than an int.
                myDocument.uploadTime = cursor.getLong(2);
                myDocument.nameDocument = cursor.getString(3);
                myDocument.filePath = cursor.getString(4);
                myDocumentsList.add(myDocument);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return myDocumentsList;
    }
    // Getting All MyDocument
    public ArrayList<MyDocument> getAllMyDocument() {
        // Returns the documents of every group, with no filter.
        ArrayList<MyDocument> myDocumentsList = new ArrayList<MyDocument>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_MY_DOCUMENT;
        Cursor cursor = this.getWritableDatabase().rawQuery(selectQuery, null);
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                MyDocument myDocument = new MyDocument();
                myDocument.id = cursor.getInt(0);
                myDocument.idGroupDocument = cursor.getInt(1);
                myDocument.uploadTime = cursor.getLong(2);
                myDocument.nameDocument = cursor.getString(3);
                myDocument.filePath = cursor.getString(4);
                myDocumentsList.add(myDocument);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return myDocumentsList;
    }

    // Adding new user
    public void addUser(User user) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        // The id is always written, so the caller must supply a key not yet in use. A duplicate
        // makes insert return -1, which is discarded; an id of 0 is stored as 0.
        values.put(USER_ID, user.getId());
        values.put(USER_NAME, user.getName());
        values.put(USER_IMAGE, user.getImagePath());
        values.put(USER_SEMESTER, user.getSemester());
        values.put(USER_ACTIVE, user.isActive()?1:0);
        db.insert(TABLE_USER, null, values);
        //2nd argument is String containing nullColumnHack
        db.close(); // Closing database connection
    }
    // Updating single user
    public int updateUser(User user) {
        // Sets user_active only on this row. Other users keep their flags, so marking a second
        // user active leaves two rows with 1, and getUserActive returns just one of them.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(USER_NAME, user.getName());
        values.put(USER_IMAGE, user.getImagePath());
        values.put(USER_SEMESTER, user.getSemester());
        values.put(USER_ACTIVE, user.isActive()?1:0);
        // updating row
        return db.update(TABLE_USER, values,
                USER_ID + " = ?",
                new String[]{String.valueOf(user.getId())});
    }

    // Deleting single user
    public void deleteUser(User user) {
        // Only the user row is removed. Subjects, grades, schedules and events carrying this
        // user_id stay in their tables.
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_USER, USER_ID + " = ?",
                new String[]{String.valueOf(user.getId())});
        db.close();
    }

    // Getting All user
    public ArrayList<User> getAllUsers() {
        // Columns are read in CREATE_USER_TABLE order, and the active flag becomes true only for
        // the value 1.
        SQLiteDatabase db = this.getWritableDatabase();
        ArrayList<User> usersList = new ArrayList<User>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_USER  ;
        Cursor cursor = db.rawQuery(selectQuery, null);
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                User user = new User();
                user.setId(cursor.getInt(0));
                user.setName(cursor.getString(1));
                user.setImagePath(cursor.getString(2));
                user.setSemester(cursor.getInt(3));
                user.setActive(cursor.getInt(4)==1);
                // Adding user to list
                usersList.add(user);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return usersList;
    }

    // Getting active user
    public User getUserActive() {
        // Returns the first row with user_active = 1 in the order the query yields them, since
        // there is no ORDER BY. Returns null when no user is active, and the cursor is closed on
        // both paths.
        SQLiteDatabase db = this.getWritableDatabase();
        String selectQuery = "SELECT  * FROM " + TABLE_USER +" WHERE " + USER_ACTIVE + " = 1";
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
                User userActive = new User();
                userActive.setId(cursor.getInt(0));
                userActive.setName(cursor.getString(1));
                userActive.setImagePath(cursor.getString(2));
                userActive.setSemester(cursor.getInt(3));
                userActive.setActive(cursor.getInt(4)==1);
                cursor.close();
                return userActive;
        }
        cursor.close();
        return null;
    }

    // Function to get max id of user
    public int getMaxUserID() {
        // Returns the largest user_id, or -1 if moveToFirst fails or the query throws. Because
        // addUser writes ids given by the caller, this shows which keys are already taken.
        SQLiteDatabase db = this.getWritableDatabase();
        int maxID = -1;
        try {
            String MAX_USER_ID_QUERY = "SELECT max(" + USER_ID + ") " + "from " + TABLE_USER;
            Cursor cursor = db.rawQuery(MAX_USER_ID_QUERY, new String[]{});
            if (cursor != null && cursor.moveToFirst()) {
                maxID = cursor.getInt(0);
            }
            cursor.close();
        } catch (Exception e) {
            return -1;
        }
        return maxID;
    }

    /**
     * Empties all seven tables but keeps their definitions and leaves the database open. DELETE
     * without WHERE does not reset SQLite's AUTOINCREMENT counters, so later auto-assigned ids
     * continue after the highest ones used before.
     */
    public void truncateAllTable(){
            SQLiteDatabase db = this.getWritableDatabase();
            db.execSQL("delete from " + TABLE_USER);
            db.execSQL("delete from " + TABLE_SUBJECT);
            db.execSQL("delete from " + TABLE_GRADE);
            db.execSQL("delete from " + TABLE_EVENT);
            db.execSQL("delete from " + TABLE_GROUP_DOCUMENT);
            db.execSQL("delete from " + TABLE_MY_DOCUMENT);
            db.execSQL("delete from " + TABLE_SCHEDULE);
    }

}
