/*
 * Shows task search results as cards and gives each card actions to share the task or view its
 * attached files. onBindViewHolder fills each card from a TaskDetailBean and wraps every
 * exact-case match of the search text in a red font tag, which Html.fromHtml renders. Each action
 * button builds its text through shareData. That text goes out by SMS (confirmSingleSMS, then the
 * background sendSMS GET), through a send intent, or to an in-app contact picked in
 * displayAllContacts. Contacts come from the local database into the shared contactList. When the
 * database has none, the allContacts SOAP task fetches them, stores them, reloads contactList and
 * opens the picker.
 */
package com.weldetra.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.weldetra.action.ConnectionDetector;
import com.weldetra.action.Webservice;
import com.weldetra.bean.FileBean;
import com.weldetra.bean.TaskDetailBean;
import com.weldetra.bean.UserDetailBeanChat;
import com.weldetra.bean.UserdetailBean;
import com.weldetra.database.DatabaseHelper;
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

public class MoreWorkSearchAdapter extends RecyclerView.Adapter<MoreWorkSearchAdapter.ViewHolder> {
    private Context context;
    private ArrayList<TaskDetailBean> data;
    private LoginPreference loginPreference;
    private ConnectionDetector detector;
    private String TAG = "MoreWork";

    private int adp_type = 0;
    private int pos_show = -1;
    /**
     * Set to 0 just before a contact fetch; allContacts.onPostExecute opens the picker only while
     * it is still 0.
     */
    private int userListType = 0;
    private Dialog dg;
    private String user_id;
    private String u_id;
    private String search;
    /**
     * Shared between the contact button, the picker dialog, getFilter and allContacts; it is
     * replaced, not appended to, each time it is loaded from the database.
     */
    private ArrayList<UserDetailBeanChat> contactList;
    private DatabaseHelper dbHelper;
    private ArrayList<UserDetailBeanChat> headList;

    /**
     * search must be non-null, because every bind passes it to String.replace. u_id is read from
     * the login preference once, when the adapter is built.
     */
    public MoreWorkSearchAdapter(Context context, ArrayList<TaskDetailBean> data, int adp_type, Dialog dg, String user_id, String search) {
        this.context = context;
        this.data = data;
        this.adp_type = adp_type;
        this.dg = dg;
        this.search = search;
        contactList = new ArrayList<>();

        dbHelper = new DatabaseHelper(context);

        this.user_id = user_id;

        u_id = new LoginPreference(context).getId();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.custom_more_details_search, viewGroup, false);
        // detector and loginPreference are only set here, and the ViewHolder click listeners use
        // them. A holder is always created before any of its buttons can be clicked, so they are
        // set by the time a click arrives.
        detector = new ConnectionDetector(context);
        loginPreference = new LoginPreference(context);
        return new ViewHolder(itemView);
    }

    /**
     * Opens a dialog listing contactList so the user can pick someone to receive the text of the
     * task at pos. The list can be narrowed live while typing, or by an explicit search tap.
     */
    public void displayAllContacts(int pos) {
        AlertDialog.Builder builder;
        // One-element arrays let the anonymous listeners below read these values and replace the
        // adapter, since locals captured by inner classes must be effectively final.
        final AlertDialog[] dialog = new AlertDialog[1];
        RecyclerView rvUsers;
        final ContactShareAdapter[] contactAdapter = new ContactShareAdapter[1];
        GridLayoutManager mgr;
        TextView tvTitle;

        EditText etSearch;
        TextView tvSearch;
        LinearLayout lnrOpen;
        ImageView ivClear;
        ImageView iviBack;
        ImageView ivSearch;
        LinearLayout lnrtool;
        ImageView ivBack;
        builder = new AlertDialog.Builder(context);

        final LayoutInflater layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.custom_chat_users_layout, null);
        builder.setView(view);

        rvUsers = (RecyclerView) view.findViewById(R.id.rvUsers);
        ivBack = (ImageView) view.findViewById(R.id.ivBack);
        etSearch = (EditText) view.findViewById(R.id.etSearch);
        tvSearch = (TextView) view.findViewById(R.id.tvSearch);
        lnrOpen = (LinearLayout) view.findViewById(R.id.lrOpen);
        ivClear = (ImageView) view.findViewById(R.id.ivClear);
        mgr = new GridLayoutManager(context, 1);
        iviBack = (ImageView) view.findViewById(R.id.iviBack);
        ivSearch = (ImageView) view.findViewById(R.id.ivSearch);
        lnrtool = (LinearLayout) view.findViewById(R.id.lnrtool);
        tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        // The dialog is created before the listeners are attached so that ivBack, and every
        // adapter built below, can hold a reference to it.
        dialog[0] = builder.create();
        tvTitle.setText("Select User");
        // Closes the search bar: it hides the input row, clears the query and shows the toolbar
        // again.
        iviBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lnrOpen.setVisibility(View.GONE);
                etSearch.setText("");
                lnrtool.setVisibility(View.VISIBLE);
            }
        });


        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog[0].cancel();
            }
        });


        ivSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lnrOpen.setVisibility(View.VISIBLE);
                lnrtool.setVisibility(View.GONE);

            }
        });
        // Typing filters the current adapter through its own Filter. contactAdapter[0] is assigned
        // below, before the dialog is shown, so it is set by the time any key is pressed.
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                contactAdapter[0].getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // The adapter receives the shareData text for this row, so choosing a contact shares this
        // task.
        contactAdapter[0] = new ContactShareAdapter(context, contactList, dialog[0], shareData(data.get(pos)));
        // With an empty contactList, for example after a failed fetch, the list view is hidden
        // instead of showing an empty list.
        if (contactList.size() > 0) {
            rvUsers.setVisibility(View.VISIBLE);
        } else {
            rvUsers.setVisibility(View.GONE);

        }
        rvUsers.setLayoutManager(mgr);
        rvUsers.setItemAnimator(new DefaultItemAnimator());
        rvUsers.setAdapter(contactAdapter[0]);
        builder.setCancelable(false);
        dialog[0].show();
        // Clearing drops the query and rebuilds the adapter over the full contactList, undoing any
        // tvSearch narrowing.
        ivClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etSearch.setText("");
                contactAdapter[0] = new ContactShareAdapter(context, contactList, dialog[0], shareData(data.get(pos)));
                rvUsers.setAdapter(contactAdapter[0]);
            }
        });
        // An explicit search swaps in a new adapter built from getFilter's matches. For example,
        // "ra" over the names Ravi and Tom leaves only Ravi. An empty query shows a toast instead.
        tvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String search = etSearch.getText().toString();
                if (!search.isEmpty()) {
                    contactAdapter[0] = new ContactShareAdapter(context, getFilter(search), dialog[0], shareData(data.get(pos)));
                    rvUsers.setAdapter(contactAdapter[0]);
                } else {
                    Toast.makeText(context, "Enter search text", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * Builds a single attachment list for the row from two comma-separated name/path pairs: task
     * files tagged "d" and completion files tagged "comp". It then shows them through a
     * FileDownloadAdapter in a non-cancelable dialog.
     */
    public void displayAllAttachments(int pos) {
        AlertDialog.Builder builder;
        final AlertDialog[] dialog = new AlertDialog[1];
        RecyclerView rvAttachments;
        FileDownloadAdapter fileAdapter;
        GridLayoutManager mgr;

        EditText etSearch;
        TextView tvSearch;
        ArrayList<FileBean> fileList = new ArrayList<>();
        ImageView ivClose;
        ImageView ivClear;
        // The i-th name pairs with the i-th path. For example, name "a.pdf,b.jpg" with path
        // "p1,p2" gives a.pdf→p1 and b.jpg→p2, so the path list needs at least as many entries as
        // the name list.
        if ((data.get(pos).getFile_name() != null) && (data.get(pos).getFile_name().length()) > 0) {
            Log.e(TAG, "-" + data.get(pos).getFile_name());
            String[] files = data.get(pos).getFile_name().split(",");
            String[] file_paths = data.get(pos).getFile_path().split(",");
            for (int i = 0; i < files.length; i++) {
                FileBean bean = new FileBean(files[i], false, "d", file_paths[i]);
                fileList.add(bean);
            }
        }
        // Completion files are appended after the task files, so they appear below them in the
        // dialog.
        if ((data.get(pos).getCmp_file_name() != null) && (data.get(pos).getCmp_file_name().length()) > 0) {
            String[] files = data.get(pos).getCmp_file_name().split(",");
            String[] file_paths = data.get(pos).getCmp_file_path().split(",");
            for (int i = 0; i < files.length; i++) {
                FileBean bean = new FileBean(files[i], false, "comp", file_paths[i]);
                fileList.add(bean);
            }
        }
        builder = new AlertDialog.Builder(context);
        final LayoutInflater layoutInflater = (LayoutInflater) context
                .getSystemService(context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.custom_files_layout, null);
        builder.setView(view);
        rvAttachments = (RecyclerView) view.findViewById(R.id.rvAttachments);

        etSearch = (EditText) view.findViewById(R.id.etSearch);
        tvSearch = (TextView) view.findViewById(R.id.tvSearch);
        ivClear = (ImageView) view.findViewById(R.id.ivClear);

        ivClose = (ImageView) view.findViewById(R.id.ivClose);
        mgr = new GridLayoutManager(context, 1);
        dialog[0] = builder.create();
        fileAdapter = new FileDownloadAdapter(context, fileList);
        // An empty list hides the RecyclerView, but the dialog still opens.
        if (fileList.size() > 0) {
            rvAttachments.setVisibility(View.VISIBLE);
        } else {
            rvAttachments.setVisibility(View.GONE);
        }
        rvAttachments.setLayoutManager(mgr);
        rvAttachments.setItemAnimator(new DefaultItemAnimator());
        rvAttachments.setAdapter(fileAdapter);
        builder.setCancelable(false);
        dialog[0].show();
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets the static Webservice.isCancelled flag before closing, so code that reads
                // that shared flag sees that the attachments dialog was dismissed.
                Webservice.isCancelled = true;
                dialog[0].cancel();
            }
        });

    }


    /**
     * Case-insensitive substring match on full names, keeping contactList order. An empty code
     * matches every contact, because every string contains "".
     */
    private ArrayList<UserDetailBeanChat> getFilter(String code) {

        ArrayList<UserDetailBeanChat> contact_fil = new ArrayList<>();
        for (int i = 0; i < contactList.size(); i++) {
            if (contactList.get(i).getFull_name().toLowerCase().contains(code.toLowerCase())) {
                contact_fil.add(contactList.get(i));
            }

        }
        return contact_fil;
    }


    /**
     * Fills every text field, using "-" when a value is null or empty. Holders are recycled, so
     * every view is set on both branches to avoid showing values left from another row.
     */
    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int i) {
        // set is reused for every field; each branch overwrites it before use.
        String set = "";

        TaskDetailBean bean = data.get(i);
        if (bean.getTask_name() != null && !bean.getTask_name().isEmpty()) {
            // Rows are numbered from 1, so position 0 with task "Pipe check" becomes "1.  Pipe
            // check" before highlighting and upper-casing.
            set = (i + 1) + ".  " + bean.getTask_name().trim();
            // replace treats search and the replacement as plain text, so characters like '.',
            // '(' or '$' in the query match only themselves;
            // matching is case-sensitive and happens before toUpperCase, so only exact-case hits
            // are highlighted.
            set = set.replace(search, "<font color='red'>" + search + "</font>");
            holder.tvTitle.setText(Html.fromHtml(set.toUpperCase()));
        } else {
            holder.tvTitle.setText("-");
        }
        // The remaining text fields use the same highlight step without upper-casing, so their
        // original case is kept.
        if (bean.getAllocated_head_name() != null && !bean.getAllocated_head_name().isEmpty()) {
            set = bean.getAllocated_head_name().trim();
            set = set.replace(search, "<font color='red'>" + search + "</font>");
            holder.tvAHead.setText(Html.fromHtml(set));
        } else {
            holder.tvAHead.setText("-");
        }
        if (bean.getHead_name() != null && !bean.getHead_name().isEmpty()) {
            set = bean.getHead_name().trim();
            set = set.replace(search, "<font color='red'>" + search + "</font>");
            holder.tvTHead.setText(Html.fromHtml(set));
        } else {
            holder.tvTHead.setText("-");
        }
        if (bean.getStaff_name() != null && !bean.getStaff_name().isEmpty()) {
            set = bean.getStaff_name().trim();
            set = set.replace(search, "<font color='red'>" + search + "</font>");
            holder.tvOStaff.setText(Html.fromHtml(set));
        } else {
            holder.tvOStaff.setText("-");
        }
        if (bean.getCmp_staff_name() != null && !bean.getCmp_staff_name().isEmpty()) {
            set = bean.getCmp_staff_name().trim();
            set = set.replace(search, "<font color='red'>" + search + "</font>");
            holder.tvCStaff.setText(Html.fromHtml(set));
        } else {
            holder.tvCStaff.setText("-");
        }
        if (bean.getInstruction() != null && !bean.getInstruction().isEmpty()) {
            set = bean.getInstruction().trim();
            set = set.replace(search, "<font color='red'>" + search + "</font>");
            holder.tvDes.setText(Html.fromHtml(set));
        } else {
            holder.tvDes.setText("-");
        }
        Log.e(TAG, "---" + bean.getCmp_file_name());
        // The attachment row is shown when either the task file list or the completion file list
        // is non-empty.
        if ((bean.getFile_name() != null && !bean.getFile_name().isEmpty()) || (bean.getCmp_file_name() != null && !bean.getCmp_file_name().isEmpty())) {
            holder.lnrAttach.setVisibility(View.VISIBLE);
        } else {
            holder.lnrAttach.setVisibility(View.GONE);
        }

        if (bean.getThird_party() != null && !bean.getThird_party().isEmpty()) {
            set = bean.getThird_party().trim();
            set = set.replace(search, "<font color='red'>" + search + "</font>");
            holder.tvTParty.setText(Html.fromHtml(set));
        } else {
            holder.tvTParty.setText("-");
        }
        if (bean.getThird_party_no() != null && !bean.getThird_party_no().isEmpty()) {
            set = bean.getThird_party_no().trim();
            set = set.replace(search, "<font color='red'>" + search + "</font>");
            holder.tvTPartyNo.setText(Html.fromHtml(set));
        } else {
            holder.tvTPartyNo.setText("-");
        }
        if (bean.getEmp_remark() != null && !bean.getEmp_remark().isEmpty()) {
            set = bean.getEmp_remark().trim();
            set = set.replace(search, "<font color='red'>" + search + "</font>");
            holder.tvRemark.setText(Html.fromHtml(set));
        } else {
            holder.tvRemark.setText("-");
        }
        // Swaps the first two dash-separated parts, so "A-B-C" is shown as "B-A-C". A value
        // without a dash is shown trimmed but otherwise unchanged.
        if (bean.getCmp_date() != null && bean.getCmp_date().length() > 0) {
            String[] date = bean.getCmp_date().trim().split("-");
            if (date.length > 1) {
                holder.tvEDate.setText(date[1] + "-" + date[0] + "-" + date[2]);
            } else {
                holder.tvEDate.setText(bean.getCmp_date().trim());
            }

        } else {
            holder.tvEDate.setText("-");
        }
        // Keeps only the text before the first space, so "D T" becomes "D". date_time must be
        // non-null and contain a space.
        holder.tvTDate.setText(bean.getDate_time().substring(0, bean.getDate_time().indexOf(" ")));
        // A status of "false", in any case, marks the card with the yellow outline; anything else,
        // including null, gets the plain outline.
        if (bean.getTask_status() != null && bean.getTask_status().equalsIgnoreCase("false")) {
            holder.frmMain.setBackground(ContextCompat.getDrawable(context, R.drawable.rectangle_nofill2_yellow));
        } else {
            holder.frmMain.setBackground(ContextCompat.getDrawable(context, R.drawable.rectangle_nofill2));
        }
        // The per-row progress bar follows the bean's download flag.
        if (bean.isDownload()) {
            holder.progress.setVisibility(View.VISIBLE);
        } else {
            holder.progress.setVisibility(View.GONE);
        }


        // In this search view every action row is hidden on every bind, whatever the bean holds;
        // this also overrides the attachment visibility set above.
        holder.lnrEdit.setVisibility(View.GONE);
        holder.lnrPoke.setVisibility(View.GONE);
        holder.lnrRemove.setVisibility(View.GONE);
        holder.lnrUndo.setVisibility(View.GONE);
        holder.lnrAttach.setVisibility(View.GONE);
        holder.lnrTransfer.setVisibility(View.GONE);

    }

    @Override
    public int getItemCount() {
        // A null or empty list both give 0 rows.
        if (data != null && data.size() > 0)
            return data.size();
        else
            return 0;
    }

    /**
     * Looks up every card view once and attaches the click listeners once per holder. Each
     * listener reads getAdapterPosition at click time, so a recycled holder always acts on the row
     * it currently shows.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvTitle;
        private final TextView tvAHead;
        private final TextView tvTHead;
        private final TextView tvOStaff;
        private final TextView tvCStaff;
        private final TextView tvDes;
        private final TextView tvTDate;
        private final TextView tvEDate;

        private final TextView tvAttach;
        private final TextView tvTParty;
        private final TextView tvTPartyNo;
        private final TextView tvRemark;
        private final ProgressBar progress;
        private final FrameLayout frmMain;

        private final LinearLayout lnrPoke;
        private final LinearLayout lnrMain;
        private final LinearLayout lnrEdit;
        private final LinearLayout lnrSMS;
        private final LinearLayout lnrSlip;
        private final LinearLayout lnrRemove;
        private final LinearLayout lnrDetail;
        private final LinearLayout lnrAttach;
        private final LinearLayout lnrTransfer;
        private final ImageView ivUndo;
        private final LinearLayout lnrUndo;
        private final ImageView ivOpen;
        private final ImageView ivEdit;
        private final ImageView ivMsg;
        private final ImageView ivWhatsup;
        private final ImageView ivRemove;
        private final ImageView ivOwn;
        private final ImageView ivPoke;
        private final ImageView ivTransfer;
        private final ImageView ivAttach;
        public Animation animationFadeIn;

        public ViewHolder(View view) {
            super(view);
            tvTitle = view.findViewById(R.id.tvTitle);
            tvAHead = view.findViewById(R.id.tvAHead);
            tvTHead = view.findViewById(R.id.tvTHead);
            tvOStaff = view.findViewById(R.id.tvOStaff);
            tvCStaff = view.findViewById(R.id.tvCStaff);
            tvDes = view.findViewById(R.id.tvDes);
            tvTDate = view.findViewById(R.id.tvTDate);
            tvEDate = view.findViewById(R.id.tvEDate);
            tvAttach = view.findViewById(R.id.tvAttach);
            tvTParty = view.findViewById(R.id.tvTParty);
            tvTPartyNo = view.findViewById(R.id.tvTPartyNo);
            tvRemark = view.findViewById(R.id.tvRemark);
            progress = view.findViewById(R.id.progress);
            frmMain = view.findViewById(R.id.frmMain);

            lnrPoke = view.findViewById(R.id.lnrPoke);
            lnrMain = view.findViewById(R.id.lnrMain);
            lnrEdit = view.findViewById(R.id.lnrEdit);
            lnrSMS = view.findViewById(R.id.lnrSMS);
            lnrSlip = view.findViewById(R.id.lnrSlip);
            lnrRemove = view.findViewById(R.id.lnrRemove);
            lnrDetail = view.findViewById(R.id.lnrDetail);
            lnrAttach = view.findViewById(R.id.lnrAttach);
            lnrTransfer = view.findViewById(R.id.lnrTransfer);
            ivUndo = view.findViewById(R.id.ivUndo);
            lnrUndo = view.findViewById(R.id.lnrUndo);
            ivOpen = view.findViewById(R.id.ivOpen);
            ivEdit = view.findViewById(R.id.ivEdit);
            ivMsg = view.findViewById(R.id.ivMsg);
            ivWhatsup = view.findViewById(R.id.ivWhatsup);
            ivRemove = view.findViewById(R.id.ivRemove);
            ivOwn = view.findViewById(R.id.ivOwn);
            ivPoke = view.findViewById(R.id.ivPoke);
            ivTransfer = view.findViewById(R.id.ivTransfer);
            ivAttach = view.findViewById(R.id.ivAttach);

            // Each holder loads its own fade-in animation, which its buttons play when tapped.
            animationFadeIn = AnimationUtils.loadAnimation(context, R.anim.fade_in);
            ivMsg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    ivMsg.startAnimation(animationFadeIn);
                    // SMS is offered only when the head number is not "-" and is exactly 10
                    // characters long. For example, "98765" is rejected with "Contact not
                    // available".
                    if (!data.get(getAdapterPosition()).getHead_no().equals("-") && data.get(getAdapterPosition()).getHead_no().length() == 10) {
                        if (detector.isConnectingToInternet()) {
                            String description = shareData(data.get(getAdapterPosition()));
                            confirmSingleSMS(data.get(getAdapterPosition()).getHead_no(), description);
                        } else {
                            Toast.makeText(context, "Please check your internet connection", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(context, "Contact not available", Toast.LENGTH_SHORT).show();
                    }

                }
            });
            // Sends the shareData text as plain text to the single package named in the intent. If
            // that app is absent, startActivity throws, and the catch turns this into a toast.
            ivWhatsup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ivWhatsup.startAnimation(animationFadeIn);
                    String description = shareData(data.get(getAdapterPosition()));
                    try {
                        Intent whatsappIntent = new Intent();
                        whatsappIntent.setAction(Intent.ACTION_SEND);
                        whatsappIntent.setType("text/plain");
                        whatsappIntent.setPackage("com.whatsapp");
                        whatsappIntent.putExtra(Intent.EXTRA_TEXT, description);
                        whatsappIntent.putExtra(Intent.EXTRA_SUBJECT, "Details");
                        context.startActivity(whatsappIntent);
                    } catch (Exception e) {
                        Toast.makeText(context, "Whatsup not available", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            ivOwn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ivOwn.startAnimation(animationFadeIn);
                    // contactList is reloaded from the database on every tap, so contacts saved by
                    // an earlier fetch are used without going back to the network.
                    contactList = dbHelper.getAllStaffDataWithAdmin(loginPreference.getId());
                    userListType = 0;
                    if (contactList.size() <= 0) {
                        if (detector.isConnectingToInternet()) {
                            // The row position is captured now and passed to the task, so the
                            // picker opened after the fetch shares this row even if the list
                            // changes meanwhile.
                            new allContacts(getAdapterPosition()).execute();
                        } else {
                            Toast.makeText(context, "Please check your internet connection", Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        displayAllContacts(getAdapterPosition());
                    }


                }
            });
            ivAttach.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ivAttach.startAnimation(animationFadeIn);
                    displayAllAttachments(getAdapterPosition());
                }
            });


        }
    }

    /**
     * Asks for confirmation before sending description to mob. YES closes the dialog and starts
     * sendSMS with a GET URL built from the Webservice SMS settings.
     */
    public void confirmSingleSMS(String mob, String description) {
        AlertDialog.Builder builder;
        final AlertDialog dialog;
        TextView tvHead, tvContent;
        TextView tvNeg, tvPos;
        LinearLayout btnMain;
        View btnv2;
        builder = new AlertDialog.Builder(context);

        final LayoutInflater layoutInflater = (LayoutInflater) context
                .getSystemService(context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.popup_message_window, null);

        tvHead = (TextView) view.findViewById(R.id.heading);
        tvContent = (TextView) view.findViewById(androidx.mediarouter.R.id.content);
        tvNeg = (TextView) view.findViewById(R.id.btnNeg);
        tvPos = (TextView) view.findViewById(R.id.btnPos);
        btnMain = (LinearLayout) view.findViewById(R.id.btnMain);
        btnv2 = view.findViewById(R.id.btnv2);
        tvHead.setText("Send SMS");
        tvContent.setText("Are you sure you want to send sms to " + mob + "?");
        builder.setView(view);
        builder.setCancelable(false);
        dialog = builder.create();
        dialog.show();
        tvPos.setText("YES");
        tvNeg.setText("NO");
        tvPos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is closed before the request starts; the request then runs in the
                // background and never reports back to the UI.
                dialog.cancel();
                try {
                    // Only the message is URL-encoded as UTF-8; the mobile number goes in as
                    // given. executeOnExecutor uses the thread pool, so this send can run
                    // alongside other AsyncTasks instead of waiting in the serial queue.
                    new sendSMS().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, Webservice.SMS_URL + "?"
                            + "user=" + Webservice.SMS_USERNAME
                            + "&password=" + Webservice.SMS_PASSWORD
                            + "&mobile=" + mob
                            + "&message=" + URLEncoder.encode(description, "utf-8")
                            + "&sender=" + Webservice.SMS_SENDERID
                            + "&type=" + Webservice.SMS_TYPE);

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

            }
        });
        tvNeg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
    }

    /**
     * Builds the plain-text task summary used by SMS, the send intent and the contact picker.
     * Optional lines (staff, third party, end date, remarks) are added only when present. Head
     * name and number, task and instruction are always included, and string concatenation prints a
     * null value as "null".
     */
    private String shareData(TaskDetailBean bean) {
        String cmp_date = "";
        String emp_remark = "";
        String staff_details = "";
        String tp = "";
        if (bean.getStaff_name() != null && !bean.getStaff_name().isEmpty()) {
            staff_details = "\nStaff : " + bean.getStaff_name();
        }
        // When both third-party values are non-null, the line is "name - number", even if the
        // number is empty. When the number is null, only the name is shown; for example, third
        // party "X" with a null number gives "\nThird Party : X".
        if (bean.getThird_party() != null && bean.getThird_party_no() != null) {
            tp = "\nThird Party : " + bean.getThird_party() + " - " + bean.getThird_party_no();
        } else if (bean.getThird_party() != null && (bean.getThird_party_no() == null || bean.getThird_party_no().isEmpty())) {
            tp = "\nThird Party : " + bean.getThird_party();
        }

        if (bean.getCmp_date() != null && bean.getCmp_date().length() > 0) {
            cmp_date = "\nEnd Date : " + bean.getCmp_date();
        }
        if (bean.getEmp_remark() != null && bean.getEmp_remark().length() > 0) {
            emp_remark = "\nRemarks : " + bean.getEmp_remark();
        }
        String description = "TASK DETAILS\nHead : " + bean.getHead_name() + " - " + bean.getHead_no() + "\nTask : " + bean.getTask_name() + "\nDescription : " + bean.getInstruction() +
                staff_details + tp + cmp_date + emp_remark;
        Log.e(TAG, description);
        return description;
    }

    /**
     * Performs one HTTP GET on the URL in objects[0] and returns the response body, or "" if
     * anything fails. The result is only logged.
     */
    public class sendSMS extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... objects) {
            HttpURLConnection con = null;
            InputStream is = null;
            String result = "";
            try {
                URL url = new URL(objects[0]);
                con = (HttpURLConnection) url.openConnection();
                con.connect();
                // Let's read the response
                is = con.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                StringBuffer buffer = new StringBuffer();
                String line = null;
                // readLine strips line endings, so a multi-line body is joined into one string
                // with no separators.
                while ((line = reader.readLine()) != null)
                    buffer.append(line);

                result = buffer.toString();
                reader.close();
            } catch (Exception e) {
                Log.e("Exception", e.toString());
            } finally {
                // The stream is closed and the connection released in finally, so both happen on
                // success and on failure.
                try {
                    if (is != null) {
                        is.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (con != null) {
                    con.disconnect();
                }
            }
            return result;
        }


        @Override
        protected void onPostExecute(String aVoid) {
            Log.e("SMS", "-------" + aVoid);
        }
    }

    /**
     * Fetches the staff list over SOAP, saves it through dbHelper, then reloads contactList and
     * opens the picker for pos.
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

        /**
         * Calls the DISPLAY_STAFF operation with the token as its one string parameter. It returns
         * the response text, or null when the call fails or the response is not a SoapPrimitive.
         */
        @Override
        protected String doInBackground(String... params) {
            String res = null;
            SoapPrimitive resultString = null;
            SoapObject request = new SoapObject(Webservice.NAMESPACE,
                    Webservice.DISPLAY_STAFF);
            PropertyInfo pi = new PropertyInfo();

            pi.setName("token");
            pi.setValue(Webservice.Token);
            pi.setType(String.class);

            request.addProperty(pi);
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                    SoapEnvelope.VER11);
            // dotNet makes ksoap2 encode the request the way .NET SOAP services expect.
            envelope.dotNet = true;

            envelope.setOutputSoapObject(request);

            HttpTransportSE ht = new HttpTransportSE(Webservice.URL);

            try {
                ht.call(Webservice.NAMESPACE + Webservice.DISPLAY_STAFF,
                        envelope);
                ht.getServiceConnection().setRequestProperty("Connection",
                        "close");
            } catch (IOException e) {
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }

            try {
                // If the response is not a SoapPrimitive, the cast throws; the general catch
                // handles it and resultString stays null.
                resultString = (SoapPrimitive) envelope.getResponse();

            } catch (SoapFault e) {
                e.printStackTrace();
            } catch (Exception e) {

                e.printStackTrace();
            }

            if (resultString != null) {
                res = resultString.toString();

            }
            // The transport is reset and its connection closed on every path, including after a
            // failed call.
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

            // A null or "[]" result skips parsing but still falls through to the reload below. The
            // payload must be an object with Success equal to "1" and a "result" array; Gson maps
            // each element to a UserdetailBean before the batch is saved with addUsers.
            if (result != null && !result.equals("[]")) {
                try {

                    Log.e("Chat Tab", "--" + result);
                    JSONObject json = new JSONObject(result);
                    if (json.getString("Success").equals("1")) {
                        JSONArray res = json.getJSONArray("result");
                        Gson gson = new Gson();

                        ArrayList<UserdetailBean> list = new ArrayList<UserdetailBean>();
                        UserdetailBean user = new UserdetailBean();
                        for (int i = 0; res.length() > i; i++) {
                            list.add(gson.fromJson(res.get(i).toString(),
                                    UserdetailBean.class));
                        }

                        dbHelper.addUsers(list);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // The picker opens whether or not the fetch succeeded. After a failure contactList
            // stays empty, and displayAllContacts then hides the list.
            if (userListType == 0) {
                contactList = dbHelper.getAllStaffDataWithAdmin(loginPreference.getId());
                displayAllContacts(pos);
            }


            super.onPostExecute(result);
        }
    }
}
