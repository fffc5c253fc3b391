/*
 * Shows the signed-in user's notices in a one-column list, with a toolbar that can be swapped for
 * a search bar. Each time the screen resumes with a connection, loadNotice calls the SYNC_NOTICE
 * SOAP method with the stored user id. It parses the JSON reply into noticeList and passes it to
 * updateData, which rebuilds the adapter and switches between the list and the empty-state text.
 * Typing in the search field filters through the adapter, and clearing the text rebuilds it from
 * the full noticeList. setListeners must run after initComponents, because it attaches a click
 * listener to fbAdd, which initComponents looks up.
 */
package com.weldetra.planboard;

import android.app.Activity;
import android.content.Intent;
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
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.weldetra.action.ConnectionDetector;
import com.weldetra.action.Webservice;
import com.weldetra.adapter.NoticeAdapter;
import com.weldetra.bean.NoticeBean;
import com.weldetra.database.DatabaseHelper;
import com.weldetra.preference.LoginPreference;

import java.io.IOException;
import java.util.ArrayList;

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

public class NoticeListActivity extends AppCompatActivity {

    private Activity activity;
    private String TAG = "NoticeListAct";
    private Toolbar toolbar;
    private TextView tvToolbarTitle;
    private ConnectionDetector detector;
    private DatabaseHelper dbHelper;
    private ConnectionDetector connectionDetector;
    private LoginPreference loginPreference;
    private GridLayoutManager mLayoutManager;
    private RecyclerView rvNotice;
    private FloatingActionButton fbAdd;
    /**
     * Holds the loaded notices. onPostExecute refills this same list in place, and updateData
     * hands it to each new adapter, so resetting the search always starts again from every loaded
     * notice.
     */
    private ArrayList<NoticeBean> noticeList;
    private String user_id = "";
    private NoticeAdapter adapter;
    private EditText etSearch;
    private ProgressBar progress;
    private ImageView ivBack, ivSearch, iviBack, ivClear;
    private LinearLayout lrOpen, lnrDetail, lnrtool;
    private TextView tvSearch, tvNodata;
    private ImageView ivAddWork, ivSettings;

    /// override methods
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_list);
        activity = NoticeListActivity.this;
        initVariables();
        initComponents();
        setListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate fetches the list again whenever the screen returns
        // to the foreground, for instance after AddNoticeActivity finishes. Offline, only a toast
        // appears and the notices already shown stay.
        if (detector.isConnectingToInternet()) {
            new loadNotice().execute(loginPreference.getId());
        }else {
            Toast.makeText(activity,getResources().getString(R.string.check_internet_connection),Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Keeps notices whose title starts with the value, ignoring case. For example, "meet" keeps
     * "Meeting notes" but drops "Team meeting". The matches go into a new list behind a new
     * adapter, so noticeList itself stays whole.
     */
    private void getFilter(String value) {
        ArrayList<NoticeBean> filteredList = new ArrayList<>();
        for (int i = 0; i < noticeList.size(); i++) {
            if (noticeList.get(i).getTitle().toLowerCase().startsWith(value.toLowerCase())) {
                filteredList.add(noticeList.get(i));
            }
        }
        adapter = new NoticeAdapter(activity, filteredList, tvNodata);
        rvNotice.setAdapter(adapter);
    }

    private void initVariables() {
        loginPreference = new LoginPreference(activity);
        detector = new ConnectionDetector(activity);
        dbHelper = new DatabaseHelper(activity);
        noticeList = new ArrayList<>();
        user_id = loginPreference.getId();
    }

    private void initComponents() {
        initToolbar();
        etSearch = findViewById(R.id.etSearch);
        ivClear =(ImageView)findViewById(R.id.ivClear);
        tvSearch = findViewById(R.id.tvSearch);
        fbAdd = findViewById(R.id.fbAdd);
        progress = findViewById(R.id.progress);
        tvNodata = findViewById(R.id.tvNodata);
        rvNotice = findViewById(R.id.rvNotice);
        // A span count of 1 puts one notice on each row, so the grid behaves as a vertical list.
        mLayoutManager = new GridLayoutManager(activity, 1);
        rvNotice.setLayoutManager(mLayoutManager);
        rvNotice.setItemAnimator(new DefaultItemAnimator());
        // adapter is still null at this point, so nothing is listed until updateData installs the
        // first adapter after a successful load.
        rvNotice.setAdapter(adapter);
    }

    private void initToolbar() {
        tvToolbarTitle = findViewById(R.id.tvTitle);
        tvToolbarTitle.setText("Notices");

    }

    private void setListeners() {
        ivBack = findViewById(R.id.ivBack);
        etSearch = findViewById(R.id.etSearch);
        ivSearch =findViewById(R.id.ivSearch);
        lrOpen=findViewById(R.id.lrOpen);
        iviBack = findViewById(R.id.iviBack);
        lnrtool = findViewById(R.id.lnrtool);
        // Clearing the text here fires onTextChanged with empty input, which restores the full
        // list once an adapter exists.
        iviBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                lrOpen.setVisibility(View.GONE);
                etSearch.setText("");
                lnrtool.setVisibility(View.VISIBLE);
            }
        });


        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the text drops any filter. onBackPressed then closes the search bar if
                // it is open, and leaves the screen only when it is not.
                etSearch.setText("");
                onBackPressed();
            }
        });

        ivSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                lrOpen.setVisibility(View.VISIBLE);
                lnrtool.setVisibility(View.GONE);
                // Focus is requested before showing the soft keyboard, so typing goes straight
                // into etSearch.
                etSearch.requestFocus();
                InputMethodManager imm  = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                imm.showSoftInput(etSearch, 1);

            }
        });
        fbAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The list is not touched here; a newly added notice shows up because onResume
                // reloads from the server on return.
                Intent intent = new Intent(activity, AddNoticeActivity.class);
                intent.putExtra("action","add");
                startActivity(intent);
            }
        });
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // the adapter exists only once notices have been loaded
                if (s.length() > 0 && adapter != null) {
                    adapter.getFilter().filter(s);
                } else if (adapter != null) {
                    updateData();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }
    @Override
    public void onBackPressed() {
        // Back first closes an open search bar and clears its text, which also resets the list.
        // Only a press with the bar hidden leaves the screen.
        if(lrOpen.getVisibility() == View.VISIBLE) {
            lrOpen.setVisibility(View.GONE);
            etSearch.setText("");
            lnrtool.setVisibility(View.VISIBLE);
        }else {
            super.onBackPressed();
        }
    }

    /**
     * Always builds a fresh adapter over the whole noticeList, which drops any active filter. It
     * shows the RecyclerView when at least one notice exists and the tvNodata text when there are
     * none.
     */
    private void updateData() {
        Log.e("noticelist size-------", String.valueOf(noticeList.size()));
        adapter = new NoticeAdapter(activity, noticeList, tvNodata);
        rvNotice.setAdapter(adapter);
        if (noticeList.size() > 0) {
            rvNotice.setVisibility(View.VISIBLE);
            tvNodata.setVisibility(View.GONE);
        } else {
            rvNotice.setVisibility(View.GONE);
            tvNodata.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Makes one SYNC_NOTICE call off the main thread, where params[0] is the user id. The raw
     * reply string, or null on any failure, is passed to onPostExecute on the main thread.
     */
    private class loadNotice extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... params) {
            SoapObject Request = new SoapObject(Webservice.NAMESPACE, Webservice.SYNC_NOTICE);
            PropertyInfo PI = new PropertyInfo();
            PI.setName("token");
            PI.setValue(Webservice.Token);
            PI.setType(String.class);
            Request.addProperty(PI);
            PropertyInfo PI1 = new PropertyInfo();
            PI1.setName("user_id");
            PI1.setValue(params[0]);
            PI1.setType(String.class);
            Request.addProperty(PI1);
            SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            // With dotNet set, ksoap2 encodes the parameters the way .NET SOAP services expect.
            // The SOAPAction sent is the namespace followed by the method name.
            soapEnvelope.dotNet = true;
            soapEnvelope.setOutputSoapObject(Request);
            HttpTransportSE androidHttpTranport = new HttpTransportSE(Webservice.URL);
            try {
                androidHttpTranport.call(Webservice.NAMESPACE + Webservice.SYNC_NOTICE, soapEnvelope);
                androidHttpTranport.getServiceConnection().setRequestProperty("Connection", "close");
            } catch (IOException e) {
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }
            // A transport failure, a SOAP fault or a reply that is not a SoapPrimitive all end in
            // a caught exception, so res stays null.
            SoapPrimitive response = null;
            try {
                response = (SoapPrimitive) soapEnvelope.getResponse();
            } catch (SoapFault e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            String res = null;
            if (response != null) {
                res = response.toString();
            }
            // The transport is reset and its connection closed before returning, whether or not
            // the call succeeded.
            androidHttpTranport.reset();
            try {
                androidHttpTranport.getServiceConnection().disconnect();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return res;
        }

        @Override
        protected void onPostExecute(String res) {
            super.onPostExecute(res);
            if (res != null) {
                try {
                    Log.e(TAG, "notice" + res);
                    JSONObject json = new JSONObject(res);
                    // The reply must be an object with a "Success" string and a "result" array.
                    // Only a status ending in "1" replaces the list; for example, "0" leaves the
                    // notices already shown untouched.
                    String status = json.getString("Success");
                    if (status.endsWith("1")) {
                        // The list is emptied before refilling, so repeated reloads in onResume do
                        // not duplicate notices.
                        if (noticeList.size() > 0) {
                            noticeList.clear();
                        }
                        JSONArray arr = json.getJSONArray("result");
                        Gson gson = new Gson();
                        NoticeBean bean = new NoticeBean();
                        for (int i = 0; arr.length() > i; i++) {
                            // Each element is turned back into JSON text, and Gson maps it onto
                            // NoticeBean by field name. The bean created before the loop is simply
                            // replaced on the first pass.
                            bean = gson.fromJson(arr.get(i).toString(), NoticeBean.class);
                            noticeList.add(bean);
                        }
                        // updateData also switches to the empty-state text when the result array
                        // is empty.
                        updateData();
                    }
                } catch (Exception e) {
                }
            }
        }
    }
}
