/*
 * Shows the phonebook-style entries of one sub-folder, identified by the "sf_id" intent extra,
 * which are fetched with a SOAP call and shown in a RecyclerView through
 * PendingOutsideWorkAdapter. Each onResume starts a fresh fetch and registers one receiver for
 * four app broadcasts, and onPause unregisters it. The public setMenu method records a selection
 * into shared fields (taskList1, position, folder_id, nameList, title, name, mobile, ins, id). The
 * edit, delete, share and call buttons later read those fields. A successful delete or a
 * REFRESH_PAGE broadcast runs the fetch again, which rebuilds the adapter.
 */
package com.weldetra.planboard.mydiary;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.weldetra.action.ConnectionDetector;
import com.weldetra.action.Webservice;
import com.weldetra.adapter.PendingOutsideWorkAdapter;
import com.weldetra.bean.TaskDetailBean;
import com.weldetra.planboard.AddThirdPartyWorkActivity;
import com.weldetra.planboard.R;
import com.weldetra.planboard.mydiary.adapter.CallSelectionAdapter;
import com.weldetra.preference.LoginPreference;

import java.io.File;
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

public class DisplayPhonebookTaskActivity extends AppCompatActivity {

    /**
     * Alias of this activity, used wherever a Context or Activity is needed, including inside
     * anonymous listeners and the AsyncTasks.
     */
    private Activity activity = this;

    private String TAG = "WorkStatus";

    private GridLayoutManager mLayoutManager;

    /**
     * Rows of the current sub-folder, refilled by displayPhonebookTask.onPostExecute and handed to
     * each new adapter in updatePendingData.
     */
    private ArrayList<TaskDetailBean> workPList;

    private PendingOutsideWorkAdapter adapter;

    /**
     * Starts as an empty list in initVariables and is then replaced by the list given to setMenu,
     * which is stored by reference. Share and call read it, so they see whatever flags that list
     * holds when they run.
     */
    private List<TaskDetailBean> taskList1;

    private ConnectionDetector detector;

    protected TextView tvTitle;

    protected ImageView ivSearch, ivBack, iviBack;

    protected EditText etSearch;

    protected LinearLayout lrOpen;

    private TextView tvSearch, tvNodata, tvFilter;

    protected ProgressBar progress;

    private LoginPreference loginPreference;

    /**
     * taskId is rebuilt by setMenu as a comma-joined list of flagged ids with a trailing comma; id
     * ends up as the id of the last flagged entry.
     */
    private String user_id = "", utype = "",taskId="",id="";

    private IntentFilter intentFilter,intentFilter1,intentFilter2,intentFilter3;

    private BroadcastReceiver broadcastReceiver;

    /**
     * Index into taskList1 chosen in setMenu; the call button dials only the entry at this index.
     */
    private int position = 0;

    /**
     * nameList is comma-joined like taskId and is sent as name_list when deleting. folder_id holds
     * setMenu's sF argument. title, name, mobile and ins come from the last flagged entry and feed
     * the edit screen.
     */
    private  String nameList,name,title,mobile,folder_id,ins;

    /**
     * Filled by selectNumber with one element per comma-separated phone number.
     */
    private ArrayList<String> list;

    private RecyclerView rvWork;

    private ImageView ivAdd,ivD1;

    /**
     * lnrMenu is the action bar for a selection, and ivAdd is hidden while it is shown; every
     * action below restores this pair.
     */
    protected LinearLayout ivEdit,ivDelete,ivShare,ivCall1,lnrMenu,lnrtool;

    @Override
    public void onPause() {
        super.onPause();
        // Unregisters the receiver created by the matching onResume. Because registerReceiver
        // builds a new receiver on every resume, this pairing keeps exactly one receiver live
        // while the activity is resumed.
        activity.unregisterReceiver(broadcastReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list is refetched on every resume, including on return from the add or edit screen,
        // so server-side changes show without a manual refresh.
        if (detector.isConnectingToInternet()) {
            String sfId=getIntent().getStringExtra("sf_id");
            new displayPhonebookTask().execute(sfId);
        } else {
            Toast.makeText(activity, "Please check your internet connection", Toast.LENGTH_SHORT).show();
        }
        // Registration runs whether or not the device is online, which onPause relies on when it
        // unregisters.
        registerReceiver();
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open search bar and only leaves the activity when the bar is
        // already hidden.
        if(lrOpen.getVisibility()==View.VISIBLE){
            lrOpen.setVisibility(View.GONE);
        }else{
            super.onBackPressed();
        }
    }

    /**
     * Four filters share one receiver, and onReceive dispatches on the intent action.
     */
    public void registerReceiver() {
        intentFilter = new IntentFilter("com.weldetra.planboard.DOWNLOAD_TASK_ATTACHMENT");
        intentFilter1 = new IntentFilter("com.weldetra.planboard.REFRESH_LOADER");
        intentFilter2 = new IntentFilter("com.weldetra.planboard.REFRESH_PAGE");
        intentFilter3 = new IntentFilter("com.weldetra.planboard.EDIT_TASK");

        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("com.weldetra.planboard.DOWNLOAD_TASK_ATTACHMENT")) {
                    // Even though "path" names a local file, opening it still requires a
                    // connection, matching the other branches.
                    if (detector.isConnectingToInternet()) {
                        String filePath = intent.getStringExtra("path");
                        openDocument(filePath);
                    } else {
                        Toast.makeText(activity, "Please check your internet connection", Toast.LENGTH_SHORT).show();
                    }
                } else if (intent.getAction().equals("com.weldetra.planboard.REFRESH_LOADER")) {
                    boolean flag = intent.getBooleanExtra("flag", false);
                } else if (intent.getAction().equals("com.weldetra.planboard.REFRESH_PAGE")) {
                    // Same reload as onResume, again keyed by this activity's own "sf_id" extra
                    // rather than anything in the broadcast.
                    if (detector.isConnectingToInternet()) {
                        String sfId=getIntent().getStringExtra("sf_id");
                        new displayPhonebookTask().execute(sfId);
                    } else {
                        Toast.makeText(activity, "Please check your internet connection", Toast.LENGTH_SHORT).show();
                    }
                }
                else if(intent.getAction().equals("com.weldetra.planboard.EDIT_TASK")){
                    // For this action the "path" extra carries the task id, which is forwarded to
                    // the edit screen as "id" together with the other row fields from the
                    // broadcast.
                    String taskID=intent.getStringExtra("path");
                    Intent intent1 = new Intent(context, AddThirdPartyWorkActivity.class);
                    intent1.putExtra("action", "edit");
                    intent1.putExtra("title", intent.getStringExtra("title"));
                    intent1.putExtra("ins", intent.getStringExtra("ins"));
                    intent1.putExtra("name", intent.getStringExtra("name"));
                    intent1.putExtra("mobile", intent.getStringExtra("mobile"));
                    intent1.putExtra("id", taskID);
                    startActivity(intent1);
                }
            }
        };
        // RECEIVER_NOT_EXPORTED means only broadcasts sent from within this app reach the
        // receiver.
        activity.registerReceiver(broadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        activity.registerReceiver(broadcastReceiver, intentFilter1, Context.RECEIVER_NOT_EXPORTED);
        activity.registerReceiver(broadcastReceiver, intentFilter2, Context.RECEIVER_NOT_EXPORTED);
        activity.registerReceiver(broadcastReceiver, intentFilter3, Context.RECEIVER_NOT_EXPORTED);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run before setListeners because the listeners are attached to the views it
        // looks up. initVariables must also precede them since the listeners and onResume use
        // detector and loginPreference.
        super.setContentView(R.layout.activity_display_phonebook_task);
        initVariables();
        initView();
        initComponents();
        setListeners();
    }

    /**
     * Opens a local file in an external viewer chosen by the user, choosing a MIME type from the
     * file extension when one is known.
     */
    public void openDocument(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        String mimeType;

        File newFile = new File(url);
        Uri contentUri = Uri.fromFile(newFile);
        String extension = MimeTypeMap.getFileExtensionFromUrl(contentUri.toString());
        mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (!extension.equalsIgnoreCase("") && mimeType != null) {
                contentUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", newFile);
                intent.setDataAndType(contentUri, mimeType);
            } else {
                contentUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", newFile);
                intent.setDataAndType(contentUri, "*/*");
            }
        } else {
            if (!extension.equalsIgnoreCase("") && mimeType != null) {
                intent.setDataAndType(Uri.fromFile(newFile), mimeType);
            } else {
                intent.setDataAndType(Uri.fromFile(newFile), "*/*");
            }
        }
        // The grant flags give the chosen app access to the content URI; below N the file URI
        // needs no grant.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivity(Intent.createChooser(intent, "Choose an Application:"));
    }

    private void setListeners() {
        ivAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, AddThirdPartyWorkActivity.class);
                intent.putExtra("action", "add");
                // The new entry is created in the same sub-folder this screen is showing.
                intent.putExtra("sf_id", getIntent().getStringExtra("sf_id"));
                startActivity(intent);
            }
        });

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The header shows the "sub_folder_name" extra; shareData also reads it back from this
        // view as the folder name.
        tvTitle.setText(getIntent().getStringExtra("sub_folder_name"));
        ivSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lrOpen.setVisibility(View.VISIBLE);
            }
        });
        iviBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lrOpen.setVisibility(View.GONE);
            }
        });
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // adapter is null until the first successful fetch, so typing before then filters
                // nothing.
                if (adapter != null) {
                    adapter.filter(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog alertDialog = new AlertDialog.Builder(activity).create();

                // Setting Dialog Title
                alertDialog.setTitle("Confirmation");

                // Setting Dialog Message
                alertDialog.setMessage("Are You Sure Delete This");
                alertDialog.setCancelable(false);

                // Setting OK Button
                alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (detector.isConnectingToInternet()) {
                            // Deletion uses folder_id and nameList captured by the last setMenu
                            // call, so every flagged entry is removed in one request.
                            new deletePhonebookTask().execute();
                        } else {
                            Toast.makeText(activity, getResources().getString(R.string.check_internet_connection), Toast.LENGTH_SHORT).show();
                        }
                        // The dialog closes whether or not the request was started.
                        dialog.cancel();
                    }
                });
                alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
                alertDialog.show();
            }
        });
        ivEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The edit screen receives the fields of the last flagged entry only; when several
                // rows are flagged, the earlier ones are not edited.
                Intent intent = new Intent(activity, AddThirdPartyWorkActivity.class);
                intent.putExtra("action", "edit");
                intent.putExtra("title", title);
                intent.putExtra("ins", ins);
                intent.putExtra("name", name);
                intent.putExtra("mobile", mobile);
                intent.putExtra("id", id);
                startActivity(intent);
                lnrMenu.setVisibility(View.GONE);
                ivAdd.setVisibility(View.VISIBLE);
            }
        });
        ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareData(taskList1);
            }
        });
        ivCall1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Looping and comparing with position has the same effect as get(position), but
                // when position is outside the list nothing is dialed instead of an exception
                // being thrown.
                for (int i = 0; i < taskList1.size(); i++) {
                    if (position == i) {
                        // mobile_no may hold several numbers separated by commas. For "111,222"
                        // the split gives two parts and a picker dialog opens, while "111" alone
                        // goes straight to the dialer.
                        String[] ar = taskList1.get(i).getMobile_no().split(",");
                        if (ar.length > 1) {
                            selectNumber(taskList1.get(i).getName(), taskList1.get(i).getMobile_no());
                        } else {
                            Intent intent = new Intent(Intent.ACTION_DIAL);
                            // ACTION_DIAL only opens the dialer with the number filled in
                            // (prefixed with +91), so no call permission is needed.
                            intent.setData(Uri.parse("tel:+91" + ar[0]));
                            activity.startActivity(intent);
                        }
                    }
                }
                lnrMenu.setVisibility(View.GONE);
                ivAdd.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Shows a non-cancelable dialog listing each comma-separated number of one contact, titled
     * with the contact name. ivClose is also passed to CallSelectionAdapter.
     */
    public void selectNumber(String name,String number) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View dialogView = inflater.inflate(R.layout.custom_number_selection, null);
        dialogBuilder.setView(dialogView);

        final ImageView ivClose = (ImageView) dialogView.findViewById(R.id.ivClose);
        TextView tvOk = (TextView) dialogView.findViewById(R.id.tvOk);
        TextView tvTitle = (TextView) dialogView.findViewById(R.id.tvTitle);
        RecyclerView rvStaff = (RecyclerView) dialogView.findViewById(R.id.rvStaffL);
        tvTitle.setText(name);

        rvStaff.setLayoutManager(new GridLayoutManager(activity, 1));
        rvStaff.setItemAnimator(new DefaultItemAnimator());
        String[] ar = number.split(",");
        list = new ArrayList<>();
        for (int i=0;i<ar.length;i++){
            list.add(ar[i]);
        }
        rvStaff.setAdapter(new CallSelectionAdapter(activity, list, ivClose));

        // With cancel disabled, tapping outside or pressing back does not close the dialog;
        // ivClose is the way out wired here.
        dialogBuilder.setCancelable(false);

        final AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.show();
        // The OK button from the shared layout is hidden after show, since the selection is
        // handled by the list adapter.
        tvOk.setVisibility(View.GONE);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.cancel();
            }
        });
    }
    /**
     * Builds a plain-text summary of the flagged entries and hands it to a share target. Entries
     * are numbered by their index in the whole list plus one, so flags on items 0 and 2 produce "1
     * Head Name" and "3 Head Name".
     */
    private void shareData(List<TaskDetailBean> uploadingList){

        StringBuilder stringBuilder = new StringBuilder();
        if (uploadingList.size() > 0) {
            for (int i = 0; i <uploadingList.size(); i++){
                if(uploadingList.get(i).isFlag()==true) {
                    // Only index 0 gets a single leading newline. If the first item is not
                    // flagged, the first appended entry still starts with a blank line.
                    if (i == 0) {
                        stringBuilder.append("\n " + (i + 1) + " Head Name - " + uploadingList.get(i).getName().toString() + "\n Head Mobile - " + uploadingList.get(i).getMobile_no().toString());
                    } else {
                        stringBuilder.append("\n\n" + (i + 1) + " Head Name - " + uploadingList.get(i).getName().toString() + "\n Head Mobile - " + uploadingList.get(i).getMobile_no().toString());
                    }
                }
            }
        } else {
            // This text appears only for an empty list; a non-empty list with nothing flagged
            // shares just the folder header.
            stringBuilder.append("\nNot Any Task in this folder!");
        }
        Log.e(TAG, "shareData: "+stringBuilder.toString() );
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, "\n Folder Name-> "+tvTitle.getText().toString()+"\n\n "+stringBuilder.toString());
        sendIntent.setType("text/plain");
        // The send intent is started directly without a chooser, so the system decides how to pick
        // the target app.
        startActivity(sendIntent);
        lnrMenu.setVisibility(View.GONE);
        ivAdd.setVisibility(View.VISIBLE);
    }
    private void updatePendingData() {
        // A new adapter is built on every load with the fresh rows, the user id and the folder id,
        // replacing any earlier adapter and its filter state.
        adapter = new PendingOutsideWorkAdapter(activity, workPList, user_id,getIntent().getStringExtra("sf_id"));
        rvWork.setAdapter(adapter);
        // An empty result hides the list and shows the no-data text instead.
        if (workPList.size() > 0) {
            rvWork.setVisibility(View.VISIBLE);
            tvNodata.setVisibility(View.GONE);
        } else {
            rvWork.setVisibility(View.GONE);
            tvNodata.setVisibility(View.VISIBLE);
        }
    }

    private void initVariables() {
        // These are created before any view work because onResume and the click handlers depend on
        // detector and the login values.
        detector = new ConnectionDetector(activity);
        loginPreference = new LoginPreference(activity);
        user_id = loginPreference.getId();
        utype = loginPreference.getSType();
        workPList = new ArrayList<>();
        taskList1 = new ArrayList<>();
    }

    private void initComponents() {
        tvNodata = (TextView) findViewById(R.id.tvNodata);
        ivAdd = (ImageView) findViewById(R.id.ivAdd);
        rvWork = (RecyclerView) findViewById(R.id.rvWork);
        mLayoutManager = new GridLayoutManager(activity, 1);
        rvWork.setLayoutManager(mLayoutManager);
        rvWork.setItemAnimator(new DefaultItemAnimator());
        // adapter is still null here, so the list stays empty until updatePendingData sets a real
        // adapter.
        rvWork.setAdapter(adapter);
    }

    private void initView() {
        ivBack = (ImageView)findViewById(R.id.ivBack);
        tvTitle = (TextView)findViewById(R.id.tvTitle);
        ivSearch = (ImageView)findViewById(R.id.ivSearch);
        lnrtool = (LinearLayout)findViewById(R.id.lnrtool);
        iviBack = (ImageView)findViewById(R.id.iviBack);
        etSearch = (EditText)findViewById(R.id.etSearch);
        lrOpen = (LinearLayout)findViewById(R.id.lrOpen);
        rvWork = (RecyclerView)findViewById(R.id.rvWork);
        progress = (ProgressBar)findViewById(R.id.progress);
        tvNodata = (TextView)findViewById(R.id.tvNodata);
        ivAdd = (ImageView)findViewById(R.id.ivAdd);
        ivEdit = (LinearLayout)findViewById(R.id.ivEdit);
        ivDelete = (LinearLayout)findViewById(R.id.ivDelete);
        ivShare = (LinearLayout)findViewById(R.id.ivShare);
        lnrMenu = (LinearLayout)findViewById(R.id.lnrMenu);
        ivCall1 = (LinearLayout)findViewById(R.id.ivCall1);
    }

    /**
     * Records a selection and shows or hides the action menu. Each call resets taskId and nameList
     * before scanning taskList for flagged entries. Example: flagged ids 5 and 9 with names A and
     * B give taskId "5,9,", nameList "A,B,", and id, title, name, mobile and ins from the entry
     * with id 9.
     */
    public void setMenu(String taskID,int pos,List<TaskDetailBean> taskList,String sF) {
        taskList1=taskList;
        lnrMenu.setVisibility(View.VISIBLE);
        ivAdd.setVisibility(View.GONE);
        id=taskID;
        position=pos;
        folder_id=sF;
        taskId="";
        nameList="";
        for(int i=0;i<taskList.size();i++) {
            if (taskList.get(i).isFlag() == true) {
                taskId=taskId+taskList.get(i).getT_id()+",";
                nameList=nameList+taskList.get(i).getName()+",";
                title=taskList.get(i).getTitle();
                name=taskList.get(i).getName();
                mobile=taskList.get(i).getMobile_no();
                ins=taskList.get(i).getIns();
                // This overwrites the taskID argument, so the argument survives only when no entry
                // is flagged.
                id=String.valueOf(taskList.get(i).getT_id());
            }
            Log.e("task_id", taskId);
        }
        // With nothing flagged, the menu is hidden and add is shown again, though position and
        // folder_id stay updated.
        if (taskId.length()==0){
            lnrMenu.setVisibility(View.GONE);
            ivAdd.setVisibility(View.VISIBLE);
        }else{
            lnrMenu.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sends a SOAP delete for the names in nameList within folder_id and, on reported success,
     * reloads the list.
     */
    private class deletePhonebookTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {

            String Code = null;
            final String NAMESPACE = Webservice.NAMESPACE;
            // The request carries the app token, the folder id, the comma-joined names (trailing
            // comma included) and the logged-in user id as the deleter.
            final SoapObject request = new SoapObject(NAMESPACE, Webservice.DELETE_PH_TASK_BY_SF_AND_NAME);
            request.addProperty("token", Webservice.Token);
            request.addProperty("sf_id", folder_id);
            request.addProperty("name_list", nameList);
            request.addProperty("delete_by", loginPreference.getId());
            Log.e("del_req",request.toString());
            final SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            // dotNet switches ksoap2 to the encoding style expected by .NET-based SOAP services.
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);

            final HttpTransportSE transportSE = new HttpTransportSE(Webservice.URL);
            try {
                // Transport and parse errors are only printed; the code then still asks the
                // envelope for a response, and any failure there is also caught, leaving Code
                // null.
                transportSE.call(NAMESPACE + Webservice.DELETE_PH_TASK_BY_SF_AND_NAME, envelope);
                transportSE.getServiceConnection().setRequestProperty("Connection", "close");
            } catch (IOException e) {
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }
            // get the response
            SoapPrimitive response = null;
            try {
                response = (SoapPrimitive) envelope.getResponse();
            } catch (SoapFault e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (response != null)
                Code = response.toString();
            // The transport is reset and its connection closed whether the call succeeded or not.
            transportSE.reset();
            try {
                transportSE.getServiceConnection().disconnect();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return Code;
        }

        @Override
        protected void onPostExecute(String data) {
            super.onPostExecute(data);
            // A null result, meaning the call failed or gave no response, ends here with no
            // message to the user.
            if (data != null) {
                try {
                  Log.e(TAG,data);
                    JSONObject object = new JSONObject(data);
                    String success = object.getString("Success");
                    // The server answers with a JSON string whose "Success" value is tested with
                    // endsWith, so "1" counts as success.
                    if (success.endsWith("1")) {
                        Toast.makeText(activity,"Task removed",Toast.LENGTH_SHORT).show();
                        lnrMenu.setVisibility(View.GONE);
                        ivAdd.setVisibility(View.VISIBLE);
                        String sfId=getIntent().getStringExtra("sf_id");
                        // After a successful delete, the same folder is fetched again so the
                        // removed rows disappear and the menu is reset.
                        new displayPhonebookTask().execute(sfId);
                    }
                    else {
                        Toast.makeText(activity,"Task not removed, please try again",Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    // A malformed reply or missing key is only logged, and the screen is left as
                    // it was.
                    Log.e(TAG,e.getMessage());
                }
            }
        }
    }
    /**
     * Fetches all entries of the sub-folder given as the single parameter and, on success,
     * replaces workPList and rebinds the list.
     */
    private class displayPhonebookTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {

            String Code = null;
            final String NAMESPACE = Webservice.NAMESPACE;
            final SoapObject request = new SoapObject(NAMESPACE, Webservice.DISPLAY_PHONEBOOK_TASK_BY_SUB_FOLDER);
            // Parameters are added as PropertyInfo with an explicit String type, which has the
            // same effect as the addProperty calls in the delete task.
            final PropertyInfo prop = new PropertyInfo();
            prop.setName("token");
            prop.setValue(Webservice.Token);
            prop.setType(String.class);
            request.addProperty(prop);

            final PropertyInfo prop1 = new PropertyInfo();
            prop1.setName("sf_id");
            // params[0] is the "sf_id" extra; it may be null if the activity was started without
            // that extra.
            prop1.setValue(params[0]);
            prop1.setType(String.class);
            request.addProperty(prop1);

            Log.e("req_phonebook",request.toString());
            final SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);

            final HttpTransportSE transportSE = new HttpTransportSE(Webservice.URL);
            try {
                transportSE.call(NAMESPACE + Webservice.DISPLAY_PHONEBOOK_TASK_BY_SUB_FOLDER, envelope);
                transportSE.getServiceConnection().setRequestProperty("Connection", "close");
            } catch (IOException e) {
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }
            // get the response
            SoapPrimitive response = null;
            try {
                response = (SoapPrimitive) envelope.getResponse();
            } catch (SoapFault e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (response != null)
                Code = response.toString();
            transportSE.reset();
            try {
                transportSE.getServiceConnection().disconnect();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return Code;
        }

        @Override
        protected void onPostExecute(String data) {
            super.onPostExecute(data);

            try {
                // Like the delete task, a null result means the SOAP call failed or returned
                // nothing.
                if (data != null) {
                    Log.e(TAG+"display--Ph",data);
                    JSONObject object = new JSONObject(data);
                    String success = object.getString("Success");
                    if (success.endsWith("1")) {
                        JSONArray jsonArray = object.getJSONArray("result");
                        // Old rows are cleared only after success is confirmed, so a failed reload
                        // keeps the previous list on screen.
                        if (workPList.size() > 0) {
                            workPList.clear();
                        }
                        Gson gson = new Gson();
                        TaskDetailBean taskDetailBean = new TaskDetailBean();
                        for (int i = 0; jsonArray.length() > i; i++) {
                            // Each array element is re-serialized to a string and mapped by Gson
                            // onto TaskDetailBean by field name.
                            taskDetailBean = gson.fromJson(jsonArray.get(i).toString(), TaskDetailBean.class);
                            workPList.add(taskDetailBean);
                        }
                        // Rebuilding the adapter also switches between the list and the no-data
                        // text.
                        updatePendingData();
                    } else {
                        // A non-success reply shows a toast but leaves the existing rows and
                        // adapter untouched.
                        Toast.makeText(activity, "no data found", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(activity, "no data found", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
            }
        }
    }
}
