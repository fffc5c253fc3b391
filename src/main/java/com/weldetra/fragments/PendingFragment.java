/*
 * Shows a user's pending tasks in a list filled from a SOAP web service, with date-range and name
 * filters, and for the utype values a, t and h lets the user pick another staff member, download
 * that member's task report, open attachments and view a task location in a map app. The lifecycle
 * drives the flow: onCreateView reads the login preferences, wires views and listeners and starts
 * the first pendingTask; onResume fetches again and registers one BroadcastReceiver for five
 * actions, which onPause unregisters. Each inner AsyncTask builds a SOAP request in doInBackground
 * and parses a JSON reply carrying a Success field in onPostExecute on the main thread. workPList
 * holds the last fetched tasks, and each list refresh or filter builds a new PendingWorkAdapter
 * over it or a subset of it, while user_id, lat, lan and address are shared state that the
 * listeners and tasks read and overwrite.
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
import com.weldetra.action.ConnectionDetector;
import com.weldetra.action.GPSAlert;
import com.weldetra.action.Webservice;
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
 * Implements OnMapReadyCallback so onMapReady can drop a marker at the current lat and lan. Views
 * and the fields below are touched only in listeners, lifecycle methods and the onPreExecute,
 * onProgressUpdate and onPostExecute callbacks, which all run on the main thread, so they need no
 * locking.
 */
public class PendingFragment extends Fragment implements OnMapReadyCallback {

    /**
     * Tag for the Log.e calls in pendingTask, syncTask, displayDeptUsers, getDownloadLink and
     * getLocationDetails; loadDepartments and displayStaff log under their own literal tag
     * instead.
     */
    private String TAG = "WorkStatus";
    private LinearLayout lnrPending, lnrLocation, lnrComplete, lnrFaculty;
    private EditText etFrom, etTo, etSearch;
    private ImageView ivBack, ivSettings, ivD1, ivClear, ivDownload;
    private TextView tvToolbarTitle, tvClear, tvFilter, tvNodata, tvProgress, tvSearch;
    private RecyclerView rvWork;
    private Toolbar toolbar;
    private View view;
    /**
     * Replaced, not updated, on every refresh: updatePendingData, getFilter and getFilter1 each
     * build a new PendingWorkAdapter and set it on rvWork, and the etSearch watcher filters
     * whichever instance is current.
     */
    private PendingWorkAdapter adapter;
    private ConnectionDetector detector;
    private LoginPreference loginPreference;
    private GridLayoutManager mLayoutManager;
    /**
     * The last successful pendingTask result; the date and name filters read from it without
     * changing it, so clearing a filter can show the full list again without a new request.
     */
    private ArrayList<TaskDetailBean> workPList;
    private DatabaseHelper dbHelper;
    private static int type;
    private ProgressBar progress;
    /**
     * user_id starts as the logged-in id and is overwritten when a staff member is picked in
     * spUser; from then on pendingTask, getDownloadLink, the adapters and onResume all use the
     * picked id.
     */
    private String user_id = "", utype = "";
    /**
     * Mirror the etFrom and etTo texts in dd-MM-yyyy form; an empty string means that end of the
     * range is unset, which is what tvFilter checks.
     */
    private String fromdate = "", todate = "";
    private Activity activity;
    private InstantAutoComplete spUser;
    /**
     * Department beans read from the local database or from displayDeptUsers; updateStaff only
     * uses the dept_user list of the bean at index 0.
     */
    private ArrayList<DepartmentBean> listDataHeader;
    private UserSugg1Adapter userAdapter;
    /**
     * Created anew in each registerReceiver call and unregistered in onPause, so the field always
     * refers to the instance registered by the most recent onResume.
     */
    private BroadcastReceiver broadcastReceiver;
    private IntentFilter intentFilter, intentFilter1, intentFilter2, intentFilter3, intentFilter4;
    private GoogleMap mMap;
    /**
     * Chooses between the pending and complete branches in the listeners and tasks; onCreateView
     * sets it to 1.
     */
    private int selected;

    /**
     * Start at 0.0 and are overwritten by getLocationDetails; onMapReady and locationDetails read
     * whatever values are current.
     */
    private Double lat = 0.0,lan=0.0;
    /**
     * Used as the map marker title in onMapReady until getLocationDetails replaces it with an
     * address looked up from the fetched coordinates.
     */
    private String address = "Rajkot, Gujarat, India";

    public PendingFragment() {
    }

    /**
     * The order matters: initVariables must run before initComponents because the latter reads
     * detector, utype and the database helper, and setListeners needs the views that
     * initComponents looks up. etSearch is looked up on the host activity rather than on this
     * fragment's view, so the search box belongs to the activity layout.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_pending, container, false);
        selected = 1;
        activity = getActivity();
        etSearch = activity.findViewById(R.id.etSearch);
        initVariables();
        initComponents();
        setListeners();
        return view;
    }

    /**
     * Reads the logged-in id and utype from LoginPreference once; utype later picks which staff
     * rows are loaded from the database.
     */
    private void initVariables() {

        detector = new ConnectionDetector(activity);
        loginPreference = new LoginPreference(activity);

        user_id = loginPreference.getId();
        utype = loginPreference.getSType();
        workPList = new ArrayList<>();
        listDataHeader = new ArrayList<>();
        dbHelper = new DatabaseHelper(activity);

    }

    /**
     * Finds the views, sets up a one-column grid list and, depending on the activity's "action"
     * extra, shows the staff picker and loads staff. The adapter set here is still null; the first
     * real adapter arrives when pendingTask finishes and calls updatePendingData.
     */
    private void initComponents() {

        progress = view.findViewById(R.id.progress);

        tvNodata = view.findViewById(R.id.tvNodata);
        lnrLocation = view.findViewById(R.id.lnrLocation);
        lnrFaculty = view.findViewById(R.id.lnrFaculty);

        spUser = view.findViewById(R.id.spUser);
        tvNodata = view.findViewById(R.id.tvNodata);
        etFrom = view.findViewById(R.id.etFrom);
        etTo = view.findViewById(R.id.etTo);
        ivD1 = view.findViewById(R.id.ivD1);
        ivClear = view.findViewById(R.id.ivClear);
        tvFilter = view.findViewById(R.id.tvFilter);
        tvSearch = view.findViewById(R.id.tvSearch);
        ivDownload = view.findViewById(R.id.ivDownload);
        tvProgress = view.findViewById(R.id.tvProgress);

        rvWork = view.findViewById(R.id.rvWork);
        mLayoutManager = new GridLayoutManager(activity, 1);
        rvWork.setLayoutManager(mLayoutManager);
        rvWork.setItemAnimator(new DefaultItemAnimator());
        rvWork.setAdapter(adapter);


        Intent intent = activity.getIntent();
        // Requires the host activity's intent to carry an "action" extra, since getStringExtra
        // returns null when the extra is absent and the equals call would then throw. Only the
        // value "all" shows the staff picker; any other value hides it.
        if (intent.getStringExtra("action").equals("all")) {
            lnrFaculty.setVisibility(View.VISIBLE);

            // The staff list is read from the local database in both branches so the picker works
            // offline; only when online is the download button shown and the server refresh of
            // departments and staff started.
            if (detector.isConnectingToInternet()) {
                // Types a and t load users with department id "0", type h loads only the logged-in
                // user's department; any other utype leaves listDataHeader empty, so updateStaff
                // sets no adapter.
                if (utype.equals("a") || utype.equals("t")) {
                    listDataHeader = dbHelper.getAllUsersForWorkStatus("0");
                    updateStaff();
                    ivDownload.setVisibility(View.VISIBLE);
                } else if (utype.equals("h")) {
                    listDataHeader = dbHelper.getAllUsersForWorkStatus(loginPreference.getDept());
                    updateStaff();
                    ivDownload.setVisibility(View.VISIBLE);
                }
                // Starts the chain loadDepartments then displayStaff, which stores fresh
                // departments and users and then rebuilds the picker from the database.
                new loadDepartments().execute();
            } else {
                if (utype.equals("a") || utype.equals("t")) {
                    listDataHeader = dbHelper.getAllUsersForWorkStatus("0");
                    updateStaff();
                } else if (utype.equals("h")) {
                    listDataHeader = dbHelper.getAllUsersForWorkStatus(loginPreference.getDept());
                    updateStaff();
                }
            }

        } else {
            lnrFaculty.setVisibility(View.GONE);
        }
        // Fetches the pending tasks of the logged-in user on creation; offline nothing is fetched
        // and the list stays empty until onResume or a user pick.
        if (detector.isConnectingToInternet()) {
            if (selected == 1) {
                new pendingTask().execute(user_id);
            }
        }

    }

    /**
     * Wires the search, date, filter, clear, staff-picker and download controls; the listeners
     * share fromdate, todate, user_id and selected with the rest of the fragment.
     */
    private void setListeners() {

        // Live filtering: each keystroke hands the text to the current adapter's Filter, which
        // runs only once pendingTask has created an adapter.
        etSearch.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (adapter != null) {
                    adapter.getFilter().filter(s);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void afterTextChanged(Editable editable) {

            }
        });

        // Shows a date picker starting at today for the from date. The to date is cleared at once,
        // before a date is chosen, so a range can never keep a to date picked against an older
        // from date.
        etFrom.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final Calendar c = Calendar.getInstance();
                int year = c.get(Calendar.YEAR);
                int month = c.get(Calendar.MONTH);
                int day = c.get(Calendar.DAY_OF_MONTH);

                // date picker dialog
                DatePickerDialog datePickerDialog = new DatePickerDialog(activity,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                // The pattern "00" pads to two digits, and DatePicker months count
                                // from 0, hence the +1; dayOfMonth 5 and monthOfYear 0 give
                                // "05-01-" followed by the four-digit year, which is the
                                // dd-MM-yyyy form parsed in getFilter.
                                DecimalFormat df = new DecimalFormat("00");
                                etFrom.setText(df.format(Double.valueOf(dayOfMonth)) + "-" + df.format(Double.valueOf(monthOfYear + 1)) + "-" + year);
                                fromdate = df.format(Double.valueOf(dayOfMonth)) + "-" + df.format(Double.valueOf(monthOfYear + 1)) + "-" + year;
                            }
                        }, year, month, day);
                datePickerDialog.show();
                etTo.setText("");
                todate = "";
                etSearch.setText("");
                hideKeyboard();
            }
        });

        // The to-date picker only opens once a from date exists, and its earliest selectable day
        // is set to the from date so the range cannot be inverted.
        etTo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final Calendar c = Calendar.getInstance();
                int year = c.get(Calendar.YEAR);
                int month = c.get(Calendar.MONTH);
                int day = c.get(Calendar.DAY_OF_MONTH);

                // date picker dialog
                DatePickerDialog datePickerDialog = new DatePickerDialog(activity,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                DecimalFormat df = new DecimalFormat("00");
                                etTo.setText(df.format(Double.valueOf(dayOfMonth)) + "-" + df.format(Double.valueOf(monthOfYear + 1)) + "-" + year);
                                todate = df.format(Double.valueOf(dayOfMonth)) + "-" + df.format(Double.valueOf(monthOfYear + 1)) + "-" + year;
                            }
                        }, year, month, day);
                if (etFrom.getText().toString().length() > 0) {
                    // Parses the from text back with the same dd-MM-yyyy pattern it was written
                    // with; if parsing fails the picker still opens, just without a minimum date.
                    SimpleDateFormat dfDate = new SimpleDateFormat("dd-MM-yyyy");
                    try {
                        Date date = dfDate.parse(etFrom.getText().toString());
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

        // Filters only when both ends of the range are set; otherwise a toast names the first
        // missing end, from before to.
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

        // Search and date range do not combine: the dates are cleared first, then the list is
        // filtered by name when etSearch has text, or reset to the full list when it is empty.
        tvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                etFrom.setText("");
                fromdate = "";
                etTo.setText("");
                todate = "";
                if (etSearch.getText().toString() != null && etSearch.getText().toString().length() > 0) {
                    getFilter1();
                } else if (selected == 1) {
                    updatePendingData();
                } else
                    updateCompleteData();
                hideKeyboard();
            }
        });

        // A second watcher on the same field: once the text becomes empty the full list is shown
        // again, which undoes any name filter without pressing search.
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (s.toString().isEmpty()) {
                    if (selected == 1) {
                        updatePendingData();
                    } else
                        updateCompleteData();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Resets both dates and the search text and shows the full list; setting etSearch to ""
        // also fires both text watchers, so the list is redrawn more than once here.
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


        // Opens the suggestion list as soon as the field gains focus, so the user sees all staff
        // without typing.
        spUser.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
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

        // Picking a staff member switches user_id to that member and reloads the pending tasks for
        // them; offline the id still changes but nothing is fetched.
        spUser.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

                DepartmentBean bean = (DepartmentBean) adapterView.getItemAtPosition(position);
                user_id = bean.getUser_id();

                if (detector.isConnectingToInternet()) {
                    if (selected == 1)
                        new pendingTask().execute(user_id);
                } else {
                    Toast.makeText(activity, "Please check your internet connection", Toast.LENGTH_SHORT).show();
                }

            }
        });

        // Requests a report link for the current user_id; getDownloadLink then downloads the file
        // with DownloadFileFromURL and opens it through openDocument.
        ivDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (detector.isConnectingToInternet()) {
                    new getDownloadLink().execute(user_id);
                } else {
                    Toast.makeText(activity, "Please check your internet connection", Toast.LENGTH_SHORT).show();
                }

            }
        });

    }

    /**
     * Does nothing when no view in the activity has focus. Clearing focus after hiding the
     * keyboard means the next focus on spUser fires its focus listener again.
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
     * Keeps the tasks whose date falls between fromdate and todate, both ends inclusive. Only the
     * part of date_time before the first space is parsed with dd-MM-yyyy, so a task whose first
     * token equals todate is kept; tasks whose date does not parse are skipped because the
     * ParseException is swallowed.
     */
    private void getFilter() {
        SimpleDateFormat dfDate = new SimpleDateFormat("dd-MM-yyyy");
        ArrayList<TaskDetailBean> fData = new ArrayList<>();
        if (selected == 1) {
            for (int i = 0; i < workPList.size(); i++) {
                try {
                    if (compareStartDate(dfDate.parse(fromdate), dfDate.parse(workPList.get(i).getDate_time().split(" ")[0])) &&
                            compareEndDate(dfDate.parse(todate), dfDate.parse(workPList.get(i).getDate_time().split(" ")[0]))) {
                        fData.add(workPList.get(i));
                    }

                } catch (ParseException e) {
                }
            }
            // The filtered list goes into a fresh adapter, so workPList keeps every task and
            // clearing the filter restores them.
            adapter = new PendingWorkAdapter(activity, fData, user_id);
            rvWork.setAdapter(adapter);
        }
    }

    /**
     * Case-insensitive substring match on each task's full name; for example the search "an" keeps
     * both "Anil" and "Kiran". A task with a null name throws inside the try and is skipped.
     */
    private void getFilter1() {
        String search = etSearch.getText().toString().toLowerCase();

        ArrayList<TaskDetailBean> fData = new ArrayList<>();
        if (selected == 1) {
            for (int i = 0; i < workPList.size(); i++) {
                try {
                    if (workPList.get(i).getFull_name().toLowerCase().contains(search))
                        fData.add(workPList.get(i));
                } catch (Exception e) {
                }
            }
            adapter = new PendingWorkAdapter(activity, fData, user_id);
            rvWork.setAdapter(adapter);
        }
    }

    /**
     * True when item_date is on or after s, the lower bound of the range.
     */
    private boolean compareStartDate(java.util.Date s, java.util.Date item_date) {
        if (item_date.after(s)) {
            return true;
        } else if (s.equals(item_date)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * True when item_date is on or before s, the upper bound of the range.
     */
    private boolean compareEndDate(java.util.Date s, java.util.Date item_date) {

        if (item_date.before(s)) {
            return true;
        } else if (s.equals(item_date)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Shows the full workPList in a new adapter and swaps the list for the no-data text when it is
     * empty.
     */
    private void updatePendingData() {
        adapter = new PendingWorkAdapter(activity, workPList, user_id);
        rvWork.setAdapter(adapter);
        if (workPList.size() > 0) {
            rvWork.setVisibility(View.VISIBLE);
            tvNodata.setVisibility(View.GONE);
        } else {
            rvWork.setVisibility(View.GONE);
            tvNodata.setVisibility(View.VISIBLE);
        }
    }

    private void updateCompleteData() {

    }

    /**
     * Only the dept_user list of the first bean feeds the suggestion adapter, which is why
     * displayDeptUsers merges all users into index 0; with an empty listDataHeader the previous
     * adapter stays.
     */
    private void updateStaff() {

        if (listDataHeader.size() > 0) {
            userAdapter = new UserSugg1Adapter(activity, R.layout.custom_autocomplete_layout, listDataHeader.get(0).getDept_user());
            spUser.setAdapter(userAdapter);
        }

    }

    /**
     * Opens a map app at the current lat and lan with a labelled pin; with lat 10.5, lan 20.25 and
     * name "ABC LOCATION" the URI is geo:10.5,20.25?q=10.5,20.25(ABC LOCATION).
     */
    public void locationDetails(String name) {

        String uri = "geo:" + lat + "," + lan + "?q=" + lat + "," + lan + "(" + name + ")";
        startActivity(new Intent(android.content.Intent.ACTION_VIEW,
                Uri.parse(uri)));
    }

    /**
     * Places a marker titled with address at the current lat and lan and zooms to street level 15;
     * before any location lookup both values are 0.0.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {

        mMap = googleMap;

        LatLng sydney = new LatLng(lat, lan);
        mMap.addMarker(new MarkerOptions().position(sydney).title(address));
        mMap.moveCamera(CameraUpdateFactory.newLatLng(sydney));
        mMap.animateCamera(CameraUpdateFactory.zoomTo(15));

    }

    /**
     * Unregisters the receiver that onResume registered, pairing the two calls so no registration
     * outlives the paused fragment.
     */
    @Override
    public void onPause() {
        super.onPause();
        activity.unregisterReceiver(broadcastReceiver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Fetches the tasks for the current user_id each time the fragment returns, so edits made
     * elsewhere show up. On first display this runs alongside the request started in
     * initComponents, and whichever finishes last fills workPList.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!user_id.isEmpty()) {
            if (detector.isConnectingToInternet()) {
                new pendingTask().execute(user_id);
            } else {
                Toast.makeText(activity, "Please check your internet connection", Toast.LENGTH_SHORT).show();
            }
        }
        registerReceiver();
    }

    /**
     * Registers one receiver under five filters, one per action, and dispatches on the intent's
     * action in onReceive. RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out.
     */
    public void registerReceiver() {

        intentFilter = new IntentFilter("com.weldetra.planboard.DOWNLOAD_TASK_ATTACHMENT");
        intentFilter1 = new IntentFilter("com.weldetra.planboard.REFRESH_LOADER");
        intentFilter2 = new IntentFilter("com.weldetra.planboard.REFRESH_PAGE");
        intentFilter3 = new IntentFilter("com.weldetra.planboard.EDIT_TASK");
        intentFilter4 = new IntentFilter("com.weldetra.planboard.DISPLAY_MAP");
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A downloaded attachment's local path arrives in the "path" extra and is opened
                // in a viewer.
                if (intent.getAction().equals("com.weldetra.planboard.DOWNLOAD_TASK_ATTACHMENT")) {
                    if (detector.isConnectingToInternet()) {
                        String path = intent.getStringExtra("path");
                        openDocument(path);
                    } else {
                        Toast.makeText(activity, "Please check your internet connection", Toast.LENGTH_SHORT).show();
                    }
                } else if (intent.getAction().equals("com.weldetra.planboard.REFRESH_LOADER")) {
                    boolean flag = intent.getBooleanExtra("flag", false);
                    if (flag) {
                        progress.setVisibility(View.VISIBLE);
                    } else {
                        progress.setVisibility(View.GONE);
                    }
                } else if (intent.getAction().equals("com.weldetra.planboard.REFRESH_PAGE")) {

                } else if (intent.getAction().equals("com.weldetra.planboard.EDIT_TASK")) {
                    String id = intent.getStringExtra("path");
                    Intent intent1 = new Intent(context, AddTaskActivity.class);
                    intent1.putExtra("action","edit");
                    intent1.putExtra("id", id);
                    startActivity(intent1);
                } else if (intent.getAction().equals("com.weldetra.planboard.DISPLAY_MAP")) {
                    if (detector.isConnectingToInternet()) {
                        String id = intent.getStringExtra("id");
                        String name = intent.getStringExtra("name");
                        new getLocationDetails(name).execute(id);
                    } else {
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

    public void openDocument(String path) {

        progress.setVisibility(View.GONE);

        Intent intent = new Intent(Intent.ACTION_VIEW);
        File file = new File(path);

        String url = Uri.fromFile(file).toString();

        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        if (Build.VERSION.SDK_INT >= 24) {
            if (extension.equalsIgnoreCase("") || mimeType == null) {
                intent.setDataAndType(FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", file), "*/*");
            } else {
                intent.setDataAndType(FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", file), mimeType);
            }
        } else {
            if (extension.equalsIgnoreCase("") || mimeType == null) {
                intent.setDataAndType(Uri.fromFile(file), "*/*");
            } else {
                intent.setDataAndType(Uri.fromFile(file), mimeType);
            }
        }
        // The grant flags let the chosen app read the content URI; without them a FileProvider URI
        // would be refused by the receiving app.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(intent, "Choose an Application:"));
    }

    /**
     * Fetches the pending tasks of the login id passed to execute and replaces workPList with
     * them.
     */
    private class pendingTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... strUrl) {
            // The request carries the shared token and the login id; envelope.dotNet makes ksoap2
            // encode the call the way .NET SOAP services expect.
            SoapObject request = new SoapObject(Webservice.NAMESPACE, Webservice.DISPLAY_ALL_PENDING_TASK_USER);
            PropertyInfo pro1 = new PropertyInfo();
            pro1.setName("token");
            pro1.setValue(Webservice.Token);
            pro1.setType(String.class);
            request.addProperty(pro1);
            PropertyInfo pro2 = new PropertyInfo();
            pro2.setName("login_id");
            pro2.setValue(strUrl[0]);
            pro2.setType(String.class);
            request.addProperty(pro2);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            HttpTransportSE transportSE = new HttpTransportSE(Webservice.URL);

            try {
                // A failed call only prints the stack trace; the response read below is then null
                // and the task returns null.
                transportSE.call(Webservice.NAMESPACE + Webservice.DISPLAY_ALL_PENDING_TASK_USER, envelope);
                transportSE.getServiceConnection().setRequestProperty("Connection", "close");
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
            if (response != null) {
                result = response.toString();
            }
            // Resets the transport and disconnects its connection after each call, so no HTTP
            // connection is left open between tasks.
            transportSE.reset();

            try {
                transportSE.getServiceConnection().disconnect();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progress.setVisibility(View.GONE);
            if (result != null) {
                try {
                    Log.e(TAG, result);
                    JSONObject jobj = new JSONObject(result);
                    // Success is accepted when its string ends with "1"; the tasks in "result" are
                    // decoded one by one with Gson into TaskDetailBean.
                    if (jobj.getString("Success").endsWith("1")) {
                        JSONArray jsonArray = jobj.getJSONArray("result");
                        Gson gson = new Gson();
                        if (workPList.size() > 0) {
                            workPList.clear();
                        }
                        TaskDetailBean bean = new TaskDetailBean();

                        for (int i = 0; jsonArray.length() > i; i++) {
                            bean = gson.fromJson(jsonArray.get(i).toString(), TaskDetailBean.class);
                            workPList.add(bean);
                        }

                        updatePendingData();
                    } else {
                        // A reply without success empties the list so the tasks of a previously
                        // picked user do not stay on screen.
                        workPList.clear();
                        updatePendingData();
                    }
                } catch (Exception e) {

                    Log.e(TAG, e.getMessage());
                }
            }

        }

    }

    /**
     * Fetches two task lists for a user and writes them to the local database through
     * updateWorkStatus, the "result" array as the first list and "result2" as the second.
     */
    private class syncTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The spinner is shown only when there is nothing on screen yet, so a sync over a
            // visible list does not cover it.
            if (workPList.size() <= 0)
                progress.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... strUrl) {
            SoapObject request = new SoapObject(Webservice.NAMESPACE, Webservice.SYNC_TASK);
            PropertyInfo pro1 = new PropertyInfo();
            pro1.setName("token");
            pro1.setValue(Webservice.Token);
            pro1.setType(String.class);
            request.addProperty(pro1);
            PropertyInfo pro2 = new PropertyInfo();
            pro2.setName("user_id");
            pro2.setValue(strUrl[0]);
            pro2.setType(String.class);
            request.addProperty(pro2);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            HttpTransportSE transportSE = new HttpTransportSE(Webservice.URL);

            try {
                transportSE.call(Webservice.NAMESPACE + Webservice.SYNC_TASK, envelope);
                transportSE.getServiceConnection().setRequestProperty("Connection", "close");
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
            if (response != null) {
                result = response.toString();
            }
            transportSE.reset();

            try {
                transportSE.getServiceConnection().disconnect();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progress.setVisibility(View.GONE);
            if (result != null) {
                try {
                    Log.e(TAG, result);
                    JSONObject jobj = new JSONObject(result);
                    if (jobj.getString("Success").endsWith("1")) {
                        JSONArray jsonArray = jobj.getJSONArray("result");
                        JSONArray jsonArray1 = jobj.getJSONArray("result2");
                        ArrayList<TaskDetailBean> pList = new ArrayList<>();
                        ArrayList<TaskDetailBean> cList = new ArrayList<>();
                        Gson gson = new Gson();
                        TaskDetailBean bean = new TaskDetailBean();
                        TaskDetailBean bean1 = new TaskDetailBean();

                        for (int i = 0; jsonArray.length() > i; i++) {
                            bean = gson.fromJson(jsonArray.get(i).toString(), TaskDetailBean.class);
                            pList.add(bean);
                        }
                        for (int i = 0; jsonArray1.length() > i; i++) {
                            bean1 = gson.fromJson(jsonArray1.get(i).toString(), TaskDetailBean.class);
                            cList.add(bean1);
                        }

                        // Both lists are handed to the database in one call; the screen is then
                        // redrawn from workPList.
                        dbHelper.updateWorkStatus(pList, cList);

                        if (selected == 1)
                            updatePendingData();

                    }
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                }
            }
        }
    }

    /**
     * Fetches every department with just the token and stores them locally, then starts
     * displayStaff so the users are loaded after their departments.
     */
    private class loadDepartments extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... strUrl) {
            SoapObject request = new SoapObject(Webservice.NAMESPACE, Webservice.ALL_DEPARTMENTS);
            PropertyInfo pro1 = new PropertyInfo();
            pro1.setName("token");
            pro1.setValue(Webservice.Token);
            pro1.setType(String.class);
            request.addProperty(pro1);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            HttpTransportSE transportSE = new HttpTransportSE(Webservice.URL);

            try {
                transportSE.call(Webservice.NAMESPACE + Webservice.ALL_DEPARTMENTS, envelope);
                transportSE.getServiceConnection().setRequestProperty("Connection", "close");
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
            if (response != null) {
                result = response.toString();
            }
            transportSE.reset();

            try {
                transportSE.getServiceConnection().disconnect();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result != null) {
                try {
                    JSONObject jobj = new JSONObject(result);
                    if (jobj.getString("Success").endsWith("1")) {
                        ArrayList<DepartmentBean> deptList = new ArrayList<>();
                        JSONArray jsonArray = jobj.getJSONArray("result");
                        Gson gson = new Gson();
                        // A placeholder department with id "0" is inserted first, ahead of the
                        // server's departments.
                        DepartmentBean bean = new DepartmentBean();
                        bean.setDep_id("0");
                        bean.setDep_name("--Select Your Department--");
                        deptList.add(bean);
                        for (int i = 0; jsonArray.length() > i; i++) {
                            bean = gson.fromJson(jsonArray.get(i).toString(), DepartmentBean.class);
                            deptList.add(bean);
                        }
                        dbHelper.addDepartments(deptList);
                        // Chained here rather than started in parallel, so staff are stored only
                        // after a successful department load.
                        new displayStaff().execute();
                    }
                } catch (Exception e) {

                    Log.e("ChatTabAct", e.getMessage());
                }
            }
        }
    }

    /**
     * Fetches all staff, stores them with addUsers and then rebuilds the picker from the database
     * using the same utype rule as initComponents.
     */
    private class displayStaff extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... strUrl) {
            SoapObject request = new SoapObject(Webservice.NAMESPACE, Webservice.DISPLAY_STAFF);
            PropertyInfo pro1 = new PropertyInfo();
            pro1.setName("token");
            pro1.setValue(Webservice.Token);
            pro1.setType(String.class);
            request.addProperty(pro1);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            HttpTransportSE transportSE = new HttpTransportSE(Webservice.URL);

            try {
                transportSE.call(Webservice.NAMESPACE + Webservice.DISPLAY_STAFF, envelope);
                transportSE.getServiceConnection().setRequestProperty("Connection", "close");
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
            if (response != null) {
                result = response.toString();
            }
            transportSE.reset();

            try {
                transportSE.getServiceConnection().disconnect();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result != null) {
                try {
                    JSONObject jobj = new JSONObject(result);
                    if (jobj.getString("Success").endsWith("1")) {
                        JSONArray jsonArray = jobj.getJSONArray("result");
                        Gson gson = new Gson();
                        ArrayList<UserdetailBean> uList = new ArrayList<>();
                        UserdetailBean bean = new UserdetailBean();
                        for (int i = 0; jsonArray.length() > i; i++) {
                            bean = gson.fromJson(jsonArray.get(i).toString(), UserdetailBean.class);
                            uList.add(bean);
                        }
                        dbHelper.addUsers(uList);
                        // If utype is none of a, t or h, listDataHeader keeps its previous
                        // contents and updateStaff shows those.
                        if (utype.equals("a") || utype.equals("t")) {
                            listDataHeader = dbHelper.getAllUsersForWorkStatus("0");
                        } else if (utype.equals("h")) {
                            listDataHeader = dbHelper.getAllUsersForWorkStatus(loginPreference.getDept());
                        }
                        updateStaff();

                        if (selected == 1)
                            updatePendingData();
                    }
                } catch (Exception e) {
                    Log.e("ChatTabAct", e.getMessage());
                }
            }
        }
    }

    /**
     * Fetches the users for a type and department id, passed as the first and second execute
     * arguments, and merges them into the staff picker.
     */
    private class displayDeptUsers extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strUrl) {
            // StrictMode.setThreadPolicy applies to the calling thread, so this relaxes the policy
            // only for the background thread running the request.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
            SoapObject request = new SoapObject(Webservice.NAMESPACE, Webservice.SELECT_USER_BY_LEVEL);

            PropertyInfo PI = new PropertyInfo();
            PI.setName("token");
            PI.setValue(Webservice.Token);
            PI.setType(String.class);
            request.addProperty(PI);

            PropertyInfo PI1 = new PropertyInfo();
            PI1.setName("type");
            PI1.setValue(strUrl[0]);
            PI1.setType(String.class);
            request.addProperty(PI1);

            PropertyInfo PI2 = new PropertyInfo();
            PI2.setName("dept_id");
            PI2.setValue(strUrl[1]);
            PI2.setType(String.class);
            request.addProperty(PI2);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            HttpTransportSE transportSE = new HttpTransportSE(Webservice.URL);

            try {
                transportSE.call(Webservice.NAMESPACE + Webservice.SELECT_USER_BY_LEVEL, envelope);
                transportSE.getServiceConnection().setRequestProperty("Connection", "close");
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
            }
            String result = null;
            if (response != null) {
                result = response.toString();
            }
            transportSE.reset();
            try {
                transportSE.getServiceConnection().disconnect();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            progress.setVisibility(View.INVISIBLE);
            // A null reply or the literal "[]" is ignored; here Success must equal "1" exactly,
            // unlike the endsWith check in the earlier tasks.
            if (null != result && !result.equals("[]")) {
                Log.e(TAG, "--" + result);

                try {
                    JSONObject jobj = new JSONObject(result);
                    if (jobj.getString("Success").equals("1")) {
                        JSONArray jsonArray = jobj.getJSONArray("result");
                        Gson gson = new Gson();
                        if (listDataHeader.size() > 0) {
                            listDataHeader.clear();
                        }
                        // All departments' users are gathered into one bean at index 0 named "0",
                        // because updateStaff reads only that bean; for example two departments
                        // with 3 and 2 users give a single list of 5.
                        DepartmentBean bean1 = new DepartmentBean();
                        bean1.setDept_name("0");
                        bean1.setDept_user(new ArrayList<>());

                        listDataHeader.add(bean1);
                        DepartmentBean bean = new DepartmentBean();
                        for (int i = 0; jsonArray.length() > i; i++) {
                            bean = gson.fromJson(jsonArray.get(i).toString(), DepartmentBean.class);
                            bean1.getDept_user().addAll(bean.getDept_user());
                        }
                        listDataHeader.set(0, bean1);
                        updateStaff();
                    } else {
                        Toast.makeText(activity, "No data available", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Downloads the file at the given URL into the folder returned by Webservice.createFolders,
     * reports progress as a percentage in tvProgress and opens the file when done.
     */
    private class DownloadFileFromURL extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress.setVisibility(View.VISIBLE);
            tvProgress.setVisibility(View.VISIBLE);
        }

        /**
         * Here progress is the String array of published values, not the ProgressBar field of the
         * same name, which it hides inside this method.
         */
        @Override
        protected void onProgressUpdate(String... progress) {
            super.onProgressUpdate(progress);
            tvProgress.setText(progress[0] + "%");
            Log.e("Download", "---" + progress[0]);
        }

        @Override
        protected String doInBackground(String... f_url) {
            int count;
            String fileUrl = f_url[0];

            // The file keeps the URL's last path segment as its name; ".../reports/abc.pdf" is
            // saved as "abc.pdf" in the folder.
            String[] path = fileUrl.split("/");
            String fileName = path[path.length - 1];

            File folder = Webservice.createFolders(activity, "r");

            try {
                System.out.println("Downloading");
                URL url = new URL(f_url[0]);

                // One connection is opened only to read the content length, and url.openStream
                // then makes a second request for the bytes.
                URLConnection conection = url.openConnection();
                conection.connect();
                int lenghtOfFile = conection.getContentLength();

                InputStream input = new BufferedInputStream(url.openStream(), 8192);
                OutputStream output = new FileOutputStream(folder + "/" + fileName);

                byte data[] = new byte[1024];
                long total = 0;

                while ((count = input.read(data)) != -1) {
                    total += count;
                    // total is a long, so total * 100 cannot overflow for large files; 512 of 2048
                    // bytes gives 25. A content length of 0 makes the division throw, which the
                    // catch turns into a null result, and an unknown length of -1 gives negative
                    // percentages.
                    publishProgress("" + (int) ((total * 100) / lenghtOfFile));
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
            return folder + "/" + fileName;
        }

        @Override
        protected void onPostExecute(String file_url) {
            // Hides the progress views in every case but opens the file only when doInBackground
            // returned a path.
            progress.setVisibility(View.INVISIBLE);
            tvProgress.setVisibility(View.GONE);
            if (file_url != null) {
                openDocument(file_url);
            }
        }
    }

    /**
     * Asks the server for a report download URL for the given user id and passes it on to
     * DownloadFileFromURL.
     */
    private class getDownloadLink extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... strUrl) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
            SoapObject request = new SoapObject(Webservice.NAMESPACE, Webservice.DOWNLOAD_STAFF_TASK_REPORT);

            PropertyInfo PI = new PropertyInfo();
            PI.setName("token");
            PI.setValue(Webservice.Token);
            PI.setType(String.class);
            request.addProperty(PI);

            PropertyInfo PI1 = new PropertyInfo();
            PI1.setName("user_id");
            PI1.setValue(strUrl[0]);
            PI1.setType(String.class);
            request.addProperty(PI1);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            HttpTransportSE transportSE = new HttpTransportSE(Webservice.URL);

            try {
                transportSE.call(Webservice.NAMESPACE + Webservice.DOWNLOAD_STAFF_TASK_REPORT, envelope);
                transportSE.getServiceConnection().setRequestProperty("Connection", "close");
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
            }
            String result = null;
            if (response != null) {
                result = response.toString();
            }
            transportSE.reset();
            try {
                transportSE.getServiceConnection().disconnect();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // The spinner is hidden here and shown again by DownloadFileFromURL.onPreExecute when
            // the download starts.
            progress.setVisibility(View.INVISIBLE);
            if (null != result && !result.equals("[]")) {
                Log.e(TAG, "--" + result);

                try {
                    JSONObject jobj = new JSONObject(result);
                    if (jobj.getString("Success").equals("1")) {
                        // On success "result" holds the URL itself as a string, not an array.
                        String url = jobj.getString("result");

                        new DownloadFileFromURL().execute(url);

                    } else {
                        Toast.makeText(activity, "No data available", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Fetches saved coordinates for the id passed to execute and opens them in a map app; name is
     * kept for the pin label because execute only carries the id.
     */
    private class getLocationDetails extends AsyncTask<String, String, String> {

        String name="";
        getLocationDetails(String name){
            this.name = name;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... strUrl) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
            SoapObject request = new SoapObject(Webservice.NAMESPACE, Webservice.SELECT_LAT_LAN);

            PropertyInfo PI = new PropertyInfo();
            PI.setName("token");
            PI.setValue(Webservice.Token);
            PI.setType(String.class);
            request.addProperty(PI);

            PropertyInfo PI1 = new PropertyInfo();
            PI1.setName("user_id");
            PI1.setValue(strUrl[0]);
            PI1.setType(String.class);
            request.addProperty(PI1);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            HttpTransportSE transportSE = new HttpTransportSE(Webservice.URL);

            try {
                transportSE.call(Webservice.NAMESPACE + Webservice.SELECT_LAT_LAN, envelope);
                transportSE.getServiceConnection().setRequestProperty("Connection", "close");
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
            }
            String result = null;
            if (response != null) {
                result = response.toString();
            }
            transportSE.reset();
            try {
                transportSE.getServiceConnection().disconnect();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            progress.setVisibility(View.INVISIBLE);
            if (null != result && !result.equals("[]")) {
                Log.e(TAG, "--" + result);

                try {
                    JSONObject jobj = new JSONObject(result);
                    if (jobj.getString("Success").equals("1")) {
                        // Each entry with a non-empty lat_lan overwrites lat, lan and address and
                        // opens the map, so a reply with several entries opens the map once per
                        // entry and leaves the last values in the fields.
                        JSONArray jsonArray = jobj.getJSONArray("result");
                        for (int i = 0; jsonArray.length() > i; i++) {
                            JSONObject subjson = jsonArray.getJSONObject(i);
                            if (subjson.getString("lat_lan") != null && subjson.getString("lat_lan").length() > 0) {
                                // lat_lan is split on a comma, for example "22.30,70.80" gives lat
                                // 22.30 and lan 70.80. A value without a comma throws an unchecked
                                // exception that is caught alongside JSONException below.
                                String[] latlan = subjson.getString("lat_lan").split(",");
                                    lat = Double.parseDouble(latlan[0]);
                                lan = Double.parseDouble(latlan[1]);
                                // The Location only carries the coordinates into
                                // GPSAlert.GetAddressFromGeoPoints; the provider string is just a
                                // label.
                                Location location = new Location("provider");
                                location.setLatitude(lat);
                                location.setLongitude(lan);

                                // The looked-up address is stored for onMapReady, which uses it as
                                // the marker title.
                                address = GPSAlert.GetAddressFromGeoPoints(activity, location);
                                // The label is the upper-cased name plus " LOCATION"; the name
                                // "abc" becomes "ABC LOCATION" in the geo URI.
                                locationDetails(name.toUpperCase()+" LOCATION");
                            } else {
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
            super.onPostExecute(result);
        }
    }

    /**
     * Orders departments by full name ignoring case, so "alpha" sorts before "Beta"; a bean with a
     * null full name makes compare throw.
     */
    private class nameComparator implements Comparator<DepartmentBean> {

        @Override
        public int compare(DepartmentBean o1, DepartmentBean o2) {
            return o1.getFull_name().compareToIgnoreCase(o2.getFull_name());
        }
    }
}
