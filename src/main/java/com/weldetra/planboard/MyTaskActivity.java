/*
 * Shows a user's tasks, fetched from a SOAP web service, and in "all" mode lets the viewer pick a
 * staff member whose tasks are then loaded instead. onCreate reads the intent extras, builds
 * helpers from the login preference, wires the views and starts a loadTask call with the logged-in
 * user id. loadTask parses the JSON reply into taskList, and updateData rebuilds the adapter from
 * it. A broadcast receiver, registered in onResume and removed in onPause, opens downloaded
 * attachments and reloads the list when a loader-refresh broadcast ends. user_id, taskList and
 * adapter are shared by the listeners, the background tasks and the receiver, and all of them
 * touch this state on the main thread; only the SOAP calls run in the background.
 */
package com.weldetra.planboard;

import android.app.Activity;
import android.app.TaskStackBuilder;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NavUtils;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.weldetra.action.ConnectionDetector;
import com.weldetra.action.Webservice;
import com.weldetra.adapter.StaffAutocompleteAdapter;
import com.weldetra.adapter.StaffTaskAdapter;
import com.weldetra.bean.TaskDetailBean;
import com.weldetra.bean.UserdetailBean;
import com.weldetra.preference.LoginPreference;
import com.weldetra.view.InstantAutoComplete;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.ksoap2.transport.ServiceConnection;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Task list screen whose list and staff picker are filled only by the two AsyncTask classes below,
 * which post their results back through onPostExecute.
 */
public class MyTaskActivity extends AppCompatActivity {
    private StaffTaskAdapter adapter;
    private ArrayList<TaskDetailBean> taskList;
    private ConnectionDetector detector;
    private RecyclerView rvTask;
    private TextView tvNodata, tvClear, tvSearch, tvToolbarTitle, tvProgress;
    private ProgressBar progress;
    private GridLayoutManager mLayoutManager;
    /**
     * user_id starts as "0", but initVariables replaces it with the logged-in id, and picking a
     * staff member replaces it again; typ holds the "action" extra and notity the "hits" extra,
     * falling back to "ty".
     */
    private String TAG = "MyTask", user_id = "0", typ, utype, notity = "ty";
    private LoginPreference loginPreference;
    private LinearLayout lnrFaculty, lnrtool;
    private InstantAutoComplete spUser;
    private ImageView ivD1, iviBack, ivBack, ivSearch, ivClear, ivSettings, ivAddWork;
    private Activity activity;
    private ArrayList<UserdetailBean> userdetailBeanArrayList;
    private StaffAutocompleteAdapter userAdapter;
    private EditText etSearch;
    private LinearLayout lrOpen;
    private BroadcastReceiver broadcastReceiver;
    private IntentFilter intentFilter, intentFilter1;
    /**
     * tp counts adapter rebuilds in "hits" mode and is passed to the adapter as text, starting at
     * "1".
     */
    private int tp = 1, selected = 1;
    private Toolbar toolbar;

    /**
     * A new receiver is registered on every resume, paired with the unregister in onPause, so
     * broadcasts are handled only while the screen is in front.
     */
    @Override
    protected void onResume() {
        super.onResume();
        registerReceiver();
    }

    /**
     * One receiver object serves both actions. RECEIVER_NOT_EXPORTED keeps broadcasts from other
     * apps from reaching it.
     */
    public void registerReceiver() {
        intentFilter = new IntentFilter("com.weldetra.planboard.DOWNLOAD_TASK_ATTACHMENT");
        intentFilter1 = new IntentFilter("com.weldetra.planboard.REFRESH_LOADER");
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The "path" extra is a local file path, which openDocument hands to a viewer app
                // once the connectivity check passes.
                if (intent.getAction().equals("com.weldetra.planboard.DOWNLOAD_TASK_ATTACHMENT")) {
                    if (detector.isConnectingToInternet()) {
                        String path = intent.getStringExtra("path");
                        openDocument(path);
                    } else
                        Toast.makeText(activity, "Please check your internet connection", Toast.LENGTH_SHORT).show();
                } else if (intent.getAction().equals("com.weldetra.planboard.REFRESH_LOADER")) {
                    // A true flag only shows the spinner; a false flag hides it and reloads the
                    // list for the current user_id, which may be a staff member picked in the
                    // dropdown.
                    if (intent.getBooleanExtra("flag", false)) {
                        progress.setVisibility(View.VISIBLE);
                    } else {
                        progress.setVisibility(View.GONE);

                        if (detector.isConnectingToInternet())
                            new loadTask().execute(user_id);
                        else
                            Toast.makeText(activity, "Please check your internet connection", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        };
        registerReceiver(broadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        registerReceiver(broadcastReceiver, intentFilter1, Context.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Uses the given view's window token, so any view attached to the current window will do.
     */
    public static void hideKeyboardFrom(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Removes the receiver created in the latest onResume; onResume always runs before
        // onPause, so the field is set by then.
        unregisterReceiver(broadcastReceiver);
    }

    private void getFilter(String text) {
        ArrayList<TaskDetailBean> temp = new ArrayList();
        for (int j = 0; j < taskList.size(); j++) {
            if (taskList.get(j).getTask_name().startsWith(text)) {
                temp.add(taskList.get(j));
            }
        }
        adapter = new StaffTaskAdapter(activity, taskList, notity, "1", typ);
        rvTask.setAdapter(adapter);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_task);
        // RESULT_OK is set up front, so the caller receives it however this screen is left.
        setResult(RESULT_OK);
        activity = this;
        // typ must be read before initComponents, which compares it with "all".
        typ = getIntent().getStringExtra("action");
        // initVariables must run first, because initComponents uses detector, user_id and utype.
        initVariables();
        initComponents();
        setListeners();

    }

    @Override
    public void onBackPressed() {
        // Back first closes an open search row; clearing the text fires the text watcher with an
        // empty string, so the filter restores the full list.
        if (lrOpen.getVisibility() == View.VISIBLE) {
            lrOpen.setVisibility(View.GONE);
            etSearch.setText("");
            lnrtool.setVisibility(View.VISIBLE);
        } else {
            Intent upIntent = NavUtils.getParentActivityIntent(activity);
            // When there is no activity below this one in the task, for example after a launch
            // from outside the app, the parent stack is rebuilt instead of leaving the app;
            // overridePendingTransition(0, 0) turns off the switch animation.
            if (NavUtils.shouldUpRecreateTask(activity, upIntent) || isTaskRoot()) {
                Log.e(TAG, "Recreate back stack");
                TaskStackBuilder.create(activity).addNextIntentWithParentStack(upIntent).startActivities();
                overridePendingTransition(0, 0);
            } else {
                super.onBackPressed();
            }
        }
    }

    private void initVariables() {
        detector = new ConnectionDetector(activity);
        loginPreference = new LoginPreference(activity);
        taskList = new ArrayList<>();
        userdetailBeanArrayList = new ArrayList<>();
        // The stored login id is the first user whose tasks are loaded; utype later decides
        // whether the staff list is fetched.
        user_id = loginPreference.getId();
        utype = loginPreference.getSType();
    }

    private void initComponents() {
        initToolbar();
        // Only the exact value "hits" changes how updateData builds the adapter.
        notity = getIntent().getStringExtra("hits");
        if (notity == null)
            notity = "ty";
        lnrFaculty = (LinearLayout) findViewById(R.id.lnrFaculty);
        spUser = (InstantAutoComplete) findViewById(R.id.spUser);
        ivD1 = (ImageView) findViewById(R.id.ivD1);
        etSearch = (EditText) findViewById(R.id.etSearch);
        ivClear = (ImageView) findViewById(R.id.ivClear);
        tvSearch = (TextView) findViewById(R.id.tvSearch);
        progress = (ProgressBar) findViewById(R.id.progress);
        tvNodata = (TextView) findViewById(R.id.tvNodata);
        tvProgress = (TextView) findViewById(R.id.tvProgress);
        rvTask = (RecyclerView) findViewById(R.id.rvTask);

        // A span count of 1 makes the grid a single-column list.
        mLayoutManager = new GridLayoutManager(activity, 1);
        rvTask.setLayoutManager(mLayoutManager);
        rvTask.setItemAnimator(new DefaultItemAnimator());
        // adapter is still null here; the list gets its adapter only in updateData after the first
        // load.
        rvTask.setAdapter(adapter);

        // taskList was just created empty in initVariables, so on create the first branch is
        // taken: load when online, otherwise show a toast.
        if (taskList.size() <= 0) {
            if (detector.isConnectingToInternet())
                new loadTask().execute(user_id);
            else
                Toast.makeText(activity, "Please check your internet connection", Toast.LENGTH_SHORT).show();
        } else if (detector.isConnectingToInternet())
            new loadTask().execute(user_id);

        // In "all" mode the staff picker is shown, but the staff list is fetched only for user
        // types "a", "t" and "h"; offline, the picker is hidden again.
        if (typ.equals("all")) {
            lnrFaculty.setVisibility(View.VISIBLE);
            if (detector.isConnectingToInternet()) {
                if (detector.isConnectingToInternet()) {
                    if (utype.equals("a") || utype.equals("t")) {
                        new displayStaff().execute();
                    } else if (utype.equals("h")) {
                        new displayStaff().execute();
                    }
                }
            } else {
                lnrFaculty.setVisibility(View.GONE);
            }
        }
    }

    private void initToolbar() {
        tvToolbarTitle = (TextView) findViewById(R.id.tvTitle);
        ivBack = (ImageView) findViewById(R.id.ivBack);
        tvToolbarTitle.setText("My Tasks");
    }

    /**
     * The picker's adapter is replaced only when staff entries exist, so an empty reply leaves the
     * previous adapter attached.
     */
    private void updateStaff() {
        if (userdetailBeanArrayList.size() > 0) {
            userAdapter = new StaffAutocompleteAdapter(activity, R.layout.custom_autocomplete_layout, userdetailBeanArrayList);
            spUser.setAdapter(userAdapter);
        }
    }

    private void setListeners() {
        // These views are looked up here rather than in initComponents; onBackPressed reads
        // lrOpen, so setListeners must run before any back press.
        lrOpen = (LinearLayout) findViewById(R.id.lrOpen);
        iviBack = (ImageView) findViewById(R.id.iviBack);
        ivSearch = (ImageView) findViewById(R.id.ivSearch);
        lnrtool = (LinearLayout) findViewById(R.id.lnrtool);

        iviBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same steps as closing the search row in onBackPressed, plus hiding the keyboard.
                lrOpen.setVisibility(View.GONE);
                etSearch.setText("");
                lnrtool.setVisibility(View.VISIBLE);
                hideKeyboardFrom(activity, view);
            }
        });

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboardFrom(activity, view);
                onBackPressed();
            }
        });

        ivSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Swaps the toolbar row for the search row and asks for the keyboard with focus
                // already in the search field.
                lrOpen.setVisibility(View.VISIBLE);
                lnrtool.setVisibility(View.GONE);
                etSearch.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.showSoftInput(etSearch, InputMethodManager.SHOW_IMPLICIT);
            }
        });

        etSearch.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Each keystroke is passed to the adapter's own filter. Until the first load
                // has finished the adapter is not assigned, and keystrokes are not filtered.
                if (adapter != null)
                    adapter.getFilter().filter(s);

            }
        });

        ivD1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the full staff list without the user having to type into the field.
                spUser.showDropDown();
            }
        });

        spUser.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int poistion, long id) {
                // The chosen entry's reg_id becomes user_id, so this load and every later refresh
                // broadcast fetch that staff member's tasks.
                UserdetailBean userdetailBean = (UserdetailBean) parent.getItemAtPosition(poistion);
                user_id = userdetailBean.getReg_id();
                if (detector.isConnectingToInternet()) {
                    if (detector.isConnectingToInternet())
                        new loadTask().execute(user_id);
                    else
                        Toast.makeText(activity, "Please check your internet connection", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(activity, "Please check your internet connection", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * A new adapter is built from taskList on every load. In "hits" mode the fourth argument is tp
     * before the increment, so the first load passes "1" and the second "2"; otherwise it is
     * always "1".
     */
    private void updateData() {
        if (notity.equals("hits")){
            adapter = new StaffTaskAdapter(activity, taskList,notity,""+tp,typ);
            tp++;
        }else
            adapter = new StaffTaskAdapter(activity, taskList,notity,"1",typ);
        rvTask.setAdapter(adapter);

        // Exactly one of the list and the no-data message is visible after each load.
        if (taskList.size() > 0) {
            rvTask.setVisibility(View.VISIBLE);
            tvNodata.setVisibility(View.GONE);
        } else {
            rvTask.setVisibility(View.GONE);
            tvNodata.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opens a local file in an app the user picks. For "/x/report.pdf" the extension is "pdf" and
     * MimeTypeMap gives "application/pdf"; an unknown or missing extension falls back to the
     * wildcard type.
     */
    public void openDocument(String path) {
        progress.setVisibility(View.GONE);
        Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
        File file = new File(path);
        // getFileExtensionFromUrl returns an empty string when the name has no extension, which
        // the checks below catch.
        String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString());
        String mimetype = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);

        if (Build.VERSION.SDK_INT >= 24) {
            if (extension.equalsIgnoreCase("") || mimetype == null) {
                // if there is no extension or there is no definite mimetype, still try to open the file
                intent.setDataAndType(FileProvider.getUriForFile(getApplicationContext(), this.getApplicationContext()
                        .getPackageName() + ".provider", file), "*/*");

            } else {
                intent.setDataAndType(FileProvider.getUriForFile(getApplicationContext(), this.getApplicationContext()
                        .getPackageName() + ".provider", file), mimetype);
            }
        } else {
            // Before API 24, a plain file URI is accepted by other apps.
            if (extension.equalsIgnoreCase("") || mimetype == null) {
                // if there is no extension or there is no definite mimetype, still try to open the file
                intent.setDataAndType(Uri.fromFile(file), "*/*");
            } else {
                intent.setDataAndType(Uri.fromFile(file), mimetype);
            }
        }
        // Grant read and write access to the content URI
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // The chooser lets the user pick a viewer even when a default app is set for this type.
        startActivity(Intent.createChooser(intent, "Choose an Application:"));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded so the adapter can handle them; before the first load there is no
        // adapter, and the result is dropped.
        if (adapter != null)
            adapter.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Fetches the staff list for the picker, sending only the service token.
     */
    private class displayStaff extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The spinner appears only while the picker is still empty, so a reload keeps the
            // current list on screen without it.
            if (userdetailBeanArrayList.size() <= 0)
                progress.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... arg0) {

            SoapObject request = new SoapObject(Webservice.NAMESPACE, Webservice.DISPLAY_STAFF);
            PropertyInfo pi = new PropertyInfo();
            pi.setName("token");
            pi.setValue(Webservice.Token);
            pi.setType(String.class);
            request.addProperty(pi);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            // dotNet makes ksoap2 encode the request in the style .NET services expect.
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);

            HttpTransportSE androidHttpTransport = new HttpTransportSE(Webservice.URL);
            try {
                // The SOAPAction is the namespace followed by the method name.
                androidHttpTransport.call(Webservice.NAMESPACE + Webservice.DISPLAY_STAFF, envelope);
                ServiceConnection httpTrans = androidHttpTransport.getServiceConnection();
                httpTrans.setRequestProperty("Connection", "close");
            } catch (IOException e) {
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }
            // After a network or parse failure the envelope holds no usable response; the
            // exceptions are logged and result stays null.
            SoapPrimitive response = null;
            try {
                response = (SoapPrimitive) envelope.getResponse();
            } catch (SoapFault e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            String result = null;
            if (response != null)
                result = response.toString();

            // The transport is reset and its connection closed whatever the outcome, and errors
            // while closing are only logged.
            androidHttpTransport.reset();
            try {
                androidHttpTransport.getServiceConnection().disconnect();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progress.setVisibility(View.GONE);

            // A null result only hides the spinner and leaves the picker unchanged.
            if (result != null) {
                try {
                    Log.e(TAG, result);
                    JSONObject jobj = new JSONObject(result);
                    // A "Success" value ending in "1" counts as success, so "1" passes and "0"
                    // fails.
                    boolean success = jobj.getString("Success").endsWith("1");

                    if (success) {
                        JSONArray jarr = jobj.getJSONArray("result");
                        if (userdetailBeanArrayList.size() > 0)
                            userdetailBeanArrayList.clear();

                        Gson gson = new Gson();
                        UserdetailBean staffBean = new UserdetailBean();
                        for (int i = 0; jarr.length() > i; i++) {
                            staffBean = gson.fromJson(jarr.get(i).toString(), UserdetailBean.class);
                            // Only entries whose reg_subtype is "u", in any letter case, go into
                            // the picker.
                            if (staffBean.getReg_subtype().equalsIgnoreCase("u"))
                                userdetailBeanArrayList.add(staffBean);
                        }
                        updateStaff();
                    } else {
                        // A failure reply empties the staff list, but updateStaff then keeps the
                        // adapter already attached.
                        Toast.makeText(activity, "No Staff Available !", Toast.LENGTH_SHORT).show();
                        if (userdetailBeanArrayList.size() > 0)
                            userdetailBeanArrayList.clear();
                        updateStaff();
                    }
                } catch (Exception e) {
                    // A malformed reply is logged, and the list and views stay as they were.
                    Log.e(TAG, e.getMessage());
                }
            }

        }

    }


    /**
     * Fetches the tasks of the user id passed as the first argument, together with the service
     * token.
     */
    private class loadTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // As in displayStaff, the spinner appears only while nothing is shown yet.
            if (taskList.size() <= 0)
                progress.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... arg0) {

            SoapObject request = new SoapObject(Webservice.NAMESPACE, Webservice.MY_TASK);

            PropertyInfo pi = new PropertyInfo();
            pi.setName("token");
            pi.setValue(Webservice.Token);
            pi.setType(String.class);
            request.addProperty(pi);

            pi = new PropertyInfo();
            pi.setName("user_id");
            pi.setValue(arg0[0]);
            pi.setType(String.class);
            request.addProperty(pi);
            // the request holds the service token, so only the user id is logged
            Log.e("req_my_task", "user_id=" + arg0[0]);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);


            HttpTransportSE androidHttpTransport = new HttpTransportSE(Webservice.URL);
            try {
                // Same call and cleanup pattern as displayStaff, but for the MY_TASK method.
                androidHttpTransport.call(Webservice.NAMESPACE + Webservice.MY_TASK, envelope);
                ServiceConnection httpTrans = androidHttpTransport.getServiceConnection();
                httpTrans.setRequestProperty("Connection", "close");
            } catch (IOException e) {
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }
            SoapPrimitive response = null;
            try {
                response = (SoapPrimitive) envelope.getResponse();
            } catch (SoapFault e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            String result = null;
            if (response != null)
                result = response.toString();

            androidHttpTransport.reset();
            try {
                androidHttpTransport.getServiceConnection().disconnect();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progress.setVisibility(View.GONE);

            // A null result, from a network or SOAP failure, leaves the previous list on screen.
            if (result != null) {
                try {
                    Log.e(TAG + "task_---", result);
                    JSONObject jobj = new JSONObject(result);
                    boolean success = jobj.getString("Success").endsWith("1");

                    if (success) {
                        // The list is cleared before it is refilled, so a reply for another user
                        // replaces the old tasks instead of adding to them.
                        if (taskList.size() > 0)
                            taskList.clear();
                        JSONArray jarr = jobj.getJSONArray("result");
                        Gson gson = new Gson();
                        ArrayList<TaskDetailBean> taskDetailBeanArrayList = new ArrayList<>();
                        TaskDetailBean obj = new TaskDetailBean();
                        for (int i = 0; jarr.length() > i; i++) {
                            obj = gson.fromJson(jarr.get(i).toString(), TaskDetailBean.class);
                            // Each element is mapped by Gson onto TaskDetailBean fields by name;
                            // entries are added in the order the server sends them.
                            taskList.add(obj);
                        }
                        updateData();
                    } else {
                        // A failure reply empties the list, so updateData shows the no-data
                        // message.
                        taskList.clear();
                        updateData();
                    }
                } catch (Exception e) {
                    // A parse error partway through can leave taskList partly filled, and
                    // updateData is skipped.
                    Log.e(TAG, e.getMessage());
                }
            }

        }

    }

}
