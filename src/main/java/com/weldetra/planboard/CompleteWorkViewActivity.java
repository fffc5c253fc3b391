/*
 * Shows the completed tasks loaded for the ids passed in the launching intent, and lets the user
 * share them by dialling, SMS, a chat app or by sending them to another user. Loading runs as
 * detailData, which calls the DISPLAY_COMPLETE_TASK SOAP method, refills detailList and then calls
 * moreDetails to bind the list and wire the contact buttons. detailList is the shared state: the
 * adapter, shareAllData, the call button and Webservice.overlayList all read that same list, so a
 * reload changes what each of them sees. onCreate must run initVariables before initComponents.
 * The refresh receiver is registered in onResume and unregistered in onPause, so reload broadcasts
 * only arrive while the screen is in front.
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

/**
 * The views bound in initComponents belong to the activity layout, while the user picker built in
 * displayAllContacts inflates its own copies of similar views.
 */
public class CompleteWorkViewActivity extends AppCompatActivity {
    /**
     * Kept so that anonymous listeners and the AsyncTask inner classes can pass a Context without
     * writing CompleteWorkViewActivity.this.
     */
    private Activity activity = this;
    private BroadcastReceiver broadcastReceiver;
    private IntentFilter intentFilter, intentFilter1;
    private LoginPreference loginPreference;
    private DatabaseHelper dbHelper;
    private ConnectionDetector detector;
    private ImageView ivAddWork, ivSearch, ivBack, iviBack, ivClear;
    /**
     * Filled only by allContacts.onPostExecute and read by displayAllContacts and getFilter; the
     * ivOwn button swaps in an empty list before each fetch.
     */
    private ArrayList<UserDetailBeanChat> contactList;
    /**
     * Holds the tasks from the latest successful detailData response; it is cleared and refilled
     * in place, so every holder of this reference sees the new rows.
     */
    private ArrayList<TaskDetailBean> detailList;
    private ArrayList<TaskDetailBean> data;
    /**
     * Recreated on every moreDetails call and null until the first load succeeds, which is why the
     * search watcher checks it.
     */
    private MoreWorkAdapter adapter;
    private LinearLayout lrOpen, lnrtool, lnrDetail;
    private EditText etSearch;
    /**
     * Read from the uid, cid and cfnm intent extras; cid is sent to the service as its user_id
     * field and user_id as login_id, while cfnm becomes the list title.
     */
    private String user_id, cid, cfnm;

    @Override
    protected void onResume() {
        // Starts a reload every time the screen returns to the foreground; on first launch
        // initComponents has already started one, so two requests run and each success rebinds the
        // list.
        super.onResume();
        if (detector.isConnectingToInternet()) {
            new detailData(cfnm, cid).execute(cid, user_id);
        } else {
            Toast.makeText(activity, "Please check your internet connection", Toast.LENGTH_SHORT).show();
        }
        // Registering here and unregistering in onPause keeps exactly one receiver live while the
        // screen is visible; onPause relies on this call having run.
        registerReceiver();
    }

    public void registerReceiver() {
        intentFilter = new IntentFilter("com.weldetra.planboard.REFRESH_SELECT");
        broadcastReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // The extras are read again from getIntent(), the intent that launched this
                // screen, not from the broadcast, so a refresh always reloads the same ids.
                if (intent.getAction().equals("com.weldetra.planboard.REFRESH_SELECT")) {
                    user_id = getIntent().getStringExtra("uid");
                    cid = getIntent().getStringExtra("cid");
                    cfnm = getIntent().getStringExtra("cfnm");

                    // Both branches start the same load; the uid extra must be present, because a
                    // null user_id makes this equals call throw a NullPointerException.
                    if (user_id.equals(loginPreference.getId())) {
                        if (detector.isConnectingToInternet()) {
                            new detailData(cfnm, cid).execute(cid, user_id);
                        } else {
                            Toast.makeText(activity, "Please check your internet connection", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        if (detector.isConnectingToInternet()) {
                            new detailData(cfnm, cid).execute(cid, user_id);
                        } else {
                            Toast.makeText(activity, "Please check your internet connection", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        };
        registerReceiver(broadcastReceiver, intentFilter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Must stay matched with registerReceiver in onResume; unregistering a receiver that is
        // not registered throws IllegalArgumentException.
        unregisterReceiver(broadcastReceiver);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complete_work_view);

        // initComponents reads loginPreference and detector, which initVariables creates, so these
        // two calls cannot be swapped.
        initVariables();
        initComponents();
        setListeners();
    }

    /**
     * All eight arguments are ignored; the only effect is revealing lnrDetail.
     */
    public void filterData(String filterValue1, String filterValue2, String filterValue3, String filterValue4,
                           String filterValue5, String filterValue6, String filterValue7, String filterValue8) {
        lnrDetail.setVisibility(View.VISIBLE);
    }

    private void setListeners() {
        ivAddWork.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens AddTaskActivity in add mode with cid as its id extra.
                Intent go = new Intent(activity, AddTaskActivity.class);
                go.putExtra("action", "addTask");
                go.putExtra("id", cid);
                startActivity(go);
            }
        });

        iviBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing the search bar clears its text, which fires onTextChanged and resets the
                // adapter filter to an empty query.
                lrOpen.setVisibility(View.GONE);
                etSearch.setText("");
                lnrtool.setVisibility(View.VISIBLE);
                hideKeyboardFrom(activity, view);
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
            public void onClick(View view) {
                // The toolbar and the search bar are always shown one at a time; this listener,
                // iviBack and onBackPressed each keep that pairing.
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
                // Typing before a load has succeeded does nothing, since no adapter exists yet.
                if (adapter != null) {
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
        // A back press first closes an open search bar and clears its query; only a press with the
        // bar hidden finishes the activity.
        if (lrOpen.getVisibility() == View.VISIBLE) {
            lrOpen.setVisibility(View.GONE);
            etSearch.setText("");
            lnrtool.setVisibility(View.VISIBLE);
        } else {
            finish();
        }
    }

    public static void hideKeyboardFrom(Context context, View view) {
        // Works for any view attached to the window, because only its window token is used.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    private void initComponents() {
        ivAddWork = (ImageView) findViewById(R.id.ivAddWork);
        ivBack = (ImageView) findViewById(R.id.ivBack);
        iviBack = (ImageView) findViewById(R.id.iviBack);
        etSearch = (EditText) findViewById(R.id.etSearch);
        ivSearch = (ImageView) findViewById(R.id.ivSearch);
        lrOpen = (LinearLayout) findViewById(R.id.lrOpen);
        lnrtool = (LinearLayout) findViewById(R.id.lnrtool);
        lnrDetail = (LinearLayout) findViewById(R.id.lnrDetail);

        // The caller must supply these extras; a missing uid makes the equals check below throw.
        user_id = getIntent().getStringExtra("uid");
        cid = getIntent().getStringExtra("cid");
        cfnm = getIntent().getStringExtra("cfnm");

        if (user_id.equals(loginPreference.getId())) {
            if (detector.isConnectingToInternet()) {
                new detailData(cfnm, cid).execute(cid, user_id);
            } else {
                Toast.makeText(activity, "Please check your internet connection", Toast.LENGTH_SHORT).show();
            }
        } else {
            if (detector.isConnectingToInternet()) {
                new detailData(cfnm, cid).execute(cid, user_id);
            } else {
                Toast.makeText(activity, "Please check your internet connection", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void initVariables() {
        // Creates the helpers used by initComponents and every later network check, and starts
        // both lists empty.
        loginPreference = new LoginPreference(activity);
        detector = new ConnectionDetector(activity);
        contactList = new ArrayList<UserDetailBeanChat>();
        detailList = new ArrayList<TaskDetailBean>();
        dbHelper = new DatabaseHelper(activity);
    }

    /**
     * Runs after each successful load with the name and id the detailData task was built with. It
     * finds views in the activity layout, builds a new MoreWorkAdapter over detailList and
     * replaces every button listener, so the buttons always use the latest load's name and id.
     */
    public void moreDetails(String name, final String id) {
        ImageView ivClose = (ImageView) findViewById(R.id.ivClose);
        TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
        ImageView ivCall = (ImageView) findViewById(R.id.ivCall);
        ImageView ivMsg = (ImageView) findViewById(R.id.ivMsg);
        ImageView ivWhatsup = (ImageView) findViewById(R.id.ivWhatsup);
        ImageView ivLocation = (ImageView) findViewById(R.id.ivLocation);
        ImageView ivOwn = (ImageView) findViewById(R.id.ivOwn);
        RecyclerView rvData = (RecyclerView) findViewById(R.id.rvData);
        GridLayoutManager mLayoutManager = new GridLayoutManager(activity, 1);
        // The adapter gets the live detailList, the mode value 2 and the current user_id as given.
        adapter = new MoreWorkAdapter(activity, detailList, 2, user_id);
        final Animation animationFadeIn = AnimationUtils.loadAnimation(activity, R.anim.fade_in);

        tvTitle.setText(name);
        // An empty result hides the list entirely instead of showing an empty view.
        if (detailList.size() > 0) {
            rvData.setVisibility(View.VISIBLE);
        } else {
            rvData.setVisibility(View.GONE);
        }
        rvData.setLayoutManager(mLayoutManager);
        rvData.setItemAnimator(new DefaultItemAnimator());
        rvData.setAdapter(adapter);

        ivCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ivCall.startAnimation(animationFadeIn);
                // After the next line Webservice.overlayList references detailList itself, so the
                // list created here is discarded at once.
                Webservice.overlayList = new ArrayList<>();
                Webservice.overlayList = detailList;
                Webservice.overlayTitle = name;
                Webservice.updateLoader(activity, "com.weldetra.planboard.REFRESH_SELECT", true);
                // Only the first task's head number is used, and it must be non-null, not "-" and
                // exactly ten characters; an eleven-character value, "-" or null shows the toast
                // instead.
                if (detailList.isEmpty() || !(detailList.get(0).getHead_no() != null && (!detailList.get(0).getHead_no().equals("-")) && (detailList.get(0).getHead_no().length() == 10))) {
                    Toast.makeText(activity, "Contact not available", Toast.LENGTH_SHORT).show();
                } else {
                    Intent call = new Intent(Intent.ACTION_DIAL);
                    // ACTION_DIAL only opens the dialler with the number filled in, so no call is
                    // placed without the user; the stored ten characters follow a fixed prefix in
                    // the tel URI.
                    call.setData(Uri.parse("tel:+91" + detailList.get(0).getHead_no()));
                    startActivity(call);
                }
            }
        });

        ivMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ivMsg.startAnimation(animationFadeIn);
                // The message is built from every loaded task, not only the first, even though it
                // is sent to the first task's head number.
                String msgValue = shareAllData();
                if (detailList.isEmpty() || !(detailList.get(0).getHead_no() != null && (!detailList.get(0).getHead_no().equals("-")) && (detailList.get(0).getHead_no().length() == 10))) {
                    Toast.makeText(activity, "Contact not available", Toast.LENGTH_SHORT).show();
                } else {
                    // The SMS goes through an HTTP gateway, not the device radio, which is why a
                    // connection is required here.
                    if (detector.isConnectingToInternet()) {
                        confirmSingleSMS(msgValue, detailList.get(0).getHead_no());
                    } else {
                        Toast.makeText(activity, "Please check your internet connection", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        ivWhatsup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ivWhatsup.startAnimation(animationFadeIn);
                String msgValue = shareAllData();
                // Any failure to start the activity, such as the package set on the intent not
                // being installed, is caught and reported with a toast.
                try {
                    Intent whatsappIntent = new Intent();
                    whatsappIntent.setAction(Intent.ACTION_SEND);
                    whatsappIntent.setType("text/plain");
                    whatsappIntent.setPackage("com.whatsapp");
                    whatsappIntent.putExtra(Intent.EXTRA_TEXT, msgValue);
                    whatsappIntent.putExtra(Intent.EXTRA_SUBJECT, "Details");
                    activity.startActivity(whatsappIntent);
                } catch (Exception e) {
                    Toast.makeText(activity, "Whatsup not available", Toast.LENGTH_SHORT).show();
                }
            }
        });

        ivLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ivLocation.startAnimation(animationFadeIn);
                // Hands the list title and the id from the load to Webservice.updateMap.
                Webservice.updateMap(activity, name, id);
            }
        });

        ivOwn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ivOwn.startAnimation(animationFadeIn);
                // Dropping the old list before fetching means a failed fetch opens the picker
                // empty rather than with the previous users.
                contactList = new ArrayList<UserDetailBeanChat>();
                if (detector.isConnectingToInternet()) {
                    new allContacts().execute();
                } else {
                    Toast.makeText(activity, "Please check your internet connection", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public void displayAllContacts() {
        // A one-element array lets the anonymous listeners below swap in a new adapter while the
        // variable itself stays final.
        final ContactShareAdapter[] contactAdapter = new ContactShareAdapter[1];
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.custom_chat_users_layout, null);
        dialogBuilder.setView(dialogView);
        // These views come from the dialog layout and shadow the activity fields of the same name,
        // so the activity's own search bar is untouched.
        final EditText etSearch = (EditText) dialogView.findViewById(R.id.etSearch);
        TextView tvSearch = (TextView) dialogView.findViewById(R.id.tvSearch);
        ImageView ivClear = (ImageView) dialogView.findViewById(R.id.ivClear);

        ImageView ivClose = (ImageView) dialogView.findViewById(R.id.ivClose);
        final RecyclerView rvUsers = (RecyclerView) dialogView.findViewById(R.id.rvUsers);
        GridLayoutManager mLayoutManager = new GridLayoutManager(this.activity, 1);
        final LinearLayout lrOpen = (LinearLayout) dialogView.findViewById(R.id.lrOpen);
        ImageView iviBack = (ImageView) dialogView.findViewById(R.id.iviBack);
        ImageView ivSearch = (ImageView) dialogView.findViewById(R.id.ivSearch);
        ImageView ivBack = (ImageView) dialogView.findViewById(R.id.ivBack);
        final LinearLayout lnrtool = (LinearLayout) dialogView.findViewById(R.id.lnrtool);
        TextView tvTitle = (TextView) dialogView.findViewById(R.id.tvTitle);
        final AlertDialog dialog = dialogBuilder.create();

        tvTitle.setText("Select User");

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
                dialog.cancel();
            }
        });

        ivSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
                // Filters whichever adapter is current; after ivClear or tvSearch installs a new
                // one, typing filters the new adapter's rows.
                contactAdapter[0].getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Each adapter receives the dialog and a freshly built shareAllData summary, so a chosen
        // user is sent the full task list.
        contactAdapter[0] = new ContactShareAdapter(activity, contactList, dialog, shareAllData());

        // An empty contactList, as after a failed fetch, hides the list in an otherwise usable
        // dialog.
        if (contactList.size() > 0) {
            rvUsers.setVisibility(View.VISIBLE);
        } else {
            rvUsers.setVisibility(View.GONE);
        }

        rvUsers.setLayoutManager(mLayoutManager);
        rvUsers.setItemAnimator(new DefaultItemAnimator());
        rvUsers.setAdapter(contactAdapter[0]);
        dialogBuilder.setCancelable(false);
        dialog.show();

        // Clears the query and installs a new adapter over the full contactList, undoing a
        // tvSearch result.
        ivClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                etSearch.setText("");
                contactAdapter[0] = new ContactShareAdapter(activity, contactList, dialog, shareAllData());
                rvUsers.setAdapter(contactAdapter[0]);
            }
        });

        // Searching by button rebuilds the adapter from getFilter; an empty query only shows a
        // toast and keeps the current rows.
        tvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String filterValue = etSearch.getText().toString();
                if (filterValue.isEmpty()) {
                    Toast.makeText(activity, "Enter search text", Toast.LENGTH_SHORT).show();
                } else {
                    contactAdapter[0] = new ContactShareAdapter(activity, getFilter(filterValue), dialog, shareAllData());
                    rvUsers.setAdapter(contactAdapter[0]);
                }
            }
        });

    }

    /**
     * Returns users whose full name contains the query ignoring case, in contactList order; for
     * "an", "Anita" and "Ivan" match but "Bob" does not. Every full name must be non-null or
     * toLowerCase throws.
     */
    private ArrayList<UserDetailBeanChat> getFilter(String filterValue) {
        ArrayList<UserDetailBeanChat> filterData = new ArrayList<>();
        for (int i = 0; i < contactList.size(); i++) {
            if (contactList.get(i).getFull_name().toLowerCase().contains(filterValue.toLowerCase())) {
                filterData.add(contactList.get(i));
            }
        }
        return filterData;
    }

    /**
     * Asks before sending; only YES starts sendSMS, while NO just closes the dialog.
     */
    public void confirmSingleSMS(final String MSG, final String no) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.popup_message_window, null);
        dialogBuilder.setView(dialogView);
        TextView heading = (TextView) dialogView.findViewById(R.id.heading);
        TextView content = (TextView) dialogView.findViewById(R.id.content);
        TextView btnNeg = (TextView) dialogView.findViewById(R.id.btnNeg);
        TextView btnPos = (TextView) dialogView.findViewById(R.id.btnPos);
        LinearLayout btnMain = (LinearLayout) dialogView.findViewById(R.id.btnMain);
        View btnv2 = dialogView.findViewById(R.id.btnv2);

        heading.setText("Send SMS");
        // Shows the number exactly as it will be sent, which moreDetails has already limited to
        // ten characters.
        content.setText("Are you sure you want to send sms to " + no + "?");
        dialogBuilder.setCancelable(false);
        final AlertDialog dialog = dialogBuilder.create();
        dialog.show();

        btnPos.setText("YES");
        btnNeg.setText("NO");

        btnPos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
                try {
                    // Number and message are URL-encoded as UTF-8 so the spaces, newlines and
                    // colons in the summary survive as query values; the remaining parameters are
                    // inserted from Webservice as they are. The thread pool executor keeps this
                    // request from queueing behind other AsyncTasks on the default serial
                    // executor.
                    new sendSMS().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                            Webservice.SMS_URL + "?user=" + Webservice.SMS_USERNAME + "&password=" + Webservice.SMS_PASSWORD + "&mobile=" + URLEncoder.encode(no, "utf-8") + "&message="
                                    + URLEncoder.encode(MSG, "utf-8") + "&sender=" + Webservice.SMS_SENDERID + "&type=" + Webservice.SMS_TYPE);
                } catch (UnsupportedEncodingException e) {
                    // UTF-8 is a charset every Java platform must support, so this branch is not
                    // expected to run.
                    e.printStackTrace();
                }
            }
        });

        btnNeg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });
    }

    // Builds a plain-text summary of all loaded tasks for sharing
    private String shareAllData() {
        // Each task becomes a numbered block ending in a dashed line; one task with staff A and no
        // third party gives "1 TASK DETAILS\nHead : H - N\nTask : T\nDescription : D\nStaff :
        // A\n----------". An empty detailList gives an empty string.
        String data = "";
        for (int i = 0; i < detailList.size(); i++) {
            TaskDetailBean bean = detailList.get(i);
            String staff = "", party = "", endDate = "", remarks = "";
            // The staff line is added only for a non-null, non-empty name; staff, party, end date
            // and remarks start empty for each task so nothing carries over.
            if (!(bean.getStaff_name() == null || bean.getStaff_name().isEmpty())) {
                staff = "\nStaff : " + bean.getStaff_name();
            }
            // Both third-party values present gives "name - number"; a name without a number gives
            // the name alone; a missing name gives no line.
            if (!(bean.getThird_party() == null || bean.getThird_party_no() == null)) {
                party = "\nThird Party : " + bean.getThird_party() + " - " + bean.getThird_party_no();
            } else {
                if (!(bean.getThird_party() == null || bean.getThird_party_no() != null)) {
                    if (bean.getThird_party_no() == null || bean.getThird_party_no().isEmpty()) {
                        party = "\nThird Party : " + bean.getThird_party();
                    }
                }
            }

            // End date and remarks each get a line only when they are non-null and non-empty;
            // otherwise the field is left out of the block.
            if (!(bean.getCmp_date() == null || bean.getCmp_date().length() <= 0)) {
                endDate = "\nEnd Date : " + bean.getCmp_date();
            }

            if (!(bean.getEmp_remark() == null || bean.getEmp_remark().length() <= 0)) {
                remarks = "\nRemarks : " + bean.getEmp_remark();
            }

            // The first block has no leading newline; later blocks start with one so each begins
            // on the line after the previous dashed separator.
            if (i == 0) {
                data = (i + 1) + " TASK DETAILS\n" + "Head : " + bean.getHead_name() + " - " + bean.getHead_no() + "\n"
                        +"Task : "+bean.getTask_name()+"\nDescription : "+bean.getInstruction()+staff+party+endDate+remarks;
            } else {
                data = data + "\n" + (i + 1) + " TASK DETAILS\n" + "Head : " + bean.getHead_name() + " - " + bean.getHead_no()+"\nTask : "
                        +bean.getTask_name()+"\nDescription : "+bean.getInstruction()+staff+party+endDate+remarks;
            }
            data = data + "\n----------";
        }
        Log.e("Panding", data);
        return data;
    }

    /**
     * Performs one GET on the URL passed as the first argument and returns the body with its line
     * breaks removed; any failure is logged and yields an empty string. The result is only logged,
     * so the user sees no success or failure message.
     */
    public class sendSMS extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... URL) {
            HttpURLConnection urlConnection2 = null;
            String data2 = "";
            InputStream iStream2 = null;
            try {
                URL url2 = new URL(URL[0]);
                Log.e("MSG URL", "---" + url2.getHost());
                urlConnection2 = (HttpURLConnection) url2.openConnection();
                urlConnection2.connect();
                iStream2 = urlConnection2.getInputStream();
                BufferedReader br2 = new BufferedReader(new InputStreamReader(iStream2));
                StringBuffer sb2 = new StringBuffer();
                String line2 = "";
                while ((line2 = br2.readLine()) != null) {
                    sb2.append(line2);
                }
                data2 = sb2.toString();
                br2.close();
            } catch (Exception e) {
                Log.e("Exception", e.toString());
            } finally {
                // Closing the stream and disconnecting run whether or not the read succeeded; a
                // connection that was never opened stays null and is skipped.
                try {
                    if (iStream2 != null) {
                        iStream2.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (urlConnection2 != null) {
                    urlConnection2.disconnect();
                }
            }
            return data2;
        }

        @Override
        protected void onPostExecute(String result) {
            Log.e("SMS", "-------" + result);
        }
    }

    /**
     * name and id are kept for moreDetails, apart from the execute arguments, which carry cid and
     * user_id to the service.
     */
    private class detailData extends AsyncTask<String, Void, String> {
        String name, id;

        public detailData(String name, String id) {
            this.name = name;
            this.id = id;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows the loader through Webservice; onPostExecute always hides it, even when the
            // response is null.
            Webservice.updateLoader(activity, "com.weldetra.planboard.REFRESH_LOADER", true);
        }

        @Override
        protected String doInBackground(String... params) {
            // Sends token, user_id and login_id in that order, with params[0] filling user_id and
            // params[1] filling login_id.
            SoapObject request = new SoapObject(Webservice.NAMESPACE, Webservice.DISPLAY_COMPLETE_TASK);
            PropertyInfo mPI = new PropertyInfo();
            mPI.setName("token");
            mPI.setValue(Webservice.Token);
            mPI.setType(String.class);

            request.addProperty(mPI);

            PropertyInfo mPI2 = new PropertyInfo();
            mPI2.setName("user_id");
            mPI2.setValue(params[0]);
            mPI2.setType(String.class);

            request.addProperty(mPI2);
            PropertyInfo mPI3 = new PropertyInfo();
            mPI3.setName("login_id");
            mPI3.setValue(params[1]);
            mPI3.setType(String.class);

            request.addProperty(mPI3);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                    SoapEnvelope.VER11);
            // The dotNet flag makes ksoap2 write the request in the form .NET SOAP services
            // expect.
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);

            HttpTransportSE androidHttpTransport = new HttpTransportSE(Webservice.URL);

            try {
                // Transport and XML errors are only printed; the envelope then holds no response
                // and the method returns null.
                androidHttpTransport.call(Webservice.NAMESPACE + Webservice.DISPLAY_COMPLETE_TASK, envelope);
                androidHttpTransport.getServiceConnection().setRequestProperty(
                        "Connection", "close");
            } catch (IOException e) {
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }

            SoapPrimitive response = null;
            try {
                // A reply that is not a SoapPrimitive throws ClassCastException, which the generic
                // catch absorbs, so it also yields null.
                response = (SoapPrimitive) envelope.getResponse();
            } catch (SoapFault soapFault) {
                soapFault.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            String result = null;
            if (response != null)
                result = response.toString();

            // The transport is reset and its connection closed whether or not the call succeeded.
            androidHttpTransport.reset();
            try {
                androidHttpTransport.getServiceConnection().disconnect();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String res) {
            super.onPostExecute(res);
            Webservice.updateLoader(activity, "com.weldetra.planboard.REFRESH_LOADER", false);
            if (res != null) {
                try {
                    JSONArray resultObj;
                    Log.e("Com", res);
                    JSONObject mainObj = new JSONObject(res);
                    // Success passes when its text ends with 1, so "1" passes and "0" does not; a
                    // missing key throws JSONException, which is only logged.
                    if (mainObj.getString("Success").endsWith("1")) {
                        resultObj = mainObj.getJSONArray("result");
                        Gson gson = new Gson();

                        // Clearing in place keeps the reference held by Webservice.overlayList and
                        // any earlier adapter pointing at the new rows.
                        if (detailList.size() > 0) {
                            detailList.clear();
                        }

                        TaskDetailBean detailBean = new TaskDetailBean();
                        for (int i = 0; resultObj.length() > i; i++) {
                            // Each array element is mapped onto TaskDetailBean by Gson, matching
                            // JSON keys to its field names.
                            TaskDetailBean obj = gson.fromJson(
                                    resultObj.get(i).toString(),
                                    TaskDetailBean.class);
                            detailList.add(obj);
                        }
                        // The list is bound only after it is fully refilled, so the adapter never
                        // sees a half-filled list.
                        moreDetails(name, id);
                    } else {
                        // On a non-success reply detailList keeps its previous rows and the screen
                        // is not rebound.
                        Toast.makeText(activity, "Task not available", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Log.e("com", e.getMessage());
                }
            }
        }
    }

    /**
     * Orders users by full name ignoring case, so "alice" comes before "Bob"; a null full name
     * throws.
     */
    private class nameComparator implements Comparator<UserDetailBeanChat> {
        @Override
        public int compare(UserDetailBeanChat dm1, UserDetailBeanChat dm2) {
            return dm1.getFull_name().compareToIgnoreCase(dm2.getFull_name());
        }
    }

    /**
     * Fetches every chat user with only the token, from Webservice.CHAT_URL rather than the task
     * URL, and always opens the picker afterwards.
     */
    private class allContacts extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            SoapObject request = new SoapObject(Webservice.NAMESPACE, Webservice.CHAT_REGISTER);
            PropertyInfo mPI = new PropertyInfo();
            mPI.setName("token");
            mPI.setValue(Webservice.Token);
            mPI.setType(String.class);

            request.addProperty(mPI);


            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                    SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);

            HttpTransportSE androidHttpTransport = new HttpTransportSE(Webservice.CHAT_URL);

            try {
                // As in detailData, errors here are only printed and lead to a null result.
                androidHttpTransport.call(Webservice.NAMESPACE + Webservice.CHAT_REGISTER, envelope);
                androidHttpTransport.getServiceConnection().setRequestProperty(
                        "Connection", "close");
            } catch (IOException e) {
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }

            SoapPrimitive response = null;
            try {
                response = (SoapPrimitive) envelope.getResponse();
            } catch (SoapFault soapFault) {
                soapFault.printStackTrace();
            } catch (Exception e) {

            }

            String result = null;
            if (response != null)
                result = response.toString();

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
            JSONObject resultObj;
            JSONArray resultArray;
            // A null result or an empty JSON array skips parsing, yet displayAllContacts still
            // runs below and shows whatever contactList holds.
            if (result != null && !result.equals("[]")) {
                try {
                    Log.e("Chat Tab", "--" + result);
                    resultObj = new JSONObject(result);
                    // Unlike detailData, Success must equal "1" exactly.
                    if (resultObj.getString("Success").equals("1")) {

                        if (contactList.size() > 0) {
                            contactList.clear();
                        }

                        resultArray = resultObj.getJSONArray("result");
                        Gson gson = new Gson();
                        UserDetailBeanChat beanChat = new UserDetailBeanChat();
                        // Every user in the response is mapped with Gson and appended; the bean
                        // created before the loop is replaced on the first pass.
                        for (int i = 0; resultArray.length() > i; i++) {
                            beanChat = gson.fromJson(resultArray.get(i).toString(), UserDetailBeanChat.class);
                            contactList.add(beanChat);
                        }
                        // Sorting gives both the picker and getFilter results an alphabetical
                        // order.
                        Collections.sort(contactList, new nameComparator());
                    }
                } catch (JSONException e) {

                    e.printStackTrace();
                }
            }
            // Runs on success and failure alike, so the user always gets the picker after tapping
            // ivOwn with a connection.
            displayAllContacts();
            super.onPostExecute(result);
        }
    }
}
