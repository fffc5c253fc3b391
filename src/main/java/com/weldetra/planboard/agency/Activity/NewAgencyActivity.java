/*
 * Screen for adding an agency and listing the agencies owned by the logged-in user. On create it
 * starts a SOAP fetch (displayAgency) keyed by the stored login id and fills the RecyclerView from
 * the JSON reply. The Save button sends the typed name through a second SOAP task
 * (AsyncTaskInasert), which closes the screen on success. A receiver registered on first resume
 * reruns the fetch when a REFRESH_SELECT broadcast arrives with flag true. Each network start
 * checks connectivity first and shows a toast instead when offline; the tasks' results are handled
 * on the main thread, where AgencyList and RcList are changed.
 */
package com.weldetra.planboard.agency.Activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.weldetra.action.ConnectionDetector;
import com.weldetra.action.Webservice;
import com.weldetra.bean.MyContactBean;
import com.weldetra.database.DatabaseHelper;
import com.weldetra.planboard.R;
import com.weldetra.planboard.agency.Adapter.AgencyUserAdapter;
import com.weldetra.planboard.agency.Adapter.PhonebookAdapter;
import com.weldetra.planboard.agency.Bean.AgencyBean;
import com.weldetra.preference.LoginPreference;

import java.io.IOException;
import java.util.ArrayList;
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

public class NewAgencyActivity extends AppCompatActivity {
    private Activity activity;
    private DatabaseHelper dataHelper;
    private RecyclerView rvContact;
    private ArrayList<MyContactBean> contactList;
    private PhonebookAdapter contactAdapter;
    /**
     * Log tag used when the task replies are logged.
     */
    private String TAG = "NewAgencyActivity";
    private TextView tvSave,tvToolbarTitle;
    private EditText etName,etNumber;
    private ConnectionDetector connectionDetector;
    private LoginPreference loginPreference;
    private ImageView ivClear,ivBack;
    private LinearLayout lnrAdd;
    private AlertDialog b, c;
    private SearchView SearchVw;
    private IntentFilter intentFilter;
    private  BroadcastReceiver broadcastReceiver;
    private RecyclerView  RcList;

    /**
     * Backing list for RcList; displayAgency clears and refills this same list on each successful
     * load, then wraps it in a new adapter.
     */
    private List<AgencyBean> AgencyList;
    private AgencyUserAdapter agencyAdapterl;

    protected void onResume() {
        super.onResume();
        // one receiver from the first resume until destroy, so a refresh sent while a screen
        // above is open still reaches it
        if (broadcastReceiver == null)
            registerReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(broadcastReceiver);
    }

    /**
     * Builds and registers the receiver; onResume calls this once, and onDestroy unregisters it.
     */
    public void registerReceiver(){
        intentFilter = new IntentFilter("com.weldetra.planboard.REFRESH_SELECT");
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                // The filter already limits the action, so this check only repeats it; a broadcast
                // whose flag extra is missing counts as false and is ignored.
                if (intent.getAction().equals("com.weldetra.planboard.REFRESH_SELECT")) {
                    boolean b= intent.getBooleanExtra("flag",false);
                    if (b){
                        if(connectionDetector.isConnectingToInternet())
                        {
                            // Reloads with the current login id and replaces the shown list when
                            // the reply succeeds.
                            new displayAgency().execute(loginPreference.getId());
                        }
                        else
                        {
                            Toast.makeText(activity, "Please Check your internet connection", Toast.LENGTH_SHORT).show();
                        }

                    }
                }
            }
        };

        registerReceiver(broadcastReceiver,intentFilter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_agency);
        activity = this;

        // initVariables starts the fetch before initComponents assigns RcList; this works because
        // the task's onPostExecute is posted to the main thread and cannot run until onCreate has
        // returned.
        initVariables();
        initComponents();
        setListeners();
    }


    private void setListeners() {
        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (connectionDetector.isConnectingToInternet()) {

                    String name = etName.getText().toString();
                    // Only the empty string is rejected; whitespace-only text is sent as typed.
                    if (!name.isEmpty()) {
                            new AsyncTaskInasert().execute(name);
                            // The field is cleared as soon as the task is queued, not after the
                            // server answers.
                            etName.setText("");
                        }
                    else {
                        etName.setError("Enetr Name");
                    }

                } else {
                    Toast.makeText(activity, "Please Check your internet connection", Toast.LENGTH_SHORT).show();
                }
            }
        });
        ivClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etName.setText("");

            }
        });
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();

            }
        });
    }




    private void initComponents() {
        RcList = (RecyclerView) findViewById(R.id.RcList);
        // Vertical, not reversed: the first agency is shown at the top.
        LinearLayoutManager linearLayoutManagere = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        RcList.setLayoutManager(linearLayoutManagere);
        tvSave =  findViewById(R.id.tvSave);
        etName =  findViewById(R.id.etName);
        ivClear =  findViewById(R.id.ivClear);
        ivBack=findViewById(R.id.ivBack);
        tvToolbarTitle = findViewById(R.id.tvToolbarTitle);
        tvToolbarTitle.setText("New Agency");

    }

    private void initVariables(){
        dataHelper=new DatabaseHelper(activity);
        contactList = new ArrayList<>();
        AgencyList = new ArrayList<>();
        connectionDetector = new ConnectionDetector(activity);
        loginPreference = new LoginPreference(activity);
        if(connectionDetector.isConnectingToInternet())
        {
            new displayAgency().execute(loginPreference.getId());
        }
        else
        {
            Toast.makeText(activity, "Please Check your internet connection", Toast.LENGTH_SHORT).show();
        }
    }





    /**
     * Sends insertAgency with the token, the typed name (args[0]) and the login id as create_by,
     * and returns the raw response text, or null if the transport or SOAP layer fails.
     */
    private class AsyncTaskInasert extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected String doInBackground(String... args) {
            final SoapObject request = new SoapObject(Webservice.NAMESPACE, Webservice.insertAgency);

            // add the variable token to request
            PropertyInfo pi1 = new PropertyInfo();
            pi1.setName("token");
            pi1.setValue(Webservice.Token);
            pi1.setType(String.class);
            request.addProperty(pi1);

            Log.e("Name----"+args[0],"------Create By"+loginPreference.getId());

            PropertyInfo p2 = new PropertyInfo();
            p2.setName("name");
            p2.setValue(args[0]);
            p2.setType(String.class);
            request.addProperty(p2);

            PropertyInfo p3 = new PropertyInfo();
            p3.setName("create_by");
            p3.setValue(loginPreference.getId());
            p3.setType(String.class);
            request.addProperty(p3);




            final SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

            // Makes ksoap2 write the parameters in the form ASP.NET web services expect.
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);

            final HttpTransportSE androidHttpTransport = new HttpTransportSE(Webservice.AGENCY_URL);
            try {
                // The SOAPAction header is the namespace followed by the method name.
                androidHttpTransport.call(Webservice.NAMESPACE + Webservice.insertAgency, envelope);
                androidHttpTransport.getServiceConnection().setRequestProperty("Connection", "close");
            } catch (IOException e1) {
                e1.printStackTrace();
            } catch (XmlPullParserException e1) {
                e1.printStackTrace();
            }

            // Stays null when the transport failed, the envelope holds no response, or the body is
            // not a SoapPrimitive; onPostExecute then shows the save as failed.
            SoapPrimitive sa = null;
            try {
                sa = (SoapPrimitive) envelope.getResponse();
            } catch (SoapFault soapFault) {
                soapFault.printStackTrace();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            String response = null;
            if (sa != null) {
                response = sa.toString();
            }

            // The connection is reset and closed on both the success and the failure path.
            androidHttpTransport.reset();
            try {
                androidHttpTransport.getServiceConnection().disconnect();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // A null result means a network or SOAP failure, shown as a failed save.
            if(result != null) {
                try {

                    Log.e(TAG, result);
                    JSONObject jsonObject = new JSONObject(result);
                    // Success must be present as a string ending in "1", e.g. "1"; a missing key
                    // or non-JSON reply throws, is caught below and only logged, so no toast
                    // appears in that case.
                    if (jsonObject.getString("Success").endsWith("1")) {


                            finish();
                            Toast.makeText(activity, "Save successful", Toast.LENGTH_SHORT).show();
                            // Passes the same action string the receiver in registerReceiver
                            // filters on, with true as the value.
                            Webservice.updateLoader(activity,"com.weldetra.planboard.REFRESH_SELECT",true);


                    }

                    else {
                        Toast.makeText(activity, "Save  Fail", Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                }
            } else {
                Toast.makeText(activity, "Save  Fail", Toast.LENGTH_SHORT).show();
            }

        }
    }



    /**
     * Calls displayOwnAgency for the user id passed to execute and returns the response text, or
     * null on failure; onPostExecute rebuilds the list from it.
     */
    private  class displayAgency extends AsyncTask<String,String,String> {
        protected void onPreExecute() {
            super.onPreExecute();

        }
        protected String doInBackground(String... inputObj) {

            final SoapObject request = new SoapObject(Webservice.NAMESPACE, Webservice.displayOwnAgency);

            PropertyInfo p = new PropertyInfo();
            p.setName("token");
            p.setValue(Webservice.Token);
            p.setType(String.class);
            request.addProperty(p);

            PropertyInfo p2 = new PropertyInfo();
            p2.setName("user_id");
            p2.setValue(inputObj[0]);
            p2.setType(String.class);
            request.addProperty(p2);

            // Variable for envelope
            final SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

            envelope.dotNet = true;

            // Set output SOAP object
            envelope.setOutputSoapObject(request);

            // Variable for HTTP transport
            final HttpTransportSE androidHttpTransport = new HttpTransportSE(Webservice.AGENCY_URL);

            try {
                androidHttpTransport.call(Webservice.NAMESPACE + Webservice.displayOwnAgency, envelope);
                androidHttpTransport.getServiceConnection().setRequestProperty("Connection", "close");
            } catch (IOException e1) {
                e1.printStackTrace();
            } catch (XmlPullParserException e1) {
                e1.printStackTrace();
            }

            SoapPrimitive response = null;
            try {
                response = (SoapPrimitive) envelope.getResponse();
            } catch (SoapFault soapFault) {
                soapFault.printStackTrace();
            } catch (Exception e1) {
            }

            String getResponse = null;
            if (response != null) {
                getResponse = response.toString();
            }

            androidHttpTransport.reset();
            try {
                androidHttpTransport.getServiceConnection().disconnect();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return getResponse;
        }

        protected void onPostExecute(String dashboardBean) {
            // A null result (failed call) or the literal "[]" leaves the current list and adapter
            // unchanged.
            if( dashboardBean != null  && !dashboardBean.equals("[]")) {
                Log.e(TAG,"--"+dashboardBean);
                try {
                    JSONObject jsonObject = new JSONObject(dashboardBean);

                    String success = jsonObject.getString("Success");
                    // Any other Success value also leaves the shown list as it was.
                    if (success.equals("1")) {

                        if (AgencyList.size() > 0) {
                            AgencyList.clear();
                        }

                        JSONArray jsonArray = jsonObject.getJSONArray("result");
                        Gson gson = new Gson();
                        AgencyBean usertb = new AgencyBean();

                        for (int i = 0; i < jsonArray.length(); i++) {
                            Object json = jsonArray.get(i);
                            // Each array element is turned back into JSON text and mapped by Gson
                            // onto AgencyBean fields.
                            usertb = gson.fromJson(json.toString(), AgencyBean.class);
                            AgencyList.add(usertb);
                            Log.e("Bean","---"+usertb.getName());
                        }
                        // A new adapter is set on each load instead of notifying the old one, so
                        // row numbering restarts from the refreshed list.
                        agencyAdapterl = new AgencyUserAdapter(activity,AgencyList);
                        RcList.setAdapter(agencyAdapterl);

                    }


                } catch (JSONException e) {
                    // A missing Success or result key lands here; the list may already have been
                    // cleared if only result was missing.
                    e.printStackTrace();
                }
            }
            super.onPostExecute(dashboardBean);
        }
    }
}
