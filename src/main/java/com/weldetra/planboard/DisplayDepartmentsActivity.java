/*
 * Shows the department list fetched from a SOAP web service, lets the user search it by name and
 * add new departments. onCreate wires the views and starts loadDepartments, whose JSON reply fills
 * deptList and is handed to a fresh adapter by updateData. Adding goes through a dialog and the
 * addDepartment task, which reloads the list through loadDepartments once the server replies. A
 * broadcast receiver, registered in onResume and removed in onPause, either shows the progress bar
 * or triggers the same reload. Both tasks build a token-bearing request, call the service off the
 * main thread and parse the reply back on the main thread.
 */
package com.weldetra.planboard;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.weldetra.action.ConnectionDetector;
import com.weldetra.action.Webservice;
import com.weldetra.adapter.DispalyDepartmentAdapter;
import com.weldetra.bean.DepartmentBean;
import com.weldetra.database.DatabaseHelper;
import com.weldetra.preference.LoginPreference;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;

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

public class DisplayDepartmentsActivity extends AppCompatActivity {

    private String TAG = "DisplayDepartments";
    private String user_id = "";
    private Activity activity;
    private Toolbar toolbar;
    private ImageView ivBack, ivClear;
    private TextView tvToolbarTitle, tvSearch, tvNodata;
    private GridLayoutManager mLayoutManager;
    private RecyclerView rvDept;
    private EditText etSearch;
    private ProgressBar progress;
    private ConnectionDetector detector;
    private LoginPreference loginPreference;
    /**
     * Shared by both tasks and the receiver: it is cleared before each refill and passed to each
     * new adapter, and its size decides whether the progress bar and the no-data text are shown.
     */
    private ArrayList<DepartmentBean> deptList;
    private DatabaseHelper dbHelper;
    /**
     * Replaced by a new instance on every updateData or getFilter call rather than updated in
     * place.
     */
    private DispalyDepartmentAdapter adapter;
    private FloatingActionButton fbAdd;
    private IntentFilter intentFilter;
    private BroadcastReceiver broadcastReceiver;
    /**
     * lrOpen holds the search field and lnrtool the normal toolbar row; the search, back and close
     * handlers swap their visibility.
     */
    private LinearLayout lrOpen, lnrtool, lnrDetail;
    private ImageView iviBack, ivSearch, ivSettings;

    @Override
    protected void onResume() {
        super.onResume();
        // Registered here and removed in onPause, so the receiver is live only while the screen is
        // in the foreground.
        registerReceiver();
    }

    public void registerReceiver() {
        // Only this action is listened for. A new receiver instance is built on every resume,
        // replacing the one unregistered at the last pause.
        intentFilter = new IntentFilter("com.weldetra.planboard.REFRESH_LOADER");
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (action.equals("com.weldetra.planboard.REFRESH_LOADER")) {
                    // A true "flag" extra only shows the progress bar; a false or absent flag
                    // hides it and reloads the list.
                    if (intent.getBooleanExtra("flag", false)) {
                        progress.setVisibility(View.VISIBLE);
                    } else {
                        progress.setVisibility(View.GONE);
                        if (detector.isConnectingToInternet()) {
                            // Clearing the search first drops any active filter, so the reloaded
                            // list appears unfiltered. Emptying deptList also makes
                            // loadDepartments show its progress bar.
                            etSearch.setText("");
                            if (deptList.size() > 0) {
                                deptList.clear();
                            }
                            new loadDepartments().execute();
                        } else {
                            Toast.makeText(activity, "Please check your internet connection", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        };
        registerReceiver(broadcastReceiver, intentFilter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the registration in onResume. Unregistering a receiver that was never
        // registered throws, so the two calls must stay balanced.
        unregisterReceiver(broadcastReceiver);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_display_departments);
        activity = this;

        // Order matters: initComponents needs the detector built in initVariables, and
        // setListeners needs etSearch and fbAdd, which initComponents finds.
        initVariables();
        initComponents();
        setListeners();
    }

    @Override
    public void onBackPressed() {
        // While the search bar is open, back closes it and clears the query instead of leaving the
        // screen.
        if (lrOpen.getVisibility() == View.VISIBLE) {
            lrOpen.setVisibility(View.GONE);
            etSearch.setText("");
            lnrtool.setVisibility(View.VISIBLE);
        }
        else {
            super.onBackPressed();
        }
    }

    private void initVariables() {
        detector = new ConnectionDetector(activity);
        loginPreference = new LoginPreference(activity);
        user_id = loginPreference.getId();
        deptList = new ArrayList<>();
        dbHelper = new DatabaseHelper(activity);
    }

    private void initComponents() {
        initToolbar();
        etSearch = findViewById(R.id.etSearch);
        ivClear = findViewById(R.id.ivClear);
        tvSearch = findViewById(R.id.tvSearch);
        progress = findViewById(R.id.progress);
        tvNodata = findViewById(R.id.tvNodata);
        fbAdd = findViewById(R.id.fbAdd);
        rvDept = findViewById(R.id.rvDept);
        // A span count of 1 makes the grid a single-column list.
        mLayoutManager = new GridLayoutManager(activity, 1);
        rvDept.setLayoutManager(mLayoutManager);
        rvDept.setItemAnimator(new DefaultItemAnimator());
        rvDept.setAdapter(adapter);

        // The first load starts here. When offline, the list stays empty until a later refresh
        // broadcast triggers a reload.
        if (detector.isConnectingToInternet()) {
            new loadDepartments().execute();
        } else {
            Toast.makeText(activity, "Please check your internet connection", Toast.LENGTH_SHORT).show();
        }
    }

    private void initToolbar() {
        tvToolbarTitle = findViewById(R.id.tvTitle);
        ivBack = findViewById(R.id.ivBack);
        tvToolbarTitle.setText("Manage Departments");
    }


    // Filter departments by name for search
    private void getFilter(String constraint) {
        // Matching is a case-insensitive substring test: the query "fin" keeps "Finance" and
        // "Refinery" but drops "HR". A new adapter over the matches replaces the current one.
        ArrayList<DepartmentBean> deptFilteredList = new ArrayList<>();
        for (int i = 0; i < deptList.size(); i++) {
            final String text = deptList.get(i).getDep_name().toLowerCase();
            if (text.contains(constraint.toLowerCase())) {
                deptFilteredList.add(deptList.get(i));
            }
        }
        adapter = new DispalyDepartmentAdapter(activity, deptFilteredList);
        rvDept.setAdapter(adapter);
    }
    public static void hideKeyboardFrom(Context context, View view) {
        // Hiding uses the window token of the given view, so any view attached to this window will
        // do.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    private void setListeners() {
        lrOpen = findViewById(R.id.lrOpen);
        iviBack = findViewById(R.id.iviBack);
        ivSearch = findViewById(R.id.ivSearch);
        lnrtool = findViewById(R.id.lnrtool);
        iviBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lrOpen.setVisibility(View.GONE);
                etSearch.setText("");
                lnrtool.setVisibility(View.VISIBLE);
                hideKeyboardFrom(activity,v);
            }
        });
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden before onBackPressed so it does not stay open after the
                // search bar closes or the screen finishes.
                hideKeyboardFrom(activity,v);
                onBackPressed();
            }
        });
        ivSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening search swaps the toolbar row for lrOpen, focuses the field and asks for
                // the soft keyboard.
                lrOpen.setVisibility(View.VISIBLE);
                lnrtool.setVisibility(View.GONE);
                etSearch.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(etSearch, InputMethodManager.SHOW_IMPLICIT);
            }
        });
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                // The adapter only exists once departments have been loaded
                if (adapter != null) {
                    // Each change re-runs the filter with the whole current text, including the
                    // setText("") calls from the close, back and refresh handlers.
                    adapter.getFilter().filter(s);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        fbAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addDepartment();
            }
        });
    }

    protected void addDepartment() {
        final AlertDialog.Builder alert = new AlertDialog.Builder(activity);
        View view = getLayoutInflater().inflate(R.layout.custom_add_edit_department, null);
        alert.setView(view);

        TextView tvDialogTitle = view.findViewById(R.id.tvTitle);
        ImageView ivClose = view.findViewById(R.id.ivClose);
        final EditText etName = view.findViewById(R.id.etName);
        TextView tvAdd = view.findViewById(R.id.tvAdd);

        // Back presses and outside touches cannot dismiss the dialog; only ivClose or a submitted
        // name closes it.
        alert.setCancelable(false);
        final AlertDialog dialog = alert.create();

        tvDialogTitle.setText("ADD DEPARTMENT");
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        dialog.show();
        tvAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = etName.getText().toString();
                // Only an empty string is rejected, so a name made of spaces still passes. When
                // offline, the dialog stays open so the user can retry.
                if (!name.isEmpty()) {
                    if (detector.isConnectingToInternet()) {
                        // The dialog closes as soon as the task starts. The outcome is reported
                        // later by toasts from addDepartment.onPostExecute.
                        new addDepartment().execute(name);
                        dialog.cancel();
                    } else {
                        Toast.makeText(activity, "Please check your internet connnection", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(activity, "Enter department", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void updateData() {
        // A new adapter is built over deptList each time, so the search listener always filters
        // the latest data.
        adapter = new DispalyDepartmentAdapter(activity, deptList);
        rvDept.setAdapter(adapter);
        // An empty result hides the list and shows the no-data text instead.
        if (deptList.size() > 0) {
            rvDept.setVisibility(View.VISIBLE);
            tvNodata.setVisibility(View.GONE);
        } else {
            rvDept.setVisibility(View.GONE);
            tvNodata.setVisibility(View.VISIBLE);
        }
    }

    // AsyncTask for adding department
    private class addDepartment extends AsyncTask<String, Void, String> {

        SoapObject request;
        SoapSerializationEnvelope envelope;
        HttpTransportSE androidHttpTransport;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {

            request = new SoapObject(Webservice.NAMESPACE, Webservice.INSERT_DEPARTMENT);

            PropertyInfo token = new PropertyInfo();
            token.setName("token");
            token.setValue(Webservice.Token);
            token.setType(String.class);
            request.addProperty(token);

            PropertyInfo department = new PropertyInfo();
            department.setName("dept_name");
            department.setValue(params[0]);
            department.setType(String.class);
            request.addProperty(department);

            envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            // dotNet mode makes ksoap2 encode the request in the form .NET SOAP services expect.
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);

            androidHttpTransport = new HttpTransportSE(Webservice.URL);

            try {
                // The SOAP action is the namespace joined with the method name. Network and parse
                // errors are only printed, so execution goes on and the response read below leaves
                // result null.
                androidHttpTransport.call(Webservice.NAMESPACE + Webservice.INSERT_DEPARTMENT, envelope);
                androidHttpTransport.getServiceConnection().setRequestProperty("Connection", "close");
            } catch (IOException e) {
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }

            SoapPrimitive resultString = null;
            try {
                // A fault, or a response that is not a primitive, is caught here and leaves result
                // null. onPostExecute then does nothing beyond hiding the progress bar.
                resultString = (SoapPrimitive) envelope.getResponse();
            } catch (SoapFault soapFault) {
                soapFault.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            String result = null;
            if (resultString != null) {
                result = resultString.toString();
            }

            // The transport is reset and its connection closed after the reply has been read,
            // whether the call succeeded or failed.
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
            progress.setVisibility(View.INVISIBLE);
            if (result != null) {
                try {
                    Log.e(TAG, result);
                    JSONObject jsonObject = new JSONObject(result);
                    // Any Success value ending in "1", such as "1", counts as success. "0" shows
                    // the failure toast, and a missing key throws into the catch below.
                    if (jsonObject.getString("Success").endsWith("1")) {
                        if (deptList.size() > 0) {
                            deptList.clear();
                        }
                        Toast.makeText(activity, "Department added", Toast.LENGTH_SHORT).show();
                        final ArrayList<DepartmentBean> deptList = new ArrayList<>();
                        JSONArray jsonArray = jsonObject.getJSONArray("result");
                        Gson gson = new Gson();
                        DepartmentBean bean = new DepartmentBean();
                        for (int i = 0; jsonArray.length() > i; i++) {
                            bean = gson.fromJson(jsonArray.get(i).toString(), DepartmentBean.class);
                            deptList.add(bean);
                        }
                    } else {
                        Toast.makeText(activity, "Department not added, please try again", Toast.LENGTH_SHORT).show();
                    }
                    // The list is reloaded after either outcome, so the screen reflects the server
                    // even when the add was rejected.
                    if (detector.isConnectingToInternet()) {
                        new loadDepartments().execute();
                    }
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                }
            }
        }
    }


    // Comparator for ordering departments by name, ignoring case
    private class deptComparator implements Comparator<DepartmentBean> {
        @Override
        public int compare(DepartmentBean o1, DepartmentBean o2) {
            // Sorts case-insensitively: comparing "hr" with "Admin" gives a positive number, so
            // "Admin" comes first.
            return o1.getDep_name().compareToIgnoreCase(o2.getDep_name());
        }
    }

    // AsyncTask for loading department
    private class loadDepartments extends AsyncTask<String, Void, String> {

        SoapObject request;
        SoapSerializationEnvelope envelope;
        HttpTransportSE androidHttpTransport;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress bar is shown only when nothing is listed yet, so refreshes over an
            // existing list stay quiet.
            if (deptList.size() <= 0) {
                progress.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected String doInBackground(String... params) {
            // Only the token is sent with this request, unlike the insert call, which also sends
            // dept_name.
            request = new SoapObject(Webservice.NAMESPACE, Webservice.ALL_DEPARTMENTS);

            PropertyInfo token = new PropertyInfo();
            token.setName("token");
            token.setValue(Webservice.Token);
            token.setType(String.class);
            request.addProperty(token);

            envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);

            androidHttpTransport = new HttpTransportSE(Webservice.URL);

            try {
                androidHttpTransport.call(Webservice.NAMESPACE + Webservice.ALL_DEPARTMENTS, envelope);
                androidHttpTransport.getServiceConnection().setRequestProperty("Connection", "close");
            } catch (IOException e) {
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }

            SoapPrimitive resultString = null;
            try {
                resultString = (SoapPrimitive) envelope.getResponse();
            } catch (SoapFault soapFault) {
                soapFault.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            String result = null;
            if (resultString != null) {
                result = resultString.toString();
            }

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
            // INVISIBLE keeps the bar's space in the layout, unlike the GONE used by the receiver.
            progress.setVisibility(View.INVISIBLE);
            if (result != null) {
                try {
                    Log.e(TAG, result);
                    JSONObject jsonObject = new JSONObject(result);
                    // On a reply whose Success does not end in "1", deptList and the adapter are
                    // left as they were.
                    if (jsonObject.getString("Success").endsWith("1")) {
                        if (deptList.size() > 0) {
                            deptList.clear();
                        }

                        JSONArray jsonArray = jsonObject.getJSONArray("result");
                        Gson gson = new Gson();
                        DepartmentBean bean = new DepartmentBean();
                        // Each array element is turned back into a JSON string and mapped by Gson
                        // onto DepartmentBean fields by name.
                        for (int i = 0; jsonArray.length() > i; i++) {
                            bean = gson.fromJson(jsonArray.get(i).toString(), DepartmentBean.class);
                            deptList.add(bean);
                        }
                        // updateData then rebuilds the adapter over the refilled list and toggles
                        // the no-data view.
                        updateData();
                    }
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                }
            }
        }
    }

}
