/*
 * Shows a user's completed tasks in a list. The tasks are fetched from a SOAP web service and the
 * JSON reply is turned into beans with Gson. The list can be narrowed by an inclusive date range
 * or a name search without fetching again. When the host intent's "action" extra is "all", a staff
 * picker fed from the local database lets the list be reloaded for another user, and a chain of
 * requests first refreshes departments and then staff in that database. Each network call runs in
 * an AsyncTask whose onPostExecute updates shared fields such as workCList, user_id, lat and lan
 * on the UI thread. A broadcast receiver, registered in onResume and removed in onPause, lets
 * other components ask this fragment to open a file, toggle the spinner, edit a task or show a
 * location.
 */
package com.weldetra.fragments;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.weldetra.action.ConnectionDetector;
import com.weldetra.action.GPSAlert;
import com.weldetra.action.Webservice;
import com.weldetra.adapter.CompletedWorkAdapter;
import com.weldetra.adapter.PendingWorkAdapter;
import com.weldetra.adapter.UserSugg1Adapter;
import com.weldetra.bean.DepartmentBean;
import com.weldetra.bean.TaskDetailBean;
import com.weldetra.bean.UserdetailBean;
import com.weldetra.database.DatabaseHelper;
import com.weldetra.planboard.AddTaskActivity;
import com.weldetra.planboard.R;
import com.weldetra.preference.LoginPreference;
import com.weldetra.view.InstantAutoComplete;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;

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

/**
 * Implements OnMapReadyCallback so onMapReady can place a marker at the last fetched coordinates.
 * onCreateView must run before any other method here, because it sets activity and view, and every
 * helper and task dereferences them.
 */
public class CompletedFragment extends Fragment implements OnMapReadyCallback {
    private View view;
    private Toolbar toolbar;
    private RecyclerView rvWork;
    private Activity activity;
    private ProgressBar progress;
    private ConnectionDetector detector;
    private DatabaseHelper dbHelper;
    private LoginPreference loginPreference;
    /**
     * Full, unfiltered list of completed tasks from the last successful completeTask reply. The
     * date and name filters copy matching items into new lists and leave this one intact, so
     * clearing a filter only has to rebuild the adapter over it.
     */
    private ArrayList<TaskDetailBean> workCList;
    private GridLayoutManager mLayoutManager;
    private PendingWorkAdapter adapter;
    /**
     * Adapter currently bound to rvWork. It is replaced on every rebuild or filter and stays null
     * until the first one, which is why the live-search watcher checks it before filtering.
     */
    private CompletedWorkAdapter adapter1;
    private TextView tvNodata, tvSearch, tvToolbarTitle,tvFilter,tvClear,tvProgress;
    private String TAG = "WorkStatus";

    private static int type;
    /**
     * Department groups read from the database for the current role; updateStaff feeds the picker
     * from the first group's users only.
     */
    private ArrayList<DepartmentBean> listDataHeader;
    private UserSugg1Adapter userAdapter;
    private InstantAutoComplete spUser;
    /**
     * Only ever assigned 0 in this class, so each selected != 1 test passes and the completed-task
     * branch is the one that runs.
     */
    private int selected = 0;
    /**
     * user_id starts as the logged-in id from LoginPreference and is replaced when a staff member
     * is picked; completeTask and the report download both send whatever it holds at the time.
     * utype is the stored role code: "a" and "t" query the database with "0", and "h" queries with
     * its own department id.
     */
    private String user_id = "", utype = "";
    private ImageView ivD1, ivBack,ivClear,ivDownload;
    private EditText etSearch,etFrom,etTo;
    /**
     * Dates chosen in the pickers, held as dd-MM-yyyy text. An empty string means not chosen, and
     * tvFilter needs both to be non-empty before it filters.
     */
    private String fromdate = "", todate = "";
    private LinearLayout lnrLocation, lnrPending, lnrComplete,lnrFaculty;
    /**
     * Coordinates and address label of the last location fetched by getLocationDetails.
     * locationDetails and onMapReady read them, so they keep their previous values until a new
     * fetch parses successfully.
     */
    private Double lat=0.0, lan=0.0;
    private GoogleMap mMap;
    private String address = "Rajkot, Gujarat, India";
    /**
     * Recreated on each registerReceiver call. onPause unregisters the instance held here, so
     * onResume and onPause must stay paired or an older receiver would be lost without being
     * unregistered.
     */
    private BroadcastReceiver broadcastReceiver;
    private IntentFilter intentFilter,intentFilter1,intentFilter2,intentFilter3,intentFilter4;


    /**
     * Order matters here. activity must be set before initVariables builds its helpers from it,
     * and initComponents must follow both because it reads user_id, utype and the views. etSearch
     * is looked up in the host activity's layout, not in this fragment's view, so the search box
     * lives outside the fragment.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_completed, container, false);
        selected = 0;
        activity = getActivity();
        etSearch = (EditText) activity.findViewById(R.id.etSearch);
        initVariables();
        initComponents();
        setListeners();
        return view;
    }

    /**
     * Reads the logged-in id and role once. user_id may be overwritten later by the staff picker,
     * but utype stays fixed for the fragment's life.
     */
    private void initVariables() {
        detector = new ConnectionDetector(activity);
        loginPreference = new LoginPreference(activity);
        user_id = loginPreference.getId();
        utype = loginPreference.getSType();

        workCList = new ArrayList<>();
        listDataHeader = new ArrayList<>();
        dbHelper = new DatabaseHelper(activity);
    }

    /**
     * Binds the views, decides whether to show the staff picker and starts the first
     * completed-task load for user_id. The host intent must carry a non-null "action" extra, since
     * equals is called on it directly.
     */
    private void initComponents() {
        progress = (ProgressBar) view.findViewById(R.id.progress);
        tvNodata = (TextView) view.findViewById(R.id.tvNodata);

        lnrLocation = (LinearLayout) view.findViewById(R.id.lnrLocation);
        lnrFaculty = (LinearLayout) view.findViewById(R.id.lnrFaculty);
        spUser = (InstantAutoComplete) view.findViewById(R.id.spUser);
        tvNodata = (TextView) view.findViewById(R.id.tvNodata);
        etFrom = (EditText) view.findViewById(R.id.etFrom);
        etTo = (EditText) view.findViewById(R.id.etTo);
        ivD1 = (ImageView) view.findViewById(R.id.ivD1);
        ivClear = (ImageView) view.findViewById(R.id.ivClear);
        tvFilter = (TextView) view.findViewById(R.id.tvFilter);
        tvSearch = (TextView) view.findViewById(R.id.tvSearch);
        ivDownload = (ImageView) view.findViewById(R.id.ivDownload);
        tvProgress = (TextView) view.findViewById(R.id.tvProgress);
        rvWork = (RecyclerView) view.findViewById(R.id.rvWork);
        mLayoutManager = new GridLayoutManager(activity, 1);
        rvWork.setLayoutManager(mLayoutManager);
        rvWork.setItemAnimator(new DefaultItemAnimator());
        rvWork.setAdapter(adapter);

        // Staff suggestions are filled from the local database at once, whether or not the device
        // is online. Only when online is loadDepartments also started; it refreshes departments
        // and then staff in the database, and repopulates the picker when those replies arrive.
        if(activity.getIntent().getStringExtra("action").equals("all")){
            lnrFaculty.setVisibility(View.VISIBLE);
            if(detector.isConnectingToInternet()) {
                if(utype.equals("a") || utype.equals("t")){
                    // Role "a" or "t" queries with "0" and role "h" with its department id from
                    // LoginPreference. Any other role leaves listDataHeader empty, and the picker
                    // then gets no adapter.
                    listDataHeader = dbHelper.getAllUsersForWorkStatus("0");
                    updateStaff();
                }else if(utype.equals("h")){
                    listDataHeader = dbHelper.getAllUsersForWorkStatus(loginPreference.getDept());
                    updateStaff();
                }
                new loadDepartments().execute();
            }else {
                if(utype.equals("a") || utype.equals("t")){
                    listDataHeader = dbHelper.getAllUsersForWorkStatus("0");
                    updateStaff();
                }else if(utype.equals("h")){
                    listDataHeader = dbHelper.getAllUsersForWorkStatus(loginPreference.getDept());
                    updateStaff();
                }
            }
        }else{
            lnrFaculty.setVisibility(View.GONE);
        }

        detector.isConnectingToInternet();

        // With an empty user_id no request is sent and nothing is loaded until the picker sets an
        // id.
        if (!user_id.isEmpty()) {
            if (detector.isConnectingToInternet()) {
                new completeTask().execute(user_id);
            } else {
                Toast.makeText(activity, "Please check your internet connection", Toast.LENGTH_SHORT).show();
            }
        }


    }

    private void setListeners() {
        // Live search: as the user types, the current adapter is filtered with its own Filter, so
        // the matching rules belong to CompletedWorkAdapter rather than to this class.
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // the list may not have been loaded yet
                if (adapter1 != null) {
                    adapter1.getFilter().filter(s);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        // Opening the from-date picker clears the to-date and the search text at once, so a new
        // start date can't stay paired with an older end date. Clearing etSearch also fires the
        // second watcher below, which rebuilds the full list.
        etFrom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calendar c = Calendar.getInstance();
                int mYear = c.get(Calendar.YEAR);
                int mMonth = c.get(Calendar.MONTH);
                int mDay = c.get(Calendar.DAY_OF_MONTH);
                DatePickerDialog datePickerDialog = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // The "00" pattern pads to two digits and monthOfYear is zero-based, so
                        // day 7 with month index 2 becomes "07" and "03". The text matches the
                        // dd-MM-yyyy pattern parsed in getFilter and by the to-date picker.
                        DecimalFormat df = new DecimalFormat("00");
                        etFrom.setText(df.format((double) dayOfMonth) + "-" + df.format((double) (monthOfYear + 1)) + "-" + year);
                        fromdate = df.format((double) dayOfMonth) + "-" + df.format((double) (monthOfYear + 1)) + "-" + year;
                    }
                }, mYear, mMonth, mDay);
                datePickerDialog.show();
                etTo.setText("");
                todate = "";
                etSearch.setText("");
                hideKeyboard();
            }
        });

        // The to-date picker opens only once a from date exists, and its minimum is set to that
        // date so the range can't run backwards. If the from text fails to parse, the picker still
        // opens, but without a minimum.
        etTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calendar c = Calendar.getInstance();
                int mYear = c.get(Calendar.YEAR);
                int mMonth = c.get(Calendar.MONTH);
                int mDay = c.get(Calendar.DAY_OF_MONTH);
                DatePickerDialog datePickerDialog = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        DecimalFormat df = new DecimalFormat("00");
                        etTo.setText(df.format((double) dayOfMonth) + "-" + df.format((double) (monthOfYear + 1)) + "-" + year);
                        todate = df.format((double) dayOfMonth) + "-" + df.format((double) (monthOfYear + 1)) + "-" + year;
                    }
                }, mYear, mMonth, mDay);

                if (etFrom.getText().toString().length() > 0) {
                    SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");
                    Date date = null;
                    try {
                        date = formatter.parse(etFrom.getText().toString());
                        datePickerDialog.getDatePicker().setMinDate(date.getTime());
                        System.out.println(date);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    datePickerDialog.show();
                    etSearch.setText("");
                    hideKeyboard();
                } else {
                    Toast.makeText(activity, "Please select from date", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Applies the date range only when both dates are set; otherwise a toast names the first
        // missing one. The gate reads fromdate and todate while the messages test the text fields,
        // and each onDateSet sets the text and the string together.
        tvFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (fromdate.length() > 0 && todate.length() > 0) {
                    getFilter();
                } else if (etFrom.getText().toString().length() <= 0) {
                    Toast.makeText(activity, "Select from date", Toast.LENGTH_LONG).show();
                } else if (etTo.getText().toString().length() <= 0) {
                    Toast.makeText(activity, "Select to date", Toast.LENGTH_LONG).show();
                }

            }
        });


        // Search button. It clears any date range first, so the date and name filters never
        // combine, then filters by name or, with an empty box, shows the whole list.
        tvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                etFrom.setText("");
                fromdate = "";
                etTo.setText("");
                todate = "";


                if (etSearch.getText().toString() != null && etSearch.getText().toString().length() > 0) {
                    getFilter1();
                } else {
                    if (selected == 1) {
                        updatePendingData();
                    } else {
                        updateCompleteData();
                    }
                }
                hideKeyboard();
            }
        });

        // Second watcher on the same field, run after the live filter above. Once the text becomes
        // empty, the full list is rebuilt with a new adapter instead of relying on the filter to
        // restore it. This is also how the other handlers' etSearch.setText("") resets the list.
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().isEmpty()) {
                    if (selected == 1) {
                        updatePendingData();
                    } else {
                        updateCompleteData();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        // Resets both dates and the search text, then shows the full list. The setText("") on
        // etSearch already triggers a rebuild through the watcher, and the explicit call below
        // rebuilds it once more.
        ivClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                etFrom.setText("");
                fromdate = "";
                etTo.setText("");
                etSearch.setText("");
                todate = "";
                if (selected == 1) {
                    updatePendingData();
                } else {
                    updateCompleteData();
                }
                hideKeyboard();
            }
        });

        // Shows every suggestion as soon as the picker gains focus, and ivD1 does the same on tap,
        // so staff can be browsed without typing.
        spUser.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    spUser.showDropDown();
                }
            }
        });
        ivD1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                spUser.showDropDown();
            }
        });
        // Picking a staff member switches user_id to them and reloads completed tasks for that
        // user; the new id is also the one the report download sends. When offline, user_id still
        // changes but nothing is reloaded.
        spUser.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DepartmentBean bean = (DepartmentBean) parent.getItemAtPosition(position);
                user_id = bean.getUser_id();
                if (detector.isConnectingToInternet()) {
                    if (selected != 1) {
                        new completeTask().execute(user_id);
                    }
                } else {
                    Toast.makeText(activity, "Please check your internet connection", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Requests a report link for the current user_id. getDownloadLink then hands the returned
        // URL to DownloadFileFromURL, which saves the file and opens it.
        ivDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(detector.isConnectingToInternet()){
                    new getDownloadLink().execute(user_id);
                }else{
                    Toast.makeText(activity, "Please check your internet connection", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Uses the activity's focused view, since the keyboard may be attached to etSearch outside
     * this fragment. When nothing has focus there is nothing to hide.
     */
    private void hideKeyboard() {
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            view.clearFocus();
        }
    }

    /**
     * Keeps tasks whose date falls within fromdate to todate, with both ends included. Only the
     * part of date_time before the first space is parsed, so a value like "07-03-yyyy 10:15"
     * yields just its date. Tasks whose date can't be parsed as dd-MM-yyyy are dropped without
     * notice.
     */
    private void getFilter() {
        SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");
        ArrayList<TaskDetailBean> search = new ArrayList<>();
        if (selected != 1) {
            for (int i = 0; i < workCList.size(); i++) {
                try {
                    if (compareStartDate(formatter.parse(fromdate), formatter.parse(workCList.get(i).getDate_time().split(" ")[0])) &&
                            compareEndDate(formatter.parse(todate), formatter.parse(workCList.get(i).getDate_time().split(" ")[0]))) {
                        search.add(workCList.get(i));
                    }
                } catch (ParseException e) {

                }

            }
            adapter1 = new CompletedWorkAdapter(activity, search,user_id);
            rvWork.setAdapter(adapter1);
        }
    }

    private void getFilter1() {
        String name = etSearch.getText().toString().toLowerCase();
        ArrayList<TaskDetailBean> search = new ArrayList<>();
        if (selected != 1) {
            for (int i = 0; i < workCList.size(); i++) {
                try {
                    if (workCList.get(i).getFull_name().toLowerCase().contains(name)) {
                        search.add(workCList.get(i));
                    }
                } catch (Exception e) {

                }
            }
            adapter1 = new CompletedWorkAdapter(activity, search,user_id);
            rvWork.setAdapter(adapter1);
        }
    }

    /**
     * Returns true when compareValue is on or after dateFrom. Both dates come from time-less
     * dd-MM-yyyy parses, so the same day compares equal and the start day itself is kept.
     */
    private boolean compareStartDate(Date dateFrom, Date compareValue) {
        Log.e("Date start",dateFrom+"--"+compareValue);
        Log.e("Date start", String.valueOf(dateFrom.equals(compareValue) + "--" + compareValue.after(dateFrom)));
        if (compareValue.after(dateFrom)) {
            return true;
        } else if (dateFrom.equals(compareValue)) {
            return true;
        }else {
            return false;
        }
    }

    /**
     * Returns true when compareValue is on or before dateTo. With time-less dates the end day is
     * included, so picking the same day for both ends keeps exactly that day's tasks.
     */
    private boolean compareEndDate(Date dateTo, Date compareValue) {
        Log.e("Date end",dateTo+"--"+compareValue);
        Log.e("Date end", String.valueOf(compareValue.before(dateTo) + "--" + dateTo.equals(compareValue)));
        if (compareValue.before(dateTo)) {
            return true;
        } else if (dateTo.equals(compareValue)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Binds a new adapter over the full workCList and switches between the list and the "no data"
     * text by its size. An empty reply therefore shows the empty state rather than a stale list.
     */
    private void updateCompleteData() {
        adapter1 = new CompletedWorkAdapter(activity, workCList,user_id);
        rvWork.setAdapter(adapter1);

        if (workCList.size() > 0) {
            rvWork.setVisibility(View.VISIBLE);
            tvNodata.setVisibility(View.GONE);
        } else {
            rvWork.setVisibility(View.GONE);
            tvNodata.setVisibility(View.VISIBLE);
        }
    }

    private void updatePendingData() {
    }

    /**
     * Only the first DepartmentBean's dept_user list feeds the picker. With an empty
     * listDataHeader, the previous adapter stays in place if there was one.
     */
    private void updateStaff() {
        if (listDataHeader.size() > 0) {
            userAdapter = new UserSugg1Adapter(activity, R.layout.custom_autocomplete_layout, listDataHeader.get(0).getDept_user());
            spUser.setAdapter(userAdapter);
        }
    }

    private class syncTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (workCList.size() <= 0) {
                progress.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected String doInBackground(String... params) {
            String result = null;
            SoapObject request = new SoapObject(Webservice.NAMESPACE, Webservice.SYNC_TASK);
            PropertyInfo pInfo = new PropertyInfo();
            pInfo.setName("token");
            pInfo.setValue(Webservice.Token);
            pInfo.setType(String.class);
            request.addProperty(pInfo);
            pInfo = new PropertyInfo();
            pInfo.setName("user_id");
            pInfo.setValue(params[0]);
            pInfo.setType(String.class);
            request.addProperty(pInfo);
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                    SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            HttpTransportSE androidHttpTransport = new HttpTransportSE(
                    Webservice.URL);
            try {
                androidHttpTransport.call(Webservice.NAMESPACE + Webservice.SYNC_TASK, envelope);
                androidHttpTransport.getServiceConnection().setRequestProperty("Connection", "close");
            } catch (IOException e) {
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }
            SoapPrimitive resultUserNameRequest = null;
            try {
                resultUserNameRequest = (SoapPrimitive) envelope.getResponse();
            } catch (SoapFault e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (resultUserNameRequest != null) {
                result = resultUserNameRequest.toString();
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
        protected void onPostExecute(String result12) {
            super.onPostExecute(result12);
            progress.setVisibility(View.GONE);
            if (result12 != null) {
                try {
                    Log.e(TAG, result12);
                    JSONObject jo = new JSONObject(result12);
                    if (jo.getString("Success").endsWith("1")) {
                        JSONArray ja = jo.getJSONArray("result");
                        JSONArray ja1 = jo.getJSONArray("result2");
                        ArrayList<TaskDetailBean> taskCList = new ArrayList<>();
                        ArrayList<TaskDetailBean> taskPList = new ArrayList<>();
                        GsonBuilder gsonBuilder = new GsonBuilder();
                        Gson gson = gsonBuilder.create();
                        TaskDetailBean object = new TaskDetailBean();
                        TaskDetailBean pobject = new TaskDetailBean();
                        for (int i = 0; ja.length() > i; i++) {
                            object = gson.fromJson(ja.get(i).toString(), TaskDetailBean.class);
                            taskCList.add(object);
                        }
                        for (int i = 0; ja1.length() > i; i++) {
                            pobject = gson.fromJson(ja1.get(i).toString(), TaskDetailBean.class);
                            taskPList.add(pobject);
                        }
                        dbHelper.updateWorkStatus(taskCList, taskPList);
                        if (selected != 1) {
                            updateCompleteData();
                        }
                    }
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                }
            }
        }
    }

    /**
     * Fetches the completed tasks of the given user id, sent as "login_id", and replaces workCList
     * with them.
     */
    private class completeTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {
            // Pattern shared by every request here: a SOAP 1.1 envelope with dotNet set, the token
            // plus the named parameters, a call to Webservice.URL with NAMESPACE plus the method
            // name as the action, and the response read as a SoapPrimitive string. A transport or
            // parse failure is only logged, and the method then returns null.
            String result = null;
            SoapObject request = new SoapObject(Webservice.NAMESPACE, Webservice.DISPLAY_ALL_COMPELETE_TASK_USER);
            PropertyInfo pInfo = new PropertyInfo();
            pInfo.setName("token");
            pInfo.setValue(Webservice.Token);
            pInfo.setType(String.class);
            request.addProperty(pInfo);
            pInfo = new PropertyInfo();
            pInfo.setName("login_id");
            pInfo.setValue(params[0]);
            pInfo.setType(String.class);
            request.addProperty(pInfo);
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                    SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            HttpTransportSE androidHttpTransport = new HttpTransportSE(
                    Webservice.URL);
            try {
                androidHttpTransport.call(Webservice.NAMESPACE + Webservice.DISPLAY_ALL_COMPELETE_TASK_USER, envelope);
                androidHttpTransport.getServiceConnection().setRequestProperty("Connection", "close");
            } catch (IOException e) {
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }
            SoapPrimitive resultUserNameRequest = null;
            try {
                resultUserNameRequest = (SoapPrimitive) envelope.getResponse();
            } catch (SoapFault e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (resultUserNameRequest != null) {
                result = resultUserNameRequest.toString();
            }
            // Resets the transport and disconnects its connection whether or not the call
            // succeeded, so each task closes what it opened.
            androidHttpTransport.reset();
            try {
                androidHttpTransport.getServiceConnection().disconnect();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String json) {
            super.onPostExecute(json);
            progress.setVisibility(View.GONE);
            // A null reply, which any network or SOAP failure produces, changes nothing but the
            // spinner, so the previous list stays on screen.
            if (json != null) {
                try {
                    Log.e(TAG, json);
                    JSONObject jo = new JSONObject(json);
                    // The success flag is tested with endsWith("1"), so "1" passes and "0" fails.
                    // A failure flag clears workCList and shows the empty state.
                    if (jo.getString("Success").endsWith("1")) {
                        JSONArray ja = jo.getJSONArray("result");
                        GsonBuilder gsonBuilder = new GsonBuilder();
                        Gson gson = gsonBuilder.create();
                        if (workCList.size() > 0) {
                            workCList.clear();
                        }
                        TaskDetailBean object = new TaskDetailBean();
                        for (int i = 0; ja.length() > i; i++) {
                            object = gson.fromJson(ja.get(i).toString(), TaskDetailBean.class);
                            workCList.add(object);
                        }
                        updateCompleteData();
                    } else {
                        workCList.clear();
                        updateCompleteData();
                    }
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                }
            }
        }
    }

    /**
     * Fetches all staff with only the token and stores them through dbHelper.addUsers. The
     * picker's users are then re-read from the database for the current role, so the picker
     * reflects the database rather than the raw reply.
     */
    private class displayStaff extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            String result = null;
            SoapObject request = new SoapObject(Webservice.NAMESPACE, Webservice.DISPLAY_STAFF);
            PropertyInfo pInfo = new PropertyInfo();
            pInfo.setName("token");
            pInfo.setValue(Webservice.Token);
            pInfo.setType(String.class);
            request.addProperty(pInfo);
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                    SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            HttpTransportSE androidHttpTransport = new HttpTransportSE(
                    Webservice.URL);
            try {
                androidHttpTransport.call(Webservice.NAMESPACE + Webservice.DISPLAY_STAFF, envelope);
                androidHttpTransport.getServiceConnection().setRequestProperty("Connection", "close");
            } catch (IOException e) {
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }
            SoapPrimitive resultUserNameRequest = null;
            try {
                resultUserNameRequest = (SoapPrimitive) envelope.getResponse();
            } catch (SoapFault e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (resultUserNameRequest != null) {
                result = resultUserNameRequest.toString();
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
        protected void onPostExecute(String result12) {
            super.onPostExecute(result12);
            if (result12 != null) {
                try {
                    JSONObject jo = new JSONObject(result12);
                    if (jo.getString("Success").endsWith("1")) {
                        JSONArray ja = jo.getJSONArray("result");
                        GsonBuilder gsonBuilder = new GsonBuilder();
                        Gson gson = gsonBuilder.create();
                        ArrayList<UserdetailBean> uList = new ArrayList<>();
                        UserdetailBean object = new UserdetailBean();
                        for (int i = 0; ja.length() > i; i++) {
                            object = gson.fromJson(ja.get(i).toString(), UserdetailBean.class);
                            uList.add(object);
                        }
                        // Storing first and reading back means the department grouping comes from
                        // getAllUsersForWorkStatus, not from this reply.
                        dbHelper.addUsers(uList);
                        if(utype.equals("a") || utype.equals("t")){
                            listDataHeader = dbHelper.getAllUsersForWorkStatus("0");
                        }else if(utype.equals("h")){
                            listDataHeader = dbHelper.getAllUsersForWorkStatus(loginPreference.getDept());
                        }
                        updateStaff();
                        if (selected != 1) {
                            updateCompleteData();
                        }

                    }
                } catch (Exception e) {
                    Log.e("ChatTabAct", e.getMessage());
                }
            }
        }
    }

    /**
     * Opens a map app through a geo: URI centred on lat and lan, with a labelled query. For lat
     * 22.3, lan 70.8 and value "SITE LOCATION", the URI is "geo:22.3,70.8?q=22.3,70.8(SITE
     * LOCATION)".
     */
    public void locationDetails(String value) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("geo:" + lat + "," + lan + "?q=" + lat + "," + lan + "(" + value + ")"));
        startActivity(intent);
    }

    /**
     * The marker title comes from address, so it shows whatever getLocationDetails last resolved,
     * or the initial label before any fetch. The camera moves to the point first and then animates
     * to zoom level 15.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        LatLng loc = new LatLng(lat, lan);
        mMap.addMarker(new MarkerOptions().position(loc).title(address));
        mMap.moveCamera(CameraUpdateFactory.newLatLng(loc));
        mMap.animateCamera(CameraUpdateFactory.zoomTo(15));
    }

    /**
     * Looks up stored coordinates for an id, sent as "user_id", and opens them in a map app; name
     * is kept only to label the pin.
     */
    private class getLocationDetails extends AsyncTask<String, String, String> {
        String name = "";
        getLocationDetails(String name){
            this.name = name;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress.setVisibility(View.VISIBLE);
        }

        protected String doInBackground(String... params) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                    .permitAll().build();
            StrictMode.setThreadPolicy(policy);
            String result = null;
            SoapObject request = new SoapObject(Webservice.NAMESPACE, Webservice.SELECT_LAT_LAN);
            PropertyInfo pInfo = new PropertyInfo();
            pInfo.setName("token");
            pInfo.setValue(Webservice.Token);
            pInfo.setType(String.class);
            request.addProperty(pInfo);
            pInfo = new PropertyInfo();
            pInfo.setName("user_id");
            pInfo.setValue(params[0]);
            pInfo.setType(String.class);
            request.addProperty(pInfo);
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                    SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            HttpTransportSE androidHttpTransport = new HttpTransportSE(
                    Webservice.URL);
            try {
                androidHttpTransport.call(Webservice.NAMESPACE + Webservice.SELECT_LAT_LAN, envelope);
                androidHttpTransport.getServiceConnection().setRequestProperty("Connection", "close");
            } catch (IOException e) {
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }
            SoapPrimitive resultUserNameRequest = null;
            try {
                resultUserNameRequest = (SoapPrimitive) envelope.getResponse();
            } catch (SoapFault e) {
                e.printStackTrace();
            } catch (Exception e) {

            }
            if (resultUserNameRequest != null) {
                result = resultUserNameRequest.toString();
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
        protected void onPostExecute(String json) {
            progress.setVisibility(View.INVISIBLE);
            // A "[]" reply is treated like no reply. Unlike the other handlers, Success must equal
            // "1" exactly here. For each row with a non-empty lat_lan, lat and lan are
            // overwritten, the address is resolved through GPSAlert and a view intent is started,
            // so several rows start several map views.
            if (json != null && !json.equals("[]")) {
                Log.e(TAG, "--" + json);
                try {
                    JSONObject jo = new JSONObject(json);
                    if (jo.getString("Success").equals("1")) {
                        JSONArray ja = jo.getJSONArray("result");
                        for (int i = 0; ja.length() > i; i++) {
                            JSONObject jsonObject = ja.getJSONObject(i);
                            // lat_lan is expected as "lat,lon", e.g. "22.3,70.8"; a value without
                            // a comma throws out of bounds, which is caught below.
                            if(jsonObject.getString("lat_lan") != null && jsonObject.getString("lat_lan").length() > 0){
                                String[] latlon = jsonObject.getString("lat_lan").split(",");
                                lat = Double.parseDouble(latlon[0]);
                                lan = Double.parseDouble(latlon[1]);
                                Location loc = new Location("provider");
                                loc.setLatitude(lat);
                                loc.setLongitude(lan);
                                address = GPSAlert.GetAddressFromGeoPoints(activity,loc);
                                locationDetails(name.toUpperCase()+" LOCATION");
                            }else{
                                Toast.makeText(activity, "No data available", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        Toast.makeText(activity, "No data available", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException | ArrayIndexOutOfBoundsException | NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            super.onPostExecute(json);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Asks the service for a report on the given user. On Success "1" the reply is downloaded; any
     * other flag shows "No data available", and a null or "[]" reply only hides the spinner.
     */
    private class getDownloadLink extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress.setVisibility(View.VISIBLE);
        }

        protected String doInBackground(String... params) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                    .permitAll().build();
            StrictMode.setThreadPolicy(policy);
            String result = null;
            SoapObject request = new SoapObject(Webservice.NAMESPACE, Webservice.DOWNLOAD_STAFF_TASK_REPORT);
            PropertyInfo pInfo = new PropertyInfo();
            pInfo.setName("token");
            pInfo.setValue(Webservice.Token);
            pInfo.setType(String.class);
            request.addProperty(pInfo);
            pInfo = new PropertyInfo();
            pInfo.setName("user_id");
            pInfo.setValue(params[0]);
            pInfo.setType(String.class);
            request.addProperty(pInfo);
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                    SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            HttpTransportSE androidHttpTransport = new HttpTransportSE(
                    Webservice.URL);
            try {
                androidHttpTransport.call(Webservice.NAMESPACE + Webservice.DOWNLOAD_STAFF_TASK_REPORT, envelope);
                androidHttpTransport.getServiceConnection().setRequestProperty("Connection", "close");
            } catch (IOException e) {
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }
            SoapPrimitive resultUserNameRequest = null;
            try {
                resultUserNameRequest = (SoapPrimitive) envelope.getResponse();
            } catch (SoapFault e) {
                e.printStackTrace();
            } catch (Exception e) {

            }
            if (resultUserNameRequest != null) {
                result = resultUserNameRequest.toString();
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
        protected void onPostExecute(String json) {
            progress.setVisibility(View.INVISIBLE);
            if (json != null && !json.equals("[]")) {
                Log.e(TAG, "--" + json);
                try {
                    JSONObject jo = new JSONObject(json);
                    if (jo.getString("Success").equals("1")) {
                        // Here "result" is a single URL string, not an array, and it is passed on
                        // as the download source.
                        String path = jo.getString("result");
                        new DownloadFileFromURL().execute(path);
                    } else {
                        Toast.makeText(activity, "No data available", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            super.onPostExecute(json);
        }
    }

    /**
     * Downloads one URL into the folder Webservice.createFolders returns for "r", shows the
     * percentage in tvProgress, then opens the saved file.
     */
    private class DownloadFileFromURL extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress.setVisibility(View.VISIBLE);
            tvProgress.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            super.onProgressUpdate(progress);
            tvProgress.setText(progress[0]+"%");
            Log.e("Download", "---" + progress[0]);
        }

        @Override
        protected String doInBackground(String... f_url) {
            // The saved file takes the URL's last path segment, so ".../reports/summary.pdf"
            // becomes "summary.pdf". A file of the same name in that folder is overwritten.
            String[] path = f_url[0].split("/");
            String newFileName = path[path.length-1];
            File f = Webservice.createFolders(activity,"r");
            int count;
            try {
                System.out.println("Downloading");
                File outFile = new File(f, newFileName);
                // Comparing the canonical parent with the canonical folder refuses any name that
                // would land elsewhere. For a last segment of "..", outFile resolves to the
                // folder's parent, whose own parent differs, so an IOException is thrown and null
                // is returned.
                File parent = outFile.getCanonicalFile().getParentFile();
                if (parent == null || !parent.equals(f.getCanonicalFile())) {
                    throw new IOException("Invalid file name: " + newFileName);
                }
                URL url = new URL(f_url[0]);
                // This first connection is used only for the content length; the bytes are read
                // through a second stream from url.openStream().
                URLConnection conection = url.openConnection();
                conection.connect();
                int lengthOfFile = conection.getContentLength();
                InputStream input = new BufferedInputStream(url.openStream(), 8192);
                OutputStream output = new FileOutputStream(f +"/"+newFileName);
                byte data[] = new byte[1024];
                long total = 0;
                while ((count = input.read(data)) != -1) {
                    total += count;
                    // The percentage is bytes so far times 100 divided by the content length, so
                    // after 4096 of 16384 bytes it publishes "25". total is a long, so the product
                    // stays in range for large files.
                    publishProgress("" + (int) ((total * 100) / lengthOfFile));
                    output.write(data, 0, count);
                }
                output.flush();
                output.close();
                input.close();
            } catch (Exception e) {
                Log.e("Error: ", e.getMessage());
                return null;
            }
            // The path is returned only when the download finished; a failed download returns null.
            return f + "/" + newFileName;
        }

        @Override
        protected void onPostExecute(String path) {
            progress.setVisibility(View.INVISIBLE);
            tvProgress.setVisibility(View.GONE);
            if (path != null) {
                openDocument(path);
            }
        }
    }

    private class displayDeptUsers extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected String doInBackground(String... params) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                    .permitAll().build();
            StrictMode.setThreadPolicy(policy);
            String result = null;
            SoapObject request = new SoapObject(Webservice.NAMESPACE, Webservice.SELECT_USER_BY_LEVEL);
            PropertyInfo pInfo = new PropertyInfo();
            pInfo.setName("token");
            pInfo.setValue(Webservice.Token);
            pInfo.setType(String.class);
            request.addProperty(pInfo);
            pInfo = new PropertyInfo();
            pInfo.setName("type");
            pInfo.setValue(params[0]);
            pInfo.setType(String.class);
            request.addProperty(pInfo);
            pInfo = new PropertyInfo();
            pInfo.setName("dept_id");
            pInfo.setValue(params[1]);
            pInfo.setType(String.class);
            request.addProperty(pInfo);
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                    SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            HttpTransportSE androidHttpTransport = new HttpTransportSE(
                    Webservice.URL);
            try {
                androidHttpTransport.call(Webservice.NAMESPACE + Webservice.SELECT_USER_BY_LEVEL, envelope);
                androidHttpTransport.getServiceConnection().setRequestProperty("Connection", "close");
            } catch (IOException e) {
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }
            SoapPrimitive resultUserNameRequest = null;
            try {
                resultUserNameRequest = (SoapPrimitive) envelope.getResponse();
            } catch (SoapFault e) {
                e.printStackTrace();
            } catch (Exception e) {

            }
            if (resultUserNameRequest != null) {
                result = resultUserNameRequest.toString();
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
        protected void onPostExecute(String json) {
            progress.setVisibility(View.INVISIBLE);
            if (json != null && !json.equals("[]")) {
                Log.e(TAG, "--" + json);
                try {
                    JSONObject jo = new JSONObject(json);
                    if (jo.getString("Success").equals("1")) {
                        JSONArray ja = jo.getJSONArray("result");
                        GsonBuilder gsonBuilder = new GsonBuilder();
                        Gson gson = gsonBuilder.create();
                        if(listDataHeader.size() > 0){
                            listDataHeader.clear();
                        }
                        ArrayList<DepartmentBean> finaluserlist = new ArrayList<>();
                        DepartmentBean bean = new DepartmentBean();
                        bean.setDept_name("0");
                        bean.setDept_user(finaluserlist);
                        listDataHeader.add(bean);
                        DepartmentBean object = new DepartmentBean();
                        for (int i = 0; ja.length() > i; i++) {
                            object = gson.fromJson(ja.get(i).toString(), DepartmentBean.class);
                            bean.getDept_user().addAll(object.getDept_user());
                        }
                        listDataHeader.set(0,bean);
                        updateStaff();
                    } else {
                        Toast.makeText(activity, "No data available", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            super.onPostExecute(json);
        }
    }

    /**
     * First step of the refresh chain started in initComponents. It fetches departments and stores
     * them, then starts displayStaff to refresh users. A failed or unsuccessful reply ends the
     * chain, and the picker keeps what the database already held.
     */
    private class loadDepartments extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {

            String result = null;
            SoapObject request = new SoapObject(Webservice.NAMESPACE, Webservice.ALL_DEPARTMENTS);
            PropertyInfo pInfo = new PropertyInfo();
            pInfo.setName("token");
            pInfo.setValue(Webservice.Token);
            pInfo.setType(String.class);
            request.addProperty(pInfo);
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                    SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            HttpTransportSE androidHttpTransport = new HttpTransportSE(
                    Webservice.URL);
            try {
                androidHttpTransport.call(Webservice.NAMESPACE + Webservice.ALL_DEPARTMENTS, envelope);
                androidHttpTransport.getServiceConnection().setRequestProperty("Connection", "close");
            } catch (IOException e) {
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }
            SoapPrimitive resultUserNameRequest = null;
            try {
                resultUserNameRequest = (SoapPrimitive) envelope.getResponse();
            } catch (SoapFault e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (resultUserNameRequest != null) {
                result = resultUserNameRequest.toString();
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
        protected void onPostExecute(String result12) {
            super.onPostExecute(result12);
            if (result12 != null) {
                try {
                    JSONObject jo = new JSONObject(result12);
                    if (jo.getString("Success").endsWith("1")) {
                        ArrayList<DepartmentBean> unameList = new ArrayList<>();
                        JSONArray ja = jo.getJSONArray("result");
                        GsonBuilder gsonBuilder = new GsonBuilder();
                        Gson gson = gsonBuilder.create();
                        DepartmentBean object = new DepartmentBean();
                        // The placeholder with id "0" is stored at the front of the list passed to
                        // addDepartments, ahead of the server's departments.
                        object.setDep_id("0");
                        object.setDep_name("--Select Your Department--");
                        unameList.add(object);
                        for (int i = 0; ja.length() > i; i++) {
                            object = gson.fromJson(ja.get(i).toString(), DepartmentBean.class);
                            unameList.add(object);
                        }
                        dbHelper.addDepartments(unameList);
                        new displayStaff().execute();
                    }
                } catch (Exception e) {
                    Log.e("ChatTabAct", e.getMessage());
                }
            }
        }
    }

    private class nameComparator implements Comparator<DepartmentBean> {
        @Override
        public int compare(DepartmentBean bean1, DepartmentBean bean2) {
            return bean1.getFull_name().compareToIgnoreCase(bean2.getFull_name());
        }
    }

    public void openDocument(String path) {
        progress.setVisibility(View.GONE);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        File file = new File(path);
        String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString());
        String mimetype = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (extension.equalsIgnoreCase("") || mimetype == null) {
                intent.setDataAndType(FileProvider.getUriForFile(activity,activity.getPackageName() + ".provider",file), "*/*");
            } else {
                intent.setDataAndType(FileProvider.getUriForFile(activity,activity.getPackageName() + ".provider", file), mimetype);
            }
        }else {
            if (extension.equalsIgnoreCase("") || mimetype == null) {
                intent.setDataAndType(Uri.fromFile(file), "*/*");
            } else {
                intent.setDataAndType(Uri.fromFile(file), mimetype);
            }
        }
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(intent, "Choose an Application:"));
    }

    /**
     * unregisterReceiver removes every filter the receiver was registered with, so all five
     * registrations made in registerReceiver end here.
     */
    @Override
    public void onPause() {
        super.onPause();
        activity.unregisterReceiver(broadcastReceiver);
    }

    /**
     * Reloads completed tasks for the current user_id each time the fragment resumes, which also
     * covers a user picked earlier, then registers a fresh receiver.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!user_id.isEmpty()) {
            if (detector.isConnectingToInternet()) {
                new completeTask().execute(user_id);
            } else {
                Toast.makeText(activity, "Please check your internet connection", Toast.LENGTH_SHORT).show();
            }
        }

        registerReceiver();

    }

    /**
     * One receiver serves five action filters and is registered once per filter.
     * RECEIVER_NOT_EXPORTED restricts delivery to broadcasts sent from this app.
     */
    public void registerReceiver(){
        intentFilter = new IntentFilter("com.weldetra.planboard.DOWNLOAD_TASK_ATTACHMENT");
        intentFilter1 = new IntentFilter("com.weldetra.planboard.REFRESH_LOADER");
        intentFilter2 = new IntentFilter("com.weldetra.planboard.REFRESH_PAGE");
        intentFilter3 = new IntentFilter("com.weldetra.planboard.EDIT_TASK");
        intentFilter4 = new IntentFilter("com.weldetra.planboard.DISPLAY_MAP");
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // When online, the "path" extra is handed to openDocument as a local file path.
                if(intent.getAction().equals("com.weldetra.planboard.DOWNLOAD_TASK_ATTACHMENT")) {
                    if(detector.isConnectingToInternet()){
                        String task_id = intent.getStringExtra("path");
                        openDocument(task_id);
                    }else{
                        Toast.makeText(activity, "Please check your internet connection", Toast.LENGTH_SHORT).show();
                    }
                }else if(intent.getAction().equals("com.weldetra.planboard.REFRESH_LOADER")) {
                    // A missing "flag" extra defaults to false, which hides the spinner.
                    boolean flag = intent.getBooleanExtra("flag",false);
                    if(flag){
                        progress.setVisibility(View.VISIBLE);
                    }else{
                        progress.setVisibility(View.GONE);
                    }
                }else if(intent.getAction().equals("com.weldetra.planboard.REFRESH_PAGE")) {
                }else if(intent.getAction().equals("com.weldetra.planboard.EDIT_TASK")) {
                    String task_id = intent.getStringExtra("path");
                    // Starts AddTaskActivity with action "edit" and passes the "path" extra as the
                    // task id.
                    Intent intent1 = new Intent(context,AddTaskActivity.class);
                    intent1.putExtra("action","edit");
                    intent1.putExtra("id",task_id);
                    startActivity(intent1);
                }else if(intent.getAction().equals("com.weldetra.planboard.DISPLAY_MAP")) {
                    if(detector.isConnectingToInternet()){
                        String task_id = intent.getStringExtra("id");
                        String name = intent.getStringExtra("name");
                        // The "id" extra is sent as the lookup id, and "name" becomes the map
                        // label, upper-cased with " LOCATION" appended.
                        new getLocationDetails(name).execute(task_id);
                    }else{
                        Toast.makeText(context, "Please check your internet connection", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        };
        activity.registerReceiver(broadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        activity.registerReceiver(broadcastReceiver, intentFilter1, Context.RECEIVER_NOT_EXPORTED);
        activity.registerReceiver(broadcastReceiver, intentFilter2, Context.RECEIVER_NOT_EXPORTED);
        activity.registerReceiver(broadcastReceiver, intentFilter3, Context.RECEIVER_NOT_EXPORTED);
        activity.registerReceiver(broadcastReceiver, intentFilter4, Context.RECEIVER_NOT_EXPORTED);
    }
}
