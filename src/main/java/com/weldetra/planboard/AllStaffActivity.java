/*
 * Shows a searchable list of staff that can be narrowed by department, with data fetched over
 * SOAP. onCreate sets up helpers, views and listeners, then, when online, starts loadDepartments
 * to fill the spFaculty dropdown and displayStaff("all") to fill the RecyclerView. Each task runs
 * its web call in doInBackground, parses the JSON reply in onPostExecute, fills the shared
 * departmentList or tempList, and rebuilds the matching adapter. Picking a department reruns
 * displayStaff, the search box filters the current adapter, and a receiver registered only while
 * resumed shows or hides the progress bar on a broadcast.
 */
package com.weldetra.planboard;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.weldetra.action.ConnectionDetector;
import com.weldetra.action.Webservice;
import com.weldetra.adapter.AllStaffAdapter;
import com.weldetra.adapter.DepartmentSugg1Adapter;
import com.weldetra.bean.DepartmentBean;
import com.weldetra.bean.UserdetailBean;
import com.weldetra.database.DatabaseHelper;
import com.weldetra.preference.LoginPreference;
import com.weldetra.view.InstantAutoComplete;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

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

public class AllStaffActivity extends AppCompatActivity {
    private Activity activity;
    private Toolbar toolbar;
    /**
     * Tag for every Log call in this activity and its tasks.
     */
    private String TAG = "AllStaff";

    private DatabaseHelper dbHelper;
    private ConnectionDetector detector;
    private LoginPreference loginPreference;
    private BroadcastReceiver broadcastReceiver;
    private IntentFilter intentFilter,intentFilter1;
    /**
     * Backs the spFaculty dropdown; loadDepartments puts a synthetic "ALL DEPARTMENTS" entry with
     * id "0" first, then appends each department from the reply.
     */
    private ArrayList<DepartmentBean> departmentList;
    private DepartmentSugg1Adapter deptAdapter;
    /**
     * Department picker; its items come from deptAdapter, which wraps departmentList.
     */
    private InstantAutoComplete spFaculty;


    private ImageView ivBack,ivSearch,iviBack,ivSettings,ivClear,ivAddWork,ivD1;
    private EditText etSearch;
    private TextView tvToolbarTitle,tvSearch,tvClear,tvNodata;
    private LinearLayout lrOpen;
    private LinearLayout lnrtool,lnrDetail;
    private RecyclerView rvStaff;
    private AllStaffAdapter adapter;
    private GridLayoutManager mLayoutManager;
    private ArrayList<DepartmentBean> staffList;
    /**
     * Staff rows currently on screen; each displayStaff result clears and refills this list, and
     * updateData then wraps it in a fresh AllStaffAdapter.
     */
    private ArrayList<UserdetailBean> tempList;

    /**
     * Starts as the logged-in id from LoginPreference and is overwritten by setAllocateHead.
     */
    private String user_id = "";
    private ProgressBar progress;
    /**
     * Name of the department last picked in spFaculty; displayStaff reads it when its result
     * arrives, not when the task starts.
     */
    private String deptment = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_staff);
        activity = AllStaffActivity.this;

        // Order matters: initComponents needs detector from initVariables, and setListeners uses
        // spFaculty and ivD1, which initComponents looks up.
        initVariables();
        initComponents();
        setListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered here and unregistered in onPause, so the progress bar only reacts to
        // broadcasts while the screen is in the foreground.
        registerReceiver();

    }
    /**
     * Builds a new receiver on every call and stores it in broadcastReceiver, which is the one
     * onPause unregisters.
     */
    public void registerReceiver(){
        intentFilter = new IntentFilter("com.weldetra.planboard." +"DOWNLOAD_TASK_ATTACHMENT");
        intentFilter1 = new IntentFilter("com.weldetra.planboard." +"REFRESH_LOADER");
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Only REFRESH_LOADER is acted on; a DOWNLOAD_TASK_ATTACHMENT broadcast reaches
                // this receiver but changes nothing.
                if(intent.getAction().equals("com.weldetra.planboard." +"REFRESH_LOADER")){
                    // A missing "flag" extra counts as false, so the progress bar is hidden.
                    boolean b = intent.getBooleanExtra("flag", false);
                    if (b) {
                        progress.setVisibility(View.VISIBLE);
                    } else {
                        progress.setVisibility(View.GONE);
                    }
                }

            }
        };
        // The same receiver is registered under both filters, and a single unregisterReceiver call
        // removes both registrations.
        registerReceiver(broadcastReceiver, intentFilter);
        registerReceiver(broadcastReceiver, intentFilter1);
    }
    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(broadcastReceiver);

    }
    @Override
    public void onBackPressed() {
        // With the search bar open, the first back press closes it and restores the toolbar; only
        // a second press finishes the activity.
        if(lrOpen.getVisibility()==View.VISIBLE){
            lrOpen.setVisibility(View.GONE);
            lnrtool.setVisibility(View.VISIBLE);
        }else{
            finish();
        }
    }
    private void initVariables() {
        detector = new ConnectionDetector(activity);
        dbHelper = new DatabaseHelper(activity);
        loginPreference = new LoginPreference(activity);
        this.user_id = loginPreference.getId();
        staffList = new ArrayList<>();
        departmentList = new ArrayList<>();
        tempList=new ArrayList<>();
    }

    private void initComponents() {
        tvToolbarTitle = (TextView)findViewById(R.id.tvTitle);
        tvToolbarTitle.setText("Staff  Details");
        ivClear = (ImageView) findViewById(R.id.ivClear);
        ivD1 = (ImageView)findViewById(R.id.ivD1);
        tvSearch = (TextView)findViewById(R.id.tvSearch);
        progress = (ProgressBar)findViewById(R.id.progress);
        tvNodata = (TextView)findViewById(R.id.tvNodata);
        rvStaff = (RecyclerView)findViewById(R.id.rvStaff);

        spFaculty = (InstantAutoComplete) findViewById(R.id.spFaculty);


        // A span count of 1 makes the grid a single-column list.
        mLayoutManager = new GridLayoutManager(activity,1);
        rvStaff.setLayoutManager(mLayoutManager);
        rvStaff.setItemAnimator(new DefaultItemAnimator());
        // adapter is still null at this point; updateData attaches a real one after the first
        // staff reply.
        rvStaff.setAdapter(adapter);
        // Without a connection neither fetch starts, so the dropdown and list stay empty until the
        // screen is reopened.
        if(detector.isConnectingToInternet()){

            new loadDepartments().execute();
            // Runs alongside loadDepartments; since departmentList is still empty, its
            // onPreExecute also shows the progress bar.
            new displayStaff("all").execute();
        }
    }

    /**
     * Hides the soft keyboard using the window token of the given view, so the view must be
     * attached to a window.
     */
    public static void hideKeyboardFrom(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }


    /**
     * Looks up the search-bar views here rather than in initComponents, so onBackPressed relies on
     * this having run for lrOpen.
     */
    private void setListeners() {

        ivBack = (ImageView) findViewById(R.id.ivBack);
        etSearch = (EditText)findViewById(R.id.etSearch);
        ivSearch = (ImageView)findViewById(R.id.ivSearch);
        lrOpen = (LinearLayout)findViewById(R.id.lrOpen);
        iviBack = (ImageView)findViewById(R.id.iviBack);
        lnrtool = (LinearLayout) findViewById(R.id.lnrtool);


        iviBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                lrOpen.setVisibility(View.GONE);
                // Clearing the text also fires the TextWatcher below, which filters the adapter
                // with an empty query.
                etSearch.setText("");
                lnrtool.setVisibility(View.VISIBLE);

                hideKeyboardFrom(activity,view);
            }
        });

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboardFrom(activity,v);
                onBackPressed();
            }
        });


        // Opens the search bar in place of the toolbar and asks for the keyboard on etSearch;
        // SHOW_IMPLICIT lets the system decline.
        ivSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lrOpen.setVisibility(View.VISIBLE);
                lnrtool.setVisibility(View.GONE);
                etSearch.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.showSoftInput(etSearch, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        });

        spFaculty.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                // A non-empty name other than "ALL DEPARTMENTS" triggers a department-filtered
                // fetch. Choosing "ALL DEPARTMENTS" starts only the unfiltered "all" fetch below.
                if (i >= 0) {
                    // The item comes from deptAdapter, so positions map to entries of
                    // departmentList.
                    DepartmentBean deptData = (DepartmentBean) parent.getItemAtPosition(i);
                    deptment = deptData.getDep_name();

                    if(!deptment.equalsIgnoreCase("") && !deptment.equalsIgnoreCase("ALL DEPARTMENTS")) {
                        if (detector.isConnectingToInternet()) {

                            new displayStaff(deptment).execute();
                        }
                    }

                    if(deptment.equalsIgnoreCase("ALL DEPARTMENTS")){

                        new displayStaff("all").execute();
                    }
                }
            }
        });
        spFaculty.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Opens the list as soon as the field gains focus, so the user does not need
                    // to type first.
                    spFaculty.showDropDown();
                }
            }
        });
        ivD1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                spFaculty.showDropDown();
            }
        });
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                // Before the first staff reply adapter is null, so text typed then filters
                // nothing.
                if (adapter != null) {
                    adapter.getFilter().filter(s);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }
    /**
     * Swaps in a new adapter over tempList, then shows either the list or the no-data message
     * depending on whether any rows matched, and hides the progress bar. Example: a filtered reply
     * with no staff in the chosen department leaves tempList empty, so tvNodata appears.
     */
    private void updateData(){
        adapter = new AllStaffAdapter(activity,tempList);
        rvStaff.setAdapter(adapter);
        if(tempList.size()>0){
            rvStaff.setVisibility(View.VISIBLE);
            tvNodata.setVisibility(View.GONE);
        }else{
            rvStaff.setVisibility(View.GONE);
            tvNodata.setVisibility(View.VISIBLE);
        }
        progress.setVisibility(View.GONE);
    }
    /**
     * Must not run before updateData has created adapter, or adapter.setStaffID throws a
     * NullPointerException.
     */
    public void setAllocateHead(String staff_id, String staff_name){
        this.user_id = staff_id;
        adapter.setStaffID(this.user_id);
    }


    /**
     * Rebuilds the dropdown adapter from the current contents of departmentList.
     */
    private void updateDepartment(){
        deptAdapter = new DepartmentSugg1Adapter(activity, R.layout.custom_autocomplete_layout, departmentList);
        spFaculty.setAdapter(deptAdapter);
    }


    /**
     * Fetches departments together with their users and rebuilds departmentList, putting an "ALL
     * DEPARTMENTS" entry first that holds the users of every department.
     */
    private class displayDeptUsers extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress.setVisibility(View.VISIBLE);

        }

        @Override
        protected String doInBackground(String... params) {
            // Lifts all StrictMode checks for the thread that runs this background work.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
            String response = null;
            SoapObject request = new SoapObject(Webservice.NAMESPACE, Webservice.DEPT_WISE_USER);
            PropertyInfo pi1 = new PropertyInfo();
            pi1.setName("token");
            pi1.setValue(Webservice.Token);
            pi1.setType(String.class);
            request.addProperty(pi1);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            HttpTransportSE httpTransport = new HttpTransportSE(Webservice.URL);
            try {
                // Network or XML errors are only logged; the envelope then has no body and
                // getResponse below fails or returns nothing, leaving response null.
                httpTransport.call(Webservice.NAMESPACE + Webservice.DEPT_WISE_USER, envelope);
                httpTransport.getServiceConnection().setRequestProperty("Connection", "close");
            } catch (IOException e) {
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }

            try {
                // A fault, or a reply that is not a SoapPrimitive, is caught here and leaves
                // response null, which onPostExecute skips.
                response = ((SoapPrimitive) envelope.getResponse()).toString();
            } catch (SoapFault soapFault) {
                soapFault.printStackTrace();
            } catch (Exception e) {
            }
            httpTransport.reset();
            try {
                httpTransport.getServiceConnection().disconnect();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(String response) {
            progress.setVisibility(View.INVISIBLE);

            if (response != null) {
                // The literal "[]" is treated as no data and skipped silently, without the "No
                // data available" toast.
                if (!response.equals("[]")) {
                    Log.e(TAG, "--" + response);
                    try {
                        JSONObject object = new JSONObject(response);
                        // Needs Success to equal "1" exactly, unlike the other two tasks, which
                        // accept any value ending in "1".
                        if (object.getString("Success").equals("1")) {
                            JSONArray jsonArray = object.getJSONArray("result");
                            Gson gson = new Gson();
                            if (departmentList.size() > 0) {
                                departmentList.clear();
                            }

                            // Named "0" for now so that sorting case-insensitively puts it ahead
                            // of names that start with a letter; for example "0", "sales" and
                            // "Admin" sort as "0", "Admin", "sales".
                            DepartmentBean mainData = new DepartmentBean();
                            mainData.setDept_name("0");
                            mainData.setDept_user(new ArrayList<DepartmentBean>());
                            departmentList.add(mainData);
                            DepartmentBean data = new DepartmentBean();
                            for (int i = 0; jsonArray.length() > i; i++) {
                                data = gson.fromJson(jsonArray.get(i).toString(), DepartmentBean.class);
                                // Collects every department's users into the combined entry, so
                                // choosing it covers staff from all departments.
                                mainData.getDept_user().addAll(data.getDept_user());
                                departmentList.add(data);
                            }
                            departmentList.set(0, mainData);
                            Collections.sort(departmentList, new deptComparator());
                            // Renamed only after sorting, so "ALL DEPARTMENTS" does not get sorted
                            // in among the real departments under A.
                            mainData.setDept_name("ALL DEPARTMENTS");
                            departmentList.set(0, mainData);

                            updateDepartment();

                        } else {
                            Toast.makeText(activity, "No data available", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            super.onPostExecute(response);
        }
    }


    /**
     * Fetches the full staff list; whichFilter decides only between keeping every row ("all") and
     * keeping rows whose department matches deptment.
     */
    private class displayStaff extends AsyncTask<String, Void, String> {
        public String whichFilter = "";
        public displayStaff(String whichFilter){
            this.whichFilter = whichFilter;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // loadDepartments already shows the progress bar when the department list is empty,
            // and this avoids a flash once the dropdown is filled; updateData hides it again
            // either way.
            if(departmentList.size()<=0) {
                progress.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected String doInBackground(String... params) {
            String response = null;
            SoapObject request = new SoapObject(Webservice.NAMESPACE, Webservice.DISPLAY_STAFF);
            PropertyInfo pi1 = new PropertyInfo();
            pi1.setName("token");
            pi1.setValue(Webservice.Token);
            pi1.setType(String.class);
            request.addProperty(pi1);

            final SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            HttpTransportSE httpTransport = new HttpTransportSE(Webservice.URL);
            try {
                httpTransport.call(Webservice.NAMESPACE + Webservice.DISPLAY_STAFF, envelope);
                httpTransport.getServiceConnection().setRequestProperty("Connection", "close");
            } catch (IOException e) {
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }
            SoapPrimitive sb = null;

            try {
                // A null or non-primitive reply, or a fault, leaves sb null and so response null,
                // and the screen keeps whatever it already shows.
                sb = (SoapPrimitive) envelope.getResponse();
            } catch (SoapFault soapFault) {
                soapFault.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if(sb!=null) {
                response = sb.toString();
            }
            httpTransport.reset();
            try {
                httpTransport.getServiceConnection().disconnect();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            if (response != null) {
                try {
                    Log.e(TAG, response);
                    JSONObject object = new JSONObject(response);
                    // endsWith accepts "1" and also values such as "01" or "11".
                    if (object.getString("Success").endsWith("1")) {
                        JSONArray jsonArray = object.getJSONArray("result");
                        Gson gson = new Gson();
                        // Old rows are cleared only after a successful reply, so a failed call
                        // leaves the previous list visible.
                        if(tempList.size()>0){
                            tempList.clear();
                        }
                        UserdetailBean staffData = new UserdetailBean();
                        for (int i = 0; jsonArray.length() > i; i++) {
                            staffData = gson.fromJson(jsonArray.get(i).toString(), UserdetailBean.class);

                            if(whichFilter.equalsIgnoreCase("all")) {
                                tempList.add(staffData);
                            }else{
                                // Matching ignores case, so a staff department "sales" matches a
                                // picked "Sales"; a row with no department never matches and is
                                // dropped.
                                if(deptment.equalsIgnoreCase(staffData.getDepartment())){
                                    tempList.add(staffData);
                                }
                            }
                        }
                        // Called even when nothing matched, so an empty result shows the no-data
                        // message instead of stale rows.
                        updateData();
                        Log.e(TAG, "onPostExecute:tempList size-> "+tempList.size() );
                    }
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                }
            }
        }
    }

    /**
     * Fills departmentList for the dropdown, putting the synthetic "ALL DEPARTMENTS" entry (id
     * "0") ahead of the departments in reply order.
     */
    private class loadDepartments extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress.setVisibility(View.VISIBLE);

        }

        @Override
        protected String doInBackground(String... params) {
            String response = null;
            SoapObject request = new SoapObject(Webservice.NAMESPACE, Webservice.ALL_DEPARTMENTS);
            PropertyInfo pi1 = new PropertyInfo();
            pi1.setName("token");
            pi1.setValue(Webservice.Token);
            pi1.setType(String.class);
            request.addProperty(pi1);

            final SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            HttpTransportSE httpTransport = new HttpTransportSE(Webservice.URL);
            try {
                httpTransport.call(Webservice.NAMESPACE + Webservice.ALL_DEPARTMENTS, envelope);
                httpTransport.getServiceConnection().setRequestProperty("Connection", "close");
            } catch (IOException e) {
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }
            SoapPrimitive sb = null;

            try {
                sb = (SoapPrimitive) envelope.getResponse();
            } catch (SoapFault soapFault) {
                soapFault.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if(sb!=null) {
                response = sb.toString();
            }
            httpTransport.reset();
            try {
                httpTransport.getServiceConnection().disconnect();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            // Hides the progress bar even if the reply is null or unusable, so the screen does not
            // stay in a loading state.
            progress.setVisibility(View.GONE);
            if (response != null) {
                try {
                    Log.e(TAG, response);
                    JSONObject object = new JSONObject(response);
                    if (object.getString("Success").endsWith("1")) {
                        JSONArray jsonArray = object.getJSONArray("result");
                        Gson gson = new Gson();
                        // Appends to departmentList without clearing it first, so running this
                        // task again would add every entry a second time.
                        DepartmentBean deptData = new DepartmentBean();
                        deptData.setDep_id("0");
                        deptData.setDep_name("ALL DEPARTMENTS");
                        departmentList.add(deptData);
                        for (int i = 0; jsonArray.length() > i; i++) {
                            deptData = gson.fromJson(jsonArray.get(i).toString(), DepartmentBean.class);
                            departmentList.add(deptData);
                        }
                        updateDepartment();
                    }
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                }
            }
        }
    }

    /**
     * Orders departments by getDept_name ignoring case; displayDeptUsers uses it so its combined
     * "0" entry sorts ahead of names that start with a letter.
     */
    private class deptComparator implements Comparator<DepartmentBean> {
        @Override
        public int compare(DepartmentBean arg0, DepartmentBean arg1) {
            return arg0.getDept_name().compareToIgnoreCase(arg1.getDept_name());
        }
    }
    /**
     * Orders entries by full name ignoring case; a null full name on the first argument would
     * throw.
     */
    private class nameComparator implements Comparator<DepartmentBean> {
        @Override
        public int compare(DepartmentBean arg0, DepartmentBean arg1) {
            return arg0.getFull_name().compareToIgnoreCase(arg1.getFull_name());
        }
    }
}
