/*
 * Shows a list for one agency, whose id and name come from the launching intent's "aid" and "name"
 * extras. On create it fetches the list from a SOAP service on a background task, parses the JSON
 * reply with Gson into beans and hands them to a RecyclerView adapter, whose filter is driven by
 * the search box. A broadcast with the refresh action and a true "flag" extra runs the same fetch
 * again and rebuilds the list. If the local database holds no contacts yet, a second background
 * task copies the device's contacts, with normalized phone numbers, into it.
 */
package com.weldetra.planboard.agency.Activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.weldetra.action.ConnectionDetector;
import com.weldetra.action.Webservice;
import com.weldetra.database.DatabaseHelper;
import com.weldetra.planboard.R;
import com.weldetra.planboard.agency.Adapter.CategoryAgencyAdapter;
import com.weldetra.planboard.agency.Bean.AgencyCategoryBean;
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

public class CategoryAgencyActivity extends AppCompatActivity {
    private Activity activity;
    private CategoryAgencyAdapter categoryAgencyAdapter;
    private TextView tvToolbarTitle;
    /**
     * aid and aname are read in initComponents and reused for the toolbar title, the SOAP
     * request's ag_id and the extras sent to the add screen.
     */
    private String TAG = CategoryAgencyActivity.class.getSimpleName(), aid, aname;
    private ConnectionDetector connectionDetector;
    private RecyclerView RcList;
    /**
     * Created once in initVariables and then cleared and refilled in place on each successful
     * load, so every adapter built from it shares this same list.
     */
    private List<AgencyCategoryBean> AgencyCategoryList;
    private LoginPreference loginPreference;
    private DatabaseHelper dbHandler;
    /**
     * lrOpen is the search bar and lnrtool the normal toolbar; the search, close and back handlers
     * always show one while hiding the other.
     */
    private LinearLayout lnrAdd, lrOpen, lnrDetail,lnrtool;
    private ImageView ivBack, ivSearch, iviBack;
    private EditText etSearch;
    private IntentFilter intentFilter;
    private BroadcastReceiver broadcastReceiver;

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
    public void  registerReceiver(){
        // onReceive checks this same action string again; senders must also set the boolean extra
        // "flag" to true, since a missing or false flag does nothing.
        intentFilter = new IntentFilter("com.weldetra.planboard.REFRESH_SELECT");
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("com.weldetra.planboard.REFRESH_SELECT")) {
                    boolean loginFlag = (boolean)intent.getBooleanExtra("flag",false);
                    if (loginFlag) {
                        // Reloading while offline only shows a toast and keeps the current list on
                        // screen.
                        if (connectionDetector.isConnectingToInternet()) {
                            new displayAgency().execute();
                        } else {
                            Toast.makeText(activity, "Please Check your internet connection", Toast.LENGTH_SHORT).show();
                        }
                    }

                }
            }
        };
        registerReceiver(broadcastReceiver, intentFilter);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_category_agency);
        activity = CategoryAgencyActivity.this;
        // Order matters: initVariables must run first because initComponents calls
        // dbHandler.countMyContacts, and initComponents must precede setListeners because it looks
        // up ivBack and lnrAdd, which setListeners then attaches listeners to.
        initVariables();
        initComponents();
        setListeners();



    }


    @Override
    public void onBackPressed() {

        // Back first closes an open search bar and clears the query, which through the text
        // watcher refilters the list with empty text; only when the bar is closed does the screen
        // itself finish.
        if (lrOpen.getVisibility()==View.VISIBLE)
        {
            lrOpen.setVisibility(View.GONE);
            etSearch.setText("");
            lnrtool.setVisibility(View.VISIBLE);
        }
        else {
            super.onBackPressed();
        }
    }

    public static void hideKeyboardFrom(Context context, View view) {
        // The keyboard is dismissed using the given view's window token, so the view passed in
        // must be attached to a window.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    private void setListeners() {
        lrOpen=findViewById(R.id.lrOpen);
        iviBack=findViewById(R.id.iviBack);
        ivSearch=findViewById(R.id.ivSearch);
        etSearch=findViewById(R.id.etSearch);
        etSearch.setHint("Search Number...");
        lnrtool=findViewById(R.id.lnrtool);
        iviBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lrOpen.setVisibility(View.GONE);
                etSearch.setText("");
                lnrtool.setVisibility(View.VISIBLE);
                hideKeyboardFrom(activity,v);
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
        // Each text change sends the whole current query to the adapter's filter, not just the
        // changed characters.
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The adapter only exists once the list has been loaded
                if (categoryAgencyAdapter != null) {
                    categoryAgencyAdapter.getFilter().filter(s);
                }
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        lnrAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(activity, CategoryAddActivity.class);
                // The "add" action plus the agency id and name tell the add screen which agency
                // the new entry belongs to.
                in.putExtra("action", "add");
                in.putExtra("aid", aid);
                in.putExtra("name", aname);
                startActivity(in);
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
        connectionDetector = new ConnectionDetector(activity);
        loginPreference = new LoginPreference(activity);
        lnrAdd = findViewById(R.id.lnrAdd);
        tvToolbarTitle = (TextView) findViewById(R.id.tvTitle);
        RcList = (RecyclerView) findViewById(R.id.RcList);
        ivBack = (ImageView) findViewById(R.id.ivBack);
        LinearLayoutManager layoutManagerFarm = new LinearLayoutManager(activity, RecyclerView.VERTICAL, false);
        RcList.setLayoutManager(layoutManagerFarm);
        aid = getIntent().getStringExtra("aid");
        aname = getIntent().getStringExtra("name");
        tvToolbarTitle.setText("Agency " + aname);
        // The first load happens only when connected; otherwise the list stays empty until a
        // refresh broadcast arrives while online.
        if (connectionDetector.isConnectingToInternet()) {
            new displayAgency().execute();
        } else {
            Toast.makeText(activity, "Please Check your internet connection", Toast.LENGTH_SHORT).show();
        }
        // Contacts are imported only while the local contacts table is empty; the thread pool
        // executor lets this run alongside the list fetch instead of waiting behind it on
        // AsyncTask's default serial executor.
        if(dbHandler.countMyContacts()<=0) {
            new CategoryAgencyActivity.readingContacts().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    private void initVariables() {
        dbHandler = new DatabaseHelper(activity);
        AgencyCategoryList = new ArrayList<AgencyCategoryBean>();

    }

    private class displayAgency extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {

            // The request carries two string parameters, token and ag_id, under the service
            // namespace and method name also used as the SOAP action below.
            SoapObject request = new SoapObject(Webservice.NAMESPACE, Webservice.displayAllAgencyContact);
            PropertyInfo pi = new PropertyInfo();
            pi.setName("token");
            pi.setValue(Webservice.Token);
            pi.setType(String.class);
            request.addProperty(pi);

            PropertyInfo pi3 = new PropertyInfo();
            pi3.setName("ag_id");
            pi3.setValue(aid);
            pi3.setType(String.class);
            request.addProperty(pi3);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);

            HttpTransportSE androidHttpTransport = new HttpTransportSE(Webservice.AGENCY_URL);
            // Transport and XML errors are only logged; the method then continues, getResponse
            // yields nothing usable, and null is returned to onPostExecute.
            try {
                androidHttpTransport.call(Webservice.NAMESPACE + Webservice.displayAllAgencyContact, envelope);
                androidHttpTransport.getServiceConnection().setRequestProperty("Connection", "close");

            } catch (IOException e) {
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }
            SoapPrimitive resultString = null;
            try {
                // The reply body is expected to be a single primitive string; a SOAP fault or any
                // other response type leaves resultString null.
                resultString = (SoapPrimitive) envelope.getResponse();
            } catch (SoapFault soapFault) {
                soapFault.printStackTrace();
            } catch (Exception e) {
            }
            String loginresult = null;
            if (resultString != null) {
                loginresult = resultString.toString();
            }
            // The transport is reset and its connection closed after every call, so each load
            // opens a new connection.
            androidHttpTransport.reset();
            try {
                androidHttpTransport.getServiceConnection().disconnect();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return loginresult;

        }


        @Override
        protected void onPostExecute(String data) {
            // A null result from a failed call, or the literal "[]", leaves the current list and
            // adapter untouched.
            if (data != null && !data.equals("[]")) {
                Log.e(TAG, "--" + data);
                try {
                    JSONObject jList = new JSONObject(data);
                    // The reply must be a JSON object with a "Success" string and a "result"
                    // array; any Success value other than "1" is ignored, and malformed JSON is
                    // only logged.
                    String Success = jList.getString("Success");
                    if (Success.equals("1")) {
                        // Clearing before the refill keeps a refresh broadcast from appending a
                        // second copy of every row.
                        if (AgencyCategoryList.size() > 0) {
                            AgencyCategoryList.clear();
                        }
                        JSONArray jsonArray = jList.getJSONArray("result");
                        Gson gson = new Gson();
                        AgencyCategoryBean h;
                        h = new AgencyCategoryBean();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // Each array element is turned back into a string and mapped by Gson
                            // onto the bean's fields by name.
                            AgencyCategoryBean item = gson.fromJson(jsonArray.get(i).toString(), AgencyCategoryBean.class);
                            AgencyCategoryList.add(item);
                        }
                        // A new adapter is built on every successful load and replaces the
                        // previous one, which the search watcher then filters.
                        categoryAgencyAdapter = new CategoryAgencyAdapter(activity, AgencyCategoryList);
                        RcList.setAdapter(categoryAgencyAdapter);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            super.onPostExecute(data);
        }
    }

    public class readingContacts extends AsyncTask<String, Integer, String> {
        /**
         * total holds the number of contacts found and temp the running count processed so far,
         * which is published as progress.
         */
        int total = 0, temp = 0;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);

        }

        @Override
        protected String doInBackground(String... strings) {
            String name, phnumber;
            ArrayList<String> Phnumber = new ArrayList<>();
            ContentResolver cr = activity.getContentResolver();
            String contact_id = "";

            Uri Phones = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
            Uri CONTENT_URI = ContactsContract.Contacts.CONTENT_URI;
            ContentResolver contentResolver = activity.getContentResolver();
            // Reads every contact on the device, sorted by display name.
            Cursor cursor = contentResolver.query(CONTENT_URI, null, null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC");
            total = cursor.getCount();
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    temp = temp + 1;
                    String Id = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                    name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                    contact_id = Id;
                    // HAS_PHONE_NUMBER is read as a string and parsed; only contacts with a phone
                    // number get the per-contact phone query below.
                    int phoneCount = Integer.parseInt(cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER)));
                    if (phoneCount > 0) {
                        String listNumber = "";
                        // The contact id is bound as a selection argument, so only that contact's
                        // phone rows are returned.
                        Cursor phones = cr.query(Phones, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{contact_id}, null);
                        while (phones.moveToNext()) {
                            // Strip formatting characters and the +91 prefix
                            phnumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA1));
                            phnumber = phnumber.replace("(", "");
                            phnumber = phnumber.replace(")", "");
                            phnumber = phnumber.replace(" ", "");
                            phnumber = phnumber.replace("-", "");
                            phnumber = phnumber.replace("+91", "");
                            // listNumber is a comma-joined string of this contact's numbers; for
                            // example "98765 43210" and "+91-9876543210" both normalize to
                            // "9876543210", so the second is found in listNumber and stored only
                            // once.
                            if (!listNumber.contains(phnumber)) {
                                Phnumber.add(phnumber);
                                listNumber += phnumber + ",";
                            }
                        }
                        // A contact is saved only if its joined numbers reach 10 characters: one
                        // number "9876543210" gives "9876543210," (11) and is kept, while a lone
                        // "12345" gives "12345," (6) and is dropped.
                        if (listNumber.length() >= 10) {
                            dbHandler.addMyContact(contact_id, name, listNumber);
                        }
                        // The phone cursor is closed once per contact, after all its numbers are
                        // read.
                        phones.close();
                    }
                    try {
                        // A one-millisecond pause follows each contact, then the running count is
                        // published.
                        Thread.sleep(1);
                        publishProgress(temp);
                    } catch (Exception e) {
                    }
                }
            }

            // The result is always "1", and onPostExecute does nothing with it.
            return "1";
        }


        @Override
        protected void onPostExecute(String data) {
            super.onPostExecute(data);
        }
    }


}
