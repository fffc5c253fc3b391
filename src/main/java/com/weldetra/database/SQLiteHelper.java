/*
 * Keeps the app's local SQLite store of departments with their streams, a personal contact list
 * and a task diary, and reads each back into bean lists. onCreate builds all four tables on a
 * fresh install, and onUpgrade adds only the diary table for installs older than version 4.
 * getAllDepartments opens a readable database into the shared database field and calls
 * getAllStreams for every department row. getAllStreams queries through that same field, so the
 * department method closes the database only after every stream lookup is done. The other readers
 * open their own handle.
 */
package com.weldetra.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.weldetra.bean.DepartmentBean;
import com.weldetra.bean.DiaryTaskBean;
import com.weldetra.bean.MyContactBean;

import java.util.ArrayList;
import java.util.List;

public class SQLiteHelper extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "Plan_Board.db";
    /**
     * Raising this number makes the platform call onUpgrade with the stored version as oldVersion,
     * so each bump needs a matching branch there.
     */
    private static final int DATABASE_VERSION = 4;
    private static final String KEY_ID1 = "k_id";
    private static final String KEY_ID = "id";
    private static final String KEY_PH_NO = "mobile_no";
    private static final String KEY_FNAME = "f_name";
    private static final String TBL_MY_CONTACTS = "tbl_my_contacts";
    private String TAG = SQLiteHelper.class.getSimpleName();
    /**
     * Set only by getAllDepartments and read by getAllStreams, so a stream lookup works only while
     * that handle is open.
     */
    private SQLiteDatabase database;
    public static final String TBL_DEPT = "tbl_department";
    public static final String DEPT_ID = "dept_id";
    public static final String DEPT_NAME = "dept_name";
    public static final String DEPT_VALID = "dept_valid";

    public static final String TBL_STREAM = "tbl_stream";
    public static final String STREAM_ID = "stream_id";
    public static final String STREAM_NAME = "stream_name";
    public static final String STREAM_VALID = "stream_valid";

    public SQLiteHelper(Context c) {
        super(c, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public void onCreate(SQLiteDatabase db) {
        // Streams carry a dept_id column with the same name as the department key; getAllStreams
        // filters on it to link each stream to its department.
        String CREATE_TBL_DEPT = "create table " + TBL_DEPT + " ( "
                + DEPT_ID + " INTEGER PRIMARY KEY ," + DEPT_NAME + " VARCHAR," + DEPT_VALID + " VARCHAR);";
        db.execSQL(CREATE_TBL_DEPT);
        String CREATE_TBL_STREAM = "create table " + TBL_STREAM + " ( "
                + STREAM_ID + " INTEGER PRIMARY KEY ," + DEPT_ID + " INTEGER," + STREAM_NAME + " VARCHAR," + STREAM_VALID + " VARCHAR);";
        db.execSQL(CREATE_TBL_STREAM);
        String CREATE_TBL_MY_CONTACTS = "CREATE TABLE " + TBL_MY_CONTACTS +
                "(" + KEY_ID1 + " INTEGER PRIMARY KEY AUTOINCREMENT," + KEY_ID + " TEXT," + KEY_FNAME + " TEXT," + KEY_PH_NO + " TEXT" + " )";
        db.execSQL(CREATE_TBL_MY_CONTACTS);
        // The diary schema here is repeated word for word in onUpgrade, so a column change must be
        // made in both places or upgraded and fresh installs will differ.
        String CREATE_TBL_TASK_DIARY = "CREATE TABLE IF NOT EXISTS task_diary (task_id INTEGER PRIMARY KEY AUTOINCREMENT, task_cat_id INTEGER," +
                "task_title TEXT,task_from TEXT,task_to TEXT,task_repeat TEXT,task_alarm TEXT,task_notes TEXT,task_image TEXT,task_date TEXT,task_duration TEXT,status TEXT)";
        db.execSQL(CREATE_TBL_TASK_DIARY);
    }

    /**
     * An upgrade from any version before 4 creates the diary table if it does not exist yet.
     */
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion < 4) {
            String CREATE_TBL_TASK_DIARY = "CREATE TABLE IF NOT EXISTS task_diary (task_id INTEGER PRIMARY KEY AUTOINCREMENT, task_cat_id INTEGER," +
                    "task_title TEXT,task_from TEXT,task_to TEXT,task_repeat TEXT,task_alarm TEXT,task_notes TEXT,task_image TEXT,task_date TEXT,task_duration TEXT,status TEXT)";
            db.execSQL(CREATE_TBL_TASK_DIARY);
        }
    }

    public ArrayList<DepartmentBean> getAllDepartments() {
        database = this.getReadableDatabase();
        // A null column list returns every column in table order, which is why index 0 is dept_id
        // and index 1 is dept_name below.
        Cursor cursor = database.query(TBL_DEPT, null, null, null, null, null, null);
        ArrayList<DepartmentBean> departmentArrayList = new ArrayList<DepartmentBean>();
        //looping through all rows and adding to list
        if (cursor.getCount() > 0) {
            // Each pass moves once from the position before the first row, so pass i reads row i;
            // with no rows the list stays empty.
            for (int i = 0; cursor.getCount() > i; i++) {
                cursor.moveToNext();
                DepartmentBean departmentBean = new DepartmentBean();
                departmentBean.setDep_id(cursor.getString(0));
                departmentBean.setDep_name(cursor.getString(1));
                // Runs a second query through the shared database field while it is still open;
                // moving the close above this loop would break the lookup.
                departmentBean.setStream(getAllStreams(departmentBean.getDep_id()));
                departmentArrayList.add(departmentBean);
            }
        }
        cursor.close();
        database.close();
        return departmentArrayList;
    }

    public ArrayList<String> getMyContacts() {
        ArrayList<String> arrayList = new ArrayList<String>();
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        // Names are ordered by their numeric value; in SQLite a name with no leading number casts
        // to 0, so such names tie and have no defined order among themselves.
        String selectQuery = "SELECT  * FROM " + TBL_MY_CONTACTS + " ORDER BY CAST("+KEY_FNAME + " AS REAL)";
        Cursor cursor = sqLiteDatabase.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                // Only the mobile number is returned, and a number already in the list is skipped,
                // so the first row in sort order wins; two rows with the same number yield one
                // entry.
                if (!arrayList.contains(cursor.getString(cursor.getColumnIndex(KEY_PH_NO)))) {
                    arrayList.add(cursor.getString(cursor.getColumnIndex(KEY_PH_NO)));
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        sqLiteDatabase.close();
        return arrayList;
    }

    public ArrayList<MyContactBean> getMyContactsSync() {

        ArrayList<MyContactBean> arrayList = new ArrayList<MyContactBean>();
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        String selectQuery = "SELECT  * FROM " + TBL_MY_CONTACTS;
        Cursor cursor = sqLiteDatabase.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                MyContactBean bean = new MyContactBean();
                // The autoincrement key is read as an int and turned into its decimal string, so
                // the bean's k_id is a string such as "7".
                bean.setK_id(Integer.toString(cursor.getInt(cursor.getColumnIndex(KEY_ID1))));
                bean.setId(cursor.getString(cursor.getColumnIndex(KEY_ID)));
                bean.setF_name(cursor.getString(cursor.getColumnIndex(KEY_FNAME)));
                bean.setMobile_no(cursor.getString(cursor.getColumnIndex(KEY_PH_NO)));
                arrayList.add(bean);
            } while (cursor.moveToNext());
        }
        cursor.close();
        sqLiteDatabase.close();
        return arrayList;
    }

    public List<DepartmentBean> getAllStreams(String id) {
        // The department id is bound as a parameter rather than joined into the SQL text.
        String query = DEPT_ID + " = ?";
        String[] args = {id};
        // Only stream_id and stream_name are selected, so the beans built below carry just those
        // two fields and no department data.
        Cursor cursor = database.query(TBL_STREAM, new String[]{STREAM_ID, STREAM_NAME}, query, args, null, null, null);
        List<DepartmentBean> departmentArrayList = new ArrayList<DepartmentBean>();
        //looping through all rows and adding to list
        if (cursor.getCount() > 0) {
            for (int i = 0; cursor.getCount() > i; i++) {
                cursor.moveToNext();
                DepartmentBean departmentBean = new DepartmentBean();
                departmentBean.setStream_id(cursor.getString(0));
                departmentBean.setStream_name(cursor.getString(1));
                departmentArrayList.add(departmentBean);
            }
        }
        cursor.close();
        return departmentArrayList;
    }

    public ArrayList<DiaryTaskBean> getTaskDiarySync() {

        ArrayList<DiaryTaskBean> d_array_list = new ArrayList<DiaryTaskBean>();
        SQLiteDatabase db1 = this.getWritableDatabase();
        String selectQuery = "SELECT * FROM task_diary";
        Cursor cursor = db1.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                DiaryTaskBean task_diary_bean = new DiaryTaskBean();
                task_diary_bean.setTask_id(cursor.getInt(cursor.getColumnIndex("task_id")));
                task_diary_bean.setTask_title(cursor.getString(cursor.getColumnIndex("task_title")));
                task_diary_bean.setTask_alarm(cursor.getString(cursor.getColumnIndex("task_alarm")));
                task_diary_bean.setTask_notes(cursor.getString(cursor.getColumnIndex("task_notes")));
                task_diary_bean.setTask_date(cursor.getString(cursor.getColumnIndex("task_date")));
                task_diary_bean.setTask_repeat(cursor.getString(cursor.getColumnIndex("task_repeat")));

                // task_date is expected as three dash-separated parts that are reordered as 2-0-1,
                // so a value a-b-c becomes c-a-b; a value with fewer than three parts throws
                // ArrayIndexOutOfBoundsException.
                String orgDate = task_diary_bean.getTask_date();
                String split[] = orgDate.split("-");
                String month = split[0];
                String day = split[1];
                String year = split[2];

                String finalOrgDate = year + "-" + month + "-" + day;
                task_diary_bean.setOrgDate(finalOrgDate);


                d_array_list.add(task_diary_bean);
            } while (cursor.moveToNext());
        }
        return d_array_list;
    }
}
