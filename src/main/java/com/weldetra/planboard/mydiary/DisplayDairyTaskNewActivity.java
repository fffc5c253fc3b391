/*
 * Shows the diary tasks of one sub-folder, whose id arrives as the "sf_id" intent extra, and lets
 * the user search, add, edit, delete and share them. Tasks are fetched by a SOAP call on a
 * background thread, parsed from the returned JSON string with Gson into DiaryTaskBean objects,
 * and handed to a newly built RecyclerView adapter. The search box drives the adapter's filter.
 * setMenu receives the list with its selection flags and stores the comma-joined task ids used by
 * delete, plus the list that share reads. A successful delete reloads the list, and onResume
 * reloads it whenever the screen comes back into view.
 */
package com.weldetra.planboard.mydiary;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.weldetra.action.ConnectionDetector;
import com.weldetra.action.Webservice;
import com.weldetra.bean.DiaryTaskBean;
import com.weldetra.database.DatabaseHelper;
import com.weldetra.planboard.R;
import com.weldetra.planboard.mydiary.adapter.DisplayDairyTaskNewAdapter;
import com.weldetra.preference.LoginPreference;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class DisplayDairyTaskNewActivity extends AppCompatActivity {
    private ImageView iviBack;
    private ImageButton fbAdd;
    /**
     * Backing list for the adapter; each successful load clears and refills this same object
     * rather than replacing it.
     */
    private List<DiaryTaskBean> taskList;
    /**
     * Last list passed to setMenu; share reads the selection flags from it. It starts as an empty
     * list, so sharing before any selection produces the no-task message.
     */
    private List<DiaryTaskBean> taskList1;
    private DatabaseHelper dbHelper;
    private ConnectionDetector detector;
    /**
     * One progress dialog shared by both background tasks; it is built non-cancelable in
     * initVariable, so the screen stays blocked until the task's onPostExecute dismisses it.
     */
    private ProgressDialog dialog;
    /**
     * Kept as a field so anonymous listeners and the inner tasks can pass the activity as a
     * Context without qualifying this.
     */
    private Activity activity = DisplayDairyTaskNewActivity.this;
    private String TAG = "DisplayDairyTaskNewActivity";
    private EditText etSearch;
    private ImageView ivBack, ivSearch;
    private TextView tvTitle, tvNodata;
    private DisplayDairyTaskNewAdapter displayDairyTaskNewAdapter;
    private LinearLayout lnrtool, ivEdit, ivDelete, ivShare, lrOpen, lnrMenu;
    private LoginPreference loginPreference;
    /**
     * taskId holds the comma-joined ids of flagged tasks for delete, and id is the single id sent
     * to the edit screen; both stay empty until setMenu runs.
     */
    private String taskId = "", id = "";
    private int position = 0;
    private LinearLayoutManager layoutManager;
    private RecyclerView rvData;

    @Override
    protected void onResume() {
        super.onResume();
        // detector is created in initVariable during onCreate, which always runs before onResume,
        // so it is non-null here. This call also reloads the list after returning from
        // AddDiaryActivity.
        if (detector.isConnectingToInternet()) {
            new DisplayTask().execute(getIntent().getStringExtra("sf_id"));
        } else {
            Toast.makeText(activity, "Please check internet connection!", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_display_dairy_task_new);
        // initView has to run first because setListener dereferences every view it looks up, and a
        // null view there would throw.
        initView();
        initVariable();
        setListener();
    }

    @Override
    public void onBackPressed() {
        // Back first collapses an open search panel and only leaves the screen when the panel is
        // already hidden.
        if (lrOpen.getVisibility() == View.VISIBLE) {
            lrOpen.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    private void setListener() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ivSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lrOpen.setVisibility(View.VISIBLE);
            }
        });
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The adapter exists only after the first successful load, so typing before then
                // filters nothing.
                if (displayDairyTaskNewAdapter != null) {
                    displayDairyTaskNewAdapter.filter(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        iviBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lrOpen.setVisibility(View.GONE);

            }
        });
        fbAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentAdd = new Intent(activity, AddDiaryActivity.class);
                intentAdd.putExtra("action", "add");
                intentAdd.putExtra("sf_id", getIntent().getStringExtra("sf_id"));
                intentAdd.putExtra("id", "");
                // The new-task screen gets an empty id together with action "add", which is how it
                // is told apart from an edit.
                startActivityForResult(intentAdd, 1);
            }
        });
        ivEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lnrMenu.setVisibility(View.GONE);
                Intent intentAdd = new Intent(activity, AddDiaryActivity.class);
                intentAdd.putExtra("action", "edit");
                // Uses the id from the most recent setMenu call, so edit acts on whatever that
                // call last selected.
                intentAdd.putExtra("id", id);
                intentAdd.putExtra("sf_id", getIntent().getStringExtra("sf_id"));
                startActivityForResult(intentAdd, 1);
            }
        });
        ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
                alertDialog.setTitle("Confirmation");
                alertDialog.setMessage("Are You Sure Dalete This");
                // Non-cancelable, so the dialog can only close through Yes or No.
                alertDialog.setCancelable(false);
                alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (detector.isConnectingToInternet()) {
                            // Sends the comma-joined id string built in setMenu, for example
                            // "5,9," for two selected tasks.
                            new AsyncTaskDelete().execute(taskId);
                        } else {
                            Toast.makeText(activity, "Please Check your internet connection", Toast.LENGTH_SHORT).show();
                        }
                        // The dialog is closed whether or not the delete was started.
                        dialog.cancel();
                    }
                });
                alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
                alertDialog.show();
            }
        });
        ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares from the list last given to setMenu, not from the adapter's current
                // backing list.
                shareData(taskList1);
            }
        });
    }

    private void shareData(List<DiaryTaskBean> taskList) {
        String msg = "";

        // Entries are numbered by list position, not by count of selected tasks: if only items 0
        // and 2 are flagged, the text shows "1.Task" and then "3.Task".
        if (taskList.size() > 0) {
            for (int i = 0; i < taskList.size(); i++) {
                if (taskList.get(i).isFlag()) {
                    // The first entry gets a single line break and later entries get a blank line
                    // before them; an unflagged first item means no entry uses the single break.
                    if (i == 0) {
                        msg += "\n " + (i + 1) + ".Task - " + taskList.get(i).getTitle().toString() +
                                "\n Date - " + taskList.get(i).getTask_date().toString() +
                                "\n Instruction - " + taskList.get(i).getIns().toString();
                    } else {
                        msg += "\n\n" + (i + 1) + ".Task - " + taskList.get(i).getTitle().toString() +
                                "\n Date - " + taskList.get(i).getTask_date().toString() +
                                "\n Instruction - " + taskList.get(i).getIns().toString();
                    }
                }
            }
        } else {
            // Reached only for an empty list; a non-empty list with nothing flagged still shares
            // the folder name with an empty task body.
            msg += "\nNot Any Task in this folder!";
        }
        Log.e(TAG, "shareData: " + msg);
        Intent intent = new Intent();
        // Only EXTRA_TEXT is attached, so receivers get one plain-text body.
        intent.setAction(Intent.ACTION_SEND);
        // The folder name is read from the title view, which initView filled from the
        // "sub_folder_name" extra.
        intent.putExtra(Intent.EXTRA_TEXT, "\n Folder Name-> " + tvTitle.getText().toString() + "\n\n " + msg);
        intent.setType("text/plain");
        startActivity(intent);
        // The selection menu is hidden right after the share chooser is launched.
        lnrMenu.setVisibility(View.GONE);

    }

    private void initVariable() {
        layoutManager = new LinearLayoutManager(activity);
        detector = new ConnectionDetector(activity);
        taskList = new ArrayList<DiaryTaskBean>();
        list = new ArrayList<>();
        taskList1 = new ArrayList<>();
        dbHelper = new DatabaseHelper(activity);
        dialog = new ProgressDialog(activity);
        dialog.setCancelable(false);
        dialog.setMessage("Please wait...");
        loginPreference = new LoginPreference(activity);
        // This first load runs during onCreate; the dialog and lists it relies on are built just
        // above.
        if (detector.isConnectingToInternet()) {
            new DisplayTask().execute(getIntent().getStringExtra("sf_id"));
        } else {
            Toast.makeText(activity, "Please check internet connection!", Toast.LENGTH_SHORT).show();
        }
    }

    private void initView() {
        ivBack = findViewById(R.id.ivBack);
        tvTitle = findViewById(R.id.tvTitle);
        ivSearch = findViewById(R.id.ivSearch);
        lnrtool = findViewById(R.id.lnrtool);
        iviBack = findViewById(R.id.iviBack);
        etSearch = findViewById(R.id.etSearch);
        lrOpen = findViewById(R.id.lrOpen);
        rvData = findViewById(R.id.rvData);
        fbAdd = findViewById(R.id.fbAdd);
        tvNodata = findViewById(R.id.tvNodata);
        // The title is set once here and is later reused as the folder name in shared text.
        tvTitle.setText(getIntent().getStringExtra("sub_folder_name"));
        ivEdit = findViewById(R.id.ivEdit);
        ivDelete = findViewById(R.id.ivDelete);
        ivShare = findViewById(R.id.ivShare);
        lnrMenu = findViewById(R.id.lnrMenu);
    }

    private ArrayList<String> list;

    /**
     * Takes the list whose items carry selection flags and rebuilds taskId from scratch on every
     * call, appending each flagged task's t_id followed by a comma. For example, flags on tasks 5
     * and 9 give "5,9,". The menu stays visible only while at least one task is flagged.
     */
    public void setMenu(String id, int position, List<DiaryTaskBean> taskList1) {
        this.taskList1 = taskList1;
        lnrMenu.setVisibility(View.VISIBLE);
        this.id = id;
        this.position = position;
        // Reset so ids from an earlier selection never carry over.
        taskId = "";
        for (int i = 0; i < taskList1.size(); i++) {
            if (taskList1.get(i).isFlag()) {
                taskId += taskList1.get(i).getT_id() + ",";
            }
        }
        if (taskId.length() == 0) {
            lnrMenu.setVisibility(View.GONE);
        } else {
            lnrMenu.setVisibility(View.VISIBLE);
        }
    }


    private class AsyncTaskDelete extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows the shared progress dialog before the network call starts.
            dialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            SoapObject request = new SoapObject(Webservice.NAMESPACE, Webservice.DELETE_DAIRY_TASK);
            // The web service expects the token, the comma-joined task id list and the logged-in
            // user's id from LoginPreference as the deleting user.
            request.addProperty("token", Webservice.Token);
            request.addProperty("t_id_list", strings[0]);
            request.addProperty("delete_by", loginPreference.getId());
            Log.e(TAG, "doInBackground: " + request.toString());
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                    SoapEnvelope.VER11);
            // Serializes the request for a .NET-style SOAP service, the same setup the display
            // task uses.
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            HttpTransportSE androidHttpTransport = new HttpTransportSE(Webservice.URL);
            try {
                // The SOAP action is the namespace followed by the method name. Network and parse
                // errors are only printed, which leaves the envelope without a response for the
                // next step.
                androidHttpTransport.call(Webservice.NAMESPACE + Webservice.DELETE_DAIRY_TASK, envelope);
                // Close keep alive connection
                androidHttpTransport.getServiceConnection().setRequestProperty(
                        "Connection", "close");
            } catch (final IOException e) {
                e.printStackTrace();
            } catch (final XmlPullParserException e) {
                e.printStackTrace();
            }
            SoapPrimitive result = null;
            try {
                // A fault, a missing response or a response that is not a primitive all end here
                // with result left null.
                result = (SoapPrimitive) envelope.getResponse();
            } catch (final SoapFault e) {
                e.printStackTrace();
            } catch (final Exception e) {
                e.printStackTrace();
            }
            String resultString = null;
            if (result != null) {
                resultString = result.toString();
            }
            // Close current http connection to server
            androidHttpTransport.reset();
            try {
                androidHttpTransport.getServiceConnection().disconnect();
            } catch (final IOException e) {
                e.printStackTrace();
            }
            // Null means the call failed in some way, and onPostExecute then skips all user
            // feedback.
            return resultString;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            dialog.dismiss();
            // A null result shows no toast, so a failed network call only dismisses the dialog.
            if (result != null) {
                try {
                    JSONObject jsonObject1;
                    Log.e("delete_res", result.toString());
                    jsonObject1 = new JSONObject(result);
                    // A Success value ending in "1" is treated as a completed delete; any other
                    // value shows the failure toast.
                    if (jsonObject1.getString("Success").endsWith("1")) {
                        Toast.makeText(activity, "Delete successful", Toast.LENGTH_SHORT).show();
                        // Reloads the folder so deleted tasks disappear. The shared progress
                        // dialog, dismissed above, is shown again by this reload.
                        new DisplayTask().execute(getIntent().getStringExtra("sf_id"));
                        lnrMenu.setVisibility(View.GONE);
                    } else {
                        Toast.makeText(activity, "Delete  Fail", Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    // Malformed JSON or a missing Success key is only logged, with no message to
                    // the user.
                    Log.e("Hits", e.getMessage());
                }

            }


        }
    }

    /**
     * The inner task holds an implicit reference to the activity, which is why the lint warning is
     * suppressed.
     */
    @SuppressLint("StaticFieldLeak")
    private class DisplayTask extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            // Same SOAP request pattern as the delete task, with only the token and the sub-folder
            // id as properties.
            SoapObject request = new SoapObject(Webservice.NAMESPACE,
                    Webservice.DISPLAY_DAIRY_TASK_BY_SUB_FOLDER);
            // Properties are added through PropertyInfo with an explicit String type rather than
            // addProperty(name, value).
            PropertyInfo property = new PropertyInfo();
            property.setName("token");
            property.setValue(Webservice.Token);
            property.setType(String.class);
            request.addProperty(property);
            property = new PropertyInfo();
            property.setName("sf_id");
            property.setValue(strings[0]);
            property.setType(String.class);
            request.addProperty(property);
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                    SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            HttpTransportSE androidHttpTransport = new HttpTransportSE(Webservice.URL);
            try {
                androidHttpTransport.call(Webservice.NAMESPACE + Webservice.DISPLAY_DAIRY_TASK_BY_SUB_FOLDER, envelope);
                // Close keep alive connection
                androidHttpTransport.getServiceConnection().setRequestProperty(
                        "Connection", "close");
            } catch (final IOException e) {
                e.printStackTrace();
            } catch (final XmlPullParserException e) {
                e.printStackTrace();
            }
            SoapPrimitive result = null;
            try {
                // Any failure while reading the response leaves result null, and that null reaches
                // onPostExecute.
                result = (SoapPrimitive) envelope.getResponse();
            } catch (final SoapFault e) {
                e.printStackTrace();
            } catch (final Exception e) {

            }
            String resultString = null;
            if (result != null) {
                resultString = result.toString();
            }
            // Close current http connection to server
            androidHttpTransport.reset();
            try {
                androidHttpTransport.getServiceConnection().disconnect();
            } catch (final IOException e) {
                e.printStackTrace();
            }
            return resultString;
        }

        @Override
        protected void onPostExecute(String result) {
            dialog.dismiss();
            // A null result or a bare "[]" body leaves the list and the no-data view as they were.
            if (result != null) {
                if (!result.equals("[]")) {
                    JSONArray array;
                    Log.e(TAG, "--" + result);
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // Unlike the delete check, this one needs Success to be exactly "1".
                        if (jsonObject.getString("Success").equals("1")) {
                            // Clearing the same list object keeps taskList shared with the adapter
                            // that is about to be built.
                            if (taskList.size() > 0) {
                                taskList.clear();
                            }
                            rvData.setVisibility(View.VISIBLE);
                            tvNodata.setVisibility(View.GONE);
                            // The task rows are read from the "result" array of the response
                            // object.
                            array = jsonObject.getJSONArray("result");
                            Gson gson = new Gson();
                            DiaryTaskBean diaryTaskBean = new DiaryTaskBean();
                            for (int f = 0; f < array.length(); f++) {
                                // Each array element is turned back into JSON text and parsed on
                                // its own into a DiaryTaskBean.
                                diaryTaskBean = gson.fromJson(array.get(f).toString(), DiaryTaskBean.class);
                                taskList.add(diaryTaskBean);
                                Log.e("Bean", "---" + diaryTaskBean.getTitle());
                            }
                            // A new adapter is built on every successful load, so the search
                            // listener filters the latest one.
                            displayDairyTaskNewAdapter = new DisplayDairyTaskNewAdapter(activity, taskList);
                            rvData.setLayoutManager(layoutManager);
                            rvData.setAdapter(displayDairyTaskNewAdapter);
                        } else {
                            // Any other Success value shows the no-data text and empties the
                            // backing list.
                            rvData.setVisibility(View.GONE);
                            tvNodata.setVisibility(View.VISIBLE);
                            if (taskList.size() > 0) {
                                taskList.clear();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            super.onPostExecute(result);
        }
    }
}
