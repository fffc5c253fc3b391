/*
 * Loads the agency list from a SOAP web service into a RecyclerView, with a search bar that
 * filters it and a button that opens NewAgencyActivity to add an agency. onCreate starts the
 * displayAgency task first, then binds views and listeners. The task's result replaces the shared
 * AgencyList and builds a fresh adapter, which the search watcher then filters. A broadcast
 * receiver, registered on first resume and removed on destroy, reloads the list when a refresh
 * broadcast carries a true flag. Back closes an open search panel before it leaves the screen.
 */
package com.weldetra.planboard.agency.Activity;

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
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.weldetra.action.ConnectionDetector;
import com.weldetra.action.Webservice;
import com.weldetra.planboard.R;
import com.weldetra.planboard.agency.Adapter.AgencyAdapter;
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

public class AgencyActivity extends AppCompatActivity {
    private String TAG = "AgencyActivity";
    private Activity activity;
    private ConnectionDetector connectionDetector;
    private LoginPreference loginPreference;
    private TextView tvToolbarTitle;
    /**
     * iviBack closes the search panel, ivBack leaves the screen and ivSearch opens the panel.
     */
    private ImageView iviBack, ivBack, ivSearch;
    private EditText etSearch;
    /**
     * lrOpen holds the search field and lnrtool the normal toolbar; the listeners show one and
     * hide the other.
     */
    private LinearLayout lrOpen;
    private LinearLayout lnrtool;
    private RecyclerView RcList;
    private AgencyAdapter agencyAdapterl;
    /**
     * Filled by the load task and handed to each new adapter; cleared only when a successful
     * response arrives.
     */
    private List<AgencyBean> AgencyList;
    private LinearLayout lnrAdd;
    private LinearLayout lnrDetail;
    /**
     * Null until the first onResume, which uses it as the sign that registration has already been
     * done.
     */
    private BroadcastReceiver broadcastReceiver;
    private IntentFilter intentFilter;
    private SearchView searchview;

    @Override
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

    // register listener
    public void registerReceiver() {



        // Only broadcasts with this action reach the receiver.
        intentFilter = new IntentFilter("com.weldetra.planboard.REFRESH_SELECT");

        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                //and then you can get any extra data from the intent
                if (intent.getAction().equals("com.weldetra.planboard.REFRESH_SELECT")) {
                    // A missing flag counts as false, so a broadcast without it triggers no
                    // reload.
                    boolean s = intent.getBooleanExtra("flag", false);
                    if (s == true) {
                        //refresh here
                        if (connectionDetector.isConnectingToInternet()) {
                            // Each refresh starts a new task, since an AsyncTask instance can be
                            // executed only once.
                            new AgencyActivity.displayAgency().execute();
                        } else {
                            Toast.makeText(activity, "Please Check your internet connection", Toast.LENGTH_SHORT).show();
                        }

                    }
                }


            }
        };

        // This is the two-argument Context overload, not this method calling itself.
        registerReceiver(broadcastReceiver, intentFilter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agency);
        activity = this;
        // initVariables may start the load here, but its onPostExecute runs on the main thread
        // after onCreate returns, so RcList is set by the time it is used.
        initVariables();
        // Must run before setListeners, which attaches a click listener to lnrAdd found here.
        initComponents();
        setListeners();

    }


    public static void hideKeyboardFrom(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
        // The keyboard is hidden for the window that owns the given view.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    private void setListeners() {
        TextView tvTitle;
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText("Agency");
        lrOpen = (LinearLayout) findViewById(R.id.lrOpen);
        ivBack = (ImageView) findViewById(R.id.ivBack);
        iviBack = (ImageView) findViewById(R.id.iviBack);
        ivSearch = (ImageView) findViewById(R.id.ivSearch);
        etSearch = (EditText) findViewById(R.id.etSearch);
        etSearch.setHint("Search Agency");
        lnrtool = (LinearLayout) findViewById(R.id.lnrtool);

        iviBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lrOpen.setVisibility(View.GONE);
                // Clearing the text fires the watcher, so the adapter filter runs again with an
                // empty query.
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
                lrOpen.setVisibility(View.VISIBLE);
                lnrtool.setVisibility(View.GONE);
            }
        });

        etSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // the adapter exists only after the list has been loaded
                if (agencyAdapterl != null) {
                    agencyAdapterl.getFilter().filter(s);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        lnrAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, NewAgencyActivity.class);
                // The action extra is set to add for the new screen to read.
                intent.putExtra("action", "add");
                startActivity(intent);
            }
        });

        // A view keeps a single click listener, so this one replaces the ivBack listener set
        // above, and a tap calls onBackPressed without hiding the keyboard.
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

    private void initComponents() {
        RcList = (RecyclerView) findViewById(R.id.RcList);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        RcList.setLayoutManager(mLayoutManager);
        lnrAdd = (LinearLayout) findViewById(R.id.lnrAdd);
    }

    @Override
    public void onBackPressed() {

        // Back first closes an open search panel and clears its query; only a press with the panel
        // closed leaves the screen.
        if (lrOpen.getVisibility() == View.VISIBLE) {
            lrOpen.setVisibility(View.GONE);
            etSearch.setText("");
            lnrtool.setVisibility(View.VISIBLE);
        } else {
            super.onBackPressed();
        }

    }

    private void initVariables() {
        AgencyList = new ArrayList<>();
        connectionDetector = new ConnectionDetector(activity);
        loginPreference = new LoginPreference(activity);
        // Without a connection only a toast is shown, and the list stays empty until a refresh
        // broadcast arrives while connected.
        if (connectionDetector.isConnectingToInternet()) {
            new displayAgency().execute();
        } else {
            Toast.makeText(activity, "Please Check your internet connection", Toast.LENGTH_SHORT).show();
        }
    }

    private class displayAgency extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... arg0) {
            // Stays null on a transport, fault or response-type failure, which onPostExecute
            // treats as no data.
            String response = null;
            String METHOD_NAME = Webservice.displayAllAgency;
            // The SOAP action is built as the namespace followed by the method name.
            String SOAP_ACTION = Webservice.NAMESPACE + Webservice.displayAllAgency;

            SoapObject request = new SoapObject(Webservice.NAMESPACE, METHOD_NAME);

            // The only request parameter is the service token.
            PropertyInfo token_PI = new PropertyInfo();
            token_PI.setName("token");
            token_PI.setValue(Webservice.Token);
            token_PI.setType(String.class);
            request.addProperty(token_PI);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;// Remote .Net service
            envelope.setOutputSoapObject(request);
            HttpTransportSE androidHttpTransport = new HttpTransportSE(Webservice.AGENCY_URL);
            try {
                androidHttpTransport.call(SOAP_ACTION, envelope);
                androidHttpTransport.getServiceConnection().setRequestProperty("Connection", "close");
            } catch (IOException e) {
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }
            SoapPrimitive result = null;
            try {
                // A response that is not a SoapPrimitive throws here, and the second catch turns
                // it into null.
                result = (SoapPrimitive) envelope.getResponse();
            } catch (SoapFault e) {
                e.printStackTrace();
            } catch (Exception e) {
                result = null;
            }
            if (result != null) {
                response = result.toString();
            }
            // Reset and disconnect run whether or not the call succeeded.
            androidHttpTransport.reset();
            try {
                ((HttpTransportSE) androidHttpTransport).getServiceConnection().disconnect();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(String response) {

            // The string "[]" is treated like no response, so the list and adapter stay as they
            // were.
            if (response != null && !response.equals("[]")) {
                Log.e(TAG, "--" + response);
                try {
                    JSONObject jobj = new JSONObject(response);
                    // Any Success value other than "1" leaves the current list shown.
                    String success = jobj.getString("Success");
                    if (success.equals("1")) {
                        if (AgencyList.size() > 0) {
                            // Cleared before refilling, so a reload replaces entries instead of
                            // appending duplicates.
                            AgencyList.clear();
                        }
                        JSONArray jarray = jobj.getJSONArray("result");
                        Gson gson = new Gson();
                        AgencyBean bean = new AgencyBean();
                        for (int i = 0; i < jarray.length(); i++) {
                            // Each array element is turned back into text and mapped by Gson onto
                            // AgencyBean; a result array of two objects ends with two beans in the
                            // list.
                            bean = gson.fromJson(jarray.get(i).toString(), AgencyBean.class);
                            AgencyList.add(bean);
                            Log.e("Bean", "---" + bean.getName());
                        }
                        // A new adapter is built for each load and set on the list.
                        agencyAdapterl = new AgencyAdapter(activity, AgencyList);
                        RcList.setAdapter(agencyAdapterl);
                    }
                } catch (JSONException e) {
                    // Malformed JSON or a missing key is only printed, and the screen keeps its
                    // previous list.
                    e.printStackTrace();
                }
            }
            super.onPostExecute(response);
        }
    }

}
