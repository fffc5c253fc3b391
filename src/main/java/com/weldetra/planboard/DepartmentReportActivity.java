/*
 * Lets the user pick a department and a date range, asks a SOAP web service for a report file
 * covering them, downloads that file and hands it to another app for viewing. onCreate loads the
 * department list into listDataHeader through loadDepartments, with a placeholder entry whose id
 * is "0" at the top. The dropdown and the date fields then fill dept_id, etFrom and etTo. The
 * search button starts displayAllDeptReport for id "0", or displayDeptReport for any other id.
 * When the service answers with Success "1", the returned URL is passed to DownloadFileFromURL,
 * whose finished file goes to openDocument. The tasks share the progress bar: a report task leaves
 * it visible on success so the download task can carry it on.
 */
package com.weldetra.planboard;

import android.annotation.SuppressLint;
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
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.google.gson.Gson;
import com.weldetra.action.ConnectionDetector;
import com.weldetra.action.Webservice;
import com.weldetra.adapter.DepartmentSuggAdapter;
import com.weldetra.adapter.UserSugg1Adapter;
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
import java.util.Collections;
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
 * Each network call is an inner AsyncTask, so its onPreExecute and onPostExecute change views on
 * the UI thread, while doInBackground only builds, sends and reads the SOAP request and returns
 * its text.
 */
public class DepartmentReportActivity extends AppCompatActivity {

    private Activity activity;
    /**
     * Log tag used by every Log.e call in this screen except the download task, which uses its own
     * tags.
     */
    private String TAG = "DepartmentReport";
    private Toolbar toolbar;
    private TextView tvToolbarTitle,tvSearch,tvProgress;
    private ImageView ivBack, ivSettings,ivD1,ivD2;
    private ProgressBar progress;
    private ConnectionDetector detector;
    private InstantAutoComplete spDept,spFaculty;
    private LoginPreference loginPreference;

    /**
     * Shared by both date pickers: each click on etFrom or etTo overwrites these with today's
     * date, and they are only used as the date a picker opens on, not as the chosen date.
     */
    private int year;
    private int month;
    private int day;
    /**
     * Backing list of the department dropdown. After a successful load, index 0 holds the
     * placeholder entry with id "0", followed by the departments in the order the service sent
     * them. loadDepartments mutates this same instance and then calls updateDepartment, so the
     * adapter always wraps this list.
     */
    private ArrayList<DepartmentBean> listDataHeader;
    private DepartmentSuggAdapter deptAdapter;
    private UserSugg1Adapter userAdapter;
    /**
     * dept_id stays empty until a dropdown item is tapped, and keeps the last tapped id after
     * that, even if the text is edited by hand. The value "0" selects the all-departments report.
     * user_id is filled from the login preference by userDetails.
     */
    private String user_id = "",dept_id = "";
    private EditText etFrom, etTo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_department_report);

        // The activity reference is stored first because ConnectionDetector, LoginPreference, the
        // adapters, toasts and dialogs all take it.
        activity = DepartmentReportActivity.this;
        // Order matters: initComponents needs detector and loginPreference from initVariables, and
        // starts loadDepartments, which fills listDataHeader. setListeners needs the views that
        // initComponents looks up.
        initVariables();
        initComponents();
        setListeners();
    }

    private void initVariables() {
        // Checked before each network request (the department load and every search), so no task
        // starts while offline.
        detector = new ConnectionDetector(activity);
        loginPreference = new LoginPreference(activity);
        listDataHeader = new ArrayList<>();
    }

    /**
     * Builds a new adapter over the current listDataHeader each time and attaches it, so the
     * dropdown shows the list as it is after a load. The adapter uses custom_autocomplete_layout
     * for its rows.
     */
    private void updateDepartment() {
        deptAdapter = new DepartmentSuggAdapter(activity, R.layout.custom_autocomplete_layout, listDataHeader);
        spDept.setAdapter(deptAdapter);
    }

    private void initComponents() {
        initToolbar();

        progress = (ProgressBar) findViewById(R.id.progress);
        spDept = (InstantAutoComplete) findViewById(R.id.spDept);
        spFaculty = (InstantAutoComplete) findViewById(R.id.spFaculty);
        ivD1 = (ImageView) findViewById(R.id.ivD1);
        ivD2 = (ImageView) findViewById(R.id.ivD2);
        etFrom = (EditText) findViewById(R.id.etFrom);
        etTo = (EditText) findViewById(R.id.etTo);
        tvSearch = (TextView) findViewById(R.id.tvSearch);
        tvProgress = (TextView) findViewById(R.id.tvProgress);

        // Department loading is started only here, so if the device is offline at creation the
        // dropdown stays empty. Search then keeps reporting "Select department", because no item
        // can be tapped to set dept_id.
        userDetails();
        if (detector.isConnectingToInternet()) {
            new loadDepartments().execute();
        } else {
            Toast.makeText(activity, "Please check your internet connection", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The title, back and settings views are looked up inside the toolbar view, not in the whole
     * layout.
     */
    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        tvToolbarTitle = (TextView) toolbar.findViewById(R.id.tvToolbarTitle);
        ivBack = (ImageView) toolbar.findViewById(R.id.ivBack);
        ivSettings = (ImageView) toolbar.findViewById(R.id.ivSettings);
        tvToolbarTitle.setText("Department Reports");
    }

    /**
     * Reads the logged-in user's id from LoginPreference into user_id.
     */
    private void userDetails() {
        user_id = loginPreference.getId();
    }

    private void setListeners() {
        // The back icon behaves like the system back button and closes this screen normally.
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Only a tap on a suggestion sets dept_id; the item comes from the adapter, so it is a
        // DepartmentBean from listDataHeader. Tapping the placeholder stores "0".
        spDept.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                DepartmentBean bean = (DepartmentBean) adapterView.getItemAtPosition(position);
                dept_id = bean.getDep_id();
            }
        });

        // Opens the suggestion list as soon as the field gains focus, so the departments are
        // visible without typing.
        spDept.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    spDept.showDropDown();
                }
            }
        });
        spFaculty.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    spFaculty.showDropDown();
                }
            }
        });

        // The arrow icon beside the department field opens the same dropdown without moving focus.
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

        // The To date may only be picked after a From date exists. The picker's minimum is set to
        // the From date, so the range cannot end before it starts.
        etTo.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("SimpleDateFormat")
            @Override
            public void onClick(View v) {
                // The dialog opens on today's date, not on the current To value. The year, month
                // and day fields are overwritten to hold it.
                final Calendar c = Calendar.getInstance();
                year = c.get(Calendar.YEAR);
                month = c.get(Calendar.MONTH);
                day = c.get(Calendar.DAY_OF_MONTH);
                @SuppressLint("SetTextI18n") final DatePickerDialog datePickerDialog = new DatePickerDialog(activity,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                // Builds the MM-dd-yyyy text that the search sends and that the
                                // From parse below expects. For example, monthOfYear 0 and
                                // dayOfMonth 7 become "01-07-" followed by the year, because
                                // DatePicker months start at 0 and the "00" pattern pads to two
                                // digits.
                                DecimalFormat myFormatter = new DecimalFormat("00");
                                String date_upcoming = new StringBuilder().append(myFormatter.format(Double.valueOf(monthOfYear + 1))).append("-").append(myFormatter.format(Double.valueOf(dayOfMonth))).append("-").append(year).toString();
                                etTo.setText(date_upcoming);
                            }
                        }, year, month, day);

                // The From field is only filled by its own picker in the MM-dd-yyyy form, which is
                // the pattern used here to read it back.
                if (etFrom.getText().toString().length() > 0) {
                    SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy");

                    try {
                        Date date = sdf.parse(etFrom.getText().toString());
                        // setMinDate takes epoch milliseconds. The parsed date is midnight of the
                        // From day in the default time zone, so that same day stays selectable.
                        datePickerDialog.getDatePicker().setMinDate(date.getTime());
                        System.out.println(date);
                    } catch (ParseException e) {
                        // When the From text does not parse, the dialog still opens below, just
                        // without a minimum date.
                        e.printStackTrace();
                    }
                    // The dialog is shown only when From is filled. Otherwise a toast asks for the
                    // From date first.
                    datePickerDialog.show();
                } else {
                    Toast.makeText(activity, "Please select from date", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // The From picker opens on today with no bounds. Its result uses the same MM-dd-yyyy form,
        // which the To click handler parses to set its minimum.
        etFrom.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("SimpleDateFormat")
            @Override
            public void onClick(View v) {
                final Calendar c = Calendar.getInstance();
                year = c.get(Calendar.YEAR);
                month = c.get(Calendar.MONTH);
                day = c.get(Calendar.DAY_OF_MONTH);

                @SuppressLint("SetTextI18n") DatePickerDialog dpd = new DatePickerDialog(activity,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                DecimalFormat myFormatter = new DecimalFormat("00");
                                String date_upcoming = new StringBuilder().append(myFormatter.format(Double.valueOf(monthOfYear + 1))).append("-").append(myFormatter.format(Double.valueOf(dayOfMonth))).append("-").append(year).toString();
                                etFrom.setText(date_upcoming);
                            }
                        }, year, month, day);
                dpd.show();
            }
        });

        // Starts a report request from the current field values. Both dates go to the service as
        // the MM-dd-yyyy text shown in the fields.
        tvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String from_date = etFrom.getText().toString();
                String to_date = etTo.getText().toString();
                if (detector.isConnectingToInternet()) {
                    // All three values must be non-empty. dept_id is only set by tapping a
                    // dropdown item, so typed text alone never passes this check.
                    if (!dept_id.isEmpty() && !from_date.isEmpty() && !to_date.isEmpty()) {
                        // The placeholder entry inserted by loadDepartments has id "0". Choosing
                        // it asks for the report of all departments, which takes only the two
                        // dates.
                        if (dept_id.equals("0")) {
                            new displayAllDeptReport().execute(from_date, to_date);
                        } else {
                            // Parameter order must match displayDeptReport.doInBackground, which
                            // reads strings[0] as dept_id, strings[1] as from_date and strings[2]
                            // as to_date.
                            new displayDeptReport().execute(dept_id, from_date, to_date);
                        }
                    } else {
                        // Only the first missing value is reported, checked in the order
                        // department, from date, to date.
                        if (dept_id.isEmpty()) {
                            Toast.makeText(activity, "Select department", Toast.LENGTH_SHORT).show();
                        } else if (from_date.isEmpty()) {
                            Toast.makeText(activity, "Select from date", Toast.LENGTH_SHORT).show();
                        } else if (to_date.isEmpty()) {
                            Toast.makeText(activity, "Select to date", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    Toast.makeText(activity, "Please check your internet connection", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Opens a downloaded file, given as a local path, in a viewer app. The MIME type is guessed
     * from the file extension, and any app able to handle it is offered through a chooser.
     */
    public void openDocument(String url) {
        // Hides the spinner that DownloadFileFromURL has already hidden in its onPostExecute, so
        // the screen is idle when the chooser appears.
        progress.setVisibility(View.INVISIBLE);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        final File file = new File(url);
        // The path is turned into a file URI first so MimeTypeMap can read the extension from its
        // last segment. For example, ".../dept.pdf" yields "pdf".
        final String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString());
        final String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (extension.equalsIgnoreCase("") || mime == null) {
                intent.setDataAndType(FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider", file), "*/*");
            } else {
                intent.setDataAndType(FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider", file), mime);
            }
        } else {
            if (extension.equalsIgnoreCase("") || mime == null) {
                intent.setDataAndType(Uri.fromFile(file), "*/*");
            } else {
                intent.setDataAndType(Uri.fromFile(file), mime);
            }
        }
        // Grants the receiving app access to the content URI. Without the read flag, a
        // FileProvider URI cannot be opened by another app.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // Always shows the chooser, even when only one app matches or a default is set.
        startActivity(Intent.createChooser(intent, "Choose an Application:"));
    }

    private class nameComparator implements Comparator<DepartmentBean> {
        @Override
        public int compare(DepartmentBean obj1, DepartmentBean obj2) {
            return obj1.getFull_name().compareToIgnoreCase(obj2.getFull_name());
        }
    }

    private class deptnameComparator implements Comparator<DepartmentBean> {
        @Override
        public int compare(DepartmentBean obj1, DepartmentBean obj2) {
            return obj1.getDep_name().compareToIgnoreCase(obj2.getDep_name());
        }
    }

    /**
     * Requests the report covering every department between two dates. Parameters are from_date
     * and to_date, in that order. A successful answer hands the report URL to DownloadFileFromURL.
     */
    private class displayAllDeptReport extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The spinner stays visible through the download when the service answers with Success
            // "1". Every other outcome hides it in onPostExecute.
            progress.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... strings) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);

            // The request carries the shared token first and then the two dates, as string
            // properties named as the service expects them.
            SoapObject request = new SoapObject(Webservice.NAMESPACE, Webservice.ALL_DEPT_REPORT);
            PropertyInfo propToken = new PropertyInfo();
            propToken.setName("token");
            propToken.setValue(Webservice.Token);
            propToken.setType(String.class);
            request.addProperty(propToken);

            PropertyInfo propdept = new PropertyInfo();
            propdept.setName("from_date");
            propdept.setValue(strings[0]);
            propdept.setType(String.class);
            request.addProperty(propdept);

            PropertyInfo propsdate = new PropertyInfo();
            propsdate.setName("to_date");
            propsdate.setValue(strings[1]);
            propsdate.setType(String.class);
            request.addProperty(propsdate);

            // SOAP 1.1 envelope with dotNet set, so ksoap2 serializes the request in the form that
            // .NET web services read.
            SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            soapEnvelope.dotNet = true;
            soapEnvelope.setOutputSoapObject(request);
            HttpTransportSE aht = new HttpTransportSE(Webservice.URL);
            // A network or XML parse failure is only printed. Execution goes on, and the empty
            // envelope yields no response below.
            try {
                aht.call(Webservice.NAMESPACE + Webservice.ALL_DEPT_REPORT, soapEnvelope);
                aht.getServiceConnection().setRequestProperty("Connection", "close");
            } catch (IOException e) {
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }
            SoapPrimitive resultsString = null;
            try {
                // The service is expected to return a single string. A fault, a missing body or a
                // complex response that fails the SoapPrimitive cast leaves resultsString null.
                resultsString = (SoapPrimitive) soapEnvelope.getResponse();
            } catch (SoapFault e) {
                e.printStackTrace();
            } catch (Exception e) {
            }
            String str = null;
            if (resultsString != null) {
                str = resultsString.toString();
            }
            // Releases the transport after every call, successful or not, before returning.
            aht.reset();
            try {
                aht.getServiceConnection().disconnect();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Returns the raw response text, or null when the call or the response read failed.
            return str;
        }

        @Override
        protected void onPostExecute(String s) {
            // A null result and the literal "[]" are both treated as a failed load.
            if (s != null && !s.equals("[]")) {
                Log.e(TAG, "--" + s);

                try {
                    JSONObject json = new JSONObject(s);
                    // The response must be a JSON object with a "Success" string. A missing key
                    // throws JSONException and lands in the catch below.
                    if (json.getString("Success").equals("1")) {
                        String url = json.getString("result");
                        // The "result" value is taken as the file URL. The spinner is left on
                        // because the download task keeps showing it.
                        new DownloadFileFromURL().execute(url);
                    } else {
                        Toast.makeText(activity, "No data available", Toast.LENGTH_SHORT).show();
                        progress.setVisibility(View.INVISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    progress.setVisibility(View.INVISIBLE);
                    Toast.makeText(activity, "Unable to load report", Toast.LENGTH_SHORT).show();
                }
            } else {
                progress.setVisibility(View.INVISIBLE);
                Toast.makeText(activity, "Unable to load report", Toast.LENGTH_SHORT).show();
            }
            super.onPostExecute(s);
        }
    }

    /**
     * Requests the report of one department between two dates. Parameters are dept_id, from_date
     * and to_date, in that order. Response handling matches displayAllDeptReport.
     */
    private class displayDeptReport extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... strings) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);

            SoapObject request = new SoapObject(Webservice.NAMESPACE, Webservice.DEPT_REPORT);
            PropertyInfo propToken = new PropertyInfo();
            propToken.setName("token");
            propToken.setValue(Webservice.Token);
            propToken.setType(String.class);
            request.addProperty(propToken);

            // The department id is sent as a string property ahead of the dates, in the same order
            // the execute call passes them.
            PropertyInfo propdept = new PropertyInfo();
            propdept.setName("dept_id");
            propdept.setValue(strings[0]);
            propdept.setType(String.class);
            request.addProperty(propdept);

            PropertyInfo propfdate = new PropertyInfo();
            propfdate.setName("from_date");
            propfdate.setValue(strings[1]);
            propfdate.setType(String.class);
            request.addProperty(propfdate);

            PropertyInfo propsdate = new PropertyInfo();
            propsdate.setName("to_date");
            propsdate.setValue(strings[2]);
            propsdate.setType(String.class);
            request.addProperty(propsdate);

            SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            soapEnvelope.dotNet = true;
            soapEnvelope.setOutputSoapObject(request);
            HttpTransportSE aht = new HttpTransportSE(Webservice.URL);
            try {
                // The SOAP action is the namespace joined with the department report method name.
                aht.call(Webservice.NAMESPACE + Webservice.DEPT_REPORT, soapEnvelope);
                aht.getServiceConnection().setRequestProperty("Connection", "close");
            } catch (IOException e) {
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }
            SoapPrimitive resultsString = null;
            try {
                resultsString = (SoapPrimitive) soapEnvelope.getResponse();
            } catch (SoapFault e) {
                e.printStackTrace();
            } catch (Exception e) {
            }
            String str = null;
            if (resultsString != null) {
                str = resultsString.toString();
            }
            aht.reset();
            try {
                aht.getServiceConnection().disconnect();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return str;
        }

        @Override
        protected void onPostExecute(String s) {
            // Same outcomes as the all-departments report: a failed call or "[]" shows "Unable to
            // load report", a Success other than "1" shows "No data available", and success starts
            // the download.
            if (s != null && !s.equals("[]")) {
                Log.e(TAG, "--" + s);

                try {
                    JSONObject json = new JSONObject(s);
                    if (json.getString("Success").equals("1")) {
                        String url = json.getString("result");
                        new DownloadFileFromURL().execute(url);
                    } else {
                        Toast.makeText(activity, "No data available", Toast.LENGTH_SHORT).show();
                        progress.setVisibility(View.INVISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    progress.setVisibility(View.INVISIBLE);
                    Toast.makeText(activity, "Unable to load report", Toast.LENGTH_SHORT).show();
                }
            } else {
                progress.setVisibility(View.INVISIBLE);
                Toast.makeText(activity, "Unable to load report", Toast.LENGTH_SHORT).show();
            }
            super.onPostExecute(s);
        }
    }


    private class displayStaff extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (listDataHeader.size() <= 0) {
                progress.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected String doInBackground(String... strings) {
            SoapObject request = new SoapObject(Webservice.NAMESPACE, Webservice.DISPLAY_STAFF);
            PropertyInfo propToken = new PropertyInfo();
            propToken.setName("token");
            propToken.setValue(Webservice.Token);
            propToken.setType(String.class);
            request.addProperty(propToken);

            SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            soapEnvelope.dotNet = true;
            soapEnvelope.setOutputSoapObject(request);
            HttpTransportSE aht = new HttpTransportSE(Webservice.URL);
            try {
                aht.call(Webservice.NAMESPACE + Webservice.DISPLAY_STAFF, soapEnvelope);
                aht.getServiceConnection().setRequestProperty("Connection", "close");
            } catch (IOException e) {
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }
            SoapPrimitive resultsString = null;
            try {
                resultsString = (SoapPrimitive) soapEnvelope.getResponse();
            } catch (SoapFault e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            String str = null;
            if (resultsString != null) {
                str = resultsString.toString();
            }
            aht.reset();

            try {
                aht.getServiceConnection().disconnect();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return str;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progress.setVisibility(View.GONE);

            if (result != null) {
                try {
                    Log.e(TAG, result);
                    JSONObject json = new JSONObject(result);
                    if (json.getString("Success").endsWith("1")) {
                        JSONArray res = json.getJSONArray("result");
                        Gson gson = new Gson();
                        ArrayList<UserdetailBean> list = new ArrayList<>();
                        UserdetailBean userdetailBean = new UserdetailBean();

                        for (int i = 0; res.length() > i; i++) {
                            UserdetailBean bean = gson.fromJson(res.get(i).toString(), UserdetailBean.class);
                            list.add(bean);
                        }
                        DepartmentBean departmentBean = listDataHeader.get(0);
                        departmentBean.setDep_name("ALL DEPARTMENTS");
                        updateDepartment();
                    }
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                }
            }

        }
    }

    /**
     * Fetches every department with only the token and rebuilds listDataHeader from the JSON
     * "result" array, inserting the placeholder entry first so that choosing it means all
     * departments.
     */
    private class loadDepartments extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The spinner is shown only when the list is still empty, so a reload over existing
            // data would not block the screen.
            if (listDataHeader.size() <= 0) {
                progress.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected String doInBackground(String... strings) {
            // Unlike the report tasks, this request sends the token alone and does not change the
            // StrictMode policy.
            SoapObject request = new SoapObject(Webservice.NAMESPACE, Webservice.ALL_DEPARTMENTS);
            PropertyInfo propToken = new PropertyInfo();
            propToken.setName("token");
            propToken.setValue(Webservice.Token);
            propToken.setType(String.class);
            request.addProperty(propToken);

            SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            soapEnvelope.dotNet = true;
            soapEnvelope.setOutputSoapObject(request);
            HttpTransportSE aht = new HttpTransportSE(Webservice.URL);
            try {
                aht.call(Webservice.NAMESPACE + Webservice.ALL_DEPARTMENTS, soapEnvelope);
                aht.getServiceConnection().setRequestProperty("Connection", "close");
            } catch (IOException e) {
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }
            SoapPrimitive resultsString = null;
            try {
                resultsString = (SoapPrimitive) soapEnvelope.getResponse();
            } catch (SoapFault e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            String str = null;
            if (resultsString != null) {
                str = resultsString.toString();
            }
            aht.reset();

            try {
                aht.getServiceConnection().disconnect();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return str;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Hidden before parsing, so the spinner disappears whatever the outcome, including a
            // null result.
            progress.setVisibility(View.INVISIBLE);
            if (result != null) {
                try {
                    Log.e(TAG, result);
                    JSONObject json = new JSONObject(result);
                    // Accepts any Success value ending in "1". The list is cleared before
                    // refilling so a repeated load does not duplicate entries.
                    if (json.getString("Success").endsWith("1")) {
                        if (listDataHeader.size() > 0) {
                            listDataHeader.clear();
                        }
                        JSONArray res = json.getJSONArray("result");
                        Gson gson = new Gson();
                        // The placeholder with id "0" is added first, so it is always index 0.
                        // Tapping it stores "0" in dept_id, which routes the search to
                        // displayAllDeptReport.
                        DepartmentBean deptBean = new DepartmentBean();
                        deptBean.setDep_id("0");
                        deptBean.setDep_name("--Select Your Department--");
                        listDataHeader.add(deptBean);
                        // Each array element is mapped onto DepartmentBean by Gson through its
                        // field names, and added in the order the service returned them.
                        for (int i = 0; res.length() > i; i++) {
                            DepartmentBean bean = gson.fromJson(res.get(i).toString(), DepartmentBean.class);
                            listDataHeader.add(bean);
                        }
                        updateDepartment();
                    } else {
                        // Any other Success value empties the list, placeholder included, and
                        // rebuilds the adapter, so the dropdown shows nothing to pick.
                        listDataHeader.clear();
                        updateDepartment();
                    }
                } catch (Exception e) {
                    // A JSON or Gson failure is only logged. The list keeps whatever it held at
                    // that moment, and updateDepartment is not called.
                    Log.e(TAG, e.getMessage());
                }
            }

        }
    }


    private class displayDeptUsers extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... strings) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);

            SoapObject request = new SoapObject(Webservice.NAMESPACE, Webservice.ALL_DEPARTMENTS);
            PropertyInfo propToken = new PropertyInfo();
            propToken.setName("token");
            propToken.setValue(Webservice.Token);
            propToken.setType(String.class);
            request.addProperty(propToken);

            SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            soapEnvelope.dotNet = true;
            soapEnvelope.setOutputSoapObject(request);
            HttpTransportSE aht = new HttpTransportSE(Webservice.URL);
            try {
                aht.call(Webservice.NAMESPACE + Webservice.ALL_DEPARTMENTS, soapEnvelope);
                aht.getServiceConnection().setRequestProperty("Connection", "close");
            } catch (IOException e) {
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }
            SoapPrimitive resultsString = null;
            try {
                resultsString = (SoapPrimitive) soapEnvelope.getResponse();
            } catch (SoapFault e) {
                e.printStackTrace();
            } catch (Exception e) {
            }
            String str = null;
            if (resultsString != null) {
                str = resultsString.toString();
            }
            aht.reset();
            try {
                aht.getServiceConnection().disconnect();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return str;
        }

        @Override
        protected void onPostExecute(String s) {
            progress.setVisibility(View.INVISIBLE);
            if (s != null && !s.equals("[]")) {
                Log.e(TAG, "--" + s);

                try {
                    JSONObject json = new JSONObject(s);
                    if (json.getString("Success").equals("1")) {
                        JSONArray res = json.getJSONArray("result");
                        Gson gson = new Gson();

                        if (listDataHeader.size() > 0) {
                            listDataHeader.clear();
                        }
                        DepartmentBean bean = null;
                        if (loginPreference.getSType().equals("a") || loginPreference.getSType().equals("t") || loginPreference.getSType().equals("sa")) {
                            DepartmentBean deptBean = new DepartmentBean();
                            deptBean.setDep_id("0");
                            deptBean.setDep_name("0");
                            listDataHeader.add(deptBean);
                            for (int i = 0; res.length() > i; i++) {
                                bean = gson.fromJson(res.get(i).toString(), DepartmentBean.class);
                                listDataHeader.add(bean);
                            }
                            Collections.sort(listDataHeader, new DepartmentReportActivity.deptnameComparator());
                            deptBean.setDep_name("ALL DEPARTMENTS");
                            updateDepartment();
                        } else {
                            for (int i = 0; res.length() > i; i++) {
                                bean = gson.fromJson(res.get(i).toString(), DepartmentBean.class);
                                if (bean.getDep_id().equals(loginPreference.getDept())) {
                                    listDataHeader.add(bean);
                                }
                            }
                            Collections.sort(listDataHeader, new DepartmentReportActivity.deptnameComparator());
                            updateDepartment();
                        }
                    } else {
                        Toast.makeText(activity, "No data available", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            super.onPostExecute(s);
        }
    }


    /**
     * Downloads the report at the given URL into the folder returned by Webservice.createFolders,
     * showing a percentage while it runs. On success the saved path goes to openDocument.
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
            tvProgress.setText(progress[0] + "%");
            Log.e("Download", "---" + progress[0]);
        }

        @Override
        protected String doInBackground(String... f_url) {
            int count;
            // The local file name is the last path segment of the URL. For example, a URL ending
            // in "/reports/dept.pdf" saves as "dept.pdf", and FileOutputStream overwrites an
            // earlier file of the same name.
            String[] words = f_url[0].split("/");
            String folder = words[words.length - 1];

            // Webservice.createFolders is called with "r" and the activity, and the folder it
            // returns is used as the download target.
            File folderType = Webservice.createFolders(activity, "r");
            try {
                System.out.println("Downloading");
                URL url = new URL(f_url[0]);

                URLConnection conection = url.openConnection();
                conection.connect();
                // getting file length
                int lenghtOfFile = conection.getContentLength();

                // input stream to read file - with 8k buffer
                InputStream input = new BufferedInputStream(url.openStream(), 8192);

                // Output stream to write file
                OutputStream output = new FileOutputStream(folderType + "/" + folder);

                // Bytes are copied in 1 KB chunks from the 8 KB buffered stream, and progress is
                // published after each chunk.
                byte data[] = new byte[1024];

                long total = 0;

                while ((count = input.read(data)) != -1) {
                    // total is a long, so total * 100 does not overflow int on large files. For
                    // example, 524288 bytes read of 2097152 gives 52428800 / 2097152 = 25,
                    // published as "25".
                    total += count;
                    // publishing the progress....
                    // After this onProgressUpdate will be called
                    publishProgress("" + (int) ((total * 100) / lenghtOfFile));

                    // writing data to file
                    output.write(data, 0, count);
                }

                // flushing output
                output.flush();
                // closing streams
                output.close();
                input.close();

            } catch (Exception e) {
                // Any failure returns null, including a malformed URL, a connection error or a
                // write error. onPostExecute then shows "Download failed" instead of opening a
                // file.
                Log.e("Error: ", e.getMessage());
                return null;
            }

            // The path is returned only when the download completed. A failed download returns
            // null, so openDocument does not run.
            return folderType + "/" + folder;
        }

        @Override
        protected void onPostExecute(String file_url) {
            // Both progress views are cleared before either outcome, which ends the spinner that
            // the report task left running.
            progress.setVisibility(View.INVISIBLE);
            tvProgress.setVisibility(View.GONE);
            if (file_url != null) {
                openDocument(file_url);
            } else {
                Toast.makeText(activity, "Download failed", Toast.LENGTH_SHORT).show();
            }

        }
    }
}
