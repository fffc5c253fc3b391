/*
 * Shows task history rows in a RecyclerView and opens per-task dialogs: a detail view, an
 * attachment list, a user picker for sharing, and confirmations for removing a task or sending an
 * SMS. Rows bind from the shared data list. Tapping a row's open control calls moreDetails, whose
 * buttons start background tasks that call SOAP services or an HTTP SMS gateway. allContacts must
 * fill contactList before displayAllContacts reads it. deleteTask changes data by index and
 * redraws the list when the server reports success, and getFilter hands that same data list to
 * CustomHistoryFilter.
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
import com.weldetra.action.CustomHistoryFilter;
import com.weldetra.action.Webservice;
import com.weldetra.bean.FileBean;
import com.weldetra.bean.TaskDetailBean;
import com.weldetra.bean.UserDetailBeanChat;
import com.weldetra.planboard.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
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
 * Implements Filterable so a search box can narrow rows through CustomHistoryFilter; every other
 * feature here works on the list given to the constructor.
 */
public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.ViewHolder> implements Filterable {
    /**
     * Public and the very list object passed to the constructor, so deleteTask's removals and
     * anything CustomHistoryFilter does to it act on one shared list.
     */
    public ArrayList<TaskDetailBean> data;
    private String TAG = "MoreWork";
    private Context context;
    /**
     * Assigned in onCreateViewHolder, so it exists before any holder click can reach moreDetails
     * or confirmDelete, which both call isConnectingToInternet on it.
     */
    private ConnectionDetector detector;
    private AlertDialog dg;
    private int pos_show = -1;
    /**
     * Starts empty and is cleared and refilled by allContacts.onPostExecute; displayAllContacts
     * and getFilter(String) read it, so it holds whatever the last successful fetch returned.
     */
    private ArrayList<UserDetailBeanChat> contactList;

    private CustomHistoryFilter filter;

    public HistoryAdapter(Context context, ArrayList<TaskDetailBean> data) {
        this.context = context;
        this.data = data;
        contactList = new ArrayList<>();
    }

    @Override
    public CustomHistoryFilter getFilter() {
        // Built once on first request and reused afterwards, so the filter keeps the list
        // reference that data held at that moment.
        if (filter == null) {
            filter = new CustomHistoryFilter(data, this);
        }
        return filter;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.custom_history_details, viewGroup, false);
        // Every new holder replaces detector with a fresh instance over the same context, so
        // whichever holder was created last supplies the one in use.
        detector = new ConnectionDetector(context);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int i) {
        final TaskDetailBean bean = data.get(i);
        // A null or empty task name shows "-" instead; a real name is shown upper-cased.
        if (bean.getTask_name() != null && !bean.getTask_name().isEmpty()) {
            holder.tvTitle.setText(bean.getTask_name().toUpperCase());
        } else {
            holder.tvTitle.setText("-");
        }
        // The serial number is the one-based adapter position, so index 0 shows "1".
        holder.tvSno.setText((i + 1) + "");
        // Only a status text equal to "false", ignoring case, gets the yellow outline; any other
        // value, null included, gets the plain outline.
        if (bean.getTask_status() != null && bean.getTask_status().equalsIgnoreCase("false")) {
            holder.frmMain.setBackground(ContextCompat.getDrawable(context, R.drawable.rectangle_nofill2_yellow));
        } else {
            holder.frmMain.setBackground(ContextCompat.getDrawable(context, R.drawable.rectangle_nofill2));
        }
        if (bean.getCmp_date() != null && bean.getCmp_date().length() > 0) {
            // swap the first two date parts
            String st[] = bean.getCmp_date().trim().split("-");
            // Example: "aa-bb-cc" is shown as "bb-aa-cc"; a value with no "-" splits into a single
            // part and is shown trimmed as it is.
            if (st.length > 1) {
                holder.tvEDate.setText(st[1] + "-" + st[0] + "-" + st[2]);
            } else {
                holder.tvEDate.setText(bean.getCmp_date().trim());
            }
        } else {
            holder.tvEDate.setText("-");
        }

        // Shows only the text before the first space of date_time, so a value "X Y" shows "X".
        holder.tvTDate.setText(bean.getDate_time().substring(0, bean.getDate_time().indexOf(" ")));
    }

    @Override
    public int getItemCount() {
        // A null or empty list both report zero rows.
        return (data != null && data.size() > 0 ? data.size() : 0);
    }

    /**
     * Builds and shows a full-screen dialog for one task. pos is the adapter position and is
     * passed on to allContacts, displayAllAttachments and confirmDelete, which all look the task
     * up again in data by that index.
     */
    public void moreDetails(final TaskDetailBean bean, final int pos) {
        final Dialog dialogView = new Dialog(context, android.R.style.Theme_DeviceDefault);
        dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogView.setCancelable(true);
        dialogView.setContentView(R.layout.custom_task_history_dialog);
        ImageView ivClose = dialogView.findViewById(R.id.ivClose);
        TextView tvTitle = dialogView.findViewById(R.id.tvTitle);
        TextView tvAHead = dialogView.findViewById(R.id.tvAHead);
        TextView tvTHead = dialogView.findViewById(R.id.tvTHead);
        TextView tvOStaff = dialogView.findViewById(R.id.tvOStaff);
        TextView tvDes = dialogView.findViewById(R.id.tvDes);
        TextView tvAttach = dialogView.findViewById(R.id.tvAttach);
        LinearLayout lnrAll = dialogView.findViewById(R.id.lnrall);
        LinearLayout btnDownload = dialogView.findViewById(R.id.btnDownload);
        TextView tvTParty = dialogView.findViewById(R.id.tvTParty);
        TextView tvTPartyNo = dialogView.findViewById(R.id.tvTPartyNo);
        TextView tvTPartyRemarks = dialogView.findViewById(R.id.tvTPartyRemarks);
        TextView tvThirdTxt = dialogView.findViewById(R.id.tvThirdTxt);
        TextView tvCmpDate = dialogView.findViewById(R.id.tvCmpDate);
        LinearLayout btnComplete = dialogView.findViewById(R.id.btnComplete);
        LinearLayout btnAddRemark = dialogView.findViewById(R.id.btnAddRemark);
        LinearLayout btnAdd = dialogView.findViewById(R.id.btnAdd);
        LinearLayout lnrRemove = dialogView.findViewById(R.id.lnrRemove);
        LinearLayout lnrOwn = dialogView.findViewById(R.id.lnrOwn);
        LinearLayout lnrEdit = dialogView.findViewById(R.id.lnrEdit);
        ImageView ivAttach = dialogView.findViewById(R.id.ivAttach);
        ImageView ivMsg = dialogView.findViewById(R.id.ivMsg);
        ImageView ivWhatsup = dialogView.findViewById(R.id.ivWhatsup);
        ImageView ivOwn = dialogView.findViewById(R.id.ivOwn);
        ArrayList<FileBean> list = new ArrayList<>();
        if (bean.getFile_name() != null && bean.getFile_name().length() > 0) {
            Log.e(TAG, "-" + bean.getFile_name());
            // Names and paths are comma-separated and paired by index: file_name "a.pdf,b.jpg"
            // with file_path "p1,p2" yields two entries, a.pdf at p1 and b.jpg at p2, each marked
            // "d".
            String fileName[] = bean.getFile_name().split(",");
            String filePaths[] = bean.getFile_path().split(",");
            for (int j = 0; j < fileName.length; j++) {
                FileBean file = new FileBean(fileName[j], false, "d", filePaths[j]);
                list.add(file);
            }
        }

        // Completion files are paired the same way, marked "comp" and appended after the task
        // files, so the grid lists task files first.
        if (bean.getCmp_file_name() != null && bean.getCmp_file_name().length() > 0) {
            String fileName[] = bean.getCmp_file_name().split(",");
            String filePaths[] = bean.getCmp_file_path().split(",");
            for (int j = 0; j < fileName.length; j++) {
                FileBean file = new FileBean(fileName[j], false, "comp", filePaths[j]);
                list.add(file);
            }
        }

        RecyclerView rvAttachments = dialogView.findViewById(R.id.rvAttachments);
        GridLayoutManager layoutManager = new GridLayoutManager(context, 1);
        FileDownloadAdapter adapter = new FileDownloadAdapter(context, list);
        // The attachment list is hidden when the task has no files of either kind.
        if (list.size() > 0) {
            rvAttachments.setVisibility(View.VISIBLE);
        } else {
            rvAttachments.setVisibility(View.GONE);
        }
        rvAttachments.setLayoutManager(layoutManager);
        rvAttachments.setItemAnimator(new DefaultItemAnimator());
        rvAttachments.setAdapter(adapter);

        if (bean.getTask_name() != null && !bean.getTask_name().isEmpty()) {
            tvTitle.setText(bean.getTask_name().toUpperCase());
        } else {
            tvTitle.setText("-");
        }
        if (bean.getAllocated_head_name() != null && !bean.getAllocated_head_name().isEmpty()) {
            tvAHead.setText(bean.getAllocated_head_name());
        } else {
            tvAHead.setText("-");
        }
        if (bean.getHead_name() != null && !bean.getHead_name().isEmpty()) {
            tvTHead.setText(bean.getHead_name());
        } else {
            tvTHead.setText("-");
        }
        if (bean.getStaff_name() != null && !bean.getStaff_name().isEmpty()) {
            tvOStaff.setText(bean.getStaff_name());
        } else {
            tvOStaff.setText("-");
        }
        if (bean.getInstruction() != null && !bean.getInstruction().isEmpty()) {
            tvDes.setText(bean.getInstruction());
        } else {
            tvDes.setText("-");
        }
        if (bean.getThird_party() != null && !bean.getThird_party().isEmpty()) {
            tvTParty.setText(bean.getThird_party());
        } else {
            tvTParty.setText("-");
        }
        if (bean.getThird_party_no() != null && !bean.getThird_party_no().isEmpty()) {
            tvTPartyNo.setText(bean.getThird_party_no());
        } else {
            tvTPartyNo.setText("-");
        }
        // A status of "s" hides the add and add-remark buttons; every other status leaves the
        // layout's default visibility.
        if (bean.getStatus().equals("s")) {
            btnAdd.setVisibility(View.GONE);
            btnAddRemark.setVisibility(View.GONE);
        }
        // Listeners attached after show still take effect before any tap, because touch events are
        // delivered on this same main thread only after this method returns.
        dialogView.show();
        ivMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The head's number must not be "-" and must be exactly ten characters; then, when
                // online, the task text is offered by SMS through a confirmation dialog.
                if (!bean.getHead_no().equals("-") && bean.getHead_no().length() == 10) {
                    if (detector.isConnectingToInternet()) {
                        String s = shareData(bean);
                        confirmSingleSMS(bean.getHead_no(), s);
                    } else {
                        Toast.makeText(context, "Please check your internet connection", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, "Contact not available", Toast.LENGTH_SHORT).show();
                }
            }
        });
        ivWhatsup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The send intent is limited to one app package; if no activity handles it,
                // startActivity throws and the catch shows a toast instead.
                String s = shareData(bean);
                try {
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    sendIntent.setPackage("com.whatsapp");
                    sendIntent.putExtra(Intent.EXTRA_TEXT, s);
                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Details");
                    context.startActivity(sendIntent);

                } catch (Exception ex) {
                    Toast.makeText(context, "Whatsup not available", Toast.LENGTH_SHORT).show();
                }
            }
        });
        ivOwn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Contacts are fetched fresh on every tap; the picker itself opens from
                // allContacts.onPostExecute once the fetch ends.
                if (detector.isConnectingToInternet()) {
                    new allContacts(pos).execute();
                } else {
                    Toast.makeText(context, "Please check your internet connection", Toast.LENGTH_SHORT).show();
                }
            }
        });
        ivAttach.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                displayAllAttachments(pos);
            }
        });

        lnrRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmDelete(pos, bean.getTask_id());
            }
        });
        lnrEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The detail dialog closes first, then the task id goes to Webservice.updateData
                // with the edit action name.
                dialogView.cancel();
                Webservice.updateData(context, "com.weldetra.planboard.EDIT_TASK", bean.getTask_id());
            }
        });
        // Remove and edit controls are hidden right after their listeners are set, so the detail
        // dialog opens without them.
        lnrRemove.setVisibility(View.GONE);
        lnrEdit.setVisibility(View.GONE);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogView.cancel();
            }
        });
    }

    /**
     * Builds the user picker for sharing the task at position. adapters is a one-element array so
     * the anonymous listeners below can both read and replace the current adapter; a plain local
     * variable could not be reassigned from inside them.
     */
    public void displayAllContacts(final int position) {
        final ContactShareAdapter adapters[] = new ContactShareAdapter[1];
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View alertLayout = inflater.inflate(R.layout.custom_chat_users_layout, null);
        builder.setView(alertLayout);
        final EditText etSearch = alertLayout.findViewById(R.id.etSearch);
        TextView tvSearch = alertLayout.findViewById(R.id.tvSearch);
        ImageView ivClear = alertLayout.findViewById(R.id.ivClear);
        final RecyclerView rvUsers = alertLayout.findViewById(R.id.rvUsers);
        GridLayoutManager layoutManager = new GridLayoutManager(context, 1);
        final LinearLayout lrOpen = alertLayout.findViewById(R.id.lrOpen);
        final ImageView iviBack = alertLayout.findViewById(R.id.iviBack);
        ImageView ivSearch = alertLayout.findViewById(R.id.ivSearch);
        ImageView ivBack = alertLayout.findViewById(R.id.ivBack);
        final LinearLayout lnrtool = alertLayout.findViewById(R.id.lnrtool);
        TextView tvTitle = alertLayout.findViewById(R.id.tvTitle);
        final AlertDialog dialog = builder.create();
        tvTitle.setText("Select User");
        // Closing the search bar clears the text, which fires onTextChanged with empty text and
        // refilters the current adapter, then brings the toolbar back.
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
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                // Filters whichever adapter is current; adapters[0] is set below before the dialog
                // is shown, so typing always finds an adapter here.
                adapters[0].getFilter().filter(s);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Each adapter gets the dialog and the shareData text for the task at position, so
        // choosing a user has the message ready.
        adapters[0] = new ContactShareAdapter(context, contactList, dialog, shareData(data.get(position)));
        // An empty contact list, for example after a failed fetch, hides the list view entirely.
        if (contactList.size() > 0) {
            rvUsers.setVisibility(View.VISIBLE);
        } else {
            rvUsers.setVisibility(View.GONE);
        }
        rvUsers.setLayoutManager(layoutManager);
        rvUsers.setItemAnimator(new DefaultItemAnimator());
        rvUsers.setAdapter(adapters[0]);
        builder.setCancelable(false);
        dialog.show();
        ivClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                etSearch.setText("");
                // Clear rebuilds the adapter over the full contactList instead of refiltering the
                // current one.
                adapters[0] = new ContactShareAdapter(context, contactList, dialog, shareData(data.get(position)));
                rvUsers.setAdapter(adapters[0]);
            }
        });
        tvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String s = etSearch.getText().toString();
                if (!s.isEmpty()) {
                    // An explicit search builds a new adapter over the copy returned by
                    // getFilter(String), separate from the live filtering done by the text
                    // watcher.
                    adapters[0] = new ContactShareAdapter(context, getFilter(s), dialog, shareData(data.get(position)));
                    rvUsers.setAdapter(adapters[0]);
                } else {
                    Toast.makeText(context, "Enter search text", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public void displayAllAttachments(int position) {
        // A null name or path gives an empty array, so a task without files still opens this
        // dialog, with the list hidden.
        String fileName[] = data.get(position).getFile_name() != null ? data.get(position).getFile_name().split(",") : new String[0];
        String filePaths[] = data.get(position).getFile_path() != null ? data.get(position).getFile_path().split(",") : new String[0];
        ArrayList<FileBean> list = new ArrayList<>();
        for (int j = 0; j < fileName.length; j++) {
            FileBean file = new FileBean(fileName[j], false, "d", filePaths[j]);
            list.add(file);
        }
        // Completion files are appended only when their name string is non-null; they follow the
        // task files in the list.
        if (data.get(position).getCmp_file_name() != null) {
            String cFileName[] = data.get(position).getCmp_file_name().split(",");
            String cFilePaths[] = data.get(position).getCmp_file_path().split(",");
            for (int j = 0; j < cFileName.length; j++) {
                FileBean file = new FileBean(cFileName[j], false, "comp", cFilePaths[j]);
                list.add(file);
            }
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View alertLayout = inflater.inflate(R.layout.custom_files_layout, null);
        builder.setView(alertLayout);
        final EditText etSearch = alertLayout.findViewById(R.id.etSearch);
        TextView tvSearch = alertLayout.findViewById(R.id.tvSearch);
        ImageView ivClear = alertLayout.findViewById(R.id.ivClear);
        ImageView ivClose = alertLayout.findViewById(R.id.ivClose);

        final RecyclerView rvAttachments = alertLayout.findViewById(R.id.rvAttachments);
        GridLayoutManager layoutManager = new GridLayoutManager(context, 1);

        final AlertDialog dialog = builder.create();
        final FileDownloadAdapter adapter = new FileDownloadAdapter(context, list);
        if (list.size() > 0) {
            rvAttachments.setVisibility(View.VISIBLE);
        } else {
            rvAttachments.setVisibility(View.GONE);
        }
        rvAttachments.setLayoutManager(layoutManager);
        rvAttachments.setItemAnimator(new DefaultItemAnimator());
        rvAttachments.setAdapter(adapter);
        builder.setCancelable(false);
        dialog.show();
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });
    }

    /**
     * Keeps contacts whose full name contains s, both lowered, so "OR" matches "North Office".
     * Order follows contactList, which allContacts sorted by name; a new list is returned and
     * contactList is left as it is.
     */
    private ArrayList<UserDetailBeanChat> getFilter(String s) {
        ArrayList<UserDetailBeanChat> list = new ArrayList<>();
        for (int i = 0; i < contactList.size(); i++) {
            if (contactList.get(i).getFull_name().toLowerCase().contains(s.toLowerCase())) {
                list.add(contactList.get(i));
            }
        }
        return list;
    }

    /**
     * Builds the plain-text message used for SMS, the share intent and the contact picker.
     * Example: head "H", task "T", description "D", staff "S" and no third party give "TASK
     * DETAILS\nAllocated Head : H\nTask : T\nDescription : D\nStaff : S".
     */
    private String shareData(TaskDetailBean bean) {
        String staff = "";
        String thirdParty = "";
        // The staff line is added only for a non-empty staff name.
        if (bean.getStaff_name() != null && !bean.getStaff_name().isEmpty()) {
            staff = "\nStaff : " + bean.getStaff_name();
        }
        // Both third-party fields non-null gives "Third Party : name - number"; a null number
        // gives the name alone; a null name adds no third-party line.
        if (bean.getThird_party() != null && bean.getThird_party_no() != null) {
            thirdParty = "\nThird Party : " + bean.getThird_party() + " - " + bean.getThird_party_no();
        } else if (bean.getThird_party() != null && (bean.getThird_party_no() == null || bean.getThird_party_no().isEmpty())) {
            thirdParty = "\nThird Party : " + bean.getThird_party();
        }

        String share = "TASK DETAILS" +
                "\nAllocated Head : " + bean.getAllocated_head_name() +
                "\nTask : " + bean.getTask_name() +
                "\nDescription : " + bean.getInstruction() + staff + thirdParty;
        Log.e(TAG, share);
        return share;
    }

    /**
     * Asks before removing the task at pos. YES closes the prompt, checks connectivity, then runs
     * deleteTask with pos, which deletes id on the server and drops row pos on success; NO only
     * closes the prompt.
     */
    public void confirmDelete(final int pos, final String id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View alertLayout = inflater.inflate(R.layout.popup_message_window, null);
        builder.setView(alertLayout);
        TextView tvHeading = alertLayout.findViewById(R.id.heading);
        TextView tvContent = alertLayout.findViewById(R.id.content);
        TextView btnNeg = alertLayout.findViewById(R.id.btnNeg);
        TextView btnPos = alertLayout.findViewById(R.id.btnPos);
        LinearLayout btnMain = alertLayout.findViewById(R.id.btnMain);
        View btnSingle = alertLayout.findViewById(R.id.btnv2);
        tvHeading.setText("Remove Task");
        tvContent.setText("Are you sure you want to remove task?");
        builder.setCancelable(false);
        final AlertDialog dialog = builder.create();
        dialog.show();
        btnPos.setText("YES");
        btnNeg.setText("NO");
        btnPos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
                if (detector.isConnectingToInternet()) {
                    new deleteTask(pos).execute(id);
                } else {
                    Toast.makeText(context, "Please check your internet connection", Toast.LENGTH_SHORT).show();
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

    /**
     * Asks before sending msg to the number no; YES builds the gateway request and sends it in the
     * background, NO only closes the prompt.
     */
    public void confirmSingleSMS(final String no, final String msg) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View alertLayout = inflater.inflate(R.layout.popup_message_window, null);
        builder.setView(alertLayout);
        TextView tvHeading = alertLayout.findViewById(R.id.heading);
        TextView tvContent = alertLayout.findViewById(R.id.content);
        TextView btnNeg = alertLayout.findViewById(R.id.btnNeg);
        TextView btnPos = alertLayout.findViewById(R.id.btnPos);
        LinearLayout btnMain = alertLayout.findViewById(R.id.btnMain);
        View btnSingle = alertLayout.findViewById(R.id.btnv2);
        tvHeading.setText("Send SMS");
        tvContent.setText("Are you sure you want to send sms to " + no + "?");
        builder.setCancelable(false);
        final AlertDialog dialog = builder.create();
        dialog.show();
        btnPos.setText("YES");
        btnNeg.setText("NO");
        btnPos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
                try {
                    // All query values come from Webservice constants except the number and
                    // message; only the message is URL-encoded in UTF-8, so a space becomes "+"
                    // and a newline "%0A", keeping the multi-line shareData text inside one
                    // parameter. The thread-pool executor lets this run alongside other AsyncTasks
                    // instead of waiting in the default serial queue.
                    new sendSMS().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, Webservice.SMS_URL + "?user=" + Webservice.SMS_USERNAME + "&password=" + Webservice.SMS_PASSWORD + "&mobile=" + no + "&message=" + URLEncoder.encode(msg, "utf-8") + "&sender=" + Webservice.SMS_SENDERID + "&type=" + Webservice.SMS_TYPE);
                } catch (UnsupportedEncodingException e) {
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

    /**
     * Orders contacts by full name ignoring case, so "beta" sorts before "Gamma".
     */
    private class nameComparator implements Comparator<UserDetailBeanChat> {

        @Override
        public int compare(UserDetailBeanChat userDetailBeat, UserDetailBeanChat userDetailBeatNew) {
            return (userDetailBeat.getFull_name().compareToIgnoreCase(userDetailBeatNew.getFull_name()));
        }
    }

    /**
     * Fetches the user list from the chat service with the session token, then opens the picker
     * for the task at pos; parsing and the dialog run in onPostExecute on the main thread.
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
        protected String doInBackground(String... strings) {
            String message = null;
            SoapObject request = new SoapObject(Webservice.NAMESPACE, Webservice.CHAT_REGISTER);
            PropertyInfo property = new PropertyInfo();
            property.setName("token");
            property.setValue(Webservice.Token);
            property.setType(String.class);
            request.addProperty(property);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            // dotNet tells ksoap2 to format the request the way .NET-style SOAP services expect.
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            HttpTransportSE androidHttpTransport = new HttpTransportSE(Webservice.CHAT_URL);

            try {
                androidHttpTransport.call(Webservice.NAMESPACE + Webservice.CHAT_REGISTER, envelope);
                HttpTransportSE ht = androidHttpTransport;
                ht.getServiceConnection().setRequestProperty("Connection", "close");
            } catch (IOException e) {
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }
            // After a failed call the envelope holds no usable body; getResponse then throws, the
            // exception is caught, response stays null and the task returns null.
            SoapPrimitive response = null;
            try {
                response = (SoapPrimitive) envelope.getResponse();
            } catch (SoapFault fault) {
                fault.printStackTrace();
            } catch (Exception e) {

            }
            if (response != null) {
                message = response.toString();
            }
            // Reset and disconnect run whether or not the call succeeded.
            androidHttpTransport.reset();
            try {
                androidHttpTransport.getServiceConnection().disconnect();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return message;
        }

        @Override
        protected void onPostExecute(String s) {
            // A null or "[]" reply skips parsing but the picker below still opens.
            if (s != null && !s.equals("[]")) {
                try {
                    Log.e("Chat Tab", "--" + s);
                    JSONObject jsonObject = new JSONObject(s);
                    String success = jsonObject.getString("Success");
                    // Only a "Success" value of exactly "1" replaces the list; any other value
                    // keeps the earlier contents.
                    if (success.equals("1")) {
                        if (contactList.size() > 0) {
                            contactList.clear();
                        }
                        JSONArray jsonArray = jsonObject.getJSONArray("result");
                        Gson gson = new Gson();
                        UserDetailBeanChat bean = new UserDetailBeanChat();
                        int i = 0;
                        while (jsonArray.length() > i) {
                            bean = gson.fromJson(jsonArray.get(i).toString(), UserDetailBeanChat.class);
                            contactList.add(bean);
                            i++;
                        }
                        // Sorted once here so every adapter and search built from contactList
                        // lists users alphabetically.
                        Collections.sort(contactList, new nameComparator());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // The picker opens on every outcome, showing the previous or an empty list after a
            // failure.
            displayAllContacts(pos);
            super.onPostExecute(s);
        }
    }

    /**
     * Deletes one task on the server by id and, on success, removes the row at the position
     * captured when the task was created.
     */
    private class deleteTask extends AsyncTask<String, Void, String> {
        int position = 0;

        deleteTask(int pos) {
            this.position = pos;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Marks the row busy through setDownload(true) and redraws; onPostExecute clears the
            // flag as its first step, before checking the reply.
            data.get(position).setDownload(true);
            notifyDataSetChanged();
        }

        @Override
        protected String doInBackground(String... strings) {
            String message = null;
            SoapObject request = new SoapObject(Webservice.NAMESPACE, Webservice.DELETE_TASK);
            PropertyInfo property = new PropertyInfo();
            property.setName("token");
            property.setValue(Webservice.Token);
            property.setType(String.class);
            request.addProperty(property);

            PropertyInfo property1 = new PropertyInfo();
            property1.setName("task_id");
            // The task id comes from the single argument passed to execute.
            property1.setValue(strings[0]);
            property1.setType(String.class);
            request.addProperty(property1);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            HttpTransportSE androidHttpTransport = new HttpTransportSE(Webservice.URL);

            try {
                androidHttpTransport.call(Webservice.NAMESPACE + Webservice.DELETE_TASK, envelope);
                HttpTransportSE ht = androidHttpTransport;
                ht.getServiceConnection().setRequestProperty("Connection", "close");
            } catch (IOException e) {
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }
            SoapPrimitive response = null;
            try {
                response = (SoapPrimitive) envelope.getResponse();
            } catch (SoapFault fault) {
                fault.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (response != null) {
                message = response.toString();
            }
            androidHttpTransport.reset();
            try {
                androidHttpTransport.getServiceConnection().disconnect();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return message;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                data.get(position).setDownload(false);
                if (s != null) {
                    Log.e(TAG, s);
                    JSONObject mainJson = new JSONObject(s);
                    // The check uses endsWith, so "1" passes and "0" fails.
                    if (mainJson.getString("Success").endsWith("1")) {
                        Toast.makeText(context, "Task removed", Toast.LENGTH_SHORT).show();
                        // When the row being removed is the only one, dg is cancelled first if it
                        // is set.
                        if (data.size() == 1 && dg != null) {
                            dg.cancel();
                        }
                        // Removal uses the stored index, then the whole list is redrawn and
                        // Webservice.displayData is called with the refresh action name and 0.
                        data.remove(position);
                        notifyDataSetChanged();
                        Webservice.displayData(context, "com.weldetra.planboard.REFRESH_PAGE", 0);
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
     * Sends one HTTP GET to the full gateway URL passed as the first argument and returns the
     * reply body as text.
     */
    public class sendSMS extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            String msg = "";
            java.io.InputStream is = null;
            HttpURLConnection urlConnection = null;
            try {
                java.net.URL url = new java.net.URL(strings[0]);
                // the query carries the gateway credentials, so only host and path are logged
                Log.e("MSG URL", "---" + url.getHost() + url.getPath());
                urlConnection = (HttpURLConnection) url.openConnection();

                urlConnection.connect();
                is = urlConnection.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                StringBuffer buffer = new StringBuffer();
                String line = null;
                // Lines are joined with no separator, so a multi-line reply becomes one string.
                while ((line = reader.readLine()) != null)
                    buffer.append(line);
                msg = buffer.toString();
                reader.close();

            } catch (Exception e) {
                Log.e("Exception", e.toString());
            } finally {
                try {
                    if (is != null) {
                        is.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
            return msg;
        }

        @Override
        protected void onPostExecute(String s) {
            // The gateway reply is only logged; the user gets no feedback on delivery.
            Log.e("SMS", "-------" + s);

        }
    }

    /**
     * Holds the row views of custom_history_details. onBindViewHolder sets tvSno, tvTitle, tvTDate
     * and tvEDate and the background of frmMain; lnrOpen is the only view given a click listener.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvSno;
        private final TextView tvTitle;
        private final TextView tvAHead;
        private final TextView tvTHead;
        private final TextView tvOStaff;
        private final TextView tvDes;
        private final TextView tvAttach;
        private final TextView tvTParty;
        private final TextView tvTPartyNo;

        private final TextView tvTDate;
        private final TextView tvEDate;
        private final ProgressBar progress;
        private final FrameLayout frmMain;
        private final LinearLayout lnrMain, lnrEdit, lnrSMS, lnrSlip, lnrOpen, lnrRemove, lnrDetail;
        private final LinearLayout lnrAttach;
        private final ImageView ivOpen, ivEdit, ivMsg, ivWhatsup, ivRemove, ivOwn;
        private final ImageView ivAttach;
        public Animation animationFadeIn;

        public ViewHolder(View view) {
            super(view);
            tvSno = (TextView) view.findViewById(R.id.tvSno);
            tvTitle = (TextView) view.findViewById(R.id.tvTitle);
            tvAHead = (TextView) view.findViewById(R.id.tvAHead);
            tvTHead = (TextView) view.findViewById(R.id.tvTHead);
            tvOStaff = (TextView) view.findViewById(R.id.tvOStaff);
            tvDes = (TextView) view.findViewById(R.id.tvDes);
            tvAttach = (TextView) view.findViewById(R.id.tvAttach);
            tvTParty = (TextView) view.findViewById(R.id.tvTParty);
            tvTPartyNo = (TextView) view.findViewById(R.id.tvTPartyNo);
            tvTDate = (TextView) view.findViewById(R.id.tvTDate);
            tvEDate = (TextView) view.findViewById(R.id.tvEDate);
            progress = (ProgressBar) view.findViewById(R.id.progress);
            frmMain = (FrameLayout) view.findViewById(R.id.frmMain);
            lnrMain = (LinearLayout) view.findViewById(R.id.lnrMain);
            lnrEdit = (LinearLayout) view.findViewById(R.id.lnrEdit);
            lnrSMS = (LinearLayout) view.findViewById(R.id.lnrSMS);
            lnrSlip = (LinearLayout) view.findViewById(R.id.lnrSlip);
            lnrOpen = (LinearLayout) view.findViewById(R.id.lnrOpen);
            lnrRemove = (LinearLayout) view.findViewById(R.id.lnrRemove);
            lnrDetail = (LinearLayout) view.findViewById(R.id.lnrDetail);
            lnrAttach = (LinearLayout) view.findViewById(R.id.lnrAttach);
            ivOpen = (ImageView) view.findViewById(R.id.ivOpen);
            ivEdit = (ImageView) view.findViewById(R.id.ivEdit);
            ivMsg = (ImageView) view.findViewById(R.id.ivMsg);
            ivWhatsup = (ImageView) view.findViewById(R.id.ivWhatsup);
            ivRemove = (ImageView) view.findViewById(R.id.ivRemove);
            ivOwn = (ImageView) view.findViewById(R.id.ivOwn);
            ivAttach = (ImageView) view.findViewById(R.id.ivAttach);
            // Loaded once per holder and replayed on every tap of that row.
            animationFadeIn = AnimationUtils.loadAnimation(context,
                    R.anim.fade_in);

            lnrOpen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    lnrOpen.startAnimation(animationFadeIn);
                    // The position is read when the tap happens, so the dialog opens for the row
                    // now at that place even after earlier rows were removed.
                    moreDetails(data.get(getAdapterPosition()), getAdapterPosition());
                }
            });
        }
    }

}
