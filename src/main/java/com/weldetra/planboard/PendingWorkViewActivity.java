/*
 * Shows one contact's pending tasks, fetched from a SOAP service, and lets the user search them,
 * call or text the task head, share them as text, open a map, or pick a user to share with. Each
 * fetch runs detailData off the main thread. detailData fills detailList and then calls
 * moreDetails, which binds the list and wires the action icons. onCreate, onResume and a
 * REFRESH_SELECT broadcast can each start a fetch. detailList is shared state read by the adapter,
 * shareAllData and the call and SMS handlers; contactList is filled by allContacts and read by
 * displayAllContacts and getFilter. The receiver is registered in onResume and unregistered in
 * onPause, so those two calls must stay paired.
 */
package com.weldetra.planboard;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.weldetra.action.ConnectionDetector;
import com.weldetra.action.Webservice;
import com.weldetra.adapter.ContactShareAdapter;
import com.weldetra.adapter.MoreWorkAdapter;
import com.weldetra.bean.TaskDetailBean;
import com.weldetra.bean.UserDetailBeanChat;
import com.weldetra.database.DatabaseHelper;
import com.weldetra.preference.LoginPreference;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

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

public class PendingWorkViewActivity extends AppCompatActivity {

    private ArrayList<TaskDetailBean> data;
    private DatabaseHelper dbHelper;
    /**
     * Held as a field so anonymous listeners and the inner AsyncTasks can pass the activity as a
     * Context without qualifying this.
     */
    private Activity activity = this;
    private IntentFilter intentFilter,intentFilter1;
    private BroadcastReceiver broadcastReceiver;
    private LoginPreference loginPreference;
    private ConnectionDetector detector;
    /**
     * Users offered in the share dialog; replaced with an empty list on each ivOwn click, then
     * filled and sorted by allContacts.
     */
    private ArrayList<UserDetailBeanChat> contactList;
    /**
     * Stays null until the first successful fetch reaches moreDetails, which is why the search
     * watcher checks it before filtering.
     */
    private MoreWorkAdapter adapter;
    /**
     * Task rows from the last successful fetch. detailData clears and refills this same list
     * object rather than replacing it, so every holder of the reference sees the new rows.
     */
    private ArrayList<TaskDetailBean> detailList;
    /**
     * cid and user_id come from the launching intent and become the two SOAP parameters, while
     * cfnm is shown as the title in moreDetails.
     */
    private String cfnm,user_id,cid;
    private LinearLayout lnrDetail,lrOpen,lnrtool;
    private EditText etSearch;
    private ImageView ivAddWork,ivBack,iviBack,ivSearch,ivClear;

    @Override
    protected void onResume() {
        super.onResume();
        // Refetches on every return to the screen, so tasks added through AddTaskActivity show up
        // once it finishes.
        if (detector.isConnectingToInternet()){
            new detailData(cfnm,cid).execute(cid,user_id);
        }else {
            Toast.makeText(activity,"Please check your internet connection",Toast.LENGTH_SHORT).show();
        }
        // A new receiver object is created here on each resume; onPause unregisters whichever one
        // was stored last.
        registerReceiver();
    }

    public void registerReceiver(){
        intentFilter = new IntentFilter("com.weldetra.planboard.REFRESH_SELECT");
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The extras read below come from the intent that launched this activity, not from
                // the broadcast, so a refresh reuses the same cid, uid and cfnm.
                if(intent.getAction().equals("com.weldetra.planboard.REFRESH_SELECT")){
                    user_id = getIntent().getStringExtra("uid");
                    cid = getIntent().getStringExtra("cid");
                    cfnm = getIntent().getStringExtra("cfnm");

                    if (detector.isConnectingToInternet()){
                        new detailData(cfnm,cid).execute(cid,user_id);
                    }else {
                        Toast.makeText(activity,"Please check your internet connection",Toast.LENGTH_SHORT).show();
                    }
                }
            }
        };
        registerReceiver(broadcastReceiver,intentFilter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Uses the receiver created in the matching onResume; without that registration this call
        // would fail.
        unregisterReceiver(broadcastReceiver);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pending_work_view);

        // Order matters: initComponents calls the preference and detector objects built in
        // initVariables, and setListeners needs the views found in initComponents.
        initVariables();
        initComponents();
        setListeners();

    }

    public void filterData(String fnm,String lnm,String shortName,String mobNo,String shortCode,String userNm,String emailDis,String displayNm){
        lnrDetail.setVisibility(View.VISIBLE);
    }

    private void setListeners() {
        ivAddWork.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity,AddTaskActivity.class);
                // AddTaskActivity gets the current cid as its id extra, so a new task is tied to
                // the contact whose list is on screen.
                intent.putExtra("action","addTask");
                intent.putExtra("id",cid);
                startActivity(intent);
            }
        });

        iviBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lrOpen.setVisibility(View.GONE);
                etSearch.setText("");
                lnrtool.setVisibility(View.VISIBLE);
                // Closing the search bar clears the query; through the text watcher that also
                // resets the adapter filter to show every task.
                hideKeyboardFrom(activity,v);
            }
        });

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboardFrom(activity,v);
                etSearch.setText("");
                onBackPressed();
            }
        });

        ivSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lrOpen.setVisibility(View.VISIBLE);
                lnrtool.setVisibility(View.GONE);
                etSearch.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // SHOW_IMPLICIT asks for the keyboard only as a soft request, after focus has
                // moved to the field so the input goes there.
                imm.showSoftInput(etSearch,InputMethodManager.SHOW_IMPLICIT);
            }
        });

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (adapter != null) {
                    // Filtering is delegated to MoreWorkAdapter's own Filter, applied to each
                    // keystroke; an empty string comes through when the field is cleared.
                    adapter.getFilter().filter(s);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open search bar and only finishes the activity when the bar is
        // already hidden, so a single press never skips past the search state.
        if(lrOpen.getVisibility()==View.VISIBLE){
            lrOpen.setVisibility(View.GONE);
            etSearch.setText("");
            lnrtool.setVisibility(View.VISIBLE);
        }else {
            finish();
        }
    }

    public static void hideKeyboardFrom(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard for whatever window holds the given view; the flag 0 sets no extra
        // hide conditions.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }


    private void initComponents() {

        ivAddWork = (ImageView) findViewById(R.id.ivAddWork);
        ivBack = (ImageView) findViewById(R.id.ivBack);

        etSearch = (EditText) findViewById(R.id.etSearch);
        ivSearch = (ImageView) findViewById(R.id.ivSearch);
        iviBack = (ImageView) findViewById(R.id.iviBack);

        lrOpen = (LinearLayout) findViewById(R.id.lrOpen);
        lnrtool = (LinearLayout) findViewById(R.id.lnrtool);
        lnrDetail = (LinearLayout) findViewById(R.id.lnrDetail);

        user_id = getIntent().getStringExtra("uid");
        cid = getIntent().getStringExtra("cid");
        cfnm = getIntent().getStringExtra("cfnm");
        // user_id must be non-null here because equals is called on it. Both branches start the
        // same fetch, so the outcome does not depend on whether the uid matches the logged-in id.
        if (user_id.equals(loginPreference.getId())){
            if (detector.isConnectingToInternet()){
                // Together with the fetch in onResume, a fresh launch issues two detailData
                // requests, and each success rebuilds the list.
                new detailData(cfnm,cid).execute(cid,user_id);
            }else {
                Toast.makeText(activity,"Please check your internet connection",Toast.LENGTH_SHORT).show();
            }
        }else {
            if (detector.isConnectingToInternet()){
                new detailData(cfnm,cid).execute(cid,user_id);
            }else {
                Toast.makeText(activity,"Please check your internet connection",Toast.LENGTH_SHORT).show();
            }
        }

    }

    private void initVariables() {
        loginPreference = new LoginPreference(activity);
        detector = new ConnectionDetector(activity);
        contactList = new ArrayList<>();
        detailList = new ArrayList<>();
        dbHelper = new DatabaseHelper(activity);
    }

    /**
     * Runs after each successful fetch. It builds a new adapter over detailList and sets fresh
     * click listeners on the layout's action icons, replacing the previous ones. The id argument
     * is cid and is used only for the map action.
     */
    public void moreDetails(String name,String id){

        ImageView ivClose = (ImageView) findViewById(R.id.ivClose);
        TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
        ImageView ivCall = (ImageView) findViewById(R.id.ivCall);
        ImageView ivMsg = (ImageView) findViewById(R.id.ivMsg);
        ImageView ivWhatsup = (ImageView) findViewById(R.id.ivWhatsup);
        ImageView ivLocation = (ImageView) findViewById(R.id.ivLocation);
        ImageView ivOwn = (ImageView) findViewById(R.id.ivOwn);
        RecyclerView rvData = (RecyclerView) findViewById(R.id.rvData);

        final GridLayoutManager manager = new GridLayoutManager(activity, 1);
        // The new adapter replaces the one the search watcher filters, so a filter typed before a
        // refresh does not carry over to the new list.
        adapter = new MoreWorkAdapter(activity,detailList,1,user_id);

        final Animation animationFadeIn = AnimationUtils.loadAnimation(activity, R.anim.fade_in);

        tvTitle.setText(name);

        // With no tasks the RecyclerView is hidden, not left empty.
        if (detailList.size() > 0) {
            rvData.setVisibility(View.VISIBLE);
        }else {
            rvData.setVisibility(View.GONE);
        }

        rvData.setLayoutManager(manager);
        rvData.setItemAnimator(new DefaultItemAnimator());
        rvData.setAdapter(adapter);

        ivCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivCall.startAnimation(animationFadeIn);
                // The static overlay fields end up pointing at detailList itself, not a copy, so
                // later refreshes change what they hold. The freshly built list on the previous
                // line is discarded immediately.
                Webservice.overlayList = new ArrayList<>();
                Webservice.overlayList = detailList;
                Webservice.overlayTitle = name;
                Webservice.updateLoader(activity,"com.weldetra.planboard.REFRESH_SELECT",true);
                try {
                    // The head number must be non-null, not "-", and exactly ten characters long.
                    // For a ten-character number N, the dialer opens with tel:+91N. An empty
                    // detailList throws here and is absorbed by the catch below.
                    if (detailList.get(0).getHead_no() != null && !detailList.get(0).getHead_no().equals("-") && detailList.get(0).getHead_no().length() == 10){
                        Intent phoneIntent = new Intent(Intent.ACTION_DIAL);
                        phoneIntent.setData(Uri.parse("tel:+91"+detailList.get(0).getHead_no()));
                        startActivity(phoneIntent);
                    }else {
                        Toast.makeText(activity,"Contact not available",Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        ivMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivMsg.startAnimation(animationFadeIn);
                // The share text is built from every task, but the SMS goes only to the first
                // task's head number.
                String MSG = shareAllData();
                // The emptiness check comes first, so get(0) is never reached on an empty list.
                if (!detailList.isEmpty() && detailList.get(0).getHead_no() != null && !detailList.get(0).getHead_no().equals("-") && detailList.get(0).getHead_no().length() == 10) {
                    if (detector.isConnectingToInternet()){
                        confirmSingleSMS(MSG,detailList.get(0).getHead_no());
                    }else {
                        Toast.makeText(activity, "Please check your internet connection", Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Toast.makeText(activity,"Contact not available",Toast.LENGTH_SHORT).show();
                }
            }
        });

        ivWhatsup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivWhatsup.startAnimation(animationFadeIn);
                String MSG = shareAllData();
                try {
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    // Restricting the send intent to one package makes startActivity throw when
                    // that app is missing; the catch turns that into a toast.
                    sendIntent.setPackage("com.whatsapp");
                    sendIntent.putExtra(Intent.EXTRA_TEXT, MSG);
                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Details");
                    activity.startActivity(sendIntent);
                }catch (Exception e){
                    Toast.makeText(activity,"Whatsup not available",Toast.LENGTH_SHORT).show();
                }
            }
        });

        ivLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivLocation.startAnimation(animationFadeIn);
                Webservice.updateMap(activity,name,id);
            }
        });

        ivOwn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivOwn.startAnimation(animationFadeIn);
                // Starting from an empty list means a failed or unsuccessful contacts call still
                // opens the dialog, but with no users and the list hidden.
                contactList = new ArrayList<>();
                if (detector.isConnectingToInternet()){
                    new allContacts().execute();
                }else {
                    Toast.makeText(activity,"Please check your internet connection",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public void displayAllContacts(){
        // A one-element array lets the anonymous listeners swap in a new adapter, since captured
        // locals must be effectively final.
        final ContactShareAdapter[] contactAdapter = new ContactShareAdapter[1];
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        LayoutInflater factory = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View alertDialogView = factory.inflate(R.layout.custom_chat_users_layout, null);
        builder.setView(alertDialogView);

        // These dialog views share names with the activity's fields and shadow them, so the
        // listeners below act only on the dialog's own search bar.
        final EditText etSearch = (EditText) alertDialogView.findViewById(R.id.etSearch);
        TextView tvSearch = (TextView) alertDialogView.findViewById(R.id.tvSearch);
        ImageView ivClear = (ImageView) alertDialogView.findViewById(R.id.ivClear);
        ImageView ivClose = (ImageView) alertDialogView.findViewById(R.id.ivClose);
        RecyclerView rvUsers = (RecyclerView) alertDialogView.findViewById(R.id.rvUsers);

        GridLayoutManager manager = new GridLayoutManager(activity, 1);

        LinearLayout lrOpen = (LinearLayout) alertDialogView.findViewById(R.id.lrOpen);
        ImageView iviBack = (ImageView) alertDialogView.findViewById(R.id.iviBack);
        ImageView ivSearch = (ImageView) alertDialogView.findViewById(R.id.ivSearch);
        ImageView ivBack = (ImageView) alertDialogView.findViewById(R.id.ivBack);

        LinearLayout lnrtool = (LinearLayout) alertDialogView.findViewById(R.id.lnrtool);

        TextView tvTitle = (TextView) alertDialogView.findViewById(R.id.tvTitle);

        final AlertDialog b = builder.create();

        tvTitle.setText("Select User");

        iviBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lrOpen.setVisibility(View.GONE);
                etSearch.setText("");
                lnrtool.setVisibility(View.VISIBLE);
            }
        });

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                b.cancel();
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
                // Runs the adapter's own filter on each keystroke; the adapter may by then be one
                // built by ivClear or tvSearch.
                contactAdapter[0].getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The adapter receives the dialog and the full task text from shareAllData, built once
        // when the dialog is created.
        contactAdapter[0] = new ContactShareAdapter(activity, contactList,b,shareAllData());

        if (contactList.size() > 0) {
            rvUsers.setVisibility(View.VISIBLE);
        }else {
            rvUsers.setVisibility(View.GONE);
        }

        rvUsers.setLayoutManager(manager);
        rvUsers.setItemAnimator(new DefaultItemAnimator());
        rvUsers.setAdapter(contactAdapter[0]);

        builder.setCancelable(false);
        b.show();

        ivClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etSearch.setText("");
                // Clearing rebuilds the adapter from the full contactList, undoing a list narrowed
                // by tvSearch.
                contactAdapter[0] = new ContactShareAdapter(activity, contactList,b,shareAllData());
                rvUsers.setAdapter(contactAdapter[0]);
            }
        });

        tvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String sText = etSearch.getText().toString();
                // An empty query is refused with a toast instead of showing every user.
                if (!sText.isEmpty()){
                    contactAdapter[0] = new ContactShareAdapter(activity, getFilter(sText),b,shareAllData());
                    rvUsers.setAdapter(contactAdapter[0]);
                }else {
                    Toast.makeText(activity, "Enter search text", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Case-insensitive substring match on full name; for example "ab" matches "Abc" and "xAB" but
     * not "a b". Order follows contactList, which allContacts has already sorted. A null full name
     * would throw here.
     */
    private ArrayList<UserDetailBeanChat> getFilter(String sText) {
        ArrayList<UserDetailBeanChat> list = new ArrayList<>();
        for (int i=0;contactList.size()>i;i++){
            UserDetailBeanChat model = contactList.get(i);

            if (model.getFull_name().toLowerCase().contains(sText.toLowerCase())){
                list.add(model);
            }
        }
        return list;
    }

    /**
     * Asks for confirmation before any network call. Only YES starts sendSMS, and both buttons
     * close the dialog first.
     */
    public void confirmSingleSMS(final String MSG,final String no){
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        LayoutInflater factory = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View alertDialogView = factory.inflate(R.layout.popup_message_window, null);
        builder.setView(alertDialogView);
        final TextView heading = (TextView) alertDialogView.findViewById(R.id.heading);
        final TextView content = (TextView) alertDialogView.findViewById(R.id.content);
        final TextView btnNeg = (TextView) alertDialogView.findViewById(R.id.btnNeg);
        final TextView btnPos = (TextView) alertDialogView.findViewById(R.id.btnPos);
        final LinearLayout btnMain = (LinearLayout) alertDialogView.findViewById(R.id.btnMain);
        final View btnv2 = alertDialogView.findViewById(R.id.btnv2);

        heading.setText("Send SMS");
        content.setText("Are you sure you want to send sms to "+no+"?");
        builder.setCancelable(false);
        final AlertDialog b = builder.create();
        b.show();
        btnPos.setText("YES");
        btnNeg.setText("NO");
        btnPos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                b.cancel();
                try {
                    // Only the message is URL-encoded. The number is appended as is, relying on
                    // the ten-character check in the caller. The pool executor lets this run in
                    // parallel with other AsyncTasks instead of waiting in the default serial
                    // queue.
                    new sendSMS().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,Webservice.SMS_URL+"?user="+Webservice.SMS_USERNAME +"&password="+Webservice.SMS_PASSWORD+"&mobile="+no+"&message="+ URLEncoder.encode(MSG,"utf-8")+"&sender="+Webservice.SMS_SENDERID +"&type="+Webservice.SMS_TYPE);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        });

        btnNeg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                b.cancel();
            }
        });

    }

    /**
     * Builds one plain-text block per task, numbered from 1, each ending with a dashed line. With
     * two tasks the result is "1 TASK DETAILS\nHead : …\n----------\n2 TASK DETAILS…\n----------".
     * An empty detailList yields "".
     */
    private String shareAllData(){
        String tName,ins,staff,cmpDate,empRemark,headName,headNo,tp;
        tName = ins = staff = cmpDate = empRemark = headName = headNo = tp = "";
        for (int i=0;detailList.size()>i;i++){
            TaskDetailBean model = detailList.get(i);
            // The optional parts are reset for every task, so a staff name or remark from one task
            // never leaks into the next.
            staff = tp = cmpDate = empRemark = "";
            if (model.getStaff_name() != null && !model.getStaff_name().isEmpty()){
                // A staff line appears only when the name is non-null and non-empty.
                staff = "\nStaff : "+model.getStaff_name();
            }
            // When both third-party fields are non-null, the number is appended even if empty,
            // giving "Name - ". The else branch therefore only matters when the number is null.
            if (model.getThird_party() != null && model.getThird_party_no() != null){
                tp = "\nThird Party : "+model.getThird_party()+" - "+model.getThird_party_no();
            }else if (model.getThird_party() != null && (model.getThird_party_no() == null || model.getThird_party_no().isEmpty())){
                tp = "\nThird Party : "+model.getThird_party();
            }
            if (model.getCmp_date() != null && model.getCmp_date().length() > 0){
                cmpDate = "\nEnd Date : "+model.getCmp_date();
            }
            if (model.getEmp_remark() != null && model.getEmp_remark().length() > 0){
                empRemark = "\nRemarks : "+model.getEmp_remark();
            }
            if (i == 0){
                // The leading i+1 is added as an integer before the string join, so the first
                // block starts with "1".
                tName =  i+1+" TASK DETAILS\nHead : "+model.getHead_name()+" - "+model.getHead_no()+"\nTask : "+model.getTask_name()+"\nDescription : "+model.getInstruction()+staff+tp+cmpDate+empRemark;
            }else {
                // Later blocks are appended after a newline, numbered i+1; for the third task that
                // is "3 TASK DETAILS".
                tName = tName+"\n"+(i+1)+" TASK DETAILS\nHead : "+model.getHead_name()+" - "+model.getHead_no()+"\nTask : "+model.getTask_name()+"\nDescription : "+model.getInstruction()+staff+tp+cmpDate+empRemark;
            }
            tName = tName+"\n----------";
        }
        Log.e("Panding",tName);
        return tName;
    }

    /**
     * Sends the SMS gateway request built in confirmSingleSMS. urls[0] is the full URL, and the
     * response body is only logged.
     */
    public class sendSMS extends AsyncTask<String, String , String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... urls) {
            String data = "";
            HttpURLConnection urlConnection = null;
            InputStream iStream = null;
            try {
                URL url = new URL(urls[0]);
                // the query carries the SMS gateway credentials, so only host and path are logged
                Log.e("MSG URL","---"+url.getHost()+url.getPath());
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.connect(); // Connecting to url
                iStream = urlConnection.getInputStream(); // Reading data from url
                BufferedReader br = new BufferedReader(new InputStreamReader(iStream));
                StringBuffer sb = new StringBuffer();
                String line = "";
                // Lines are joined without separators, so a multi-line response body becomes one
                // string.
                while( ( line = br.readLine()) != null){
                    sb.append(line);
                }
                data = sb.toString();
                br.close();
            }catch(Exception e){
                Log.e("Exception",e.toString());
            }finally {
                try {
                    // Close the stream and disconnect in finally so the connection is released on
                    // error paths too; br.close() above runs only on success.
                    if (iStream != null) {
                        iStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
            return data;
        }

        @Override
        protected void onPostExecute(String result) {
            Log.e("SMS","-------"+result);
        }
    }

    /**
     * Fetches the pending tasks for one contact. The constructor's name is the screen title and
     * its uid is the contact id passed on to moreDetails. The execute parameters are the SOAP
     * user_id and login_id, in that order.
     */
    private class detailData extends AsyncTask<String,Void,String> {
        String name,uid;

        public detailData(String name,String uid) {
            this.name = name;
            this.uid = uid;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows a loading indicator through Webservice under the REFRESH_LOADER action;
            // onPostExecute always turns it off again.
            Webservice.updateLoader(activity,"com.weldetra.planboard.REFRESH_LOADER",true);
        }

        @Override
        protected String doInBackground(String... params) {
            String result = null;
            SoapObject request = new SoapObject(Webservice.NAMESPACE, Webservice.DISPLAY_PENDING_TASK);

            PropertyInfo pi = new PropertyInfo();
            pi.setName("token");
            pi.setValue(Webservice.Token);
            pi.setType(String.class);
            request.addProperty(pi);

            pi = new PropertyInfo();
            pi.setName("user_id");
            // Callers pass cid as params[0], so the service's user_id receives the contact id, and
            // the intent's uid goes in as login_id.
            pi.setValue(params[0]);
            pi.setType(String.class);
            request.addProperty(pi);

            pi = new PropertyInfo();
            pi.setName("login_id");
            pi.setValue(params[1]);
            pi.setType(String.class);
            request.addProperty(pi);
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            // dotNet makes ksoap2 serialize the envelope in the form .NET SOAP services expect.
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);

            HttpTransportSE httpTransport = new HttpTransportSE(Webservice.URL);
            SoapPrimitive resultant = null;
            // the request carries the token, so only its name is logged
            Log.e("REquest", "doInBackground: "+request.getName() );

            try {
                httpTransport.call(Webservice.NAMESPACE + Webservice.DISPLAY_PENDING_TASK, envelope);
                httpTransport.getServiceConnection().setRequestProperty("Connection", "close");
            } catch (IOException e) {
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }

            try {
                // A transport error above leaves no response, so this cast fails or yields null;
                // either way result stays null.
                resultant = (SoapPrimitive) envelope.getResponse();
            } catch (SoapFault soapFault) {
                soapFault.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (resultant != null) {
                result = resultant.toString();
            }
            // Reset and disconnect run whether or not the call succeeded, so the transport is not
            // reused across tasks.
            httpTransport.reset();
            try {
                httpTransport.getServiceConnection().disconnect();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // The loader is hidden before parsing, so it goes away even on a null result, a failed
            // Success or a JSON error.
            Webservice.updateLoader(activity,"com.weldetra.planboard.REFRESH_LOADER",false);

            if (s != null) {
                try {
                    Log.e("panding",s);
                    JSONObject jsonObject = new JSONObject(s);
                    // Any Success value ending in "1" counts as success; otherwise a toast appears
                    // and the old detailList is kept.
                    if (jsonObject.getString("Success").endsWith("1")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("result");
                        Gson gson = new Gson();
                        if (detailList.size() > 0) {
                            // Cleared only after success is confirmed, so a failed refresh leaves
                            // the previous tasks on screen.
                            detailList.clear();
                        }
                        TaskDetailBean model;
                        for (int j = 0; jsonArray.length() > j; j++) {
                            model = new TaskDetailBean();
                            model = gson.fromJson(jsonArray.get(j).toString(), TaskDetailBean.class);
                            // Every freshly parsed task starts with its download flag false,
                            // whatever the JSON holds.
                            model.setDownload(false);
                            detailList.add(model);
                        }
                        moreDetails(name,uid);
                    } else {
                        Toast.makeText(activity,"Task not available",Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    // A JSON or binding error ends parsing here, so moreDetails is not reached and
                    // the screen keeps its earlier state.
                    Log.e("Pending",e.getMessage());
                }
            }
        }
    }

    private class nameComparator implements Comparator<UserDetailBeanChat> {
        @Override
        public int compare(UserDetailBeanChat left, UserDetailBeanChat right) {
            // Case-insensitive ordering by full name; comparing "bob" with "Alice" is positive, so
            // Alice sorts first. A null full name would throw.
            return left.getFull_name().compareToIgnoreCase(right.getFull_name());
        }
    }
    /**
     * Loads the users for the share dialog from the chat service, sending only the token, and
     * always opens the dialog when done.
     */
    private class allContacts extends AsyncTask<String,String,String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            String result = null;
            SoapObject request = new SoapObject(Webservice.NAMESPACE, Webservice.CHAT_REGISTER);

            PropertyInfo pi = new PropertyInfo();
            pi.setName("token");
            pi.setValue(Webservice.Token);
            pi.setType(String.class);
            request.addProperty(pi);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);

            HttpTransportSE httpTransport = new HttpTransportSE(Webservice.CHAT_URL);
            SoapPrimitive resultant = null;
            try {
                httpTransport.call(Webservice.NAMESPACE + Webservice.CHAT_REGISTER, envelope);
                httpTransport.getServiceConnection().setRequestProperty("Connection", "close");
            } catch (IOException e) {
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }

            try {
                // Any exception other than a SoapFault is dropped silently here, leaving result
                // null.
                resultant = (SoapPrimitive) envelope.getResponse();
            } catch (SoapFault soapFault) {
                soapFault.printStackTrace();
            } catch (Exception e) {

            }
            if (resultant != null) {
                result = resultant.toString();
            }
            httpTransport.reset();
            try {
                httpTransport.getServiceConnection().disconnect();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            if (s != null) {
                // A bare "[]" response is treated as no data and skips parsing, so contactList
                // stays as ivOwn left it.
                if (!s.equals("[]")) {
                    try {
                        Log.e("Chat Tab", "--" + s);
                        JSONObject jsonObject = new JSONObject(s);
                        // Unlike detailData, this requires Success to equal exactly "1".
                        if (jsonObject.getString("Success").equals("1")) {
                            if (contactList.size() > 0) {
                                contactList.clear();
                            }
                            JSONArray jsonArray = jsonObject.getJSONArray("result");
                            Gson gson = new Gson();
                            UserDetailBeanChat model;
                            for (int j = 0; jsonArray.length() > j; j++) {
                                model = new UserDetailBeanChat();
                                model = gson.fromJson(jsonArray.get(j).toString(), UserDetailBeanChat.class);
                                contactList.add(model);
                            }
                            // Sorted in place before the dialog reads it, so both the full list
                            // and getFilter results come out in name order.
                            Collections.sort(contactList, new nameComparator());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Runs on every outcome, including a null response or a parse error, so the dialog
            // opens even when contactList is empty.
            displayAllContacts();
            super.onPostExecute(s);
        }
    }
}
