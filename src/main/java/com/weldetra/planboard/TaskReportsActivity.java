/*
 * Screen where a signed-in user picks a department, a staff member of that department and a
 * from/to date range, then asks a SOAP service for a task report, downloads the returned file and
 * opens it in an outside viewer. On creation the department list is fetched. Choosing a department
 * fetches all staff and keeps those whose department matches, and choosing a staff member stores
 * its reg id. The search button sends the login id, staff id and both dates to the report call,
 * whose JSON reply carries a file URL that goes to the download task. Each network step is an
 * AsyncTask whose onPostExecute fills the fields and adapters the next step reads, so departments
 * load before staff, and staff before a search.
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
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.google.gson.Gson;
import com.weldetra.action.ConnectionDetector;
import com.weldetra.action.Webservice;
import com.weldetra.adapter.DepartmentSugg1Adapter;
import com.weldetra.adapter.StaffAutocompleteAdapter;
import com.weldetra.bean.DepartmentBean;
import com.weldetra.bean.UserdetailBean;
import com.weldetra.database.DatabaseHelper;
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
 * Holds the selection state shared by the listeners and the tasks: deptment, staff_id and user_id
 * are strings that stay empty until set, plus the lists behind the two autocomplete adapters.
 */
public class TaskReportsActivity extends AppCompatActivity {
    private String TAG = "TaskReports";
    private Activity activity;
    private Toolbar toolbar;
    private ImageView ivBack, ivSettings;
    private TextView tvToolbarTitle;
    private ProgressBar progress;
    private EditText etFrom, etTo;
    private ImageView ivD1, ivD2;
    private TextView tvSearch, tvProgress;
    private InstantAutoComplete spDept, spFaculty;
    /**
     * Shared by both date pickers. Each picker click overwrites them with today's date before
     * building its dialog, so they only set the dialog's first selection.
     */
    private int year;
    private int month;
    private int day;
    private ConnectionDetector detector;
    private LoginPreference loginPreference;
    /**
     * Filled and sorted by displayDeptUsers. Its size also decides whether loadDepartments and
     * displayStaff show the progress bar when they start.
     */
    private ArrayList<DepartmentBean> listDataHeader;
    private StaffAutocompleteAdapter userAdapter;
    /**
     * Departments shown in spDept. loadDepartments swaps in a new list, and updateDepartment binds
     * whatever list this field holds when it is called.
     */
    ArrayList<DepartmentBean> tmpList;
    /**
     * Holds only the staff of the chosen department. displayStaff clears and refills it before
     * updateUserAdapter binds it to spFaculty.
     */
    ArrayList<UserdetailBean> userdetailBeanArrayList;
    private DepartmentSugg1Adapter deptAdapter;
    /**
     * user_id is the login id read from LoginPreference. staff_id stays empty until a staff entry
     * is picked, and the search refuses to run while it is empty.
     */
    private String user_id = "", staff_id = "";
    private DatabaseHelper dbHelper;
    /**
     * Name of the chosen department. The department click sets it and displayStaff reads it to
     * filter staff, so it must be set before that task's reply arrives.
     */
    private String deptment = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_reports);
        activity = this;
        // Order matters here: initComponents uses the detector created in initVariables, and
        // setListeners needs the views that initComponents finds.
        initVariables();
        initComponents();
        setListeners();
    }

    private void initVariables() {
        detector = new ConnectionDetector(activity);
        loginPreference = new LoginPreference(activity);
        listDataHeader = new ArrayList<>();
        tmpList = new ArrayList<>();
        userdetailBeanArrayList = new ArrayList<>();
        dbHelper = new DatabaseHelper(activity);
    }

    private void updateDepartment() {
        // Builds a new adapter over tmpList on every call, so call it only after tmpList holds its
        // final contents.
        deptAdapter = new DepartmentSugg1Adapter(activity, R.layout.custom_autocomplete_layout, tmpList);
        spDept.setAdapter(deptAdapter);
    }

    private void updateUserAdapter() {
        // Builds a new adapter over userdetailBeanArrayList on every call, after displayStaff has
        // refilled that list.
        userAdapter = new StaffAutocompleteAdapter(activity, R.layout.custom_autocomplete_layout, userdetailBeanArrayList);
        spFaculty.setAdapter(userAdapter);
    }

    private void initComponents() {
        initToolbar();
        progress = findViewById(R.id.progress);
        spDept = findViewById(R.id.spDept);
        spFaculty = findViewById(R.id.spFaculty);
        etFrom = findViewById(R.id.etFrom);
        etTo = findViewById(R.id.etTo);
        tvSearch = findViewById(R.id.tvSearch);
        ivD1 = findViewById(R.id.ivD1);
        ivD2 = findViewById(R.id.ivD2);
        tvProgress = findViewById(R.id.tvProgress);

        // The login id is read before any request so a later search can send it as login_id.
        // Departments load only when a connection is detected; otherwise the department list stays
        // empty.
        userDetails();
        if (detector.isConnectingToInternet()) {
            new loadDepartments().execute();
        } else {
            Toast.makeText(activity, "Please check your internet connection", Toast.LENGTH_SHORT).show();
        }
    }

    private void initToolbar() {
        toolbar = findViewById(R.id.toolbar);
        tvToolbarTitle = toolbar.findViewById(R.id.tvToolbarTitle);
        ivBack = toolbar.findViewById(R.id.ivBack);
        ivSettings = toolbar.findViewById(R.id.ivSettings);
        tvToolbarTitle.setText("Task Reports");
    }

    private void userDetails() {
        user_id = loginPreference.getId();
    }

    private void setListeners() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        spDept.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter item is cast to DepartmentBean and its name becomes deptment. A
                // non-empty name starts displayStaff, which filters the fetched staff by this
                // value.
                DepartmentBean departmentBean = (DepartmentBean) parent.getItemAtPosition(position);
                deptment = departmentBean.getDep_name();
                Log.e(TAG, "onItemClick: " + deptment);
                if (!deptment.equalsIgnoreCase("")) {
                    new displayStaff().execute();
                } else {
                    Toast.makeText(activity, "Please Select Department", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Shows the suggestion list as soon as the field gains focus, so the user can pick without
        // typing first.
        spDept.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    spDept.showDropDown();
                }
            }
        });
        // The arrow icons next to each field open that field's suggestion list directly.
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
        spFaculty.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the reg id of the chosen staff is kept. The report request sends it as
                // user_id.
                UserdetailBean userdetailBean = (UserdetailBean) parent.getItemAtPosition(position);
                staff_id = userdetailBean.getReg_id();
            }
        });
        etTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Process to get Current Date
                final Calendar c = Calendar.getInstance();
                year = c.get(Calendar.YEAR);
                month = c.get(Calendar.MONTH);
                day = c.get(Calendar.DAY_OF_MONTH);


                // Launch Date Picker Dialog
                DatePickerDialog datePickerDialog = new DatePickerDialog(activity,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                // DecimalFormat "00" pads to two digits, and monthOfYear is
                                // zero-based, hence the +1. For example, monthOfYear 2 and
                                // dayOfMonth 5 give "03-05-" followed by the year, the MM-dd-yyyy
                                // form parsed below.
                                DecimalFormat cal = new DecimalFormat("00");
                                etTo.setText(cal.format((double) monthOfYear + 1) + "-" + cal.format((double) dayOfMonth) + "-" + year);
                            }
                        }, year, month, day);
                // The to date needs a from date first. The from date is parsed with the same
                // MM-dd-yyyy pattern the pickers write and becomes the picker's minimum, so the
                // range cannot run backwards.
                if (etFrom.getText().toString().length() > 0) {
                    SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd-yyyy");
                    try {
                        Date mindate = dateFormat.parse(etFrom.getText().toString());
                        datePickerDialog.getDatePicker().setMinDate(mindate.getTime());
                        System.out.println(mindate);
                    } catch (ParseException e) {
                        // If parsing fails, the dialog is still shown, just without a minimum
                        // date.
                        e.printStackTrace();
                    }
                    datePickerDialog.show();
                } else {
                    Toast.makeText(activity, "Please select from date", Toast.LENGTH_SHORT).show();
                }
            }
        });
        etFrom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Process to get Current Date
                final Calendar c = Calendar.getInstance();
                year = c.get(Calendar.YEAR);
                month = c.get(Calendar.MONTH);
                day = c.get(Calendar.DAY_OF_MONTH);


                // Launch Date Picker Dialog
                DatePickerDialog datePickerDialog = new DatePickerDialog(activity,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                // Uses the same two-digit MM-dd-yyyy formatting as the to date,
                                // which is what lets the to-date picker parse this text as its
                                // minimum.
                                DecimalFormat cal = new DecimalFormat("00");
                                etFrom.setText(cal.format((double) monthOfYear + 1) + "-" + cal.format((double) dayOfMonth) + "-" + year);
                            }
                        }, year, month, day);
                // The from-date picker has no bounds and needs no earlier selection.
                datePickerDialog.show();

            }
        });
        tvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in this order and only the first missing value is reported: staff,
                // then from date, then to date.
                String fromdate = etFrom.getText().toString();
                String todate = etTo.getText().toString();
                if (detector.isConnectingToInternet()) {
                    if (!staff_id.isEmpty() && !fromdate.isEmpty() && !todate.isEmpty()) {
                        // Argument order matters: displayTaskReports reads them by index as
                        // login_id, user_id, from_date and to_date.
                        new displayTaskReports().execute(user_id, staff_id, fromdate, todate);
                    } else {
                        if (staff_id.isEmpty()) {
                            Toast.makeText(activity, "Select staff", Toast.LENGTH_SHORT).show();
                        } else if (fromdate.isEmpty()) {
                            Toast.makeText(activity, "Select from date", Toast.LENGTH_SHORT).show();
                        } else if (todate.isEmpty()) {
                            Toast.makeText(activity, "Select to date", Toast.LENGTH_SHORT).show();
                        }

                    }
                } else {
                    Toast.makeText(activity, "Please check your internet connection", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public void openDocument(String filepath) {
        // Called on the UI thread with the local path written by DownloadFileFromURL. It hides the
        // progress bar and offers the file through a chooser to any app that can view it.
        progress.setVisibility(View.INVISIBLE);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        File file = new File(filepath);
        String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString());
        String mimetype = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        // From Android N on, files must be shared through the FileProvider
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (extension.equalsIgnoreCase("") || mimetype == null) {
                // getUriForFile needs a FileProvider registered under this authority, the package
                // name followed by ".provider".
                intent.setDataAndType(FileProvider.getUriForFile(getApplicationContext(),
                        getApplicationContext().getPackageName() + ".provider", file), "*/*");
            } else {
                intent.setDataAndType(FileProvider.getUriForFile(getApplicationContext(),
                        getApplicationContext().getPackageName() + ".provider", file), mimetype);
            }
        } else {
            if (extension.equalsIgnoreCase("") || mimetype == null) {
                intent.setDataAndType(Uri.fromFile(file), "*/*");
            } else {
                intent.setDataAndType(Uri.fromFile(file), mimetype);
            }
        }
        // The grant flags let the chosen app open the content URI without holding its own storage
        // permission.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivity(Intent.createChooser(intent, "Choose an Application:"));
    }

    /**
     * Downloads the report file at the URL given as the only parameter into the folder from
     * Webservice.createFolders. It reports whole percentages through tvProgress and returns the
     * saved path, or null on any exception.
     */
    private class DownloadFileFromURL extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress.setVisibility(View.VISIBLE);
            tvProgress.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
            // Each value is a percentage string from doInBackground, shown with a percent sign
            // after it.
            tvProgress.setText(values[0] + "%");
            Log.e("Download", "---" + values[0]);
        }

        @Override
        protected String doInBackground(String... f_url) {
            // The file name is the last path segment of the URL, so a/b/report.pdf is saved as
            // report.pdf in the folder. FileOutputStream overwrites any existing file with that
            // name.
            String[] filenameArray = f_url[0].split("/");
            String filename = filenameArray[filenameArray.length - 1];
            File folder = Webservice.createFolders(activity, "r");
            try {
                System.out.println("Downloading");
                URL url = new URL((f_url[0]));

                // This first connection is used only to read the content length. The bytes come
                // from a second stream opened by url.openStream.
                URLConnection connection = url.openConnection();
                connection.connect();

                // this will be useful so that you can show a typical 0-100% progress bar
                int lenghtOfFile = connection.getContentLength();

                // download the file
                InputStream input = new BufferedInputStream(url.openStream(), 8192);

                // Output stream
                OutputStream output = new FileOutputStream(folder + "/" + filename);

                byte data[] = new byte[1024];

                long total = 0;
                int count;

                while ((count = input.read(data)) != -1) {
                    // Percent is total*100 divided by the content length; for example, 2048 of
                    // 8192 bytes gives 25. total is a long, so the product does not overflow int
                    // before the division.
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
                // Any failure, such as a bad URL or a write error, is logged and turned into null.
                Log.e("Error: ", e.getMessage());
                return null;
            }

            // The path is returned only when the loop finished. After an error null is returned
            // and onPostExecute opens nothing.
            return folder + "/" + filename;
        }

        /**
         * After completing background task **
         */
        @Override
        protected void onPostExecute(String path) {
            // Both progress views are hidden whatever the outcome.
            progress.setVisibility(View.INVISIBLE);
            tvProgress.setVisibility(View.GONE);
            if (path == null) {
                Toast.makeText(activity, "Download failed", Toast.LENGTH_SHORT).show();
                return;
            }
            openDocument(path);
        }

    }

    /**
     * Sends the report request with a token and the four search values. When the reply's Success
     * is "1", its result field, a file URL, goes to DownloadFileFromURL. On that path the progress
     * bar shown here stays visible until the download task hides it.
     */
    private class displayTaskReports extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... strings) {
            // Relaxes the thread policy to permit all operations on this worker thread before the
            // blocking SOAP call.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
            SoapPrimitive resultString = null;
            // Webservice supplies the namespace, method name, endpoint URL and token. The SOAP
            // action is the namespace followed by the method name.
            SoapObject request = new SoapObject(Webservice.NAMESPACE, Webservice.TASK_REPORT);

            PropertyInfo t = new PropertyInfo();
            t.setName("token");
            t.setValue(Webservice.Token);
            t.setType(String.class);
            request.addProperty(t);

            PropertyInfo uId = new PropertyInfo();
            uId.setName("login_id");
            // Property names are what the service reads: strings[0] goes out as login_id, and
            // strings[1], the staff reg id, goes out as user_id.
            uId.setValue(strings[0]);
            uId.setType(String.class);
            request.addProperty(uId);

            PropertyInfo did = new PropertyInfo();
            did.setName("user_id");
            did.setValue(strings[1]);
            did.setType(String.class);
            request.addProperty(did);

            PropertyInfo createdby = new PropertyInfo();
            createdby.setName("from_date");
            createdby.setValue(strings[2]);
            createdby.setType(String.class);
            request.addProperty(createdby);

            PropertyInfo desc = new PropertyInfo();
            desc.setName("to_date");
            desc.setValue(strings[3]);
            desc.setType(String.class);
            request.addProperty(desc);

            Log.e(TAG, "doInBackground:Report-> login_id=" + strings[0] + " user_id=" + strings[1]
                    + " from_date=" + strings[2] + " to_date=" + strings[3]);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            // SOAP 1.1 with dotNet set, so ksoap2 writes the request in the namespace style .NET
            // ASMX services expect.
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);

            HttpTransportSE androidHttpTransport = new HttpTransportSE(Webservice.URL);
            try {
                // Transport and parse errors are only printed. The envelope then has no usable
                // response, and the next block yields null.
                androidHttpTransport.call(Webservice.NAMESPACE + Webservice.TASK_REPORT, envelope);
                androidHttpTransport.getServiceConnection().setRequestProperty("Connection", "close");
            } catch (IOException e) {
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }
            try {
                // The reply is expected as one primitive string holding JSON. A fault or any other
                // response type ends as null.
                resultString = (SoapPrimitive) envelope.getResponse();
            } catch (SoapFault soapFault) {
                soapFault.printStackTrace();
                resultString = null;
            } catch (Exception ex) {
                resultString = null;
            }

            String resultData = null;
            if (resultString != null) {
                resultData = resultString.toString();
            }
            // The transport is reset and its connection closed whether or not the call succeeded.
            androidHttpTransport.reset();
            try {
                androidHttpTransport.getServiceConnection().disconnect();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return resultData;
        }

        @Override
        protected void onPostExecute(String s) {
            // A null or "[]" reply is skipped. Otherwise the JSON must have a Success field, and a
            // JSONException from a missing field is only printed.
            if (s != null) {
                if (!s.equals("[]")) {
                    Log.e(TAG, "--" + s);
                    try {
                        JSONObject jsonObject = new JSONObject(s);

                        // Only this branch goes on to the download, passing the result string as
                        // the file URL.
                        if (jsonObject.getString("Success").equals("1")) {
                            String filepath = jsonObject.getString("result");
                            new DownloadFileFromURL().execute(filepath);
                        } else {
                            Toast.makeText(activity, "No data available", Toast.LENGTH_SHORT).show();
                            progress.setVisibility(View.INVISIBLE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            super.onPostExecute(s);
        }
    }

    /**
     * Fetches the department-wise user list, sending only a token. When Success is "1", it
     * replaces listDataHeader with the parsed DepartmentBean entries sorted by department name
     * ignoring case, then rebuilds the department adapter from tmpList.
     */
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
            SoapPrimitive resultString = null;
            SoapObject request = new SoapObject(Webservice.NAMESPACE, Webservice.DEPT_WISE_USER);

            PropertyInfo t = new PropertyInfo();
            t.setName("token");
            t.setValue(Webservice.Token);
            t.setType(String.class);
            request.addProperty(t);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);

            HttpTransportSE androidHttpTransport = new HttpTransportSE(Webservice.URL);
            try {
                androidHttpTransport.call(Webservice.NAMESPACE + Webservice.DEPT_WISE_USER, envelope);
                androidHttpTransport.getServiceConnection().setRequestProperty("Connection", "close");
            } catch (IOException e) {
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }
            try {
                resultString = (SoapPrimitive) envelope.getResponse();
            } catch (SoapFault soapFault) {
                soapFault.printStackTrace();
                resultString = null;
            } catch (Exception ex) {
                resultString = null;
            }

            String resultData = null;
            if (resultString != null) {
                resultData = resultString.toString();
            }
            androidHttpTransport.reset();
            try {
                androidHttpTransport.getServiceConnection().disconnect();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return resultData;
        }

        @Override
        protected void onPostExecute(String s) {
            progress.setVisibility(View.INVISIBLE);
            if (s != null) {
                if (!s.equals("[]")) {
                    Log.e(TAG, "--" + s);
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        if (jsonObject.getString("Success").equals("1")) {
                            JSONArray jsonArray = jsonObject.getJSONArray("result");
                            Gson gson = new Gson();
                            DepartmentBean departmentBean = new DepartmentBean();
                            if (listDataHeader.size() > 0) {
                                // Clearing first keeps repeated calls from appending duplicates.
                                listDataHeader.clear();
                            }
                            int i = 0;
                            while (jsonArray.length() > i) {
                                departmentBean = gson.fromJson(jsonArray.get(i).toString(), DepartmentBean.class);
                                listDataHeader.add(departmentBean);
                                i++;
                            }
                            // deptnameComparator orders by getDept_name ignoring case, so
                            // "biology" sorts before "Chemistry".
                            Collections.sort(listDataHeader, new deptnameComparator());
                            updateDepartment();
                        } else {
                            Toast.makeText(activity, "No data available", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            super.onPostExecute(s);
        }
    }

    /**
     * Fetches every staff record, sending only a token, then keeps those whose department equals
     * deptment ignoring case and binds them to spFaculty. The filter reads deptment when the reply
     * arrives, so it uses whichever department was chosen last by then.
     */
    private class displayStaff extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress bar is shown only while listDataHeader is empty.
            if (listDataHeader.size() <= 0) {
                progress.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected String doInBackground(String... strings) {

            String result = null;
            SoapPrimitive resultString;
            SoapObject request = new SoapObject(Webservice.NAMESPACE, Webservice.DISPLAY_STAFF);

            PropertyInfo t = new PropertyInfo();
            t.setName("token");
            t.setValue(Webservice.Token);
            t.setType(String.class);
            request.addProperty(t);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);

            HttpTransportSE androidHttpTransport = new HttpTransportSE(Webservice.URL);
            try {
                androidHttpTransport.call(Webservice.NAMESPACE + Webservice.DISPLAY_STAFF, envelope);
                androidHttpTransport.getServiceConnection().setRequestProperty("Connection", "close");
            } catch (IOException e) {
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }
            try {
                resultString = (SoapPrimitive) envelope.getResponse();
            } catch (SoapFault soapFault) {
                soapFault.printStackTrace();
                resultString = null;
            } catch (Exception ex) {
                ex.printStackTrace();
                resultString = null;
            }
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
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            Log.e(TAG, "Staff->" + s);
            progress.setVisibility(View.GONE);

            if (s != null) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // This Success check uses endsWith("1"), so any value ending in 1 passes. Any
                    // parsing error is logged and stops the processing of this reply.
                    if (jsonObject.getString("Success").endsWith("1")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("result");
                        if (userdetailBeanArrayList.size() > 0) {
                            // Cleared before refilling so staff from an earlier department do not
                            // remain.
                            userdetailBeanArrayList.clear();
                        }
                        Gson gson = new Gson();
                        UserdetailBean userdetailBean = new UserdetailBean();
                        int i = 0;

                        // keep only the staff of the selected department
                        while (jsonArray.length() > i) {
                            userdetailBean = gson.fromJson(jsonArray.get(i).toString(), UserdetailBean.class);
                            if (deptment.equalsIgnoreCase(userdetailBean.getDepartment())) {
                                userdetailBeanArrayList.add(userdetailBean);
                            }
                            i++;
                        }
                        // If no staff match, the adapter is bound to an empty list.
                        updateUserAdapter();
                    }
                } catch (Exception ex) {
                    Log.e(TAG, ex.getMessage());
                }
            }
        }
    }

    /**
     * Runs at startup with only a token. On a Success value ending in "1", it fills a new tmpList
     * in server order and binds it to spDept through updateDepartment.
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
        protected String doInBackground(String... strings) {

            String result = null;
            SoapPrimitive resultString;
            SoapObject request = new SoapObject(Webservice.NAMESPACE, Webservice.ALL_DEPARTMENTS);

            PropertyInfo t = new PropertyInfo();
            t.setName("token");
            t.setValue(Webservice.Token);
            t.setType(String.class);
            request.addProperty(t);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);

            HttpTransportSE androidHttpTransport = new HttpTransportSE(Webservice.URL);
            try {
                androidHttpTransport.call(Webservice.NAMESPACE + Webservice.ALL_DEPARTMENTS, envelope);
                androidHttpTransport.getServiceConnection().setRequestProperty("Connection", "close");
            } catch (IOException e) {
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }
            try {
                resultString = (SoapPrimitive) envelope.getResponse();
            } catch (SoapFault soapFault) {
                soapFault.printStackTrace();
                resultString = null;
            } catch (Exception ex) {
                ex.printStackTrace();
                resultString = null;
            }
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
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            Log.e(TAG, "Department->" + s);
            // The progress bar is hidden whatever the reply. A null reply leaves tmpList as the
            // empty list from initVariables.
            progress.setVisibility(View.INVISIBLE);

            if (s != null) {
                try {
                    JSONObject jsonObject = new JSONObject(s);

                    if (jsonObject.getString("Success").endsWith("1")) {
                        // tmpList is replaced by a new list before filling, so updateDepartment
                        // must run after the loop to bind the filled list.
                        tmpList = new ArrayList<DepartmentBean>();
                        JSONArray jsonArray = jsonObject.getJSONArray("result");
                        if (tmpList.size() > 0) {
                            tmpList.clear();
                        }
                        Gson gson = new Gson();
                        DepartmentBean departmentBean = new DepartmentBean();
                        int i = 0;

                        while (jsonArray.length() > i) {
                            departmentBean = gson.fromJson(jsonArray.get(i).toString(), DepartmentBean.class);
                            tmpList.add(departmentBean);
                            i++;
                        }

                        updateDepartment();


                    }
                } catch (Exception ex) {
                    Log.e(TAG, ex.getMessage());
                }
            }
        }
    }

    /**
     * Orders departments by getDept_name with compareToIgnoreCase. A null name throws
     * NullPointerException during the sort.
     */
    private class deptnameComparator implements Comparator<DepartmentBean> {

        @Override
        public int compare(DepartmentBean lhs, DepartmentBean rhs) {
            return lhs.getDept_name().compareToIgnoreCase(rhs.getDept_name());
        }
    }

    /**
     * Same ordering as deptnameComparator: by getDept_name, ignoring case.
     */
    private class nameComparator implements Comparator<DepartmentBean> {

        @Override
        public int compare(DepartmentBean lhs, DepartmentBean rhs) {
            return lhs.getDept_name().compareToIgnoreCase(rhs.getDept_name());
        }
    }
}
