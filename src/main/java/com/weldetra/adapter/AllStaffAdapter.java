/*
 * Shows a numbered list of staff names and, when a row is tapped, assigns the task held in
 * TaskPreference to that person through a SOAP call. Construction starts a background fetch of
 * chat contacts into contactList, which the allocate-head picker later lists and filters by name
 * prefix. A tap on a row flagged as on leave asks for confirmation and sends that row's id at
 * once. A tap on the logged-in user's own row opens the allocate-head picker, and any other row
 * stores its id in staff_id and the login id in createBy before confirmTask. confirmTask and
 * setStaffID read those shared fields, and addStaffTask posts them, clears the stored task and
 * closes the hosting AllStaffActivity when the reply reports success.
 */
package com.weldetra.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.StrictMode;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.weldetra.action.ConnectionDetector;
import com.weldetra.action.CustomStaffFilter;
import com.weldetra.action.Webservice;
import com.weldetra.bean.DepartmentBean;
import com.weldetra.bean.TaskDetailBean;
import com.weldetra.bean.UserDetailBeanChat;
import com.weldetra.bean.UserdetailBean;
import com.weldetra.planboard.AllStaffActivity;
import com.weldetra.planboard.R;
import com.weldetra.preference.LoginPreference;
import com.weldetra.preference.TaskPreference;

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

public class AllStaffAdapter extends RecyclerView.Adapter<AllStaffAdapter.ViewHolder> implements Filterable {
    private String TAG = "AllStaffAdapter";
    /**
     * Pending head_id and user_id values for the next addStaffTask started by confirmTask. The row
     * click, setStaffID and the picker's OK button all overwrite them, and confirmTask reads them
     * only when its OK is tapped.
     */
    private String staff_id = "", createBy = "";
    private Context context;
    private ConnectionDetector detector;
    /**
     * Rows shown by this adapter, also handed to CustomStaffFilter. onBindViewHolder and the click
     * handlers index into whatever list this field holds at that moment.
     */
    public ArrayList<UserdetailBean> data;
    private LoginPreference preference;
    private TaskPreference taskPreference;
    /**
     * Overwritten by every ViewHolder constructor, so it holds the progress bar of the most
     * recently created row rather than the tapped one. Click handlers and setStaffID pass this
     * field on.
     */
    public ProgressBar progress;
    private CustomStaffFilter filter;
    /**
     * Chat contacts filled by allContacts. The list is empty until that task completes, and the
     * allocate-head picker builds its adapters from it.
     */
    private ArrayList<UserDetailBeanChat> contactList;
    /**
     * Departments scanned by the picker's OK button. It is created empty in the constructor.
     */
    private List<DepartmentBean> listDataHeader;
    private TextView btnSelect;
    private DeptMeetStaffAdapter staffadapter;
    /**
     * Adapter position of the last tapped row, kept so setStaffID can later call confirmTask with
     * it.
     */
    private int position;

    /**
     * Starts the contact download immediately, so contactList fills in asynchronously while the
     * list is on screen. The context is later cast to Activity and to AllStaffActivity, so it must
     * be that activity.
     */
    public AllStaffAdapter(Context context, ArrayList<UserdetailBean> data) {
        this.context = context;
        this.data = data;
        detector = new ConnectionDetector(context);
        preference = new LoginPreference(context);
        taskPreference = new TaskPreference(context);
        contactList = new ArrayList<>();
        listDataHeader = new ArrayList<>();
        new allContacts().execute();
    }

    /**
     * Created lazily once from the current data list and this adapter, then returned again on
     * every later call.
     */
    @Override
    public CustomStaffFilter getFilter() {
        if (filter == null) {
            filter = new CustomStaffFilter(data, this);
        }
        return filter;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_all_staff_layout, parent, false);
        return new AllStaffAdapter.ViewHolder(view);
    }

    /**
     * The number shown is 1-based, so position 0 displays "1".
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        UserdetailBean user = data.get(position);
        holder.tvNo.setText("" + (position + 1));
        holder.tvName.setText(user.getFull_name());
        Log.e(TAG, "onBindViewHolder: " + user.getFull_name());
    }

    /**
     * Returns 0 for a null list as well as an empty one, so the RecyclerView can be set up before
     * any rows exist.
     */
    @Override
    public int getItemCount() {
        if (data != null && data.size() > 0) {
            return data.size();
        }
        return 0;
    }

    /**
     * Wires each row's click to the assignment flow. Besides finding its own views, the
     * constructor writes this row's progress bar into the adapter-wide progress field.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvNo, tvName, tvAdd;
        public Animation animationFadeIn;
        public LinearLayout lnrMain;

        public ViewHolder(View itemView) {
            super(itemView);
            tvNo = itemView.findViewById(R.id.tvNo);
            tvName = itemView.findViewById(R.id.tvName);
            lnrMain = itemView.findViewById(R.id.lnrMain);
            // Assigns the outer adapter's field, since the holder declares no progress field of
            // its own.
            progress = itemView.findViewById(R.id.progress);
            tvAdd = itemView.findViewById(R.id.tvAdd);
            lnrMain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Remembered for setStaffID. It equals the getAdapterPosition calls below,
                    // because nothing runs in between.
                    position = ViewHolder.this.getAdapterPosition();
                    Log.e(TAG, "LEave Status->" + data.get(getAdapterPosition()).isLeave_status());
                    // Leave takes priority: even the user's own row goes through the leave
                    // confirmation when it is flagged.
                    if (data.get(getAdapterPosition()).isLeave_status()) {
                        confirmSingleSMS(ViewHolder.this.getAdapterPosition(), progress);

                    } else {
                        Log.e(TAG, "doInBackground: Direct");
                        Log.e(TAG, "onalloClick: " + data.get(getAdapterPosition()).getReg_id() + new LoginPreference(context).getId());
                        // A row whose reg_id matches the login id, ignoring case, opens the
                        // allocate-head picker instead of assigning directly.
                        if (data.get(getAdapterPosition()).getReg_id().equalsIgnoreCase(new LoginPreference(context).getId())) {
                            selectAllocateHead(progress, ViewHolder.this.getAdapterPosition());
                        } else {
                            // The ids travel through fields rather than arguments, because
                            // confirmTask reads them only when its OK is tapped.
                            staff_id = data.get(position).getReg_id();
                            createBy = preference.getId();
                            confirmTask("Are you sure you want add task?", progress, ViewHolder.this.getAdapterPosition());
                        }
                    }
                }
            });
        }
    }

    /**
     * Asks whether to assign to someone on leave. YES sends the row's reg_id as head_id and the
     * login id as user_id directly, leaving staff_id and createBy untouched. The dialog is not
     * cancelable, so only YES or NO closes it.
     */
    public void confirmSingleSMS(int pos, ProgressBar progress) {
        final AlertDialog.Builder mBuilder = new AlertDialog.Builder(context);
        final View mView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popup_message_window, null);
        mBuilder.setView(mView);
        TextView tvHead = (TextView) mView.findViewById(R.id.heading);
        TextView tvContent = (TextView) mView.findViewById(R.id.content);
        TextView tvCancel = (TextView) mView.findViewById(R.id.btnNeg);
        TextView tvOk = (TextView) mView.findViewById(R.id.btnPos);
        LinearLayout btn = (LinearLayout) mView.findViewById(R.id.btnMain);
        View v2 = (View) mView.findViewById(R.id.btnv2);
        tvHead.setText("ADD TASK");
        tvContent.setText(data.get(pos).getFull_name() + " currently is on leave, are you sure you want to add task?");
        mBuilder.setCancelable(false);
        final AlertDialog b = mBuilder.create();
        b.show();
        tvOk.setText("YES");
        tvCancel.setText("NO");
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                b.cancel();
                Log.e(TAG, "doInBackground: in Leave PArt");
                // Argument order must match addStaffTask.doInBackground: task name, head id,
                // instruction, staff id list, base64 file, file name, file type, user id,
                // completion date.
                new addStaffTask(progress).execute(taskPreference.getTask_name(), data.get(pos).getReg_id(), taskPreference.getTask_inst(), taskPreference.getStaff_id(),
                        taskPreference.getBase64Img(), taskPreference.getImageName(), taskPreference.getType(), preference.getId(), taskPreference.getDate());
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                b.cancel();
            }
        });
    }

    /**
     * Opens a picker that lists contactList through a ContactAllocateAdapter, which is also handed
     * the dialog. The OK and select-all buttons and the department block are hidden, leaving
     * search, clear and close. The context is cast to Activity to get its inflater.
     */
    protected void selectAllocateHead(ProgressBar progress, int position) {
        androidx.appcompat.app.AlertDialog.Builder alertDialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(context);
        final View mView = ((Activity) context).getLayoutInflater().inflate(R.layout.custom_dept_staff_selection, null);
        alertDialogBuilder.setView(mView);
        LinearLayout lnrDept = (LinearLayout) mView.findViewById(R.id.lnrDept);
        TextView tvTitle = (TextView) mView.findViewById(R.id.tvTitle);
        TextView btnOk = (TextView) mView.findViewById(R.id.btnOk);
        TextView tvSearch = (TextView) mView.findViewById(R.id.tvSearch);
        EditText etSearch = (EditText) mView.findViewById(R.id.etSearch);
        ImageView ivClear = (ImageView) mView.findViewById(R.id.ivClear);
        btnSelect = (TextView) mView.findViewById(R.id.btnSelect);
        RecyclerView rvStaff = (RecyclerView) mView.findViewById(R.id.rvStaff);
        GridLayoutManager lLayout = new GridLayoutManager(context, 1);
        btnOk.setVisibility(View.GONE);
        btnSelect.setVisibility(View.GONE);
        rvStaff.setLayoutManager(lLayout);
        rvStaff.setItemAnimator(new DefaultItemAnimator());
        // Created before the adapter because ContactAllocateAdapter receives the dialog.
        final androidx.appcompat.app.AlertDialog b = alertDialogBuilder.create();
        final ContactAllocateAdapter contactAdapter = new ContactAllocateAdapter(context, contactList, b);
        rvStaff.setAdapter(contactAdapter);
        tvTitle.setText("SELECT ALLOCATE HEAD");
        alertDialogBuilder.setCancelable(false);
        View cv1 = (View) mView.findViewById(R.id.cv1);
        lnrDept.setVisibility(View.GONE);
        cv1.setVisibility(View.GONE);
        ImageView img = (ImageView) mView.findViewById(R.id.ivClose);
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                b.cancel();
            }
        });
        b.show();

        // Builds comma-separated lists from the selected department users, walking departments
        // from index 1. Each selection is prepended, so picking A then B gives createBy "B,A,",
        // and staff_id repeats the login id once per pick, as in "id,id,". It then hides the
        // keyboard and hands off to confirmTask.
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                staff_id = "";
                createBy = "";
                String reg_id = "";
                for (int i = 1; i < listDataHeader.size(); i++) {
                    for (int i2 = 0; i2 < listDataHeader.get(i).getDept_user().size(); i2++) {

                        if (listDataHeader.get(i).getDept_user().get(i2).isSelected()) {
                            staff_id = preference.getId() + "," + staff_id;
                            createBy = listDataHeader.get(i).getDept_user().get(i2).getUser_id() + "," + createBy;
                            reg_id = listDataHeader.get(i).getDept_user().get(i2).getFull_name() + "\n" + reg_id;
                        }
                    }
                }
                Log.e(TAG, "---" + staff_id);
                // The keyboard is hidden only when some view has focus, since getCurrentFocus can
                // return null.
                View view = ((Activity) context).getCurrentFocus();
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    view.clearFocus();
                }
                confirmTask("Are you sure you want add task?", progress, position);
                b.cancel();
            }
        });

        btnSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The button label doubles as the toggle state, so the texts compared here must
                // match the ones set below.
                if (btnSelect.getText().toString().equals("SELECT ALL")) {
                    btnSelect.setText("DESELECT ALL");
                    staffadapter.selectAll();
                } else {
                    btnSelect.setText("SELECT ALL");
                    staffadapter.deselectAll();
                }
            }
        });

        // Clearing the text also fires the TextWatcher, which restores the full list. This line
        // then installs one more fresh adapter over the same contacts.
        ivClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etSearch.setText("");
                ContactAllocateAdapter callContactAdapter = new ContactAllocateAdapter(context, contactList, b);
                rvStaff.setAdapter(callContactAdapter);
            }
        });
        // Filtering runs only when this is tapped. Empty text shows a toast instead of filtering.
        tvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String searchText = etSearch.getText().toString();
                if (!searchText.isEmpty()) {
                    ContactAllocateAdapter callContactAdapter = new ContactAllocateAdapter(context, getFilterAllocate(searchText, contactList), b);
                    rvStaff.setAdapter(callContactAdapter);
                } else {
                    Toast.makeText(context, "Enter search text", Toast.LENGTH_SHORT).show();
                }
            }
        });

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typing does not filter the list; only an emptied box restores the full contact
                // list.
                if (s.toString().isEmpty()) {
                    ContactAllocateAdapter callContactAdapter = new ContactAllocateAdapter(context, contactList, b);
                    rvStaff.setAdapter(callContactAdapter);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


    }

    /**
     * Returns the entries whose full name starts with value, ignoring case. For "an", "Anita"
     * matches and "Joanne" does not. Order is kept, and the input list is left as it was.
     */
    private ArrayList<UserDetailBeanChat> getFilterAllocate(String value, List<UserDetailBeanChat> callLog) {
        ArrayList<UserDetailBeanChat> filter = new ArrayList<>();
        for (int i = 0; i < callLog.size(); i++) {
            if (callLog.get(i).getFull_name().toLowerCase().startsWith(value.toLowerCase())) {
                filter.add(callLog.get(i));
            }
        }
        return filter;
    }

    /**
     * Shows a non-cancelable yes/no dialog. OK starts addStaffTask with the current staff_id as
     * head_id and createBy as user_id, both read at the moment of the tap.
     */
    private void confirmTask(String text, ProgressBar progress, int position) {
        final androidx.appcompat.app.AlertDialog.Builder mBuilder = new androidx.appcompat.app.AlertDialog.Builder(context);
        final View mView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.custom_file_confirmation_dialog, null);
        mBuilder.setView(mView);
        TextView tvMsg = (TextView) mView.findViewById(R.id.tvMsg);
        TextView tvCancel = (TextView) mView.findViewById(R.id.tvCancel);
        TextView tvOk = (TextView) mView.findViewById(R.id.tvOk);
        tvMsg.setText(text);
        mBuilder.setCancelable(false);
        View v1 = (View) mView.findViewById(R.id.v1);
        final androidx.appcompat.app.AlertDialog b = mBuilder.create();
        b.show();
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                b.cancel();
                // Same argument order as in confirmSingleSMS; only head_id and user_id come from
                // the shared fields.
                new addStaffTask(progress).execute(taskPreference.getTask_name(), staff_id, taskPreference.getTask_inst(), taskPreference.getStaff_id(), taskPreference.getBase64Img(),
                        taskPreference.getImageName(), taskPreference.getType(), createBy, taskPreference.getDate());
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                b.cancel();
            }
        });
    }

    /**
     * Public entry that sets the login id as head_id and the given id as user_id, then asks for
     * confirmation. It relies on the progress and position fields set by earlier row creation and
     * taps. progress must already hold a bar, since addStaffTask shows it in onPreExecute.
     */
    public void setStaffID(String createBy) {
        staff_id = preference.getId();
        this.createBy = createBy;
        confirmTask("Are you sure you want add task?", progress, position);
    }

    /**
     * Two-step confirmation: OK closes this dialog and opens confirmTask, so the task is sent only
     * after a second OK.
     */
    private void confirmAllocatedDialog(String text, ProgressBar progress, int position) {
        final androidx.appcompat.app.AlertDialog.Builder mBuilder = new androidx.appcompat.app.AlertDialog.Builder(context);
        final View mView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.custom_file_confirmation_dialog, null);
        mBuilder.setView(mView);
        TextView tvMsg = (TextView) mView.findViewById(R.id.tvMsg);
        TextView tvCancel = (TextView) mView.findViewById(R.id.tvCancel);
        TextView tvOk = (TextView) mView.findViewById(R.id.tvOk);
        tvMsg.setText(text);
        mBuilder.setCancelable(false);
        View v1 = (View) mView.findViewById(R.id.v1);
        final androidx.appcompat.app.AlertDialog b = mBuilder.create();
        b.show();
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                b.cancel();
                confirmTask("Are you sure you want add task?", progress, position);
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                b.cancel();
            }
        });
    }

    /**
     * Posts one task assignment over SOAP and handles the JSON reply on the UI thread. The
     * progress bar given here is shown before the call and hidden after it.
     */
    private class addStaffTask extends AsyncTask<String, Void, String> {
        public ProgressBar progress;
        /**
         * File name kept from doInBackground so onPostExecute can stamp it onto the parsed
         * results.
         */
        private String fname;

        public addStaffTask(ProgressBar progress) {
            this.progress = progress;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress.setVisibility(View.VISIBLE);
        }

        /**
         * Expects nine string params in the order of the properties below; fewer makes the array
         * index throw. Transport and parse failures are printed and turn into a null result rather
         * than an exception.
         */
        @Override
        protected String doInBackground(String... params) {
            SoapObject request = new SoapObject(Webservice.NAMESPACE, Webservice.ASSIGN_TASK);
            //to pass a property
            PropertyInfo propertyinfo = new PropertyInfo();
            propertyinfo.setName("token");
            propertyinfo.setValue(Webservice.Token);
            propertyinfo.setType(String.class);
            request.addProperty(propertyinfo);

            PropertyInfo property = new PropertyInfo();
            property.setName("task_name");
            property.setValue(params[0]);
            property.setType(String.class);
            request.addProperty(property);

            PropertyInfo property1 = new PropertyInfo();
            property1.setName("head_id");
            property1.setValue(params[1]);
            property1.setType(String.class);
            request.addProperty(property1);

            PropertyInfo property2 = new PropertyInfo();
            property2.setName("instruction");
            property2.setValue(params[2]);
            property2.setType(String.class);
            request.addProperty(property2);

            PropertyInfo property3 = new PropertyInfo();
            property3.setName("staff_id_list");
            property3.setValue(params[3]);
            property3.setType(String.class);
            request.addProperty(property3);

            PropertyInfo property4 = new PropertyInfo();
            property4.setName("file64");
            property4.setValue(params[4]);
            property4.setType(String.class);
            request.addProperty(property4);

            PropertyInfo property5 = new PropertyInfo();
            property5.setName("file_name");
            fname = params[5];
            property5.setValue(params[5]);
            property5.setType(String.class);
            request.addProperty(property5);

            PropertyInfo property6 = new PropertyInfo();
            property6.setName("file_type");
            property6.setValue(params[6]);
            property6.setType(String.class);
            request.addProperty(property6);

            PropertyInfo property7 = new PropertyInfo();
            property7.setName("user_id");
            property7.setValue(params[7]);
            property7.setType(String.class);
            request.addProperty(property7);

            PropertyInfo property8 = new PropertyInfo();
            property8.setName("cmp_date");
            property8.setValue(params[8]);
            property8.setType(String.class);
            request.addProperty(property8);

            Log.e(TAG, "doInBackground: " + request.getName());
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                    SoapEnvelope.VER11);
            // dotNet makes ksoap2 encode the envelope in the style that .NET services expect.
            envelope.dotNet = true;
            // Set output SOAP object

            envelope.setOutputSoapObject(request);
            // Create HTTP call object
            HttpTransportSE androidHttpTransport = new HttpTransportSE(
                    Webservice.URL);

            SoapPrimitive response = null;

            String responseStr = null;
            try {
                androidHttpTransport.call(
                        Webservice.NAMESPACE + Webservice.ASSIGN_TASK,
                        envelope);
                // Reached only when the call returned normally; an exception above skips this
                // line.
                androidHttpTransport.getServiceConnection().setRequestProperty("Connection", "close");
            } catch (IOException e) {
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }

            try {
                // The cast fails, and is caught, when the body is not a single primitive. A
                // SoapFault from the server is caught the same way, and both leave response null.
                response = (SoapPrimitive) envelope.getResponse();
            } catch (SoapFault e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (response != null)
                responseStr = response.toString();

            // The transport is reset and its connection closed on every path, including failed
            // calls, before returning.
            androidHttpTransport.reset();
            try {
                androidHttpTransport.getServiceConnection().disconnect();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return responseStr;

        }

        /**
         * A null result only hides the progress bar; no message is shown.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progress.setVisibility(View.INVISIBLE);
            if (result != null) {
                try {
                    Log.e(TAG, result);
                    JSONObject jobject = new JSONObject(result);
                    // Checks that Success ends with "1", so "1" passes and "0" fails. A missing
                    // key throws JSONException, which the catch below only logs.
                    if (jobject.getString("Success").endsWith("1")) {
                        Toast.makeText(context, "Task added", Toast.LENGTH_SHORT).show();
                        JSONArray jArr = jobject.getJSONArray("result");
                        Gson gson = new Gson();
                        TaskDetailBean taskDetailBean;
                        // Each entry becomes a TaskDetailBean stamped with the stored file path
                        // and the file name sent in the request.
                        for (int i = 0; jArr.length() > i; i++) {
                            taskDetailBean = gson.fromJson(jArr.get(i).toString(), TaskDetailBean.class);
                            taskDetailBean.setFile_path(taskPreference.getFpath());
                            taskDetailBean.setFile_name(fname);
                        }
                        // The stored task is cleared before finishing, so a reopened screen starts
                        // without it. The cast below requires the context to be an
                        // AllStaffActivity, and a failed cast lands in the catch.
                        taskPreference.clear();
                        ((AllStaffActivity) context).finish();
                    } else {
                        Toast.makeText(context, "Task not added, please try again", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception ex) {
                    Log.e(TAG, "---" + ex.getMessage());
                }
            }
        }
    }

    /**
     * Downloads the chat contact list once, at adapter construction, and replaces the contents of
     * contactList with it.
     */
    private class allContacts extends AsyncTask<String, String, String> {

        public allContacts() {

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // Sets a permit-all thread policy on the worker thread that makes the call.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
            SoapObject request = new SoapObject(Webservice.NAMESPACE, Webservice.CHAT_REGISTER);
            //to pass a property
            PropertyInfo propertyinfo = new PropertyInfo();
            propertyinfo.setName("token");
            propertyinfo.setValue(Webservice.Token);
            propertyinfo.setType(String.class);
            request.addProperty(propertyinfo);

            // Create envelope
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                    SoapEnvelope.VER11);
            // Same envelope settings as addStaffTask, but the call goes to CHAT_URL rather than
            // the task URL, under the same namespace.
            envelope.dotNet = true;
            // Set output SOAP object
            envelope.setOutputSoapObject(request);
            // Create HTTP call object
            HttpTransportSE androidHttpTransport = new HttpTransportSE(
                    Webservice.CHAT_URL);

            SoapPrimitive response = null;

            String responseStr = null;
            try {
                androidHttpTransport.call(
                        Webservice.NAMESPACE + Webservice.CHAT_REGISTER,
                        envelope);
                androidHttpTransport.getServiceConnection().setRequestProperty("Connection", "close");
            } catch (IOException e) {
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }

            // A SoapFault is printed, but any other failure, such as a non-primitive body, is
            // dropped silently. Either way the result stays null.
            try {
                response = (SoapPrimitive) envelope.getResponse();
            } catch (SoapFault e) {
                e.printStackTrace();
            } catch (Exception e) {
            }
            if (response != null)
                responseStr = response.toString();

            androidHttpTransport.reset();
            try {
                androidHttpTransport.getServiceConnection().disconnect();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return responseStr;

        }

        @Override
        protected void onPostExecute(String result) {
            // Skips null and a bare "[]" reply, which is not a JSON object. In those cases
            // contactList keeps its previous contents.
            if (result != null && !result.equals("[]")) {
                try {
                    Log.e(TAG, "--" + result);
                    JSONObject jobject = new JSONObject(result);
                    // Requires Success to equal "1" exactly, which is stricter than the endsWith
                    // test in addStaffTask.
                    if (jobject.getString("Success").equals("1")) {
                        // Cleared before refilling so a repeat run does not duplicate entries. It
                        // is the same list object the picker adapters receive, so it is filled in
                        // place.
                        if (contactList.size() > 0) {
                            contactList.clear();
                        }
                        JSONArray jArr = jobject.getJSONArray("result");
                        Gson gson = new Gson();
                        UserDetailBeanChat userDetailBean;
                        for (int i = 0; jArr.length() > i; i++) {
                            userDetailBean = gson.fromJson(jArr.get(i).toString(), UserDetailBeanChat.class);
                            contactList.add(userDetailBean);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            super.onPostExecute(result);
        }
    }

}
