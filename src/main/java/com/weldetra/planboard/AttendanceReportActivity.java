/*
 * Lets a user pick a department, a staff member and a from/to date range, then shows that person's
 * attendance as coloured markers on a calendar, lists the records in a dialog, or downloads a
 * report file and opens it. On creation the department list is fetched over SOAP. Picking a
 * department fetches every staff row and filters it into the second autocomplete, and picking a
 * staff row stores its registration id in staff_id. Each network step is an AsyncTask:
 * doInBackground builds a ksoap2 request carrying the token and returns the raw JSON string, and
 * onPostExecute parses it with JSONObject and Gson on the main thread. The display task fills
 * attendanceList, which the detail dialog later reads, and reveals the floating action menu. The
 * download task hands the returned URL to a second task that streams the file to local storage and
 * then opens it through openDocument.
 */
package com.weldetra.planboard;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.applandeo.materialcalendarview.CalendarView;
import com.applandeo.materialcalendarview.EventDay;
import com.applandeo.materialcalendarview.exceptions.OutOfDateRangeException;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.gson.Gson;
import com.weldetra.action.ConnectionDetector;
import com.weldetra.action.Webservice;
import com.weldetra.adapter.AttendanceDisplayAdapter;
import com.weldetra.adapter.DepartmentSugg1Adapter;
import com.weldetra.adapter.StaffAutocompleteAdapter;
import com.weldetra.bean.AttendanceBean;
import com.weldetra.bean.DepartmentBean;
import com.weldetra.bean.UserdetailBean;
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

/**
 * Single-screen controller whose state lives in fields shared by the listeners and the AsyncTasks.
 * The tasks' onPostExecute runs on the main thread, so they update views and lists directly.
 */
public class AttendanceReportActivity extends AppCompatActivity {

    private Activity activity;
    /**
     * staff_id stays empty until a staff row is chosen and is reset by Clear, and both report
     * buttons refuse to start while it is empty. deptment holds the chosen department name that
     * displayStaff filters on.
     */
    private String TAG = "AttendanceReport",staff_id="",deptment = "";
    private InstantAutoComplete spDept, spFaculty;
    private StaffAutocompleteAdapter userAdapter;
    /**
     * Backing list for the staff autocomplete, cleared and refilled by displayStaff on each
     * department choice.
     */
    ArrayList<UserdetailBean> userdetailBeanArrayList;
    private ConnectionDetector detector;
    private LoginPreference loginPreference;
    private Toolbar toolbar;
    private String user_id = "";
    private ImageView ivBack, ivSettings,ivD1,ivD2;
    private TextView tvToolbarTitle, tvClear, tvProgress;
    private ProgressBar progress;
    private LinearLayout lnrDept;
    private DepartmentSugg1Adapter deptAdapter;
    /**
     * Departments for the first dropdown, with the synthetic "ALL DEPARTMENTS" entry first after a
     * successful load. Its emptiness also decides whether loadDepartments and displayStaff show
     * the spinner.
     */
    private ArrayList<DepartmentBean> listDataHeader;
    /**
     * Today's date, refreshed each time a date picker opens and used as the picker's initial
     * selection. month is 0-based, as Calendar reports it.
     */
    private int year, month, day;
    private EditText etFrom, etTo;
    private ImageView tvFind;
    private FloatingActionButton tvSearch,tvDetail;
    private FloatingActionMenu menuAction;
    /**
     * Records from the last successful display call. The detail dialog reads this list, so it
     * shows whatever that call left here.
     */
    private ArrayList<AttendanceBean> attendanceList ;
    private CalendarView calendarView;
    private List<EventDay> eventList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order below matters. initVariables creates the lists before initComponents starts
        // loadDepartments, whose onPreExecute reads listDataHeader. setListeners comes last
        // because it wires views that initComponents looks up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance_report);

        activity = this;

        initVariables();
        initComponents();
        setListeners();
    }

    /**
     * Creates every list up front, so the size() and clear() calls in the tasks never meet a null
     * field.
     */
    private void initVariables() {
        detector = new ConnectionDetector(activity);
        loginPreference = new LoginPreference(activity);
        listDataHeader = new ArrayList<>();
        attendanceList = new ArrayList<>();
        eventList = new ArrayList<>();
        userdetailBeanArrayList = new ArrayList<>();
    }

    /**
     * A new adapter is built over the same list object each time, after loadDepartments has
     * refilled or emptied it.
     */
    private void updateDepartment() {
        deptAdapter = new DepartmentSugg1Adapter(activity, R.layout.custom_autocomplete_layout, listDataHeader);
        spDept.setAdapter(deptAdapter);
    }

    private void initComponents() {
        initToolbar();
        progress = (ProgressBar) findViewById(R.id.progress);
        spDept = (InstantAutoComplete) findViewById(R.id.spDept);
        spFaculty = (InstantAutoComplete) findViewById(R.id.spFaculty);
        etFrom = (EditText) findViewById(R.id.etFrom);
        etTo = (EditText) findViewById(R.id.etTo);
        tvSearch = (FloatingActionButton) findViewById(R.id.tvSearch);
        tvDetail = (FloatingActionButton) findViewById(R.id.tvDetail);
        menuAction = (FloatingActionMenu) findViewById(R.id.menuAction);
        lnrDept = (LinearLayout)findViewById(R.id.lnrDept);
        tvFind = (ImageView) findViewById(R.id.tvFind);
        ivD1 = (ImageView) findViewById(R.id.ivD1);
        ivD2 = (ImageView) findViewById(R.id.ivD2);
        calendarView = (CalendarView) findViewById(R.id.calendarView);
        tvProgress  = (TextView) findViewById(R.id.tvProgress);

        // Copies the logged-in id from LoginPreference into user_id.
        userDetails();

        // For session types "sa" and "h" the department row is hidden. Departments are still
        // requested below either way.
        if (loginPreference.getSType().equals("sa") || loginPreference.getSType().equals("h")) {
            lnrDept.setVisibility(View.GONE);
        }

        // Departments are only requested when a connection is reported. Otherwise a toast is shown
        // and the dropdown stays empty, because nothing here retries the load.
        if (detector.isConnectingToInternet()) {
            new loadDepartments().execute();
        } else {
            Toast.makeText(activity, "Please check your internet connection", Toast.LENGTH_SHORT).show();
        }



    }

    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        tvToolbarTitle = (TextView) toolbar.findViewById(R.id.tvToolbarTitle);
        ivBack = (ImageView) toolbar.findViewById(R.id.ivBack);
        ivSettings = (ImageView) toolbar.findViewById(R.id.ivSettings);
        tvClear = (TextView) toolbar.findViewById(R.id.tvClear);
        // Makes the toolbar's Clear action visible for this screen.
        tvClear.setVisibility(View.VISIBLE);
        tvToolbarTitle.setText("Attendance Reports");
    }

    private void userDetails() {
        String userId = loginPreference.getId();
        user_id = userId;
    }

    private void setListeners() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Clear empties all four inputs and staff_id and hides the calendar and action menu.
        // attendanceList and the staff adapter keep their contents.
        tvClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                spDept.setText("");
                spFaculty.setText("");
                etFrom.setText("");
                etTo.setText("");
                staff_id = "";
                calendarView.setVisibility(View.GONE);
                menuAction.setVisibility(View.GONE);
            }
        });

        // Choosing a department stores its name and, for any non-empty name, reruns displayStaff.
        // That task downloads the full staff list again and applies the filter to it.
        spDept.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DepartmentBean header = (DepartmentBean) parent.getItemAtPosition(position);
                deptment = header.getDep_name();
                Log.e(TAG, "onItemClick: "+deptment );
                if(!deptment.equalsIgnoreCase((""))){

                    new displayStaff().execute();
                }else {
                    Toast.makeText(activity, "Please Select Department", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Opening the dropdown on focus lets the list appear without typing.
        spDept.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    spDept.showDropDown();
                }
            }
        });

        // Any exception thrown by showDropDown is swallowed here, so focusing the staff field
        // cannot crash the screen.
        spFaculty.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    try {
                        spFaculty.showDropDown();
                    } catch (Exception ex) {

                    }
                }
            }
        });
        // The arrow icons next to the two fields open the same dropdowns as focusing them.
        ivD1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                spDept.showDropDown();
            }
        });
        ivD2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                spFaculty.showDropDown();
            }
        });

        // Besides Clear, this is the only place that sets staff_id. Typing a name without picking
        // a row leaves the previous id in place.
        spFaculty.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                UserdetailBean header = (UserdetailBean) parent.getItemAtPosition(position);
                staff_id = header.getReg_id();
            }
        });

        // The to-date picker opens only once a from date has been entered. Its range is limited to
        // the from date through the current moment.
        etTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Get Current Date
                final Calendar c = Calendar.getInstance();
                year = c.get(Calendar.YEAR);
                month = c.get(Calendar.MONTH);
                day = c.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog datePickerDialog = new DatePickerDialog(activity,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                // The "00" pattern zero-pads. monthOfYear is 0-based, so
                                // monthOfYear 0 with dayOfMonth 7 produces "01-07-" followed by
                                // the year.
                                DecimalFormat mFormat = new DecimalFormat("00");
                                etTo.setText(mFormat.format(Double.valueOf(monthOfYear + 1)) + "-" + mFormat.format(Double.valueOf(dayOfMonth)) + "-" + year);

                            }
                        }, year, month, day);
                 //the to date can't be earlier than the from date
                if (!etFrom.getText().toString().equals("") && etFrom.getText().toString().length() > 0) {
                    // This pattern must match the "MM-dd-yyyy" text that both onDateSet handlers
                    // write, or parsing fails.
                    SimpleDateFormat format = new SimpleDateFormat("MM-dd-yyyy");
                    Date d = null;
                    try {

                        d = format.parse(etFrom.getText().toString()); //parse the from date String to Date

                        // A parsed date with no time part is midnight of that day in the default
                        // zone, so the from day itself stays selectable.
                        datePickerDialog.getDatePicker().setMinDate(d.getTime());// set the minimum date as the selected date

                        datePickerDialog.getDatePicker().setMaxDate(new Date().getTime());//restrict to  current date

                        System.out.println(d);
                    } catch (ParseException e) {

                        e.printStackTrace();
                    }
                    datePickerDialog.show();
                }
                else {
                    // Without a from date the dialog is not shown at all, only this toast.
                    Toast.makeText(activity,"Please select from date",Toast.LENGTH_SHORT).show();
                }

            }
        });

        etFrom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Get Current Date
                final Calendar c = Calendar.getInstance();
                // Resets the picker's starting selection to today on every open.
                year = c.get(Calendar.YEAR);
                month = c.get(Calendar.MONTH);
                day = c.get(Calendar.DAY_OF_MONTH);


                DatePickerDialog datePickerDialog = new DatePickerDialog(activity,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                DecimalFormat mFormat = new DecimalFormat("00");
                                etFrom.setText(mFormat.format(Double.valueOf(monthOfYear + 1)) + "-" + mFormat.format(Double.valueOf(dayOfMonth)) + "-" + year);
//                               calculation to set the current selected date on calendar view
                                c.set(year, monthOfYear, dayOfMonth);
                                try {
                                    calendarView.setDate(c);
                                } catch (OutOfDateRangeException e) {
                                    e.printStackTrace();
                                }
                            }
                        }, year, month, day);
                // The from date has only an upper bound of now. Picking a from date later than the
                // current to text does not clear or adjust the to field.
                datePickerDialog.getDatePicker().setMaxDate(new Date().getTime());
                datePickerDialog.show();
            }
        });

        // Shows attendance on the calendar. Arguments are passed as staff id, from date, to date,
        // matching strings[0], [1] and [2] in the task.
        tvFind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String fDate = etFrom.getText().toString();
                String tDate = etTo.getText().toString();
                if(detector.isConnectingToInternet()) {
                    if (!staff_id.isEmpty() && !fDate.isEmpty() && !tDate.isEmpty()) {
                        new displayAttendanceReports().execute(staff_id, fDate, tDate);
                    }else{
                        // Checks run in the order staff, from, to, so only the first missing input
                        // is reported.
                        if(staff_id.isEmpty()){
                            Toast.makeText(activity,"Select staff",Toast.LENGTH_SHORT).show();
                        }else if(fDate.isEmpty()){
                            Toast.makeText(activity,"Select from date",Toast.LENGTH_SHORT).show();
                        }else if(tDate.isEmpty()){
                            Toast.makeText(activity,"Select to date",Toast.LENGTH_SHORT).show();
                        }
                    }
                }else {
                    Toast.makeText(activity,"Please check your internet connection",Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Same validation as the find icon, but starts the report download instead of the calendar
        // display.
        tvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String fDate = etFrom.getText().toString();
                String tDate = etTo.getText().toString();

                if(detector.isConnectingToInternet()) {
                    if (!staff_id.isEmpty() && !fDate.isEmpty() && !tDate.isEmpty()) {
                        new downloadAttendance().execute(staff_id, fDate, tDate);
                    }else{
                        if(staff_id.isEmpty()){
                            Toast.makeText(activity,"Select staff",Toast.LENGTH_SHORT).show();
                        }else if(fDate.isEmpty()){
                            Toast.makeText(activity,"Select from date",Toast.LENGTH_SHORT).show();
                        }else if(tDate.isEmpty()){
                            Toast.makeText(activity,"Select to date",Toast.LENGTH_SHORT).show();
                        }
                    }
                }else {
                    Toast.makeText(activity,"Please check your internet connection",Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Opens the record list for whatever attendanceList holds from the last successful
        // display.
        tvDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                displayList();
            }
        });


    }

    /**
     * Opens a downloaded file in an external app chosen by the user, inferring its MIME type from
     * the file extension.
     */
    public void openDocument(String file) {

        progress.setVisibility(View.INVISIBLE);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        File newFile = new File(file);
        Uri data = Uri.fromFile(newFile);
        String extension = MimeTypeMap.getFileExtensionFromUrl(data.toString());
        String mimeType = MimeTypeMap.getSingleton()
                .getMimeTypeFromExtension(extension);

        if (Build.VERSION.SDK_INT >= 24) {
            if (extension.equalsIgnoreCase("") || mimeType == null) {
                Uri url = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider", newFile);
                intent.setDataAndType(url, "*/*");
            } else {
                Uri url = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider", newFile);
                intent.setDataAndType(url, mimeType);
            }
        } else {
            // Below API 24 the plain file URI is passed, with the same MIME fallback.
            if (extension.equalsIgnoreCase("") || mimeType == null) {
                intent.setDataAndType(data, "*/*");
            } else {
                intent.setDataAndType(data, mimeType);
            }
        }

        // The grant flags let the chosen app open the content URI. createChooser shows the app
        // picker every time.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivity(Intent.createChooser(intent, "Choose an Application:"));
    }

    /**
     * Parses a server timestamp such as "yyyy-MM-dd'T'HH:mm:ss" with no zone or fractional
     * seconds, in the default time zone. Any other shape is logged and null is returned.
     */
    private Date convertStringToDate(String eventDate) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        Date date = null;
        try {
            date = format.parse(eventDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }
    /**
     * Builds the detail dialog. A one-column GridLayoutManager makes the RecyclerView a plain
     * vertical list.
     */
    protected void displayList() {
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(activity);
        View mView = getLayoutInflater().inflate(R.layout.custom_attendance_dialog, null);
        mBuilder.setView(mView);
        TextView tvTitle = (TextView) mView.findViewById(R.id.tvTitle);
        ImageView ivClose = (ImageView) mView.findViewById(R.id.ivClose);
        TextView tvOk = (TextView) mView.findViewById(R.id.btnOk);
        RecyclerView rvSelected = (RecyclerView) mView.findViewById(R.id.rvSelected);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 1);
        rvSelected.setLayoutManager(gridLayoutManager);
        rvSelected.setItemAnimator(new DefaultItemAnimator());

        // The OK button is hidden and its handler does nothing. With setCancelable(false) the
        // close icon is the only way to dismiss the dialog.
        tvOk.setVisibility(View.GONE);
        mBuilder.setCancelable(false);

        View v1 = mView.findViewById(R.id.v1);
        final AlertDialog dialog = mBuilder.create();
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        dialog.show();
        // The adapter is attached after show and reads the shared attendanceList as it is at this
        // moment.
        rvSelected.setAdapter(new AttendanceDisplayAdapter(activity, attendanceList));

    }

    /**
     * Downloads every staff row through DISPLAY_STAFF using only the token, then filters on the
     * client by the chosen department.
     */
    private class displayStaff extends AsyncTask<String, Void, String> {

        protected void onPreExecute() {
            super.onPreExecute();

            // The spinner appears only when the department list is empty.
            if (listDataHeader.size() <= 0)
                progress.setVisibility(View.VISIBLE);
        }

        protected String doInBackground(String... params) {
            String response = null;
            SoapObject request = new SoapObject(Webservice.NAMESPACE, Webservice.DISPLAY_STAFF);
            PropertyInfo prop1 = new PropertyInfo();
            prop1.setName("token");
            prop1.setValue(Webservice.Token);
            prop1.setType(String.class);
            request.addProperty(prop1);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            // Turns on ksoap2's .NET-compatible serialization for the request envelope.
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            HttpTransportSE androidHttpTransport = new HttpTransportSE(Webservice.URL);
            try {
                // A failed call is only logged. getResponse below then yields nothing usable,
                // response stays null, and onPostExecute leaves the staff list untouched.
                androidHttpTransport.call(Webservice.NAMESPACE + Webservice.DISPLAY_STAFF, envelope);
                HttpTransportSE ht = androidHttpTransport;

                ht.getServiceConnection().setRequestProperty("Connection", "close");
            } catch (IOException e) {
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }
            SoapPrimitive rool = null;
            try {
                // Any non-primitive response makes this cast throw. The generic catch turns that
                // into a null result.
                rool = (SoapPrimitive) envelope.getResponse();
            } catch (SoapFault e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (rool != null)
                response = rool.toString();
            // The transport is reset and its connection closed after every call, so no connection
            // is reused between tasks.
            androidHttpTransport.reset();
            try {
                androidHttpTransport.getServiceConnection().disconnect();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return response;
        }

        protected void onPostExecute(String results) {
            super.onPostExecute(results);
            progress.setVisibility(View.GONE);

            // A null result, from a network or SOAP failure, changes nothing except hiding the
            // spinner and shows no message.
            if (results != null) {
                try {
                    Log.e(TAG, results);
                    JSONObject jObj = new JSONObject(results);
                    String success = jObj.getString("Success");

                    // endsWith accepts "1" but also values such as "11" or "01". The attendance
                    // tasks below compare with equals instead.
                    if (success.endsWith("1")) {
                        JSONArray result = jObj.getJSONArray("result");

                        // Clearing before refilling makes a new department choice replace the
                        // staff list instead of appending to it.
                        if (userdetailBeanArrayList.size() > 0)
                            userdetailBeanArrayList.clear();

                        Gson gson = new Gson();
                        UserdetailBean userdetailBean = new UserdetailBean();
                        for (int i = 0; result.length() > i; i++) {
                            userdetailBean = gson.fromJson(result.get(i).toString(), UserdetailBean.class);
                            // The "ALL DEPARTMENTS" entry keeps every row. Any other name keeps
                            // only rows whose department matches case-insensitively and whose
                            // subtype is "u", ignoring case.
                            if(deptment.equalsIgnoreCase("ALL DEPARTMENTS")) {
                                userdetailBeanArrayList.add(userdetailBean);
                            }else if(deptment.equalsIgnoreCase(userdetailBean.getDepartment())&&userdetailBean.getReg_subtype().equalsIgnoreCase("u")) {
                                userdetailBeanArrayList.add(userdetailBean);
                            }
                        }
                        // A new adapter is set so the dropdown reflects the rebuilt list.
                        userAdapter = new StaffAutocompleteAdapter(activity, R.layout.custom_autocomplete_layout, userdetailBeanArrayList);
                        spFaculty.setAdapter(userAdapter);
                    } else {
                        Toast.makeText(activity, "No Staff Available !", Toast.LENGTH_SHORT).show();
                        if (userdetailBeanArrayList.size() > 0)
                            userdetailBeanArrayList.clear();
                        userAdapter = new StaffAutocompleteAdapter(activity, R.layout.custom_autocomplete_layout, userdetailBeanArrayList);
                        spFaculty.setAdapter(userAdapter);
                    }
                } catch (Exception ex) {
                    Log.e(TAG, ex.getMessage());
                }
            }
        }
    }

    /**
     * Orders departments by getDept_name, ignoring case, so "biology" sorts before "Chemistry".
     */
    private class deptnameComparator implements Comparator<DepartmentBean> {
        @Override
        public int compare(DepartmentBean o1, DepartmentBean o2) {
            return o1.getDept_name().compareToIgnoreCase(o2.getDept_name());
        }
    }

    /**
     * Orders departments by getFull_name, ignoring case.
     */
    private class nameComparator implements Comparator<DepartmentBean> {
        @Override
        public int compare(DepartmentBean o1, DepartmentBean o2) {
            return o1.getFull_name().compareToIgnoreCase(o2.getFull_name());
        }

    }

    /**
     * Loads all departments through ALL_DEPARTMENTS and puts the synthetic entry at the head of
     * the list.
     */
    private class loadDepartments extends AsyncTask<String, Void, String> {

        protected void onPreExecute() {
            super.onPreExecute();

            if (listDataHeader.size() <= 0)
                progress.setVisibility(View.VISIBLE);
        }

        protected String doInBackground(String... args) {
            String response = null;
            SoapObject request = new SoapObject(Webservice.NAMESPACE, Webservice.ALL_DEPARTMENTS);
            PropertyInfo prop1 = new PropertyInfo();
            prop1.setName("token");
            prop1.setValue(Webservice.Token);
            prop1.setType(String.class);
            request.addProperty(prop1);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            HttpTransportSE androidHttpTransport = new HttpTransportSE(Webservice.URL);
            try {
                androidHttpTransport.call(Webservice.NAMESPACE + Webservice.ALL_DEPARTMENTS, envelope);
                HttpTransportSE ht = androidHttpTransport;

                ht.getServiceConnection().setRequestProperty("Connection", "close");
            } catch (IOException e) {
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }
            SoapPrimitive rool = null;
            try {
                rool = (SoapPrimitive) envelope.getResponse();
            } catch (SoapFault e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (rool != null)
                response = rool.toString();
            androidHttpTransport.reset();
            try {
                androidHttpTransport.getServiceConnection().disconnect();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return response;
        }

        protected void onPostExecute(String results) {
            super.onPostExecute(results);
            // Hidden with INVISIBLE, so the spinner keeps its layout space, while the other tasks
            // use GONE.
            progress.setVisibility(View.INVISIBLE);

            if (results != null) {
                try {
                    Log.e(TAG, results);
                    JSONObject jObj = new JSONObject(results);
                    String success = jObj.getString("Success");

                    if (success.endsWith("1")) {
                        JSONArray result = jObj.getJSONArray("result");

                        if (listDataHeader.size() > 0)
                            listDataHeader.clear();

                        Gson gson = new Gson();
                        // The synthetic entry has id "0" and the exact name that displayStaff
                        // compares against to skip filtering.
                        DepartmentBean all = new DepartmentBean();
                        all.setDep_id("0");
                        all.setDep_name("ALL DEPARTMENTS");
                        listDataHeader.add(all);
                        for (int i = 0; result.length() > i; i++) {
                            // Server rows are appended in the order received, with no sorting
                            // here.
                            DepartmentBean header = gson.fromJson(result.get(i).toString(), DepartmentBean.class);

                            listDataHeader.add(header);
                        }
                        updateDepartment();
                    } else {
                        // A non-success flag empties the list, including the synthetic entry, and
                        // re-binds it, leaving the dropdown empty.
                        Toast.makeText(activity, "No Data available!", Toast.LENGTH_SHORT).show();
                        if (listDataHeader.size() > 0)
                            listDataHeader.clear();
                        updateDepartment();
                    }
                } catch (Exception ex) {
                    Log.e(TAG, ex.getMessage());
                }
            }
        }
    }

    /**
     * Asks the server for an attendance report over the given staff id and date range. On success
     * the "result" field holds a URL that is handed to DownloadFileFromURL.
     */
    private class downloadAttendance extends AsyncTask<String, String, String> {

        protected void onPreExecute() {
            super.onPreExecute();
            progress.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... strings) {
            String response = null;
            // Applies to the worker thread running doInBackground and lifts StrictMode's checks
            // for that thread.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);

            SoapObject request = new SoapObject(Webservice.NAMESPACE, Webservice.DONWLOAD_ATTENDANCE);
            PropertyInfo prop1 = new PropertyInfo();
            prop1.setName("token");
            prop1.setValue(Webservice.Token);
            prop1.setType(String.class);
            request.addProperty(prop1);

            // The three inputs are sent as user_id, from_date and to_date, in the order the click
            // handler passed them.
            PropertyInfo prop2 = new PropertyInfo();
            prop2.setName("user_id");
            prop2.setValue(strings[0]);
            prop2.setType(String.class);
            request.addProperty(prop2);

            PropertyInfo prop3 = new PropertyInfo();
            prop3.setName("from_date");
            prop3.setValue(strings[1]);
            prop3.setType(String.class);
            request.addProperty(prop3);

            PropertyInfo prop4 = new PropertyInfo();
            prop4.setName("to_date");
            prop4.setValue(strings[2]);
            prop4.setType(String.class);
            request.addProperty(prop4);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            HttpTransportSE androidHttpTransport = new HttpTransportSE(Webservice.URL);
            try {
                androidHttpTransport.call(Webservice.NAMESPACE + Webservice.DONWLOAD_ATTENDANCE, envelope);
                HttpTransportSE ht = androidHttpTransport;

                ht.getServiceConnection().setRequestProperty("Connection", "close");
            } catch (IOException e) {
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }
            SoapPrimitive rool = null;
            try {
                rool = (SoapPrimitive) envelope.getResponse();
            } catch (SoapFault e) {
                e.printStackTrace();
            } catch (Exception e) {
            }

            if (rool != null)
                response = rool.toString();
            androidHttpTransport.reset();
            try {
                androidHttpTransport.getServiceConnection().disconnect();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return response;
        }

        protected void onPostExecute(String results) {
            progress.setVisibility(View.GONE);

            // Both a null result and the literal empty JSON array "[]" are skipped without a
            // message.
            if (results != null && !results.equals("[]")) {
                Log.e(TAG, "--" + results);

                try {
                    JSONObject jObj = new JSONObject(results);
                    String success = jObj.getString("Success");
                    // Only the exact flag "1" counts as success here.
                    if (success.equals("1")) {
                        String result = jObj.getString("result");

                        // Chains the file download. The spinner hidden above is shown again by the
                        // next task's onPreExecute.
                        new DownloadFileFromURL().execute(result);
                    } else {
                        Toast.makeText(activity, "No data available", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            super.onPostExecute(results);
        }
    }

    /**
     * Streams a file from a URL into the directory given by Webservice.createFolders, reports the
     * percentage in tvProgress, and opens the result when done.
     */
    private class DownloadFileFromURL extends AsyncTask<String, String, String> {

        protected void onPreExecute() {
            super.onPreExecute();
            progress.setVisibility(View.VISIBLE);
            tvProgress.setVisibility(View.VISIBLE);
        }

        /**
         * Inside this method the name progress refers to the String array parameter, not the
         * ProgressBar field.
         */
        protected void onProgressUpdate(String... progress) {
            super.onProgressUpdate(progress);

            // Each update is the whole-number percentage string from doInBackground, for example
            // "25" shown as "25%".
            tvProgress.setText(progress[0] + "%");
            Log.e("Download", "---" + progress[0]);
        }

        protected String doInBackground(String... fileUrl) {
            int count;
            String filename;
            // The file keeps the last path segment of the URL, so a URL path ending in
            // /reports/a.pdf is saved as a.pdf. An existing file of that name is overwritten.
            filename = fileUrl[0].split("/")[fileUrl[0].split("/").length - 1];
            File path = Webservice.createFolders(activity, "r");
            try {

                System.out.println("Downloading");
                URL url = new URL(fileUrl[0]);

                // This first connection is used only to read the content length. The bytes come
                // from url.openStream() below, which opens its own connection.
                URLConnection conection = url.openConnection();
                conection.connect();
                 //this will be useful so that you can show a tipical 0-100% progress bar
                int lenghtOfFile = conection.getContentLength();

                // download the file

                InputStream input = new BufferedInputStream(url.openStream(),
                        8192);

                // Output stream
                OutputStream output = new FileOutputStream(path + "/" + filename);


                // Data is copied in 1024-byte chunks.
                byte data[] = new byte[1024];

                long total = 0;

                while ((count = input.read(data)) != -1) {

                    // The static flag in Webservice is checked before each write. When set, the
                    // loop ends and the method still flushes, closes and returns the path of the
                    // bytes written so far.
                    if (Webservice.isCancelled)
                        break;

                    total += count;
                    // publishing the progress....
                    publishProgress("" + (int) ((total * 100) / lenghtOfFile));

                    output.write(data, 0, count);

                }

                // flushing output
                output.flush();

                // closing streams

                output.close();

                input.close();

            } catch (Exception e) {

                // Any failure, from the URL to writing, is logged and turns into a null path.
                Log.e("Error: ", e.getMessage());
                return null;
            }

            // The path is returned only when the download completed. A failed download returns
            // null, so onPostExecute opens nothing.
            return path + "/" + filename;
        }

        /**
         * Hides the spinner and percentage before either showing the failure toast or opening the
         * file.
         */
        protected void onPostExecute(String filepath) {

            progress.setVisibility(View.INVISIBLE);
            tvProgress.setVisibility(View.GONE);
            if (filepath == null) {
                Toast.makeText(activity, "Download failed", Toast.LENGTH_SHORT).show();
                return;
            }
            openDocument(filepath);
        }


    }

    /**
     * Fetches the attendance records for the chosen staff member and range, marks each day on the
     * calendar, and keeps the records for the detail dialog.
     */
    private class displayAttendanceReports extends AsyncTask<String, String, String> {

        protected void onPreExecute() {
            super.onPreExecute();
            progress.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... strings) {
            String response = null;
            // Same thread policy change as in downloadAttendance, limited to this task's worker
            // thread.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);

            SoapObject request = new SoapObject(Webservice.NAMESPACE, Webservice.DISPLAY_ATTENDANCE);
            PropertyInfo prop1 = new PropertyInfo();
            prop1.setName("token");
            prop1.setValue(Webservice.Token);
            prop1.setType(String.class);
            request.addProperty(prop1);

            PropertyInfo prop2 = new PropertyInfo();
            prop2.setName("user_id");
            prop2.setValue(strings[0]);
            prop2.setType(String.class);
            request.addProperty(prop2);

            PropertyInfo prop3 = new PropertyInfo();
            prop3.setName("from_date");
            prop3.setValue(strings[1]);
            prop3.setType(String.class);
            request.addProperty(prop3);

            PropertyInfo prop4 = new PropertyInfo();
            prop4.setName("to_date");
            prop4.setValue(strings[2]);
            prop4.setType(String.class);
            request.addProperty(prop4);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            HttpTransportSE androidHttpTransport = new HttpTransportSE(Webservice.URL);
            try {
                androidHttpTransport.call(Webservice.NAMESPACE + Webservice.DISPLAY_ATTENDANCE, envelope);
                HttpTransportSE ht = androidHttpTransport;

                ht.getServiceConnection().setRequestProperty("Connection", "close");
            } catch (IOException e) {
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }
            SoapPrimitive rool = null;
            try {
                rool = (SoapPrimitive) envelope.getResponse();
            } catch (SoapFault e) {
                e.printStackTrace();
            } catch (Exception e) {
            }

            if (rool != null)
                response = rool.toString();
            androidHttpTransport.reset();
            try {
                androidHttpTransport.getServiceConnection().disconnect();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return response;
        }

        protected void onPostExecute(String results) {
            progress.setVisibility(View.GONE);

            // A null result or the literal "[]" leaves the calendar and menu as they were, with no
            // message.
            if (results != null && !results.equals("[]")) {
                Log.e(TAG, "--" + results);

                try {
                    JSONObject jObj = new JSONObject(results);
                    String success = jObj.getString("Success");
                    if (success.equals("1")) {
                        JSONArray jsonArray = jObj.getJSONArray("result");

                        Gson gson = new Gson();

                        Calendar calendar;
                        // Both shared lists are cleared only when attendanceList already holds
                        // records.
                        if (attendanceList.size() > 0) {
                            attendanceList.clear();
                            eventList.clear();
                        }
                        AttendanceBean attendanceBean = new AttendanceBean();
                        // Markers are collected in this local list and handed to setEvents, which
                        // replaces the calendar's previous markers.
                        List<EventDay> events = new ArrayList<>();
                        for (int i = 0; jsonArray.length() > i; i++) {
                            // A fresh Calendar per record gives each EventDay its own instance,
                            // instead of one shared object changed on later passes.
                            calendar = Calendar.getInstance();
                            attendanceBean = gson.fromJson(jsonArray.get(i).toString(), AttendanceBean.class);
                            attendanceList.add(attendanceBean);
                            // The record's date must match convertStringToDate's pattern.
                            Date dd = convertStringToDate(attendanceBean.getDate());
                            calendar.setTime(dd);
                            // Only a status exactly equal to "Presant", case-sensitive, gets the
                            // green marker. Every other value, including other spellings, gets the
                            // red one.
                            if(attendanceBean.getStatus().equals("Presant")) {
                                events.add(new EventDay(calendar, R.drawable.ic_green));
                            }else {
                                events.add(new EventDay(calendar, R.drawable.ic_red));
                            }

                        }
                        calendarView.setEvents(events);
                        // The calendar and action menu appear only after a successful fetch. The
                        // menu is how the user reaches the download and detail buttons.
                        calendarView.setVisibility(View.VISIBLE);
                        menuAction.setVisibility(View.VISIBLE);
                    } else {
                        // A non-success flag hides the calendar and menu but leaves attendanceList
                        // as it was.
                        calendarView.setVisibility(View.GONE);
                        menuAction.setVisibility(View.GONE);
                        Toast.makeText(activity, "No data available", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            super.onPostExecute(results);
        }
    }

}
