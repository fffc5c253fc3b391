/*
 * Collects a call task's contact name and number, title, instruction and an optional reminder date
 * and time, checks them on Save, and posts them through savePhonebookTask. The "action" extra
 * decides between add and edit. In edit mode initComponents fills the form from the extras or from
 * the local outside-task row, and may start loadReminder to fill the two reminder views from the
 * server. The date and time pickers write display strings into those views, and Save converts them
 * into the "remain" parameter. On success the local table is changed, a refresh broadcast goes out
 * and the screen finishes.
 */
package com.weldetra.planboard;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.weldetra.action.ConnectionDetector;
import com.weldetra.action.Webservice;
import com.weldetra.bean.TaskDetailBean;
import com.weldetra.database.DatabaseHelper;
import com.weldetra.preference.LoginPreference;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * Adds a call task (contact name and number, title, instruction, optional reminder) to a
 * phonebook sub-folder, or edits one. Extras: "action" = "add" with "sf_id" (none from the
 * third-party tabs), or "edit" with "id" and, when the caller has them, "title", "ins", "name",
 * "mobile", "remain_date", "remain_time"; without them the form is filled from the local
 * outside-task table, and without "remain_date" the stored reminder is fetched. Saves with
 * insert_ph_task / update_ph_task and keeps the local table in step.
 */
public class AddThirdPartyWorkActivity extends AppCompatActivity {

    /**
     * Kept as a field so the anonymous listeners and the inner AsyncTasks can pass the activity as
     * a Context; inside a listener, "this" would be the listener.
     */
    private Activity activity = this;
    private String TAG = "AddThirdPartyWork";
    private EditText etName, etMobile, etTitle, etIns;
    private TextView tvRemindDate, tvRemind;
    private Button btnSave;
    private ConnectionDetector detector;
    private LoginPreference loginPreference;
    private DatabaseHelper dbHelper;
    private DecimalFormat mFormat;
    /**
     * Empty in add mode. In edit mode it holds the "id" extra, which is parsed with
     * Integer.parseInt for the local table and compared as a string with each server row's t_id in
     * loadReminder.
     */
    private String task_id = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_third_party_work);
        detector = new ConnectionDetector(activity);
        loginPreference = new LoginPreference(activity);
        dbHelper = new DatabaseHelper(activity);
        // Pads month and day to two digits, so a month index of 2 becomes "03".
        mFormat = new DecimalFormat("00");
        // Must run before setListeners, because the listeners and Save read the views that
        // initComponents binds.
        initComponents();
        setListeners();
    }

    private void initComponents() {
        etName = (EditText) findViewById(R.id.etName);
        etMobile = (EditText) findViewById(R.id.etMobile);
        etTitle = (EditText) findViewById(R.id.etTitle);
        etIns = (EditText) findViewById(R.id.etIns);
        tvRemindDate = (TextView) findViewById(R.id.tvRemindDate);
        tvRemind = (TextView) findViewById(R.id.tvRemind);
        btnSave = (Button) findViewById(R.id.btnSave);
        // Only the exact value "edit" selects edit mode; any other value takes the add branch.
        if (getIntent().getStringExtra("action").equals("edit")) {
            setTitle("Update Call Task");
            task_id = getIntent().getStringExtra("id");
            // A "title" extra is taken to mean the caller passed every field; otherwise the form
            // is filled from the local row.
            if (getIntent().getStringExtra("title") != null) {
                etTitle.setText(getIntent().getStringExtra("title"));
                etIns.setText(getIntent().getStringExtra("ins"));
                etName.setText(getIntent().getStringExtra("name"));
                etMobile.setText(getIntent().getStringExtra("mobile"));
                tvRemindDate.setText(getIntent().getStringExtra("remain_date"));
                tvRemind.setText(getIntent().getStringExtra("remain_time"));
            } else {
                // The id must be numeric for parseInt. When no local row matches, the bean is null
                // and the fields stay empty.
                TaskDetailBean bean = dbHelper.getOutsideTaskDetails(Integer.parseInt(task_id));
                if (bean != null) {
                    etTitle.setText(bean.getTask_name());
                    etIns.setText(bean.getInstruction());
                    etName.setText(bean.getHead_name());
                    etMobile.setText(bean.getHead_no());
                }
            }
            // The opener passed no reminder: show the stored one, so that saving keeps it.
            if (getIntent().getStringExtra("remain_date") == null && detector.isConnectingToInternet()) {
                // Runs in the background, and its result overwrites both reminder views when it
                // arrives, even if the user has already picked a value.
                new loadReminder().execute();
            }
        } else {
            setTitle("Add Call Task");
        }
    }

    private void setListeners() {
        tvRemindDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calendar c = Calendar.getInstance();
                DatePickerDialog dialog = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int i, int i1, int i2) {
                        // DatePicker months are zero-based, hence i1 + 1. The text is
                        // month-day-year, so month index 2 and day 7 give "03-07-" followed by the
                        // four-digit year.
                        tvRemindDate.setText(mFormat.format(Double.valueOf(i1 + 1)) + "-" + mFormat.format(Double.valueOf(i2)) + "-" + i);
                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
                // Setting the minimum to the current moment blocks past days in the picker.
                dialog.getDatePicker().setMinDate(c.getTimeInMillis());
                dialog.show();
            }
        });
        tvRemind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Final so the time listener can set hour and minute on it. Only the formatted
                // time is used, so the date part of this Calendar never matters.
                final Calendar c = Calendar.getInstance();
                TimePickerDialog dialog = new TimePickerDialog(activity, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                        c.set(Calendar.HOUR_OF_DAY, selectedHour);
                        c.set(Calendar.MINUTE, selectedMinute);
                        // Locale.US fixes the AM/PM marker, so 14:05 becomes "02:05 PM".
                        tvRemind.setText(new SimpleDateFormat("hh:mm a", Locale.US).format(c.getTime()));
                    }
                }, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), false);
                dialog.setTitle("Set Time");
                dialog.show();
            }
        });
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = etName.getText().toString().trim();
                String mobile = etMobile.getText().toString().trim();
                String title = etTitle.getText().toString().trim();
                String ins = etIns.getText().toString().trim();
                // Not trimmed, since these views are only written by the pickers, by extras or by
                // loadReminder.
                String remindDate = tvRemindDate.getText().toString();
                String remind = tvRemind.getText().toString();
                if (name.isEmpty()) {
                    Toast.makeText(activity, "Enter name", Toast.LENGTH_SHORT).show();
                } else if (mobile.isEmpty()) {
                    Toast.makeText(activity, "Enter mobile number", Toast.LENGTH_SHORT).show();
                } else if (title.isEmpty()) {
                    Toast.makeText(activity, "Enter title", Toast.LENGTH_SHORT).show();
                } else if (remindDate.isEmpty() && !remind.isEmpty()) {
                    Toast.makeText(activity, "Select reminder date", Toast.LENGTH_SHORT).show();
                } else if (!remindDate.isEmpty() && remind.isEmpty()) {
                    Toast.makeText(activity, "Select reminder time", Toast.LENGTH_SHORT).show();
                } else if (detector.isConnectingToInternet()) {
                    String remain = "";
                    if (!remindDate.isEmpty()) {
                        // Joins the converted date and time with a space. The Webservice helpers
                        // turn the display strings into the form the server stores.
                        remain = Webservice.formattedForDiary(remindDate) + " " + Webservice.formattedTimeForUpdateDiary(remind);
                    }
                    if (getIntent().getStringExtra("action").equals("edit")) {
                        // Edit sends the task id as "t_id" and credits the user as "modify_by".
                        // The argument order must match the indices read in doInBackground.
                        new savePhonebookTask(Webservice.UPDATE_PHONEBOOK_TASK, "t_id", "modify_by").execute(task_id, title, name, mobile, ins, remain);
                    } else {
                        String sfId = getIntent().getStringExtra("sf_id");
                        // A missing "sf_id" is sent as an empty string, so the first parameter has
                        // a value whichever way the screen was opened.
                        new savePhonebookTask(Webservice.INSERT_PHONEBOOK_TASK, "sf_id", "create_by").execute(sfId == null ? "" : sfId, title, name, mobile, ins, remain);
                    }
                } else {
                    Toast.makeText(activity, getResources().getString(R.string.check_internet_connection), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * insert_ph_task (first param sf_id, create_by) or update_ph_task (first param t_id,
     * modify_by); params: that id, title, name, mobile_no, ins, remain.
     */
    private class savePhonebookTask extends AsyncTask<String, Void, String> {
        /**
         * idName and userName are the parameter names for the id and the user. method also tells
         * onPostExecute whether this was an update or an insert.
         */
        private String method, idName, userName;

        savePhonebookTask(String method, String idName, String userName) {
            this.method = method;
            this.idName = idName;
            this.userName = userName;
        }

        @Override
        protected String doInBackground(String... params) {
            // Passes alternating name/value pairs: params[0..5] in the order execute received
            // them, followed by the logged-in user id under userName.
            return Webservice.call(Webservice.URL, method, idName, params[0], "title", params[1], "name", params[2],
                    "mobile_no", params[3], "ins", params[4], "remain", params[5], userName, loginPreference.getId());
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The mode is derived from the method, not re-read from the intent.
            boolean edit = method.equals(Webservice.UPDATE_PHONEBOOK_TASK);
            try {
                if (result != null) {
                    Log.e(TAG, result);
                    JSONObject object = new JSONObject(result);
                    // Counts as success whenever the "Success" string ends in "1". Any other value
                    // falls through to the failure toast.
                    if (object.getString("Success").endsWith("1")) {
                        JSONArray jsonArray = object.getJSONArray("result");
                        ArrayList<TaskDetailBean> list = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // Each element of "result" becomes a TaskDetailBean, but only the add
                            // branch uses this list.
                            list.add(new Gson().fromJson(jsonArray.get(i).toString(), TaskDetailBean.class));
                        }
                        if (edit) {
                            // The local row is updated from the form's current text, not from the
                            // server's answer, and the reminder is not part of the local update.
                            dbHelper.updateOutsideTask(Integer.parseInt(task_id), etTitle.getText().toString().trim(), etIns.getText().toString().trim(),
                                    etName.getText().toString().trim(), etMobile.getText().toString().trim());
                        } else {
                            // Add stores the rows the server returned, so the local row carries
                            // the server's ids.
                            dbHelper.addOutsideWork(list);
                        }
                        Toast.makeText(activity, edit ? "Task updated" : "Task added", Toast.LENGTH_SHORT).show();
                        // Sends the refresh action so that open lists can reload before this
                        // screen finishes.
                        Webservice.displayData(activity, "com.weldetra.planboard.REFRESH_PAGE", 0);
                        finish();
                        // Returning here skips the failure toast below.
                        return;
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "" + e.getMessage());
            }
            // Reached when the result is null, when the flag is not a success, or when any
            // exception is thrown (bad JSON, a non-numeric task_id).
            Toast.makeText(activity, edit ? "Task not updated" : "Task not added", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * sys_phonebook_task (token, user_id): the user's call tasks; the stored reminder
     * ("yyyy-MM-dd HH:mm:ss") of the task being edited fills the reminder fields.
     */
    private class loadReminder extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... params) {
            // Fetches every call task for the user; the task being edited is found by scanning the
            // result for its id.
            return Webservice.call(Webservice.URL, Webservice.SYNC_PHONEBOOK_TASK, "user_id", loginPreference.getId());
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                JSONArray jsonArray = new JSONObject(result).getJSONArray("result");
                for (int i = 0; i < jsonArray.length(); i++) {
                    TaskDetailBean bean = new Gson().fromJson(jsonArray.get(i).toString(), TaskDetailBean.class);
                    // Needs a t_id match and a reminder longer than one character. The stored
                    // value is split on its single space into a date part and a time part.
                    if (task_id.equals(bean.getT_id()) && bean.getRemain() != null && bean.getRemain().length() > 1) {
                        String[] split = bean.getRemain().split(" ");
                        // The Webservice helpers turn the stored date and time into the same
                        // display form the pickers write, so an unchanged save sends them back
                        // intact.
                        tvRemindDate.setText(Webservice.formattedOnlyDateForUpdateShow(split[0]));
                        tvRemind.setText(Webservice.formattedTimeForDiary(split[1]));
                    }
                }
            } catch (Exception e) {
                // On any failure, including a reminder without a time part, the reminder views
                // keep whatever they showed before.
                Log.e(TAG, "" + e.getMessage());
            }
        }
    }
}
