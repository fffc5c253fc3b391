/*
 * Searches the user's tasks while they type. When online, each non-empty change in etSearch starts
 * a searchTask, which sends the user id, department, status type and text to the SEARCH_TASK SOAP
 * method. onPostExecute refills taskList from the JSON reply, and updateData rebuilds a
 * TaskSearchAdapter with the current term. Clearing the text empties taskList and hides the
 * results. initComponents must run before setListener, because initToolbar looks up ivBack and
 * etSearch for setListener to wire. lrOpen and lnrtool, which onBackPressed reads, are looked up
 * only in setListener.
 */
package com.weldetra.planboard;

import android.app.Activity;
import android.content.Context;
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.weldetra.action.ConnectionDetector;
import com.weldetra.action.Webservice;
import com.weldetra.adapter.TaskSearchAdapter;
import com.weldetra.bean.TaskDetailBean;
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

public class SearchActivity extends AppCompatActivity {
    private Activity activity;
    private String TAG = "SearchAct";
    private ImageView ivSettings,ivBack,iviBack,ivSearch;
    private TextView tvToolbarTitle,tvClear;
    private LinearLayout lnrDetail,lrOpen,lnrtool;
    private EditText etSearch;
    private RecyclerView rvTasks;
    private GridLayoutManager mLayoutManager;
    private TaskSearchAdapter adapter;
    private ArrayList<TaskDetailBean> taskList;
    private ProgressBar progress;
    private ConnectionDetector detector;
    private LoginPreference loginPreference;
    /**
     * search mirrors the current text in etSearch. updateData rebuilds the adapter only while it
     * is non-empty, and it is passed to each new TaskSearchAdapter.
     */
    private String user_id,user_status,dept_id,search="";
    private SearchView searchview;
    private Toolbar toolbar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        activity=SearchActivity.this;
        initVariables();
        initComponents();
        setListener();
    }
    private void initVariables() {
        taskList = new ArrayList<>();
        detector = new ConnectionDetector(activity);
        loginPreference = new LoginPreference(activity);
        // These three values are read once at creation and sent with every search request, in this
        // order after the token.
        user_id = loginPreference.getId();
        dept_id = loginPreference.getDept();
        user_status = loginPreference.getSType();
    }
    private void initComponents() {
        initToolbar();
        progress=findViewById(R.id.progress);
        searchview=findViewById(R.id.searchview);
        rvTasks=findViewById(R.id.rvTasks);
        mLayoutManager = new GridLayoutManager(activity, 1);
        rvTasks.setLayoutManager(mLayoutManager);
        rvTasks.setItemAnimator(new DefaultItemAnimator());
        rvTasks.setAdapter(adapter);
        // This replaces the null adapter set just above with one over the still-empty taskList and
        // an empty term.
        adapter =new TaskSearchAdapter(activity,taskList,search);
        rvTasks.setAdapter(adapter);

    }
    @Override
    public void onBackPressed() {
        // Back first closes an open search bar and clears its text; clearing fires onTextChanged,
        // which empties the results. Only a press with the bar hidden leaves the screen.
        if(lrOpen.getVisibility() == View.VISIBLE) {
            lrOpen.setVisibility(View.GONE);
            etSearch.setText("");
            lnrtool.setVisibility(View.VISIBLE);
        }else {
            super.onBackPressed();
        }
    }
    /**
     * Hides the soft keyboard for whichever window holds the given view. Being static, it only
     * needs a context and any view in that window.
     */
    public static void hideKeyboardFrom(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
    private void setListener() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // These views are looked up here, not in initComponents, so onBackPressed depends on
        // setListener having run.
        lrOpen=findViewById(R.id.lrOpen);
        iviBack=findViewById(R.id.iviBack);
        ivSearch=findViewById(R.id.ivSearch);
        lnrtool = findViewById(R.id.lnrtool);
        iviBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                lrOpen.setVisibility(View.GONE);
                etSearch.setText("");
                lnrtool.setVisibility(View.VISIBLE);
                // Passing the tapped icon is enough, since hideKeyboardFrom only uses its window
                // token.
                hideKeyboardFrom(activity,view);
            }
        });
        // setOnClickListener keeps only the last listener, so this one replaces the listener set
        // at the top of the method. Tapping back hides the keyboard and then runs onBackPressed.
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboardFrom(activity,view);
                onBackPressed();
            }
        });
        ivSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                lrOpen.setVisibility(View.VISIBLE);
                lnrtool.setVisibility(View.GONE);
                // Focus is requested before showing the keyboard, so typing goes straight into
                // etSearch.
                etSearch.requestFocus();
                InputMethodManager imm  = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                imm.showSoftInput(etSearch, 1);
            }
        });
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString() != null && s.toString().length() > 0) {
                    // Each keystroke sends its own request, and with several in flight the list
                    // shows whichever reply arrives last. Offline, nothing is sent and the earlier
                    // results stay on screen.
                    search = String.valueOf(s);
                    if (detector.isConnectingToInternet()) {
                        new searchTask().execute(user_id,dept_id, user_status,s.toString());
                    }
                }else {
                    // updateData does nothing while search is empty, so hiding rvTasks here is
                    // what removes the old results from view.
                    search = "";
                    if (taskList.size() > 0) {
                        taskList.clear();
                    }
                    rvTasks.setVisibility(View.GONE);
                    updateData();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }
    private void initToolbar() {
        tvToolbarTitle=findViewById(R.id.tvTitle);
        ivBack=findViewById(R.id.ivBack);
        etSearch=findViewById(R.id.etSearch);
        tvToolbarTitle.setText("Search Tasks");
    }
    private void updateData() {
        try {
        // Rebuilds only while a term is set, showing the list when there are results and hiding it
        // when there are none. Any exception during the rebuild hides the list instead of ending
        // the screen.
        if (search != null && search.length() > 0) {
            adapter = new TaskSearchAdapter(activity, taskList, search);
            rvTasks.setAdapter(adapter);
            if (taskList.size() > 0) {
                rvTasks.setVisibility(View.VISIBLE);
            } else {
                rvTasks.setVisibility(View.GONE);
            }
        }
    } catch (Exception e) {
        rvTasks.setVisibility(View.GONE);
    }
    }

    /**
     * The params are expected in the order user id, department id, status type and search text,
     * matching the four PropertyInfo entries added after the token.
     */
    private class searchTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress bar appears for each request and is hidden by the next onPostExecute to
            // run.
            progress.setVisibility(View.VISIBLE);
        }
        @Override
        protected String doInBackground(String... params) {
            SoapObject Request = new SoapObject(Webservice.NAMESPACE, Webservice.SEARCH_TASK);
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
            PropertyInfo PI2 = new PropertyInfo();
            PI2.setName("dept_id");
            PI2.setValue(params[1]);
            PI2.setType(String.class);
            Request.addProperty(PI2);
            PropertyInfo PI3 = new PropertyInfo();
            PI3.setName("user_status");
            PI3.setValue(params[2]);
            PI3.setType(String.class);
            Request.addProperty(PI3);
            PropertyInfo PI4 = new PropertyInfo();
            PI4.setName("search");
            PI4.setValue(params[3]);
            PI4.setType(String.class);
            Request.addProperty(PI4);
            // the request itself carries the token, so only the search text is logged
            Log.e(TAG, "doInBackground: " + params[3]);
            SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            // As in other SOAP calls, dotNet makes ksoap2 encode the parameters in the .NET style.
            // The SOAPAction is the namespace followed by SEARCH_TASK.
            soapEnvelope.dotNet = true;
            soapEnvelope.setOutputSoapObject(Request);
            HttpTransportSE androidHttpTranport = new HttpTransportSE(Webservice.URL);
            try {
                androidHttpTranport.call(Webservice.NAMESPACE + Webservice.SEARCH_TASK, soapEnvelope);
                androidHttpTranport.getServiceConnection().setRequestProperty("Connection", "close");
            } catch (IOException e) {
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }
            // A transport failure, a SOAP fault or a reply that is not a SoapPrimitive all leave
            // response null, so null is returned.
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
            // The transport is reset and its connection closed before returning, on success and
            // failure alike.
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
            // The spinner is hidden before res is checked, so a failed request still removes it.
            progress.setVisibility(View.GONE);
            if (res != null) {
                try {
                    Log.e(TAG, res);
                    JSONObject json = new JSONObject(res);
                    String status = json.getString("Success");
                    // A status ending in "1" replaces taskList with the result array. Any other
                    // status, for example "0", empties it, and updateData then hides the list
                    // because no tasks remain.
                    if (status.endsWith("1")) {
                        JSONArray arr = json.getJSONArray("result");
                        Gson gson = new Gson();
                        // Results are cleared only after the reply parses, so a malformed reply
                        // keeps the previous matches.
                        if (taskList.size() > 0) {
                            taskList.clear();
                        }
                        TaskDetailBean bean = new TaskDetailBean();
                        for (int i = 0; arr.length() > i; i++) {
                            // Each element is mapped by Gson onto TaskDetailBean by field name;
                            // the bean made before the loop is replaced on the first pass.
                            bean = gson.fromJson(arr.get(i).toString(), TaskDetailBean.class);
                            taskList.add(bean);
                        }
                        updateData();
                    } else {
                        taskList.clear();
                        updateData();
                    }
                } catch (Exception e) {
                    // Parse errors are only logged; the list and progress state stay as they were
                    // after the spinner was hidden.
                    Log.e(TAG, e.getMessage());
                }
            }
        }
    }
}
