/*
 * Shows a list of tasks in a RecyclerView and opens a full-screen detail dialog for a tapped row.
 * From that dialog the user can share, SMS, poke, remove, undo, edit, reassign or browse
 * attachments of the task. Each network action runs as an AsyncTask that sends a SOAP request and
 * sets the task's download flag while it runs. On a JSON reply whose "Success" field passes, it
 * updates the list, the local DatabaseHelper tables and the screen. The detail dialog, the two
 * staff lists and the userListType switch are instance state shared by moreDetails, the picker
 * dialogs and the allContacts task, so moreDetails must have run before any step that cancels
 * dialogView. onCreateViewHolder also sets the connection detector and login preferences that
 * every click handler reads.
 */
package com.weldetra.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.Filterable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.weldetra.action.ConnectionDetector;
import com.weldetra.action.CustomPendingFilter;
import com.weldetra.action.Webservice;
import com.weldetra.bean.FileBean;
import com.weldetra.bean.TaskDetailBean;
import com.weldetra.bean.UserDetailBeanChat;
import com.weldetra.bean.UserdetailBean;
import com.weldetra.database.DatabaseHelper;
import com.weldetra.planboard.AddTaskActivity;
import com.weldetra.planboard.R;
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
 * Task-list adapter that is also Filterable: getFilter hands out a CustomPendingFilter built over
 * the same data list and this adapter.
 */
public class MoreWorkAdapter extends RecyclerView.Adapter<MoreWorkAdapter.ViewHolder> implements Filterable{
    private String TAG = "MoreWork";
    /**
     * adp_type 2 puts the detail dialog in undo mode (undo shown, edit and transfer hidden), and
     * any other value shows poke. userListType is 0 for the share-contact picker and 1 for the
     * head picker; a click handler sets it before allContacts may run, and
     * allContacts.onPostExecute reads it to choose which picker to open.
     */
    private int adp_type = 0, pos_show = -1,userListType = 0;
    private DatabaseHelper dbHelper;
    /**
     * user_id is the id passed in by the caller, and u_id is the logged-in id from
     * LoginPreference. moreDetails compares the two and hides the owner-only actions when they
     * differ.
     */
    private String user_id,u_id;
    private LoginPreference loginPreference;
    private AlertDialog alertDialog;
    /**
     * Public list of rows shared with CustomPendingFilter; the undo, delete and updatedHead paths
     * remove entries from it in place, so positions of later rows shift down by one after each
     * removal.
     */
    public ArrayList<TaskDetailBean> data;
    private Context context;
    /**
     * contactList holds staff including the admin, for sharing; headList holds staff without the
     * admin, for transfer. Both are reloaded from DatabaseHelper on each click. headList stays
     * null until the transfer button has run once.
     */
    private ArrayList<UserDetailBeanChat> contactList,headList;
    /**
     * The detail dialog most recently built by moreDetails; updatedHead, undoData and deleteTask
     * cancel it, so each of them needs moreDetails to have run first.
     */
    private Dialog dialogView;
    private CustomPendingFilter filter;
    /**
     * Set in onCreateViewHolder rather than in the constructor, so it is null until the
     * RecyclerView has created at least one view holder.
     */
    private ConnectionDetector detector;

    /**
     * Stores the rows and mode and opens DatabaseHelper. contactList starts as an empty list so
     * its size checks work before any click, while headList is left unset.
     */
    public MoreWorkAdapter(Context context,ArrayList<TaskDetailBean> data, int adp_type, String user_id) {
        this.context = context;
        this.data = data;
        this.adp_type = adp_type;
        contactList = new ArrayList<>();
        dbHelper = new DatabaseHelper(context);
        this.user_id = user_id;
        // Read once here; later changes to the stored login id are not seen by the owner check in
        // moreDetails.
        u_id = new LoginPreference(context).getId();
    }
    @Override
    public CustomPendingFilter getFilter() {
        if (filter == null) {
            filter = new CustomPendingFilter(data, this);
        }
        return filter;
    }

    /**
     * Closes the detail dialog, removes the first row whose task id equals task_id and redraws. If
     * no row matches, only the redraw happens; the break means a second row with the same id stays
     * in the list. dialogView must already have been created by moreDetails.
     */
    public void updatedHead(String task_id) {
        dialogView.cancel();
        for(int i=0; i<data.size(); i++){
            if(data.get(i).getTask_id().equals(task_id)){
                data.remove(i);
                break;
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public MoreWorkAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_more_details, parent, false);
        // The detector and preferences are created each time a holder is inflated; the click
        // handlers in moreDetails and the confirm dialogs use whatever instances were set last.
        detector = new ConnectionDetector(context);
        loginPreference = new LoginPreference(context);
        return new MoreWorkAdapter.ViewHolder(view);
    }

    /**
     * Sends a poke for one task. The execute arguments must be, in order, task id, login id and
     * task name, matching params[0..2] in doInBackground.
     */
    private class pokeUser extends AsyncTask<String, Void, String> {
        int position = 0;
         pokeUser(int position){
             this.position = position;
         }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Marks the row busy and redraws; moreDetails reads isDownload when it builds the
            // dialog to decide whether the progress bar shows.
            data.get(position).setDownload(true);
            notifyDataSetChanged();
        }

        @Override
        protected String doInBackground(String... params) {
            // Stays null when the call fails or the reply is not a SoapPrimitive, and
            // onPostExecute then shows no toast.
            String response = null;
            // The SOAP method is Webservice.CREATE_POKE and the body carries token, task_id,
            // login_id and task_name as string properties, in that order.
            SoapObject request = new SoapObject(Webservice.NAMESPACE, Webservice.CREATE_POKE);
            PropertyInfo piToken = new PropertyInfo();
            piToken.setName("token");
            piToken.setValue(Webservice.Token);
            piToken.setType(String.class);
            request.addProperty(piToken);

            PropertyInfo piUserId = new PropertyInfo();
            piUserId.setName("task_id");
            piUserId.setValue(params[0]);
            piUserId.setType(String.class);
            request.addProperty(piUserId);

            PropertyInfo piUserId2 = new PropertyInfo();
            piUserId2.setName("login_id");
            piUserId2.setValue(params[1]);
            piUserId2.setType(String.class);
            request.addProperty(piUserId2);

            PropertyInfo piTaskName = new PropertyInfo();
            piTaskName.setName("task_name");
            piTaskName.setValue(params[2]);
            piTaskName.setType(String.class);
            request.addProperty(piTaskName);

            SoapSerializationEnvelope soapSerializationEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            // With dotNet set, ksoap2 encodes the request in the form expected by .NET-style
            // services.
            soapSerializationEnvelope.dotNet = true;
            soapSerializationEnvelope.setOutputSoapObject(request);
            HttpTransportSE httpTransportSE = new HttpTransportSE(Webservice.URL);
            try {
                // The SOAP action is the namespace followed by the method name. An IOException or
                // parser error is only printed, and control falls through to reading whatever
                // response the envelope holds.
                httpTransportSE.call(Webservice.NAMESPACE + Webservice.CREATE_POKE, soapSerializationEnvelope);
                httpTransportSE.getServiceConnection().setRequestProperty("Connection", "close");
            } catch (IOException e) {
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }
            SoapPrimitive sp2 = null;
            try {
                // A fault or a non-primitive body raises an exception here that is caught, leaving
                // sp2 null.
                sp2 = (SoapPrimitive) soapSerializationEnvelope.getResponse();
            } catch (SoapFault ex) {
                ex.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            if(sp2!=null){
                response = sp2.toString();
            }
            // The transport is reset and its connection closed on every path, whether or not a
            // response was read.
            httpTransportSE.reset();
            try {
                httpTransportSE.getServiceConnection().disconnect();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return response;
        }



        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                // The busy flag is cleared before the result is examined, so the row stops showing
                // as busy on a null reply as well as on success.
                data.get(position).setDownload(false);
                notifyDataSetChanged();
                if (result != null) {
                    Log.e(TAG, result);
                    JSONObject jsonObject = new JSONObject(result);
                    // The check is endsWith("1"), so a Success value of "1" gives the success
                    // toast and "0" gives the retry toast.
                    if (jsonObject.getString("Success").endsWith("1")) {
                        Toast.makeText(context, "Task poked", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, "Task not poked, please try again", Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception ex) {
                Log.e(TAG, ex.getMessage());
            }
        }
    }

    /**
     * Builds and shows the detail dialog for one task. pos is the adapter position captured at
     * bind time; every action button below uses it to find the row in data again or to pass it to
     * a task.
     */
    public void moreDetails(TaskDetailBean bean, int pos){
        // Uses the device default theme rather than a dialog theme, and setCancelable(true) lets
        // the back key close it.
        dialogView = new Dialog(context, android.R.style.Theme_DeviceDefault);
        dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogView.setCancelable(true);
        dialogView.setContentView(R.layout.custom_task_more_view_dialog);

        ImageView ivClose = (ImageView) dialogView.findViewById(R.id.ivClose);

        TextView tvTitle = (TextView) dialogView.findViewById(R.id.tvTitle);
        TextView tvTHead = (TextView) dialogView.findViewById(R.id.tvTHead);
        TextView tvOStaff = (TextView) dialogView.findViewById(R.id.tvOStaff);
        TextView tvCStaff = (TextView) dialogView.findViewById(R.id.tvCStaff);
        TextView tvDes = (TextView) dialogView.findViewById(R.id.tvDes);
        LinearLayout lnrAttach = (LinearLayout) dialogView.findViewById(R.id.lnrAttach);
        TextView tvTParty = (TextView) dialogView.findViewById(R.id.tvTParty);
        TextView tvTPartyNo = (TextView) dialogView.findViewById(R.id.tvTPartyNo);
        TextView tvRemark = (TextView) dialogView.findViewById(R.id.tvRemark);
        TextView tvEDate = (TextView) dialogView.findViewById(R.id.tvEDate);
        TextView tvTDate = (TextView) dialogView.findViewById(R.id.tvTDate);
        TextView tvAHead = (TextView) dialogView.findViewById(R.id.tvAHead);

        LinearLayout lnrEdit = (LinearLayout) dialogView.findViewById(R.id.lnrEdit);
        LinearLayout lnrSMS = (LinearLayout) dialogView.findViewById(R.id.lnrSMS);
        LinearLayout lnrPoke = (LinearLayout) dialogView.findViewById(R.id.lnrPoke);
        LinearLayout lnrRemove = (LinearLayout) dialogView.findViewById(R.id.lnrRemove);
        LinearLayout lnrUndo = (LinearLayout) dialogView.findViewById(R.id.lnrUndo);
        LinearLayout lnrTransfer = (LinearLayout) dialogView.findViewById(R.id.lnrTransfer);

        ProgressBar progress = (ProgressBar) dialogView.findViewById(R.id.progress);

        ImageView ivUndo = (ImageView) dialogView.findViewById(R.id.ivUndo);
        ImageView ivOpen = (ImageView) dialogView.findViewById(R.id.ivOpen);
        ImageView ivEdit = (ImageView) dialogView.findViewById(R.id.ivEdit);
        ImageView ivMsg = (ImageView) dialogView.findViewById(R.id.ivMsg);
        ImageView ivWhatsup = (ImageView) dialogView.findViewById(R.id.ivWhatsup);
        ImageView ivRemove = (ImageView) dialogView.findViewById(R.id.ivRemove);
        ImageView ivOwn = (ImageView) dialogView.findViewById(R.id.ivOwn);
        ImageView ivPoke = (ImageView) dialogView.findViewById(R.id.ivPoke);
        ImageView ivTransfer = (ImageView) dialogView.findViewById(R.id.ivTransfer);
        ImageView ivAttach = (ImageView) dialogView.findViewById(R.id.ivAttach);

        // One animation instance is shared by all action icons in this dialog as a tap feedback.
        final Animation animationFadeIn = AnimationUtils.loadAnimation(context, R.anim.fade_in);

        // The attachment list is built only when either the task file field or the employee file
        // field holds text; otherwise rvAttachments keeps its layout default.
        if((bean.getFile()!=null && !bean.getFile().isEmpty()) || (bean.getEmp_file()!=null && !bean.getEmp_file().isEmpty())){
            ArrayList<FileBean> fileBeans = new ArrayList<>();
            if (bean.getFile() != null && bean.getFile().length() > 0) {
                Log.e(TAG, "-" + bean.getFile());
                // Names and paths come from the same comma-separated string, so each entry is its
                // own name and its path is FILE_URL plus that name; for "a.pdf,b.jpg" two
                // FileBeans are made, named a.pdf and b.jpg.
                String file[] = bean.getFile().split(",");
                String file_path[] = bean.getFile().split(",");
                for (int i = 0; i < file.length; i++) {
                    // Task files are tagged "d", and employee files below are tagged "comp";
                    // FileDownloadAdapter receives both in one list, task files first.
                    fileBeans.add(new FileBean(file[i], false, "d", Webservice.FILE_URL+file_path[i]));
                }
            }

            if (bean.getEmp_file() != null && bean.getEmp_file().length() > 0) {
                String file[] = bean.getEmp_file().split(",");
                String file_path[] = bean.getEmp_file().split(",");
                for (int i = 0; i < file.length; i++) {
                    fileBeans.add(new FileBean(file[i], false, "comp", Webservice.FILE_URL+file_path[i]));
                }
            }

            RecyclerView rvAttachments = (RecyclerView) dialogView.findViewById(R.id.rvAttachments);
            GridLayoutManager mGridLayoutManager = new GridLayoutManager(context, 1);
            FileDownloadAdapter fileAdapter = new FileDownloadAdapter(context, fileBeans);
            if (fileBeans.size() > 0) {
                rvAttachments.setVisibility(View.VISIBLE);
            } else {
                rvAttachments.setVisibility(View.GONE);
            }
            rvAttachments.setLayoutManager(mGridLayoutManager);
            rvAttachments.setItemAnimator(new DefaultItemAnimator());
            rvAttachments.setAdapter(fileAdapter);
        }

        // Mode switch first, then the owner check further down, so a non-owner never sees edit,
        // poke, remove or undo whatever the mode.
        if(adp_type == 2){
            lnrEdit.setVisibility(View.GONE);
            lnrUndo.setVisibility(View.VISIBLE);
            lnrTransfer.setVisibility(View.GONE);
        }else{
            lnrPoke.setVisibility(View.VISIBLE);
        }

        // Unlike the row binding, this assumes the task name is not null.
        tvTitle.setText(bean.getTask_name().trim().toUpperCase());

        if(bean.getAllocated_head_name() !=null && !bean.getAllocated_head_name().isEmpty()){
            tvAHead.setText(bean.getAllocated_head_name().trim());
        }else{
            tvAHead.setText("-");
        }

        if(bean.getHead_name() !=null && !bean.getHead_name().isEmpty()){
            tvTHead.setText(bean.getHead_name().trim());
        }else{
            tvTHead.setText("-");
        }

        if(bean.getStaff_name() !=null && !bean.getStaff_name().isEmpty()){
            // Staff names stored comma-separated are shown one per line; "A,B" becomes "A" and "B"
            // on two lines.
            tvOStaff.setText(bean.getStaff_name().trim().replace(",","\n"));
        }else{
            tvOStaff.setText("-");
        }

        if(bean.getCmp_staff_name() !=null && !bean.getCmp_staff_name().isEmpty()){
            tvCStaff.setText(bean.getCmp_staff_name().trim().replace(",","\n"));
        }else{
            tvCStaff.setText("-");
        }

        if(bean.getInstruction() !=null && !bean.getInstruction().isEmpty()){
            tvDes.setText(bean.getInstruction().trim());
        }else{
            tvDes.setText("-");
        }

        Log.e(TAG,"---"+bean.getCmp_file_name());

        if(bean.getThird_party() !=null && !bean.getThird_party().isEmpty()){
            // A non-null number is appended in parentheses: third party "X" with number "123"
            // shows "X (123)", while a null number shows just "X".
            tvTParty.setText(bean.getThird_party().trim() + (bean.getThird_party_no() != null ? " ("+bean.getThird_party_no().trim()+")" : ""));
        }else{
            tvTParty.setText("-");
        }

        if(bean.getThird_party_no() !=null && !bean.getThird_party_no().isEmpty()){
            tvTPartyNo.setText(bean.getThird_party_no().trim());
        }else{
            tvTPartyNo.setText("-");
        }

        if(bean.getEmp_remark() !=null && !bean.getEmp_remark().isEmpty()){
            tvRemark.setText(bean.getEmp_remark().trim());
        }else{
            tvRemark.setText("-");
        }

        // A hyphen-separated date "a-b-c" is shown as "b-a-c", swapping its first two parts; text
        // without a hyphen is shown as it is.
        if(bean.getCmp_date() !=null && bean.getCmp_date().length()>0){
            String sa[] = bean.getCmp_date().trim().split("-");
            if(sa.length > 1){
                tvEDate.setText(sa[1]+"-"+sa[0]+"-"+sa[2]);
            }else{
                tvEDate.setText(bean.getCmp_date().trim());
            }

        }else{
            tvEDate.setText("-");
        }
        // Shows only the text before the first space of date_time, dropping the time part.
        tvTDate.setText(bean.getDate_time().substring(0,bean.getDate_time().indexOf(" ")));
        // The progress bar reflects the flag at the moment the dialog is built and is not updated
        // while the dialog stays open.
        if(bean.isDownload()){
            progress.setVisibility(View.VISIBLE);
        }else{
            progress.setVisibility(View.GONE);
        }

        // Only the task's owner may edit, poke, remove or undo it
        if(!user_id.equals(u_id)){
            lnrEdit.setVisibility(View.GONE);
            lnrPoke.setVisibility(View.GONE);
            lnrRemove.setVisibility(View.GONE);
            lnrUndo.setVisibility(View.GONE);
        }

        // An SMS is offered only when the head number is not "-" and is exactly 10 characters
        // long; the text sent is the same summary that shareData builds.
        lnrSMS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!bean.getHead_no().equals("-") && bean.getHead_no().length() == 10) {
                    // The connection check comes before building the message, so offline taps only
                    // show a toast.
                    if (detector.isConnectingToInternet()) {
                        String url = shareData(bean);
                        confirmSingleSMS(bean.getHead_no(), url);
                    } else {
                        Toast.makeText(context, "Please check your internet connection", Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Toast.makeText(context, "Contact not available", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Sends the shareData summary as plain text to the package set on the intent. If that
        // package is not installed, startActivity throws and the catch shows the "not available"
        // toast.
        ivWhatsup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivWhatsup.startAnimation(animationFadeIn);
                String shareContent = shareData(bean);
                try {
                    Intent whatsappIntent = new Intent();
                    whatsappIntent.setAction(Intent.ACTION_SEND);
                    whatsappIntent.setType("text/plain");
                    whatsappIntent.setPackage("com.whatsapp");
                    whatsappIntent.putExtra(Intent.EXTRA_TEXT, shareContent);
                    whatsappIntent.putExtra(Intent.EXTRA_SUBJECT, "Details");
                    context.startActivity(whatsappIntent);
                } catch (Exception e) {
                    Toast.makeText(context, "Whatsup not available", Toast.LENGTH_SHORT).show();
                }
            }
        });

        ivOwn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivOwn.startAnimation(animationFadeIn);
                // Forwarding loads staff including the admin from the local database. When that
                // list is empty, allContacts fetches staff from the server, stores them and then
                // opens the picker itself, so the picker appears once, after the download.
                contactList = dbHelper.getAllStaffDataWithAdmin(loginPreference.getId());
                // Must be set before allContacts starts, because its onPostExecute reads it to
                // choose the contact picker over the head picker.
                userListType = 0;
                if (contactList.size() <= 0) {
                    if (detector.isConnectingToInternet()) {
                        new allContacts(pos).execute();
                    } else {
                        Toast.makeText(context, "Please check your internet connection", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    displayAllContacts(pos);
                }

            }
        });

        ivAttach.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivAttach.startAnimation(animationFadeIn);
                // This opens a second attachment list built from file_name and file_path, not from
                // the file fields used above.
                displayAllAttachments(pos);
            }
        });

        ivRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivRemove.startAnimation(animationFadeIn);
                // Removal goes through a confirmation dialog that starts deleteTask with this
                // position and task id.
                confirmDelete(pos,bean.getTask_id());
            }
        });

        ivEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivEdit.startAnimation(animationFadeIn);
                // The detail dialog is closed before AddTaskActivity opens in "edit" mode with the
                // task id, so returning does not show a stale dialog.
                dialogView.cancel();
                Intent taskIntent = new Intent(context, AddTaskActivity.class);
                taskIntent.putExtra("action", "edit");
                taskIntent.putExtra("id", bean.getTask_id());
                context.startActivity(taskIntent);
            }
        });

        ivPoke.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivPoke.startAnimation(animationFadeIn);
                // Passes task id, the logged-in id and task name, in the order
                // pokeUser.doInBackground reads them.
                new pokeUser(pos).execute(bean.getTask_id(), loginPreference.getId(), bean.getTask_name());
            }
        });

        ivUndo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivUndo.startAnimation(animationFadeIn);
                // The trimmed task name is used only in the confirmation text; the id and position
                // go to undoData.
                confirmUndone(bean.getTask_name().trim(), bean.getTask_id(), pos);
            }
        });

        ivTransfer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivTransfer.startAnimation(animationFadeIn);
                // Transfer uses staff without the admin and sets userListType to 1, so a server
                // fetch through allContacts ends by opening the head picker.
                headList = dbHelper.getAllStaffDataWithoutAdmin(loginPreference.getId());
                userListType = 1;
                if(headList.size() <= 0){
                    if(detector.isConnectingToInternet()) {
                        new allContacts(pos).execute();
                    }else{
                        Toast.makeText(context, "Please check your internet connection", Toast.LENGTH_SHORT).show();
                    }
                }else{
                    displayAllHeads(pos);
                }
            }
        });
        // The dialog is shown before the close listener is attached; the listener still works
        // because it is set on the same view tree.
        dialogView.show();

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogView.cancel();
            }
        });
    }

    /**
     * Opens a picker of contactList users to share the task at pos. ContactShareAdapter receives
     * the dialog and the shareData text for that row.
     */
    public void displayAllContacts(int pos) {
        // A one-element array lets the anonymous listeners replace the adapter while the reference
        // they capture stays final.
        final ContactShareAdapter[] contactAdapter = {null};
        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        // "layout_inflater" is the value of Context.LAYOUT_INFLATER_SERVICE.
        LayoutInflater layoutInflaterAndroid = (LayoutInflater) context.getSystemService("layout_inflater");
        View view1 = layoutInflaterAndroid.inflate(R.layout.custom_chat_users_layout, null);
        alert.setView(view1);
        final EditText etSearch = (EditText) view1.findViewById(R.id.etSearch);
        TextView tvSearch = (TextView) view1.findViewById(R.id.tvSearch);
        ImageView ivClear = (ImageView) view1.findViewById(R.id.ivClear);
        RecyclerView rvUsers = (RecyclerView) view1.findViewById(R.id.rvUsers);
        GridLayoutManager mGridLayoutManager = new GridLayoutManager(context, 1);

        LinearLayout lrOpen = (LinearLayout) view1.findViewById(R.id.lrOpen);
        ImageView iviBack = (ImageView) view1.findViewById(R.id.iviBack);
        ImageView ivSearch = (ImageView) view1.findViewById(R.id.ivSearch);
        ImageView ivBack = (ImageView) view1.findViewById(R.id.ivBack);
        LinearLayout lnrtool = (LinearLayout) view1.findViewById(R.id.lnrtool);
        TextView tvTitle = (TextView)view1.findViewById(R.id.tvTitle);
        AlertDialog alertDialog = alert.create();
        tvTitle.setText("Select User");

        // Closes the search bar: hides it, clears the text and brings the toolbar back.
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
                alertDialog.cancel();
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
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filters live on every keystroke using the current adapter's own filter. The
                // adapter is assigned below before the dialog is shown, so it is set by the time
                // the user can type.
                contactAdapter[0].getFilter().filter(s);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Built after the text watcher is attached but before show(); the share text is computed
        // from the row at pos at this moment.
        contactAdapter[0] = new ContactShareAdapter(context, contactList, alertDialog, shareData(data.get(pos)));
        if (contactList.size() > 0) {
            rvUsers.setVisibility(View.VISIBLE);
        } else {
            rvUsers.setVisibility(View.GONE);
        }

        rvUsers.setLayoutManager(mGridLayoutManager);
        rvUsers.setItemAnimator(new DefaultItemAnimator());
        rvUsers.setAdapter(contactAdapter[0]);

        alert.setCancelable(false);
        alertDialog.show();

        ivClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etSearch.setText("");
                // Clearing rebuilds the adapter over the full contactList, undoing both the live
                // filter and any tvSearch result.
                contactAdapter[0] = new ContactShareAdapter(context, contactList, alertDialog, shareData(data.get(pos)));
                rvUsers.setAdapter(contactAdapter[0]);
            }
        });

        tvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String search = etSearch.getText().toString();
                if (!search.isEmpty()) {
                    // An explicit search builds a new adapter over the case-insensitive substring
                    // matches from getFilter(String); an empty query only shows a toast.
                    contactAdapter[0] = new ContactShareAdapter(context, getFilter(search), alertDialog, shareData(data.get(pos)));
                    rvUsers.setAdapter(contactAdapter[0]);
                } else {
                    Toast.makeText(context, "Enter search text", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Same picker layout as displayAllContacts but over headList. HeadUpdateAdapter receives the
     * task id of the row at pos and this adapter instance.
     */
    public void displayAllHeads(int pos) {
        final HeadUpdateAdapter[] contactAdapter = {null};
        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        LayoutInflater layoutInflaterAndroid = (LayoutInflater) context.getSystemService("layout_inflater");
        View view1 = layoutInflaterAndroid.inflate(R.layout.custom_chat_users_layout, null);
        alert.setView(view1);
        final EditText etSearch = (EditText) view1.findViewById(R.id.etSearch);
        TextView tvSearch = (TextView) view1.findViewById(R.id.tvSearch);
        ImageView ivClear = (ImageView) view1.findViewById(R.id.ivClear);
        RecyclerView rvUsers = (RecyclerView) view1.findViewById(R.id.rvUsers);
        GridLayoutManager mGridLayoutManager = new GridLayoutManager(context, 1);

        LinearLayout lrOpen = (LinearLayout) view1.findViewById(R.id.lrOpen);
        ImageView iviBack = (ImageView) view1.findViewById(R.id.iviBack);
        ImageView ivSearch = (ImageView) view1.findViewById(R.id.ivSearch);
        ImageView ivBack = (ImageView) view1.findViewById(R.id.ivBack);
        LinearLayout lnrtool = (LinearLayout) view1.findViewById(R.id.lnrtool);
        TextView tvTitle = (TextView)view1.findViewById(R.id.tvTitle);
        AlertDialog alertDialog = alert.create();
        tvTitle.setText("Select Head");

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
                alertDialog.cancel();
            }
        });

        ivSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lrOpen.setVisibility(View.VISIBLE);
                lnrtool.setVisibility(View.GONE);
            }
        });

        // First watcher: passes each change to the current adapter's filter, like the contact
        // picker.
        etSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                contactAdapter[0].getFilter().filter(s);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // headList must be non-null here; the transfer handler and allContacts both load it before
        // calling this method.
        contactAdapter[0] = new HeadUpdateAdapter(context,headList,alertDialog,data.get(pos).getTask_id(),this);
        if (headList.size() > 0) {
            rvUsers.setVisibility(View.VISIBLE);
        } else {
            rvUsers.setVisibility(View.GONE);
        }

        rvUsers.setLayoutManager(mGridLayoutManager);
        rvUsers.setItemAnimator(new DefaultItemAnimator());
        rvUsers.setAdapter(contactAdapter[0]);

        alert.setCancelable(false);
        alertDialog.show();

        ivClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etSearch.setText("");
                contactAdapter[0] = new HeadUpdateAdapter(context,headList,alertDialog,data.get(pos).getTask_id(),MoreWorkAdapter.this);
                rvUsers.setAdapter(contactAdapter[0]);
            }
        });

        tvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String search = etSearch.getText().toString();
                if (!search.isEmpty()) {
                    // Explicit search builds the adapter from getFilter1, the headList counterpart
                    // of getFilter.
                    contactAdapter[0] = new HeadUpdateAdapter(context,getFilter1(search),alertDialog,data.get(pos).getTask_id(),MoreWorkAdapter.this);
                    rvUsers.setAdapter(contactAdapter[0]);
                } else {
                    Toast.makeText(context, "Enter search text", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Second watcher, called after the first one for the same change: when the text becomes
        // empty, it swaps in a fresh adapter over the full headList.
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(s.toString().isEmpty()){
                    contactAdapter[0] = new HeadUpdateAdapter(context,headList,alertDialog,data.get(pos).getTask_id(),MoreWorkAdapter.this);
                    rvUsers.setAdapter(contactAdapter[0]);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Builds the attachment list for the row at pos. Names and paths are paired by index, so
     * file_name and file_path, and cmp_file_name and cmp_file_path, must have the same number of
     * comma-separated parts. Paths are used as stored, with no FILE_URL prefix.
     */
    public void displayAllAttachments(int pos) {
        ArrayList<FileBean> fileBeans = new ArrayList<>();
        if (data.get(pos).getFile_name() != null && data.get(pos).getFile_name().length() > 0) {
            Log.e(TAG, "-" + data.get(pos).getFile_name());
            String file[] = data.get(pos).getFile_name().split(",");
            String file_path[] = data.get(pos).getFile_path().split(",");
            for (int i = 0; i < file.length; i++) {
                // Task files are tagged "d" and completion files below are tagged "comp", matching
                // the tags used in moreDetails.
                fileBeans.add(new FileBean(file[i], false, "d", file_path[i]));
            }
        }

        if (data.get(pos).getCmp_file_name() != null && data.get(pos).getCmp_file_name().length() > 0) {
            String file[] = data.get(pos).getCmp_file_name().split(",");
            String file_path[] = data.get(pos).getCmp_file_path().split(",");
            for (int i = 0; i < file.length; i++) {
                fileBeans.add(new FileBean(file[i], false, "comp", file_path[i]));
            }
        }

        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        LayoutInflater layoutInflaterAndroid = (LayoutInflater) context.getSystemService("layout_inflater");
        View view1 = layoutInflaterAndroid.inflate(R.layout.custom_files_layout, null);
        alert.setView(view1);

        EditText etSearch = (EditText) view1.findViewById(R.id.etSearch);
        TextView tvSearch = (TextView) view1.findViewById(R.id.tvSearch);
        ImageView ivClear = (ImageView) view1.findViewById(R.id.ivClear);
        ImageView ivClose = (ImageView) view1.findViewById(R.id.ivClose);
        RecyclerView rvAttachments = (RecyclerView) view1.findViewById(R.id.rvAttachments);
        GridLayoutManager mGridLayoutManager = new GridLayoutManager(context, 1);
        AlertDialog alertDialog = alert.create();

        FileDownloadAdapter fileAdapter = new FileDownloadAdapter(context, fileBeans);
        // With no attachments, the list is hidden but the dialog still opens.
        if (fileBeans.size() > 0) {
            rvAttachments.setVisibility(View.VISIBLE);
        } else {
            rvAttachments.setVisibility(View.GONE);
        }
        rvAttachments.setLayoutManager(mGridLayoutManager);
        rvAttachments.setItemAnimator(new DefaultItemAnimator());
        rvAttachments.setAdapter(fileAdapter);

        alert.setCancelable(false);
        alertDialog.show();

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets the shared static Webservice.isCancelled flag before closing, so other code
                // that reads the flag sees the change.
                Webservice.isCancelled = true;
                alertDialog.cancel();
            }
        });
    }

    /**
     * Case-insensitive substring match on full name over contactList, keeping list order; "an"
     * matches both "Anita" and "Dan".
     */
    private ArrayList<UserDetailBeanChat> getFilter(String item) {
        ArrayList<UserDetailBeanChat> list = new ArrayList<>();
        for (int i = 0; i < contactList.size(); i++) {
            if (contactList.get(i).getFull_name().toLowerCase().contains(item.toLowerCase()))
                list.add(contactList.get(i));
        }
        return list;
    }

    /**
     * Same match as getFilter(String), but over headList.
     */
    private ArrayList<UserDetailBeanChat> getFilter1(String item) {
        ArrayList<UserDetailBeanChat> list = new ArrayList<>();
        for (int i = 0; i < headList.size(); i++) {
            if (headList.get(i).getFull_name().toLowerCase().contains(item.toLowerCase()))
                list.add(headList.get(i));
        }
        return list;
    }

    /**
     * Downloads the full staff list, stores it in DatabaseHelper, then reopens the picker chosen
     * by userListType for the row at pos. The execute arguments are not read.
     */
    private class allContacts extends AsyncTask<String, String, String> {
        int pos = 0;
        public allContacts(int pos) {
            this.pos = pos;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            String finalResult = null;
            // The only property sent is the token; the request asks for the DISPLAY_STAFF method.
            SoapObject request = new SoapObject(Webservice.NAMESPACE, Webservice.DISPLAY_STAFF);
            PropertyInfo piToken = new PropertyInfo();
            piToken.setName("token");
            piToken.setValue(Webservice.Token);
            piToken.setType(String.class);
            request.addProperty(piToken);
            SoapSerializationEnvelope soapSerializationEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            soapSerializationEnvelope.dotNet = true;
            soapSerializationEnvelope.setOutputSoapObject(request);
            HttpTransportSE httpTransportSE = new HttpTransportSE(Webservice.URL);
            try {
                httpTransportSE.call(Webservice.NAMESPACE + Webservice.DISPLAY_STAFF, soapSerializationEnvelope);
                httpTransportSE.getServiceConnection().setRequestProperty("Connection", "close");
            } catch (IOException e) {
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }
            SoapPrimitive sp2 = null;
            try {
                sp2 = (SoapPrimitive) soapSerializationEnvelope.getResponse();
            } catch (SoapFault ex) {
                ex.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            if(sp2!=null){
                finalResult = sp2.toString();
            }

            httpTransportSE.reset();

            try {
                httpTransportSE.getServiceConnection().disconnect();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return finalResult;
        }

        @Override
        protected void onPostExecute(String result) {
            // A null reply or a literal "[]" skips parsing, but the picker below still opens from
            // whatever the database holds, which may be an empty list.
            if (result != null && !result.equals("[]")) {
                try {
                    Log.e("Chat Tab", "--" + result);
                    JSONObject jsonObject = new JSONObject(result);
                    // This reply is checked with equals("1"), stricter than the endsWith("1") used
                    // by the task actions.
                    if (jsonObject.getString("Success").equals("1")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("result");
                        Gson gson = new Gson();
                        ArrayList<UserdetailBean> userdetailBeans = new ArrayList<>();
                        UserdetailBean dBean = new UserdetailBean();

                        for (int i = 0; jsonArray.length() > i; i++) {
                            // Gson maps each JSON element onto UserdetailBean through its class;
                            // dBean serves only to supply that class.
                            UserdetailBean bean = gson.fromJson(jsonArray.get(i).toString(), dBean.getClass());
                            userdetailBeans.add(bean);
                        }
                        // The parsed users are written in one call; the lists used by the pickers
                        // are then read back from the database rather than taken from this parse.
                        dbHelper.addUsers(userdetailBeans);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Reads the shared userListType: 0 reloads staff with the admin and opens the share
            // picker, and any other value reloads staff without the admin and opens the head
            // picker.
            if(userListType == 0){
                contactList = dbHelper.getAllStaffDataWithAdmin(loginPreference.getId());
                displayAllContacts(pos);
            }else{
                headList = dbHelper.getAllStaffDataWithoutAdmin(loginPreference.getId());
                displayAllHeads(pos);
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Orders users by full name ignoring case; a null full name would throw when compared.
     */
    private class nameComparator implements Comparator<UserDetailBeanChat> {
        @Override
        public int compare(UserDetailBeanChat item1, UserDetailBeanChat item2) {
            return item1.getFull_name().compareToIgnoreCase(item2.getFull_name());
        }
    }

    /**
     * Binds one row: serial number, title, completion date, task date and background. A tap on
     * lnrOpen opens the detail dialog for this row.
     */
    @Override
    public void onBindViewHolder(MoreWorkAdapter.ViewHolder holder, int position) {
        final TaskDetailBean bean = data.get(position);

        if (bean.getTask_name() != null && !bean.getTask_name().isEmpty()) {
            // The serial number is position + 1, so the first row shows "1". It is set only when
            // the task has a name, so a recycled holder can keep an older number for an unnamed
            // task.
            holder.tvSno.setText(""+(position + 1));
            holder.tvTitle.setText(bean.getTask_name().trim().toUpperCase());
        }else{
            holder.tvTitle.setText("-");
        }


        if(bean.getCmp_date() !=null && bean.getCmp_date().length()>0){
            String sa[] = bean.getCmp_date().trim().split("-");
            if(sa.length > 1){
                // Same "a-b-c" to "b-a-c" reordering as the detail dialog uses.
                holder.tvETDate.setText(sa[1]+"-"+sa[0]+"-"+sa[2]);
            }else{
                holder.tvETDate.setText(bean.getCmp_date().trim());
            }

        }else{
            holder.tvETDate.setText("-");
        }
        // Task date is the text of date_time before its first space.
        holder.tvTTDate.setText(bean.getDate_time().substring(0,bean.getDate_time().indexOf(" ")));

        // A task_status of "false" in any letter case gives the yellow outline; null or any other
        // value gives the plain outline.
        if (bean.getTask_status() != null &&  bean.getTask_status().equalsIgnoreCase("false")) {
            holder.frmMain.setBackground(ContextCompat.getDrawable(context, R.drawable.rectangle_nofill2_yellow));
        } else {
            holder.frmMain.setBackground(ContextCompat.getDrawable(context, R.drawable.rectangle_nofill2));
        }

        holder.lnrOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position captured at bind time is passed on; moreDetails and the tasks use
                // it to index data.
                moreDetails(bean,position);

            }
        });
    }

    /**
     * Asks before undoing a task. On YES, it closes the dialog and, if online, starts undoData
     * with the position and task id; NO only closes it.
     */
    private void confirmUndone(String msg, final String id, final int position) {
        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        LayoutInflater layoutInflaterAndroid = (LayoutInflater) context.getSystemService("layout_inflater");
        View view1 = layoutInflaterAndroid.inflate(R.layout.popup_message_window, null);
        alert.setView(view1);
        TextView tvHeading = (TextView) view1.findViewById(R.id.heading);
        TextView tvContent = (TextView) view1.findViewById(R.id.content);
        TextView tvNeg = (TextView) view1.findViewById(R.id.btnNeg);
        TextView tvPos = (TextView) view1.findViewById(R.id.btnPos);

        LinearLayout btnMain = (LinearLayout) view1.findViewById(R.id.btnMain);
        LinearLayout btnv2 = (LinearLayout) view1.findViewById(R.id.btnv2);

        tvHeading.setText("Undo Task");
        tvContent.setText("Are you sure you want to undo task " + msg + "?");

        // Set on the builder after the views are found and before create(), so the confirmation
        // cannot be dismissed by back or an outside tap.
        alert.setCancelable(false);
        final AlertDialog alertDialog = alert.create();
        alertDialog.show();

        tvPos.setText("YES");
        tvNeg.setText("NO");

        tvPos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.cancel();
                if(detector.isConnectingToInternet()){
                    new undoData(position).execute(id);
                }else{
                    Toast.makeText(context, "Please check your internet connection", Toast.LENGTH_SHORT).show();
                }
            }
        });

        tvNeg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.cancel();
            }
        });
    }

    /**
     * Sends the WORK_UNDONE request for one task id. On success, it removes the row at index,
     * marks the task undone in the local database and calls for a page refresh.
     */
    private class undoData extends AsyncTask<String, Void, String> {
        private int t_id;
        private  int index;
        public undoData(int index){
            this.index = index;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            data.get(index).setDownload(true);
            notifyDataSetChanged();
        }

        @Override
        protected String doInBackground(String... params) {
            String response = null;
            SoapObject request = new SoapObject(Webservice.NAMESPACE, Webservice.WORK_UNDONE);
            PropertyInfo piToken = new PropertyInfo();
            piToken.setName("token");
            piToken.setValue(Webservice.Token);
            piToken.setType(String.class);
            request.addProperty(piToken);

            PropertyInfo piUserId = new PropertyInfo();
            piUserId.setName("task_id");
            // The id is parsed to int before sending, for the database call in onPostExecute; a
            // non-numeric id throws NumberFormatException on the background thread.
            t_id = Integer.parseInt(params[0]);
            piUserId.setValue(params[0]);
            piUserId.setType(String.class);
            request.addProperty(piUserId);

            SoapSerializationEnvelope soapSerializationEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            soapSerializationEnvelope.dotNet = true;
            soapSerializationEnvelope.setOutputSoapObject(request);
            HttpTransportSE httpTransportSE = new HttpTransportSE(Webservice.URL);
            try {
                httpTransportSE.call(Webservice.NAMESPACE + Webservice.WORK_UNDONE, soapSerializationEnvelope);
                httpTransportSE.getServiceConnection().setRequestProperty("Connection", "close");
            } catch (IOException e) {
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }
            SoapPrimitive sp2 = null;
            try {
                sp2 = (SoapPrimitive) soapSerializationEnvelope.getResponse();
            } catch (SoapFault ex) {
                ex.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            if(sp2!=null){
                response = sp2.toString();
            }
            httpTransportSE.reset();
            try {
                httpTransportSE.getServiceConnection().disconnect();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // A null reply leaves the list and dialog unchanged and shows no toast.
            if (result != null) {
                try {
                    Log.e(TAG, result);
                    data.get(index).setDownload(false);
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getString("Success").endsWith("1")) {
                        Toast.makeText(context, "Task undo sucessfully", Toast.LENGTH_SHORT).show();
                        // Order on success: close the detail dialog, drop the row, redraw, update
                        // the database by numeric id, then call Webservice.displayData with the
                        // REFRESH_PAGE action and 0.
                        dialogView.cancel();
                        data.remove(index);
                        notifyDataSetChanged();
                        dbHelper.undoTask(t_id);
                        Webservice.displayData(context, "com.weldetra.planboard.REFRESH_PAGE",0);
                    } else {
                        Toast.makeText(context, "Task not undo, please try again", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception ex) {
                    Log.e(TAG, ex.getMessage());
                }
            }
        }
    }

    /**
     * A null or empty list both report zero rows, so the adapter works before data is supplied.
     */
    @Override
    public int getItemCount() {
        if (data != null && data.size() > 0) {
            return data.size();
        } else {
            return 0;
        }
    }

    /**
     * Asks before sending the task summary by SMS to contact_no; on YES, it builds an HTTP GET URL
     * for the SMS gateway and starts sendSMS.
     */
    public void confirmSingleSMS(String contact_no, final String msg) {
        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        LayoutInflater layoutInflaterAndroid = (LayoutInflater) context.getSystemService("layout_inflater");
        View view1 = layoutInflaterAndroid.inflate(R.layout.popup_message_window, null);
        alert.setView(view1);
        TextView tvHeading = (TextView) view1.findViewById(R.id.heading);
        TextView tvContent = (TextView) view1.findViewById(R.id.content);
        TextView tvNeg = (TextView) view1.findViewById(R.id.btnNeg);
        TextView tvPos = (TextView) view1.findViewById(R.id.btnPos);

        LinearLayout btnMain = (LinearLayout) view1.findViewById(R.id.btnMain);
        LinearLayout btnv2 = (LinearLayout) view1.findViewById(R.id.btnv2);

        tvHeading.setText("Send SMS");
        tvContent.setText("Are you sure you want to send sms to " + contact_no + "?");

        alert.setCancelable(false);
        final AlertDialog alertDialog = alert.create();
        alertDialog.show();

        tvPos.setText("YES");
        tvNeg.setText("NO");

        tvPos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.cancel();
                try {
                    // Only the message is URL-encoded, as UTF-8; the gateway settings and the
                    // number are appended as they are.
                    String encoded_message = URLEncoder.encode(msg, "utf-8");
                    String url = Webservice.SMS_URL + "?user=" + Webservice.SMS_USERNAME + "&password=" + Webservice.SMS_PASSWORD + "&mobile=" + contact_no + "&message=" + encoded_message + "&sender=" + Webservice.SMS_SENDERID + "&type=" + Webservice.SMS_TYPE;
                    // Runs on the thread-pool executor, so the SMS request does not wait behind
                    // AsyncTasks queued on the default serial executor.
                    new sendSMS().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        });

        tvNeg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.cancel();
            }
        });
    }

    //SEND SMS
    public class sendSMS extends AsyncTask<String, String, String> {

        protected void onPreExecute() {
            super.onPreExecute();

        }

        /**
         * Issues a GET on arg0[0] and returns the body with its lines joined without separators,
         * so a two-line reply "OK" and "42" becomes "OK42".
         */
        protected String doInBackground(String... arg0) {
            String response = "";
            InputStream is = null;
            HttpURLConnection conn = null;

            try {
                URL url = new URL(arg0[0]);

                conn = (HttpURLConnection) url.openConnection();
                conn.connect();
                is = conn.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                StringBuffer buffer = new StringBuffer();
                String line;

                while ((line = reader.readLine()) != null) {
                    buffer.append(line);
                }

                response = buffer.toString();
                reader.close();
            } catch (Exception e) {
                Log.e("Exception", e.toString());
                // Any failure, including a non-2xx status that makes getInputStream throw, returns
                // null so onPostExecute reports failure.
                response = null;
            } finally {
                // The stream and connection are released on both the success and the failure path.
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (conn != null) {
                    conn.disconnect();
                }
            }

            return response;
        }

        protected void onPostExecute(String data2) {
            // Only null counts as failure; any body, even an empty one, shows the success toast.
            if (data2 == null) {
                Toast.makeText(context, "SMS not sent, please try again", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, "sms sent successfully", Toast.LENGTH_SHORT).show();
            }
            Log.e("SMS", "-------" + data2);
        }
    }

    /**
     * Asks before removing a task. On YES, it closes the dialog and, if online, starts deleteTask
     * with the position and id; NO only closes it.
     */
    public void confirmDelete(final int pos, final String id) {
        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        LayoutInflater layoutInflaterAndroid = (LayoutInflater) context.getSystemService("layout_inflater");
        View view1 = layoutInflaterAndroid.inflate(R.layout.popup_message_window, null);
        alert.setView(view1);
        TextView tvHeading = (TextView) view1.findViewById(R.id.heading);
        TextView tvContent = (TextView) view1.findViewById(R.id.content);
        TextView tvNeg = (TextView) view1.findViewById(R.id.btnNeg);
        TextView tvPos = (TextView) view1.findViewById(R.id.btnPos);

        LinearLayout btnMain = (LinearLayout) view1.findViewById(R.id.btnMain);
        LinearLayout btnv2 = (LinearLayout) view1.findViewById(R.id.btnv2);

        tvHeading.setText("Remove Task");
        tvContent.setText("Are you sure you want to remove task?");

        alert.setCancelable(false);
        final AlertDialog alertDialog = alert.create();
        alertDialog.show();

        tvPos.setText("YES");
        tvNeg.setText("NO");

        tvPos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.cancel();
                if(detector.isConnectingToInternet()){
                    new deleteTask(pos).execute(id);
                }else{
                    Toast.makeText(context, "Please check your internet connection", Toast.LENGTH_SHORT).show();
                }
            }
        });

        tvNeg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.cancel();
            }
        });
    }

    /**
     * Sends the DELETE_TASK request for one task id. On success, it removes the row at position
     * and deletes the task from the local database.
     */
    private class deleteTask extends AsyncTask<String, Void, String> {
        private int t_id;
        int position = 0;
        deleteTask(int position){
            this.position = position;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Marks the row busy before the request; onPostExecute clears it first, even when the
            // reply is null.
            data.get(position).setDownload(true);
            notifyDataSetChanged();
        }

        @Override
        protected String doInBackground(String... params) {
            String response = null;
            SoapObject request = new SoapObject(Webservice.NAMESPACE, Webservice.DELETE_TASK);
            PropertyInfo piToken = new PropertyInfo();
            piToken.setName("token");
            piToken.setValue(Webservice.Token);
            piToken.setType(String.class);
            request.addProperty(piToken);

            PropertyInfo piUserId = new PropertyInfo();
            piUserId.setName("task_id");
            // Parsed for dbHelper.deleteTask; a non-numeric id throws NumberFormatException on the
            // background thread.
            t_id = Integer.parseInt(params[0]);
            piUserId.setValue(params[0]);
            piUserId.setType(String.class);
            request.addProperty(piUserId);

            SoapSerializationEnvelope soapSerializationEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            soapSerializationEnvelope.dotNet = true;
            soapSerializationEnvelope.setOutputSoapObject(request);
            HttpTransportSE httpTransportSE = new HttpTransportSE(Webservice.URL);
            try {
                httpTransportSE.call(Webservice.NAMESPACE + Webservice.DELETE_TASK, soapSerializationEnvelope);
                httpTransportSE.getServiceConnection().setRequestProperty("Connection", "close");
            } catch (IOException e) {
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }
            SoapPrimitive sp2 = null;
            try {
                sp2 = (SoapPrimitive) soapSerializationEnvelope.getResponse();
            } catch (SoapFault ex) {
                ex.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            if(sp2!=null){
                response = sp2.toString();
            }
            httpTransportSE.reset();
            try {
                httpTransportSE.getServiceConnection().disconnect();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                data.get(position).setDownload(false);
                if (result != null) {
                    Log.e(TAG, result);
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getString("Success").endsWith("1")) {
                        Toast.makeText(context, "Task removed", Toast.LENGTH_SHORT).show();
                        dialogView.cancel();
                        // The list entry is removed and the database row deleted before the
                        // redraw; displayData with REFRESH_PAGE is called last.
                        data.remove(position);
                        dbHelper.deleteTask(t_id);
                        notifyDataSetChanged();
                        Webservice.displayData(context, "com.weldetra.planboard.REFRESH_PAGE",0);
                    } else {
                        Toast.makeText(context, "Task not removed, please try again", Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception ex) {
                Log.e(TAG, ex.getMessage());
            }
        }
    }

    /**
     * Builds the plain-text summary used for sharing and SMS. Staff, third party, end date and
     * remarks lines are added only when present, while head, task and description are always
     * included.
     */
    private String shareData(TaskDetailBean item) {
        String msg = "";
        String staff_sms= "";
        String party_sms= "";
        String end_sms= "";
        String remark_sms= "";
        if (item.getStaff_name() != null && !item.getStaff_name().isEmpty())
            staff_sms = "\nStaff : " + item.getStaff_name();
        // A non-null number always takes the first branch, so third party "X" with number "" gives
        // "X - ". The second branch is reached only when the number is null, giving just "X".
        if (item.getThird_party() != null && item.getThird_party_no() != null)
            party_sms = "\nThird Party : " + item.getThird_party() + " - " + item.getThird_party_no();
        else if (item.getThird_party() != null && (item.getThird_party_no() == null || item.getThird_party_no().isEmpty()))
            party_sms = "\nThird Party : " + item.getThird_party();
        if (item.getCmp_date() != null && item.getCmp_date().length() > 0)
            end_sms = "\nEnd Date : " + item.getCmp_date();
        if (item.getEmp_remark() != null && item.getEmp_remark().length() > 0) {
            remark_sms = "\nRemarks : " + item.getEmp_remark();
        }
        // Example: head "H", number "98", task "T", description "D" and no optional fields gives
        // "TASK DETAILS", then "Head : H - 98", "Task : T" and "Description : D" on separate
        // lines. A null among these four is written as the text null by string concatenation.
        msg = "TASK DETAILS\nHead : " + item.getHead_name() + " - " + item.getHead_no() + "\nTask : " + item.getTask_name() + "\nDescription : " + item.getInstruction() + staff_sms + party_sms + end_sms + remark_sms;
        Log.e(TAG, msg);
        return msg;
    }

    /**
     * Looks up the row's views once at creation so onBindViewHolder can reuse them for whichever
     * task the holder shows.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvSno,tvTitle,tvAHead,tvTHead,tvOStaff,tvCStaff,tvDes,tvTDate, tvEDate,tvAttach,tvTParty,tvTPartyNo,tvRemark;
        private ProgressBar progress;
        private FrameLayout frmMain;
        private LinearLayout lnrPoke,lnrMain,lnrEdit,lnrSMS,lnrSlip,lnrRemove,lnrDetail,lnrAttach,lnrTransfer,lnrOpen,lnrUndo;
        private TextView tvETDate, tvTTDate;
        private ImageView ivUndo,ivOpen,ivEdit,ivMsg,ivWhatsup,ivRemove,ivOwn,ivPoke,ivTransfer,ivAttach;

        public Animation animationFadeIn;

        public ViewHolder(View view) {
            super(view);
            tvTTDate = (TextView) view.findViewById(R.id.tvTTDate);
            tvETDate = (TextView) view.findViewById(R.id.tvETDate);
            tvSno = (TextView) view.findViewById(R.id.tvSno);
            tvTitle = (TextView) view.findViewById(R.id.tvTitle);

            tvAHead = (TextView) view.findViewById(R.id.tvAHead);
            tvTHead = (TextView) view.findViewById(R.id.tvTHead);
            tvOStaff = (TextView) view.findViewById(R.id.tvOStaff);
            tvCStaff = (TextView) view.findViewById(R.id.tvCStaff);
            tvDes = (TextView) view.findViewById(R.id.tvDes);
            tvTDate = (TextView) view.findViewById(R.id.tvTDate);
            tvEDate = (TextView) view.findViewById(R.id.tvEDate);
            tvAttach = (TextView) view.findViewById(R.id.tvAttach);
            tvTParty = (TextView) view.findViewById(R.id.tvTParty);
            tvTPartyNo = (TextView) view.findViewById(R.id.tvTPartyNo);
            tvRemark = (TextView) view.findViewById(R.id.tvRemark);
            progress = (ProgressBar) view.findViewById(R.id.progress);
            frmMain = (FrameLayout) view.findViewById(R.id.frmMain);
            lnrPoke = (LinearLayout) view.findViewById(R.id.lnrPoke);
            lnrMain = (LinearLayout) view.findViewById(R.id.lnrMain);
            lnrEdit = (LinearLayout) view.findViewById(R.id.lnrEdit);
            lnrSMS = (LinearLayout) view.findViewById(R.id.lnrSMS);
            lnrSlip = (LinearLayout) view.findViewById(R.id.lnrSlip);
            lnrRemove = (LinearLayout) view.findViewById(R.id.lnrRemove);
            lnrDetail = (LinearLayout) view.findViewById(R.id.lnrDetail);
            lnrAttach = (LinearLayout) view.findViewById(R.id.lnrAttach);
            lnrTransfer = (LinearLayout) view.findViewById(R.id.lnrTransfer);
            lnrOpen = (LinearLayout) view.findViewById(R.id.lnrOpen);
            ivUndo = (ImageView) view.findViewById(R.id.ivUndo);
            lnrUndo = (LinearLayout) view.findViewById(R.id.lnrUndo);
            ivOpen = (ImageView) view.findViewById(R.id.ivOpen);
            ivEdit = (ImageView) view.findViewById(R.id.ivEdit);
            ivMsg = (ImageView) view.findViewById(R.id.ivMsg);
            ivWhatsup = (ImageView) view.findViewById(R.id.ivWhatsup);
            ivRemove = (ImageView) view.findViewById(R.id.ivRemove);
            ivOwn = (ImageView) view.findViewById(R.id.ivOwn);
            ivPoke = (ImageView) view.findViewById(R.id.ivPoke);
            ivTransfer = (ImageView) view.findViewById(R.id.ivTransfer);
            ivAttach = (ImageView) view.findViewById(R.id.ivAttach);

            // Each holder loads its own copy of the fade-in animation from the adapter's context.
            animationFadeIn = AnimationUtils.loadAnimation(context, R.anim.fade_in);

        }
    }
}
