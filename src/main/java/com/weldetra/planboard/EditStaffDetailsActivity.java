/*
 * Loads one staff member's profile from a SOAP web service, lets the user edit it and sends the
 * changes back. On create, the staff id from the launching intent drives displayProfile, whose
 * JSON result fills the form and sets dept_id; it then starts loadDepartments, which refills the
 * shared departmentList and binds it to the department picker. Choosing a picker entry overwrites
 * dept_id, and the update button validates the form before updateDetails posts every field plus
 * the logged-in user's id. Each task shows the progress bar while it runs and accepts a JSON reply
 * only when its Success value ends in 1.
 */
package com.weldetra.planboard;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;
import com.weldetra.action.ConnectionDetector;
import com.weldetra.action.Webservice;
import com.weldetra.adapter.DepartmentSuggAdapter;
import com.weldetra.bean.DepartmentBean;
import com.weldetra.bean.UserdetailBean;
import com.weldetra.preference.LoginPreference;
import com.weldetra.view.InstantAutoComplete;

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

public class EditStaffDetailsActivity extends AppCompatActivity {

    /**
     * Log tag used by all three tasks, which log both raw replies and parse errors at error level.
     */
    private String TAG = "EditStaffDetails";

    private Activity activity;
    private Toolbar toolbar;
    private TextView tvToolbarTitle, tvClear;
    private ImageView ivBack, ivSettings;
    /**
     * initComponents checks this to choose between fetching the profile over the network and
     * filling the form directly from it.
     */
    private UserdetailBean data;
    private LinearLayout lnrFaculty;
    private InstantAutoComplete spFaculty;
    private EditText etFName, etMName, etLName, etMobile, etDesignation, etEmail;
    private ImageView ivD1;
    private TextView btnUpdate;
    private ProgressBar progress;

    private ConnectionDetector detector;
    private LoginPreference loginPreference;

    private DepartmentSuggAdapter deptAdapter;
    /**
     * Created empty in initVariables, refilled by loadDepartments and handed to the adapter by
     * updateDepartment, so the picker lists what this holds after the last successful load.
     */
    private ArrayList<DepartmentBean> departmentList;
    /**
     * dept_id empty or "0" means no department is chosen, and the update button refuses both; it
     * is set from the fetched profile and again on each picker selection. user_id is the logged-in
     * account, sent as login_id, while the staff member being edited comes from the intent extra
     * "id".
     */
    private String dept_id = "", user_id = "";

    public static final boolean isValidEmail(CharSequence target) {
        if (target == null) {
            return false;
        } else {
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_staff_details);
        activity = this;

        // The order matters: initVariables creates detector, which initComponents reads, and
        // initComponents finds ivBack through initToolbar before setListeners attaches a listener
        // to it.
        initVariables();
        initComponents();
        setListeners();
    }

    private void initVariables() {
        detector = new ConnectionDetector(activity);
        loginPreference = new LoginPreference(activity);
        departmentList = new ArrayList<>();
        user_id = loginPreference.getId();
    }

    private void initComponents() {
        initToolbar();
        lnrFaculty = (LinearLayout) findViewById(R.id.lnrFaculty);
        spFaculty = (InstantAutoComplete) findViewById(R.id.spFaculty);
        etFName = (EditText) findViewById(R.id.etFName);
        etMName = (EditText) findViewById(R.id.etMName);
        etLName = (EditText) findViewById(R.id.etLName);
        etMobile = (EditText) findViewById(R.id.etMobile);
        etDesignation = (EditText) findViewById(R.id.etDesignation);
        etEmail = (EditText) findViewById(R.id.etEmail);
        ivD1 = (ImageView) findViewById(R.id.ivD1);
        btnUpdate = (TextView) findViewById(R.id.btnUpdate);
        progress = (ProgressBar) findViewById(R.id.progress);

        // Three cases: with no data the profile is fetched if online (and departments follow from
        // it), otherwise a toast is shown; with data but no departments only the departments are
        // loaded, silently skipped when offline; with both, the form is filled locally without any
        // network call.
        if (data == null) {
            if (detector.isConnectingToInternet())
                new displayProfile().execute(getIntent().getStringExtra("id"));
            else
                Toast.makeText(activity, "Please check your internet connection", Toast.LENGTH_SHORT).show();
        } else if (departmentList == null || departmentList.size() <= 0) {
            if (detector.isConnectingToInternet())
                new loadDepartments().execute();
        } else if (departmentList != null && departmentList.size() > 0) {
            etFName.setText(data.getReg_first_name());
            etMName.setText(data.getReg_middle_name());
            etLName.setText(data.getReg_last_name());
            etMobile.setText(data.getReg_contact());
            etEmail.setText(data.getReg_email());
            etDesignation.setText(data.getDesignation());
            dept_id = data.getDept_id();
            spFaculty.setText(data.getDemp_name());
        }
    }

    private void setListeners() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Adapter items are DepartmentBean, so a tap replaces dept_id with that entry's id; typing
        // in the box without picking an entry leaves dept_id unchanged, so the shown text and
        // dept_id can differ.
        spFaculty.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DepartmentBean bean = (DepartmentBean) parent.getItemAtPosition(position);
                dept_id = bean.getDep_id();
            }
        });
        // The arrow icon and gaining focus both open the full suggestion list, so a department can
        // be picked without typing.
        ivD1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                spFaculty.showDropDown();
            }
        });
        spFaculty.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    spFaculty.showDropDown();
                }
            }
        });

        // Tapping the mobile or email field only shows a notice; these listeners do not change or
        // clear the text.
        etMobile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(activity, "You can not edit it", Toast.LENGTH_SHORT).show();
            }
        });
        etEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(activity, "You can not edit it", Toast.LENGTH_SHORT).show();
            }
        });
        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String fname = etFName.getText().toString();
                String mname = etMName.getText().toString();
                String lname = etLName.getText().toString();
                String email = etEmail.getText().toString();
                String mobile = etMobile.getText().toString();
                String desgn = etDesignation.getText().toString();

                // Submitting needs every check at once: a department other than "0", non-empty
                // first, middle and last names, a mobile number of exactly 10 characters, and an
                // email matching the pattern. Designation may be empty.
                if (dept_id.length() > 0 && !dept_id.equals("0") && !fname.isEmpty() && !mname.isEmpty() &&
                        !lname.isEmpty() && !mobile.isEmpty() && mobile.length() == 10 && !email.isEmpty() && isValidEmail(email)) {
                    // Argument order must match the indexes updateDetails reads: 0 staff id, 1
                    // first, 2 middle, 3 last name, 4 designation, 5 mobile, 6 email, 7 dept_id, 8
                    // logged-in user id.
                    new updateDetails().execute(getIntent().getStringExtra("id"), fname, mname, lname, desgn, mobile, email, dept_id, user_id);
                } else if (!dept_id.isEmpty() && !dept_id.equals("0")) {
                    if (fname.isEmpty()) {
                        etFName.setError("Enter first name");
                    } else if (mname.isEmpty()) {
                        etMName.setError("Enter middle name");
                    } else if (lname.isEmpty()) {
                        etLName.setError("Enter last name");
                    } else if (mobile.isEmpty()) {
                        etMobile.setError("Enter mobile no");
                    } else if (mobile.length() < 10) {
                        etMobile.setError("Enter valid mobile no");
                    } else if (email.isEmpty()) {
                        etEmail.setError("Enter email");
                    } else if (!isValidEmail(email)) {
                        etEmail.setError("Enter valid email");
                    }
                } else {
                    // Reached whenever dept_id is empty or "0", before any field is checked, so
                    // missing names go unreported until a department is picked.
                    Toast.makeText(activity, "Select department", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Toolbar children are looked up inside the toolbar view; this must run before setListeners,
     * which uses ivBack.
     */
    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        tvToolbarTitle = (TextView) toolbar.findViewById(R.id.tvToolbarTitle);
        ivBack = (ImageView) toolbar.findViewById(R.id.ivBack);
        ivSettings = (ImageView) toolbar.findViewById(R.id.ivSettings);
        tvClear = (TextView) toolbar.findViewById(R.id.tvClear);

        tvToolbarTitle.setText("Edit Staff");
    }

    /**
     * Takes the staff id as its only argument and asks the DISPLAY_USER operation for that
     * profile.
     */
    private class displayProfile extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... strings) {
            String results = null;

            // Parameters are added by the names "token" and "user_id", which the service reads by
            // name, so renaming either breaks the call.
            SoapObject request = new SoapObject(Webservice.NAMESPACE, Webservice.DISPLAY_USER);
            PropertyInfo info_token = new PropertyInfo();
            info_token.setName("token");
            info_token.setValue(Webservice.Token);
            info_token.setType(String.class);
            request.addProperty(info_token);

            PropertyInfo info_uid = new PropertyInfo();
            info_uid.setName("user_id");
            info_uid.setValue(strings[0]);
            info_uid.setType(String.class);
            request.addProperty(info_uid);

            // SOAP 1.1 envelope with the dotNet flag, which makes ksoap2 encode parameters the way
            // .NET services expect.
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);

            HttpTransportSE androidHttpTransport = new HttpTransportSE(Webservice.URL);

            // Network and XML errors are printed and swallowed; the envelope then holds no usable
            // response, so the lookup below fails or yields null and the task returns null.
            try {
                androidHttpTransport.call(Webservice.NAMESPACE + Webservice.DISPLAY_USER, envelope);
                androidHttpTransport.getServiceConnection().setRequestProperty("Connection", "close");
            } catch (IOException e) {
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }

            SoapPrimitive resultString = null;
            try {
                // The cast expects the reply body to be a single primitive carrying the JSON text;
                // any other shape throws and is caught by the general catch, leaving the result
                // null.
                resultString = (SoapPrimitive) envelope.getResponse();
            } catch (SoapFault soapFault) {
                soapFault.printStackTrace();
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            if (resultString != null) {
                results = resultString.toString();
            }
            // Reset and disconnect run whether or not the call succeeded, releasing the connection
            // before returning.
            androidHttpTransport.reset();
            try {
                androidHttpTransport.getServiceConnection().disconnect();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return results;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progress.setVisibility(View.GONE);
            // A null result, from any failure above, only hides the progress bar: the form stays
            // empty and departments are not loaded.
            if (result != null) {
                try {
                    Log.e(TAG, result);
                    JSONObject obj = new JSONObject(result);
                    // endsWith("1") accepts "1" and also values such as "01"; a missing Success or
                    // result key throws JSONException, which the catch below logs.
                    if (obj.getString("Success").endsWith("1")) {
                        JSONArray arr = obj.getJSONArray("result");

                        Gson gson = new Gson();
                        UserdetailBean bean = new UserdetailBean();
                        // Each array element overwrites the whole form, so with several entries
                        // the last one wins; an empty array leaves the form blank but still loads
                        // departments.
                        for (int i = 0; arr.length() > i; i++) {
                            bean = gson.fromJson(arr.get(i).toString(), UserdetailBean.class);

                            etFName.setText(bean.getReg_first_name());
                            etMName.setText(bean.getReg_middle_name());
                            etLName.setText(bean.getReg_last_name());
                            etMobile.setText(bean.getReg_contact());
                            etEmail.setText(bean.getReg_email());
                            etDesignation.setText(bean.getDesignation());
                            dept_id = bean.getDept_id();
                            spFaculty.setText(bean.getDemp_name());
                        }
                        // Departments load only after a successful profile reply, so the picker's
                        // list arrives after dept_id already holds the profile's value.
                        new loadDepartments().execute();
                    }
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                }
            }
        }
    }

    /**
     * Sends only the token to ALL_DEPARTMENTS; transport, error handling and null-on-failure
     * follow the same steps as displayProfile.
     */
    private class loadDepartments extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... strings) {
            String results = null;

            SoapObject request = new SoapObject(Webservice.NAMESPACE, Webservice.ALL_DEPARTMENTS);
            PropertyInfo info_token = new PropertyInfo();
            info_token.setName("token");
            info_token.setValue(Webservice.Token);
            info_token.setType(String.class);
            request.addProperty(info_token);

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

            SoapPrimitive resultString = null;
            try {
                resultString = (SoapPrimitive) envelope.getResponse();
            } catch (SoapFault soapFault) {
                soapFault.printStackTrace();
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            if (resultString != null) {
                results = resultString.toString();
            }
            androidHttpTransport.reset();
            try {
                androidHttpTransport.getServiceConnection().disconnect();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return results;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The bar becomes INVISIBLE here, which keeps its layout space, while the other tasks
            // use GONE.
            progress.setVisibility(View.INVISIBLE);
            if (result != null) {
                try {
                    Log.e(TAG, result);
                    JSONObject obj = new JSONObject(result);
                    if (obj.getString("Success").endsWith("1")) {
                        // Clearing before refilling keeps a second load from doubling the entries
                        // in the list the adapter reads.
                        if (departmentList.size() > 0) {
                            departmentList.clear();
                        }

                        ArrayList<DepartmentBean> arr = new ArrayList<>();

                        JSONArray myarr = obj.getJSONArray("result");
                        Gson gson = new Gson();
                        DepartmentBean bean = new DepartmentBean();

                        DepartmentBean bean1 = new DepartmentBean();
                        bean1.setDep_id("0");
                        bean1.setDep_name("--Select Your Department--");
                        arr.add(bean1);
                        // Each element is decoded by Gson into a DepartmentBean, with field
                        // mapping decided by that bean's field names, and appended in server
                        // order.
                        for (int i = 0; myarr.length() > i; i++) {
                            bean = gson.fromJson(myarr.get(i).toString(), DepartmentBean.class);

                            departmentList.add(bean);
                        }

                        // The adapter is rebuilt only on a successful reply, so a failed load
                        // leaves any earlier list in the picker.
                        updateDepartment();
                    }
                } catch (Exception ex) {
                    Log.e(TAG, ex.getMessage());
                }
            }
        }
    }

    /**
     * Builds a fresh adapter over the current departmentList on each call, using
     * custom_autocomplete_layout for the rows, and replaces the picker's adapter.
     */
    private void updateDepartment() {
        deptAdapter = new DepartmentSuggAdapter(activity, R.layout.custom_autocomplete_layout, departmentList);
        spFaculty.setAdapter(deptAdapter);
    }

    /**
     * Orders departments by name ignoring case, so "arts" sorts before "Biology" because 'a' comes
     * before 'b'.
     */
    private class deptComparator implements Comparator<DepartmentBean> {
        @Override
        public int compare(DepartmentBean lhs, DepartmentBean rhs) {
            return lhs.getDep_name().compareToIgnoreCase(rhs.getDep_name());
        }
    }

    /**
     * Takes nine strings in the order built by the update button and posts them to UPDATE_USER;
     * the reply decides between closing the screen and asking to retry.
     */
    private class updateDetails extends AsyncTask<String, Void, String> {
        private String fname, mname, lname, desgn;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... strings) {
            String results = null;

            // Each value is sent under a fixed parameter name the service reads by name, so the
            // names and their array indexes must stay paired.
            SoapObject request = new SoapObject(Webservice.NAMESPACE, Webservice.UPDATE_USER);
            PropertyInfo info_token = new PropertyInfo();
            info_token.setName("token");
            info_token.setValue(Webservice.Token);
            info_token.setType(String.class);
            request.addProperty(info_token);

            PropertyInfo info_uid = new PropertyInfo();
            info_uid.setName("user_id");
            info_uid.setValue(strings[0]);
            info_uid.setType(String.class);
            request.addProperty(info_uid);

            PropertyInfo info_fname = new PropertyInfo();
            info_fname.setName("f_name");
            fname = strings[1];
            info_fname.setValue(strings[1]);
            info_fname.setType(String.class);
            request.addProperty(info_fname);

            PropertyInfo info_mname = new PropertyInfo();
            info_mname.setName("m_name");
            mname = strings[2];
            info_mname.setValue(strings[2]);
            info_mname.setType(String.class);
            request.addProperty(info_mname);

            PropertyInfo info_lname = new PropertyInfo();
            info_lname.setName("l_name");
            lname = strings[3];
            info_lname.setValue(strings[3]);
            info_lname.setType(String.class);
            request.addProperty(info_lname);

            PropertyInfo info_desgn = new PropertyInfo();
            info_desgn.setName("designation");
            desgn = strings[4];
            info_desgn.setValue(strings[4]);
            info_desgn.setType(String.class);
            request.addProperty(info_desgn);

            PropertyInfo info_mobile = new PropertyInfo();
            info_mobile.setName("mobile_no");
            info_mobile.setValue(strings[5]);
            info_mobile.setType(String.class);
            request.addProperty(info_mobile);

            PropertyInfo info_email = new PropertyInfo();
            info_email.setName("email");
            info_email.setValue(strings[6]);
            info_email.setType(String.class);
            request.addProperty(info_email);

            PropertyInfo info_dept = new PropertyInfo();
            info_dept.setName("dept_id");
            info_dept.setValue(strings[7]);
            info_dept.setType(String.class);
            request.addProperty(info_dept);

            // strings[8] is the logged-in user's id, sent as login_id, separate from strings[0],
            // the staff id sent as user_id.
            PropertyInfo info_user = new PropertyInfo();
            info_user.setName("login_id");
            info_user.setValue(strings[8]);
            info_user.setType(String.class);
            request.addProperty(info_user);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);

            HttpTransportSE androidHttpTransport = new HttpTransportSE(Webservice.URL);

            try {
                androidHttpTransport.call(Webservice.NAMESPACE + Webservice.UPDATE_USER, envelope);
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
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            if (resultString != null) {
                results = resultString.toString();
            }
            androidHttpTransport.reset();
            try {
                androidHttpTransport.getServiceConnection().disconnect();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return results;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // A null result, from any network or parse failure, shows no toast; only the progress
            // bar is hidden and the form stays open.
            progress.setVisibility(View.GONE);
            if (result != null) {
                try {
                    Log.e(TAG, result);

                    JSONObject obj = new JSONObject(result);
                    // On success finish() closes this screen and returns to the previous one; any
                    // other Success value shows a retry toast and keeps the entered data.
                    if (obj.getString("Success").endsWith("1")) {
                        Toast.makeText(activity, "Details updated", Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        Toast.makeText(activity, "Details not updated, please try again", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                }
            }
        }
    }
}
