/*
 * Shows the signed-in user's pending third-party work tasks from the local database in a
 * one-column list, with a button that opens the add screen. When the view is created and the
 * device is online, a background SOAP call fetches the user's tasks, replaces the matching local
 * rows, and reloads the list if the fragment is still resumed. While the fragment is resumed, one
 * broadcast receiver handles four app-internal actions: open a downloaded attachment, show or hide
 * the progress bar, reload the list, or open a task for editing. onResume reloads from the
 * database and registers the receiver, and onPause unregisters it.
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

public class ThirdPartyWorkPending extends Fragment {

    private RecyclerView rvWork;
    private TextView tvNodata;
    private View view;
    private Activity activity;
    /**
     * workPList is replaced by a fresh list from the database on each reload rather than filled in
     * place.
     */
    private ArrayList<TaskDetailBean> workPList, workCList;
    private DatabaseHelper dbHelper;
    private String TAG = "WorkStatus";
    private ImageView ivAdd;
    private GridLayoutManager mLayoutManager;
    private ConnectionDetector detector;
    /**
     * Null whenever no receiver is registered; registerReceiver and onPause both rely on this to
     * avoid unregistering twice or leaving two registered.
     */
    private BroadcastReceiver broadcastReceiver;
    private IntentFilter intentFilter, intentFilter1, intentFilter2, intentFilter3;
    private PendingOutsideWorkAdapter adapter;
    private CompletedOutsideWorkAdapter adapter1;
    private ProgressBar progress;


    private LinearLayout lnrFaculty, lnrPending, lnrComplete;
    /**
     * The login id as a string: it is parsed to an int for database queries and sent unchanged to
     * the sync service.
     */
    private String user_id = "", utype = "";
    private EditText etSearch;
    private InstantAutoComplete spUser;
    private ImageView ivBack, ivSettings;
    private ArrayList<DepartmentBean> listDataHeader;

    private TextView tvToolbarTitle, tvFilter, tvClear, tvSearch;
    private ImageView ivClear, ivD1;
    private int selected;
    private String fromdate = "", todate = "";
    private EditText etFrom, etTo;
    private Toolbar toolbar;
    private LoginPreference loginPreference;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_third_party_work_pending, container, false);
        // The host activity is captured once and used for receivers, toasts, intents and helpers
        // for the rest of the fragment's life.
        activity = getActivity();
        etSearch = activity.findViewById(R.id.etSearch);
        // initVariables must run first, because initComponents uses detector and loginPreference
        // to decide on and start the sync.
        initVariables();
        initComponents();
        setListeners();

        return view;
    }


    @Override
    public void onPause() {
        super.onPause();
        // Setting the field to null lets the next registerReceiver call know that nothing is left
        // to unregister.
        activity.unregisterReceiver(broadcastReceiver);
        broadcastReceiver = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The old list is emptied before a new one is loaded; updatePendingData then builds a
        // fresh adapter over the new list.
        if (workPList.size() > 0)
            workPList.clear();
        // A login id that is not numeric makes parseInt throw here.
        workPList = dbHelper.getAllPendingOutsideTasks(Integer.parseInt(user_id));
        updatePendingData();

        // Registration happens after the list is loaded, so a REFRESH_PAGE broadcast always finds
        // an adapter in place.
        registerReceiver();
    }

    public void registerReceiver() {
        // avoid keeping a second receiver registered when refreshed while already resumed
        if (broadcastReceiver != null)
            activity.unregisterReceiver(broadcastReceiver);

        // Four actions share one receiver object; because unregisterReceiver removes every filter
        // registered for that object, one call is enough to undo all four.
        intentFilter = new IntentFilter("com.weldetra.planboard.DOWNLOAD_TASK_ATTACHMENT");
        intentFilter1 = new IntentFilter("com.weldetra.planboard.REFRESH_LOADER");
        intentFilter2 = new IntentFilter("com.weldetra.planboard.REFRESH_PAGE");
        intentFilter3 = new IntentFilter("com.weldetra.planboard.EDIT_TASK");

        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                if (intent.getAction().equals("com.weldetra.planboard.DOWNLOAD_TASK_ATTACHMENT")) {
                    // Opening the attachment depends on this connectivity check; when offline, the
                    // user sees only a toast.
                    if (detector.isConnectingToInternet()) {
                        String path = intent.getStringExtra("path");
                        openDocument(path);
                    } else {
                        Toast.makeText(activity, "Please check your internet connection", Toast.LENGTH_SHORT).show();
                    }
                } else if (intent.getAction().equals("com.weldetra.planboard.REFRESH_LOADER")) {
                    // A missing "flag" extra defaults to false and hides the progress bar.
                    boolean flag = intent.getBooleanExtra("flag", false);
                    if (flag)
                        progress.setVisibility(View.VISIBLE);
                    else
                        progress.setVisibility(View.GONE);
                } else if (intent.getAction().equals("com.weldetra.planboard.REFRESH_PAGE")) {

                    // Although the reload reads only the local database, it runs only while a
                    // connection is detected.
                    if (detector.isConnectingToInternet()) {
                        if (workPList.size() > 0)
                            workPList.clear();
                        workPList = dbHelper.getAllPendingOutsideTasks(Integer.parseInt(user_id));
                        updatePendingData();
                    } else {
                        Toast.makeText(activity, "Please check your internet connection", Toast.LENGTH_SHORT).show();
                    }
                } else if (intent.getAction().equals("com.weldetra.planboard.EDIT_TASK")) {
                    // For EDIT_TASK the "path" extra carries the task id, which is forwarded as
                    // "id" with action "edit".
                    String string = intent.getStringExtra("path");
                    Intent intent1 = new Intent(context, AddThirdPartyWorkActivity.class);
                    intent1.putExtra("action", "edit");
                    intent1.putExtra("id", string);
                    startActivity(intent1);
                }
            }
        };
        // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps from reaching this receiver.
        activity.registerReceiver(broadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        activity.registerReceiver(broadcastReceiver, intentFilter1, Context.RECEIVER_NOT_EXPORTED);
        activity.registerReceiver(broadcastReceiver, intentFilter2, Context.RECEIVER_NOT_EXPORTED);
        activity.registerReceiver(broadcastReceiver, intentFilter3, Context.RECEIVER_NOT_EXPORTED);

    }

    public void openDocument(String path) {
        // The progress bar is hidden first, since this is called once the attachment is ready.
        progress.setVisibility(View.GONE);
        Intent i = new Intent(Intent.ACTION_VIEW);
        File file = new File(path);
        String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString());
        String mimetype = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

            if (extension.equalsIgnoreCase("") || mimetype == null) {
                // if there is no extension or there is no definite mimetype, still try to open the file
                i.setDataAndType(
                        FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", file), "*/*");
            } else {
                i.setDataAndType(FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", file), mimetype);
            }
        } else {
            if (extension.equalsIgnoreCase("") || mimetype == null) {
                // if there is no extension or there is no definite mimetype, still try to open the file
                i.setDataAndType(Uri.fromFile(file), "*/*");
            } else {
                i.setDataAndType(Uri.fromFile(file), mimetype);
            }
        }

        // These flags let the chosen app read and write the content URI without holding storage
        // permission itself.
        i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // A chooser is shown each time, so no default viewer app is applied silently.
        startActivity(Intent.createChooser(i, "Choose an Application:"));
    }

    private void setListeners() {

        ivAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(activity, AddThirdPartyWorkActivity.class);
                // "add" opens an empty form, while the EDIT_TASK broadcast opens the same activity
                // with "edit" and a task id.
                intent.putExtra("action", "add");
                startActivity(intent);
            }
        });
    }

    private void updatePendingData() {
        // A new adapter is built on every reload and given the user id and an empty string.
        adapter = new PendingOutsideWorkAdapter(activity, workPList, user_id, "");
        rvWork.setAdapter(adapter);
        // Only one of the list and the "no data" text is visible at a time, chosen by whether any
        // pending tasks were loaded.
        if (workPList.size() > 0) {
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
        // The lists are created here so that the size check in onResume never sees null.
        workPList = new ArrayList<>();
        workCList = new ArrayList<>();
        listDataHeader = new ArrayList<>();
    }

    private void initComponents() {
        etSearch = view.findViewById(R.id.etSearch);
        tvNodata = view.findViewById(R.id.tvNodata);
        ivAdd = view.findViewById(R.id.ivAdd);
        rvWork = view.findViewById(R.id.rvWork);
        mLayoutManager = new GridLayoutManager(activity, 1);
        // A span count of 1 lays the grid out as a single column.
        rvWork.setLayoutManager(mLayoutManager);
        rvWork.setItemAnimator(new DefaultItemAnimator());
        // On first creation adapter is still null, so the list stays empty until onResume sets a
        // real adapter.
        rvWork.setAdapter(adapter);

        if (detector.isConnectingToInternet()) {
            // The sync runs only if the device is online when the view is created.
            new syncPhonebookTask().execute(loginPreference.getId());
        }

    }

    //sync task
    private class syncPhonebookTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... args) {

            // The request carries two string properties: the shared service token and the user id
            // passed as args[0].
            SoapObject request = new SoapObject(Webservice.NAMESPACE, Webservice.SYNC_PHONEBOOK_TASK);
            PropertyInfo pi = new PropertyInfo();
            pi.setName("token");
            pi.setValue(Webservice.Token);
            pi.setType(String.class);
            request.addProperty(pi);

            pi = new PropertyInfo();
            pi.setName("user_id");
            pi.setValue(args[0]);
            pi.setType(String.class);
            request.addProperty(pi);


            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            // dotNet formats the request the way a .NET SOAP service expects.
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);


            HttpTransportSE androidHttpTransport = new HttpTransportSE(Webservice.URL);

            try {
                // Transport and parse errors are only printed, so the flow still reaches
                // getResponse, which then yields no usable response.
                androidHttpTransport.call(Webservice.NAMESPACE + Webservice.SYNC_PHONEBOOK_TASK, envelope);
                androidHttpTransport.getServiceConnection().setRequestProperty("Connection", "close");
            } catch (IOException e) {
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }

            SoapPrimitive response = null;
            String resultString = null;
            try {
                // The response is expected to be a single primitive string; a complex or missing
                // body is caught by the generic handler, and null is returned.
                response = (SoapPrimitive) envelope.getResponse();
            } catch (SoapFault e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }


            if (response != null) {
                resultString = response.toString();

            }

            // The transport is reset and its connection closed after every call, including failed
            // ones.
            androidHttpTransport.reset();
            try {
                androidHttpTransport.getServiceConnection().disconnect();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return resultString;
        }

        @Override
        protected void onPostExecute(String resultString) {
            super.onPostExecute(resultString);
            // A null result means the call or response failed, and the local data is left
            // unchanged.
            if (resultString != null) {

                try {
                    Log.e(TAG + "--Ph", resultString);
                    JSONObject json = new JSONObject(resultString);

                    // Only the suffix is checked, so a "Success" value of "1" passes and "0" skips
                    // the update.
                    if (json.getString("Success").endsWith("1")) {

                        JSONArray jarry = json.getJSONArray("result");
                        ArrayList<TaskDetailBean> listpb = new ArrayList();
                        Gson gson = new Gson();
                        TaskDetailBean bean = new TaskDetailBean();
                        for (int i = 0; jarry.length() > i; i++) {
                            bean = gson.fromJson(jarry.get(i).toString(), TaskDetailBean.class);
                            // Deleting any local row with the same task id before the batch insert
                            // means re-synced tasks replace old rows instead of being duplicated.
                            dbHelper.deleteOutsideWork(Integer.parseInt(bean.getTask_id()));
                            listpb.add(bean);
                        }
                        // Rows are inserted only after the whole array is parsed; a non-numeric
                        // task_id throws out of the loop first, so nothing is added, while deletes
                        // already made stay in place.
                        dbHelper.addOutsideWork(listpb);
                        // Calling onResume reloads the pending list from the database after the
                        // batch insert and re-registers the receiver; registerReceiver unregisters
                        // the current one first, so only one stays registered. Once paused, the
                        // next real onResume reloads instead, so no receiver outlives the screen.
                        if (isResumed())
                            onResume();
                    }
                } catch (Exception e) {
                    // Any JSON, parsing or database error ends the update here and is only logged;
                    // the list on screen is not reloaded.
                    Log.e(TAG, e.getMessage());
                }
            }
        }
    }

}
