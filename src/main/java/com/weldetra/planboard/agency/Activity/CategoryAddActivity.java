package com.weldetra.planboard.agency.Activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.weldetra.action.ConnectionDetector;
import com.weldetra.action.Webservice;
import com.weldetra.bean.MyContactBean;
import com.weldetra.database.DatabaseHelper;
import com.weldetra.planboard.R;
import com.weldetra.planboard.agency.Adapter.CategoryAgencyUserAdapter;
import com.weldetra.planboard.agency.Adapter.PhonebookAdapter;
import com.weldetra.planboard.agency.Bean.AgencyCategoryBean;
import com.weldetra.preference.LoginPreference;

import java.io.IOException;
import java.util.ArrayList;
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

/**
 * Activity for manually adding a category entry for an agency.
 *
 * <p>Features include:</p>
 * <ul>
 *   <li>Manual entry of category name and mobile number</li>
 *   <li>Option to import contact from phone contacts</li>
 *   <li>Display list of existing category entries for the agency</li>
 *   <li>Search through contact list when importing from phone</li>
 * </ul>
 *
 * <p>The activity validates that the mobile number is in proper format before saving.</p>
 *
 * <p>After successfully saving a new category, the activity broadcasts a refresh update.</p>
 *
 * @see ConnectionDetector for checking internet connectivity
 * @see DatabaseHelper for accessing device contacts
 * @see CategoryAgencyUserAdapter for displaying agency categories
 * @see PhonebookAdapter for displaying device contacts
 */
public class CategoryAddActivity extends AppCompatActivity {

    /** Context reference */
    private Activity activity;

    /** ID of the current agency */
    private String aid;

    /** Agency name for current agency */
    private String aname;

    /** RecyclerView for displaying agency category entries */
    private RecyclerView RcList;

    /** Search view for filtering contacts */
    private SearchView SearchVw;

    /** Add button linear layout */
    private LinearLayout lnrAdd;

    /** Adapter for displaying category entries */
    private CategoryAgencyUserAdapter categoryAgencyUserAdapter;

    /** List of agency category entries */
    private List<AgencyCategoryBean> AgencyCategoryList;

    /** Login preference helper */
    private LoginPreference loginPreference;

    /** Network connection detector */
    private ConnectionDetector connectionDetector;

    /** Activity tag for logging */
    private String TAG = "CategoryAddActivity";

    private AlertDialog dialog;

    /** RecyclerView for contact list */
    private RecyclerView rvContact;

    /** List of device contacts */
    private ArrayList<com.weldetra.bean.MyContactBean> contactList;

    /** Database helper for contacts */
    private DatabaseHelper dataHelper;

    /** Broadcast receiver for updates */
    private BroadcastReceiver broadcastReceiver;

    /** Contact list dialog */
    private AlertDialog contactDialog;

    /** Intent filter for broadcasts */
    private IntentFilter intentFilter;

    /** Contact adapter for phonebook display */
    private PhonebookAdapter contactAdapter;

    /** Name input field */
    private EditText etName;

    /** Number input field */
    private EditText etNumber;

    /** Back button */
    private ImageView ivBack;

    /** Save button */
    private TextView tvSave;

    /** Phone button for contact import */
    private TextView tvPhone;

    /** Toolbar title */
    private TextView tvToolbarTitle;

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

    /**
     * Registers broadcast receiver for list refresh notifications.
     */
    public void registerReceiver() {
        // This is the same action string that AsyncTaskInasert broadcasts after a successful save,
        // so a save from any screen listening here triggers a reload of the category list.
        intentFilter = new IntentFilter("com.weldetra.planboard.REFRESH_SELECT");
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The filter already limits delivery to this action, so this check only matters if
                // the receiver is ever registered with a wider filter.
                if (intent.getAction().equals("com.weldetra.planboard.REFRESH_SELECT")) {
                    // Only a "flag" extra of true triggers a reload. A missing extra counts as
                    // false, so such a broadcast is ignored.
                    boolean getState = intent.getBooleanExtra("flag", false);
                    if (getState == true) {
                        if (connectionDetector.isConnectingToInternet()) {
                            // Arguments are passed as (user id, agency id), matching strings[0]
                            // and strings[1] in displayAgency.
                            new displayAgency().execute(loginPreference.getId(), aid);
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
        setContentView(R.layout.activity_category_add);

        /* Assign Current Activity To Activity Variable*/
        activity = this;

        initVariables();

        initComponents();

        setListeners();
    }

    /**
     * Sets up click listeners for all interactive elements.
     *
     * <p>Listeners include:</p>
     * <ul>
     *   <li>Phone button - opens contact dialog</li>
     *   <li>Back button - closes the activity</li>
     *   <li>Save button - saves new category entry</li>
     * </ul>
     *
     * <p>Validates that:</p>
     * <ul>
     *   <li>Internet connection is available</li>
     *   <li>Both name and number fields have input</li>
     *   <li>Phone number matches proper format (10 digits)</li>
     * </ul>
     */
    private void setListeners() {
        tvPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Contacts are reloaded from the database on every tap, so the dialog reflects the
                // current data rather than a list cached at startup.
                contactList = dataHelper.getMyContactsGroup2();
                openContactDialog();
            }
        });

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (connectionDetector.isConnectingToInternet()) {
                    String name = etName.getText().toString();
                    String no = etNumber.getText().toString();
                    // The number must be exactly ten characters, each 0–9. For example,
                    // "9876543210" passes, while "98765 43210", "+919876543210" and "987654321"
                    // fail. A non-empty number that fails this pattern reaches the else branch but
                    // gets no error text, because only empty fields are flagged below.
                    if (!no.isEmpty() && !name.isEmpty() && no.matches("[0-9]{10}")) {
                        // Parameter order is (name, agency id, number), read back as strings[0],
                        // strings[1] and strings[2] in AsyncTaskInasert.doInBackground.
                        new AsyncTaskInasert().execute(name, aid, no);
                        // The inputs are cleared as soon as the task starts, before the server
                        // answers. If the save fails, the typed values are not restored.
                        etName.setText("");
                        etNumber.setText("");
                    } else {
                        if (name.isEmpty()) {
                            etName.setError("Enetr Name");
                        }
                        if (no.isEmpty()) {
                            etNumber.setError("Enetr Number");
                        }
                    }
                } else {

                    Toast.makeText(activity, "Please Check your internet connection", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Initialize and configure all UI components.
     *
     * <p>Sets up:</p>
     * <ul>
     *   <li>Connection detector for network connectivity checks</li>
     *   <li>Login preference for user credentials</li>
     *   <li>RecyclerView with linear layout manager</li>
     *   <li>Toolbar buttons and input fields</li>
     *   <li>Display toolbar title</li>
     *   <li>Load existing category entries from server</li>
     * </ul>
     */
    private void initComponents() {
        connectionDetector = new ConnectionDetector(activity);
        loginPreference = new LoginPreference(activity);
        RcList = findViewById(R.id.RcList);
        ivBack = findViewById(R.id.ivBack);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        RcList.setLayoutManager(mLayoutManager);
        tvSave = findViewById(R.id.tvSave);
        tvPhone = findViewById(R.id.tvPhone);
        etName = findViewById(R.id.etName);
        etNumber = findViewById(R.id.etNumber);
        tvToolbarTitle = findViewById(R.id.tvToolbarTitle);
        // Both extras come from the launching Intent. If "aid" is absent, it stays null and is
        // sent as the agency id.
        aname = getIntent().getStringExtra("name");
        aid = getIntent().getStringExtra("aid");
        tvToolbarTitle.setText("New Category Add");
        if (connectionDetector.isConnectingToInternet()) {
            // This loads existing categories once on creation. Later reloads come only through the
            // REFRESH_SELECT broadcast.
            new displayAgency().execute(loginPreference.getId(), aid);
        } else {
            Toast.makeText(activity, "Please Check your internet connection", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Initialize all instance variables.
     */
    private void initVariables() {
        dataHelper = new DatabaseHelper(activity);

        contactList = new ArrayList<>();

        AgencyCategoryList = new ArrayList<>();
    }

    /**
     * Opens a dialog displaying device contacts for selection.
     *
     * <p>Features:</p>
     * <ul>
     *   <li>Sorted list of contacts by name</li>
     *   <li>Search functionality to filter contacts</li>
     *   <li>Close button to exit dialog</li>
     * </ul>
     */
    private void openContactDialog() {
        AlertDialog.Builder alert = new AlertDialog.Builder(activity);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.custom_display_contact, null);
        alert.setView(dialogView);

        SearchView mSearchView = (SearchView) dialogView.findViewById(R.id.SearchVw);
        EditText searchEditText = (EditText) mSearchView.findViewById(R.id.search_src_text);
        searchEditText.setBackgroundColor(getResources().getColor(R.color.white));
        ImageView icon = (ImageView) mSearchView.findViewById(R.id.search_button);
        icon.setColorFilter(Color.argb(255, 255, 255, 255));
        ImageView searchClose = (ImageView) mSearchView.findViewById(R.id.search_close_btn);
        searchClose.setColorFilter(Color.argb(255, 255, 255, 255));
        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Filtering acts on the adapter's data, so positions reported by the adapter refer
                // to the filtered list, not to contactList.
                contactAdapter.getFilter().filter(s);
                return false;
            }
        });

        LinearLayout lnrBack = dialogView.findViewById(R.id.lnrBack);
        rvContact = dialogView.findViewById(R.id.rvContact);
        rvContact.setLayoutManager(new GridLayoutManager(activity, 1));
        rvContact.setItemAnimator(new DefaultItemAnimator());
        // This sorts contactList in place by first name, ignoring case. The adapter below is built
        // on this sorted list.
        java.util.Collections.sort(contactList, new nameComparator());
        contactAdapter = new PhonebookAdapter(contactList, activity);
        // This replaces the GridLayoutManager set above. The LinearLayoutManager is the one the
        // list actually uses.
        rvContact.setLayoutManager(new LinearLayoutManager(this));
        rvContact.setAdapter(contactAdapter);
        contactDialog = alert.create();
        contactDialog.show();
        lnrBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                contactDialog.cancel();
            }
        });
    }

    /**
     * Displays selected contact information in the input fields.
     *
     * @param pos Position of selected contact in the list
     */
    public void displayDataContact(final int pos) {
        contactDialog.cancel();
        // pos indexes the adapter's current data, which may be a filtered subset. Indexing
        // contactList instead would pick the wrong contact once a search is active.
        List<com.weldetra.bean.MyContactBean> list = contactAdapter.getData();
        etName.setText(list.get(pos).getF_name());
        String number = list.get(pos).getMobile_no();
        // A contact's mobile_no can hold several numbers separated by commas, and only the first
        // is used. For example, "9876543210,9123456789" fills in "9876543210". A value with no
        // comma is used whole.
        String[] parts = number.split(",");
        // The copied number is not checked here; the ten-digit rule applies only when Save is
        // pressed.
        etNumber.setText(parts[0]);
    }

    /**
     * AsyncTask for fetching agency category entries from server.
     *
     * <p>Retrieves list of category entries for the specified agency. Parses
     * the JSON response and populates the RecyclerView with category data.</p>
     *
     * <p>Webservice Method: displayOwnAgencyContact</p>
     */
    private class displayAgency extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            SoapObject Requests = new SoapObject(Webservice.NAMESPACE, Webservice.displayOwnAgencyContact);
            PropertyInfo TokenPI = new PropertyInfo();
            TokenPI.setName("token");
            TokenPI.setValue(Webservice.Token);
            TokenPI.setType(String.class);
            Requests.addProperty(TokenPI);

            PropertyInfo pagncy = new PropertyInfo();
            pagncy.setName("ag_id");
            pagncy.setValue(strings[1]);
            pagncy.setType(String.class);
            Requests.addProperty(pagncy);

            PropertyInfo FieldApi = new PropertyInfo();
            FieldApi.setName("user_id");
            FieldApi.setValue(strings[0]);
            FieldApi.setType(String.class);
            Requests.addProperty(FieldApi);

            // Both tasks use a SOAP 1.1 envelope with dotNet set to true, and the same endpoint
            // AGENCY_URL. Only the method name and properties differ.
            final SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            soapEnvelope.dotNet = true;
            soapEnvelope.setOutputSoapObject(Requests);

            HttpTransportSE httpTransport = new HttpTransportSE(Webservice.AGENCY_URL);
            try {
                // The SOAP action is the namespace joined directly with the method name, so
                // NAMESPACE must end with its own separator.
                httpTransport.call(Webservice.NAMESPACE + Webservice.displayOwnAgencyContact, soapEnvelope);
                // This header is set only after call has returned. A network or parse error skips
                // it, and the code continues to read the envelope.
                httpTransport.getServiceConnection().setRequestProperty("Connection", "close");
            } catch (IOException e) {
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }

            SoapPrimitive response = null;
            try {
                // If the call failed, getResponse throws or returns nothing, and response stays
                // null. The task then returns null, and onPostExecute does nothing.
                response = (SoapPrimitive) soapEnvelope.getResponse();
            } catch (SoapFault e) {
                e.printStackTrace();
            } catch (Exception e) {
            }
            String json = null;

            if (response != null)
                json = response.toString();

            // The transport is reset and disconnected whether or not the call succeeded.
            httpTransport.reset();
            try {
                httpTransport.getServiceConnection().disconnect();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return json;
        }

        @Override
        protected void onPostExecute(String s) {
            // A null result or a literal "[]" is treated as no data. The current list and adapter
            // are left as they were, so earlier entries stay on screen.
            if (s != null && !s.equals("[]")) {

                Log.e(TAG, "--" + s);
                try {
                    JSONObject jsonObject = new JSONObject(s);

                    // Entries are replaced only when "Success" is exactly "1". Any other value, or
                    // a missing key (which throws JSONException), leaves the list unchanged.
                    if (jsonObject.getString("Success").equals("1")) {
                        // The list is cleared before refilling so that a reload does not append
                        // duplicates of entries already shown.
                        if (AgencyCategoryList.size() > 0) {
                            AgencyCategoryList.clear();
                        }
                        JSONArray jsonArray = jsonObject.getJSONArray("result");
                        Gson gson = new Gson();
                        AgencyCategoryBean bean = new AgencyCategoryBean();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // Each array element is mapped to AgencyCategoryBean by Gson, so JSON
                            // field names must match the bean's fields. The bean created above is
                            // overwritten on the first pass.
                            bean = gson.fromJson(jsonArray.get(i).toString(), AgencyCategoryBean.class);
                            AgencyCategoryList.add(bean);
                            Log.e("Bean", "---" + bean.getName());
                        }

                        // A new adapter is built on every successful load, and it is bound to the
                        // same AgencyCategoryList instance that was just refilled.
                        categoryAgencyUserAdapter = new CategoryAgencyUserAdapter(activity, AgencyCategoryList);
                        RcList.setAdapter(categoryAgencyUserAdapter);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
            super.onPostExecute(s);
        }
    }

    /**
     * AsyncTask for inserting a new category entry to the server.
     *
     * <p>Uploads new category information to the server for the current agency.
     * After successful submission, finishes the activity and broadcasts
     * a refresh update.</p>
     *
     * <p>Webservice Method: insertAgencyContact</p>
     */
    private class AsyncTaskInasert extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            SoapObject insertRequest = new SoapObject(Webservice.NAMESPACE, Webservice.insertAgencyContact);
            PropertyInfo TokenPI = new PropertyInfo();
            TokenPI.setName("token");
            TokenPI.setValue(Webservice.Token);
            TokenPI.setType(String.class);
            insertRequest.addProperty(TokenPI);
            PropertyInfo aid = new PropertyInfo();
            aid.setName("ag_id");
            aid.setValue(strings[1]);
            aid.setType(String.class);
            insertRequest.addProperty(aid);
            PropertyInfo name = new PropertyInfo();
            name.setName("name");
            name.setValue(strings[0]);
            name.setType(String.class);
            insertRequest.addProperty(name);
            PropertyInfo no = new PropertyInfo();
            no.setName("no");
            no.setValue(strings[2]);
            no.setType(String.class);
            insertRequest.addProperty(no);
            PropertyInfo id = new PropertyInfo();
            id.setName("user_id");
            // The user id is read from preferences here, on the background thread, rather than
            // passed in as a task parameter.
            id.setValue(loginPreference.getId());
            id.setType(String.class);
            insertRequest.addProperty(id);
            final SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            soapEnvelope.dotNet = true;
            soapEnvelope.setOutputSoapObject(insertRequest);

            HttpTransportSE httpTransport = new HttpTransportSE(Webservice.AGENCY_URL);
            try {
                httpTransport.call(Webservice.NAMESPACE + Webservice.insertAgencyContact, soapEnvelope);
                // As in displayAgency, this header is applied after the call has completed.
                httpTransport.getServiceConnection().setRequestProperty("Connection", "close");
            } catch (IOException e) {
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }

            SoapPrimitive response = null;
            try {
                response = (SoapPrimitive) soapEnvelope.getResponse();
            } catch (SoapFault e) {
                e.printStackTrace();
            } catch (Exception e) {
                // A failed or non-primitive response leaves response null. The task then returns
                // null, shown as a failed save.
                e.printStackTrace();
            }
            String json = null;

            if (response != null)
                json = response.toString();

            httpTransport.reset();
            try {
                httpTransport.getServiceConnection().disconnect();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return json;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                if (s != null) {
                    Log.e(TAG, s);
                    JSONObject jsonObject = new JSONObject(s);
                    // This check uses endsWith, so any "Success" value ending in "1" counts as
                    // saved, for example "1" or "01". In displayAgency, by contrast, the value
                    // must equal "1".
                    if (jsonObject.getString("Success").endsWith("1")) {
                        // The activity is finished before the toast and the broadcast. Both still
                        // use this activity as their context, so they run after finish has been
                        // requested.
                        finish();
                        Toast.makeText(activity, "Save successful", Toast.LENGTH_SHORT).show();
                        // This broadcast carries flag=true under REFRESH_SELECT. Every receiver
                        // registered for that action reloads its data, including this activity's
                        // receiver while it is still registered.
                        Webservice.updateLoader(activity, "com.weldetra.planboard.REFRESH_SELECT", true);
                    } else {
                        Toast.makeText(activity, "Save  Fail", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(activity, "Save  Fail", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                // Any failure in reading the result, including malformed JSON or a missing
                // "Success" key, only gets logged. No message is shown to the user.
                Log.e(TAG, e.getMessage());
            }
        }
    }

    /**
     * Comparator for sorting contacts alphabetically by first name (case-insensitive).
     */
    private class nameComparator implements Comparator<MyContactBean> {
        @Override
        public int compare(MyContactBean o1, MyContactBean o2) {
            // The sort is case-insensitive, so "anil" and "Anil" count as equal, and uppercase
            // letters do not sort ahead of lowercase.
            return o1.getF_name().compareToIgnoreCase(o2.getF_name());
        }
    }
}
