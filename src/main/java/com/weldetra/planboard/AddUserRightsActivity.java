/*
 * Lets a user pick a department, then a staff member from it, then a rights level, and sends that
 * level for the staff member to a SOAP web service. onCreate binds the views, starts
 * loadDepartments to fill the department dropdown when online, and then wires the listeners.
 * Picking a department runs displayStaff, which fetches staff and keeps only those whose
 * department name matches; picking a staff member presets the rights code, and picking a right
 * overrides it. The search button passes staff_id and type_id to updateRights, which closes the
 * screen on success. Listeners and tasks share state through the fields deptment, staff_id,
 * type_id, listDataHeader and userdetailBeanArrayList, and each task's onPostExecute changes them
 * on the main thread.
 */
package com.weldetra.planboard;

import android.app.Activity;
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
import com.weldetra.adapter.AutocompleteAdapter;
import com.weldetra.adapter.DepartmentSugg1Adapter;
import com.weldetra.adapter.StaffAutocompleteAdapter;
import com.weldetra.bean.DepartmentBean;
import com.weldetra.bean.UserdetailBean;
import com.weldetra.preference.LoginPreference;
import com.weldetra.view.InstantAutoComplete;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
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

public class AddUserRightsActivity extends AppCompatActivity {
    private String TAG = "AddRights";
    private Toolbar toolbar;
    private TextView tvToolbarTitle;
    private ImageView ivBack, ivSettings;
    private ConnectionDetector detector;
    private ProgressBar progress;
    private LoginPreference loginPreference;
    private String user_id = "";
    private Activity activity;
    private InstantAutoComplete spDept,spFaculty, spRights;
    private ImageView ivD1,ivD2,ivD3;
    private TextView tvSearch;
    private AutocompleteAdapter typeAdapter;
    /**
     * Backs the department dropdown. After loadDepartments it holds a placeholder entry at index 0
     * and then the server's departments; the placeholder is dropped after the first successful
     * staff load.
     */
    private ArrayList<DepartmentBean> listDataHeader;
    private List<String> rightsList;
    private DepartmentSugg1Adapter deptAdapter;
    private StaffAutocompleteAdapter userAdapter;
    /**
     * Staff of the chosen department. It is refilled in place by displayStaff, and a new adapter
     * is then built over it.
     */
    ArrayList<UserdetailBean> userdetailBeanArrayList ;
    /**
     * An empty string means "nothing chosen yet". The search button checks only staff_id, so
     * type_id may still be empty when the update is sent.
     */
    private String staff_id = "", type_id = "",deptment="";
    private int month, day, year;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_user_rights);
        activity = this;
        // The order matters: initComponents uses detector and loginPreference, so initVariables
        // must run first, and setListeners needs the views that initComponents binds.
        initVariables();
        initComponents();
        setListeners();
    }

    private void initVariables() {
        detector = new ConnectionDetector(activity);
        loginPreference = new LoginPreference(activity);
        listDataHeader = new ArrayList<>();
        rightsList = new ArrayList<>();
        userdetailBeanArrayList = new ArrayList<>();
    }
    private void updateDepartment() {
        // A fresh adapter is built over listDataHeader each time the list changes, so callers
        // refresh the dropdown by calling this after editing the list.
        deptAdapter = new DepartmentSugg1Adapter(activity, R.layout.custom_autocomplete_layout, listDataHeader);
        spDept.setAdapter(deptAdapter);
    }
    private void initComponents() {
        initToolbar();
        progress = (ProgressBar) findViewById(R.id.progress);
        spDept=(InstantAutoComplete) findViewById(R.id.spDept);
        spFaculty = (InstantAutoComplete) findViewById(R.id.spFaculty);
        spRights=(InstantAutoComplete) findViewById(R.id.spRights);
        ivD1=(ImageView) findViewById(R.id.ivD1);
        ivD2=(ImageView) findViewById(R.id.ivD2);
        ivD3=(ImageView) findViewById(R.id.ivD3);
        tvSearch=(TextView) findViewById(R.id.tvSearch);
        userDetails();
        // When offline, no request is made and the department dropdown stays empty until the
        // screen is opened again.
        if (detector.isConnectingToInternet()) {
            new loadDepartments().execute();
        } else {
            Toast.makeText(activity, "Please check your internet connection", Toast.LENGTH_SHORT).show();
        }
        // Arrays.asList gives a fixed-size list in resource order. The staff listener indexes it
        // by position 0 to 4, so the order of R.array.user_type must match that mapping.
        rightsList= Arrays.asList(getResources().getStringArray(R.array.user_type));
    }

    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        tvToolbarTitle = (TextView) toolbar.findViewById(R.id.tvToolbarTitle);
        ivBack = (ImageView) toolbar.findViewById(R.id.ivBack);
        ivSettings = (ImageView) toolbar.findViewById(R.id.ivSettings);
        tvToolbarTitle.setText("Manage Rights");
    }
    private void userDetails() {
        user_id = loginPreference.getId();

    }
    private void setListeners() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        spDept.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // getItemAtPosition reads from the adapter, so the position refers to the current
                // (possibly filtered) dropdown entries.
                DepartmentBean depBean = (DepartmentBean) adapterView.getItemAtPosition(position);
                deptment= depBean.getDep_name();
                Log.e(TAG, "onItemClick: "+deptment );
                // Only an empty department name is rejected. Picking the placeholder entry still
                // starts a staff load, which then matches no staff unless a staff record carries
                // that same name.
                if(!deptment.equalsIgnoreCase("")){
                    new displayStaff().execute();
                }else {
                    Toast.makeText(activity, "Please Select Department", Toast.LENGTH_SHORT).show();
                }

            }
        });
        // Opens the suggestions as soon as the field gains focus, so the user sees the full list
        // without typing.
        spDept.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if(b) {
                    spDept.showDropDown();
                }
            }
        });
        spFaculty.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

                UserdetailBean departmentBean1 = (UserdetailBean) adapterView.getItemAtPosition(position);
                staff_id = departmentBean1.getReg_id();
               // A new rights adapter is created on each staff pick, so the rights dropdown is
               // only filled once a staff member has been chosen.
               typeAdapter = new AutocompleteAdapter(activity, R.layout.custom_autocomplete_layout, rightsList);
                spRights.setAdapter(typeAdapter);
                // Preselects the staff member's current right. For example, subtype "sa" shows
                // rightsList.get(2) and sets type_id to "sa". A subtype outside a, t, sa, h and u
                // leaves both the text and the previous type_id unchanged.
                if( departmentBean1.getReg_subtype().equals("a")){
                    spRights.setText(rightsList.get(0));
                    type_id="a";

                }else if(  departmentBean1.getReg_subtype().equals("t")){
                    spRights.setText(rightsList.get(1));
                    type_id="t";

                }else if(  departmentBean1.getReg_subtype().equals("sa")){
                    spRights.setText(rightsList.get(2));
                    type_id="sa";

                }else if(  departmentBean1.getReg_subtype().equals("h")){
                    spRights.setText(rightsList.get(3));
                    type_id="h";

                }else if(  departmentBean1.getReg_subtype().equals("u")){
                    spRights.setText(rightsList.get(4));
                    type_id="u";
                }


            }
        });
        spRights.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Maps the shown label back to its code with case-sensitive equals. The labels
                // must match the strings in R.array.user_type exactly, and any other label leaves
                // type_id as it was.
                String typeBean = (String) adapterView.getItemAtPosition(position);
                if (typeBean.equals("Admin")) {
                    type_id="a";

                } else if (typeBean.equals("Trustee")) {
                    type_id="t";

                }else if (typeBean.equals("Sub-admin")) {
                    type_id="sa";

                }else if (typeBean.equals("Department Head")) {
                    type_id="h";

                }
                else if (typeBean.equals("User")) {
                    type_id="u";
                }

            }
        });
        tvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Only the staff choice is validated here; type_id is passed as it stands, whether
                // preset by the staff pick, changed by a rights pick, or empty.
                if (staff_id.equalsIgnoreCase("")) {
                    Toast.makeText(activity, "Please Select Staff", Toast.LENGTH_SHORT).show();
                } else if (detector.isConnectingToInternet()) {

                    // Sends the current staff_id and type_id once a staff member is chosen;
                    // type_id stays an empty string until a right is chosen.
                    new updateRights().execute(new String[]{staff_id,
                            type_id});

                } else {
                    Toast.makeText(activity, "Please check your internet connection", Toast.LENGTH_SHORT).show();
                }
            }
        });
        spDept.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if(b) {
                    spDept.showDropDown();
                }
            }
        });
        // Gives the staff field the same show-on-focus behaviour as the department field.
        spFaculty.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if(b) {
                    spFaculty.showDropDown();
                }
            }
        });

        spRights.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if(b) {
                    spRights.showDropDown();
                }
            }
        });

        // The arrow icons open each dropdown directly, without needing the field to gain focus
        // first.
        ivD1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                spDept.showDropDown();
            }
        });
        ivD2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                spFaculty.showDropDown();
            }
        });
        ivD3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                spRights.showDropDown();
            }
        });
    }

    public void openDocument(String path) {
        progress.setVisibility(View.INVISIBLE);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        File file = new File(path);
        String url = Uri.fromFile(file).toString();
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (!extension.equalsIgnoreCase("") && mime != null) {

                intent.setDataAndType(
                        FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider", file),
                        mime);
            } else {
                intent.setDataAndType(FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider", file),
                        "*/*");
            }
        } else {
            if (!extension.equalsIgnoreCase("") && mime != null) {
                intent.setDataAndType(Uri.fromFile(file), mime);
            } else {
                intent.setDataAndType(Uri.fromFile(file), "*/*");
            }
        }

        // Grants the receiving app access to the content URI for this intent.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivity(Intent.createChooser(intent, "Choose an Application:"));
    }
    /**
     * Rebuilds the staff adapter over userdetailBeanArrayList so the dropdown shows the list's
     * current contents.
     */
    private void updateStaffData() {
        userAdapter = new StaffAutocompleteAdapter(activity, R.layout.custom_autocomplete_layout, userdetailBeanArrayList);
        spFaculty.setAdapter(userAdapter);
    }
    private class displayStaff extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The spinner is shown only when no departments are loaded. Since this task follows a
            // department pick, the list normally has entries, and the load runs without a visible
            // spinner.
            if (listDataHeader.size() > 0) {

            } else {
                progress.setVisibility(View.VISIBLE);
            }

        }

        protected String doInBackground(String... urls) {
            // The request carries only the token, so the service returns staff from every
            // department; narrowing to the chosen department happens in onPostExecute.
            SoapObject request = new SoapObject(Webservice.NAMESPACE, Webservice.DISPLAY_STAFF);
            PropertyInfo token = new PropertyInfo();
            token.setName("token");
            token.setValue(Webservice.Token);
            token.setType(String.class);
            request.addProperty(token);
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            HttpTransportSE androidHttpTransport = new HttpTransportSE(Webservice.URL);
            try {
                // Transport and parse errors are only printed. Execution continues to getResponse,
                // which then fails or yields nothing, so the task returns null.
                androidHttpTransport.call((Webservice.NAMESPACE) + Webservice.DISPLAY_STAFF, envelope);
                androidHttpTransport.getServiceConnection().setRequestProperty("Connection", "close");
            } catch (IOException e) {
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }
            SoapPrimitive soapPrimitive = null;
            try {
                // The cast fails if the response is not a primitive. The general catch turns that
                // into a null result as well.
                soapPrimitive = (SoapPrimitive) envelope.getResponse();
            } catch (SoapFault e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            String result = null;
            if (soapPrimitive != null) {
                result = soapPrimitive.toString();
            }
            // The connection is reset and disconnected whether or not the call succeeded.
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
            progress.setVisibility(View.GONE);
            // A null result, from any failure above, leaves the staff dropdown unchanged.
            if (result != null) {

                try {
                    Log.e(TAG, result);
                    JSONObject obj = new JSONObject(result);
                    // Any Success value whose last character is 1 is taken as success.
                    if (obj.getString("Success").endsWith("1")) {
                        JSONArray array = obj.getJSONArray("result");
                        // The list is cleared first so staff from a previously chosen department
                        // do not remain.
                        if (userdetailBeanArrayList.size() > 0) {
                            userdetailBeanArrayList.clear();
                        }
                        Gson gson = new Gson();
                        ArrayList<UserdetailBean> departmentBeans = new ArrayList<>();
                        UserdetailBean noticeGroupBean = new UserdetailBean();
                        for (int i = 0; array.length() > i; i++) {
                            UserdetailBean noticeGroupBean1 = gson.fromJson(array.get(i).toString(), UserdetailBean.class);
                            // The match ignores case, so a chosen department "Physics" keeps staff
                            // whose department is "physics".
                            if(deptment.equalsIgnoreCase(noticeGroupBean1.getDepartment())) {
                                userdetailBeanArrayList.add(noticeGroupBean1);
                            }
                        }

                        // The placeholder is removed only while it is still first in the list, so
                        // this happens at most once per department load. The department adapter is
                        // then rebuilt without it.
                        if (listDataHeader.size() > 0 && "--Select Your Department--".equals(listDataHeader.get(0).getDep_name())) {
                            listDataHeader.remove(0);
                            updateDepartment();
                        }

                        updateStaffData();

                    } else {
                        // A non-success reply, or any parse error in the catch below, empties the
                        // staff dropdown.
                        userdetailBeanArrayList.clear();
                        updateStaffData();
                    }
                } catch (Exception e) {
                    userdetailBeanArrayList.clear();
                    updateStaffData();
                    Log.e(TAG, e.getMessage());
                }
            }
        }
    }
    private class loadDepartments extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (listDataHeader.size() > 0) {

            } else {
                // The spinner shows only on the first load, when the list is still empty.
                progress.setVisibility(View.VISIBLE);
            }

        }

        protected String doInBackground(String... urls) {
            // Same token-only SOAP call and null-on-failure handling as displayStaff, sent to the
            // departments operation.
            SoapObject request = new SoapObject(Webservice.NAMESPACE, Webservice.ALL_DEPARTMENTS);
            PropertyInfo token = new PropertyInfo();
            token.setName("token");
            token.setValue(Webservice.Token);
            token.setType(String.class);
            request.addProperty(token);
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            HttpTransportSE androidHttpTransport = new HttpTransportSE(Webservice.URL);
            try {
                androidHttpTransport.call((Webservice.NAMESPACE) + Webservice.ALL_DEPARTMENTS, envelope);
                androidHttpTransport.getServiceConnection().setRequestProperty("Connection", "close");
            } catch (IOException e) {
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }
            SoapPrimitive soapPrimitive = null;
            try {
                soapPrimitive = (SoapPrimitive) envelope.getResponse();
            } catch (SoapFault e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            String result = null;
            if (soapPrimitive != null) {
                result = soapPrimitive.toString();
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
            progress.setVisibility(View.INVISIBLE);
            if (result != null) {

                try {
                    Log.e(TAG, result);
                    JSONObject obj = new JSONObject(result);
                    if (obj.getString("Success").endsWith("1")) {
                        JSONArray array = obj.getJSONArray("result");
                        // The list is refilled from scratch, with the placeholder (id "0") first
                        // so it shows as the initial option.
                        if (listDataHeader.size() > 0) {
                            listDataHeader.clear();
                        }
                        Gson gson = new Gson();
                        ArrayList<DepartmentBean> departmentBeans = new ArrayList<>();
                        DepartmentBean noticeGroupBean = new DepartmentBean();
                        noticeGroupBean.setDep_id("0");
                        noticeGroupBean.setDep_name("--Select Your Department--");
                        listDataHeader.add(noticeGroupBean);
                        for (int i = 0; array.length() > i; i++) {
                            DepartmentBean noticeGroupBean1 = gson.fromJson(array.get(i).toString(), DepartmentBean.class);
                            listDataHeader.add(noticeGroupBean1);
                        }
                        updateDepartment();
                    } else {
                        // A non-success reply empties the department dropdown. A parse exception
                        // below is only logged and keeps the previous list.
                        listDataHeader.clear();
                        updateDepartment();
                    }
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                }
            }
        }
    }
    /**
     * Orders departments by full name, ignoring case.
     */
    private class nameComparator implements Comparator<DepartmentBean> {

        @Override
        public int compare(DepartmentBean contact1, DepartmentBean contact2) {
            return contact1.getFull_name().compareToIgnoreCase(contact2.getFull_name());
        }
    }
    /**
     * Orders departments by department name, ignoring case; displayDeptUsers uses it to sort its
     * results.
     */
    private class deptnameComparator implements Comparator<DepartmentBean> {

        @Override
        public int compare(DepartmentBean contact1, DepartmentBean contact2) {
            return contact1.getDept_name().compareToIgnoreCase(contact2.getDept_name());
        }
    }

    /**
     * Sends params[0] as user_id and params[1] as user_type to the rights-update operation, then
     * closes the screen on success.
     */
    private class updateRights extends AsyncTask<String, String, String> {
        private String u_tp="";
        private int u_id;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {
            // A permit-all StrictMode policy is built here and applied to this worker thread after
            // the request properties are added.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();

            SoapObject request = new SoapObject(Webservice.NAMESPACE, Webservice.UPDATE_RIGHTS);
            PropertyInfo token = new PropertyInfo();
            token.setName("token");
            token.setValue(Webservice.Token);
            token.setType(String.class);
            request.addProperty(token);

            PropertyInfo info = new PropertyInfo();
            info.setName("user_id");
            // params[0] must parse as an int; a staff id that is not numeric throws
            // NumberFormatException here, before any request is sent.
            u_id=Integer.parseInt(params[0]);
            info.setValue(params[0]);
            info.setType(String.class);
            request.addProperty(info);

            PropertyInfo info1 = new PropertyInfo();
            info1.setName("user_type");
            u_tp=params[1];
            info1.setValue(params[1]);
            info1.setType(String.class);
            request.addProperty(info1);

            StrictMode.setThreadPolicy(policy);
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            HttpTransportSE androidHttpTransport = new HttpTransportSE(Webservice.URL);
            try {
                androidHttpTransport.call((Webservice.NAMESPACE) + Webservice.UPDATE_RIGHTS, envelope);
                androidHttpTransport.getServiceConnection().setRequestProperty("Connection", "close");
            } catch (IOException e) {
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }
            SoapPrimitive soapPrimitive = null;
            try {
                soapPrimitive = (SoapPrimitive) envelope.getResponse();
            } catch (SoapFault e) {
                e.printStackTrace();
            } catch (Exception e) {

            }
            String result = null;
            if (soapPrimitive != null) {
                result = soapPrimitive.toString();
            }
            androidHttpTransport.reset();
            try {
                androidHttpTransport.getServiceConnection().disconnect();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return result;
        }

        protected void onPostExecute(String result) {
            progress.setVisibility(View.INVISIBLE);
            // A null result or the literal "[]" is dropped silently, apart from hiding the
            // spinner.
            if (result != null&&!result.equals("[]")) {

                Log.e(TAG, "--" + result);
                try {
                    JSONObject obj=new JSONObject(result);
                    // Unlike the two loaders, this check requires Success to be exactly "1".
                    if(obj.getString("Success").equals("1")){
                        Toast.makeText(activity, "User rights updated", Toast.LENGTH_SHORT).show();

                        // The fields are cleared and the department adapter rebuilt before
                        // finish() closes the screen.
                        spDept.setText("");
                        spFaculty.setText("");
                        spRights.setText("");
                        spRights.clearFocus();
                        updateDepartment();
                        finish();

                    }else{
                        Toast.makeText(activity, "User rights not updated, please try again", Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Loads departments through the department-wise user operation, replaces listDataHeader with
     * them in department-name order, and rebuilds the dropdown. No placeholder entry is added
     * here.
     */
    private class displayDeptUsers extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();



            progress.setVisibility(View.VISIBLE);

        }

        @Override
        protected String doInBackground(String... params) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();

            // Like the other loaders, the request sends only the token.
            SoapObject request = new SoapObject(Webservice.NAMESPACE, Webservice.DEPT_WISE_USER);

            PropertyInfo token = new PropertyInfo();
            token.setName("token");
            token.setValue(Webservice.Token);
            token.setType(String.class);
            request.addProperty(token);

            StrictMode.setThreadPolicy(policy);
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            HttpTransportSE androidHttpTransport = new HttpTransportSE(Webservice.URL);
            try {
                androidHttpTransport.call((Webservice.NAMESPACE) + Webservice.DEPT_WISE_USER, envelope);
                androidHttpTransport.getServiceConnection().setRequestProperty("Connection", "close");
            } catch (IOException e) {
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }
            SoapPrimitive soapPrimitive = null;
            try {
                soapPrimitive = (SoapPrimitive) envelope.getResponse();
            } catch (SoapFault e) {
                e.printStackTrace();
            } catch (Exception e) {

            }
            String result = null;
            if (soapPrimitive != null) {
                result = soapPrimitive.toString();
            }
            androidHttpTransport.reset();
            try {
                androidHttpTransport.getServiceConnection().disconnect();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return result;
        }

        protected void onPostExecute(String result) {
            progress.setVisibility(View.INVISIBLE);
            if (result != null&&!result.equals("[]")) {

                Log.e(TAG, "--" + result);
                try {
                    JSONObject obj=new JSONObject(result);
                    if(obj.getString("Success").equals("1")){
                        JSONArray userArray = obj.getJSONArray("result");

                        Gson gson = new Gson();
                        // The old entries are cleared so the sorted result replaces them rather
                        // than adding to them.
                        if (listDataHeader.size() > 0) {
                            listDataHeader.clear();
                        }
                        DepartmentBean departmentBean=new DepartmentBean();
                        for (int i = 0; userArray.length() > i; i++) {
                            DepartmentBean resBean = gson.fromJson(userArray.get(i).toString(), DepartmentBean.class);
                            listDataHeader.add(resBean);
                        }
                        // Sorting relies on every parsed entry having a non-null department name,
                        // since compareToIgnoreCase is called on it.
                        Collections.sort(listDataHeader, new deptnameComparator());
                        updateDepartment();
                    }else {
                        // A reply that parses but does not report Success "1" shows "No data
                        // available" and leaves the department list as it was.
                        Toast.makeText(activity, "No data available", Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            super.onPostExecute(result);
        }
    }

}
