/*
 * Lets a user write a notice (title, description and target departments) and send it to a SOAP web
 * service, either as a new notice or as an update to an existing one. The choice depends on the
 * launching intent's "action" extra being "edit". On create, the department list is fetched in the
 * background into departmentList, and in edit mode the incoming id string then marks the matching
 * entries as selected. Departments are picked through the autocomplete field or through a dialog
 * with search and select-all, and both write a comma-terminated id list into dept_id. The
 * description is edited on a separate screen and comes back through onActivityResult. The submit
 * button checks connectivity, departments, title and description, then starts the add or update
 * task, which closes the screen when the service reports success.
 */
package com.weldetra.planboard;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MultiAutoCompleteTextView;
import android.widget.ProgressBar;
import android.widget.TextView;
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
import com.weldetra.adapter.DepartmentSugg1Adapter;
import com.weldetra.adapter.DeptarmentAdapter;
import com.weldetra.bean.DepartmentBean;
import com.weldetra.bean.NoticeBean;
import com.weldetra.bean.UserdetailBean;
import com.weldetra.database.DatabaseHelper;
import com.weldetra.preference.LoginPreference;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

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

/**
 * The launching intent must carry an "action" extra, because several methods compare it with
 * equals without a null check; any value other than "edit" is treated as adding a new notice.
 */
public class AddNoticeActivity extends AppCompatActivity {
    private String TAG = "AddNoticeAct";
    private BroadcastReceiver broadcastReceiver;
    private ConnectionDetector detector;
    private LoginPreference loginPreference;
    private DatabaseHelper dbHelper;
    private ProgressBar progress;
    private Activity activity;
    private Toolbar toolbar;
    private TextView tvToolbarTitle;
    private ImageView ivBack, ivSettings;
    private TextView etInst;
    private TextView tvAdd, tvDept;
    private MultiAutoCompleteTextView etDept;
    private EditText etTitle;
    /**
     * dept_id holds department ids, each followed by a comma, for example "3,7,"; an empty string
     * means nothing is selected, and the submit handler rejects that. user_id is read once from
     * the login preference and sent as the creator or modifier.
     */
    private String dept_id = "",user_id;
    private DepartmentSugg1Adapter deptAdapter;
    /**
     * departmentList is shared by the department loader, updateDepartment, the selection dialog's
     * adapter and the dialog's OK handler, so all of them see the same selection flags.
     */
    private ArrayList<DepartmentBean> departmentList;
    /**
     * Only used in edit mode, where it comes from the intent's "id" extra and is sent as the first
     * update parameter.
     */
    private String notice_id="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_notice);
        // activity must be assigned before initVariables, because the helpers are built with it;
        // initComponents must run before setListeners, because the listeners attach to views found
        // there, including ivBack from initToolbar.
        activity=this;
        initVariables();
        initComponents();
        setListeners();
    }

    private DeptarmentAdapter deptAdapter1;

    // Marks the departments listed in the comma-separated dept_id as selected
    private void updateDepartment() {
        if (getIntent().getStringExtra("action").equals("edit")) {
            for (int i = 0; i < departmentList.size(); i++) {
                // An id matches if it appears as ",id," anywhere or as "id," at the start. For
                // example, with dept_id "3,12,", id "12" matches through ",12," and "3" matches
                // through the prefix, while "2" does not match because neither ",2," nor a leading
                // "2," is present.
                if (dept_id.contains("," + departmentList.get(i).
                        getDep_id() + ",") ||
                        dept_id.startsWith(departmentList.
                                get(i).getDep_id() + ",")) {

                    departmentList.get(i).setSelected(true);
                }

            }
        }
    }




    /**
     * Creates the helpers that later calls depend on; departmentList starts empty and is only
     * filled by loadDepartments.
     */
    private void initVariables() {
        detector=new ConnectionDetector(activity);
        loginPreference=new LoginPreference(activity);
        dbHelper=new DatabaseHelper(activity);
        departmentList=new ArrayList<DepartmentBean>();
        user_id=loginPreference.getId();
    }
    private void initComponents() {
        initToolbar();
        etDept=(MultiAutoCompleteTextView)findViewById(R.id.etDept);
        etTitle=(EditText)findViewById(R.id.etTitle);
        etInst=(TextView)findViewById(R.id.etInst);
        tvAdd=(TextView)findViewById(R.id.tvAdd);
        tvDept=(TextView)findViewById(R.id.tvDept);
        progress=(ProgressBar)findViewById(R.id.progress);
        // Departments are requested only when a connection is detected; otherwise departmentList
        // stays empty and the selection dialog shows no entries.
        if (detector.isConnectingToInternet()) {
            new loadDepartments().execute();
        } else {
            Toast.makeText(activity, "Please check your internet connection", Toast.LENGTH_SHORT).show();
        }

        // Edit mode fills the form from the intent extras. Because loadDepartments delivers its
        // result on the main thread, that result cannot arrive before onCreate returns, so dept_id
        // is already set when updateDepartment reads it.
        if(getIntent().getStringExtra("action").equals("edit")){
            tvAdd.setText("Update Notice");
            notice_id=getIntent().getStringExtra("id");
            // A trailing comma is added so that the last id is also followed by a comma, which the
            // matching in updateDepartment needs.
            dept_id=getIntent().getStringExtra("dept_id")+",";
            etTitle.setText(getIntent().getStringExtra("title"));
            etInst.setText(getIntent().getStringExtra("desc"));
            etDept.setText(getIntent().getStringExtra("dept_name"));
            tvDept.setText(getIntent().getStringExtra("dept_name"));
            Log.e(TAG,dept_id);
        }
    }

    private void setListeners() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Opens the description editor with request code 1 and the current text as "data"; the
        // edited text returns through onActivityResult.
        etInst.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(activity,AddNotesActivity.class);
                intent.putExtra("title","Add Description");
                intent.putExtra("data",etInst.getText().toString());
                startActivityForResult(intent,1);
            }
        });
        // The checks run in order: connection, departments, title, then description, and only the
        // first failing check shows its toast. Whitespace-only text passes the length checks.
        tvAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String title="",desc="";
                desc= etInst.getText().toString();
                title=etTitle.getText().toString();
                Log.e(TAG,desc +"--"+title);
                Log.e(TAG,"--"+dept_id);
                if (detector.isConnectingToInternet()) {
                    if (dept_id != null && dept_id.length() >0) {
                        if (title != null && title.length() >0) {
                            if (desc != null && desc.length() >0) {
                                if(getIntent().getStringExtra("action").equals("edit")){
                                    notice_id=getIntent().getStringExtra("id");
                                    // The argument order must match the positional params read in
                                    // updateNotice: notice_id, title, desc, dept_id, user_id map
                                    // to params[0] through params[4].
                                    new updateNotice().execute(notice_id,title,desc,dept_id,user_id);
                                }else {
                                    // Maps to addNotice's params[0] through params[3] as title,
                                    // description, department list and creator.
                                    new addNotice().execute(title, desc, dept_id, user_id);
                                }
                            } else {
                                Toast.makeText(activity, "Enter description", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(activity, "Enter title", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(activity, "Select Department", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(activity, "Please check your internet connection", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Picking the entry whose id is "0" rebuilds dept_id from every loaded department, for
        // example ids 1, 2 and 3 give "3,2,1,". Picking any other entry puts its id in front of
        // the current value, so "5," followed by a pick of 8 gives "8,5,".
        etDept.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DepartmentBean bean = (DepartmentBean) parent.getItemAtPosition(position);
                if (bean.getDep_id().equals("0")) {
                    dept_id = "";
                    for (int i = 0; i < departmentList.size(); i++) {
                        dept_id = departmentList.get(i).getDep_id() + "," + dept_id;
                    }
                } else
                    dept_id = bean.getDep_id() + "," + dept_id;
            }
        });

        // The department label opens the dialog, whose OK button overwrites dept_id from the
        // selection flags.
        tvDept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectDepartment();
            }
        });

    }



    /**
     * Looks the toolbar views up inside the toolbar, sets the title for add or edit mode, and
     * shows a check-mark image on the settings icon.
     */
    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        tvToolbarTitle = (TextView) toolbar.findViewById(R.id.tvToolbarTitle);
        ivBack = (ImageView) toolbar.findViewById(R.id.ivBack);
        ivSettings = (ImageView) toolbar.findViewById(R.id.ivSettings);
        if(getIntent().getStringExtra("action").equals("edit")){
            tvToolbarTitle.setText("Update Notice");
        }else{
            tvToolbarTitle.setText("Add Notice");
        }
        ivSettings.setImageResource(R.drawable.check_mark);
    }



    @Override
    protected void onResume() {
        super.onResume();
        registerReceiver();

    }

    /**
     * A new receiver is built on each onResume and the same instance is unregistered in onPause,
     * so registration stays paired across the lifecycle. A "flag" extra of true sets the select
     * button label to "DESELECT ALL", and a missing or false flag sets it to "SELECT ALL". These
     * labels must match the exact text that the button's click handler compares.
     */
    public void registerReceiver() {
        intentFilter =new IntentFilter("com.weldetra.planboard.REFRESH_SELECT");
        broadcastReceiver=new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("com.weldetra.planboard.REFRESH_SELECT")) {
                    if (intent.getBooleanExtra("flag", false)) {
                        btnSelect.setText("DESELECT ALL");
                    } else {
                        btnSelect.setText("SELECT ALL");

                    }
                }

            }
        };
        registerReceiver(broadcastReceiver,intentFilter);
    }

    /**
     * Unregisters the receiver created in the preceding onResume.
     */
    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(broadcastReceiver);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Hides the soft keyboard for the window that the given view is attached to.
     */
    public static void hideKeyboardFrom(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Shows departmentList in a one-column list inside a dialog. The adapter is built over
     * departmentList itself, and the OK handler reads isSelected from that same list, so
     * selections made in the dialog are what it collects. The search bar (lrOpen) and the toolbar
     * row (lnrtool) are swapped in and out of view.
     */
    protected void selectDepartment() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        LayoutInflater layoutInflater = getLayoutInflater();
        View alert = layoutInflater.inflate(R.layout.custom_dept_selection, null);
        builder.setView(alert);
        final TextView okButton = (TextView) alert.findViewById(R.id.btnOk);
        TextView tvSearch = (TextView) alert.findViewById(R.id.tvSearch);
        TextView tvTitle = (TextView) alert.findViewById(R.id.tvTitle);
         etSearch = (EditText) alert.findViewById(R.id.etSearch);
       btnSelect=(TextView)alert.findViewById(R.id.btnSelect);
        RecyclerView rvStaff = (RecyclerView) alert.findViewById(R.id.rvStaff);
        tvTitle.setText("Department List");
        builder.setCancelable(true);
        View v1 = (View) alert.findViewById(R.id.v1);
        final AlertDialog dialog = builder.create();
        ImageView ivCd= (ImageView) alert.findViewById(R.id.ivCD1);
        ImageView ivBackAlert= (ImageView) alert.findViewById(R.id.ivBack);
        lrOpen= (LinearLayout) alert.findViewById(R.id.lrOpen);
        iviBack= (ImageView) alert.findViewById(R.id.iviBack);
        ivBack= (ImageView) alert.findViewById(R.id.ivBack);
        ivSearch= (ImageView) alert.findViewById(R.id.ivSearch);
        lnrtool= (LinearLayout) alert.findViewById(R.id.lnrtool);
        Log.e(TAG, "selectDepartment: "+departmentList.size() );
        rvStaff.setLayoutManager(new GridLayoutManager(activity, 1));
        deptAdapter1 = new DeptarmentAdapter(activity, departmentList);
        rvStaff.setItemAnimator(new DefaultItemAnimator());
        rvStaff.setAdapter(deptAdapter1);
        // Closes the search bar and clears the query, which also runs the text watcher with empty
        // text, then restores the toolbar row and hides the keyboard.
        iviBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                lrOpen.setVisibility(View.GONE);
                etSearch.setText("");
                lnrtool.setVisibility(View.VISIBLE);
                hideKeyboardFrom(activity,view);
            }
        });
        // Hides the keyboard and closes the dialog without touching dept_id or the department
        // label.
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboardFrom(activity,view);
                dialog.dismiss();
            }
        });

        // Replaces the toolbar row with the search bar, focuses the search field and asks for the
        // soft keyboard.
        ivSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                lrOpen.setVisibility(View.VISIBLE);
                lnrtool.setVisibility(View.GONE);
                etSearch.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(etSearch, InputMethodManager.SHOW_IMPLICIT);
            }
        });

        dialog.show();
        // Rebuilds dept_id and the label text only from the entries flagged as selected, each put
        // in front of the earlier ones. For example, with "HR" (id 2) and "Sales" (id 4) selected
        // in that list order, the result is "4,2," and "Sales,HR,". If nothing is selected,
        // dept_id becomes "" and submitting then shows "Select Department".
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String nam="";
                dept_id = "";
                for (int i = 0; i < departmentList.size(); i++) {
                    if(departmentList.get(i).isSelected()) {
                        dept_id = departmentList.get(i).getDep_id() + "," + dept_id;
                        nam = departmentList.get(i).getDep_name() + "," + nam;
                    }
                }
                Log.e(TAG,"---"+dept_id);
                tvDept.setText(nam);
                dialog.cancel();
            }

        });

        // The current label decides the action: "SELECT ALL" selects every entry through the
        // adapter and flips the label, and any other label deselects all entries and flips it
        // back.
        btnSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(btnSelect.getText().toString().equals("SELECT ALL")){
                    btnSelect.setText("DESELECT ALL");
                    deptAdapter1.selectAll();
                }else{
                    btnSelect.setText("SELECT ALL");
                    deptAdapter1.deselectAll();
                }
            }
        });
        // Every text change is passed to the adapter's filter, so the list narrows as the user
        // types.
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                deptAdapter1.getFilter().filter(s);
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }
    private ArrayList<DepartmentBean> getFilter(String search, List<DepartmentBean> staffListAll) {
        ArrayList<DepartmentBean> list=new ArrayList<DepartmentBean>();
        for(int i=0;i<staffListAll.size();i++){
           if(staffListAll.get(i).getDept_name().toLowerCase().startsWith(search.toLowerCase())){
                list.add(staffListAll.get(i));
            }
        }
        return list;
    }

    /**
     * Only request code 1 with RESULT_OK replaces the description; a cancelled result keeps the
     * existing text.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                etInst.setText(data.getStringExtra("data"));
            }
        }
    }

    /**
     * These fields are assigned when the selection dialog is built and are then used by its
     * listeners and the broadcast receiver.
     */
    private IntentFilter intentFilter;
    private LinearLayout lnrDetail,lnrtool;
    private TextView btnSelect;
    private EditText etSearch;
    private LinearLayout lrOpen;
    private ImageView iviBack,ivSearch;

    private class displayStaff extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            SoapObject object = new SoapObject(Webservice.NAMESPACE, Webservice.DISPLAY_STAFF);
            PropertyInfo propertyInfo = new PropertyInfo();
            propertyInfo.setName("token");
            propertyInfo.setValue(Webservice.Token);
            propertyInfo.setType(String.class);
            object.addProperty(propertyInfo);
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(object);
            HttpTransportSE httpTransportSE = new HttpTransportSE(Webservice.URL);
            try {
                httpTransportSE.call(Webservice.NAMESPACE + Webservice.DISPLAY_STAFF, envelope);
                httpTransportSE.getServiceConnection().setRequestProperty("Connection", "close");
            } catch (IOException e) {
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }
            SoapPrimitive result = null;
            try {
                result = (SoapPrimitive) envelope.getResponse();
            } catch (SoapFault soapFault) {
                soapFault.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            String result_string = null;
            if (result != null)
                result_string = result.toString();
            httpTransportSE.reset();
            try {
                httpTransportSE.getServiceConnection().disconnect();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return result_string;
        }

        @Override
        protected void onPostExecute(String jsonOBJResult) {
            super.onPostExecute(jsonOBJResult);
            progress.setVisibility(View.GONE);
            if (jsonOBJResult != null) {
                try {
                    Log.e(TAG, jsonOBJResult);
                    JSONObject jsonObject = new JSONObject(jsonOBJResult);
                    if (jsonObject.getString("Success").endsWith("1")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("result");
                        Gson gson = new Gson();
                        ArrayList<UserdetailBean> userdetailBeen = new ArrayList<>();
                        for (int i = 0; jsonArray.length() > i; i++) {
                            UserdetailBean userdetailBean = gson.fromJson(jsonArray.get(i).toString(), UserdetailBean.class);
                            userdetailBeen.add(userdetailBean);
                        }
                        dbHelper.addUsers(userdetailBeen);

                    }
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                }
            }
        }
    }
    /**
     * Requests all departments with only the token. The response text is returned, or null when
     * the call, the response cast or the read fails, because every exception is printed and the
     * result is left null.
     */
    private class loadDepartments extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            SoapObject object = new SoapObject(Webservice.NAMESPACE, Webservice.ALL_DEPARTMENTS);
            PropertyInfo propertyInfo = new PropertyInfo();
            propertyInfo.setName("token");
            propertyInfo.setValue(Webservice.Token);
            propertyInfo.setType(String.class);
            object.addProperty(propertyInfo);
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(object);
            HttpTransportSE httpTransportSE = new HttpTransportSE(Webservice.URL);
            // A failed call does not stop the method; getResponse below then yields nothing usable
            // and the task returns null.
            try {
                httpTransportSE.call(Webservice.NAMESPACE + Webservice.ALL_DEPARTMENTS, envelope);
                httpTransportSE.getServiceConnection().setRequestProperty("Connection", "close");
            } catch (IOException e) {
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }
            SoapPrimitive result = null;
            try {
                // The response is expected to be a single primitive holding JSON text; any other
                // response type fails the cast and leaves result null.
                result = (SoapPrimitive) envelope.getResponse();
            } catch (SoapFault soapFault) {
                soapFault.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            String result_string = null;
            if (result != null)
                result_string = result.toString();
            // The transport is reset and its connection closed after the response has been read
            // into a string.
            httpTransportSE.reset();
            try {
                httpTransportSE.getServiceConnection().disconnect();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return result_string;
        }

        /**
         * The progress bar is hidden whatever the outcome. A null response does nothing more, and
         * a JSON error is logged, so the list keeps only the entries parsed so far.
         */
        @Override
        protected void onPostExecute(String jsonOBJResult) {
            super.onPostExecute(jsonOBJResult);
            progress.setVisibility(View.INVISIBLE);
            if (jsonOBJResult != null) {
                try {
                    Log.e(TAG, "department "+ jsonOBJResult);
                    JSONObject jsonObject = new JSONObject(jsonOBJResult);
                    // Success is any "Success" value ending in "1", such as "1"; other values
                    // leave departmentList unchanged.
                    if (jsonObject.getString("Success").endsWith("1")) {
                        ArrayList<DepartmentBean> deptList=new ArrayList<>();
                        JSONArray jsonArray = jsonObject.getJSONArray("result");
                        Gson gson = new Gson();
                        DepartmentBean departmentBean1=new DepartmentBean();
                        departmentBean1.setDep_id("0");
                        departmentBean1.setDep_name("--Select Your Department--");
                        deptList.add(departmentBean1);
                        // Each array element is turned into a DepartmentBean with Gson and
                        // appended to the shared departmentList.
                        for (int i = 0; jsonArray.length() > i; i++) {
                            DepartmentBean departmentBean = gson.fromJson(jsonArray.get(i).toString(), DepartmentBean.class);
                            departmentList.add(departmentBean);

                        }
                        Log.e(TAG, "departmentList size->" +departmentList.size() );
                        // In edit mode the incoming department ids are applied as selection flags
                        // once the list has been filled.
                        if (getIntent().getStringExtra("action").equals("edit")) {
                            updateDepartment();
                        }
                    }
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                }
            }
        }
    }
    /**
     * Sends a new notice with the token, title, description, department id list and creator id, in
     * that parameter order. The progress bar is shown before the request.
     */
    private class addNotice extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {
            SoapObject object = new SoapObject(Webservice.NAMESPACE, Webservice.NOTICE_ADD);
            PropertyInfo propertyInfo = new PropertyInfo();
            propertyInfo.setName("token");
            propertyInfo.setValue(Webservice.Token);
            propertyInfo.setType(String.class);
            object.addProperty(propertyInfo);

            propertyInfo = new PropertyInfo();
            propertyInfo.setName("title");
            propertyInfo.setValue(params[0]);
            propertyInfo.setType(String.class);
            object.addProperty(propertyInfo);

            propertyInfo = new PropertyInfo();
            propertyInfo.setName("desc");
            propertyInfo.setValue(params[1]);
            propertyInfo.setType(String.class);
            object.addProperty(propertyInfo);

            propertyInfo = new PropertyInfo();
            propertyInfo.setName("dept_id_list");
            propertyInfo.setValue(params[2]);
            propertyInfo.setType(String.class);
            object.addProperty(propertyInfo);

            propertyInfo = new PropertyInfo();
            propertyInfo.setName("create_by");
            propertyInfo.setValue(params[3]);
            propertyInfo.setType(String.class);
            object.addProperty(propertyInfo);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(object);
            HttpTransportSE httpTransportSE = new HttpTransportSE(Webservice.URL);
            try {
                // As in the other tasks, exceptions are only printed, and a failed call ends with
                // a null result.
                httpTransportSE.call(Webservice.NAMESPACE + Webservice.NOTICE_ADD, envelope);
                httpTransportSE.getServiceConnection().setRequestProperty("Connection", "close");
            } catch (IOException e) {
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }
            SoapPrimitive result = null;
            try {
                result = (SoapPrimitive) envelope.getResponse();
            } catch (SoapFault soapFault) {
                soapFault.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            String result_string = null;
            if (result != null)
                result_string = result.toString();
            httpTransportSE.reset();
            try {
                httpTransportSE.getServiceConnection().disconnect();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return result_string;
        }

        /**
         * The screen closes only when "Success" ends in "1"; any other value shows a retry toast
         * and keeps the form. A null response just hides the progress bar, with no message.
         */
        @Override
        protected void onPostExecute(String jsonOBJResult) {
            super.onPostExecute(jsonOBJResult);
            progress.setVisibility(View.INVISIBLE);
            if (jsonOBJResult != null) {
                try {
                    Log.e(TAG, jsonOBJResult);
                    JSONObject jsonObject = new JSONObject(jsonOBJResult);
                    if (jsonObject.getString("Success").endsWith("1")) {
                        Toast.makeText(activity, "Notice added", Toast.LENGTH_SHORT).show();
                        JSONArray jsonArray = jsonObject.getJSONArray("result");
                        Gson gson = new Gson();
                        NoticeBean noticeBean = null;
                        for (int i = 0; jsonArray.length() > i; i++) {
                            noticeBean = gson.fromJson(jsonArray.get(i).toString(), NoticeBean.class);

                        }
                        finish();
                    } else {
                        Toast.makeText(activity, "Notice not added, please try again", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Log.e(TAG, "---"+e.getMessage());
                }
            }
        }
    }
    /**
     * Same request flow as addNotice, but notice_id is sent first and the user id is sent as
     * modify_by, matching the five arguments passed by the submit handler.
     */
    private class updateNotice extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {
            SoapObject object = new SoapObject(Webservice.NAMESPACE, Webservice.NOTICE_UPDATE);
            PropertyInfo propertyInfo = new PropertyInfo();
            propertyInfo.setName("token");
            propertyInfo.setValue(Webservice.Token);
            propertyInfo.setType(String.class);
            object.addProperty(propertyInfo);

            propertyInfo = new PropertyInfo();
            propertyInfo.setName("notice_id");
            propertyInfo.setValue(params[0]);
            propertyInfo.setType(String.class);
            object.addProperty(propertyInfo);

            propertyInfo = new PropertyInfo();
            propertyInfo.setName("title");
            propertyInfo.setValue(params[1]);
            propertyInfo.setType(String.class);
            object.addProperty(propertyInfo);

            propertyInfo = new PropertyInfo();
            propertyInfo.setName("desc");
            propertyInfo.setValue(params[2]);
            propertyInfo.setType(String.class);
            object.addProperty(propertyInfo);

            propertyInfo = new PropertyInfo();
            propertyInfo.setName("dept_id_list");
            propertyInfo.setValue(params[3]);
            propertyInfo.setType(String.class);
            object.addProperty(propertyInfo);

            propertyInfo = new PropertyInfo();
            propertyInfo.setName("modify_by");
            propertyInfo.setValue(params[4]);
            propertyInfo.setType(String.class);
            object.addProperty(propertyInfo);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(object);
            HttpTransportSE httpTransportSE = new HttpTransportSE(Webservice.URL);
            try {
                // A failed call is printed and the task continues to a null result.
                httpTransportSE.call(Webservice.NAMESPACE + Webservice.NOTICE_UPDATE, envelope);
                httpTransportSE.getServiceConnection().setRequestProperty("Connection", "close");
            } catch (IOException e) {
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }
            SoapPrimitive result = null;
            try {
                result = (SoapPrimitive) envelope.getResponse();
            } catch (SoapFault soapFault) {
                soapFault.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            String result_string = null;
            if (result != null)
                result_string = result.toString();
            httpTransportSE.reset();
            try {
                httpTransportSE.getServiceConnection().disconnect();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return result_string;
        }

        /**
         * On a success response this shows "Notice updated" and closes the screen. Otherwise it
         * shows a retry toast, and parse errors are only logged.
         */
        @Override
        protected void onPostExecute(String jsonOBJResult) {
            super.onPostExecute(jsonOBJResult);
            progress.setVisibility(View.INVISIBLE);
            if (jsonOBJResult != null) {
                try {
                    Log.e(TAG, jsonOBJResult);
                    JSONObject jsonObject = new JSONObject(jsonOBJResult);
                    if (jsonObject.getString("Success").endsWith("1")) {
                        Toast.makeText(activity, "Notice updated", Toast.LENGTH_SHORT).show();
                        JSONArray jsonArray = jsonObject.getJSONArray("result");
                        Gson gson = new Gson();
                        NoticeBean noticeBean = null;
                        for (int i = 0; jsonArray.length() > i; i++) {
                            noticeBean = gson.fromJson(jsonArray.get(i).toString(), NoticeBean.class);

                        }
                        finish();
                    } else {
                        Toast.makeText(activity, "Notice not updated, please try again", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                }
            }
        }
    }
}
