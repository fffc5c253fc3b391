/*
 * Lists the phonebook tasks of one contact, fetched from a SOAP service using the name, mobile and
 * sf_id extras of the launching intent, and lets the user act on the selected ones. Each onResume
 * runs selectPhonebookTask, whose result replaces detailList, overwrites the local outside-work
 * table and rebuilds the list through moreDetails. setMenu records the chosen row, its id and the
 * flagged tasks, and shows the action menu only when some task is flagged. The menu handlers read
 * that shared state to dial, open the edit screen, share as plain text or delete through
 * deleteTask, which reloads the list on success.
 */
package com.weldetra.planboard.mydiary;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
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
import com.weldetra.adapter.MoreOutsideWorkAdapter;
import com.weldetra.bean.TaskDetailBean;
import com.weldetra.database.DatabaseHelper;
import com.weldetra.planboard.AddThirdPartyWorkActivity;
import com.weldetra.planboard.R;
import com.weldetra.planboard.mydiary.adapter.CallSelectionAdapter;
import com.weldetra.preference.LoginPreference;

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

public class DisplayPhonebookSubTaskActivity extends AppCompatActivity {

    private ImageView ivClose;
    private RecyclerView rvData;
    private LinearLayout ivCall1, ivEdit, ivDelete, ivShare, lnrMenu;
    private TextView tvTitle;
    /**
     * Set at construction, before onCreate, and used as the Context for dialogs, adapters, toasts
     * and both background tasks.
     */
    private Activity activity = this;
    private ConnectionDetector connectionDetector;
    /**
     * Rows from the last successful fetch; the menu handlers index into it with position, so it
     * must stay in the order the recycler shows.
     */
    private ArrayList<TaskDetailBean> detailList;
    /**
     * Comma-terminated t_id values of the flagged tasks, rebuilt by setMenu; flags on tasks 7 and
     * 9 give "7,9,", which deleteTask sends unchanged as t_id_list.
     */
    private String taskId = "";
    /**
     * Row id from the last setMenu call, forwarded as the "id" extra when editing.
     */
    private String id = "";
    private static final String TAG = "phonetask";
    /**
     * Index into detailList from setMenu; the handlers act only on the row whose index equals it,
     * so a value outside the list does nothing.
     */
    private int position = 0;
    private LoginPreference loginPreference;
    private ImageView ivCall, ivMsg, ivWhatsup, ivLocation, ivOwn;
    private LinearLayout lnrCall, lnrSMS, lnrSlip, lnrLocation, lnrOwn, lnrFooter;
    private DatabaseHelper dbHelper;
    protected ImageView ivCallToolbar;
    /**
     * List last handed to setMenu; until then it is the empty list from initVariable, so sharing
     * first sends only the "Not Any Task" text.
     */
    private List<TaskDetailBean> taskList1;
    private String mobile;
    /**
     * Numbers split from one comma-separated mobile string, rebuilt on every selectNumber call.
     */
    private List<String> list;
    /**
     * Created on every selectNumber call and cancelled by that dialog's close icon.
     */
    public AlertDialog numberDialog;

    @Override
    protected void onResume() {
        super.onResume();
        if (connectionDetector.isConnectingToInternet()) {
            // The name extra goes both to the constructor, to retitle the screen after loading,
            // and as params[0]; the mobile extra is params[1].
            new selectPhonebookTask(getIntent().getStringExtra("name")).execute(getIntent().getStringExtra("name"), getIntent().getStringExtra("mobile"));
        } else {
            Toast.makeText(activity, getResources().getString(R.string.check_internet_connection), Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initVariable must run before onResume uses connectionDetector, and initView before
        // setListners, whose listeners need the views.
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_display_phonebook_sub_task);
        initVariable();
        initView();
        setListners();
    }

    public void initVariable() {
        connectionDetector = new ConnectionDetector(activity);
        loginPreference = new LoginPreference(activity);
        detailList = new ArrayList<>();
        list = new ArrayList<>();
        taskList1 = new ArrayList<>();
        dbHelper = new DatabaseHelper(activity);
    }

    public void setListners() {
        // Shows the contact name at once; moreDetails sets it again after each load.
        tvTitle.setText(getIntent().getStringExtra("name"));
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ivCall1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The loop only reaches detailList.get(position). A mobile value holding commas
                // opens the number chooser; a single value is dialled with +91 put before it, so
                // ten digits become a tel: URI of "+91" plus those digits.
                for (int i = 0; i < detailList.size(); i++) {
                    if (position == i) {
                        String[] split = detailList.get(i).getMobile_no().split(",");
                        if (split.length > 1) {
                            selectNumber(detailList.get(i).getName(), detailList.get(i).getMobile_no());
                        } else {
                            Intent intent = new Intent(Intent.ACTION_DIAL);
                            intent.setData(Uri.parse("tel:" + "+91" + split[0]));
                            activity.startActivity(intent);
                        }
                    }
                }
                // Hidden after both the chooser and the dialer cases.
                lnrMenu.setVisibility(View.GONE);
            }
        });
        ivCallToolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same dial logic as the menu call button, but the menu is left as it is.
                for (int i = 0; i < detailList.size(); i++) {
                    if (position == i) {
                        String[] split = detailList.get(i).getMobile_no().split(",");
                        if (split.length > 1) {
                            selectNumber(detailList.get(i).getName(), detailList.get(i).getMobile_no());
                        } else {
                            Intent intent = new Intent(Intent.ACTION_DIAL);
                            intent.setData(Uri.parse("tel:" + "+91" + split[0]));
                            activity.startActivity(intent);
                        }
                    }
                }
            }
        });

        ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares the flagged tasks of the list given to the last setMenu call.
                shareData(taskList1);
            }
        });

        ivEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int i = 0; i < detailList.size(); i++) {
                    if (position == i) {
                        TaskDetailBean detailBean = detailList.get(i);

                        String dt ="";
                        String tm ="";
                        Log.e("Add Diary", "--" + detailBean.getRemain());
                        // remain is read as a date and a time split by one space; the two parts
                        // are reformatted separately for the edit screen, and both stay empty when
                        // remain is null or shorter than two characters.
                        if (detailBean.getRemain() != null && detailBean.getRemain().length() > 1) {
                            String[] split = detailBean.getRemain().split(" ");
                            dt = Webservice.formattedOnlyDateForUpdateShow(split[0]);
                            tm = Webservice.formattedTimeForDiary(split[1]);
                        }
                        Log.e("dt", "--" + dt);
                        Log.e("tm", "--" + tm);
                        Intent intent = new Intent(activity, AddThirdPartyWorkActivity.class);
                        intent.putExtra("action", "edit");
                        intent.putExtra("title", detailBean.getTitle());
                        intent.putExtra("ins", detailBean.getIns());
                        intent.putExtra("name", detailBean.getName());
                        intent.putExtra("mobile", detailBean.getMobile_no());
                        intent.putExtra("remain_date", dt);
                        intent.putExtra("remain_time", tm);
                        // This id comes from setMenu, not from the bean being edited.
                        intent.putExtra("id", id);
                        startActivity(intent);
                    }
                }
                lnrMenu.setVisibility(View.GONE);
            }
        });


        ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setCancelable(false) means only Yes or No can close the prompt, so a delete is
                // never half-confirmed.
                androidx.appcompat.app.AlertDialog alertDialog = new androidx.appcompat.app.AlertDialog.Builder(activity).create();
                alertDialog.setTitle("Confirmation");
                alertDialog.setMessage("Are You Sure Dalete This");
                alertDialog.setCancelable(false);
                alertDialog.setButton(androidx.appcompat.app.AlertDialog.BUTTON_POSITIVE, "Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Connectivity is checked when Yes is tapped; the request covers every
                        // flagged task in taskId, not only the row at position.
                        if (connectionDetector.isConnectingToInternet())
                            new deleteTask().execute(taskId);
                        else
                            Toast.makeText(activity, "Please Check your internet connection", Toast.LENGTH_SHORT).show();
                        dialog.cancel();
                    }
                });
                alertDialog.setButton(androidx.appcompat.app.AlertDialog.BUTTON_NEGATIVE, "No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
                alertDialog.show();
            }
        });
    }

    /**
     * Builds one text block from the flagged tasks and opens the send intent. Tasks are numbered
     * by their index in the list, not by how many were shared: flagged items at indices 1 and 3
     * appear as "2." and "4.". An entry at index 0 starts with a newline and a space, later ones
     * with a blank line. A non-empty list with nothing flagged leaves data empty, so only the
     * folder line is sent.
     */
    private void shareData(List<TaskDetailBean> taskList) {
        String data = "";
        if (taskList.size() > 0) {
            for (int i = 0; i < taskList.size(); i++) {
                if (taskList.get(i).isFlag()) {
                    if (i == 0) {
                        data = data + "\n" + " " + (i + 1) + ".Task - " + taskList.get(i).getTitle().toString() + "\n Head Name - " + taskList.get(i).getName().toString() + "\n Head Mobile - " + taskList.get(i).getMobile_no().toString() + "\n Instruction - " + taskList.get(i).getIns().toString();
                    } else {
                        data = data + "\n\n" + (i + 1) + ".Task - " + taskList.get(i).getTitle().toString() + "\n Head Name - " + taskList.get(i).getName().toString() + "\n Head Mobile - " + taskList.get(i).getMobile_no().toString() + "\n Instruction - " + taskList.get(i).getIns().toString();
                    }
                }
            }
        } else {
            data += "\n" + "Not Any Task in this folder!";
        }
        Log.e(TAG, "shareData: " + data);
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        // The folder name is whatever tvTitle shows, which is the contact name set from the intent
        // or by moreDetails.
        sendIntent.putExtra(Intent.EXTRA_TEXT, "\n Folder Name-> " + tvTitle.getText().toString() + "\n\n " + data);
        sendIntent.setType("text/plain");
        startActivity(sendIntent);
        // The menu closes once the send intent has been started.
        lnrMenu.setVisibility(View.GONE);
    }

    private void initView() {
        ivClose = (ImageView) findViewById(R.id.ivClose);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        rvData = (RecyclerView) findViewById(R.id.rvData);
        ivCall1 = (LinearLayout) findViewById(R.id.ivCall1);
        ivEdit = (LinearLayout) findViewById(R.id.ivEdit);
        ivDelete = (LinearLayout) findViewById(R.id.ivDelete);
        ivShare = (LinearLayout) findViewById(R.id.ivShare);
        lnrMenu = (LinearLayout) findViewById(R.id.lnrMenu);
        ivCall = (ImageView) findViewById(R.id.ivCall);
        lnrCall = (LinearLayout) findViewById(R.id.lnrCall);
        ivMsg = (ImageView) findViewById(R.id.ivMsg);
        lnrSMS = (LinearLayout) findViewById(R.id.lnrSMS);
        ivWhatsup = (ImageView) findViewById(R.id.ivWhatsup);
        lnrSlip = (LinearLayout) findViewById(R.id.lnrSlip);
        ivLocation = (ImageView) findViewById(R.id.ivLocation);
        lnrLocation = (LinearLayout) findViewById(R.id.lnrLocation);
        ivOwn = (ImageView) findViewById(R.id.ivOwn);
        lnrOwn = (LinearLayout) findViewById(R.id.lnrOwn);
        lnrFooter = (LinearLayout) findViewById(R.id.lnrFooter);
        ivCallToolbar = (ImageView) findViewById(R.id.ivCallToolbar);
    }

    @Override
    public void onBackPressed() {
        if (lnrMenu.getVisibility() == View.VISIBLE) {
            lnrMenu.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Public so other components holding this activity can report a selection. id, mobile and
     * position are stored even when the menu ends up hidden. taskId is cleared first, so it only
     * reflects the flags of the list passed in this call.
     */
    public void setMenu(String id, int position, List<TaskDetailBean> taskList, String mobile_no) {
        taskList1 = taskList;
        lnrMenu.setVisibility(View.VISIBLE);
        this.id = id;
        this.mobile = mobile_no;
        this.position = position;
        taskId = "";
        for (int i = 0; i < taskList.size(); i++) {
            if (taskList.get(i).isFlag()) {
                taskId += taskList.get(i).getT_id() + ",";
            }
        }
        // The menu stays open only if at least one task is flagged; the earlier setVisibility is
        // overridden here.
        if (taskId.length() == 0) {
            lnrMenu.setVisibility(View.GONE);
        } else {
            lnrMenu.setVisibility(View.VISIBLE);
        }
    }

    public void moreDetails(String name) {
        // Local lookup of the same view as the rvData field; a new adapter over detailList in mode
        // 1 is attached on every call.
        RecyclerView rvData = (RecyclerView) findViewById(R.id.rvData);
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(activity, 1);
        MoreOutsideWorkAdapter adapter = new MoreOutsideWorkAdapter(activity, detailList, 1);
        AnimationUtils.loadAnimation(activity, R.anim.fade_in);
        tvTitle.setText(name);
        // An empty result hides the recycler instead of showing an empty list.
        if (detailList.size() > 0) {
            rvData.setVisibility(View.VISIBLE);
        } else {
            rvData.setVisibility(View.GONE);
        }
        rvData.setLayoutManager(mLayoutManager);
        rvData.setItemAnimator(new DefaultItemAnimator());
        rvData.setAdapter(adapter);
    }

    /**
     * Shows a dialog listing each comma-separated number through CallSelectionAdapter, which also
     * receives the close icon. The dialog is not cancelable, so back and outside taps do not
     * dismiss it; its close icon cancels it.
     */
    public void selectNumber(final String name, String mobile_no) {
        AlertDialog.Builder alert;
        alert = new AlertDialog.Builder(activity);
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.custom_number_selection, null);
        alert.setView(dialogView);
        ImageView ivClose = (ImageView) dialogView.findViewById(R.id.ivClose);
        TextView tvOk = (TextView) dialogView.findViewById(R.id.tvOk);
        TextView tvTitle = (TextView) dialogView.findViewById(R.id.tvTitle);
        RecyclerView rvStaffL = (RecyclerView) dialogView.findViewById(R.id.rvStaffL);
        tvTitle.setText(name);
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(activity, 1);
        rvStaffL.setLayoutManager(mLayoutManager);
        rvStaffL.setItemAnimator(new DefaultItemAnimator());
        String[] split = mobile_no.split(",");
        list = new ArrayList<>();
        for (int i = 0; i < split.length; i++) {
            list.add(split[i]);
        }
        CallSelectionAdapter adapter = new CallSelectionAdapter(activity, list, ivClose);
        rvStaffL.setAdapter(adapter);
        alert.setCancelable(false);
        numberDialog = alert.create();
        numberDialog.show();
        // The OK button is hidden because there is nothing to confirm in this layout.
        tvOk.setVisibility(View.GONE);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                numberDialog.cancel();
            }
        });
    }


    /**
     * Loads this contact's tasks. The loader broadcast is switched on before the request and off
     * in onPostExecute.
     */
    private class selectPhonebookTask extends AsyncTask<String, Void, String> {
        /**
         * Kept so the screen title can be set again once the results arrive.
         */
        String name = "";

        public selectPhonebookTask(String name) {
            this.name = name;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Webservice.updateLoader(activity, "com.weldetra.planboard.REFRESH_LOADER", true);
        }

        @Override
        protected String doInBackground(String... params) {
            final SoapObject request = new SoapObject(Webservice.NAMESPACE, Webservice.SELECT_PHONEBOOK_TASK);
            request.addProperty("token", Webservice.Token);
            request.addProperty("sf_id", getIntent().getStringExtra("sf_id"));
            request.addProperty("name", params[0]);
            request.addProperty("mobile_no", params[1]);
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            HttpTransportSE ht = new HttpTransportSE(Webservice.URL);
            try {
                ht.call(Webservice.NAMESPACE + Webservice.SELECT_PHONEBOOK_TASK, envelope);
                ht.getServiceConnection().setRequestProperty("Connection", "close");
            } catch (IOException e) {
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }
            SoapPrimitive response = null;
            try {
                response = (SoapPrimitive) envelope.getResponse();
            } catch (SoapFault e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            String res = null;
            if (response != null)
                res = response.toString();
            // The transport is reset and disconnected on every path, whether or not a response
            // arrived.
            ht.reset();
            try {
                ht.getServiceConnection().disconnect();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return res;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Webservice.updateLoader(activity, "com.weldetra.planboard.REFRESH_LOADER", false);
            if (result != null) {
                try {
                    Log.e(TAG, result);
                    JSONObject jsonObject = new JSONObject(result);
                    // A Success value ending in "1" counts as success; any other value shows "Task
                    // not available" and keeps the old list.
                    if (jsonObject.getString("Success").endsWith("1")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("result");
                        Gson gson = new Gson();
                        if (detailList.size() > 0)
                            detailList.clear();
                        TaskDetailBean obj = new TaskDetailBean();
                        for (int i = 0; jsonArray.length() > i; i++) {
                            // Each array element is mapped onto TaskDetailBean by Gson using the
                            // JSON field names.
                            TaskDetailBean object = gson.fromJson(jsonArray.get(i).toString(), TaskDetailBean.class);
                            detailList.add(object);
                        }
                        // All local outside-work rows are deleted before the new ones are
                        // inserted, so the table mirrors only this latest fetch.
                        dbHelper.deleteOutsideWorkAll();
                        dbHelper.addOutsideWork(detailList);
                        moreDetails(name);
                    } else {
                        Toast.makeText(activity, "Task not available", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    // A JSON or parsing error is logged under TAG with no message to the user.
                    Log.e(TAG, e.getMessage());
                }
            }
        }
    }

    /**
     * Deletes the tasks whose comma-terminated ids arrive in params[0]; unlike the fetch, it shows
     * no loader.
     */
    private class deleteTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            final SoapObject request = new SoapObject(Webservice.NAMESPACE, Webservice.DELETE_PHONEBOOK_TASK);
            // token and t_id_list are added with an explicit String type; delete_by takes the
            // logged-in user's id from LoginPreference.
            PropertyInfo propertyInfo = new PropertyInfo();
            propertyInfo.setName("token");
            propertyInfo.setValue(Webservice.Token);
            propertyInfo.setType(String.class);
            request.addProperty(propertyInfo);


            PropertyInfo propertyInfo1 = new PropertyInfo();
            propertyInfo1.setName("t_id_list");
            propertyInfo1.setValue(params[0]);
            propertyInfo1.setType(String.class);
            request.addProperty(propertyInfo1);

            request.addProperty("delete_by",new LoginPreference(activity).getId());

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            HttpTransportSE ht = new HttpTransportSE(Webservice.URL);
            try {
                ht.call(Webservice.NAMESPACE + Webservice.DELETE_PHONEBOOK_TASK, envelope);
                ht.getServiceConnection().setRequestProperty("Connection", "close");
            } catch (IOException e) {
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }
            SoapPrimitive response = null;
            try {
                response = (SoapPrimitive) envelope.getResponse();
            } catch (SoapFault e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            String res = null;
            if (response != null)
                res = response.toString();
            ht.reset();
            try {
                ht.getServiceConnection().disconnect();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return res;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result != null) {
                try {
                    Log.e(TAG, result);
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getString("Success").endsWith("1")) {
                        Toast.makeText(activity, "Task removed", Toast.LENGTH_SHORT).show();
                        // The reload uses the intent extras, so the list and title return to the
                        // contact this screen was opened for.
                        new selectPhonebookTask(getIntent().getStringExtra("name")).execute(getIntent().getStringExtra("name"), getIntent().getStringExtra("mobile"));
                        Webservice.displayData(activity, "com.weldetra.planboard.REFRESH_PAGE", 0);
                        lnrMenu.setVisibility(View.GONE);
                    }else {
                        Toast.makeText(activity, "Task not removed, please try again", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    // Parse errors are only logged; the menu and list stay as they were.
                    Log.e(TAG, e.getMessage());
                }
            }
        }
    }

}
