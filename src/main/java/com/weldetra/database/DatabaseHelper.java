/*
 * Keeps a local SQLite database of departments, users, assigned tasks, the user's own work,
 * outside tasks, meetings, events, notices, contacts, diary and phonebook reminders and chat
 * messages, and turns rows into the app's bean objects and back. Bulk loaders take lists of beans
 * and either empty a table and reinsert it, or look each id up and then update or insert. Read
 * methods build SQL, walk a Cursor and fill one bean per row. Each method gets the helper's
 * database itself, and most write methods close it before returning. Status flags arrive as
 * integer 1/0 from Java booleans or as the text 'true'/'false', so each query tests whichever form
 * its writer stores. Lists of ids and file names travel as comma-separated strings, usually with a
 * trailing comma that the code cuts before splitting.
 */
package com.weldetra.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.weldetra.bean.DepartmentBean;
import com.weldetra.bean.DiaryTaskBean;
import com.weldetra.bean.MyContactBean;
import com.weldetra.bean.NoticeBean;
import com.weldetra.bean.TaskDetailBean;
import com.weldetra.bean.UserDetailBeanChat;
import com.weldetra.bean.UserDetailBeanMeet;
import com.weldetra.bean.UserdetailBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * One SQLiteOpenHelper owns the file named below. getWritableDatabase and getReadableDatabase
 * return its connection, opening the file first if needed, and onCreate builds the schema when the
 * file is first created.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	/**
	 * File name inside the app's database directory; a different name makes the helper open a
	 * separate file, which onCreate fills with empty tables.
	 */
	public static final String DATABASE_NAME = "Plan_Scheduler.db";
	/**
	 * SQLiteOpenHelper compares this with the version stored in the file, and only a higher value
	 * here triggers onUpgrade.
	 */
	private static final int DATABASE_VERSION = 1;
	
	/**
	 * SQLite gives identity(1,1) no special meaning: the words become the declared type name. The
	 * column gets integer affinity but is not a rowid alias, because it is not declared exactly
	 * INTEGER PRIMARY KEY, so addDepartments supplies dept_id itself. A bit column has numeric
	 * affinity, so a stored 'true' stays text while Java booleans are stored as 1 or 0.
	 */
	String create_tbl_dept = "create table tbl_dept (dept_id int identity(1,1) primary key,demp_name varchar(50),status bit )";
	String create_tbl_user = "create table tbl_user (user_id int identity(1,1) primary key,full_name varchar,first_name varchar(50),middle_name varchar(50),last_name varchar(50),designation varchar(50),mobile_no varchar(50),email varchar,password varchar(50),user_type varchar(10),dept_id int,ap_status bit,device_id varchar,lat_lan varchar(50),status bit,create_by int,create_date datetime,modify_by int,modify_date datetime,delete_by int,delete_date datetime,dob datetime,profile_pic varchar,profile_pic_path varchar,leave_status bit )";
	String create_tbl_task = "create table tbl_task (task_id int identity(1,1) primary key,task_name nvarchar,head_id int,instruction nvarchar,file_name varchar,file_live_name varchar,[file] varchar,task_status bit,third_party varchar,third_party_no varchar(15),status bit,create_by int,create_date datetime,modify_by int,modify_date datetime,delete_by int,delete_date datetime,emp_file nvarchar,emp_file_path nvarchar,emp_remark nvarchar,cmp_date varchar(30) )";
	/**
	 * ts_id is generated. updateWorkStatus finds rows by the task_id and staff_id pair and keeps
	 * one row per staff member on a task.
	 */
	String create_tbl_task_staff = "create table tbl_task_staff (ts_id INTEGER PRIMARY KEY AUTOINCREMENT,task_id int,staff_id int,task_status bit )";
	/**
	 * Holds the current user's own work. task_status may be text such as 'true', and addMyWorks
	 * relies on that value to keep finished rows across refreshes.
	 */
	String create_tbl_my_task = "create table tbl_my_task (task_id int identity(1,1) primary key,task_name nvarchar,allocated_head_name varchar,head_name varchar,staff_name varchar,instruction nvarchar,file_full_path varchar,file_name varchar,file_path varchar,task_status bit,third_party varchar,third_party_no varchar(15),status varchar,create_date datetime,emp_file nvarchar,emp_remark nvarchar,cmp_date varchar(30) )";
	/**
	 * Has no primary key. The writers supply meeting_id, and tbl_metting_user links each meeting
	 * to its users by that id.
	 */
	String create_tbl_metting = "create table tbl_metting (meeting_id int identity(1,1),title nvarchar(50),agenda varchar,place varchar,date_time datetime,user_id int,status bit )";
	String create_tbl_metting_user = "create table tbl_metting_user (id INTEGER PRIMARY KEY AUTOINCREMENT,meeting_id int,user_id int )";

	/**
	 * SQLite treats the bracket-quoted [program_name] as an ordinary identifier, so the writers
	 * and readers use the plain name program_name.
	 */
	String create_tbl_samelan = "create table tbl_samelan (samelan_id int identity(1,1),[program_name] varchar(100),place varchar(200),date_time datetime,place_inc_name varchar(100),place_inc_no varchar(12),strenth int,met_ich_name varchar(100),met_inc_no varchar(12),sound varchar(100),sound_no varchar(12),light varchar(100),light_no varchar(12),caterine varchar(100),caterine_no varchar(12),menu varchar,menu_no varchar(12),project varchar(200),project_no varchar(12),mandap varchar(100),sound_bill float,light_bill float,caterine_bill float,user_id int,status bit  )";

	String create_tbl_user_group = "create table tbl_user_group (group_id int identity(1,1),group_name nvarchar(100),status bit,create_by int,create_date datetime,modify_by int,modify_date datetime,delete_by int,delete_date datetime )";

	String create_tbl_group_member = "create table tbl_group_member (id int identity(1,1),group_id int,user_id int )";

	String create_tbl_outside_task = "create table tbl_outside_task (task_id int identity(1,1) primary key,task_name nvarchar,head_name nvarchar(50),head_no nvarchar(15),instruction nvarchar,file_name nvarchar,[file] nvarchar,task_status bit,status bit,create_by int,create_date datetime,modify_by int,modify_date datetime,delete_by int,delete_date datetime)";

	String create_tbl_att = "create table tbl_att (att_id bigint identity(1,1),user_id int,in_date datetime,in_time varchar(10),out_date datetime,out_time varchar(10) )";

	String create_tbl_chat_room = "create table tbl_chat_room ( room_id int identity(1,1),from_id int,to_id int )";

	/**
	 * chat_id is declared INTEGER PRIMARY KEY, so it is the rowid. insertMessage stores the id it
	 * receives and checks for it first, so each message is kept once.
	 */
	String create_tbl_chat = "create table tbl_chat ( chat_id INTEGER PRIMARY KEY,room_id int,from_id int,to_id int,mdate datetime,mtime datetime,msg nvarchar,msg_type varchar(10),del_status bit,read_status varchar,delete_status bit )";

	/**
	 * mobile_no may hold several numbers joined by commas, which getMyContactsGroup1 shows one per
	 * line. k_id is generated unless a writer supplies it.
	 */
	String create_tbl_contact="CREATE TABLE tbl_my_contacts ( k_id INTEGER PRIMARY KEY AUTOINCREMENT,id TEXT,f_name TEXT,mobile_no TEXT )";
	
	/**
	 * Diary reminders. task_repeat is compared with the texts 'Every Day', 'Every Week', 'Every
	 * Month', 'Every Year' and 'Never'. task_org_date must be a date that SQLite's date functions
	 * can read. status has TEXT affinity and is set to '0' by the insert methods.
	 */
	String create_tbl_task_diary="CREATE TABLE IF NOT EXISTS tbl_task_diary (task_id INTEGER PRIMARY KEY AUTOINCREMENT, task_cat_id INTEGER,task_title TEXT,task_from TEXT,task_to TEXT,task_repeat TEXT,task_alarm TEXT,task_notes TEXT,task_image TEXT,task_date TEXT,task_org_date TEXT,task_duration TEXT,status TEXT)";
	
	/**
	 * Same columns as tbl_task_diary; selectTaskPhonebookNoti reads it with the same repeat rules.
	 */
	String create_tbl_task_phonebook="CREATE TABLE IF NOT EXISTS tbl_task_phonebook (task_id INTEGER PRIMARY KEY AUTOINCREMENT, task_cat_id INTEGER,task_title TEXT,task_from TEXT,task_to TEXT,task_repeat TEXT,task_alarm TEXT,task_notes TEXT,task_image TEXT,task_date TEXT,task_org_date TEXT,task_duration TEXT,status TEXT)";
	
	/**
	 * addVersion keeps a single row here by clearing the table before each insert.
	 */
	String create_tbl_version = "create table tbl_version (id int identity(1,1) primary key,version_name varchar(50),modify_date datetime )";
	/**
	 * modify_date holds the date string passed to addBirthdays, and getAllBirthdays matches rows
	 * by the month-day at its end.
	 */
	String create_tbl_birthday = "create table tbl_birthday (user_id int identity(1,1) primary key,name varchar(500),mobile_no varchar(50),modify_date datetime )";
	String create_tbl_notice = "create table tbl_notice (notice_id INTEGER PRIMARY KEY AUTOINCREMENT,title varchar,desc varchar,status bit,create_by int,create_date datetime,modify_by int,modify_date datetime,delete_by int,delete_date datetime )";

	/**
	 * Links a notice to each department it targets. addMyNotice and updateMyNotice write these
	 * rows from a comma-terminated id list.
	 */
	String create_tbl_notice_dept = "create table tbl_notice_dept (nd_id INTEGER PRIMARY KEY AUTOINCREMENT,notice_id int,dept_id int )";

	private String TAG = "NEWDB";

	/**
	 * No file is opened here; the first get*Database call creates or opens it.
	 */
	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs once, when the database file does not yet exist. None of these tables declares a
		// foreign key, so the order of the statements does not matter.
		db.execSQL(create_tbl_dept);
		db.execSQL(create_tbl_user);
		db.execSQL(create_tbl_task);
		db.execSQL(create_tbl_task_staff);
		db.execSQL(create_tbl_my_task);
		db.execSQL(create_tbl_metting);
		db.execSQL(create_tbl_metting_user);
		db.execSQL(create_tbl_samelan);
		db.execSQL(create_tbl_user_group);
		db.execSQL(create_tbl_group_member);
		db.execSQL(create_tbl_outside_task);
		db.execSQL(create_tbl_att);
		db.execSQL(create_tbl_chat_room);
		db.execSQL(create_tbl_chat);
		db.execSQL(create_tbl_contact);
		db.execSQL(create_tbl_task_diary);
		db.execSQL(create_tbl_task_phonebook);
		db.execSQL(create_tbl_version);
		db.execSQL(create_tbl_birthday);
		db.execSQL(create_tbl_notice);
		db.execSQL(create_tbl_notice_dept);
	}

	/**
	 * Runs only when DATABASE_VERSION is raised above the version stored in the file. The body is
	 * empty, so every table keeps the shape onCreate gave it.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	/**
	 * Replaces the whole department table with the given list. The delete runs first, so an empty
	 * list leaves no departments. Each row is stored active, and the Java true is written as 1.
	 */
	public void addDepartments(ArrayList<DepartmentBean> add) {
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete("tbl_dept", null, null);

		for (int member = 0; member < add.size(); member++) {
			DepartmentBean dep = add.get(member);

			ContentValues values = new ContentValues();

			values.put("dept_id", dep.getDep_id());
			values.put("demp_name", dep.getDep_name());

			values.put("status", true);

			db.insert("tbl_dept", null, values);
		}

		db.close();
	}

	/**
	 * A dept_id of "0" selects every department sorted by name. Any other value is parsed as an
	 * integer, so non-numeric text throws NumberFormatException. The department bean built from
	 * the cursor gets its staff list attached.
	 */
	public ArrayList<DepartmentBean> getAllUsersForWorkStatus(String dept_id) {
		ArrayList<DepartmentBean> encList = new ArrayList<DepartmentBean>();

		SQLiteDatabase db = this.getReadableDatabase();
		String sel_query = null;
		if (dept_id.equals("0")) {
			sel_query = "select * from tbl_dept order by demp_name";
		} else {
			// The parsed id is pasted into the SQL text, so only digits reach the query.
			sel_query = "select * from tbl_dept where dept_id = "
					+ Integer.parseInt(dept_id) + " order by demp_name";
		}

		Cursor enc = db.rawQuery(sel_query, null);
		if (enc.getCount() > 0) {
			if (enc.getCount() > 0) {
				enc.moveToNext();
				DepartmentBean cd = new DepartmentBean();
				cd.setDep_id(enc.getString(enc.getColumnIndex("dept_id")));
				cd.setDept_name(enc.getString(enc.getColumnIndex("demp_name")));
				// demp_name fills both name fields of the bean, and the branch below tests
				// getDept_name.
				cd.setDep_name(enc.getString(enc.getColumnIndex("demp_name")));

				// A department whose name begins with "--Sele" is treated as the all-staff entry
				// and gets every approved non-'a' user in any known department. Any other
				// department gets only its own members through getAllStaffListWithDept.
				if (cd.getDept_name().startsWith("--Sele")) {
					cd.setDept_user(getAllStaffData());
				} else {
					cd.setDept_user(getAllStaffListWithDept(cd.getDep_id()));
				}

				encList.add(cd);
			}
		}
		enc.close();
		return encList;

	}

	/**
	 * Replaces all users with the given list, storing each value as the bean holds it. The staff
	 * queries keep only users whose ap_status equals the text 'true', and some also drop user_type
	 * 'a', so the stored forms of these two fields decide who appears in staff lists.
	 */
	public void addUsers(ArrayList<UserdetailBean> add) {
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete("tbl_user", null, null);

		for (int member = 0; member < add.size(); member++) {
			UserdetailBean users = add.get(member);

			ContentValues values = new ContentValues();

			values.put("user_id", users.getReg_id());

			values.put("first_name", users.getReg_first_name());
			values.put("middle_name", users.getReg_middle_name());
			values.put("last_name", users.getReg_last_name());

			values.put("full_name", users.getFull_name());

			values.put("designation", users.getDesignation());
			values.put("mobile_no", users.getReg_contact());

			values.put("email", users.getReg_email());
			values.put("password", users.getReg_password());

			values.put("user_type", users.getReg_subtype());

			values.put("dept_id", users.getDept_id());
			values.put("ap_status", users.getAp_status());
			values.put("device_id", users.getDevice_id());
			values.put("lat_lan", users.getLat_lan());

			values.put("status", users.isStatus());
			values.put("create_by", users.getCreate_by());
			values.put("create_date", users.getCreate_date());
			values.put("modify_by", users.getModify_by());
			values.put("modify_date", users.getModify_date());
			values.put("delete_by", users.getDelete_by());
			values.put("delete_date", users.getDelete_date());

			values.put("dob", users.getDob());
			values.put("profile_pic", users.getProfile_pic());
			values.put("profile_pic_path", users.getProfile_pic_path());

			values.put("leave_status", users.isLeave_status());

			db.insert("tbl_user", null, values);
		}

		db.close();
	}

	/**
	 * Returns approved users not of type 'a' across all departments, ordered by full_name. The
	 * inner join leaves out users whose dept_id has no row in tbl_dept.
	 */
	public ArrayList<DepartmentBean> getAllStaffData() {
		ArrayList<DepartmentBean> staff = new ArrayList<DepartmentBean>();

		SQLiteDatabase db = this.getReadableDatabase();
		String sel_query = "select * from tbl_user t1 Inner Join tbl_dept t2 on t1.dept_id=t2.dept_id where t1.user_type!='a' and ap_status='true' order by full_name";

		Cursor enc = db.rawQuery(sel_query, null);
		if (enc.getCount() > 0) {
			for (int a = 0; a < enc.getCount(); a++) {
				enc.moveToNext();
				DepartmentBean log = new DepartmentBean();
				log.setUser_id(enc.getString(enc.getColumnIndex("user_id")));
				log.setFull_name(enc.getString(enc.getColumnIndex("full_name")));
				log.setUser_type(enc.getString(enc.getColumnIndex("user_type")));
				// leave_status must read back as an integer string. A stored true comes back as
				// "1" and gives true, "0" gives false, and a NULL or text value makes
				// Integer.parseInt throw.
				log.setLeave_status(Integer.parseInt(enc.getString(enc
						.getColumnIndex("leave_status"))) == 0 ? false : true);
				staff.add(log);

			}
		}
		enc.close();
		return staff;

	}

	/**
	 * Chat contact list: every approved user in a known department except the caller, admins
	 * included. The extra conditions sit in the join's ON clause, which filters the same as WHERE
	 * for an inner join. user_id is parsed first, so a non-numeric id throws before any query
	 * runs.
	 */
	public ArrayList<UserDetailBeanChat> getAllStaffDataWithAdmin(String user_id) {
		ArrayList<UserDetailBeanChat> staff = new ArrayList<UserDetailBeanChat>();

		SQLiteDatabase db = this.getReadableDatabase();
		String sel_query = "select * from tbl_user t1 Inner Join tbl_dept t2 on t1.dept_id=t2.dept_id and ap_status='true' and t1.user_id!="
				+ Integer.parseInt(user_id) + " order by full_name";

		Cursor enc = db.rawQuery(sel_query, null);
		if (enc.getCount() > 0) {
			for (int a = 0; a < enc.getCount(); a++) {
				enc.moveToNext();
				UserDetailBeanChat log = new UserDetailBeanChat();
				log.setUser_id(enc.getString(enc.getColumnIndex("user_id")));
				log.setFull_name(enc.getString(enc.getColumnIndex("full_name")));
				log.setMobile_no(enc.getString(enc.getColumnIndex("mobile_no")));
				log.setProfile_pic_path(enc.getString(enc
						.getColumnIndex("profile_pic_path")));
				staff.add(log);

			}
		}
		enc.close();
		return staff;

	}

	/**
	 * Same as getAllStaffDataWithAdmin, but users of type 'a' are also left out.
	 */
	public ArrayList<UserDetailBeanChat> getAllStaffDataWithoutAdmin(
			String user_id) {
		ArrayList<UserDetailBeanChat> staff = new ArrayList<UserDetailBeanChat>();

		SQLiteDatabase db = this.getReadableDatabase();
		String sel_query = "select * from tbl_user t1 Inner Join tbl_dept t2 on t1.dept_id=t2.dept_id and ap_status='true' and user_type!='a' and t1.user_id!="
				+ Integer.parseInt(user_id) + " order by full_name";

		Cursor enc = db.rawQuery(sel_query, null);
		if (enc.getCount() > 0) {
			for (int a = 0; a < enc.getCount(); a++) {
				enc.moveToNext();
				UserDetailBeanChat log = new UserDetailBeanChat();
				log.setUser_id(enc.getString(enc.getColumnIndex("user_id")));
				log.setFull_name(enc.getString(enc.getColumnIndex("full_name")));
				log.setMobile_no(enc.getString(enc.getColumnIndex("mobile_no")));
				log.setProfile_pic_path(enc.getString(enc
						.getColumnIndex("profile_pic_path")));
				staff.add(log);

			}
		}
		enc.close();
		return staff;

	}

	/**
	 * Returns the approved, non-'a' members of one department, ordered by name. dept_id is pasted
	 * into the SQL as given and tbl_dept is not joined, so the value must be numeric text, but the
	 * department itself need not exist locally.
	 */
	private ArrayList<DepartmentBean> getAllStaffListWithDept(String dept_id) {
		ArrayList<DepartmentBean> staff = new ArrayList<DepartmentBean>();

		SQLiteDatabase db = this.getReadableDatabase();
		String sel_query = "select * from tbl_user t1 where t1.dept_id="
				+ dept_id
				+ " and ap_status='true' and user_type!='a' order by full_name";
		Cursor enc = db.rawQuery(sel_query, null);
		if (enc.getCount() > 0) {
			for (int a = 0; a < enc.getCount(); a++) {
				enc.moveToNext();
				DepartmentBean log = new DepartmentBean();
				log.setUser_id(enc.getString(enc.getColumnIndex("user_id")));
				log.setFull_name(enc.getString(enc.getColumnIndex("full_name")));
				log.setUser_type(enc.getString(enc.getColumnIndex("user_type")));
				log.setLeave_status(Integer.parseInt(enc.getString(enc
						.getColumnIndex("leave_status"))) == 0 ? false : true);
				staff.add(log);

			}
		}
		enc.close();
		return staff;

	}

	/**
	 * Merges server task data into tbl_task from add, and staff completion flags into
	 * tbl_task_staff from add1. Status, third-party and employee-file columns are written for
	 * every task. The task's description, own files and audit columns are written only when the
	 * task_id is new, so an update never overwrites them.
	 */
	public void updateWorkStatus(ArrayList<TaskDetailBean> add,
			ArrayList<TaskDetailBean> add1) {
		SQLiteDatabase db = this.getWritableDatabase();

		for (int member = 0; member < add.size(); member++) {
			ContentValues values = new ContentValues();
			TaskDetailBean task = add.get(member);

			values.put("task_status", task.getTask_status());
			values.put("third_party", task.getThird_party());
			values.put("third_party_no", task.getThird_party_no());

			values.put("emp_file", task.getEmp_file());
			// The file list is comma-terminated; prefix every entry with the server path
			String empFilePath = "";
			if (null != task.getEmp_file() && task.getEmp_file().length() > 0) {
				// Example with server path P and emp_file "a b.pdf,c.pdf,": the space becomes %20,
				// giving "Pa%20b.pdf,c.pdf,". The trailing comma is then cut, and each remaining
				// comma gains the prefix, ending as "Pa%20b.pdf,Pc.pdf". A null or empty list
				// stores an empty string.
				empFilePath = task.getServer_path()
						+ task.getEmp_file().replaceAll(" ", "%20");
				empFilePath = empFilePath.substring(0,
						empFilePath.length() - 1).replaceAll(",",
						"," + task.getServer_path());
			}
			values.put("emp_file_path", empFilePath);

			values.put("emp_remark", task.getEmp_remark());
			values.put("cmp_date", task.getCmp_date());

			// Looks the id up to choose between update and insert. The cursor is closed at once
			// because only its count is needed.
			String sel_query = "select task_id from tbl_task where task_id="
					+ Integer.parseInt(task.getTask_id());
			Cursor existing = db.rawQuery(sel_query, null);
			int count = existing.getCount();
			existing.close();
			if (count > 0) {
				db.update("tbl_task", values, "task_id="
						+ Integer.parseInt(task.getTask_id()), null);
			} else {

				// Builds the URL list for the task's own attachments the same way as
				// emp_file_path. [file] gets this list, while file_live_name keeps the raw
				// comma-terminated names.
				String file_path = "";
				if (null != task.getFile() && task.getFile().length() > 0) {
					file_path = task.getServer_path()
							+ task.getFile().replaceAll(" ", "%20");
					file_path = file_path.substring(0, file_path.length() - 1)
							.replaceAll(",", "," + task.getServer_path());
				}

				values.put("task_id", Integer.parseInt(task.getTask_id()));
				values.put("task_name", task.getTask_name());
				values.put("head_id", task.getHead_id());
				values.put("instruction", task.getInstruction());
				values.put("file_name", task.getFile_name());
				values.put("file_live_name", task.getFile());
				values.put("file", file_path);

				values.put("status", task.getStatus());
				values.put("create_by", task.getCreate_by());
				values.put("create_date", task.getCreate_date());
				values.put("modify_by", task.getModify_by());
				values.put("modify_date", task.getModify_date());
				values.put("delete_by", task.getDelete_by());
				values.put("delete_date", task.getDelete_date());
				db.insert("tbl_task", null, values);
			}
		}

		// One row per task and staff member: an existing pair gets its task_status replaced, and a
		// new pair is inserted with both ids. The ids are parsed, so a non-numeric id throws and
		// the rest of the list is not processed.
		for (int a = 0; a < add1.size(); a++) {
			ContentValues values = new ContentValues();
			TaskDetailBean task = add1.get(a);

			values.put("task_status", task.getTask_status());

			String sel_query = "select task_id from tbl_task_staff where task_id="
					+ Integer.parseInt(task.getTask_id())
					+ " and staff_id="
					+ Integer.parseInt(task.getStaff_id());
			Cursor existing = db.rawQuery(sel_query, null);
			int count = existing.getCount();
			existing.close();
			if (count > 0) {
				// The update condition repeats the lookup's pair, so only that staff member's flag
				// on that task changes.
				db.update("tbl_task_staff", values, "task_id="
						+ Integer.parseInt(task.getTask_id()) + " and staff_id="
						+ Integer.parseInt(task.getStaff_id()), null);
			} else {
				values.put("task_id", Integer.parseInt(task.getTask_id()));
				values.put("staff_id", Integer.parseInt(task.getStaff_id()));
				db.insert("tbl_task_staff", null, values);
			}
		}

		db.close();
	}

	/**
	 * Returns pending, not soft-deleted tasks that one creator gave to one head, newest id first;
	 * head_id is compared with the dept_id argument. Correlated subqueries on tbl_user supply the
	 * names, the head's phone and the staff lists. group_concat joins names with commas and gives
	 * NULL when no staff row matches. cmp_staff_name lists only staff whose own flag is 1 or
	 * 'true'.
	 */
	public ArrayList<TaskDetailBean> getAllPendingDetailedTasks(int dept_id,
			int create_by) {
		ArrayList<TaskDetailBean> encList = new ArrayList<TaskDetailBean>();

		SQLiteDatabase db = this.getReadableDatabase();
		// Pending means task_status is NULL, 0, the text 'false' or empty, which covers each form
		// the writers use for unfinished work. strftime returns NULL when create_date is in a form
		// SQLite's date functions cannot read.
		String sel_query = "select task_id,task_name,(select full_name from tbl_user where user_id=t.create_by) as allocated_head_name, (select full_name from tbl_user where user_id=t.head_id) as head_name,(select mobile_no from tbl_user where user_id=t.head_id) as head_no,(select group_concat(full_name) from tbl_task_staff ts,tbl_user u where ts.staff_id=u.user_id and ts.task_id=t.task_id) as staff_name, (select group_concat(full_name) from tbl_task_staff ts,tbl_user u where ts.staff_id=u.user_id and ts.task_id=t.task_id and (ts.task_status=1 or task_status='true') ) as cmp_staff_name,instruction,file_live_name,file_name,file,task_status,cmp_date,third_party,third_party_no,emp_remark,strftime('%d-%m-%Y %H:%M',t.create_date)  as date_time from tbl_task as t where (task_status is null or task_status=0 or task_status='false' or length(t.task_status)==0) and head_id="
				+ dept_id
				+ " and create_by="
				+ create_by
				+ " and status='true' order by t.task_id desc";
		Cursor enc = db.rawQuery(sel_query, null);
		if (enc.getCount() > 0) {
			for (int a = 0; a < enc.getCount(); a++) {
				enc.moveToNext();
				TaskDetailBean cd = new TaskDetailBean();
				// task_id is read as an int and turned back into text for the bean.
				cd.setTask_id(Integer
						.toString(enc.getInt(enc.getColumnIndex("task_id"))));
				cd.setTask_name(enc
						.getString(enc.getColumnIndex("task_name")));
				cd.setAllocated_head_name(enc.getString(enc
						.getColumnIndex("allocated_head_name")));
				cd.setHead_name(enc.getString(enc.getColumnIndex("head_name")));
				cd.setHead_no(enc.getString(enc.getColumnIndex("head_no")));
				cd.setStaff_name(enc.getString(enc
						.getColumnIndex("staff_name")));
				cd.setCmp_staff_name(enc.getString(enc
						.getColumnIndex("cmp_staff_name")));
				cd.setInstruction(enc.getString(enc
						.getColumnIndex("instruction")));
				cd.setFile(enc.getString(enc.getColumnIndex("file_name")));
				cd.setFile_name(enc.getString(enc
						.getColumnIndex("file_live_name")));
				cd.setFile_path(enc.getString(enc.getColumnIndex("file")));
				cd.setTask_status(enc.getString(enc
						.getColumnIndex("task_status")));
				cd.setCmp_date(enc.getString(enc.getColumnIndex("cmp_date")));
				cd.setThird_party(enc.getString(enc
						.getColumnIndex("third_party")));
				cd.setThird_party_no(enc.getString(enc
						.getColumnIndex("third_party_no")));
				cd.setEmp_remark(enc.getString(enc
						.getColumnIndex("emp_remark")));
				cd.setDate_time(enc.getString(enc.getColumnIndex("date_time")));

				// Turns the instruction into bullet lines: "Call\nSend" becomes "- Call\n- Send".
				// The instruction must not be NULL at this point.
				cd.setInstruction("- "
						+ cd.getInstruction().replace("\n", "\n- "));

				encList.add(cd);

			}
		}
		enc.close();
		return encList;
	}

	/**
	 * Same as the pending list, but for tasks whose task_status is 1 or 'true'. It also returns
	 * the employee's uploaded file names and the URL list that updateWorkStatus built from them.
	 */
	public ArrayList<TaskDetailBean> getAllCompletedDetailedTasks(int dept_id,
			int create_by) {
		ArrayList<TaskDetailBean> encList = new ArrayList<TaskDetailBean>();

		SQLiteDatabase db = this.getReadableDatabase();
		String sel_query = "select task_id,task_name,emp_file,emp_file_path,(select full_name from tbl_user where user_id=t.create_by) as allocated_head_name, (select full_name from tbl_user where user_id=t.head_id) as head_name,(select mobile_no from tbl_user where user_id=t.head_id) as head_no,(select group_concat(full_name) from tbl_task_staff ts,tbl_user u where ts.staff_id=u.user_id and ts.task_id=t.task_id) as staff_name, (select group_concat(full_name) from tbl_task_staff ts,tbl_user u where ts.staff_id=u.user_id and ts.task_id=t.task_id and (ts.task_status=1 or task_status='true') ) as cmp_staff_name,instruction,file_live_name,file_name,file,task_status,cmp_date,third_party,third_party_no,emp_remark,strftime('%d-%m-%Y %H:%M',t.create_date)  as date_time from tbl_task as t where (task_status=1 or task_status='true') and head_id="
				+ dept_id
				+ " and create_by="
				+ create_by
				+ " and status='true' order by t.task_id desc";

		Cursor enc = db.rawQuery(sel_query, null);
		if (enc.getCount() > 0) {
			for (int a = 0; a < enc.getCount(); a++) {
				enc.moveToNext();
				TaskDetailBean cd = new TaskDetailBean();
				cd.setTask_id(Integer
						.toString(enc.getInt(enc.getColumnIndex("task_id"))));
				cd.setTask_name(enc
						.getString(enc.getColumnIndex("task_name")));
				cd.setAllocated_head_name(enc.getString(enc
						.getColumnIndex("allocated_head_name")));
				cd.setHead_name(enc.getString(enc.getColumnIndex("head_name")));
				cd.setHead_no(enc.getString(enc.getColumnIndex("head_no")));
				cd.setStaff_name(enc.getString(enc
						.getColumnIndex("staff_name")));
				cd.setCmp_staff_name(enc.getString(enc
						.getColumnIndex("cmp_staff_name")));
				cd.setInstruction(enc.getString(enc
						.getColumnIndex("instruction")));
				cd.setFile(enc.getString(enc.getColumnIndex("file_name")));
				cd.setFile_name(enc.getString(enc
						.getColumnIndex("file_live_name")));
				cd.setFile_path(enc.getString(enc.getColumnIndex("file")));
				cd.setTask_status(enc.getString(enc
						.getColumnIndex("task_status")));
				cd.setCmp_date(enc.getString(enc.getColumnIndex("cmp_date")));
				cd.setThird_party(enc.getString(enc
						.getColumnIndex("third_party")));
				cd.setThird_party_no(enc.getString(enc
						.getColumnIndex("third_party_no")));
				cd.setEmp_remark(enc.getString(enc
						.getColumnIndex("emp_remark")));
				cd.setDate_time(enc.getString(enc.getColumnIndex("date_time")));

				cd.setCmp_file_name(enc.getString(enc
						.getColumnIndex("emp_file")));
				cd.setCmp_file_path(enc.getString(enc
						.getColumnIndex("emp_file_path")));

				cd.setInstruction("- "
						+ cd.getInstruction().replace("\n", "\n- "));

				encList.add(cd);

			}
		}
		enc.close();
		return encList;
	}

	/**
	 * Loads one task joined with its creator's row in tbl_user. It returns null for an unknown id
	 * and also when create_by has no user row. staff_id_list is the group_concat of the assigned
	 * staff ids, e.g. "3,8", with no trailing comma.
	 */
	public TaskDetailBean getTaskDetails(int task_id) {
		SQLiteDatabase db = this.getReadableDatabase();
		String sel_query = "select t.task_id,u.user_id,t.task_name,t.head_id,t.instruction,t.file,t.file_name,t.file_live_name,(select group_concat(staff_id) from tbl_task_staff ts where ts.task_id=t.task_id) as staff_id_list, (select group_concat(full_name) from tbl_task_staff ts,tbl_user u where ts.staff_id=u.user_id and ts.task_id=t.task_id) as staff_name,cmp_date from tbl_task t,tbl_user u where t.create_by=u.user_id and t.task_id="
				+ task_id;

		Cursor enc = db.rawQuery(sel_query, null);
		TaskDetailBean cd = null;
		if (enc.getCount() > 0) {
			for (int a = 0; a < enc.getCount(); a++) {
				enc.moveToNext();
				cd = new TaskDetailBean();
				cd.setTask_id(Integer
						.toString(enc.getInt(enc.getColumnIndex("task_id"))));
				cd.setTask_name(enc
						.getString(enc.getColumnIndex("task_name")));
				cd.setHead_id(enc.getString(enc.getColumnIndex("head_id")));
				cd.setStaff_name(enc.getString(enc
						.getColumnIndex("staff_name")));
				cd.setInstruction(enc.getString(enc
						.getColumnIndex("instruction")));
				cd.setFile(enc.getString(enc.getColumnIndex("file_live_name")));
				cd.setFile_name(enc.getString(enc.getColumnIndex("file_name")));
				cd.setFile_path(enc.getString(enc.getColumnIndex("file")));
				cd.setStaff_id_list(enc.getString(enc
						.getColumnIndex("staff_id_list")));
				cd.setCmp_date(enc.getString(enc.getColumnIndex("cmp_date")));
			}
		}
		enc.close();
		return cd;
	}

	/**
	 * Soft delete: status becomes the text 'false'. The detailed task lists require status='true',
	 * so they stop showing the task while its row stays.
	 */
	public void deleteTask(int task_id) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();

		values.put("status", "false");
		db.update("tbl_task", values, "task_id=" + task_id, null);

		db.close();
	}

	/**
	 * Removes one attachment from a task's three parallel comma-terminated lists. The task_id must
	 * exist, because otherwise cd stays null and is dereferenced below.
	 */
	public void deleteFile(int task_id, String file_name, String file_path) {
		SQLiteDatabase db = this.getWritableDatabase();
		String sel_query = "select t.file,t.file_name,t.file_live_name from tbl_task t where t.task_id="
				+ task_id;

		Cursor enc = db.rawQuery(sel_query, null);
		TaskDetailBean cd = null;
		if (enc.getCount() > 0) {
			for (int a = 0; a < enc.getCount(); a++) {
				enc.moveToNext();
				cd = new TaskDetailBean();
				cd.setFile(enc.getString(enc.getColumnIndex("file_live_name")));
				cd.setFile_name(enc.getString(enc.getColumnIndex("file_name")));
				cd.setFile_path(enc.getString(enc.getColumnIndex("file")));
			}
		}
		enc.close();

		// file_name carries a prefix up to its first underscore: "17_report.pdf" gives
		// "report.pdf" for the plain-name list. With no underscore, indexOf returns -1 and the
		// whole name is kept.
		String org_file_name = file_name.substring(file_name.indexOf("_") + 1);
		ContentValues values = new ContentValues();
		if (null != cd.getFile_name() && cd.getFile_name().length() > 0) {
			// Each list loses the entry together with the comma after it: "report.pdf," from
			// file_name, the prefixed name from file_live_name and the given path from [file].
			// When file_name is empty, all three columns are cleared.
			values.put("file_name",
					cd.getFile_name().replace(org_file_name + ",", ""));
			values.put("file_live_name",
					cd.getFile().replace(file_name + ",", ""));
			values.put("file", cd.getFile_path().replace(file_path + ",", ""));
		} else {
			values.put("file_name", "");
			values.put("file_live_name", "");
			values.put("file", "");
		}
		// One update writes all three lists together, so they change in step.
		db.update("tbl_task", values, "task_id=" + task_id, null);

		db.close();
	}

	/**
	 * Sets task_status to the text 'false', which the pending query accepts, so the task moves
	 * from the completed list back to the pending one.
	 */
	public void undoTask(int task_id) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("task_status", "false");
		db.update("tbl_task", values, "task_id=" + task_id, null);

		db.close();
	}

	/**
	 * Refreshes the user's own work list. Rows not marked 'true' are dropped first. Each incoming
	 * task is then inserted, or overwritten when its id is still present, which after the delete
	 * means a kept finished row.
	 */
	public void addMyWorks(ArrayList<TaskDetailBean> add) {
		SQLiteDatabase db = this.getWritableDatabase();
		// A NULL task_status would not match != on its own, hence the explicit IS NULL test. Rows
		// holding 'true' survive, so finished work stays even when it is absent from the incoming
		// list.
		db.delete("tbl_my_task", "task_status!='true' or task_status is null",
				null);

		for (int member = 0; member < add.size(); member++) {
			ContentValues values = new ContentValues();
			TaskDetailBean task = add.get(member);

			// The id is parsed before anything is written for this task, so a non-numeric id
			// throws while rows written for earlier tasks stay.
			values.put("task_id", Integer.parseInt(task.getTask_id()));
			values.put("task_name", task.getTask_name());
			values.put("allocated_head_name", task.getAllocated_head_name());
			values.put("head_name", task.getHead_name());
			values.put("staff_name", task.getStaff_name());
			values.put("instruction", task.getInstruction());
			values.put("file_full_path", task.getFile_full_path());
			values.put("file_name", task.getFile_name());
			values.put("file_path", task.getFile_path());
			values.put("task_status", task.getTask_status());

			values.put("third_party", task.getThird_party());
			values.put("third_party_no", task.getThird_party_no());

			values.put("status", task.getStatus());
			// create_date stores the bean's display date_time, not a raw timestamp.
			values.put("create_date", task.getDate_time());
			values.put("emp_file", task.getCmp_file_name());
			values.put("emp_remark", task.getEmp_remark());

			values.put("cmp_date", task.getCmp_date());

			// checkTask looks the parsed id up in tbl_my_task; true sends the values to update,
			// false to insert.
			boolean check = checkTask(task.getTask_id());
			if (!check) {
				db.insert("tbl_my_task", null, values);
			} else {

				db.update("tbl_my_task", values,
						"task_id=" + Integer.parseInt(task.getTask_id()), null);

			}
		}

		db.close();
	}

	/**
	 * Returns true when tbl_my_task already has a row with this id. The id is parsed first, so
	 * non-numeric text throws NumberFormatException.
	 */
	public boolean checkTask(String task_id) {
		SQLiteDatabase db = this.getReadableDatabase();
		String sel_query = "select * from tbl_my_task where task_id="
				+ Integer.parseInt(task_id);
		Cursor enc = db.rawQuery(sel_query, null);
		boolean exists = enc.getCount() > 0;
		enc.close();
		return exists;
	}

	/**
	 * Updates the file, third-party, remark and completion-date columns of existing rows only. A
	 * task_id missing from tbl_my_task matches no row and is skipped. emp_file takes the bean's
	 * completed-file path.
	 */
	public void updateMyWorks(ArrayList<TaskDetailBean> add) {
		SQLiteDatabase db = this.getWritableDatabase();

		for (int member = 0; member < add.size(); member++) {
			ContentValues values = new ContentValues();
			TaskDetailBean task = add.get(member);

			values.put("file_name", task.getFile_name());
			values.put("file_path", task.getFile_path());
			values.put("third_party", task.getThird_party());
			values.put("third_party_no", task.getThird_party_no());
			values.put("emp_file", task.getCmp_file_path());
			values.put("emp_remark", task.getEmp_remark());
			values.put("cmp_date", task.getCmp_date());

			db.update("tbl_my_task", values,
					"task_id=" + Integer.parseInt(task.getTask_id()), null);
		}

		db.close();
	}

	public void updateThirdParty(int task_id, String third_party,
			String third_party_no) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();

		values.put("third_party", third_party);
		values.put("third_party_no", third_party_no);

		db.update("tbl_my_task", values, "task_id=" + task_id, null);

		db.close();
	}

	public void updateRemarks(int task_id, String remarks) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();

		values.put("emp_remark", remarks);

		db.update("tbl_my_task", values, "task_id=" + task_id, null);

		db.close();
	}

	/**
	 * Stores task_status exactly as given. Only the text 'true' keeps the row safe from the delete
	 * at the start of addMyWorks.
	 */
	public void completeWork(int task_id, String task_status) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();

		values.put("task_status", task_status);

		db.update("tbl_my_task", values, "task_id=" + task_id, null);

		db.close();
	}

	/**
	 * Inserts one outside task. Boolean.parseBoolean gives true only for "true" in any letter
	 * case, so null or any other text is stored as 0 and true as 1. These are the values the
	 * outside-task queries test with task_status=0 and =1.
	 */
	public void addOutsideWork(TaskDetailBean task) {
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();

		values.put("task_id", Integer.parseInt(task.getTask_id()));
		values.put("task_name", task.getTask_name());
		values.put("head_name", task.getHead_name());

		values.put("head_no", task.getHead_no());
		values.put("instruction", task.getInstruction());

		values.put("file_name", task.getFile_name());
		// The bracket-quoted column name matches the [file] column of tbl_task.
		values.put("[file]", task.getFile_path());

		values.put("task_status",
				Boolean.parseBoolean(task.getTask_status()) ? true : false);
		values.put("status",
				Boolean.parseBoolean(task.getStatus()) ? true : false);

		values.put("create_by", task.getCreate_by());
		values.put("create_date", task.getCreate_date());

		values.put("modify_by", task.getModify_by());
		values.put("modify_date", task.getModify_date());

		values.put("delete_by", task.getDelete_by());
		values.put("delete_date", task.getDelete_date());

		db.insert("tbl_outside_task", null, values);

		db.close();
	}

	/**
	 * Bulk insert of server outside tasks, with their status and creator, which the pending and
	 * completed lists select on.
	 */
	public void addOutsideWork(ArrayList<TaskDetailBean> task) {
		// No delete runs first, so an id that is already present makes that insert fail. insert
		// then returns -1, which the log line shows, and the loop moves on.
		SQLiteDatabase db = this.getWritableDatabase();
		for (int i = 0; i < task.size(); i++) {
			TaskDetailBean task2 = task.get(i);

			ContentValues values = new ContentValues();

			values.put("task_id", Integer.parseInt(task2.getT_id()));
			values.put("task_name", task2.getTitle());
			values.put("head_name", task2.getName());

			values.put("head_no", task2.getMobile_no());
			values.put("instruction", task2.getIns());
			values.put("task_status", Boolean.parseBoolean(task2.getTask_status()));
			values.put("status", Boolean.parseBoolean(task2.getStatus()));
			values.put("create_by", task2.getCreate_by());

			Log.e("title==", task2.getTitle());

			long long1 = db.insert("tbl_outside_task", null, values);
			Log.e("long==", String.valueOf(long1));
		}

		db.close();
	}

	/**
	 * Only rows with task_status 0 are counted, which is how the writers store any status other
	 * than "true". For example, three such rows with one name and number give a single bean with
	 * total 3, held both as text and as an int.
	 */
	public ArrayList<TaskDetailBean> getAllPendingOutsideTasks(int create_by) {
		ArrayList<TaskDetailBean> encList = new ArrayList<TaskDetailBean>();

		SQLiteDatabase db = this.getReadableDatabase();
		// Groups pending outside tasks by contact name and number and counts them per contact.
		String sel_query = "select distinct head_name, head_no, count(*) as total_panding_task from tbl_outside_task where task_status=0 and create_by="
				+ create_by + " group by head_name, head_no";

		Cursor enc = db.rawQuery(sel_query, null);
		if (enc.getCount() > 0) {
			for (int a = 0; a < enc.getCount(); a++) {
				enc.moveToNext();
				TaskDetailBean cd = new TaskDetailBean();
				cd.setTotal_panding_task(Integer.toString(enc.getInt(enc
						.getColumnIndex("total_panding_task"))));
				cd.setHead_name(enc.getString(enc.getColumnIndex("head_name")));
				cd.setHead_no(enc.getString(enc.getColumnIndex("head_no")));
				// PendingOutsideWorkAdapter shows and opens the row by these names.
				cd.setName(cd.getHead_name());
				cd.setMobile_no(cd.getHead_no());
				cd.setTotal_task(enc.getInt(enc.getColumnIndex("total_panding_task")));

				encList.add(cd);

			}
		}
		enc.close();
		return encList;
	}

	/**
	 * Finds outside tasks whose stored number contains phnNo anywhere, pending and completed
	 * alike. The pattern is bound as an argument, but a % or _ inside phnNo still acts as a LIKE
	 * wildcard.
	 */
	public ArrayList<TaskDetailBean> getAllPendingOutsidePhoneCall(
			String phnNo, int create_by) {
		ArrayList<TaskDetailBean> encList = new ArrayList<TaskDetailBean>();

		SQLiteDatabase db = this.getReadableDatabase();
		String sel_query = "select * from tbl_outside_task where head_no like ?";
		Log.e("query===", sel_query);
		Cursor enc = db.rawQuery(sel_query, new String[] { "%" + phnNo + "%" });
		if (enc.getCount() > 0) {
			for (int a = 0; a < enc.getCount(); a++) {
				enc.moveToNext();
				TaskDetailBean cd = new TaskDetailBean();
				cd.setTitle(enc.getString(enc.getColumnIndex("task_name")));
				cd.setMobile_no(enc.getString(enc.getColumnIndex("head_no")));
				cd.setIns(enc.getString(enc.getColumnIndex("instruction")));
				cd.setName(enc.getString(enc.getColumnIndex("head_name")));

				encList.add(cd);

				Log.e("head_no", enc.getString(enc.getColumnIndex("head_no")));
			}

		}
		Log.e("list===", String.valueOf(encList.size()));
		enc.close();
		return encList;
	}

	/**
	 * Counts completed outside tasks per contact. Unlike the pending count it also requires
	 * status=1, so rows stored with a false status are left out.
	 */
	public ArrayList<TaskDetailBean> getAllCompleteOutsideTasks(int create_by) {
		ArrayList<TaskDetailBean> encList = new ArrayList<TaskDetailBean>();

		SQLiteDatabase db = this.getReadableDatabase();
		String sel_query = "select distinct head_name, head_no, count(*) as total_panding_task from tbl_outside_task where task_status=1 and status=1 and create_by="
				+ create_by + " group by head_name, head_no";
		Cursor enc = db.rawQuery(sel_query, null);
		if (enc.getCount() > 0) {
			for (int a = 0; a < enc.getCount(); a++) {
				enc.moveToNext();
				TaskDetailBean cd = new TaskDetailBean();
				cd.setTotal_panding_task(Integer.toString(enc.getInt(enc
						.getColumnIndex("total_panding_task"))));
				cd.setHead_name(enc.getString(enc.getColumnIndex("head_name")));
				cd.setHead_no(enc.getString(enc.getColumnIndex("head_no")));

				encList.add(cd);

			}
		}
		enc.close();
		return encList;
	}

	/**
	 * Returns pending tasks of one contact for one creator, newest first. Name and number are
	 * bound as arguments, and String.valueOf turns a null into the text "null", so rows whose
	 * column is NULL are never matched.
	 */
	public ArrayList<TaskDetailBean> getAllPendingOutsideDetailedTasks(
			int create_by, String head_name, String head_no) {
		ArrayList<TaskDetailBean> encList = new ArrayList<TaskDetailBean>();

		SQLiteDatabase db = this.getReadableDatabase();
		String sel_query = "select task_id,task_name,head_name,head_no,instruction,[file],file_name,task_status,create_date from tbl_outside_task as t where t.task_status=0 and t.create_by="
				+ create_by
				+ " and t.head_name=? and head_no=? order by t.task_id desc";
		Cursor enc = db.rawQuery(sel_query, new String[] {
				String.valueOf(head_name), String.valueOf(head_no) });
		if (enc.getCount() > 0) {
			for (int a = 0; a < enc.getCount(); a++) {
				enc.moveToNext();
				TaskDetailBean cd = new TaskDetailBean();
				cd.setTask_id(Integer
						.toString(enc.getInt(enc.getColumnIndex("task_id"))));
				cd.setTask_name(enc
						.getString(enc.getColumnIndex("task_name")));
				cd.setHead_name(enc.getString(enc.getColumnIndex("head_name")));
				cd.setHead_no(enc.getString(enc.getColumnIndex("head_no")));
				cd.setInstruction(enc.getString(enc
						.getColumnIndex("instruction")));
				cd.setFile_name(enc.getString(enc.getColumnIndex("file_name")));
				cd.setFile_path(enc.getString(enc.getColumnIndex("file")));
				cd.setTask_status(enc.getString(enc
						.getColumnIndex("task_status")));
				cd.setCreate_date(enc.getString(enc
						.getColumnIndex("create_date")));

				cd.setInstruction("- "
						+ cd.getInstruction().replace("\n", "\n- "));

				encList.add(cd);

			}
		}
		enc.close();
		return encList;
	}

	/**
	 * Same selection as the pending detail list, but with task_status=1, which completeOutsideWork
	 * sets and the insert methods store for a "true" status.
	 */
	public ArrayList<TaskDetailBean> getAllCompleteOutsideDetailedTasks(
			int create_by, String head_name, String head_no) {
		ArrayList<TaskDetailBean> encList = new ArrayList<TaskDetailBean>();

		SQLiteDatabase db = this.getReadableDatabase();
		String sel_query = "select task_id,task_name,head_name,head_no,instruction,[file],file_name,task_status,create_date from tbl_outside_task as t where t.task_status=1 and t.create_by="
				+ create_by
				+ " and t.head_name=? and head_no=? order by t.task_id desc";
		Cursor enc = db.rawQuery(sel_query, new String[] {
				String.valueOf(head_name), String.valueOf(head_no) });
		if (enc.getCount() > 0) {
			for (int a = 0; a < enc.getCount(); a++) {
				enc.moveToNext();
				TaskDetailBean cd = new TaskDetailBean();
				cd.setTask_id(Integer
						.toString(enc.getInt(enc.getColumnIndex("task_id"))));
				cd.setTask_name(enc
						.getString(enc.getColumnIndex("task_name")));
				cd.setHead_name(enc.getString(enc.getColumnIndex("head_name")));
				cd.setHead_no(enc.getString(enc.getColumnIndex("head_no")));
				cd.setInstruction(enc.getString(enc
						.getColumnIndex("instruction")));
				cd.setFile_name(enc.getString(enc.getColumnIndex("file_name")));
				cd.setFile_path(enc.getString(enc.getColumnIndex("file")));
				cd.setTask_status(enc.getString(enc
						.getColumnIndex("task_status")));
				cd.setCreate_date(enc.getString(enc
						.getColumnIndex("create_date")));

				cd.setInstruction("- "
						+ cd.getInstruction().replace("\n", "\n- "));

				// MoreOutsideWorkAdapter shows and acts on the task by these names.
				cd.setT_id(cd.getTask_id());
				cd.setTitle(cd.getTask_name());
				cd.setName(cd.getHead_name());
				cd.setMobile_no(cd.getHead_no());
				cd.setIns(cd.getInstruction());

				encList.add(cd);

			}
		}
		enc.close();
		return encList;
	}

	/**
	 * Hard delete of one outside task, unlike the soft deletes used for assigned tasks and
	 * notices.
	 */
	public void deleteOutsideWork(int task_id) {
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete("tbl_outside_task", "task_id=" + task_id, null);
		db.close();
	}

	/**
	 * Empties tbl_outside_task and returns how many rows were removed.
	 */
	public int deleteOutsideWorkAll() {
		SQLiteDatabase db = this.getWritableDatabase();
		return db.delete("tbl_outside_task", null, null);
	}

	/**
	 * Empties tbl_task_diary and returns the number of rows removed.
	 */
	public int deleteDiaryAllData() {
		SQLiteDatabase db = this.getWritableDatabase();
		return db.delete("tbl_task_diary", null, null);
	}
	
	public void deleteDiaryWorkByID(int task_id) {
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete("tbl_task_diary", "task_id=" + task_id, null);
		db.close();
	}
	
	/**
	 * Marks an outside task done by setting task_status to 1. It leaves the pending counts and,
	 * when its status is also 1, joins the completed ones.
	 */
	public void completeOutsideWork(int task_id, String modify_date) {
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();

		values.put("task_status", true);
		values.put("modify_date", modify_date);

		db.update("tbl_outside_task", values, "task_id=" + task_id, null);

		db.close();
	}

	/**
	 * Reads one outside task, or returns null for an unknown id. Both file and file path get the
	 * [file] column, while file_name keeps the names.
	 */
	public TaskDetailBean getOutsideTaskDetails(int task_id) {
		SQLiteDatabase db = this.getReadableDatabase();
		String sel_query = "select * from tbl_outside_task where task_id="
				+ task_id;

		Cursor enc = db.rawQuery(sel_query, null);
		TaskDetailBean cd = null;
		if (enc.getCount() > 0) {
			enc.moveToNext();
			cd = new TaskDetailBean();

			cd.setTask_id(Integer
					.toString(enc.getInt(enc.getColumnIndex("task_id"))));
			cd.setTask_name(enc
					.getString(enc.getColumnIndex("task_name")));
			cd.setHead_name(enc.getString(enc.getColumnIndex("head_name")));
			cd.setHead_no(enc.getString(enc.getColumnIndex("head_no")));
			cd.setInstruction(enc.getString(enc
					.getColumnIndex("instruction")));
			cd.setFile_name(enc.getString(enc.getColumnIndex("file_name")));
			cd.setFile_path(enc.getString(enc.getColumnIndex("file")));

			cd.setFile(enc.getString(enc.getColumnIndex("file")));
			cd.setTask_status(enc.getString(enc
					.getColumnIndex("task_status")));
			cd.setCreate_date(enc.getString(enc
					.getColumnIndex("create_date")));
		}
		enc.close();
		return cd;
	}

	/**
	 * Edits the text fields of one outside task. A new head_name or head_no moves the task to
	 * another contact group in the per-contact lists.
	 */
	public void updateOutsideTask(int task_id, String task_name,
			String instruction, String head_name, String head_no) {
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();

		values.put("task_name", task_name);
		values.put("instruction", instruction);
		values.put("head_name", head_name);
		values.put("head_no", head_no);

		db.update("tbl_outside_task", values, "task_id=" + task_id, null);

		db.close();
	}

	/**
	 * Replaces all meetings and their member links with the given list. Both tables are emptied
	 * first, so a meeting missing from the list disappears along with its links.
	 */
	public void addMeetings(ArrayList<UserDetailBeanMeet> add) {
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete("tbl_metting", null, null);
		db.delete("tbl_metting_user", null, null);

		for (int member = 0; member < add.size(); member++) {
			UserDetailBeanMeet meet = add.get(member);

			ContentValues values = new ContentValues();

			values.put("meeting_id", Integer.parseInt(meet.getMeeting_id()));
			values.put("title", meet.getTitle());
			values.put("agenda", meet.getAgenda());
			values.put("place", meet.getPlace());
			values.put("date_time", meet.getDate_time());
			values.put("user_id", meet.getUser_id());
			values.put("status", meet.getStatus());
			db.insert("tbl_metting", null, values);

			if (null != meet.getMetting_user()
					&& meet.getMetting_user().length() > 0) {
				// The user list must end with a comma: "4,7," loses its last character and splits
				// into "4" and "7", one link row each. A null or empty list adds no links.
				String meetingUsers = meet.getMetting_user().substring(0,
						meet.getMetting_user().length() - 1);
				String users[] = meetingUsers.split(",");
				for (int a = 0; a < users.length; a++) {
					ContentValues values1 = new ContentValues();
					values1.put("meeting_id",
							Integer.parseInt(meet.getMeeting_id()));
					values1.put("user_id", users[a]);
					db.insert("tbl_metting_user", null, values1);
				}
			}
		}
		db.close();
	}

	/**
	 * Adds one meeting, plus one link per id in the comma-terminated staff_id list. Nothing checks
	 * for an existing meeting_id, and unlike addMeetings staff_id is not checked for null or
	 * empty, so it must hold at least one character.
	 */
	public void addMyMeeting(UserDetailBeanMeet meet) {
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();

		values.put("meeting_id", Integer.parseInt(meet.getMeeting_id()));
		values.put("title", meet.getTitle());
		values.put("agenda", meet.getAgenda());
		values.put("place", meet.getPlace());
		values.put("date_time", meet.getDate_time());
		values.put("user_id", meet.getUser_id());
		values.put("status", meet.getStatus());
		db.insert("tbl_metting", null, values);

		String meetingUsers = meet.getStaff_id().substring(0,
				meet.getStaff_id().length() - 1);
		String users[] = meetingUsers.split(",");
		for (int a = 0; a < users.length; a++) {
			ContentValues values1 = new ContentValues();
			values1.put("meeting_id", Integer.parseInt(meet.getMeeting_id()));
			values1.put("user_id", users[a]);
			db.insert("tbl_metting_user", null, values1);
		}

		db.close();
	}

	/**
	 * Links are deleted before the meeting row, and both are then inserted again from the bean.
	 * This replaces the member set as well as the columns. meeting_id is pasted into the delete
	 * conditions as given and parsed for the inserts.
	 */
	public void updateMyMeeting(UserDetailBeanMeet meet) {
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete("tbl_metting_user", "meeting_id=" + meet.getMeeting_id(),
				null);
		db.delete("tbl_metting", "meeting_id=" + meet.getMeeting_id(), null);

		ContentValues values = new ContentValues();

		values.put("meeting_id", Integer.parseInt(meet.getMeeting_id()));
		values.put("title", meet.getTitle());
		values.put("agenda", meet.getAgenda());
		values.put("place", meet.getPlace());
		values.put("date_time", meet.getDate_time());
		values.put("user_id", meet.getUser_id());
		values.put("status", meet.getStatus());
		db.insert("tbl_metting", null, values);

		String meetingUsers = meet.getStaff_id().substring(0,
				meet.getStaff_id().length() - 1);
		String users[] = meetingUsers.split(",");

		for (int a = 0; a < users.length; a++) {
			ContentValues values1 = new ContentValues();
			values1.put("meeting_id", Integer.parseInt(meet.getMeeting_id()));
			values1.put("user_id", users[a]);
			db.insert("tbl_metting_user", null, values1);
		}

		db.close();
	}

	/**
	 * Changes only the meeting's status, stored exactly as passed.
	 */
	public void updateMyMeetingStatus(int meeting_id, String status) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();

		values.put("status", status);
		db.update("tbl_metting", values, "meeting_id=" + meeting_id, null);

		db.close();
	}

	/**
	 * Replaces all events with the given list after emptying the table. samelan_id is parsed, so a
	 * non-numeric id throws and stops the load part way, leaving the rows inserted before it.
	 */
	public void addSamelan(ArrayList<UserDetailBeanMeet> add) {
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete("tbl_samelan", null, null);

		for (int member = 0; member < add.size(); member++) {
			UserDetailBeanMeet meet = add.get(member);

			ContentValues values = new ContentValues();
			values.put("samelan_id", Integer.parseInt(meet.getSamelan_id()));
			values.put("program_name", meet.getProgram_name());
			values.put("place", meet.getPlace());
			values.put("date_time", meet.getDate_time());
			values.put("place_inc_name", meet.getPlace_inc_name());
			values.put("place_inc_no", meet.getPlace_inc_no());
			values.put("strenth", meet.getStrenth());
			values.put("met_ich_name", meet.getMet_ich_name());
			values.put("met_inc_no", meet.getMet_inc_no());
			values.put("sound", meet.getSound());
			values.put("sound_no", meet.getSound_no());
			values.put("light", meet.getLight());
			values.put("light_no", meet.getLight_no());
			values.put("caterine", meet.getCaterine());
			values.put("caterine_no", meet.getCaterine_no());
			values.put("menu", meet.getMenu());
			values.put("menu_no", meet.getMenu_no());
			values.put("project", meet.getProject());
			values.put("project_no", meet.getProject_no());
			values.put("mandap", meet.getMandap());
			values.put("sound_bill", meet.getSound_bill());
			values.put("light_bill", meet.getLight_bill());
			values.put("caterine_bill", meet.getCaterine_bill());
			values.put("user_id", meet.getUser_id());
			values.put("status", meet.getStatus());

			db.insert("tbl_samelan", null, values);
		}

		db.close();
	}

	/**
	 * Adds one event with the same column mapping as addSamelan, without clearing the table or
	 * checking for an existing id.
	 */
	public void addMySamelan(UserDetailBeanMeet meet) {
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put("samelan_id", Integer.parseInt(meet.getSamelan_id()));
		values.put("program_name", meet.getProgram_name());
		values.put("place", meet.getPlace());
		values.put("date_time", meet.getDate_time());
		values.put("place_inc_name", meet.getPlace_inc_name());
		values.put("place_inc_no", meet.getPlace_inc_no());
		values.put("strenth", meet.getStrenth());
		values.put("met_ich_name", meet.getMet_ich_name());
		values.put("met_inc_no", meet.getMet_inc_no());
		values.put("sound", meet.getSound());
		values.put("sound_no", meet.getSound_no());
		values.put("light", meet.getLight());
		values.put("light_no", meet.getLight_no());
		values.put("caterine", meet.getCaterine());
		values.put("caterine_no", meet.getCaterine_no());
		values.put("menu", meet.getMenu());
		values.put("menu_no", meet.getMenu_no());
		values.put("project", meet.getProject());
		values.put("project_no", meet.getProject_no());
		values.put("mandap", meet.getMandap());
		values.put("sound_bill", meet.getSound_bill());
		values.put("light_bill", meet.getLight_bill());
		values.put("caterine_bill", meet.getCaterine_bill());
		values.put("user_id", meet.getUser_id());
		values.put("status", meet.getStatus());

		db.insert("tbl_samelan", null, values);

		db.close();
	}

	/**
	 * Overwrites every editable column of the event whose samelan_id matches; the id itself does
	 * not change.
	 */
	public void updateMySamelan(UserDetailBeanMeet meet) {
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put("program_name", meet.getProgram_name());
		values.put("place", meet.getPlace());
		values.put("date_time", meet.getDate_time());
		values.put("place_inc_name", meet.getPlace_inc_name());
		values.put("place_inc_no", meet.getPlace_inc_no());
		values.put("strenth", meet.getStrenth());
		values.put("met_ich_name", meet.getMet_ich_name());
		values.put("met_inc_no", meet.getMet_inc_no());
		values.put("sound", meet.getSound());
		values.put("sound_no", meet.getSound_no());
		values.put("light", meet.getLight());
		values.put("light_no", meet.getLight_no());
		values.put("caterine", meet.getCaterine());
		values.put("caterine_no", meet.getCaterine_no());
		values.put("menu", meet.getMenu());
		values.put("menu_no", meet.getMenu_no());
		values.put("project", meet.getProject());
		values.put("project_no", meet.getProject_no());
		values.put("mandap", meet.getMandap());
		values.put("sound_bill", meet.getSound_bill());
		values.put("light_bill", meet.getLight_bill());
		values.put("caterine_bill", meet.getCaterine_bill());
		values.put("user_id", meet.getUser_id());
		values.put("status", meet.getStatus());

		db.update("tbl_samelan", values,
				"samelan_id=" + Integer.parseInt(meet.getSamelan_id()), null);

		db.close();
	}

	/**
	 * Soft delete by status value: getAllSamelans lists only rows whose status is the text 'true',
	 * so any other value hides the event.
	 */
	public void deleteMySamelan(int samelan_id, String status) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();

		values.put("status", status);
		db.update("tbl_samelan", values, "samelan_id=" + samelan_id, null);

		db.close();
	}

	/**
	 * Returns active events with every column read as text, including the strength and bill
	 * columns, which come back as SQLite's text form of the stored number.
	 */
	public ArrayList<UserDetailBeanMeet> getAllSamelans() {
		ArrayList<UserDetailBeanMeet> encList = new ArrayList<UserDetailBeanMeet>();

		SQLiteDatabase db = this.getReadableDatabase();

		String sel_query = "select * from tbl_samelan where status='true'";

		Cursor enc = db.rawQuery(sel_query, null);
		if (enc.getCount() > 0) {
			for (int a = 0; a < enc.getCount(); a++) {
				enc.moveToNext();
				UserDetailBeanMeet meet = new UserDetailBeanMeet();

				meet.setSamelan_id(Integer.toString(enc.getInt(enc
						.getColumnIndex("samelan_id"))));
				meet.setProgram_name(enc.getString(enc
						.getColumnIndex("program_name")));
				meet.setPlace(enc.getString(enc.getColumnIndex("place")));
				meet.setDate_time(enc.getString(enc.getColumnIndex("date_time")));
				meet.setPlace_inc_name(enc.getString(enc
						.getColumnIndex("place_inc_name")));
				meet.setPlace_inc_no(enc.getString(enc
						.getColumnIndex("place_inc_no")));
				meet.setStrenth(enc.getString((enc.getColumnIndex("strenth"))));
				meet.setMet_ich_name(enc.getString((enc
						.getColumnIndex("met_ich_name"))));
				meet.setMet_inc_no(enc.getString((enc
						.getColumnIndex("met_inc_no"))));
				meet.setSound(enc.getString((enc.getColumnIndex("sound"))));
				meet.setSound_no(enc.getString((enc.getColumnIndex("sound_no"))));
				meet.setLight(enc.getString((enc.getColumnIndex("light"))));
				meet.setLight_no(enc.getString((enc.getColumnIndex("light_no"))));
				meet.setCaterine(enc.getString((enc.getColumnIndex("caterine"))));
				meet.setCaterine_no((enc.getString(enc
						.getColumnIndex("caterine_no"))));
				meet.setMenu(enc.getString(enc.getColumnIndex("menu")));
				meet.setMenu_no(enc.getString(enc.getColumnIndex("menu_no")));
				meet.setProject(enc.getString(enc.getColumnIndex("project")));
				meet.setProject_no(enc.getString(enc
						.getColumnIndex("project_no")));
				meet.setMandap((enc.getString(enc.getColumnIndex("mandap"))));
				meet.setSound_bill(enc.getString((enc
						.getColumnIndex("sound_bill"))));
				meet.setLight_bill((enc.getString(enc
						.getColumnIndex("light_bill"))));
				meet.setCaterine_bill((enc.getString(enc
						.getColumnIndex("caterine_bill"))));
				meet.setUser_id(enc.getString(enc.getColumnIndex("user_id")));
				meet.setStatus(enc.getString(enc.getColumnIndex("status")));

				encList.add(meet);

			}
		}
		enc.close();
		return encList;
	}

	/**
	 * Offers earlier sound suppliers as suggestions: each distinct name and number pair where both
	 * are non-empty. length(NULL) is NULL, so rows with either value missing fail the test as
	 * well. The four methods below apply the same rule to light, catering, menu and project.
	 */
	public ArrayList<UserDetailBeanMeet> soundSeggestions() {
		SQLiteDatabase db = this.getReadableDatabase();
		ArrayList<UserDetailBeanMeet> encList = new ArrayList<UserDetailBeanMeet>();
		String sel_query = "select distinct sound,sound_no from tbl_samelan where length(sound)>0 and length(sound_no)>0";
		Cursor enc = db.rawQuery(sel_query, null);
		if (enc.getCount() > 0) {
			for (int a = 0; a < enc.getCount(); a++) {
				enc.moveToNext();
				UserDetailBeanMeet meet = new UserDetailBeanMeet();
				meet.setSound(enc.getString(enc.getColumnIndex("sound")));
				meet.setSound_no(enc.getString(enc.getColumnIndex("sound_no")));
				encList.add(meet);
			}
		}
		enc.close();
		return encList;
	}

	public ArrayList<UserDetailBeanMeet> lightSeggestions() {
		SQLiteDatabase db = this.getReadableDatabase();
		ArrayList<UserDetailBeanMeet> encList = new ArrayList<UserDetailBeanMeet>();
		String sel_query = "select distinct light,light_no from tbl_samelan where length(light)>0 and length(light_no)>0";
		Cursor enc = db.rawQuery(sel_query, null);
		if (enc.getCount() > 0) {
			for (int a = 0; a < enc.getCount(); a++) {
				enc.moveToNext();
				UserDetailBeanMeet meet = new UserDetailBeanMeet();
				meet.setLight(enc.getString(enc.getColumnIndex("light")));
				meet.setLight_no(enc.getString(enc.getColumnIndex("light_no")));
				encList.add(meet);
			}
		}
		enc.close();
		return encList;
	}

	public ArrayList<UserDetailBeanMeet> catrineSeggestions() {
		SQLiteDatabase db = this.getReadableDatabase();
		ArrayList<UserDetailBeanMeet> encList = new ArrayList<UserDetailBeanMeet>();
		String sel_query = "select distinct caterine,caterine_no from tbl_samelan where length(caterine)>0 and length(caterine_no)>0";
		Cursor enc = db.rawQuery(sel_query, null);
		if (enc.getCount() > 0) {
			for (int a = 0; a < enc.getCount(); a++) {
				enc.moveToNext();
				UserDetailBeanMeet meet = new UserDetailBeanMeet();
				meet.setCaterine(enc.getString(enc.getColumnIndex("caterine")));
				meet.setCaterine_no(enc.getString(enc
						.getColumnIndex("caterine_no")));
				encList.add(meet);
			}
		}
		enc.close();
		return encList;
	}

	public ArrayList<UserDetailBeanMeet> menuSeggestions() {
		SQLiteDatabase db = this.getReadableDatabase();
		ArrayList<UserDetailBeanMeet> encList = new ArrayList<UserDetailBeanMeet>();
		String sel_query = "select distinct menu,menu_no from tbl_samelan where length(menu)>0 and length(menu_no)>0";
		Cursor enc = db.rawQuery(sel_query, null);
		if (enc.getCount() > 0) {
			for (int a = 0; a < enc.getCount(); a++) {
				enc.moveToNext();
				UserDetailBeanMeet meet = new UserDetailBeanMeet();
				meet.setMenu(enc.getString(enc.getColumnIndex("menu")));
				meet.setMenu_no(enc.getString(enc.getColumnIndex("menu_no")));
				encList.add(meet);
			}
		}
		enc.close();
		return encList;
	}

	public ArrayList<UserDetailBeanMeet> projectSeggestions() {
		SQLiteDatabase db = this.getReadableDatabase();
		ArrayList<UserDetailBeanMeet> encList = new ArrayList<UserDetailBeanMeet>();
		String sel_query = "select distinct project,project_no from tbl_samelan where length(project)>0 and length(project_no)>0";
		Cursor enc = db.rawQuery(sel_query, null);
		if (enc.getCount() > 0) {
			for (int a = 0; a < enc.getCount(); a++) {
				enc.moveToNext();
				UserDetailBeanMeet meet = new UserDetailBeanMeet();
				meet.setProject(enc.getString(enc.getColumnIndex("project")));
				meet.setProject_no(enc.getString(enc
						.getColumnIndex("project_no")));
				encList.add(meet);
			}
		}
		enc.close();
		return encList;
	}

	/**
	 * Keeps exactly one version row by emptying the table before the insert.
	 */
	public void addVersion(String version_name, String modify_date) {
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete("tbl_version", null, null);

		ContentValues values = new ContentValues();

		values.put("version_name", version_name);
		values.put("modify_date", modify_date);

		db.insert("tbl_version", null, values);
		db.close();
	}

	/**
	 * Returns {version_name, modify_date}. Both entries stay null when no version is stored, and
	 * the last row read wins if there are several.
	 */
	public String[] getVersion() {
		SQLiteDatabase db = this.getReadableDatabase();

		String sel_query = "select * from tbl_version";
		Cursor enc = db.rawQuery(sel_query, null);
		String data[] = new String[2];
		if (enc.getCount() > 0) {
			for (int a = 0; a < enc.getCount(); a++) {
				enc.moveToNext();

				data[0] = (enc.getString(enc.getColumnIndex("version_name")));
				data[1] = (enc.getString(enc.getColumnIndex("modify_date")));
			}

		}
		enc.close();
		return data;
	}

	/**
	 * Replaces the birthday list and stamps every row with the same current_date as modify_date.
	 * getAllBirthdays therefore returns these rows only for a date whose month and day match the
	 * date they were loaded with.
	 */
	public void addBirthdays(ArrayList<UserdetailBean> add, String current_date) {
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete("tbl_birthday", null, null);

		for (int a = 0; a < add.size(); a++) {
			UserdetailBean user = add.get(a);

			ContentValues values = new ContentValues();

			values.put("user_id", user.getReg_id());
			values.put("name", user.getName());
			values.put("mobile_no", user.getReg_contact());
			values.put("modify_date", current_date);

			db.insert("tbl_birthday", null, values);
		}

		db.close();
	}

	public void deleteVersionBirthday() {
		SQLiteDatabase db = this.getWritableDatabase();

		db.delete("tbl_birthday", null, null);
		db.delete("tbl_version", null, null);
		db.close();
	}

	public ArrayList<UserdetailBean> getAllBirthdays(String current_date) {

		ArrayList<UserdetailBean> encList = new ArrayList<UserdetailBean>();

		SQLiteDatabase db = this.getReadableDatabase();
		// current_date must have three dash-separated parts with the year first. For "Y-M-D" the
		// pattern becomes '%M-D', which matches any stored modify_date ending with that month and
		// day. Fewer parts throw ArrayIndexOutOfBoundsException.
		String datesp[] = current_date.split("-");

		String sel_query = "select * from tbl_birthday where modify_date LIKE '%"
				+ datesp[1] + "-" + datesp[2] + "' order by name";

		Cursor enc = db.rawQuery(sel_query, null);
		if (enc.getCount() > 0) {
			for (int a = 0; a < enc.getCount(); a++) {
				enc.moveToNext();
				UserdetailBean cd = new UserdetailBean();

				cd.setReg_id(Integer
						.toString(enc.getInt(enc.getColumnIndex("user_id"))));
				cd.setName(enc.getString(enc.getColumnIndex("name")));
				cd.setReg_contact(enc.getString(enc
						.getColumnIndex("mobile_no")));

				encList.add(cd);
			}

		}
		enc.close();

		return encList;
	}

	/**
	 * Counts contacts whose mobile_no equals no exactly; a number stored inside a comma-joined
	 * list does not match.
	 */
	public int checkContact(String no) {
		String countQuery = "SELECT  * FROM tbl_my_contacts where mobile_no = ?";
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(countQuery, new String[] { String.valueOf(no) });
		int cnt = cursor.getCount();
		cursor.close();
		db.close();
		return cnt;
	}

	
	/**
	 * Adds the contact only when its number is not stored yet, so repeated calls with one number
	 * keep a single row.
	 */
	public void addMyContact(String id, String name, String mobileNo) {
		if (checkContact(mobileNo) <= 0) {
			SQLiteDatabase db = this.getWritableDatabase();
			ContentValues values = new ContentValues();

			values.put("id", id);
			values.put("f_name", name);
			values.put("mobile_no", mobileNo);

			db.insert("tbl_my_contacts", null, values);
			db.close();
		}
	}
	
	/**
	 * Bulk insert that uses the k_id each bean carries, with no number check. A null k_id lets
	 * SQLite generate one. A k_id already present makes that insert return -1, and the loop goes
	 * on.
	 */
	public void addMyContact(ArrayList<MyContactBean> contacts) {
		SQLiteDatabase db = this.getWritableDatabase();
			
			for (int a = 0; a < contacts.size(); a++) {
				MyContactBean mcb = contacts.get(a);

				ContentValues values = new ContentValues();

				values.put("k_id", mcb.getK_id());
				values.put("id", mcb.getId());
				values.put("f_name", mcb.getF_name());
				values.put("mobile_no", mcb.getMobile_no());

				db.insert("tbl_my_contacts", null, values);
				
			}
			
		db.close();
	}
	
	/**
	 * Counts all stored contacts through the row count of a full select.
	 */
	public int countMyContacts() {
		SQLiteDatabase db = this.getWritableDatabase();
		String countQuery = "SELECT  * FROM tbl_my_contacts";
		Cursor cursor = db.rawQuery(countQuery, null);
		int cnt = cursor.getCount();
		cursor.close();
		db.close();
		return cnt;
	}
	
	/**
	 * Returns every contact whose id column equals the given text, in table order.
	 */
	public ArrayList<MyContactBean> getMyContactsId(String id) {
		ArrayList<MyContactBean> encList = new ArrayList<MyContactBean>();
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db
				.rawQuery("SELECT  * FROM tbl_my_contacts where id=?", new String[] { id });

		if (cursor.moveToFirst()) {

			do {
				MyContactBean mcb = new MyContactBean();

				mcb.setK_id(cursor.getString(cursor.getColumnIndex("k_id")));
				mcb.setId(cursor.getString(cursor.getColumnIndex("id")));
				mcb.setF_name(cursor.getString(cursor.getColumnIndex("f_name")));
				mcb.setMobile_no(cursor.getString(cursor.getColumnIndex("mobile_no")));
							
				encList.add(mcb);

			} while (cursor.moveToNext());
		}
		Log.e("contactList---", "---" + encList.size());

		return encList;
	}
	
	public ArrayList<DepartmentBean> getMyContactsGroup1() {
		ArrayList<DepartmentBean> encList = new ArrayList<DepartmentBean>();
		SQLiteDatabase db = this.getWritableDatabase();
		
		// The single columns entry is raw SQL that SQLiteDatabase.query places in the select list.
		// This lets REPLACE turn "111,222" into "111" and "222" on separate lines under the alias
		// new_m.
		String[] columns = {"f_name , REPLACE(mobile_no,',','\n') AS new_m "};
		Cursor cursor = db.query("tbl_my_contacts", columns,null,null,null, null,"f_name ASC");
		// On an empty table moveToFirst returns false and getCount is 0, so the loop below is
		// skipped.
		cursor.moveToFirst();

		if (cursor.getCount() > 0) {
			
			do {
				DepartmentBean mcb = new DepartmentBean();

				mcb.setFull_name(cursor.getString(cursor.getColumnIndex("f_name")));
				mcb.setContact_no(cursor.getString(cursor.getColumnIndex("new_m")));
				mcb.setSelected(false);
				
				// The size check ends the loop once the list holds as many beans as the cursor has
				// rows.
				if(encList.size()>=cursor.getCount()){
					break;
				}
				encList.add(mcb);

			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();
		return encList;
	}
	
	/**
	 * Returns all contacts sorted by name, with k_id, name and the unchanged mobile_no string.
	 */
	public ArrayList<MyContactBean> getMyContactsGroup2() {
		ArrayList<MyContactBean> encList = new ArrayList<MyContactBean>();
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db
				.rawQuery("SELECT  * FROM tbl_my_contacts order by f_name ASC", null);
		cursor.moveToFirst();
		if (cursor.getCount() > 0) {

			do {
					MyContactBean mcb = new MyContactBean();

					mcb.setK_id(cursor.getString(cursor
							.getColumnIndex("k_id")));
					mcb.setF_name(cursor.getString(cursor
							.getColumnIndex("f_name")));
					mcb.setMobile_no(cursor.getString(cursor
							.getColumnIndex("mobile_no")));

					if(encList.size()>=cursor.getCount()){
						break;
					}
					
					encList.add(mcb);

			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();
		return encList;
	}
	 
	/**
	 * Insert a new diary task.
	 */
	public boolean insertTaskDiary(String task_title, String task_alarm,
			String task_notes, String task_date, String task_repeat,
			String task_org_date) {
		// New reminders always start with status "0". The result is false only when SQLite rejects
		// the insert, which insert reports as -1.
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("task_title", task_title);
		cv.put("task_repeat", task_repeat);
		cv.put("task_alarm", task_alarm);
		cv.put("task_notes", task_notes);
		cv.put("task_date", task_date);
		cv.put("task_org_date", task_org_date);
		cv.put("status", "0");

		if (db.insert("tbl_task_diary", null, cv) == -1) {
			return false;
		} else {
			return true;
		}
	}
	
	/**
	 * Restores diary rows with their own task_id values and status "0". An id that is already
	 * present fails that insert, and the rest continue.
	 */
	public void insertTaskDiary(ArrayList<DiaryTaskBean> task_details) {
		SQLiteDatabase db = this.getWritableDatabase();
	
		for (int a = 0; a < task_details.size(); a++) {
			ContentValues cv = new ContentValues();
			DiaryTaskBean task_bean=task_details.get(a);
			cv.put("task_id", task_bean.getTask_id());
			cv.put("task_title", task_bean.getTask_title());
			cv.put("task_repeat", task_bean.getTask_repeat());
			cv.put("task_alarm", task_bean.getTask_alarm());
			cv.put("task_notes", task_bean.getTask_notes());
			cv.put("task_date", task_bean.getTask_date());
			cv.put("task_org_date", task_bean.getOrgDate());
			cv.put("status", "0");

			db.insert("tbl_task_diary", null, cv);
		}
		
		db.close();
	}

	/**
	 * Select all diary tasks with the given status.
	 */
	public List<DiaryTaskBean> selectTaskDiary(String status) {
		List<DiaryTaskBean> listTasks = new ArrayList<DiaryTaskBean>();
		SQLiteDatabase db = this.getWritableDatabase();
		// status is bound as text, and the column has TEXT affinity, so "0" matches rows stored by
		// the insert methods. task_repeat is not copied into these beans.
		Cursor cursor = db.rawQuery("SELECT * FROM tbl_task_diary diary WHERE status=?",
				new String[] { status });
		if (cursor.moveToFirst()) {
			do {
				DiaryTaskBean taskbean = new DiaryTaskBean();
				taskbean.setTask_id(cursor.getInt(cursor
						.getColumnIndex("task_id")));
				taskbean.setTask_title(cursor.getString(cursor
						.getColumnIndex("task_title")));
				taskbean.setTask_alarm(cursor.getString(cursor
						.getColumnIndex("task_alarm")));
				taskbean.setTask_notes(cursor.getString(cursor
						.getColumnIndex("task_notes")));
				taskbean.setTask_date(cursor.getString(cursor
						.getColumnIndex("task_date")));
				taskbean.setOrgDate(cursor.getString(cursor
						.getColumnIndex("task_org_date")));
				listTasks.add(taskbean);
			} while (cursor.moveToNext());
		}

		return listTasks;
	}
	
	/**
	 * Select Particular Task
	 */
	public DiaryTaskBean selectTaskDiaryView(String task_id) {
		// Returns an empty bean, not null, when no row has this id.
		DiaryTaskBean taskbean = new DiaryTaskBean();
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery("SELECT * FROM tbl_task_diary diary WHERE diary.task_id=?",
				new String[] { task_id });
		if (cursor.moveToFirst()) {
			do {

				taskbean.setTask_id(cursor.getInt(cursor
						.getColumnIndex("task_id")));
				taskbean.setTask_title(cursor.getString(cursor
						.getColumnIndex("task_title")));

				taskbean.setTask_alarm(cursor.getString(cursor
						.getColumnIndex("task_alarm")));
				taskbean.setTask_notes(cursor.getString(cursor
						.getColumnIndex("task_notes")));
				taskbean.setTask_date(cursor.getString(cursor
						.getColumnIndex("task_date")));
				taskbean.setOrgDate(cursor.getString(cursor
						.getColumnIndex("task_org_date")));
				taskbean.setTask_repeat(cursor.getString(cursor
						.getColumnIndex("task_repeat")));

			} while (cursor.moveToNext());
		}

		return taskbean;
	}
	
	/**
	 * Returns the reminders due on date_str as an open Cursor, which the caller must close.
	 * date_str must be zero-padded year-month-day: julianday needs that form, and its month and
	 * day parts are compared as text with strftime output.
	 */
	public Cursor selectTaskDiaryNoti(String alarmStr, String date_str)
	{
		SQLiteDatabase db = this.getWritableDatabase();
			
		Cursor cursor = null;
	
		// dateArr holds year, month and day. Every Month compares the day with the day of
		// task_org_date plus one month, so an original on day 31 followed by a 30-day month rolls
		// to '01'. Every Year compares month-day with task_org_date plus one year.
		String[] dateArr=date_str.split("-");
		
		// SQLite lets WHERE refer to the result aliases diff, rp_month and rp_year. diff is whole
		// days since task_org_date, truncated by the cast. Every Week fires when diff is a
		// multiple of 7 (14 yes, 10 no). Never fires when task_alarm starts with alarmStr. diff>=0
		// applies to every repeat type, so nothing fires before its original date.
		String sel_que="SELECT task_id,task_title,task_repeat,task_notes,task_date,task_alarm"
						+" ,(select cast (julianday('"+date_str+"') - julianday(task_org_date) as int ))as diff"
						+" ,strftime('%d', DATE(task_org_date,'+1 month')) as rp_month "
						+" ,strftime('%m-%d', DATE(task_org_date,'+1 year')) as rp_year "
						+"FROM tbl_task_diary WHERE "
						+"((task_repeat='Every Day') "
						+"or (rp_month='"+dateArr[2]+"' and task_repeat='Every Month' ) "
						+"or (rp_year='"+dateArr[1]+"-"+dateArr[2]+"' and task_repeat='Every Year' ) "
						+"or ((diff%7)=0 and task_repeat='Every Week') "
						+"or (task_alarm LIKE '"+alarmStr+"%' and task_repeat='Never'))"
						+"and diff>=0";
		
		Log.e("sel_que_diary", sel_que);
			
		cursor = db.rawQuery(sel_que, null);

		return cursor;
	}
	
	/**
	 * Update Task
	 */
	public boolean updateTaskDiary(String taskID, String title, String alarm,
			String note, String date, String orgDate) {
		// Rewrites the reminder's text, alarm and dates and sets status back to "0"; task_repeat
		// is left as it was.
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues args = new ContentValues();
		args.put("task_title", title);
		args.put("task_alarm", alarm);
		args.put("task_notes", note);
		args.put("task_date", date);
		args.put("task_org_date", orgDate);
		args.put("status", "0");
		if ((db.update("tbl_task_diary", args, "task_id=?",
				new String[] { taskID })) == -1) {
			return false;
		} else {
			return true;
		}
	}
	
	/**
	 * Update Task Status
	 */
	public boolean updateTaskDiaryStatus(String taskID, String task_status) {
		// Changes only the status text, which selectTaskDiary filters on.
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues args = new ContentValues();
		args.put("status", task_status);
		if ((db.update("tbl_task_diary", args, "task_id=?",
				new String[] { taskID })) == -1) {
			return false;
		} else {
			return true;
		}
	}
	
	/**
	 * Delete Task
	 */
	public int deleteTaskDiary(String taskID) {
		// Returns the number of rows removed, 0 for an unknown id.
		SQLiteDatabase db = this.getWritableDatabase();
		return db.delete("tbl_task_diary", "task_id=?", new String[] { taskID });
	}
	
	// Task Phone Book
	
	/**
	 * Insert a new phonebook task.
	 */
	public boolean insertTaskPhonebook(String task_title, String task_alarm,
			String task_notes, String task_date, String task_repeat,
			String task_org_date) {
		// Same as insertTaskDiary, but the row goes to tbl_task_phonebook.
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("task_title", task_title);
		cv.put("task_repeat", task_repeat);
		cv.put("task_alarm", task_alarm);
		cv.put("task_notes", task_notes);
		cv.put("task_date", task_date);
		cv.put("task_org_date", task_org_date);
		cv.put("status", "0");

		if (db.insert("tbl_task_phonebook", null, cv) == -1) {
			return false;
		} else {
			return true;
		}
	}
	
	/**
	 * Update Task
	 */
	public boolean updateTaskPhonebook(String taskID, String title,
			String alarm, String note, String date, String task_repeat,
			String orgDate) {
		// Unlike updateTaskDiary, this also rewrites task_repeat and leaves status unchanged.
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues args = new ContentValues();
		args.put("task_title", title);
		args.put("task_repeat", task_repeat);
		args.put("task_alarm", alarm);
		args.put("task_notes", note);
		args.put("task_date", date);
		args.put("task_org_date", orgDate);
		if ((db.update("tbl_task_phonebook", args, "task_id=?",
				new String[] { taskID })) == -1) {
			return false;
		} else {
			return true;
		}
	}
	
	/**
	 * Applies the due-date rules of selectTaskDiaryNoti to tbl_task_phonebook. The returned cursor
	 * is open and must be closed by the caller.
	 */
	public Cursor selectTaskPhonebookNoti(String alarmStr, String date_str)
	{
		SQLiteDatabase db = this.getWritableDatabase();
			
		Cursor cursor = null;
	
		String[] dateArr=date_str.split("-");
		
		String sel_que="SELECT task_id,task_title,task_repeat,task_notes,task_date,task_alarm"
						+" ,(select cast (julianday('"+date_str+"') - julianday(task_org_date) as int ))as diff"
						+" ,strftime('%d', DATE(task_org_date,'+1 month')) as rp_month "
						+" ,strftime('%m-%d', DATE(task_org_date,'+1 year')) as rp_year "
						+"FROM tbl_task_phonebook WHERE "
						+"((task_repeat='Every Day') "
						+"or (rp_month='"+dateArr[2]+"' and task_repeat='Every Month' ) "
						+"or (rp_year='"+dateArr[1]+"-"+dateArr[2]+"' and task_repeat='Every Year' ) "
						+"or ((diff%7)=0 and task_repeat='Every Week') "
						+"or (task_alarm LIKE '"+alarmStr+"%' and task_repeat='Never'))"
						+"and diff>=0";
		
		Log.e("sel_que", sel_que);
			
		cursor = db.rawQuery(sel_que, null);
		
		Log.e("sel_que_count",String.valueOf(cursor.getCount()));

		return cursor;
	}
	
	

	/**
	 * Removes one message by id. Any failure, including a non-numeric id, is swallowed and nothing
	 * is deleted.
	 */
	public void DeleteMessage(String id)
	{
		try
	{
		SQLiteDatabase db = this.getWritableDatabase();
		
		String sel_query1 = "DELETE FROM tbl_chat WHERE chat_id ="  + Integer.parseInt(id);
		Log.e("query= ",sel_query1);
		
		db.execSQL(sel_query1);
		
		db.close();
	}catch(Exception e){}
	}

	public void insertMessage(UserDetailBeanChat user) {
		try {

			SQLiteDatabase db = this.getWritableDatabase();

			// The id is parsed here, so a non-numeric chat_id throws, is caught below, and the
			// message is not stored. An existing chat_id returns early, so each message is kept
			// once.
			String sel_query = "SELECT chat_id FROM tbl_chat where chat_id=" + Integer.parseInt(user.getChat_id());

			Cursor existing = db.rawQuery(sel_query, null);
			int count = existing.getCount();
			existing.close();
			if (count > 0) {
				return;
			}

			ContentValues values = new ContentValues();

			values.put("chat_id", Integer.parseInt(user.getChat_id()));
			values.put("room_id", Integer.parseInt(user.getRoom_id()));
			values.put("from_id", Integer.parseInt(user.getFrom_id()));
			values.put("to_id", Integer.parseInt(user.getTo_id()));
			values.put("mdate", user.getDate());
			values.put("mtime", user.getTime());
			values.put("msg", user.getMsg());
			values.put("msg_type", user.getMsg_type());
			values.put("read_status", user.getRead_status());
			db.insert("tbl_chat", null, values);

			db.close();
		} catch (Exception e) {
		}
	}

	/**
	 * Sets read_status on one message; errors are swallowed.
	 */
	public void updateReadStatus(String chat_id, String read_status) {
		try {
			SQLiteDatabase db = this.getWritableDatabase();

			ContentValues values = new ContentValues();

			values.put("read_status", read_status);
			db.update("tbl_chat", values, "chat_id=" + Integer.parseInt(chat_id), null);

			db.close();
		} catch (Exception e) {
		}
	}

	public void updateReadStatusAll(int user_id, int to_id, String read_status) {
		try {
			SQLiteDatabase db = this.getWritableDatabase();

			ContentValues values = new ContentValues();

			values.put("read_status", read_status);
			// Two updates cover both directions: messages the user sent to to_id, and messages
			// to_id sent to the user.
			db.update("tbl_chat", values, "from_id=" + user_id + " and to_id=" + to_id, null);

			db.update("tbl_chat", values, "to_id=" + user_id + " and from_id=" + to_id, null);

			db.close();
		} catch (Exception e) {
		}
	}

	/**
	 * Returns the conversation between the two users in both directions, lowest chat_id first.
	 */
	public ArrayList<UserDetailBeanChat> getAllMsg(int user_id, int to_id) {
		ArrayList<UserDetailBeanChat> chat_list = new ArrayList<UserDetailBeanChat>();

		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery("SELECT * FROM tbl_chat where (from_id=" + user_id + " and to_id=" + to_id
				+ ") or (from_id=" + to_id + " and to_id=" + user_id + ") order by chat_id", null);

		if (cursor.moveToFirst()) {

			do {
				UserDetailBeanChat user_chat = new UserDetailBeanChat();
				user_chat.setChat_id(Integer.toString(cursor.getInt(cursor.getColumnIndex("chat_id"))));
				user_chat.setRoom_id(Integer.toString(cursor.getInt(cursor.getColumnIndex("room_id"))));
				user_chat.setFrom_id(Integer.toString(cursor.getInt(cursor.getColumnIndex("from_id"))));
				user_chat.setTo_id(Integer.toString(cursor.getInt(cursor.getColumnIndex("to_id"))));
				user_chat.setDate(cursor.getString(cursor.getColumnIndex("mdate")));
				user_chat.setTime(cursor.getString(cursor.getColumnIndex("mtime")));
				user_chat.setMsg(cursor.getString(cursor.getColumnIndex("msg")));
				user_chat.setMsg_type(cursor.getString(cursor.getColumnIndex("msg_type")));
				user_chat.setRead_status(cursor.getString(cursor.getColumnIndex("read_status")));
				chat_list.add(user_chat);

			} while (cursor.moveToNext());
		}

		cursor.close();
		db.close();

		// Runs after the cursor and connection are closed, so the returned read_status values show
		// the state before this call. It then marks both directions as read with "1".
		updateReadStatusAll(user_id, to_id, "1");

		return chat_list;
	}

	/**
	 * Builds the recent-chat list: rows grouped by room and joined with the other party's user
	 * row, with that party's unread count, name and photo, highest chat_id first.
	 */
	public ArrayList<UserDetailBeanChat> recentChat(int user_id) {
		Date dateObj = new Date();
		// Today in the default locale's long month form; mdate must use the same pattern and
		// locale for the test below to match.
		SimpleDateFormat df = new SimpleDateFormat("MMMM dd, yyyy");
		String current_date = df.format(dateObj);
		ArrayList<UserDetailBeanChat> chat_list = new ArrayList<UserDetailBeanChat>();

		SQLiteDatabase db = this.getWritableDatabase();
		// unread_msg counts messages from the member to this user whose read_status is 0.
		// read_status has TEXT affinity, so the 0 is compared as the text '0'.
		String sel_query = "select chat_id,from_id,to_id,room_id,mdate,mtime,msg,msg_type,(select count(*) from tbl_chat where to_id="+user_id+" and from_id=u.user_id and read_status=0) as unread_msg, u.full_name,u.profile_pic_path ,u.user_id as member_id from tbl_chat c,tbl_user u where (c.from_id="+user_id+" and c.to_id=u.user_id) or (c.from_id=u.user_id and c.to_id="+user_id+") group by room_id order by chat_id desc";
		Cursor cursor = db.rawQuery(sel_query,null);

		if (cursor.moveToFirst()) {

			do {
				UserDetailBeanChat user_chat = new UserDetailBeanChat();
				user_chat.setChat_id(Integer.toString(cursor.getInt(cursor.getColumnIndex("chat_id"))));
				user_chat.setRoom_id(Integer.toString(cursor.getInt(cursor.getColumnIndex("room_id"))));
				user_chat.setMember_id(Integer.toString(cursor.getInt(cursor.getColumnIndex("member_id"))));
				user_chat.setUnread_msg(Integer.toString(cursor.getInt(cursor.getColumnIndex("unread_msg"))));
				user_chat.setFull_name(cursor.getString(cursor.getColumnIndex("full_name")));
				user_chat.setLast_msg(cursor.getString(cursor.getColumnIndex("msg")));
				user_chat.setLast_msg_type(cursor.getString(cursor.getColumnIndex("msg_type")));
				user_chat.setDate(cursor.getString(cursor.getColumnIndex("mdate")));
				user_chat.setProfile_pic_path(cursor.getString(cursor.getColumnIndex("profile_pic_path")));

				// Today's messages show their stored time, and older ones show their date string
				// as the time label. The comparison ignores letter case.
				if (current_date.equalsIgnoreCase(user_chat.getDate())) {
					user_chat.setLast_msg_time(cursor.getString(cursor.getColumnIndex("mtime")));
				} else {
					user_chat.setLast_msg_time(user_chat.getDate());
				}

				// Non-text messages hold a path; show only the file name
				if (!user_chat.getLast_msg_type().equals("s")) {
					// A stored "uploads/chat/photo.jpg" is shown as "photo.jpg"; a value without
					// slashes is kept whole.
					String data[] = user_chat.getLast_msg().split("/");
					user_chat.setLast_msg(data[data.length - 1]);
				}

				chat_list.add(user_chat);

			} while (cursor.moveToNext());
		}
		cursor.close();

		db.close();
		return chat_list;
	}

	/**
	 * Inserts a notice, plus one tbl_notice_dept row per id in its dept list; with no list, no
	 * links are added.
	 */
	public void addMyNotice(NoticeBean notice) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();

		values.put("notice_id", Integer.parseInt(notice.getNotice_id()));
		values.put("title", notice.getTitle());
		values.put("desc", notice.getDesc());
		values.put("status", notice.getStatus());
		values.put("create_by", notice.getCreate_by());
		values.put("create_date", notice.getCreate_date());
		values.put("modify_by", notice.getModify_by());
		values.put("modify_date", notice.getModify_date());
		values.put("delete_by", notice.getDelete_by());
		values.put("delete_date", notice.getDelete_date());

		db.insert("tbl_notice", null, values);

		if (null != notice.getDept_id() && notice.getDept_id().length() > 0) {
			// The list must end with a comma: its last character is cut before splitting, so
			// "2,5," links departments 2 and 5, while "2,5" would lose the 5.
			String deptIds = notice.getDept_id().substring(0, notice.getDept_id().length() - 1);
			String dept[] = deptIds.split(",");
			for (int a = 0; a < dept.length; a++) {
				ContentValues values1 = new ContentValues();
				values1.put("notice_id", Integer.parseInt(notice.getNotice_id()));
				values1.put("dept_id", dept[a]);
				db.insert("tbl_notice_dept", null, values1);
			}
		}

		db.close();
	}

	/**
	 * Updates the notice's columns, then replaces its department links: the old links are deleted
	 * and rebuilt from the bean, so an empty dept list leaves the notice with none.
	 */
	public void updateMyNotice(NoticeBean notice) {
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();

		values.put("title", notice.getTitle());
		values.put("desc", notice.getDesc());
		values.put("status", notice.getStatus());
		values.put("create_by", notice.getCreate_by());
		values.put("create_date", notice.getCreate_date());
		values.put("modify_by", notice.getModify_by());
		values.put("modify_date", notice.getModify_date());
		values.put("delete_by", notice.getDelete_by());
		values.put("delete_date", notice.getDelete_date());

		// The row is updated in place, keeping its id, unlike updateMyMeeting, which deletes and
		// reinserts.
		db.update("tbl_notice", values, "notice_id=" + Integer.parseInt(notice.getNotice_id()), null);
		db.delete("tbl_notice_dept", "notice_id=" + Integer.parseInt(notice.getNotice_id()), null);

		if (null != notice.getDept_id() && notice.getDept_id().length() > 0) {
			String deptIds = notice.getDept_id().substring(0, notice.getDept_id().length() - 1);
			String dept[] = deptIds.split(",");
			for (int a = 0; a < dept.length; a++) {
				ContentValues values1 = new ContentValues();
				values1.put("notice_id", Integer.parseInt(notice.getNotice_id()));
				values1.put("dept_id", dept[a]);
				db.insert("tbl_notice_dept", null, values1);
			}
		}

		db.close();
	}

	/**
	 * Soft delete: status becomes 'false', and getAllNotice, which requires 'true', stops
	 * returning the notice.
	 */
	public void deleteMyNotice(int notice_id) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();

		values.put("status", "false");
		db.update("tbl_notice", values, "notice_id=" + notice_id, null);

		db.close();
	}

	public ArrayList<NoticeBean> getAllNotice(int create_by) {
		ArrayList<NoticeBean> encList = new ArrayList<NoticeBean>();
		SQLiteDatabase db = this.getWritableDatabase();

		// dept_id and dept_name are comma-joined by group_concat from the link table, e.g. "2,5"
		// and the matching names. A linked id with no row in tbl_dept adds no name.
		Cursor cursor = db.rawQuery("select notice_id,title,desc,status,create_by, (select group_concat(dept_id) from tbl_notice_dept where t3.notice_id=notice_id) as dept_id ,(select group_concat(demp_name) from tbl_dept d1, tbl_notice_dept d2 where t3.notice_id=d2.notice_id and d2.dept_id=d1.dept_id) as dept_name from tbl_notice t3 where create_by=" + create_by + " and status='true' order by notice_id desc", null);

		if (cursor.moveToFirst()) {

			do {
				NoticeBean mcb = new NoticeBean();

				mcb.setNotice_id(Integer.toString(cursor.getInt(cursor.getColumnIndex("notice_id"))));
				mcb.setTitle(cursor.getString(cursor.getColumnIndex("title")));
				mcb.setDesc(cursor.getString(cursor.getColumnIndex("desc")));
				mcb.setCreate_by(cursor.getString(cursor.getColumnIndex("create_by")));
				mcb.setDept_id(cursor.getString(cursor.getColumnIndex("dept_id")));
				mcb.setDept_name(cursor.getString(cursor.getColumnIndex("dept_name")));

				encList.add(mcb);

			} while (cursor.moveToNext());
		}

		cursor.close();
		db.close();
		return encList;
	}
	
	
	/**
	 * Empties the listed tables while keeping their schema, so later loads insert into the same
	 * structure.
	 */
	public void deleteTables() {

		SQLiteDatabase db = this.getWritableDatabase();

		db.delete("tbl_dept", null, null);
		db.delete("tbl_user", null, null);
		db.delete("tbl_task", null, null);
		db.delete("tbl_task_staff", null, null);
		db.delete("tbl_my_task", null, null);
		db.delete("tbl_metting", null, null);
		db.delete("tbl_metting_user", null, null);
		db.delete("tbl_samelan", null, null);
		db.delete("tbl_user_group", null, null);
		db.delete("tbl_group_member", null, null);
		db.delete("tbl_outside_task", null, null);
		db.delete("tbl_att", null, null);
		db.delete("tbl_chat_room", null, null);
		db.delete("tbl_chat", null, null);
		db.delete("tbl_task_diary", null, null);
		db.delete("tbl_version", null, null);
		db.delete("tbl_birthday", null, null);
		db.delete("tbl_my_contacts", null, null);
		db.delete("tbl_notice", null, null);
		db.delete("tbl_notice_dept", null, null);
		Log.e("Del", "--");
		db.close();
	}
}
