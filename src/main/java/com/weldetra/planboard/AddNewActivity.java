/*
 * Shows a form that creates a new meeting or edits an existing one, pre-filling it from Intent
 * extras. It sends title, agenda, place, a joined date-time, a member id list and the logged-in
 * user id to a SOAP web service. Members are picked in a dialog fed by a department-wise user
 * call. Departments are kept in listDataHeader, with an aggregate "All Departments" entry at index
 * 0. The picks become the comma-terminated sel_id string and the newline-separated names in
 * tvAddMember. Each network call is an AsyncTask whose doInBackground returns the raw JSON text or
 * null, and whose onPostExecute parses it on the main thread.
 */
package com.weldetra.planboard;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.weldetra.action.ConnectionDetector;
import com.weldetra.action.Webservice;
import com.weldetra.adapter.DepartmentSugg2Adapter;
import com.weldetra.adapter.DeptMeetStaffAdapter;
import com.weldetra.adapter.InchargeSuggAdapter;
import com.weldetra.adapter.SpeakerSuggAdapter;
import com.weldetra.bean.DepartmentBean;
import com.weldetra.bean.UserDetailBeanMeet;
import com.weldetra.bean.UserdetailBean;
import com.weldetra.preference.LoginPreference;
import com.weldetra.view.InstantAutoComplete;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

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
 * Form state lives in fields shared by the click handlers, the member dialog and the AsyncTasks.
 * In the shown tasks, views are touched only in onPreExecute and onPostExecute, which run on the
 * main thread; doInBackground only builds and sends the SOAP request.
 */
public class AddNewActivity extends AppCompatActivity {

    /**
     * Set to this in onCreate, before anything else uses it. It is the Context for dialogs,
     * toasts, adapters, the ConnectionDetector and the LoginPreference lookup.
     */
    private Activity activity;
    private Toolbar toolbar;
    private ImageView ivBack, ivSettings;
    private ProgressBar progress;
    /**
     * tvAddMember is both the button that opens the member dialog and the place where the chosen
     * names are listed. initComponents makes only one of tvAdd and tvUpdate visible for a given
     * mode.
     */
    private TextView tvToolbarTitle, tvAddMember, tvAdd, tvUpdate;
    private EditText etMTitle, etMName, etMPlace, etMDate, etMTime, etMembers, etMINo,
            etMSNo, etMSNo2, etStrength;
    /**
     * Picking a suggestion in one of these fields copies that entry's number into the paired
     * EditText (etMINo, etMSNo or etMSNo2), but only when the number is non-empty.
     */
    private InstantAutoComplete etMIName, etMSName, etMS2Name;
    private ConnectionDetector detector;
    /**
     * Filled by displaySpeakerSuggestion from the "result" and "result_1" arrays and bound to the
     * autocomplete fields by updateSuggestion.
     */
    private ArrayList<UserDetailBeanMeet> speakerSugList, meetingIncList;
    private SpeakerSuggAdapter adapter, adapter1;
    private InchargeSuggAdapter adapter2;
    private ImageView ivRefresh;

    /**
     * Cleared together with listDataHeader whenever displayDeptUsers rebuilds the department data.
     */
    private HashMap<String, List<DepartmentBean>> listDataChild;
    /**
     * Index 0 is an aggregate entry whose user list holds the users of every department; the real
     * departments follow from index 1. btnOk and selectStaffData skip index 0 for that reason.
     */
    private List<DepartmentBean> listDataHeader;
    private String TAG = "AddNewActivity";
    /**
     * Replaced with a new list of staff records each time displayStaff gets a successful response.
     */
    ArrayList<UserdetailBean> tmpList;
    /**
     * Adapter currently showing staff in the member dialog. It stays null until a department's
     * staff list has been shown, and the select-all button checks for that.
     */
    private DeptMeetStaffAdapter staffadapter;
    /**
     * sel_id holds member ids, each followed by a comma: ids 12 and 34 are stored as "12,34,".
     * staff_name holds the matching full names, one per line, for tvAddMember.
     */
    private String sel_name = "", sel_id = "", staff_name = "";
    /**
     * Reassigned each time selectUsers builds a dialog, so the broadcast receiver relabels the
     * button of the most recently built dialog.
     */
    private TextView btnSelect;
    /**
     * Both are recreated on every onResume and released in onPause.
     */
    private BroadcastReceiver broadcastReceiver;
    private IntentFilter intentFilter;

    @Override
    protected void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause pairs each registration with exactly one
        // unregister while the activity is in the foreground.
        registerReceiver();
    }

    /**
     * A no-argument overload that shares its name with the framework method. It builds a fresh
     * filter and receiver, then hands them to the two-argument framework registerReceiver at the
     * end.
     */
    public void registerReceiver() {
        intentFilter = new IntentFilter("com.weldetra.planboard.REFRESH_SELECT");

        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A true "flag" extra means every staff member is selected, so the button then
                // offers to deselect. A missing extra counts as false and resets the label to
                // "SELECT ALL".
                if (intent.getAction().equals("com.weldetra.planboard.REFRESH_SELECT")) {
                    // Update UI
                    if (intent.getBooleanExtra("flag", false)) {
                        btnSelect.setText("DESELECT ALL");
                    } else {
                        btnSelect.setText("SELECT ALL");
                    }
                }
            }
        };
        registerReceiver(broadcastReceiver, intentFilter);
    }

    @Override
    protected void onPause() {
        // Unregisters the receiver created in the matching onResume, so no broadcast reaches this
        // activity while it is paused.
        super.onPause();
        //removing the broadcast receiver
        unregisterReceiver(broadcastReceiver);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initComponents looks up views, and setListener must follow
        // initComponents because it attaches listeners to those views.
        setContentView(R.layout.activity_add_new);
        activity = this;

        initComponents();
        setListener();
    }

    private void initComponents() {
        // Must run first, because tvToolbarTitle is found inside the toolbar and its text is set a
        // few lines below.
        initToolbar();

        ivBack = (ImageView) findViewById(R.id.ivBack);
        progress = (ProgressBar) findViewById(R.id.progress);
        etMTitle = (EditText) findViewById(R.id.etMTitle);
        etMName = (EditText) findViewById(R.id.etMName);
        etMPlace = (EditText) findViewById(R.id.etMPlace);
        etMDate = (EditText) findViewById(R.id.etMDate);
        etMTime = (EditText) findViewById(R.id.etMTime);
        etMembers = (EditText) findViewById(R.id.etMembers);
        etMIName = (InstantAutoComplete) findViewById(R.id.etMIName);
        etMINo = (EditText) findViewById(R.id.etMINo);
        etMSName = (InstantAutoComplete) findViewById(R.id.etMSName);
        etMSNo = (EditText) findViewById(R.id.etMSNo);
        etMS2Name = (InstantAutoComplete) findViewById(R.id.etMS2Name);
        etMSNo2 = (EditText) findViewById(R.id.etMSNo2);
        etStrength = (EditText) findViewById(R.id.etStrength);

        tvAdd = (TextView) findViewById(R.id.tvAdd);
        tvAddMember = (TextView) findViewById(R.id.tvAddMember);
        tvUpdate = (TextView) findViewById(R.id.tvUpdate);
        tvToolbarTitle.setText("Add New Meeting");

        // The lists are created here, before any AsyncTask can append to them or any dialog can
        // read them.
        detector = new ConnectionDetector(activity);
        speakerSugList = new ArrayList<>();
        meetingIncList = new ArrayList<>();
        tmpList = new ArrayList<>();
        listDataHeader = new ArrayList<>();
        listDataChild = new HashMap<>();

        // Selects one of three modes. An "action" extra other than "next" means editing an
        // existing meeting. "next" pre-fills the form but keeps the add button. No "action" extra
        // means a fresh meeting with only the date supplied.
        if (getIntent().hasExtra("action") && !getIntent().getStringExtra("action").equals("next")) {

            tvToolbarTitle.setText("Update Meeting");
            tvUpdate.setVisibility(View.VISIBLE);
            tvAdd.setVisibility(View.GONE);

            // Adds a trailing comma so every id, the last included, ends with a comma; the id
            // matching in selectStaffData and displayDeptUsers depends on that. Example: "12,34"
            // becomes "12,34,".
            sel_id = getIntent().getStringExtra("metting_user") + ",";
            staff_name = getIntent().getStringExtra("metting_user_name");

            if (staff_name != null && staff_name.length() > 0) {
                // Turns the comma-separated names into one name per line, the same format btnOk
                // produces. A null or empty extra becomes "".
                staff_name = staff_name.replace(",", "\n");
            } else {
                staff_name = "";
            }

            etMTitle.setText(getIntent().getStringExtra("title"));
            etMName.setText(getIntent().getStringExtra("agenda"));
            etMPlace.setText(getIntent().getStringExtra("place"));
            // Splits the single "date_time" extra into separate date and time texts using the
            // Webservice helpers, so the update path can rejoin them with a space.
            etMDate.setText(Webservice.formattedOnlyDate(getIntent().getStringExtra("date_time")));
            etMTime.setText(Webservice.formattedOnlyTime(getIntent().getStringExtra("date_time")));
            tvAddMember.setText(staff_name + "\n");

        } else if (getIntent().hasExtra("action") && getIntent().getStringExtra("action").equals("next")) {

            // Same pre-fill as the edit mode, but the date comes from the "date" extra and the
            // time is left empty, so the add handler requires the user to pick a time.
            sel_id = getIntent().getStringExtra("metting_user") + ",";
            staff_name = getIntent().getStringExtra("metting_user_name");

            if (staff_name != null && staff_name.length() > 0) {
                staff_name = staff_name.replace(",", "\n");
            } else {
                staff_name = "";
            }

            etMTitle.setText(getIntent().getStringExtra("title"));
            etMName.setText(getIntent().getStringExtra("agenda"));
            etMPlace.setText(getIntent().getStringExtra("place"));
            etMDate.setText(getIntent().getStringExtra("date"));
            tvAddMember.setText(staff_name + "\n");
        } else {
            // A new meeting gets only the caller's "date" extra; all other fields start empty.
            etMDate.setText(getIntent().getStringExtra("date"));
        }


    }

    private void initToolbar() {
        // Finds the title, back and settings views inside the toolbar rather than in the whole
        // layout.
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        tvToolbarTitle = (TextView) toolbar.findViewById(R.id.tvToolbarTitle);
        ivBack = (ImageView) toolbar.findViewById(R.id.ivBack);
        ivSettings = (ImageView) toolbar.findViewById(R.id.ivSettings);
    }

    private void setListener() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets a cancel result with an empty Intent before going back, so the caller can
                // tell that nothing was saved.
                Intent intent = new Intent();
                setResult(RESULT_CANCELED, intent);
                onBackPressed();
            }
        });

        etMIName.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A suggestion without an incharge number leaves whatever the user already typed
                // in etMINo unchanged.
                UserDetailBeanMeet bean = (UserDetailBeanMeet) parent.getItemAtPosition(position);
                if (bean.getInc_no() != null && bean.getInc_no().length() > 0) {
                    etMINo.setText(bean.getInc_no());
                }

            }
        });

        etMSName.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                UserDetailBeanMeet bean = (UserDetailBeanMeet) parent.getItemAtPosition(position);
                // Both speaker fields read getSpe_no_1. The guest speaker placeholders carry an
                // empty number, so choosing one leaves the number field as it was.
                if (bean.getSpe_no_1() != null && bean.getSpe_no_1().length() > 0) {
                    etMSNo.setText(bean.getSpe_no_1());
                }
            }
        });

        etMS2Name.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                UserDetailBeanMeet bean = (UserDetailBeanMeet) parent.getItemAtPosition(position);
                if (bean.getSpe_no_1() != null && bean.getSpe_no_1().length() > 0) {
                    etMSNo2.setText(bean.getSpe_no_1());
                }
            }
        });


        etMDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on today's date, taken from a fresh Calendar on each click.
                final int mYear, mMonth, mDay;
                // Get Current Date
                final Calendar c = Calendar.getInstance();
                mYear = c.get(Calendar.YEAR);
                mMonth = c.get(Calendar.MONTH);
                mDay = c.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog dpd = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        DecimalFormat format=new DecimalFormat("00");

                        // Produces month-day-year with two-digit month and day. monthOfYear is
                        // zero-based, so monthOfYear 2 and dayOfMonth 5 give "03-05-" followed by
                        // the four-digit year.
                        etMDate.setText(format.format(Double.valueOf(monthOfYear+1)) + "-" + format.format(Double.valueOf(dayOfMonth)) + "-" + year);

                    }
                }, mYear, mMonth, mDay);
                Date newDate = c.getTime();
                // Uses the current instant as the minimum, so days before today cannot be chosen.
                dpd.getDatePicker().setMinDate(newDate.getTime());
                dpd.show();
            }
        });

        etMTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Get Current Time
                final Calendar c;
                int mHour, mMinute;
                // The Calendar is declared final because the listener below writes into this same
                // instance. It keeps today's date, and only the hour and minute change.
                c = Calendar.getInstance();
                mHour = c.get(Calendar.HOUR_OF_DAY);
                mMinute = c.get(Calendar.MINUTE);
                // The false argument opens the picker in 12-hour mode, which matches the "hh:mm a"
                // text written back.
                TimePickerDialog timePickerDialog = new TimePickerDialog(activity, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        c.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        c.set(Calendar.MINUTE, minute);

                        // Locale.US keeps the AM/PM marker in English. For example, hourOfDay 14
                        // and minute 5 give "02:05 PM".
                        SimpleDateFormat Format = new SimpleDateFormat("hh:mm a", Locale.US);
                        String string = Format.format(c.getTime());
                        Log.e("Time", "---" + string);
                        etMTime.setText(string);
                    }
                }, mHour, mMinute, false);

                timePickerDialog.show();
            }
        });

        tvAddMember.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fetches the department-wise user list again on every tap; the dialog opens only
                // after that response arrives, in displayDeptUsers.onPostExecute.
                if (detector.isConnectingToInternet()) {
                    new displayDeptUsers().execute();
                } else {
                    Toast.makeText(activity, "Please check your internet connection", Toast.LENGTH_SHORT).show();
                }
            }
        });


        tvAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Reads every form field, but only title, agenda, place, the joined date and time,
                // sel_id and the user id are passed to addNewMeeting.
                String mTitle = etMTitle.getText().toString();
                String mName = etMName.getText().toString();
                String mPlace = etMPlace.getText().toString();
                String mTime = etMTime.getText().toString();
                String mIncName = etMIName.getText().toString();
                String mNoInc = etMINo.getText().toString();
                String mSpk1Name = etMSName.getText().toString();
                String mSpk1No = etMSNo.getText().toString();
                String mSpk2Name = etMS2Name.getText().toString();
                String mSpk2No = etMSNo2.getText().toString();
                String strength = etStrength.getText().toString();
                String mDate = etMDate.getText().toString();
                // The creator's id comes from the stored login preference, not from the form.
                String user_id = new LoginPreference(activity).getId();

                if (detector.isConnectingToInternet()) {
                    // Title, agenda, place, time and at least one member are required. The date is
                    // not checked here.
                    if (
                            mTitle != null && mTitle.length() > 0 &&
                                    mName != null && mName.length() > 0 &&
                                    mPlace != null && mPlace.length() > 0 &&
                                    mTime != null && mTime.length() > 0 &&
                                    sel_id != null && sel_id.length() > 0
                            ) {

                        // executeOnExecutor on the thread pool lets this upload run beside tasks
                        // started with plain execute(), which share AsyncTask's serial executor.
                        // Arguments, in order: title, agenda, place, "date time" (for example
                        // "03-05-yyyy 02:05 PM" after both pickers), member ids, user id.
                        new addNewMeeting().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mTitle, mName, mPlace, mDate + " " + mTime, sel_id, user_id);

                    } else if(mTitle == null || mTitle.length() <= 0){
                        // The else-if chain reports only the first missing field, checked in the
                        // order title, agenda, place, time, members.
                        Toast.makeText(activity, "Enter meeting title", Toast.LENGTH_SHORT).show();
                    }
                    else if(mName == null || mName.length() <= 0){
                        Toast.makeText(activity, "Enter meeting agenda", Toast.LENGTH_SHORT).show();
                    }
                    else if(mPlace == null || mPlace.length() <= 0){
                        Toast.makeText(activity, "Enter meeting place", Toast.LENGTH_SHORT).show();
                    }
                    else if(mTime == null || mTime.length() <= 0){
                        Toast.makeText(activity, "Select meeting time", Toast.LENGTH_SHORT).show();
                    }else if(sel_id == null || sel_id.length() <= 0){
                        Toast.makeText(activity, "Select members", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Toast.makeText(activity, "Please check your internet connection", Toast.LENGTH_SHORT).show();
                }
            }
        });

        tvUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String mTitle = etMTitle.getText().toString();
                String mName = etMName.getText().toString();
                String mPlace = etMPlace.getText().toString();
                String mTime = etMTime.getText().toString();
                String mDate = etMDate.getText().toString();
                String user_id = new LoginPreference(activity).getId();
                // The edit mode's meeting id comes from the "meeting_id" extra, which is separate
                // from the "metting_user" member list.
                String meetting_id = getIntent().getStringExtra("meeting_id");

                if (detector.isConnectingToInternet()) {
                    // Unlike adding, an update does not require members; sel_id is sent as it
                    // stands, even when empty.
                    if (
                            mTitle != null && mTitle.length() > 0 &&
                                    mName != null && mName.length() > 0 &&
                                    mPlace != null && mPlace.length() > 0 &&
                                            mTime != null && mTime.length() > 0

                           ) {

                        // Arguments, in order: meeting id, title, agenda, place, "date time",
                        // member ids, user id. updateMeeting reads them as args[0] through
                        // args[6].
                        new updateMeeting().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, meetting_id, mTitle, mName, mPlace, mDate + " " + mTime, sel_id, user_id);

                    } else if(mTitle == null || mTitle.length() <= 0){
                        Toast.makeText(activity, "Enter meeting title", Toast.LENGTH_SHORT).show();
                    }
                    else if(mName == null || mName.length() <= 0){
                        Toast.makeText(activity, "Enter meeting agenda", Toast.LENGTH_SHORT).show();
                    }
                    else if(mPlace == null || mPlace.length() <= 0){
                        Toast.makeText(activity, "Enter meeting place", Toast.LENGTH_SHORT).show();
                    }
                    else if(mTime == null || mTime.length() <= 0){
                        Toast.makeText(activity, "Select meeting time", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Toast.makeText(activity, "Please check your internet connection", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    /**
     * Builds and shows the member selection dialog over listDataHeader. The user picks a
     * department, searches or clears within it, toggles selections, and OK writes the result into
     * sel_id, staff_name and tvAddMember. Selection flags live on the user beans themselves, so
     * they survive switching departments, filtering and rebuilding the adapter.
     */
    protected void selectUsers() {
        // A one-element array lets the anonymous listeners below change the value. It holds the
        // dropdown position of the last picked department, and -1 means none has been picked in
        // this dialog.
        final int[] last_sel_pos = {-1};
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.custom_dept_staff_selection, null);
        builder.setView(dialogView);

        LinearLayout lnrDept = (LinearLayout) dialogView.findViewById(R.id.lnrDept);
        final InstantAutoComplete spDept = (InstantAutoComplete) dialogView.findViewById(R.id.spDept);
        TextView btnOk = (TextView) dialogView.findViewById(R.id.btnOk);
        TextView tvSearch = (TextView) dialogView.findViewById(R.id.tvSearch);
        final EditText etSearch = (EditText) dialogView.findViewById(R.id.etSearch);
        ImageView ivClear = (ImageView) dialogView.findViewById(R.id.ivClear);
        ImageView ivCD1 = (ImageView) dialogView.findViewById(R.id.ivCD1);
        // Storing the button in the field lets the REFRESH_SELECT receiver relabel this dialog's
        // button.
        btnSelect = (TextView) dialogView.findViewById(R.id.btnSelect);
        final RecyclerView rvStaff = (RecyclerView) dialogView.findViewById(R.id.rvStaff);

        rvStaff.setLayoutManager(new GridLayoutManager(activity, 1));
        rvStaff.setItemAnimator(new DefaultItemAnimator());

        // The dropdown lists every entry of listDataHeader, including the aggregate "All
        // Departments" entry at index 0.
        DepartmentSugg2Adapter adapter=new DepartmentSugg2Adapter(activity, R.layout.custom_autocomplete_layout, listDataHeader);
        spDept.setAdapter(adapter);
        // Not cancelable by back or an outside touch; only the close icon or OK dismisses it.
        builder.setCancelable(false);
        View v1 = dialogView.findViewById(R.id.v1);
        final AlertDialog b = builder.create();

        dialogView.findViewById(R.id.ivClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                b.cancel();
            }
        });
        b.show();

        spDept.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Sorts the picked department's own user list in place by full name, ignoring
                // case, so later views of that department come back sorted. The clicked position
                // is recorded for the clear and search handlers, which use it as an index into
                // listDataHeader.
                DepartmentBean bean = (DepartmentBean) parent.getItemAtPosition(position);
                List<DepartmentBean> listuserDetailBeen = bean.getDept_user();
                Collections.sort(listuserDetailBeen, new nameComparator());
                last_sel_pos[0] = position;
                staffadapter = new DeptMeetStaffAdapter(activity, bean.getDept_user());
                rvStaff.setAdapter(staffadapter);
            }
        });

        // Opens the suggestion list as soon as the field gets focus, without waiting for typed
        // text; the ivCD1 icon below does the same on a tap.
        spDept.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    spDept.showDropDown();
                }
            }
        });
        ivCD1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                spDept.showDropDown();
            }
        });

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rebuilds both strings from scratch using the selected flags, so deselected
                // members drop out.
                sel_id = "";
                staff_name = "";

                // Starts at 1 to skip the aggregate at index 0. displayDeptUsers fills that entry
                // with the same user objects the departments hold, so counting it too would repeat
                // each selected user.
                for (int i = 1; i < listDataHeader.size(); i++) {
                    for (int j = 0; j < listDataHeader.get(i).getDept_user().size(); j++) {

                        if (listDataHeader.get(i).getDept_user().get(j).isSelected()) {

                            // Prepends each pick. Selecting ids 5 and then 9 yields "5," and then
                            // "9,5,", and names are listed in the same reversed order. With
                            // nothing selected, sel_id ends up "", which the add handler rejects.
                            sel_id = listDataHeader.get(i).getDept_user().get(j).getUser_id() + "," + sel_id;
                            staff_name = listDataHeader.get(i).getDept_user().get(j).getFull_name() + "\n" + staff_name;
                        }
                    }
                }
                tvAddMember.setText(staff_name);
                b.cancel();
            }
        });

        btnSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null adapter means no staff list has been shown yet, so there is nothing to
                // select.
                if (staffadapter == null) {
                    Toast.makeText(activity, "Select department", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The button's label doubles as the toggle state: "SELECT ALL" selects everything
                // in the current adapter, and any other label deselects.
                if (btnSelect.getText().toString().equals("SELECT ALL")) {
                    btnSelect.setText("DESELECT ALL");
                    staffadapter.selectAll();
                } else {
                    btnSelect.setText("SELECT ALL");
                    staffadapter.deselectAll();
                }
            }
        });

        ivClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etSearch.setText("");
                // Clearing restores the full user list of the last picked department; before any
                // pick it only empties the search box.
                if(last_sel_pos[0] != -1) {
                    staffadapter = new DeptMeetStaffAdapter(activity, listDataHeader.get(last_sel_pos[0]).getDept_user());
                    rvStaff.setAdapter(staffadapter);
                }
            }
        });

        tvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String searchText = etSearch.getText().toString();
                // A search needs both non-empty text and a picked department, and each missing
                // piece gets its own toast.
                if(!searchText.isEmpty()){
                    if(last_sel_pos[0] != -1) {
                        // getFilter returns a new list holding the same bean objects, so
                        // selections made in the filtered view also mark the users in the full
                        // department list.
                        staffadapter = new DeptMeetStaffAdapter(activity, getFilter(searchText, listDataHeader.get(last_sel_pos[0]).getDept_user()));
                        rvStaff.setAdapter(staffadapter);
                    }
                    else{
                        Toast.makeText(activity, "Select department", Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Toast.makeText(activity, "Enter search text", Toast.LENGTH_SHORT).show();
                }
            }
        });

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String searchText = s.toString();
                // When the box becomes empty, for example after backspacing, the full department
                // list comes back, because getFilter with "" matches every name.
                if(searchText.isEmpty() && last_sel_pos[0] != -1){
                    staffadapter = new DeptMeetStaffAdapter(activity, getFilter(searchText, listDataHeader.get(last_sel_pos[0]).getDept_user()));
                    rvStaff.setAdapter(staffadapter);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Case-insensitive prefix match on full name. With filter "an", "Anchor" and "ANVIL" match but
     * "Banana" does not, and an empty filter keeps every entry. Matching beans are copied by
     * reference into a new list.
     */
    private ArrayList<DepartmentBean> getFilter(String filter, List<DepartmentBean> list) {
        ArrayList<DepartmentBean> filtered = new ArrayList<DepartmentBean>();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getFull_name().toLowerCase().startsWith(filter.toLowerCase())) {
                filtered.add(list.get(i));
            }
        }

        return filtered;
    }

    /**
     * getCurrentFocus returns null when no view has focus, and the null check skips the hide in
     * that case.
     */
    private void hideKeyboard() {
        // Hide the keyboard only if a view has focus
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    private void updateSuggestion() {
        // Each speaker field gets its own SpeakerSuggAdapter instance over the same
        // speakerSugList. The incharge field uses InchargeSuggAdapter over meetingIncList.
        adapter = new SpeakerSuggAdapter(activity, R.layout.custom_autocomplete_layout, speakerSugList);
        adapter1 = new SpeakerSuggAdapter(activity, R.layout.custom_autocomplete_layout, speakerSugList);
        etMSName.setAdapter(adapter1);
        etMS2Name.setAdapter(adapter);

        adapter2 = new InchargeSuggAdapter(activity, R.layout.custom_autocomplete_layout, meetingIncList);
        etMIName.setAdapter(adapter2);
    }

    /**
     * Works on departments that loadDepartments has already placed in listDataHeader. When the
     * activity was opened with an "action" extra, it marks users whose ids appear in sel_id as
     * selected. It then fills index 0 with every department's users and opens the member dialog.
     */
    private void selectStaffData() {

        if (getIntent().hasExtra("action")) {
            for (int i = 1; i < listDataHeader.size(); i++) {
                for (int j = 0; j < listDataHeader.get(i).getDept_user().size(); j++) {
                    Log.e(TAG, listDataHeader.get(i).getDept_user().get(j).getUser_id() + "--" + sel_id);

                    // Matches a whole id, either after a comma or at the very start. With sel_id
                    // "12,34,": id 34 matches via ",34,", id 12 matches via the "12," prefix, and
                    // id 4 matches neither, even though "4," occurs inside "34,".
                    if (sel_id.contains("," + listDataHeader.get(i).getDept_user().get(j).getUser_id() + ",") ||
                            sel_id.startsWith(listDataHeader.get(i).getDept_user().get(j).getUser_id() + ",") == true) {
                        Log.e(TAG, i + "--" + j);
                        listDataHeader.get(i).getDept_user().get(j).setSelected(true);
                        listDataHeader.set(i, listDataHeader.get(i));
                    }
                }
            }

        }
        // Gathers the users of departments 1 to the end into one list, adding the same objects
        // rather than copies.
        DepartmentBean bean = new DepartmentBean();
        bean.setDept_user(new ArrayList<>());

        for (int i = 1; listDataHeader.size() > i; i++) {
            bean.getDept_user().addAll(listDataHeader.get(i).getDept_user());
        }

        // Without any entries there is no index-0 slot, so nothing is overwritten; otherwise entry
        // 0 is renamed and given the gathered users. The cast holds because the list was created
        // as an ArrayList just above.
        if (listDataHeader.size() > 0) {
            listDataHeader.get(0).setDept_name("All Departments");
            listDataHeader.get(0).setDept_user((ArrayList<DepartmentBean>) bean.getDept_user());
        }
        selectUsers();
    }

    /**
     * Fetches staff records into tmpList, then calls selectStaffData to prepare listDataHeader and
     * open the member dialog.
     */
    private class displayStaff extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The spinner is shown only while no departments are loaded yet.
            if (listDataHeader.size() <= 0) {
                progress.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected String doInBackground(String... params) {

            // The request carries only the shared Webservice token.
            SoapObject request = new SoapObject(Webservice.NAMESPACE, Webservice.DISPLAY_STAFF);

            PropertyInfo param;
            param = new PropertyInfo();
            param.setName("token");
            param.setValue(Webservice.Token);
            param.setType(String.class);
            request.addProperty(param);

            // SOAP 1.1 envelope with ksoap2's dotNet flag set, which shapes the request for
            // .NET-style services.
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            HttpTransportSE ht = new HttpTransportSE(Webservice.URL);
            try {
                // The SOAP action is the namespace joined with the method name. A network or XML
                // parse failure is printed and execution continues, so the response read below
                // comes back empty and null is returned.
                ht.call(Webservice.NAMESPACE + Webservice.DISPLAY_STAFF, envelope);

                ht.getServiceConnection().setRequestProperty("Connection", "close");
            } catch (IOException e) {
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }

            SoapPrimitive response = null;
            try {
                // Any fault, or a reply that is not a primitive, leaves response null.
                response = ((SoapPrimitive) envelope.getResponse());
            } catch (SoapFault e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            String o = null;
            if (response != null) {
                o = response.toString();
            }
            // Resets the transport and closes its connection before returning.
            ht.reset();
            try {
                ht.getServiceConnection().disconnect();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return o;
        }

        @Override
        protected void onPostExecute(String msg) {
            super.onPostExecute(msg);

            progress.setVisibility(View.GONE);

            // A null reply ends the task with only the spinner hidden.
            if (msg == null) {
            } else {

                try {

                    Log.e(TAG, msg);
                    JSONObject jsonMainObj = new JSONObject(msg);
                    String isSuccess = jsonMainObj.getString("Success");

                    // endsWith accepts any Success text ending in "1", such as "1" or "11".
                    if (isSuccess.endsWith("1")) {

                        JSONArray array = jsonMainObj.getJSONArray("result");
                        Gson gson = new Gson();
                        tmpList = new ArrayList<>();
                        UserdetailBean bean = new UserdetailBean();
                        for (int i = 0; array.length() > i; i++) {
                            // Each array element is converted back to text and mapped to a
                            // UserdetailBean by Gson.
                            bean = gson.fromJson(array.get(i).toString(), UserdetailBean.class);
                            tmpList.add(bean);
                        }
                        // The member dialog opens only after staff data has arrived successfully.
                        selectStaffData();

                    }
                } catch (Exception ex) {
                    Log.e(TAG, ex.getMessage());
                }
            }
        }
    }

    /**
     * Loads the department list into listDataHeader and then starts displayStaff, so staff
     * matching runs only once departments exist.
     */
    private class loadDepartments extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            if (listDataHeader.size() <= 0) {
                progress.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected String doInBackground(String... params) {

            SoapObject request = new SoapObject(Webservice.NAMESPACE, Webservice.ALL_DEPARTMENTS);

            PropertyInfo param;
            param = new PropertyInfo();
            param.setName("token");
            param.setValue(Webservice.Token);
            param.setType(String.class);
            request.addProperty(param);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            HttpTransportSE ht = new HttpTransportSE(Webservice.URL);
            try {
                ht.call(Webservice.NAMESPACE + Webservice.ALL_DEPARTMENTS, envelope);

                ht.getServiceConnection().setRequestProperty("Connection", "close");
            } catch (IOException e) {
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }

            SoapPrimitive response = null;
            try {
                response = ((SoapPrimitive) envelope.getResponse());
            } catch (SoapFault e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            String o = null;
            if (response != null) {
                o = response.toString();
            }
            ht.reset();
            try {
                ht.getServiceConnection().disconnect();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return o;
        }

        @Override
        protected void onPostExecute(String msg) {
            super.onPostExecute(msg);

            // INVISIBLE hides the spinner but keeps its layout space, unlike the GONE used by the
            // other tasks.
            progress.setVisibility(View.INVISIBLE);

            if (msg == null) {
            } else {

                try {
                    Log.e(TAG, msg);

                    JSONObject jsonMainObj = new JSONObject(msg);
                    String isSuccess = jsonMainObj.getString("Success");

                    if (isSuccess.endsWith("1")) {
                        List<DepartmentBean> listMainBean = new ArrayList<>();
                        JSONArray array = jsonMainObj.getJSONArray("result");
                        Gson gson = new Gson();
                        DepartmentBean bean = new DepartmentBean();
                        bean.setDep_id("0");
                        bean.setDep_name("--Select Your Department--");
                        listMainBean.add(bean);
                        for (int i = 0; array.length() > i; i++) {
                            bean = gson.fromJson(array.get(i).toString(), DepartmentBean.class);
                            // Each parsed department is appended to the shared listDataHeader,
                            // which selectStaffData later reads from index 1.
                            listDataHeader.add(bean);
                        }

                        // Started from onPostExecute, so staff loading begins only after this
                        // response has been parsed.
                        new displayStaff().execute();
                    }
                } catch (Exception ex) {
                    Log.e(TAG, ex.getMessage());
                }
            }
        }
    }

    /**
     * Orders users by full name ignoring case, so "alpha" sorts before "Beta". A null name on
     * either side would throw.
     */
    private class nameComparator implements Comparator<DepartmentBean> {
        @Override
        public int compare(DepartmentBean arg0, DepartmentBean arg1) {

            return arg0.getFull_name().compareToIgnoreCase(arg1.getFull_name());
        }
    }

    /**
     * Orders departments by name ignoring case; displayDeptUsers uses it to sort listDataHeader.
     */
    private class deptnameComparator implements Comparator<DepartmentBean> {
        @Override
        public int compare(DepartmentBean arg0, DepartmentBean arg1) {

            return arg0.getDept_name().compareToIgnoreCase(arg1.getDept_name());
        }
    }

    /**
     * Loads departments together with their users in one call. It rebuilds listDataHeader with the
     * aggregate entry at index 0, re-marks members already chosen, and opens the member dialog.
     */
    private class displayDeptUsers extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {

            // Lifts StrictMode checks for the thread that runs this doInBackground.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);


            // This request goes to Webservice.URL, while the suggestion, add and update calls go
            // to Webservice.URL_SAMELAN.
            SoapObject request = new SoapObject(Webservice.NAMESPACE, Webservice.DEPT_WISE_USER);

            PropertyInfo param;
            param = new PropertyInfo();
            param.setName("token");
            param.setValue(Webservice.Token);
            param.setType(String.class);
            request.addProperty(param);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            HttpTransportSE ht = new HttpTransportSE(Webservice.URL);
            try {
                ht.call(Webservice.NAMESPACE + Webservice.DEPT_WISE_USER, envelope);

                ht.getServiceConnection().setRequestProperty("Connection", "close");
            } catch (IOException e) {
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }

            SoapPrimitive response = null;
            try {
                response = ((SoapPrimitive) envelope.getResponse());
            } catch (SoapFault e) {
                e.printStackTrace();
            } catch (Exception e) {
            }

            String o = null;
            if (response != null) {
                o = response.toString();
            }
            ht.reset();
            try {
                ht.getServiceConnection().disconnect();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return o;
        }

        @Override
        protected void onPostExecute(String msg) {
            progress.setVisibility(View.GONE);
            // A reply of "[]" is treated like no reply: nothing is parsed and no dialog opens.
            if (msg != null && !msg.equals("[]")) {
                Log.e(TAG, "--" + msg);
                try {
                    JSONObject jsonMainObj = new JSONObject(msg);
                    if (jsonMainObj.getString("Success").equals("1")) {
                        JSONArray jsonArray = jsonMainObj.getJSONArray("result");
                        Gson gson = new Gson();
                        // Clearing before the rebuild stops departments from piling up when the
                        // dialog is reopened.
                        if (listDataHeader.size() > 0) {
                            listDataHeader.clear();
                            listDataChild.clear();
                        }
                        // The aggregate starts named "0" while the list is sorted, and is renamed
                        // once the sort is done.
                        DepartmentBean bean = new DepartmentBean();
                        bean.setDept_name("0");
                        bean.setDept_user(new ArrayList<>());

                        listDataHeader.add(bean);
                        DepartmentBean parentBean = new DepartmentBean();

                        // Pre-selection is needed only when the screen was opened with member data
                        // or members were already chosen in an earlier dialog.
                        if (getIntent().hasExtra("action") || sel_id.length() > 0) {
                            for (int i = 0; jsonArray.length() > i; i++) {
                                parentBean = gson.fromJson(jsonArray.get(i).toString(), DepartmentBean.class);
                                // addAll copies references, so the aggregate and each department
                                // share the same user objects, and a flag set through one shows in
                                // the other.
                                bean.getDept_user().addAll(parentBean.getDept_user());
                                listDataHeader.add(parentBean);
                            }
                            listDataHeader.set(0, bean);


                            // Starts at 0, so users in the aggregate are checked as well; because
                            // the objects are shared, they are simply marked again.
                            for (int i = 0; i < listDataHeader.size(); i++) {
                                for (int j = 0; j < listDataHeader.get(i).getDept_user().size(); j++) {
                                    Log.e(TAG, "--" + sel_id);
                                    if (sel_id.contains("," + listDataHeader.get(i).getDept_user().get(j).getUser_id() + ",") ||
                                            sel_id.startsWith(listDataHeader.get(i).getDept_user().get(j).getUser_id() + ",") == true) {
                                        listDataHeader.get(i).getDept_user().get(j).setSelected(true);
                                        listDataHeader.set(i, listDataHeader.get(i));
                                    }
                                }
                            }
                        } else {
                            for (int i = 0; jsonArray.length() > i; i++) {
                                parentBean = gson.fromJson(jsonArray.get(i).toString(), DepartmentBean.class);
                                bean.getDept_user().addAll(parentBean.getDept_user());
                                listDataHeader.add(parentBean);
                            }
                            listDataHeader.set(0, bean);
                        }
                        // Sorts departments by name, then renames the aggregate and writes it to
                        // slot 0, where selectUsers, btnOk and selectStaffData expect it.
                        Collections.sort(listDataHeader, new deptnameComparator());
                        bean.setDept_name("All Departments");
                        listDataHeader.set(0, bean);
                        selectUsers();
                    } else {
                        // A parsed reply whose Success is anything other than "1" shows a no-data
                        // toast.
                        Toast.makeText(activity, "No data available", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            super.onPostExecute(msg);
        }
    }

    /**
     * Fetches incharge and speaker suggestions, adds named guest speaker placeholders, and binds
     * everything to the autocomplete fields through updateSuggestion.
     */
    private class displaySpeakerSuggestion extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {

            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);


            SoapObject request = new SoapObject(Webservice.NAMESPACE, Webservice.DISPAY_MEETING_SUGGESTIONS);

            PropertyInfo param;
            param = new PropertyInfo();
            param.setName("token");
            param.setValue(Webservice.Token);
            param.setType(String.class);
            request.addProperty(param);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            // Suggestions come from Webservice.URL_SAMELAN.
            HttpTransportSE ht = new HttpTransportSE(Webservice.URL_SAMELAN);
            try {
                ht.call(Webservice.NAMESPACE + Webservice.DISPAY_MEETING_SUGGESTIONS, envelope);

                ht.getServiceConnection().setRequestProperty("Connection", "close");
            } catch (IOException e) {
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }

            SoapPrimitive response = null;
            try {
                response = ((SoapPrimitive) envelope.getResponse());
            } catch (SoapFault e) {
                e.printStackTrace();
            } catch (Exception e) {
            }

            String o = null;
            if (response != null) {
                o = response.toString();
            }
            ht.reset();

            try {
                ht.getServiceConnection().disconnect();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return o;
        }

        @Override
        protected void onPostExecute(String msg) {
            progress.setVisibility(View.GONE);
            if (msg != null && !msg.equals("[]")) {
                Log.e(TAG, "--" + msg);
                try {
                    JSONObject jsonMainObj = new JSONObject(msg);
                    if (jsonMainObj.getString("Success").equals("1")) {

                        // "result" supplies the incharge suggestions and "result_1" the speaker
                        // suggestions, and both are appended to the existing lists.
                        JSONArray jsonArray0 = jsonMainObj.getJSONArray("result");
                        Gson gson0 = new Gson();
                        UserDetailBeanMeet bean0 = new UserDetailBeanMeet();
                        for (int i = 0; jsonArray0.length() > i; i++) {
                            bean0 = gson0.fromJson(jsonArray0.get(i).toString(), UserDetailBeanMeet.class);
                            meetingIncList.add(bean0);
                        }

                        JSONArray jsonArray = jsonMainObj.getJSONArray("result_1");
                        Gson gson = new Gson();
                        UserDetailBeanMeet bean = new UserDetailBeanMeet();
                        for (int i = 0; jsonArray.length() > i; i++) {
                            bean = gson.fromJson(jsonArray.get(i).toString(), UserDetailBeanMeet.class);
                            speakerSugList.add(bean);
                        }

                        // Twenty-one placeholders, "Guest Speaker A" through "Guest Speaker U",
                        // each with an empty number, so choosing one never overwrites the speaker
                        // number field.
                        UserDetailBeanMeet bean1=new UserDetailBeanMeet();
                        bean1.setSpe_name_1("Guest Speaker A");
                        bean1.setSpe_no_1("");

                        UserDetailBeanMeet bean2=new UserDetailBeanMeet();
                        bean2.setSpe_name_1("Guest Speaker B");
                        bean2.setSpe_no_1("");

                        UserDetailBeanMeet bean3=new UserDetailBeanMeet();
                        bean3.setSpe_name_1("Guest Speaker C");
                        bean3.setSpe_no_1("");

                        UserDetailBeanMeet bean4=new UserDetailBeanMeet();
                        bean4.setSpe_name_1("Guest Speaker D");
                        bean4.setSpe_no_1("");

                        UserDetailBeanMeet bean5=new UserDetailBeanMeet();
                        bean5.setSpe_name_1("Guest Speaker E");
                        bean5.setSpe_no_1("");

                        UserDetailBeanMeet bean6=new UserDetailBeanMeet();
                        bean6.setSpe_name_1("Guest Speaker F");
                        bean6.setSpe_no_1("");

                        UserDetailBeanMeet bean7=new UserDetailBeanMeet();
                        bean7.setSpe_name_1("Guest Speaker G");
                        bean7.setSpe_no_1("");

                        UserDetailBeanMeet bean8=new UserDetailBeanMeet();
                        bean8.setSpe_name_1("Guest Speaker H");
                        bean8.setSpe_no_1("");

                        UserDetailBeanMeet bean9=new UserDetailBeanMeet();
                        bean9.setSpe_name_1("Guest Speaker I");
                        bean9.setSpe_no_1("");

                        UserDetailBeanMeet bean10=new UserDetailBeanMeet();
                        bean10.setSpe_name_1("Guest Speaker J");
                        bean10.setSpe_no_1("");

                        UserDetailBeanMeet bean11=new UserDetailBeanMeet();
                        bean11.setSpe_name_1("Guest Speaker K");
                        bean11.setSpe_no_1("");

                        UserDetailBeanMeet bean12=new UserDetailBeanMeet();
                        bean12.setSpe_name_1("Guest Speaker L");
                        bean12.setSpe_no_1("");

                        UserDetailBeanMeet bean13=new UserDetailBeanMeet();
                        bean13.setSpe_name_1("Guest Speaker M");
                        bean13.setSpe_no_1("");

                        UserDetailBeanMeet bean14=new UserDetailBeanMeet();
                        bean14.setSpe_name_1("Guest Speaker N");
                        bean14.setSpe_no_1("");

                        UserDetailBeanMeet bean15=new UserDetailBeanMeet();
                        bean15.setSpe_name_1("Guest Speaker O");
                        bean15.setSpe_no_1("");

                        UserDetailBeanMeet bean16=new UserDetailBeanMeet();
                        bean16.setSpe_name_1("Guest Speaker P");
                        bean16.setSpe_no_1("");

                        UserDetailBeanMeet bean17=new UserDetailBeanMeet();
                        bean17.setSpe_name_1("Guest Speaker Q");
                        bean17.setSpe_no_1("");


                        UserDetailBeanMeet bean18=new UserDetailBeanMeet();
                        bean18.setSpe_name_1("Guest Speaker R");
                        bean18.setSpe_no_1("");

                        UserDetailBeanMeet bean19=new UserDetailBeanMeet();
                        bean19.setSpe_name_1("Guest Speaker S");
                        bean19.setSpe_no_1("");

                        UserDetailBeanMeet bean20=new UserDetailBeanMeet();
                        bean20.setSpe_name_1("Guest Speaker T");
                        bean20.setSpe_no_1("");

                        UserDetailBeanMeet bean21=new UserDetailBeanMeet();
                        bean21.setSpe_name_1("Guest Speaker U");
                        bean21.setSpe_no_1("");

                        boolean spFlag=false;

                        // A placeholder is added only if no existing speaker name contains it as a
                        // substring. "Guest Speaker A" is therefore skipped when the server
                        // already sent "Guest Speaker A" or even "Guest Speaker AB".
                        for (UserDetailBeanMeet bean1_tmp:speakerSugList) {
                            if(bean1_tmp.getSpe_name_1().contains(bean1.getSpe_name_1())){
                                spFlag=true;
                                break;
                            }
                        }
                        if(!spFlag){

                            speakerSugList.add(bean1);
                        }

                        // The flag is reset before each check so an earlier match does not
                        // suppress the next placeholder.
                        spFlag=false;
                        for (UserDetailBeanMeet bean2_tmp:speakerSugList) {
                            if(bean2_tmp.getSpe_name_1().contains(bean2.getSpe_name_1())){
                                spFlag=true;
                                break;
                            }
                        }
                        if(!spFlag){

                            speakerSugList.add(bean2);
                        }

                        spFlag=false;
                        for (UserDetailBeanMeet bean3_tmp:speakerSugList) {
                            if(bean3_tmp.getSpe_name_1().contains(bean3.getSpe_name_1())){
                                spFlag=true;
                                break;
                            }
                        }
                        if(!spFlag){

                            speakerSugList.add(bean3);
                        }

                        spFlag=false;
                        for (UserDetailBeanMeet bean4_tmp:speakerSugList) {
                            if(bean4_tmp.getSpe_name_1().contains(bean4.getSpe_name_1())){
                                spFlag=true;
                                break;
                            }
                        }
                        if(!spFlag){

                            speakerSugList.add(bean4);
                        }

                        spFlag=false;
                        for (UserDetailBeanMeet bean5_tmp:speakerSugList) {
                            if(bean5_tmp.getSpe_name_1().contains(bean5.getSpe_name_1())){
                                spFlag=true;
                                break;
                            }
                        }
                        if(!spFlag){

                            speakerSugList.add(bean5);
                        }

                        spFlag=false;
                        for (UserDetailBeanMeet bean6_tmp:speakerSugList) {
                            if(bean6_tmp.getSpe_name_1().contains(bean6.getSpe_name_1())){
                                spFlag=true;
                                break;
                            }
                        }
                        if(!spFlag){

                            speakerSugList.add(bean6);
                        }

                        spFlag=false;
                        for (UserDetailBeanMeet bean7_tmp:speakerSugList) {
                            if(bean7_tmp.getSpe_name_1().contains(bean7.getSpe_name_1())){
                                spFlag=true;
                                break;
                            }
                        }
                        if(!spFlag){

                            speakerSugList.add(bean7);
                        }

                        spFlag=false;
                        for (UserDetailBeanMeet bean8_tmp:speakerSugList) {
                            if(bean8_tmp.getSpe_name_1().contains(bean8.getSpe_name_1())){
                                spFlag=true;
                                break;
                            }
                        }
                        if(!spFlag){

                            speakerSugList.add(bean8);
                        }


                        spFlag=false;
                        for (UserDetailBeanMeet bean9_tmp:speakerSugList) {
                            if(bean9_tmp.getSpe_name_1().contains(bean9.getSpe_name_1())){
                                spFlag=true;
                                break;
                            }
                        }
                        if(!spFlag){

                            speakerSugList.add(bean9);
                        }


                        spFlag=false;
                        for (UserDetailBeanMeet bean10_tmp:speakerSugList) {
                            if(bean10_tmp.getSpe_name_1().contains(bean10.getSpe_name_1())){
                                spFlag=true;
                                break;
                            }
                        }
                        if(!spFlag){

                            speakerSugList.add(bean10);
                        }

                        spFlag=false;
                        for (UserDetailBeanMeet bean11_tmp:speakerSugList) {
                            if(bean11_tmp.getSpe_name_1().contains(bean11.getSpe_name_1())){
                                spFlag=true;
                                break;
                            }
                        }
                        if(!spFlag){

                            speakerSugList.add(bean11);
                        }

                        spFlag=false;
                        for (UserDetailBeanMeet bean12_tmp:speakerSugList) {
                            if(bean12_tmp.getSpe_name_1().contains(bean12.getSpe_name_1())){
                                spFlag=true;
                                break;
                            }
                        }
                        if(!spFlag){

                            speakerSugList.add(bean12);
                        }


                        spFlag=false;
                        for (UserDetailBeanMeet bean13_tmp:speakerSugList) {
                            if(bean13_tmp.getSpe_name_1().contains(bean13.getSpe_name_1())){
                                spFlag=true;
                                break;
                            }
                        }
                        if(!spFlag){

                            speakerSugList.add(bean13);
                        }


                        spFlag=false;
                        for (UserDetailBeanMeet bean14_tmp:speakerSugList) {
                            if(bean14_tmp.getSpe_name_1().contains(bean14.getSpe_name_1())){
                                spFlag=true;
                                break;
                            }
                        }
                        if(!spFlag){

                            speakerSugList.add(bean14);
                        }


                        spFlag=false;
                        for (UserDetailBeanMeet bean15_tmp:speakerSugList) {
                            if(bean15_tmp.getSpe_name_1().contains(bean15.getSpe_name_1())){
                                spFlag=true;
                                break;
                            }
                        }
                        if(!spFlag){

                            speakerSugList.add(bean15);
                        }

                        spFlag=false;
                        for (UserDetailBeanMeet bean16_tmp:speakerSugList) {
                            if(bean16_tmp.getSpe_name_1().contains(bean16.getSpe_name_1())){
                                spFlag=true;
                                break;
                            }
                        }
                        if(!spFlag){

                            speakerSugList.add(bean16);
                        }


                        spFlag=false;
                        for (UserDetailBeanMeet bean17_tmp:speakerSugList) {
                            if(bean17_tmp.getSpe_name_1().contains(bean17.getSpe_name_1())){
                                spFlag=true;
                                break;
                            }
                        }
                        if(!spFlag){

                            speakerSugList.add(bean17);
                        }


                        spFlag=false;
                        for (UserDetailBeanMeet bean18_tmp:speakerSugList) {
                            if(bean18_tmp.getSpe_name_1().contains(bean18.getSpe_name_1())){
                                spFlag=true;
                                break;
                            }
                        }
                        if(!spFlag){

                            speakerSugList.add(bean18);
                        }


                        spFlag=false;
                        for (UserDetailBeanMeet bean19_tmp:speakerSugList) {
                            if(bean19_tmp.getSpe_name_1().contains(bean19.getSpe_name_1())){
                                spFlag=true;
                                break;
                            }
                        }
                        if(!spFlag){

                            speakerSugList.add(bean19);
                        }


                        spFlag=false;
                        for (UserDetailBeanMeet bean20_tmp:speakerSugList) {
                            if(bean20_tmp.getSpe_name_1().contains(bean20.getSpe_name_1())){
                                spFlag=true;
                                break;
                            }
                        }
                        if(!spFlag){

                            speakerSugList.add(bean20);
                        }


                        spFlag=false;
                        for (UserDetailBeanMeet bean21_tmp:speakerSugList) {
                            if(bean21_tmp.getSpe_name_1().contains(bean21.getSpe_name_1())){
                                spFlag=true;
                                break;
                            }
                        }
                        if(!spFlag){

                            speakerSugList.add(bean21);
                        }


                        // Adapters are rebuilt only after both lists and all placeholders are in
                        // place.
                        updateSuggestion();
                    } else {
                        Toast.makeText(activity, "No data available", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            super.onPostExecute(msg);
        }
    }

    /**
     * Sends the edited meeting with its id and, on success, returns RESULT_OK to the caller and
     * closes the screen.
     */
    private class updateMeeting extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... args) {

            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);


            SoapObject request = new SoapObject(Webservice.NAMESPACE, Webservice.UPDATE_MEETING);

            PropertyInfo param;

            param = new PropertyInfo();
            param.setName("token");
            param.setValue(Webservice.Token);
            param.setType(String.class);
            request.addProperty(param);

            // args[0] is the meeting id; the remaining arguments follow in the order tvUpdate
            // passes them.
            param = new PropertyInfo();
            param.setName("met_id");
            param.setValue(args[0]);
            param.setType(String.class);
            request.addProperty(param);

            param = new PropertyInfo();
            param.setName("title");
            param.setValue(args[1]);
            param.setType(String.class);
            request.addProperty(param);

            param = new PropertyInfo();
            param.setName("agenda");
            param.setValue(args[2]);
            param.setType(String.class);
            request.addProperty(param);

            param = new PropertyInfo();
            param.setName("place");
            param.setValue(args[3]);
            param.setType(String.class);
            request.addProperty(param);

            param = new PropertyInfo();
            param.setName("datetime");
            param.setValue(args[4]);
            param.setType(String.class);
            request.addProperty(param);

            // The member list is sent as the comma-terminated sel_id string, for example "9,5,".
            param = new PropertyInfo();
            param.setName("met_user_list");
            param.setValue(args[5]);
            param.setType(String.class);
            request.addProperty(param);

            param = new PropertyInfo();
            param.setName("user_id");
            param.setValue(args[6]);
            param.setType(String.class);
            request.addProperty(param);


            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            // Updates go to Webservice.URL_SAMELAN.
            HttpTransportSE ht = new HttpTransportSE(Webservice.URL_SAMELAN);
            try {
                ht.call(Webservice.NAMESPACE + Webservice.UPDATE_MEETING, envelope);

                ht.getServiceConnection().setRequestProperty("Connection", "close");
            } catch (IOException e) {
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }

            SoapPrimitive response = null;
            try {
                response = ((SoapPrimitive)envelope.getResponse());
            } catch (SoapFault e) {
                e.printStackTrace();
            } catch (Exception e) {
            }

            String o = null;
            if (response != null) {
                o = response.toString();
            }
            ht.reset();
            try {
                ht.getServiceConnection().disconnect();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return o;
        }

        @Override
        protected void onPostExecute(String msg) {

            progress.setVisibility(View.GONE);
            if (msg != null && !msg.equals("[]")) {
                Log.e(TAG, "--" + msg);
                try {
                    JSONObject jsonMainObj = new JSONObject(msg);

                    String isSuccess = jsonMainObj.getString("Success");
                    // Only an exact "1" counts as success here, unlike the endsWith test in
                    // displayStaff and loadDepartments.
                    if (isSuccess.equals("1")) {
                        Toast.makeText(activity, "Meeting updated", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent();
                        // RESULT_OK with an empty Intent tells the caller that the meeting
                        // changed.
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        Toast.makeText(activity, "Meeting not updated, please trye again", Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();

                    // A reply that is not valid JSON counts as a failed update, and the screen
                    // stays open so the user can retry.
                    Toast.makeText(activity, "Meeting not updated, please try again", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(activity, "Meeting not updated, please try again", Toast.LENGTH_SHORT).show();
            }

            super.onPostExecute(msg);
        }
    }

    /**
     * Inserts a new meeting from six arguments: title, agenda, place, date-time, member ids and
     * user id. On success it returns RESULT_OK and closes the screen.
     */
    private class addNewMeeting extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... args) {

            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);


            SoapObject request = new SoapObject(Webservice.NAMESPACE, Webservice.INSERT_MEETING);

            PropertyInfo param;

            param = new PropertyInfo();
            param.setName("token");
            param.setValue(Webservice.Token);
            param.setType(String.class);
            request.addProperty(param);

            // args[0] is the title here, because a new meeting has no id yet; each argument sits
            // one place earlier than in updateMeeting.
            param = new PropertyInfo();
            param.setName("title");
            param.setValue(args[0]);
            param.setType(String.class);
            request.addProperty(param);

            param = new PropertyInfo();
            param.setName("agenda");
            param.setValue(args[1]);
            param.setType(String.class);
            request.addProperty(param);

            param = new PropertyInfo();
            param.setName("place");
            param.setValue(args[2]);
            param.setType(String.class);
            request.addProperty(param);

            param = new PropertyInfo();
            param.setName("datetime");
            param.setValue(args[3]);
            param.setType(String.class);
            request.addProperty(param);

            param = new PropertyInfo();
            param.setName("met_user_list");
            param.setValue(args[4]);
            param.setType(String.class);
            request.addProperty(param);

            param = new PropertyInfo();
            param.setName("user_id");
            param.setValue(args[5]);
            param.setType(String.class);
            request.addProperty(param);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            // New meetings go to Webservice.URL_SAMELAN, the same host as updates.
            HttpTransportSE ht = new HttpTransportSE(Webservice.URL_SAMELAN);
            try {
                ht.call(Webservice.NAMESPACE + Webservice.INSERT_MEETING, envelope);

                ht.getServiceConnection().setRequestProperty("Connection", "close");
            } catch (IOException e) {
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }

            SoapPrimitive response = null;
            try {
                response = ((SoapPrimitive)envelope.getResponse());
            } catch (SoapFault e) {
                e.printStackTrace();
            } catch (Exception e) {
            }

            String o = null;
            if (response != null) {
                o = response.toString();
            }
            ht.reset();
            try {
                ht.getServiceConnection().disconnect();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return o;
        }

        @Override
        protected void onPostExecute(String msg) {

            progress.setVisibility(View.GONE);
            if (msg != null && !msg.equals("[]")) {
                Log.e(TAG, "--" + msg);
                try {
                    JSONObject jsonMainObj = new JSONObject(msg);

                    String isSuccess = jsonMainObj.getString("Success");
                    // Success must be exactly "1". Any other value, an unparseable reply, a null
                    // reply or "[]" keeps the form open with a failure toast.
                    if (isSuccess.equals("1")) {
                        Toast.makeText(activity, "Meeting added", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent();
                        // The caller receives RESULT_OK only on a confirmed insert; the back icon
                        // sends RESULT_CANCELED instead.
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        Toast.makeText(activity, "Meeting not added, please trye again", Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();

                    Toast.makeText(activity, "Meeting not added, please trye again", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(activity, "Meeting not added, please trye again", Toast.LENGTH_SHORT).show();
            }

            super.onPostExecute(msg);
        }
    }
}
