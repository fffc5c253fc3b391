/*
 * Shows a staff member's tasks from a SOAP web service, with a staff picker and a search box.
 * onCreate binds the views, creates the helpers and starts two background loads. The first fills
 * the autocomplete with staff of the logged-in user's department whose subtype is "u". The second
 * lists tasks for the logged-in id. Picking a staff entry reloads tasks for that entry's id and
 * keeps it in user_id, which onResume reuses. Every task reply rebuilds the adapter and filter
 * over the shared userTaskBeans list, and the search box feeds its text to whichever filter is
 * current.
 */
package com.weldetra.planboard;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;
import com.weldetra.action.ConnectionDetector;
import com.weldetra.action.UserTaskFilter;
import com.weldetra.action.Webservice;
import com.weldetra.adapter.StaffAutocompleteAdapter;
import com.weldetra.adapter.UserTaskAdapter;
import com.weldetra.bean.DepartmentBean;
import com.weldetra.bean.UserTaskBean;
import com.weldetra.bean.UserdetailBean;
import com.weldetra.database.DatabaseHelper;
import com.weldetra.preference.LoginPreference;
import com.weldetra.view.InstantAutoComplete;

import java.io.IOException;
import java.util.ArrayList;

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

public class WorkStatusActivity extends AppCompatActivity {
    private DatabaseHelper dbHelper;
    /**
     * Holds this activity as the Context for toasts, the progress dialog, helpers and the
     * adapters.
     */
    private Activity activity = this;
    private LoginPreference loginPreference;
    private ConnectionDetector detector;

    private ImageView ivBack, ivD1, ivSearch, ivAddWork, ivClear, iviBack;
    private EditText etSearch;
    private RecyclerView rvData;
    private LinearLayout lnrFaculty, lnrDetail, lnrtool, lrOpen;
    private ArrayList<DepartmentBean> listDataHeader;
    private TextView tvToolbarTitle;


    /**
     * One list object reused by every task load. It is cleared and refilled in place, and the
     * adapter and the filter both receive this same list.
     */
    private ArrayList<UserTaskBean> userTaskBeans;
    private UserTaskAdapter adapter;
    /**
     * Stays null until the first task reply is handled, so text typed before then is not filtered.
     */
    private UserTaskFilter filterl;

    private InstantAutoComplete spUser;
    /**
     * An empty value means no staff entry has been picked, and onResume then falls back to the
     * logged-in user's id.
     */
    private String user_id = "";
    /**
     * Holds the staff entries offered by the autocomplete; it is refilled on each staff reply.
     */
    private ArrayList<UserdetailBean> tempList;
    private StaffAutocompleteAdapter userAdapter;

    /**
     * Only the staff load shows this dialog; task loads run without it.
     */
    private ProgressDialog dialog;
    private String TAG = WorkStatusActivity.class.getSimpleName();
    AppBarLayout aapbar_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views must be bound before listeners attach to them. initVariable creates the detector
        // and dialog that the listeners and onResume use later.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_status);
        initComponent();
        initVariable();
        setListener();
    }

    private void setListener() {
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Null until a task reply arrives, so early keystrokes are ignored.
                if (filterl != null) {
                    filterl.filter(s);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        ivD1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the staff suggestions without the user having to type.
                spUser.showDropDown();
            }
        });

        spUser.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus)
                    spUser.showDropDown();
            }
        });

        spUser.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View arg1, int position, long arg3) {
                // Reads the entry from the staff adapter. Storing its id in user_id makes later
                // onResume reloads fetch this staff member's tasks.
                UserdetailBean user = (UserdetailBean) parent.getItemAtPosition(position);
                user_id = user.getReg_id();
                // A task load starts only while a connection is reported; in either failing case
                // the same toast is shown.
                if (detector.isConnectingToInternet()) {
                    if (detector.isConnectingToInternet()) {
                        new getUserTasks().execute(user_id);
                    } else {
                        Toast.makeText(activity, "Please check your internet connection", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(activity, "Please check your internet connection", Toast.LENGTH_SHORT).show();
                }
            }
        });

        iviBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the search bar. Clearing the text passes empty text to the filter through
                // the text watcher.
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
                // Swaps the toolbar for the search bar, focuses the box and asks for the soft
                // keyboard.
                lrOpen.setVisibility(View.VISIBLE);
                lnrtool.setVisibility(View.GONE);
                etSearch.requestFocus();
                InputMethodManager imgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imgr != null) {
                    imgr.showSoftInput(etSearch, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        });
    }

    private void initVariable() {
        listDataHeader = new ArrayList<>();
        userTaskBeans = new ArrayList<>();
        tempList = new ArrayList<>();
        dbHelper = new DatabaseHelper(activity);
        loginPreference = new LoginPreference(activity);
        detector = new ConnectionDetector(activity);
        dialog = new ProgressDialog(activity);
        // Not cancelable, so the user cannot dismiss it while the staff list loads.
        dialog.setCancelable(false);
        dialog.setMessage("Please wait...");
        // Without a connection neither list loads here; onResume tries the task load again.
        if (detector.isConnectingToInternet()) {
            // AsyncTask.execute runs tasks one after another on a shared serial executor, so the
            // staff load finishes before the task load starts. Because onResume follows onCreate,
            // a first launch also issues a second task request for the same id.
            new displayStaff().execute();
            new getUserTasks().execute(loginPreference.getId());
        } else {
            Toast.makeText(activity, "Please check your internet connection", Toast.LENGTH_SHORT).show();
        }
    }

    private void initComponent() {
        ivBack = findViewById(R.id.ivBack);
        ivD1 = findViewById(R.id.ivD1);
        etSearch = findViewById(R.id.etSearch);
        ivSearch = findViewById(R.id.ivSearch);

        lrOpen = findViewById(R.id.lrOpen);
        iviBack = findViewById(R.id.iviBack);

        lnrtool = findViewById(R.id.lnrtool);
        lnrFaculty = findViewById(R.id.lnrFaculty);
        spUser = findViewById(R.id.spUser);

        rvData = findViewById(R.id.rvData);

        // Makes the staff picker row visible.
        lnrFaculty.setVisibility(View.VISIBLE);
        tvToolbarTitle = findViewById(R.id.tvTitle);
        tvToolbarTitle.setText("Tasks Details");
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        rvData.setLayoutManager(layoutManager);
    }

    /**
     * Any view attached to the window works here, because only its window token is used.
     */
    public static void hideKeyboardFrom(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void onBackPressed() {
        // The first back press closes an open search bar, and a second one finishes the activity.
        if (lrOpen.getVisibility() == View.VISIBLE) {
            lrOpen.setVisibility(View.GONE);
            etSearch.setText("");
            lnrtool.setVisibility(View.VISIBLE);
        } else {
            finish();
        }
    }

    /**
     * Puts a new adapter over the given list. It does not change the adapter field or filterl, so
     * later filtering still works from userTaskBeans.
     */
    public void setData(ArrayList<UserTaskBean> complaintbeans) {
        UserTaskAdapter adapter = new UserTaskAdapter(this, complaintbeans);
        rvData.setAdapter(adapter);
    }

    private class displayStaff extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            String response = null;
            // Builds the staff request, whose only parameter is the service token.
            SoapObject request = new SoapObject(Webservice.NAMESPACE, Webservice.DISPLAY_STAFF);
            PropertyInfo info = new PropertyInfo();
            info.setName("token");
            info.setValue(Webservice.Token);
            info.setType(String.class);
            request.addProperty(info);
            //use version 1.1 of soap
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            // Encodes the request in the .NET style of parameters that the service expects.
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            HttpTransportSE transportSE = new HttpTransportSE(Webservice.URL);
            try {
                // Errors are only printed. If the call fails, envelope.getResponse below fails as
                // well and the method returns null.
                transportSE.call(Webservice.NAMESPACE + Webservice.DISPLAY_STAFF, envelope);
                transportSE.getServiceConnection().setRequestProperty("Connection", "close");
            } catch (IOException e) {
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }
            SoapPrimitive soapPrimitive = null;
            try {
                //Get the Response
                soapPrimitive = (SoapPrimitive) envelope.getResponse();
            } catch (SoapFault e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (soapPrimitive != null) {
                response = soapPrimitive.toString();
            }
            // Releases the transport and closes its connection whether or not the call succeeded.
            transportSE.reset();
            try {
                transportSE.getServiceConnection().disconnect();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Dismissed on every outcome, including a null reply, so the screen is never left
            // blocked.
            dialog.dismiss();
            if (s != null) {
                try {
                    JSONObject jobj = new JSONObject(s);
                    String success = jobj.getString("Success");
                    // Accepts any Success value ending in "1", such as "1". The task reply instead
                    // requires exactly "1".
                    if (success.endsWith("1")) {
                        JSONArray jsonArray = jobj.getJSONArray("result");
                        // Emptied before refilling so repeated loads do not duplicate entries.
                        if (tempList.size() > 0) {
                            tempList.clear();
                        }
                        Gson gson = new Gson();
                        UserdetailBean user = new UserdetailBean();
                        // Each array element is parsed with Gson into a fresh bean. The initial
                        // bean only supplies the class to parse into.
                        for (int i = 0; jsonArray.length() > i; i++) {
                            Object json = jsonArray.get(i);
                            user = gson.fromJson(json.toString(), user.getClass());
                            // Keeps only staff with the same department as the logged-in user and
                            // subtype "u", both compared case-insensitively. A null field throws,
                            // the catch below handles it, tempList stays partly filled and the
                            // adapter is not updated.
                            if (user.getDept_id().equalsIgnoreCase(loginPreference.getDept()) && user.getReg_subtype().equalsIgnoreCase("u") ) {
                                tempList.add(user);
                            }
                        }
                        // Rebuilds the autocomplete adapter only after the whole array has been
                        // parsed.
                        updateStaff();
                    }
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                }
            }
        }
    }

    /**
     * Creates a new adapter over tempList and attaches it to the picker each time the staff reply
     * arrives.
     */
    private void updateStaff() {
        userAdapter = new StaffAutocompleteAdapter(activity, R.layout.custom_autocomplete_layout, tempList);
        spUser.setAdapter(userAdapter);
    }

    @SuppressLint("StaticFieldLeak")
    private class getUserTasks extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {

            String response = null;
            SoapObject request = new SoapObject(Webservice.NAMESPACE, Webservice.DISPLAY_ALL_USER_TASK);
            // params[0] is either the logged-in user's id or the picked staff member's reg_id.
            request.addProperty("token", Webservice.Token);
            request.addProperty("login_id", params[0]);
            Log.e(TAG, "doInBackground: login_id=" + params[0]);
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            HttpTransportSE transportSE = new HttpTransportSE(Webservice.URL);
            try {
                transportSE.call(Webservice.NAMESPACE + Webservice.DISPLAY_ALL_USER_TASK, envelope);
                // Failures are logged and the flow continues with an empty envelope. The method
                // then returns null, and onPostExecute leaves the current list on screen.
                transportSE.getServiceConnection().setRequestProperty("Connection", "close");
            } catch (IOException e) {
                e.printStackTrace();
                Log.e("IError", e.toString());
            } catch (XmlPullParserException e) {
                e.printStackTrace();
                Log.e("IXml", e.toString());
            }
            SoapPrimitive soapPrimitive = null;
            try {
                //Get the Response
                soapPrimitive = (SoapPrimitive) envelope.getResponse();
            } catch (SoapFault e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (soapPrimitive != null) {
                response = soapPrimitive.toString();
            }
            // Releases the transport and its connection, as in the staff load.
            transportSE.reset();
            try {
                transportSE.getServiceConnection().disconnect();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(String s) {
            Log.e(TAG, "onPostExecute: " + s);
            // A bare "[]" reply is not parsed as JSON. In that case the list is emptied and shown
            // empty.
            if (s != null && !s.equals("[]")) {
                try {
                    JSONObject jobj = new JSONObject(s);
                    String success = jobj.getString("Success");
                    // Any Success value other than exactly "1" empties the list and shows the "No
                    // task available!" toast.
                    if (success.equals("1")) {
                        JSONArray jsonArray = jobj.getJSONArray("result");
                        Gson gson = new Gson();
                        UserTaskBean userTaskBean = new UserTaskBean();
                        // Clearing in place keeps the same list object that earlier adapters and
                        // filters refer to.
                        if (userTaskBeans.size() > 0) {
                            userTaskBeans.clear();
                        }
                        for (int i = 0; jsonArray.length() > i; i++) {
                            Object json = jsonArray.get(i);
                            // Gson creates a new bean for each element, so no entry in the list
                            // shares an object with another.
                            userTaskBean = gson.fromJson(json.toString(), userTaskBean.getClass());
                            userTaskBeans.add(userTaskBean);
                        }
                    } else {
                        if (userTaskBeans.size() > 0) {
                            userTaskBeans.clear();
                        }
                        Toast.makeText(WorkStatusActivity.this, "No task available!", Toast.LENGTH_SHORT).show();
                    }
                    // The adapter and filter are rebuilt on both the success and the "no task"
                    // paths, so the search box always filters the list now shown.
                    adapter = new UserTaskAdapter(WorkStatusActivity.this, userTaskBeans);
                    rvData.setAdapter(adapter);
                    filterl = new UserTaskFilter(userTaskBeans, WorkStatusActivity.this);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (s != null) {
                // A bare "[]" reply empties the list and installs a matching adapter and filter
                // without showing a toast.
                userTaskBeans.clear();
                adapter = new UserTaskAdapter(WorkStatusActivity.this, userTaskBeans);
                rvData.setAdapter(adapter);
                filterl = new UserTaskFilter(userTaskBeans, WorkStatusActivity.this);
            }
            super.onPostExecute(s);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        if (detector.isConnectingToInternet()) {
            // Reloads each time the activity returns to the front, using the picked staff id if
            // there is one and otherwise the logged-in id.
            new getUserTasks().execute(user_id.isEmpty() ? loginPreference.getId() : user_id);
        } else {
            // This message comes from a string resource, while the other connection toasts use
            // literal text.
            Toast.makeText(activity, getString(R.string.check_internet_connection), Toast.LENGTH_SHORT).show();
        }
    }
}
