/*
 * Drives one task form in two modes, chosen by the "action" extra. In edit mode, onCreate loads
 * the task in selectTask, showTask fills the form, and the task is mirrored to the local database.
 * Submit then sends the form and any newly picked files through updateTask and closes on success.
 * In any other mode, submit stores the form in TaskPreference and moves on without a server call.
 * Picked files from either picker collect in fileList and are encoded only at submit time, into
 * four parallel comma lists held in fields.
 */
package com.weldetra.planboard;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.weldetra.accessdata.GalleryAlbumActivity;
import com.weldetra.accessdata.PickFilesActivity;
import com.weldetra.action.ConnectionDetector;
import com.weldetra.action.Webservice;
import com.weldetra.adapter.FileAttachmentAdapter;
import com.weldetra.adapter.FileUploadedAdapter;
import com.weldetra.bean.FileBean;
import com.weldetra.bean.TaskDetailBean;
import com.weldetra.database.DatabaseHelper;
import com.weldetra.preference.LoginPreference;
import com.weldetra.preference.TaskPreference;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Add or edit a task. Extras: "action" ("add"/"addTask" with the staff member's user id as "id",
 * or "edit" with the task id as "id"). Adding keeps the task in TaskPreference and opens
 * AllStaffActivity, where the head is picked and assign_task is sent. Editing loads the task with
 * select_task, lists its attachments (FileUploadedAdapter, which deletes them and reads the "id"
 * extra) and saves it with update_task.
 */
public class AddTaskActivity extends AppCompatActivity {
    /**
     * One request code serves both pickers. They answer with the same "file_path" extra, so
     * onActivityResult does not need to tell them apart.
     */
    private static final int SELECT_DOC1 = 4;
    private String TAG = "AddTask";
    private Activity activity;
    private ConnectionDetector detector;
    private LoginPreference loginPreference;
    private TaskPreference taskPreference;
    private DatabaseHelper dbHelper;
    /**
     * id holds the task id in edit mode and the staff user id otherwise. setAllocateHead can
     * replace it.
     */
    private String action = "", id = "";
    private EditText etTaskName, etInstruction;
    private TextView tvTitle, tvDate, tvSFiles, tvUNodata, btnSubmit;
    private ImageView ivBack;
    private LinearLayout lnrUploaded;
    private RecyclerView rvSelected, rvUploaded;
    private ProgressBar progress;
    /**
     * fileList holds newly picked files waiting to be sent. uploadedList holds the files the
     * server already has for the edited task.
     */
    private ArrayList<FileBean> fileList, uploadedList;
    private FileAttachmentAdapter fileadp;
    /**
     * Comma lists rebuilt from fileList on each submit, newest file first. The four lists always
     * stay in step with one another.
     */
    private String base64Img = "", imageName = "", type = "", fpath = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_task);
        activity = AddTaskActivity.this;
        action = getIntent().getStringExtra("action");
        id = getIntent().getStringExtra("id");
        detector = new ConnectionDetector(activity);
        loginPreference = new LoginPreference(activity);
        taskPreference = new TaskPreference(activity);
        dbHelper = new DatabaseHelper(activity);
        // The lists must exist before initComponents, which hands fileList to the adapter and may
        // already start the edit load.
        fileList = new ArrayList<>();
        uploadedList = new ArrayList<>();
        initComponents();
        setListeners();
    }

    private void initComponents() {
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        ivBack = (ImageView) findViewById(R.id.ivBack);
        etTaskName = (EditText) findViewById(R.id.etTaskName);
        etInstruction = (EditText) findViewById(R.id.etInstruction);
        tvDate = (TextView) findViewById(R.id.tvDate);
        tvSFiles = (TextView) findViewById(R.id.tvSFiles);
        tvUNodata = (TextView) findViewById(R.id.tvUNodata);
        btnSubmit = (TextView) findViewById(R.id.btnSubmit);
        lnrUploaded = (LinearLayout) findViewById(R.id.lnrUploaded);
        progress = (ProgressBar) findViewById(R.id.progress);
        rvSelected = (RecyclerView) findViewById(R.id.rvSelected);
        rvUploaded = (RecyclerView) findViewById(R.id.rvUploaded);

        rvSelected.setLayoutManager(new GridLayoutManager(activity, 1));
        rvSelected.setItemAnimator(new DefaultItemAnimator());
        fileadp = new FileAttachmentAdapter(activity, fileList, tvSFiles);
        rvSelected.setAdapter(fileadp);
        rvUploaded.setLayoutManager(new GridLayoutManager(activity, 1));
        rvUploaded.setItemAnimator(new DefaultItemAnimator());

        // Only "edit" loads from the server. A null or any other action falls into add mode, where
        // there are no uploaded files to show.
        if ("edit".equals(action)) {
            tvTitle.setText("Edit Task");
            btnSubmit.setText("UPDATE");
            lnrUploaded.setVisibility(View.VISIBLE);
            if (detector.isConnectingToInternet())
                new selectTask().execute(id);
            else
                Toast.makeText(activity, "Please check your internet connection", Toast.LENGTH_SHORT).show();
        } else {
            tvTitle.setText("Add Task");
            btnSubmit.setText("NEXT");
            lnrUploaded.setVisibility(View.GONE);
        }
    }

    private void setListeners() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar c = Calendar.getInstance();
                // The picker opens on today's date. DatePicker months count from 0, so picking the
                // 5th of March gives month 2, and the field shows "03-05-" followed by the year.
                new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int day) {
                        // The server keeps completion dates as month-day-year.
                        tvDate.setText(String.format(Locale.US, "%02d-%02d-%04d", month + 1, day, year));
                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
        findViewById(R.id.btnDocument).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The limit is set as a shared static before the document picker starts. The image
                // route does not set it, and submit enforces its own limit of five.
                Webservice.maxFiles = 5;
                Intent iin = new Intent(activity, PickFilesActivity.class);
                iin.putExtra("typeco", "1");
                startActivityForResult(iin, SELECT_DOC1);
            }
        });
        findViewById(R.id.btnImage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(activity, GalleryAlbumActivity.class), SELECT_DOC1);
            }
        });
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = etTaskName.getText().toString().trim();
                String inst = etInstruction.getText().toString().trim();
                String date = tvDate.getText().toString();
                // The checks run in order and stop at the first failure: first an empty trimmed
                // name, then more than five picked files. The date is sent as shown, which is
                // empty if it was never picked.
                if (name.isEmpty()) {
                    etTaskName.setError("Enter task name");
                    return;
                }
                if (fileList.size() > 5) {
                    Toast.makeText(activity, "You can choose maximum 5 files", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Same comma-terminated, prepended lists as the completion upload in StaffTaskAdapter.
                base64Img = "";
                imageName = "";
                type = "";
                fpath = "";
                // The lists are rebuilt from empty on every tap, so a second submit does not send
                // files twice. For a.pdf picked before b.jpg, imageName ends as "b.jpg,a.pdf,"
                // because each entry is put in front.
                for (int i = 0; i < fileList.size(); i++) {
                    String before = base64Img;
                    base64Conversion(fileList.get(i).getPath());
                    // base64Conversion changes base64Img only when the file was read, so an
                    // unchanged value means the read failed. Skipping here keeps names, types and
                    // paths aligned with the encoded data.
                    if (base64Img.equals(before))
                        continue;
                    imageName = fileList.get(i).getFilename() + "," + imageName;
                    type = fileList.get(i).getType() + "," + type;
                    fpath = fileList.get(i).getPath() + "," + fpath;
                }
                // The argument order must match the params indices in updateTask.doInBackground.
                if ("edit".equals(action)) {
                    if (detector.isConnectingToInternet())
                        new updateTask().execute(id, name, inst, date, base64Img, imageName, type, loginPreference.getId());
                    else
                        Toast.makeText(activity, "Please check your internet connection", Toast.LENGTH_SHORT).show();
                } else {
                    // The staff id of the extra becomes the task's staff list; the head is picked
                    // on the next screen, which sends the task and clears the preference.
                    taskPreference.setSession(name, inst, id, base64Img, imageName, type, date, fpath);
                    // finish removes this form, so Back from the next screen does not return to
                    // it.
                    startActivity(new Intent(activity, AllStaffActivity.class));
                    finish();
                }
            }
        });
    }

    /** Called by ContactAllocateAdapter when a contact is picked with this screen as host. */
    public void setAllocateHead(String staff_id, String staff_name) {
        // In add mode, submit stores this id as the task's staff, replacing whatever the "id"
        // extra held.
        this.id = staff_id;
    }

    /**
     * Reads the whole file into memory and puts its Base64 text, plus a comma, in front of
     * base64Img. NO_WRAP keeps each entry on one line, and the Base64 alphabet has no comma, so
     * commas remain the only separators. On an IOException base64Img is left untouched, which the
     * submit loop relies on.
     */
    private void base64Conversion(String path) {
        try {
            FileInputStream fis = new FileInputStream(path);
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int bytesRead;
            while ((bytesRead = fis.read(buffer)) != -1) {
                output.write(buffer, 0, bytesRead);
            }
            fis.close();
            base64Img = Base64.encodeToString(output.toByteArray(), Base64.NO_WRAP) + "," + base64Img;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks, a null Intent and answers without "file_path" add nothing.
        if (requestCode == SELECT_DOC1 && resultCode == Activity.RESULT_OK && data != null && data.hasExtra("file_path")) {
            // The extra is one comma list of paths, and empty pieces are skipped. Each file is
            // named by the text after the last slash, so "/storage/Docs/plan.pdf" is listed as
            // plan.pdf, and every entry gets type "d".
            for (String path : data.getStringExtra("file_path").split(",")) {
                if (!path.isEmpty()) {
                    fileList.add(new FileBean(path.substring(path.lastIndexOf("/") + 1), true, "d", path));
                }
            }
            fileadp.notifyDataSetChanged();
        }
    }

    private void showTask(TaskDetailBean bean) {
        etTaskName.setText(bean.getTask_name());
        etInstruction.setText(bean.getInstruction());
        tvDate.setText(bean.getCmp_date());
        // The list is cleared first so a second load does not list files twice.
        uploadedList.clear();
        // file_name and file_path are parallel comma lists, so name i pairs with path i. A null or
        // empty file_name means the task has no attachments.
        if (bean.getFile_name() != null && bean.getFile_name().length() > 0) {
            String[] name = bean.getFile_name().split(",");
            String[] path = bean.getFile_path().split(",");
            for (int i = 0; i < name.length; i++) {
                uploadedList.add(new FileBean(name[i], false, "d", path[i]));
            }
        }
        // The adapter is set here rather than in initComponents, so the uploaded list gets one
        // only after the task has loaded.
        rvUploaded.setAdapter(new FileUploadedAdapter(activity, uploadedList, tvUNodata));
    }

    /** Loads the task to edit: select_task(task_id), answer {Success, result:[TaskDetailBean]}. */
    private class selectTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {
            // params[0] is the task id from the "id" extra.
            return Webservice.call(Webservice.URL, Webservice.SELECT_TASK, "task_id", params[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progress.setVisibility(View.GONE);
            // A null result from a failed call just hides the spinner, with no message.
            if (result != null) {
                try {
                    Log.e(TAG, result);
                    JSONObject obj = new JSONObject(result);
                    // A Success value ending in "1" counts as found. Each element of result is
                    // parsed with Gson into a TaskDetailBean.
                    if (obj.getString("Success").endsWith("1")) {
                        JSONArray jarr = obj.getJSONArray("result");
                        ArrayList<TaskDetailBean> tasks = new ArrayList<>();
                        for (int i = 0; i < jarr.length(); i++) {
                            tasks.add(new Gson().fromJson(jarr.get(i).toString(), TaskDetailBean.class));
                        }
                        // The local copy is what FileUploadedAdapter updates after a file delete.
                        dbHelper.updateWorkStatus(tasks, new ArrayList<TaskDetailBean>());
                        // Only the first task fills the form.
                        if (tasks.size() > 0)
                            showTask(tasks.get(0));
                    } else
                        Toast.makeText(activity, "Task not found", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    // Bad JSON or a missing key is only logged, and the form stays as it was.
                    Log.e(TAG, "" + e.getMessage());
                }
            }
        }
    }

    /** Saves the edited task: update_task(task_id, task_name, instruction, cmp_date, files, user_id). */
    private class updateTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {
            // The keys pair with the eight execute arguments from the submit handler. file64,
            // file_name and file_type carry only the newly picked files.
            return Webservice.call(Webservice.URL, Webservice.UPDATE_TASK, "task_id", params[0], "task_name", params[1], "instruction", params[2],
                    "cmp_date", params[3], "file64", params[4], "file_name", params[5], "file_type", params[6],
                    "user_id", params[7]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progress.setVisibility(View.GONE);
            if (result != null) {
                try {
                    Log.e(TAG, result);
                    // On success the screen closes. On failure it stays open with the form intact,
                    // so the user can submit again.
                    if (new JSONObject(result).getString("Success").endsWith("1")) {
                        Toast.makeText(activity, "Task updated", Toast.LENGTH_SHORT).show();
                        finish();
                    } else
                        Toast.makeText(activity, "Task not updated, please try again", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    Log.e(TAG, "" + e.getMessage());
                }
            }
        }
    }
}
