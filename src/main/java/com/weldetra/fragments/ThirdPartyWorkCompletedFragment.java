/*
 * Lists the signed-in user's completed third-party work, read from the local DatabaseHelper store,
 * in a single-column RecyclerView, and keeps that list current. When the view is created and the
 * device is online, a background SOAP call downloads the user's tasks, replaces each one's local
 * row by task id, then reloads the list through onResume. While resumed, one broadcast receiver
 * handles four in-app actions: opening a downloaded attachment, showing or hiding the progress
 * bar, reloading the list, and opening the edit screen for a task. onResume registers that
 * receiver and onPause removes it, so the two must stay paired.
 */
package com.weldetra.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.weldetra.action.ConnectionDetector;
import com.weldetra.action.Webservice;
import com.weldetra.adapter.CompletedOutsideWorkAdapter;
import com.weldetra.adapter.PendingOutsideWorkAdapter;
import com.weldetra.bean.DepartmentBean;
import com.weldetra.bean.TaskDetailBean;
import com.weldetra.database.DatabaseHelper;
import com.weldetra.planboard.AddThirdPartyWorkActivity;
import com.weldetra.planboard.R;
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
import org.xmlpull.v1.XmlPullParserException;

public class ThirdPartyWorkCompletedFragment extends Fragment {

    private Activity activity;
    private View view;
    private GridLayoutManager mLayoutManager;
    private EditText etSearch;
    private InstantAutoComplete spUser;
    private LinearLayout lnrPending, lnrComplete, lnrFaculty;
    private Toolbar toolbar;
    private TextView tvToolbarTitle, tvNodata, tvFilter, tvClear;
    private ImageView ivSettings, ivBack, ivClear, ivD1, ivAdd;
    private RecyclerView rvWork;
    private ProgressBar progress;
    private EditText etFrom, etTo;
    private TextView tvSearch;
    private IntentFilter intentFilter, intentFilter1, intentFilter2, intentFilter3;
    private BroadcastReceiver broadcastReceiver;
    private ArrayList<TaskDetailBean> workPList, workCList;
    private int selected;
    private String TAG = "WorkStatus";
    /**
     * Filled from LoginPreference in initVariables; onResume and the refresh handler parse it as
     * an int, so an empty or non-numeric stored id makes them throw NumberFormatException.
     */
    private String user_id = "", utype = "";
    private DatabaseHelper dbHelper;
    private PendingOutsideWorkAdapter adapter;
    private ArrayList<DepartmentBean> listDataHeader;
    private ConnectionDetector detector;
    private String fromdate = "", todate = "";
    private LoginPreference loginPreference;
    private CompletedOutsideWorkAdapter adapter1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_third_party_work_completed, container, false);
        activity = getActivity();
        etSearch = (EditText) activity.findViewById(R.id.etSearch);
        // initVariables must run first: initComponents uses the connection detector and login
        // preference it creates to decide whether to start the sync.
        initVariables();
        initComponents();
        setListeners();
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregisters the receiver that onResume registers; clearing the field tells
        // registerReceiver there is nothing to unregister.
        activity.unregisterReceiver(broadcastReceiver);
        broadcastReceiver = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (workPList.size() > 0) {
            workPList.clear();
        }
        // Reloading on every resume, rather than once at creation, lets rows written after the
        // first load appear, such as those stored by the sync task.
        workCList = dbHelper.getAllCompleteOutsideTasks(Integer.parseInt(user_id));
        updateCompleteData();
        registerReceiver();
    }

    /**
     * One receiver is registered for four actions; a new receiver object is created on every call,
     * replacing the one still registered, and the field holds it for onPause.
     */
    public void registerReceiver() {
        // When the sync task calls onResume directly, the fragment is still resumed and the old
        // receiver is still registered; unregistering it here keeps two receivers from both
        // handling each broadcast.
        if (broadcastReceiver != null)
            activity.unregisterReceiver(broadcastReceiver);
        intentFilter = new IntentFilter("com.weldetra.planboard.DOWNLOAD_TASK_ATTACHMENT");
        intentFilter1 = new IntentFilter("com.weldetra.planboard.REFRESH_LOADER");
        intentFilter2 = new IntentFilter("com.weldetra.planboard.REFRESH_PAGE");
        intentFilter3 = new IntentFilter("com.weldetra.planboard.EDIT_TASK");
        // All four filters share this one object, so onReceive tells the actions apart by
        // comparing the action string.
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("com.weldetra.planboard.DOWNLOAD_TASK_ATTACHMENT")) {
                    // An attachment path is opened only when online; offline, a toast is shown and
                    // the file is not opened.
                    if (detector.isConnectingToInternet()) {
                        String path = intent.getStringExtra("path");
                        openDocument(path);
                    } else {
                        Toast.makeText(activity, "Please check your internet connection", Toast.LENGTH_SHORT).show();
                    }
                } else if (intent.getAction().equals("com.weldetra.planboard.REFRESH_LOADER")) {
                    // The flag defaults to false, so a broadcast without it hides the progress
                    // bar.
                    Boolean mBoolean = intent.getBooleanExtra("flag", false);
                    if (mBoolean) {
                        progress.setVisibility(View.VISIBLE);
                    } else {
                        progress.setVisibility(View.GONE);
                    }
                } else if (intent.getAction().equals("com.weldetra.planboard.REFRESH_PAGE")) {
                    // Does the same reload as onResume but leaves the receiver in place, since
                    // this code is running inside it.
                    if (detector.isConnectingToInternet()) {
                        if (workPList.size() > 0) {
                            workPList.clear();
                        }
                        workCList = dbHelper.getAllCompleteOutsideTasks(Integer.parseInt(user_id));
                        updateCompleteData();
                    } else {
                        Toast.makeText(activity, "Please check your internet connection", Toast.LENGTH_SHORT).show();
                    }
                } else if (intent.getAction().equals("com.weldetra.planboard.EDIT_TASK")) {
                    // The task id arrives under the "path" extra, the same key the attachment
                    // action uses for a file path.
                    String id = intent.getStringExtra("path");
                    // The "edit" action plus the id separates this launch from the "add" launch
                    // made by the add button.
                    Intent intent1 = new Intent(context, AddThirdPartyWorkActivity.class);
                    intent1.putExtra("action", "edit");
                    intent1.putExtra("id", id);
                    startActivity(intent1);
                }
            }
        };
        // RECEIVER_NOT_EXPORTED keeps the receiver from getting broadcasts sent by other apps, so
        // only this app can trigger these actions.
        activity.registerReceiver(broadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        activity.registerReceiver(broadcastReceiver, intentFilter1, Context.RECEIVER_NOT_EXPORTED);
        activity.registerReceiver(broadcastReceiver, intentFilter2, Context.RECEIVER_NOT_EXPORTED);
        activity.registerReceiver(broadcastReceiver, intentFilter3, Context.RECEIVER_NOT_EXPORTED);
    }

    public void openDocument(String path) {
        progress.setVisibility(View.GONE);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        File file = new File(path);
        Uri uri = Uri.fromFile(file);
        String mime_type = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(mime_type);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (!mime_type.equalsIgnoreCase("") && type != null) {
                intent.setDataAndType(FileProvider.getUriForFile(activity,
                        activity.getPackageName() + ".provider", new File(path)), type);
            } else {
                intent.setDataAndType(FileProvider.getUriForFile(activity,
                        activity.getPackageName() + ".provider", new File(path)), "*/*");
            }
        } else {
            if (!mime_type.equalsIgnoreCase("") && type != null) {
                intent.setDataAndType(Uri.fromFile(file), type);
            } else {
                intent.setDataAndType(Uri.fromFile(file), "*/*");
            }
        }
        // The grant flags let the chosen viewer open the content URI, which it could not read
        // otherwise.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // A chooser is shown each time so the user picks a viewer instead of a saved default.
        startActivity(Intent.createChooser(intent, "Choose an Application:"));
    }

    private void setListeners() {
        ivAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, AddThirdPartyWorkActivity.class);
                // The "add" action, with no id, is what separates this launch from the edit launch
                // in the receiver.
                intent.putExtra("action", "add");
                startActivity(intent);
            }
        });
    }

    private void updateCompleteData() {
        // A new adapter is built on every call instead of updating the old one, so each refresh
        // rebuilds every row from workCList.
        adapter1 = new CompletedOutsideWorkAdapter(activity, workCList, user_id);
        rvWork.setAdapter(adapter1);
        // An empty list hides the RecyclerView and shows the no-data text in its place.
        if (workCList.size() > 0) {
            rvWork.setVisibility(View.VISIBLE);
            tvNodata.setVisibility(View.GONE);
        } else {
            rvWork.setVisibility(View.GONE);
            tvNodata.setVisibility(View.VISIBLE);
        }
    }

    private void initVariables() {
        dbHelper = new DatabaseHelper(activity);
        detector = new ConnectionDetector(activity);
        loginPreference = new LoginPreference(activity);
        user_id = loginPreference.getId();
        utype = loginPreference.getSType();
        // Both lists start empty so onResume and updateCompleteData can call size() before any
        // data arrives.
        workPList = new ArrayList<TaskDetailBean>();
        workCList = new ArrayList<TaskDetailBean>();
        listDataHeader = new ArrayList<DepartmentBean>();
    }

    private void initComponents() {
        etSearch = (EditText) view.findViewById(R.id.etSearch);
        tvNodata = (TextView) view.findViewById(R.id.tvNodata);
        ivAdd = (ImageView) view.findViewById(R.id.ivAdd);
        rvWork = (RecyclerView) view.findViewById(R.id.rvWork);
        // A span count of 1 makes the grid a single-column list.
        mLayoutManager = new GridLayoutManager(activity, 1);
        rvWork.setLayoutManager(mLayoutManager);
        rvWork.setItemAnimator(new DefaultItemAnimator());
        rvWork.setAdapter(adapter);
        // The sync starts only here, at view creation and only when online; offline, the list
        // shows just what is already stored locally.
        if (detector.isConnectingToInternet()) {
            new syncPhonebookTask().execute(loginPreference.getId());
        }
    }

    private class syncPhonebookTask extends AsyncTask<String, Void, String> {

        String response = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // The request carries two string properties, the shared token and the user id passed
            // to execute.
            SoapObject request = new SoapObject(Webservice.NAMESPACE, Webservice.SYNC_PHONEBOOK_TASK);
            PropertyInfo unameProp = new PropertyInfo();
            unameProp.setName("token");
            unameProp.setValue(Webservice.Token);
            unameProp.setType(String.class);
            request.addProperty(unameProp);
            PropertyInfo unameProp2 = new PropertyInfo();
            unameProp2.setName("user_id");
            unameProp2.setValue(params[0]);
            unameProp2.setType(String.class);
            request.addProperty(unameProp2);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            // dotNet makes ksoap2 encode the envelope in the form .NET web services expect.
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            HttpTransportSE httpTransport = new HttpTransportSE(Webservice.URL);

            try {
                // The SOAP action is the namespace joined to the method name. A network or XML
                // parse failure is only logged, so execution continues and the response read below
                // stays null.
                httpTransport.call(Webservice.NAMESPACE + Webservice.SYNC_PHONEBOOK_TASK, envelope);
                httpTransport.getServiceConnection().setRequestProperty("Connection", "close");
            } catch (IOException e) {
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }
            SoapPrimitive resultsRequestSOAP = null;
            try {
                // A fault or a result that is not a SoapPrimitive is logged and leaves response
                // null; a null result skips all work in onPostExecute.
                resultsRequestSOAP = (SoapPrimitive) envelope.getResponse();
            } catch (SoapFault soapFault) {
                soapFault.printStackTrace();
            } catch (Exception exception) {
                exception.printStackTrace();
            } finally {
                if (resultsRequestSOAP != null)
                    response = resultsRequestSOAP.toString();
            }

            // The transport is reset and its connection disconnected after every call, whether or
            // not it succeeded.
            httpTransport.reset();

            try {
                httpTransport.getServiceConnection().disconnect();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Runs on the main thread, so the database writes and list reload below happen there.
            if (result != null) {
                try {
                    Log.e(TAG + "--Ph", result);
                    JSONObject jsonResponse = new JSONObject(result);
                    String code = jsonResponse.getString("Success");
                    // Any Success value ending in 1, such as "1", counts as success; any other
                    // value leaves the local data untouched.
                    if (code.endsWith("1")) {
                        JSONArray result_array = jsonResponse.getJSONArray("result");
                        ArrayList<TaskDetailBean> data_array = new ArrayList<TaskDetailBean>();
                        Gson myGson = new Gson();
                        TaskDetailBean data_bean = new TaskDetailBean();
                        TaskDetailBean newpro = new TaskDetailBean();
                        for (int i = 0; result_array.length() > i; i++) {
                            data_bean = myGson.fromJson(result_array.get(i).toString(), TaskDetailBean.class);
                            // Each downloaded task's existing row is deleted by its task_id before
                            // the batch insert, so a re-synced task replaces its old row instead
                            // of being stored twice.
                            dbHelper.deleteOutsideWork(Integer.parseInt(data_bean.getTask_id()));
                            data_array.add(data_bean);
                        }
                        dbHelper.addOutsideWork(data_array);
                        // onResume is called directly to reload the list; registerReceiver
                        // replaces the receiver already registered. Once paused, the next real
                        // onResume reloads instead, so no receiver outlives the screen.
                        if (isResumed())
                            onResume();
                    }
                } catch (Exception e) {
                    // Any JSON, number or database error is caught here and only logged, and the
                    // list is not reloaded.
                    Log.e(TAG, e.getMessage());
                }
            }
        }
    }
}
