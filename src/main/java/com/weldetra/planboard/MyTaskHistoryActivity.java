/*
 * Shows the signed-in user's task history, fetched from a SOAP service, with a text search on task
 * names and a from/to date range filter. onCreate sets up helpers, views and listeners, then
 * starts loadTaskHistory. That task sends a token and the stored user id, parses the JSON reply
 * into taskList with Gson, and calls updateData to install a HistoryAdapter. The date filter
 * builds a new adapter over a subset of taskList, so taskList keeps the full result. While the
 * screen is resumed, a broadcast receiver listens for an attachment action and opens the file path
 * it carries through an app chooser.
 */
package com.weldetra.planboard;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.weldetra.action.ConnectionDetector;
import com.weldetra.action.Webservice;
import com.weldetra.adapter.HistoryAdapter;
import com.weldetra.bean.TaskDetailBean;
import com.weldetra.preference.LoginPreference;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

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

public class MyTaskHistoryActivity extends AppCompatActivity {
    private String TAG = "MyTaskHistory";
    private GridLayoutManager mLayoutManager;
    private RecyclerView rvTask;
    private HistoryAdapter adapter;
    /**
     * Set to today's date each time a date field is tapped, then passed to the picker as its
     * starting date.
     */
    private int year, month, day;
    private ImageView ivSettings;
    private ConnectionDetector detector;
    private ImageView ivBack;
    private TextView tvToolbarTitle, tvSearch, tvClear;
    private EditText etSearch, etFrom, etTo;
    private ImageView ivClear, tvGo;
    /**
     * Full list from the last successful load; only loadTaskHistory clears and refills it, and
     * both filters only read it.
     */
    private ArrayList<TaskDetailBean> taskList;
    private LinearLayout lrOpen, lnrtool;
    private ImageView iviBack, ivSearch;
    private TextView tvNodata;
    private Activity activity;
    private LoginPreference loginPreference;
    /**
     * Stays "0" until initVariables replaces it with the id stored in LoginPreference.
     */
    private String user_id = "0";
    private IntentFilter intentFilter, intentFilter1;
    private ProgressBar progress;
    private LinearLayout lnrDetail;
    private BroadcastReceiver broadcastReceiver;
    @Override
    public void onResume() {
        super.onResume();
        registerReceiver();
    }
    /**
     * RECEIVER_NOT_EXPORTED keeps other apps from delivering this action to the receiver.
     */
    public void registerReceiver() {
        intentFilter = new IntentFilter("com.weldetra.planboard.DOWNLOAD_TASK_ATTACHMENT");
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                //extract our message from intent
                if(intent.getAction().equals("com.weldetra.planboard.DOWNLOAD_TASK_ATTACHMENT")){
                    // The path is opened only when the detector reports a connection; otherwise
                    // the user just sees a toast.
                    if(detector.isConnectingToInternet()){
                        String path = intent.getStringExtra("path");
                        openDocument(path);
                    }else{
                        Toast.makeText(activity,"Please check your internet connection",Toast.LENGTH_SHORT).show();
                    }
                }
            }
        };
        //registering our receiver
        this.registerReceiver(broadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registration in onResume; without it the receiver would outlive the
        // visible screen.
        unregisterReceiver(broadcastReceiver);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: initVariables creates the detector and user_id that initComponents uses
        // to start the load, and setListeners needs the views that initComponents has already
        // looked up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_task_history);
        activity = this;
        initVariables();
        initComponents();
        setListeners();
    }

    private void initVariables() {
        detector = new ConnectionDetector(activity);
        loginPreference = new LoginPreference(activity);
        taskList = new ArrayList<>();
        user_id = loginPreference.getId();
    }

    private void initComponents() {
        initToolbar();
        etSearch = (EditText) findViewById(R.id.etSearch);
        etFrom = (EditText) findViewById(R.id.etFrom);
        etTo = (EditText) findViewById(R.id.etTo);
        ivClear = (ImageView) findViewById(R.id.ivClear);
        tvSearch = (TextView) findViewById(R.id.tvSearch);
        tvGo = (ImageView) findViewById(R.id.tvGo);
        tvGo.setColorFilter(Color.argb(255, 0, 0, 0));
        progress = (ProgressBar) findViewById(R.id.progress);
        tvNodata = (TextView) findViewById(R.id.tvNodata);
        rvTask = (RecyclerView) findViewById(R.id.rvTask);
        mLayoutManager = new GridLayoutManager(activity, 1);
        rvTask.setLayoutManager(mLayoutManager);
        rvTask.setItemAnimator(new DefaultItemAnimator());
        // adapter is still null here, so the list stays empty until updateData installs a real
        // adapter after loading.
        rvTask.setAdapter(adapter);
        // History is requested once per creation, and only when a connection is reported.
        if (detector.isConnectingToInternet()) {
            new loadTaskHistory().execute(user_id);
        } else {
            Toast.makeText(activity, "Please check your internet connection", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * While the search bar is open, back closes it, clears the text (which runs the adapter filter
     * with an empty query) and brings back the toolbar; otherwise normal back handling applies.
     */
    @Override
    public void onBackPressed() {
        if (lrOpen.getVisibility() == View.VISIBLE) {
            lrOpen.setVisibility(View.GONE);
            etSearch.setText("");
            lnrtool.setVisibility(View.VISIBLE);
        } else {
            super.onBackPressed();
        }
    }

    private void initToolbar() {
        tvToolbarTitle = (TextView) findViewById(R.id.tvTitle);
        tvToolbarTitle.setText("History");
    }

    /**
     * Needs the view's window token to close the keyboard, so any view attached to the current
     * window will do.
     */
    public static void hideKeyboardFrom(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    private void setListeners() {
        // These views are looked up here, not in initComponents, and onBackPressed depends on
        // lrOpen and lnrtool being set by this point.
        lrOpen = (LinearLayout) findViewById(R.id.lrOpen);
        iviBack = (ImageView) findViewById(R.id.iviBack);
        ivBack = (ImageView) findViewById(R.id.ivBack);
        ivSearch = (ImageView) findViewById(R.id.ivSearch);
        lnrtool = (LinearLayout) findViewById(R.id.lnrtool);
        iviBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lrOpen.setVisibility(View.GONE);
                etSearch.setText("");
                lnrtool.setVisibility(View.VISIBLE);
                hideKeyboardFrom(activity, v);
            }
        });
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboardFrom(activity, v);
                onBackPressed();
            }
        });
        ivSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Swaps the toolbar for the search bar and focuses the field, so the implicit
                // keyboard request has a target.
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
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // adapter is null until the first load finishes, so typing before then filters
                // nothing. The filter runs on the current adapter, so after a date filter it
                // searches only that subset.
                if (adapter != null) {
                    adapter.getFilter().filter(s);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        etTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // The To picker opens on today's date and requires a From date to be set first.
                final Calendar c = Calendar.getInstance();
                year = c.get(Calendar.YEAR); // current year
                month = c.get(Calendar.MONTH); // current month
                day = c.get(Calendar.DAY_OF_MONTH); // current day
                DatePickerDialog dpd = new DatePickerDialog(activity,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                DecimalFormat mFormat = new DecimalFormat("00");
                                // Month from the picker is zero-based, hence +1. The "00" format
                                // pads to two digits, so monthOfYear 2 and dayOfMonth 7 give
                                // "03-07-" followed by the year, in the MM-dd-yyyy form that
                                // getFilter parses.
                                etTo.setText(mFormat.format(Double.valueOf(monthOfYear + 1)) + "-" + mFormat.format(Double.valueOf(dayOfMonth)) + "-" + year);
                            }
                        }, year, month, day);
                // If the From text fails to parse, the stack trace is printed and the picker still
                // opens, just without a minimum date.
                if (etFrom.getText().toString().length() > 0) {
                    SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy");
                    try {
                        Date date = sdf.parse(etFrom.getText().toString());
                        // Stops the To date from being set earlier than the From date.
                        dpd.getDatePicker().setMinDate(date.getTime());
                        System.out.println(date);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    dpd.show();
                } else {
                    Toast.makeText(activity, "Please select from date", Toast.LENGTH_SHORT).show();
                }


            }
        });
        etFrom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Calendar c = Calendar.getInstance();
                year = c.get(Calendar.YEAR); // current year
                month = c.get(Calendar.MONTH); // current month
                day = c.get(Calendar.DAY_OF_MONTH); // current day

                // The From picker has no limits and does not check the current To value.
                DatePickerDialog dpd = new DatePickerDialog(activity,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                DecimalFormat mFormat = new DecimalFormat("00");
                                etFrom.setText(mFormat.format(Double.valueOf(monthOfYear + 1)) + "-" + mFormat.format(Double.valueOf(dayOfMonth)) + "-" + year);
                            }
                        }, year, month, day);
                dpd.show();
            }
        });
        tvGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both dates are required; otherwise a toast names the first missing one, From
                // before To.
                if (etFrom.getText().toString().length() > 0 && etTo.getText().toString().length() > 0) {
                    getFilter();
                } else if (etFrom.getText().toString().length() <= 0) {
                    Toast.makeText(activity, "Please select from date", Toast.LENGTH_LONG).show();
                } else if (etTo.getText().toString().length() <= 0) {
                    Toast.makeText(activity, "Please select to date", Toast.LENGTH_LONG).show();
                }
            }

        });
    }

    /**
     * Keeps the tasks whose name contains s, ignoring case, so "rep" matches "Report". The result
     * is shown through a new adapter, and taskList is left unchanged.
     */
    private void getFilter(String s) {
        ArrayList<TaskDetailBean> filteredList = new ArrayList<>();
        for (int i = 0; i < taskList.size(); i++) {
            if (taskList.get(i).getTask_name().toLowerCase().contains(s.toLowerCase())) {
                filteredList.add(taskList.get(i));
            }
        }
        adapter = new HistoryAdapter(activity, filteredList);
        rvTask.setAdapter(adapter);
    }

    /**
     * Keeps the tasks whose date falls within From..To, inclusive at both ends. The input fields
     * use MM-dd-yyyy, but each task's date_time is read as dd-MM-yyyy, using only the text before
     * its first space.
     */
    private void getFilter() {
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy");
        SimpleDateFormat sdf1 = new SimpleDateFormat("dd-MM-yyyy");
        ArrayList<TaskDetailBean> filteredList = new ArrayList<>();
        for (int i = 0; i < taskList.size(); i++) {
            try {
                // A ParseException in a field or a task date silently drops that task, so an
                // unparsable From or To field leaves the filtered list empty.
                if (compareStartDate(sdf.parse(etFrom.getText().toString()), sdf1.parse(taskList.get(i).getDate_time().split(" ")[0]))) {
                    if (compareEndDate(sdf.parse(etTo.getText().toString()), sdf1.parse(taskList.get(i).getDate_time().split(" ")[0]))) {
                        filteredList.add(taskList.get(i));
                    }
                }
            } catch (ParseException pe) {
            }
        }
        adapter = new HistoryAdapter(activity, filteredList);
        rvTask.setAdapter(adapter);
    }

    /**
     * True when com_date is the same instant as col_date or later, which makes the lower bound
     * inclusive. Both dates are parsed without a time, so two dates on the same day compare as
     * equal.
     */
    private boolean compareStartDate(Date col_date, Date com_date) {
        Log.e("Date start", col_date + "--" + com_date);
        Log.e("Date start", col_date.equals(com_date) + "--" + com_date.after(col_date));
        if (com_date.after(col_date) == true) {
            return true;
        } else {
            if (col_date.equals(com_date)) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Mirror of compareStartDate: true when com_date is the same instant or earlier, which makes
     * the upper bound inclusive.
     */
    private boolean compareEndDate(Date col_date, Date com_date) {
        Log.e("Date end", col_date + "--" + com_date);
        Log.e("Date end", com_date.before(col_date) + "--" + col_date.equals(com_date));
        if (com_date.before(col_date) == true) {
            return true;
        } else {
            if (col_date.equals(com_date)) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Resets the list to the full taskList, which drops any date filter, and shows the no-data
     * text in place of the list when taskList is empty.
     */
    private void updateData() {
        adapter = new HistoryAdapter(activity, taskList);
        rvTask.setAdapter(adapter);
        if(taskList.size() > 0){
            rvTask.setVisibility(View.VISIBLE);
            tvNodata.setVisibility(View.GONE);
        }else{
            rvTask.setVisibility(View.GONE);
            tvNodata.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Takes the user id as params[0]. Returns the raw response string, or null when the call or
     * response reading fails.
     */
    private class loadTaskHistory extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {
            // The request carries two string properties, token and user_id, sent under the
            // NAMESPACE + method SOAP action.
            SoapObject request = new SoapObject(Webservice.NAMESPACE, Webservice.DISPLAY_MY_TASK_HISTORY);
            //Property which holds input parameters
            PropertyInfo unamePI = new PropertyInfo();
            //Set Name
            unamePI.setName("token");
            //Set Value
            unamePI.setValue(Webservice.Token);
            //Set dataType
            unamePI.setType(String.class);
            //Add the property to request object
            request.addProperty(unamePI);
            //Property which holds input parameters
            PropertyInfo unamePI1 = new PropertyInfo();
            //Set Name
            unamePI1.setName("user_id");
            //Set Value
            unamePI1.setValue(params[0]);
            //Set dataType
            unamePI1.setType(String.class);
            //Add the property to request object
            request.addProperty(unamePI1);
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            // dotNet makes ksoap2 encode the parameters the way .NET-style SOAP services expect.
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            HttpTransportSE ht = new HttpTransportSE(Webservice.URL);
            try {
                // IO and XML errors are only logged; execution goes on, and the response read
                // below then usually fails, leaving resultString null.
                ht.call(Webservice.NAMESPACE + Webservice.DISPLAY_MY_TASK_HISTORY, envelope);
                ht.getServiceConnection().setRequestProperty("Connection","close");
            } catch (IOException e) {
                e.printStackTrace();
            } catch (XmlPullParserException e1) {
                e1.printStackTrace();
            }
            SoapPrimitive resultString = null;
            try {
                // A response that is not a SoapPrimitive fails the cast; the generic catch logs it
                // and the method returns null.
                resultString = (SoapPrimitive) envelope.getResponse();
            } catch (final SoapFault e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            String res = null;
            if (resultString != null) {
                res = resultString.toString();
            }
            // Resets and disconnects the transport once the response has been read into res.
            ht.reset();
            try { ht.getServiceConnection().disconnect(); } catch (IOException e) { e.printStackTrace(); }
            return res;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progress.setVisibility(View.GONE);
            try {
                // A null result leaves taskList and the list as they were; only the progress bar
                // is hidden.
                if (s != null) {
                    Log.e(TAG, s);
                    JSONObject jsonObject = new JSONObject(s);
                    // Success is tested by its text ending in "1". Any other value clears taskList
                    // and shows the empty state.
                    if (jsonObject.getString("Success").endsWith("1")) {
                        JSONArray resArray = jsonObject.getJSONArray("result");
                        Gson gson = new Gson();
                        if (taskList.size() > 0) {
                            taskList.clear();
                        }
                        TaskDetailBean bean = new TaskDetailBean();
                        // Each array element is turned back into a JSON string and mapped by Gson
                        // to a new TaskDetailBean, replacing the placeholder bean on every pass.
                        for (int i = 0; resArray.length() > i; i++) {
                            bean = gson.fromJson(resArray.get(i).toString(), TaskDetailBean.class);
                            taskList.add(bean);
                        }
                        updateData();
                    } else {
                        taskList.clear();
                        updateData();
                    }
                }
            } catch (Exception e) {
                // A JSON or mapping error is only logged, so updateData is not called and the
                // screen keeps its previous contents.
                Log.e(TAG, e.getMessage());
            }
        }
    }

    /**
     * Builds a VIEW intent for the local file at path and lets the user pick an app. It also hides
     * the progress bar, in case a download had shown it.
     */
    public void openDocument(String path) {
        progress.setVisibility(View.GONE);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        File file = new File(path);
        Uri demoUri = Uri.fromFile(file);
        String extension = MimeTypeMap.getFileExtensionFromUrl(demoUri.toString());
        String mimetype = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        if (Build.VERSION.SDK_INT >= 24) {
            if (extension.equalsIgnoreCase("") || mimetype == null) {
                // if there is no extension or there is no definite mimetype, still try to open the file
                intent.setDataAndType(FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider", file), "*/*");
            } else {
                intent.setDataAndType(FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider", file), mimetype);
            }
        } else {
            if (extension.equalsIgnoreCase("") || mimetype == null) {
                // if there is no extension or there is no definite mimetype, still try to open the file
                intent.setDataAndType(Uri.fromFile(file), "*/*");
            } else {
                intent.setDataAndType(Uri.fromFile(file), mimetype);
            }
        }
        // let the chosen app read and write the file
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivity(Intent.createChooser(intent, "Choose an Application:"));
    }

}
