/*
 * Lists outside-work task records as rows in a RecyclerView and runs the actions on a task from
 * those rows or from a full-screen detail dialog. Tasks are completed or removed through SOAP
 * calls, a text summary can go out over an HTTP SMS gateway or through send intents, attachments
 * are listed, and the task can be forwarded to a chat user. The task list passed in is shared with
 * the caller and changed here: the background tasks mark a row busy, remove it on success and then
 * ask the main page to refresh. A long press switches the adapter into multi-selection mode. From
 * then on, taps toggle a row's flag and colour and report to the hosting activity instead of
 * opening the detail dialog. A confirmation dialog stands between each button and its network
 * call.
 */
package com.weldetra.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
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
import android.widget.FrameLayout;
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
import com.weldetra.action.Webservice;
import com.weldetra.bean.FileBean;
import com.weldetra.bean.TaskDetailBean;
import com.weldetra.bean.UserDetailBeanChat;
import com.weldetra.database.DatabaseHelper;
import com.weldetra.planboard.R;
import com.weldetra.planboard.mydiary.DisplayPhonebookSubTaskActivity;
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

public class MoreOutsideWorkAdapter extends RecyclerView.Adapter<MoreOutsideWorkAdapter.ViewHolder> {

    /**
     * Log tag used by most log calls in this adapter; a few calls pass their own literal tags
     * instead.
     */
    private String TAG="MoreWork";
    private Context context;
    /**
     * Held by reference, not copied, so removals made by deleteTask and completeTask also change
     * the caller's list.
     */
    private ArrayList<TaskDetailBean> data;
    private int custom_layout;
    /**
     * Built in onCreateViewHolder rather than in the constructor, so it stays null until the first
     * row has been inflated. The public dialog methods that read it depend on at least one row
     * existing first.
     */
    private ConnectionDetector detector;
    /**
     * Filled by allContacts.onPostExecute, sorted by full name, and read by displayAllContacts and
     * getFilter. It starts empty, so the picker shows no users until a fetch has succeeded at
     * least once.
     */
    private ArrayList<UserDetailBeanChat> contactList;
    private DatabaseHelper dbHelper;
    /**
     * The value 2 hides the edit and complete controls, both in each row and in the detail dialog.
     * Any other value leaves those controls as the layout defines them.
     */
    private int adp_type=0;
    private int pos_show=-1;

    /**
     * Set to true by a long press and read by the row tap handler. Nothing in this class sets it
     * back to false, so once on, taps keep toggling selection instead of opening the detail
     * dialog.
     */
    private boolean isMultiSelection = false;


    /**
     * Keeps the caller's list and mode. The contact list starts empty and is filled only by
     * allContacts.
     */
    public MoreOutsideWorkAdapter(Context context, ArrayList<TaskDetailBean> data, int adp_type) {
        this.context = context;
        this.data = data;
        this.adp_type=adp_type;
        contactList = new ArrayList<>();
        dbHelper = new DatabaseHelper(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout; viewType is not consulted.
        View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_more_outside_details, parent, false);
        // A new detector replaces the previous one on every inflation. All of them are built from
        // the same context.
        detector = new ConnectionDetector(context);
        ViewHolder viewHolder = new ViewHolder(itemLayoutView);
        return viewHolder;
    }

    /**
     * Shows a non-cancellable user picker for forwarding the task at position. Each
     * ContactShareAdapter is given this dialog and the text shareData builds for the task, so
     * choosing a user can act on that text. There are two search paths: typing filters live
     * through the adapter's own Filter, while the search button rebuilds the adapter from
     * getFilter. The clear button rebuilds it from the full list.
     */
    public void displayAllContacts(final int position){
        // A one-element array lets the anonymous listeners below replace the adapter, which a
        // plain final local could not.
        final ContactShareAdapter[] contactAdapter = new ContactShareAdapter[1];
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.custom_chat_users_layout, null);
        builder.setView(dialogView);
        final EditText etSearch = dialogView.findViewById(R.id.etSearch);
        final TextView tvSearch = dialogView.findViewById(R.id.tvSearch);
        final ImageView ivClear = dialogView.findViewById(R.id.ivClear);
        final RecyclerView rvUsers = dialogView.findViewById(R.id.rvUsers);
        final GridLayoutManager manager = new GridLayoutManager(context, 1);
        final LinearLayout lrOpen = dialogView.findViewById(R.id.lrOpen);
        final ImageView iviBack = dialogView.findViewById(R.id.iviBack);
        final ImageView ivSearch = dialogView.findViewById(R.id.ivSearch);
        final ImageView ivBack = dialogView.findViewById(R.id.ivBack);
        final LinearLayout lnrtool = dialogView.findViewById(R.id.lnrtool);
        final TextView tvTitle = dialogView.findViewById(R.id.tvTitle);
        // The dialog is created before the listeners so that the back button's listener can cancel
        // it.
        final AlertDialog dialog = builder.create();

        tvTitle.setText("Select User");

        // Hides the search bar and restores the toolbar. Emptying the text also fires the watcher
        // below, which re-filters with an empty query.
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
                dialog.cancel();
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
                // contactAdapter[0] is assigned below, before the dialog is shown, so it is set by
                // the time the user can type.
                contactAdapter[0].getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // shareData is worked out again for the same position each time an adapter is built, so
        // every adapter forwards the same text.
        contactAdapter[0] = new ContactShareAdapter(context,contactList,dialog,shareData(data.get(position)));
        // Visibility is decided only when the dialog opens, from contactList. A later search with
        // no matches leaves the list visible but empty.
        if (contactList.size() > 0) {
            rvUsers.setVisibility(View.VISIBLE);
        } else {
            rvUsers.setVisibility(View.GONE);
        }
        rvUsers.setLayoutManager(manager);
        rvUsers.setItemAnimator(new DefaultItemAnimator());
        rvUsers.setAdapter(contactAdapter[0]);

        builder.setCancelable(false);
        dialog.show();
        // Clearing builds a fresh adapter over the whole contactList rather than undoing the
        // Filter applied by typing.
        ivClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etSearch.setText("");
                contactAdapter[0] = new ContactShareAdapter(context, contactList, dialog,shareData(data.get(position)));
                rvUsers.setAdapter(contactAdapter[0]);
            }
        });
        tvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Typing "ar" and pressing search builds an adapter over the users whose full name
                // contains "ar" in any case, for example "ARUN" and "Karan".
                String s = etSearch.getText().toString();
                if (!s.isEmpty()) {
                    contactAdapter[0] = new ContactShareAdapter(context, getFilter(s), dialog,shareData(data.get(position)));
                    rvUsers.setAdapter(contactAdapter[0]);
                } else {
                    // With empty text the current adapter is kept and only a toast appears.
                    Toast.makeText(context, "Enter search text", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Opens a full-screen, title-less dialog for one task. Its buttons mirror the row buttons, but
     * they read fields from bean rather than from data. The complete, remove and edit buttons
     * close this dialog before handing over to the next step. position is passed on so that the
     * later network tasks can find and remove the same list entry.
     */
    public void displayTask(final int position, final TaskDetailBean bean){
        final Dialog dialog = new Dialog(context, android.R.style.Theme_DeviceDefault);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.custom_out_view_layout, null);
        dialog.setContentView(dialogView);

        TextView tvTitle = dialogView.findViewById(R.id.tvTitle);
        TextView tvTitle1 = dialogView.findViewById(R.id.tvTitle1);
        TextView tvDes = dialogView.findViewById(R.id.tvDes);
        TextView tvMobile = dialogView.findViewById(R.id.tvMobile);
        TextView tvName = dialogView.findViewById(R.id.tvName);
        ImageView ivClose = dialogView.findViewById(R.id.ivClose);
        ImageView ivComplete = dialogView.findViewById(R.id.ivComplete);
        ImageView ivMsg = dialogView.findViewById(R.id.ivMsg);
        ImageView ivWhatsup = dialogView.findViewById(R.id.ivWhatsup);
        ImageView ivOwn = dialogView.findViewById(R.id.ivOwn);
        ImageView ivAttach = dialogView.findViewById(R.id.ivAttach);
        ImageView ivRemove = dialogView.findViewById(R.id.ivRemove);
        ImageView ivEdit = dialogView.findViewById(R.id.ivEdit);
        ImageView ivShare = dialogView.findViewById(R.id.ivShare);
        LinearLayout lnrEdit = dialogView.findViewById(R.id.lnrEdit);
        LinearLayout lnrComplete = dialogView.findViewById(R.id.lnrComplete);
        LinearLayout lnrAttach = dialogView.findViewById(R.id.lnrAttach);

        // The title and description are shown in upper case, with "-" when the field is null. The
        // name is shown twice: in the heading and, unchanged, in tvName.
        tvTitle.setText((bean.getName() != null ? bean.getName().toUpperCase() : "-"));
        tvTitle1.setText(bean.getTitle());
        tvDes.setText((bean.getIns() != null ? bean.getIns().toUpperCase() : "-"));
        tvMobile.setText(bean.getMobile_no());
        tvName.setText((bean.getName()));

        // Same rule as in the rows: mode 2 hides editing and completing.
        if (adp_type==2){
            lnrEdit.setVisibility(View.GONE);
            lnrComplete.setVisibility(View.GONE);
        }

        // The attachments button is shown only when there is a non-empty file name, because
        // displayAllAttachments splits that field and its paths.
        if (bean.getFile_name()!=null && !bean.getFile_name().isEmpty()){
            lnrAttach.setVisibility(View.VISIBLE);
        }else {
            lnrAttach.setVisibility(View.GONE);
        }

        // Showing the dialog before the listeners are wired is harmless, because clicks arrive
        // later on the same main thread.
        dialog.show();

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        ivComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connectivity is checked here and again when "YES" is pressed in confirmComplete.
                if (detector.isConnectingToInternet()) {
                    dialog.cancel();
                    confirmComplete(position,bean.getT_id());
                } else {
                    Toast.makeText(context, "Please check your internet connection", Toast.LENGTH_SHORT).show();
                }
            }
        });

        ivMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog sends to the task's mobile_no, while the row button sends to head_no.
                // Only a 10-character value other than "-" is accepted: "0123456789" passes, but
                // "+910123456789", with 13 characters, shows "Contact not available".
                if (!bean.getMobile_no().equals("-") && bean.getMobile_no().length() == 10) {
                    if (detector.isConnectingToInternet()) {
                        String data1 = shareData(bean);
                        confirmSingleSMS(bean.getMobile_no(), data1);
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
            public void onClick(View v) {
                // The intent is limited to one app package. If that app is not installed,
                // startActivity throws, the catch block runs, and a toast appears instead.
                String data1 = shareData(bean);
                try {
                    Intent waIntent = new Intent();
                    waIntent.setAction(Intent.ACTION_SEND);
                    waIntent.setType("text/plain");
                    waIntent.setPackage("com.whatsapp");
                    waIntent.putExtra(Intent.EXTRA_TEXT, data1);
                    waIntent.putExtra(Intent.EXTRA_SUBJECT, "Details");
                    context.startActivity(waIntent);
                } catch (Exception e) {
                    Toast.makeText(context, "Whatsup not available", Toast.LENGTH_SHORT).show();
                }
            }
        });

        ivOwn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (detector.isConnectingToInternet()) {
                    // Fetches the chat users first. allContacts then opens the picker for this
                    // position once the fetch ends, whether or not it succeeded.
                    new allContacts(position).execute();
                } else {
                    Toast.makeText(context, "Please check your internet connection", Toast.LENGTH_SHORT).show();
                }
            }
        });

        ivAttach.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                displayAllAttachments(position);
            }
        });

        ivRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes this dialog first. confirmDelete checks connectivity only after "YES" is
                // pressed.
                dialog.cancel();
                confirmDelete(position,bean.getT_id());
            }
        });

        ivEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                // Passes the task id, title, instruction, name and mobile to
                // Webservice.updateData1, together with the EDIT_TASK action string.
                Webservice.updateData1(context, "com.weldetra.planboard.EDIT_TASK", bean.getT_id(), bean.getTitle(), bean.getIns(),bean.getName(),bean.getMobile_no());
            }
        });

        ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is built here with its own labels rather than by shareData. No package
                // is set, so any app that accepts text/plain may handle it.
                String data1 = "\n Task - " + bean.getTitle() +
                        "\n Head Name - " + bean.getName() +
                        "\n Head Mobile - " + bean.getMobile_no() +
                        "\n Instruction - " + bean.getIns();
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_TEXT, "\n Task Detail-> \n\n " + data1);
                intent.setType("text/plain");
                context.startActivity(intent);
            }
        });
    }

    /**
     * Turns the task's comma-separated file names and paths into FileBeans and shows them in a
     * non-cancellable list. Names and paths are paired by index, so each path list must have at
     * least as many entries as its name list. For example, names "a.pdf,b.jpg" with paths "p1,p2"
     * give ("a.pdf","p1") and ("b.jpg","p2"), each tagged "d". Completion files follow, tagged
     * "comp".
     */
    public void displayAllAttachments(final int position) {
        String[] names = data.get(position).getFile_name().split(",");
        String[] paths = data.get(position).getFile_path().split(",");

        ArrayList<FileBean> list=new ArrayList<>();
        for (int i=0;i<names.length;i++) {
            list.add(new FileBean(names[i], false, "d", paths[i]));
        }

        // Completion files are added only when the name field is non-null. An empty string still
        // splits into one empty entry, which produces one blank FileBean.
        if (data.get(position).getCmp_file_name() !=null){
            String[] names1 = data.get(position).getCmp_file_name().split(",");
            String[] paths1 = data.get(position).getCmp_file_path().split(",");
            for (int i=0;i<names1.length;i++) {
                list.add(new FileBean(names1[i], false, "comp", paths1[i]));
            }
        }

        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.custom_files_layout, null);
        builder.setView(dialogView);

        final EditText etSearch = dialogView.findViewById(R.id.etSearch);
        final TextView tvSearch = dialogView.findViewById(R.id.tvSearch);
        final ImageView ivClear = dialogView.findViewById(R.id.ivClear);
        final ImageView ivClose = dialogView.findViewById(R.id.ivClose);
        final RecyclerView rvAttachments = dialogView.findViewById(R.id.rvAttachments);
        GridLayoutManager manager = new GridLayoutManager(context, 1);
        final AlertDialog dialog = builder.create();

        // Downloading and opening each entry is left to FileDownloadAdapter; this method only
        // builds the list.
        final FileDownloadAdapter adapter = new FileDownloadAdapter(context, list);

        if (list.size() > 0) {
            rvAttachments.setVisibility(View.VISIBLE);
        } else {
            rvAttachments.setVisibility(View.GONE);
        }

        rvAttachments.setLayoutManager(manager);
        rvAttachments.setItemAnimator(new DefaultItemAnimator());
        rvAttachments.setAdapter(adapter);

        builder.setCancelable(false);
        dialog.show();
        // The close button is the only control wired in this dialog, and the only way out of it.
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

    }

    /**
     * Matches full names by case-insensitive substring, keeping contactList's order, which
     * allContacts has already sorted by name. An empty query matches every user, although the
     * search button never passes one.
     */
    private ArrayList<UserDetailBeanChat> getFilter(String s) {
        ArrayList<UserDetailBeanChat> list=new ArrayList<>();
        for (int i=0;i<contactList.size();i++){
            if (contactList.get(i).getFull_name().toLowerCase().contains(s.toLowerCase())){
                list.add(contactList.get(i));
            }
        }
        return list;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // Rows in mode 2 lose their edit and complete buttons, just as the detail dialog does.
        if (adp_type==2){
            holder.lnrEdit.setVisibility(View.GONE);
            holder.lnrComplete.setVisibility(View.GONE);
        }

        // Shows a 1-based number, so position 0 shows "1".
        holder.tvNo.setText(""+(position+1));

        TaskDetailBean bean=data.get(position);
        // A recycled row takes this item's selection colour, which the click handler reads back.
        holder.frmMain.setBackgroundColor(context.getResources().getColor(bean.isFlag() ? R.color.selection : R.color.mydiary_color1));
        // Each text field below falls back to "-" when its value is null or empty.
        if (bean.getTitle()!=null && !bean.getTitle().isEmpty()){
            holder.tvTitle.setText((bean.getTitle().toUpperCase()));
        }else {
            holder.tvTitle.setText("-");
        }

        // The name fills both tvAHead and tvTParty.
        if (bean.getName()!=null && !bean.getName().isEmpty()){
            holder.tvAHead.setText(bean.getName());
        }else {
            holder.tvAHead.setText("-");
        }

        if (bean.getHead_name()!=null && !bean.getHead_name().isEmpty()){
            holder.tvTHead.setText(bean.getHead_name());
        }else {
            holder.tvTHead.setText("-");
        }

        if (bean.getStaff_name()!=null && !bean.getStaff_name().isEmpty()){
            holder.tvOStaff.setText(bean.getStaff_name());
        }else {
            holder.tvOStaff.setText("-");
        }

        if (bean.getIns()!=null && !bean.getIns().isEmpty()){
            holder.tvDes.setText(bean.getIns());
        }else {
            holder.tvDes.setText("-");
        }

        // Same rule as in the dialog: the attachments button appears only when file_name is
        // non-empty.
        if (bean.getFile_name()!=null && !bean.getFile_name().isEmpty()){
            holder.lnrAttach.setVisibility(View.VISIBLE);
        }else {
            holder.lnrAttach.setVisibility(View.GONE);
        }

        if (bean.getName()!=null && !bean.getName().isEmpty()){
            holder.tvTParty.setText(bean.getName());
        }else {
            holder.tvTParty.setText("-");
        }

        if (bean.getMobile_no()!=null && !bean.getMobile_no().isEmpty()){
            holder.tvTPartyNo.setText(bean.getMobile_no());
        }else {
            holder.tvTPartyNo.setText("-");
        }

        // isDownload is set while deleteTask or completeTask has a request in flight for this
        // item, and it shows the row's spinner.
        if (bean.isDownload()){
            holder.progress.setVisibility(View.VISIBLE);
        }else {
            holder.progress.setVisibility(View.GONE);
        }

        // isShow expands the detail section and turns the arrow 90 degrees. No handler in this
        // class changes isShow.
        if (data.get(position).isShow()){
            holder.lnrDetail.setVisibility(View.VISIBLE);
            holder.ivOpen.setRotation(90);
        }else {
            holder.lnrDetail.setVisibility(View.GONE);
            holder.ivOpen.setRotation(0);
        }
    }

    @Override
    public int getItemCount() {
        // A null list and an empty list both report zero rows.
        if (data!=null && data.size()>0){
            return data.size();
        }else {
            return 0;
        }
    }

    /**
     * Looks up the row views once and wires each button. Every handler asks getAdapterPosition for
     * the current position when it is clicked. That way a click still reaches the right item after
     * earlier rows have been removed and the list redrawn.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView tvNo;
        private final TextView tvTitle;
        private final TextView tvAHead;
        private final TextView tvTHead;
        private final TextView tvOStaff;
        private final TextView tvDes;
        private final TextView tvAttach;
        private final TextView tvTParty;
        private final TextView tvTPartyNo;
        private final ProgressBar progress;
        private final FrameLayout frmMain;
        private final LinearLayout lnrMain;
        private final LinearLayout lnrEdit;
        private final LinearLayout lnrSMS;
        private final LinearLayout lnrSlip;
        private final LinearLayout lnrRemove;
        private final LinearLayout lnrDetail;
        private final LinearLayout lnrAttach;
        private final LinearLayout lnrComplete;
        private final ImageView ivOpen;
        private final ImageView ivEdit;
        private final ImageView ivMsg;
        private final ImageView ivWhatsup;
        private final ImageView ivRemove;
        private final ImageView ivOwn;
        private final ImageView ivComplete;
        private final ImageView ivAttach;

        /**
         * One fade-in animation per row, played on whichever button of that row is pressed.
         */
        public Animation animationFadeIn;


        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            tvNo = itemLayoutView.findViewById(R.id.tvNo);
            tvTitle = itemLayoutView.findViewById(R.id.tvTitle);
            tvAHead = itemLayoutView.findViewById(R.id.tvAHead);
            tvTHead = itemLayoutView.findViewById(R.id.tvTHead);
            tvOStaff = itemLayoutView.findViewById(R.id.tvOStaff);
            tvDes = itemLayoutView.findViewById(R.id.tvDes);
            tvAttach = itemLayoutView.findViewById(R.id.tvAttach);
            tvTParty = itemLayoutView.findViewById(R.id.tvTParty);
            tvTPartyNo = itemLayoutView.findViewById(R.id.tvTPartyNo);
            progress = itemLayoutView.findViewById(R.id.progress);
            frmMain = itemLayoutView.findViewById(R.id.frmMain);
            lnrMain = itemLayoutView.findViewById(R.id.lnrMain);
            lnrEdit = itemLayoutView.findViewById(R.id.lnrEdit);
            lnrSMS = itemLayoutView.findViewById(R.id.lnrSMS);
            lnrSlip = itemLayoutView.findViewById(R.id.lnrSlip);
            lnrRemove = itemLayoutView.findViewById(R.id.lnrRemove);
            lnrDetail = itemLayoutView.findViewById(R.id.lnrDetail);
            lnrAttach = itemLayoutView.findViewById(R.id.lnrAttach);
            lnrComplete = itemLayoutView.findViewById(R.id.lnrComplete);
            ivOpen = itemLayoutView.findViewById(R.id.ivOpen);
            ivEdit = itemLayoutView.findViewById(R.id.ivEdit);
            ivMsg = itemLayoutView.findViewById(R.id.ivMsg);
            ivWhatsup = itemLayoutView.findViewById(R.id.ivWhatsup);
            ivRemove = itemLayoutView.findViewById(R.id.ivRemove);
            ivOwn = itemLayoutView.findViewById(R.id.ivOwn);
            ivComplete = itemLayoutView.findViewById(R.id.ivComplete);
            ivAttach = itemLayoutView.findViewById(R.id.ivAttach);

            animationFadeIn = AnimationUtils.loadAnimation(context, R.anim.fade_in);

            // Row-level complete. It checks connectivity here, and confirmComplete checks it again
            // after "YES".
            ivComplete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ivComplete.startAnimation(animationFadeIn);
                    if (detector.isConnectingToInternet()) {
                        confirmComplete(getAdapterPosition(),data.get(getAdapterPosition()).getT_id());
                    } else {
                        Toast.makeText(context, "Please check your internet connection", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            ivMsg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ivMsg.startAnimation(animationFadeIn);
                    // Rows send the SMS to head_no, using the same 10-character and "-" rule as
                    // the dialog's mobile check.
                    if (!data.get(getAdapterPosition()).getHead_no().equals("-") && data.get(getAdapterPosition()).getHead_no().length() == 10) {
                        if (detector.isConnectingToInternet()) {
                            String data1 = shareData(data.get(getAdapterPosition()));
                            confirmSingleSMS(data.get(getAdapterPosition()).getHead_no(), data1);
                        } else {
                            Toast.makeText(context, "Please check your internet connection", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(context, "Contact not available", Toast.LENGTH_SHORT).show();
                    }

                }
            });

                // The row's background colour doubles as its selection state. The cast expects
                // frmMain's background to be a ColorDrawable, which setBackgroundColor in
                // onBindViewHolder provides.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ivOpen.startAnimation(animationFadeIn);

                        int colorCode = ((ColorDrawable) frmMain.getBackground()).getColor();
                        Log.e(TAG, "phone_onClick: " + colorCode);

                        // In multi-selection mode, a row in mydiary_color1 turns to the selection
                        // colour with flag true, and a second tap turns it back. The context must
                        // be a DisplayPhonebookSubTaskActivity: it receives the task id, position,
                        // the whole list and the mobile number so it can update its menu.
                        if (isMultiSelection) {
                            // Any colour other than mydiary_color1 counts as selected, so this
                            // branch deselects.
                            if (colorCode != context.getResources().getColor(R.color.mydiary_color1)) {
                                frmMain.setBackgroundColor(context.getResources().getColor(R.color.mydiary_color1));
                                (data.get(getAdapterPosition())).setFlag(false);
                            } else {
                                frmMain.setBackgroundColor(context.getResources().getColor(R.color.selection));
                                (data.get(getAdapterPosition())).setFlag(true);
                            }
                            ((DisplayPhonebookSubTaskActivity) context).setMenu(data.get(getAdapterPosition()).getT_id(),getAdapterPosition(), (ArrayList<TaskDetailBean>) data,data.get(getAdapterPosition()).getMobile_no());
                        } else {
                            // Outside multi-selection mode a tap opens the detail dialog for this
                            // item.
                            displayTask(getAdapterPosition(),data.get(getAdapterPosition()));
                        }
                    }
                });

                // Turns on multi-selection, then runs a click so the pressed row is toggled at
                // once. Returning true consumes the long press so it does not also count as a
                // separate tap.
                itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        isMultiSelection = true;
                        itemView.performClick();
                        return true;
                    }
                });

            // Same package-limited share as in the detail dialog, using the text shareData builds
            // for this row.
            ivWhatsup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ivWhatsup.startAnimation(animationFadeIn);
                    String data1 = shareData(data.get(getAdapterPosition()));
                    try {
                        Intent waIntent = new Intent();
                        waIntent.setAction(Intent.ACTION_SEND);
                        waIntent.setType("text/plain");
                        waIntent.setPackage("com.whatsapp");
                        waIntent.putExtra(Intent.EXTRA_TEXT, data1);
                        waIntent.putExtra(Intent.EXTRA_SUBJECT, "Details");
                        context.startActivity(waIntent);
                    } catch (Exception e) {
                        Toast.makeText(context, "Whatsup not available", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            // Fetches the chat users, and allContacts opens the picker for this row when the fetch
            // ends.
            ivOwn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ivOwn.startAnimation(animationFadeIn);
                    if (detector.isConnectingToInternet()) {
                        new allContacts(getAdapterPosition()).execute();
                    } else {
                        Toast.makeText(context, "Please check your internet connection", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            ivAttach.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ivAttach.startAnimation(animationFadeIn);
                    displayAllAttachments(getAdapterPosition());
                }
            });

            // Removal goes through the confirmation dialog, which checks connectivity only after
            // "YES".
            ivRemove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ivRemove.startAnimation(animationFadeIn);
                    confirmDelete(getAdapterPosition(),data.get(getAdapterPosition()).getT_id());
                }
            });

            // Unlike the dialog's edit button there is no dialog to close here, so the fields go
            // straight to updateData1.
            ivEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ivEdit.startAnimation(animationFadeIn);
                    Webservice.updateData1(context, "com.weldetra.planboard.EDIT_TASK", data.get(getAdapterPosition()).getT_id(), data.get(getAdapterPosition()).getTitle(), data.get(getAdapterPosition()).getIns(),data.get(getAdapterPosition()).getName(),data.get(getAdapterPosition()).getMobile_no());
                }
            });

        }
    }

    /**
     * Asks for confirmation, then sends msg to no through the SMS gateway with a GET request. Only
     * the message is URL-encoded; the number goes in as given, and callers have already checked it
     * is 10 characters. For example, "TASK DETAILS\nTask : X" encodes as
     * "TASK+DETAILS%0ATask+%3A+X".
     */
    public void confirmSingleSMS(final String no, final String msg) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.popup_message_window, null);
        builder.setView(dialogView);
        final TextView tvHeading = dialogView.findViewById(R.id.heading);
        final TextView tvContent = dialogView.findViewById(R.id.content);
        final TextView btnNeg = dialogView.findViewById(R.id.btnNeg);
        final TextView btnPos = dialogView.findViewById(R.id.btnPos);
        final LinearLayout btnMain = dialogView.findViewById(R.id.btnMain);
        final View btnv2 = dialogView.findViewById(R.id.btnv2);
        tvHeading.setText("Send SMS");
        tvContent.setText("Are you sure you want to send sms to " + no + "?");
        // setCancelable is called before create() here, so back presses and outside taps do not
        // close the dialog; only YES or NO do.
        builder.setCancelable(false);
        final AlertDialog dialog = builder.create();
        dialog.show();
        btnPos.setText("YES");
        btnNeg.setText("NO");
        btnPos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                try {
                    // executeOnExecutor runs the request on the shared thread pool, so it does not
                    // wait behind other AsyncTasks queued on the default serial executor.
                    new sendSMS().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, Webservice.SMS_URL + "?" + "user=" + Webservice.SMS_USERNAME + "&password=" + Webservice.SMS_PASSWORD + "&mobile=" + no + "&message=" + URLEncoder.encode(msg, "utf-8") + "&sender=" + Webservice.SMS_SENDERID + "&type=" + Webservice.SMS_TYPE);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        });

        btnNeg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
    }

    /**
     * Confirms removal, then starts deleteTask for this list position. The request field is a list
     * of ids, so a single id is sent with a trailing comma: "42" becomes "42,".
     */
    public void confirmDelete(final int pos, final String id) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.popup_message_window, null);
        builder.setView(dialogView);
        final TextView tvHeading = dialogView.findViewById(R.id.heading);
        final TextView tvContent = dialogView.findViewById(R.id.content);
        final TextView btnNeg = dialogView.findViewById(R.id.btnNeg);
        final TextView btnPos = dialogView.findViewById(R.id.btnPos);
        final LinearLayout btnMain = dialogView.findViewById(R.id.btnMain);
        final View btnv2 = dialogView.findViewById(R.id.btnv2);
        tvHeading.setText("Remove Task");
        tvContent.setText("Are you sure you want to remove task?");
        builder.setCancelable(false);
        final AlertDialog dialog = builder.create();
        dialog.show();
        btnPos.setText("YES");
        btnNeg.setText("NO");
        btnPos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                // Connectivity is checked only after "YES". Without a connection the task stays in
                // the list.
                if (detector.isConnectingToInternet()) {
                    new deleteTask(pos).execute(id + ",");
                } else {
                    Toast.makeText(context, "Please check your internet connection", Toast.LENGTH_SHORT).show();
                }
            }
        });

        btnNeg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
    }


    /**
     * Confirms completion, then starts completeTask with the bare id, without the trailing comma
     * that removal adds.
     */
    public void confirmComplete(final int pos, final String id) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.popup_message_window, null);
        builder.setView(dialogView);
        final TextView tvHeading = dialogView.findViewById(R.id.heading);
        final TextView tvContent = dialogView.findViewById(R.id.content);
        final TextView btnNeg = dialogView.findViewById(R.id.btnNeg);
        final TextView btnPos = dialogView.findViewById(R.id.btnPos);
        final LinearLayout btnMain = dialogView.findViewById(R.id.btnMain);
        final View btnv2 = dialogView.findViewById(R.id.btnv2);
        tvHeading.setText("Complete Task");
        tvContent.setText("Are you sure you want to complete task?");
        builder.setCancelable(false);
        final AlertDialog dialog = builder.create();
        dialog.show();
        btnPos.setText("YES");
        btnNeg.setText("NO");
        btnPos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                if (detector.isConnectingToInternet()) {
                    new completeTask(pos).execute(id);
                } else {
                    Toast.makeText(context, "Please check your internet connection", Toast.LENGTH_SHORT).show();
                }
            }
        });

        btnNeg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
    }

    /**
     * Removes a task on the server, then from the list. position is captured when the task is
     * built and used again in onPostExecute, so the list must not shift while the request is
     * running.
     */
    private class deleteTask extends AsyncTask<String, Void, String> {

        int position=0;
        int t_id=0;

        deleteTask(int position){
            this.position=position;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            (data.get(position)).setDownload(true);
            // Redraws every row so the busy item's spinner appears before the request starts.
            notifyDataSetChanged();
        }

        @Override
        protected String doInBackground(String... params) {
            String result = null;
            // The request carries the session token, the id list and delete_by, which is the
            // logged-in user's id from LoginPreference.
            SoapObject soapRequest = new SoapObject(Webservice.NAMESPACE, Webservice.DELETE_PHONEBOOK_TASK);
            PropertyInfo pros = new PropertyInfo();
            pros.setName("token");
            pros.setValue(Webservice.Token);
            pros.setType(String.class);
            soapRequest.addProperty(pros);
            PropertyInfo pros0 = new PropertyInfo();
            pros0.setName("t_id_list");
            pros0.setValue(params[0]);
            pros0.setType(String.class);
            soapRequest.addProperty(pros0);
            soapRequest.addProperty("delete_by", new LoginPreference(context).getId());
            Log.e("del_req",soapRequest.toString());
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                    SoapEnvelope.VER11);
            // Sets the ksoap2 option for .NET-style services. The same envelope setup is repeated
            // in completeTask and allContacts.
            envelope.dotNet = true;
            envelope.setOutputSoapObject(soapRequest);
            HttpTransportSE androidHttpTransport = new HttpTransportSE(Webservice.URL);
            try {
                // Transport errors are only printed. The method then reads the envelope anyway,
                // finds no usable response, and returns null.
                androidHttpTransport.call(Webservice.NAMESPACE + Webservice.DELETE_PHONEBOOK_TASK, envelope);
                //sending request close
                androidHttpTransport.getServiceConnection().setRequestProperty("Connection", "close");
            } catch (IOException ex) {
                ex.printStackTrace();
            } catch (XmlPullParserException ex) {
                ex.printStackTrace();
            }
            SoapPrimitive resultsRequestSOAP = null;
            try {
                // The response is expected to be a SoapPrimitive whose text is JSON. Any other
                // type lands in the general catch, and the result stays null.
                resultsRequestSOAP = (SoapPrimitive) envelope.getResponse();
            } catch (SoapFault fault) {
                fault.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            if (resultsRequestSOAP != null) {
                result = resultsRequestSOAP.toString();
            }
            //Close the connection
            androidHttpTransport.reset();
            try {
                androidHttpTransport.getServiceConnection().disconnect();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                (data.get(position)).setDownload(false);
                if (result != null) {
                    Log.e(TAG,result);
                    JSONObject jsonObj = new JSONObject(result);
                    // endsWith("1") accepts "1", and also any other value ending in 1, such as
                    // "11".
                    if (jsonObj.getString("Success").endsWith("1")) {
                        Toast.makeText(context, "Task removed", Toast.LENGTH_SHORT).show();
                        int size1 = data.size();
                        // Removes the entry at the captured position and redraws the whole list.
                        data.remove(position);
                        notifyDataSetChanged();
                        Webservice.displayData(context, "com.weldetra.planboard.REFRESH_PAGE", 0);//Refresh inside main task page
                    }else {
                        Toast.makeText(context, "Task not removed, please try again", Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
            }

        }
    }

    /**
     * Marks a task complete on the server, then drops it from the list. The flow is the same as
     * deleteTask's: spinner before, removal and page refresh on success. The request sends only
     * the token and a single task_id.
     */
    private class completeTask extends AsyncTask<String, Void, String> {

        int position=0;
        private int t_id=0;


        completeTask(int position){
            this.position=position;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            (data.get(position)).setDownload(true);
            // Shows the spinner on this item before the background call starts.
            notifyDataSetChanged();
        }

        @Override
        protected String doInBackground(String... params) {
            String result = null;
            SoapObject soapRequest = new SoapObject(Webservice.NAMESPACE, Webservice.COMPLETE_OUTSIDE_TASK);

            PropertyInfo pros = new PropertyInfo();
            pros.setName("token");
            pros.setValue(Webservice.Token);
            pros.setType(String.class);
            soapRequest.addProperty(pros);

            PropertyInfo pros0 = new PropertyInfo();
            pros0.setName("task_id");
            pros0.setValue(params[0]);
            pros0.setType(String.class);
            soapRequest.addProperty(pros0);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                    SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(soapRequest);
            HttpTransportSE androidHttpTransport = new HttpTransportSE(Webservice.URL);
            try {
                // Failures here are printed, and the envelope read below then leaves the result
                // null.
                androidHttpTransport.call(Webservice.NAMESPACE + Webservice.COMPLETE_OUTSIDE_TASK, envelope);
                //sending request close
                androidHttpTransport.getServiceConnection().setRequestProperty("Connection", "close");
            } catch (IOException e) {
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }
            SoapPrimitive resultsRequestSOAP = null;
            try {
                resultsRequestSOAP = (SoapPrimitive) envelope.getResponse();
            } catch (SoapFault fault) {
                fault.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (resultsRequestSOAP != null) {
                result = resultsRequestSOAP.toString();
            }
            //Close the connection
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
            super.onPostExecute(result);
            try {

                (data.get(position)).setDownload(false);

                if (result != null) {
                    Log.e(TAG,result);
                    JSONObject jsonObj = new JSONObject(result);
                    // Same endsWith("1") success rule as removal.
                    if (jsonObj.getString("Success").endsWith("1")) {
                        Toast.makeText(context, "Task completed", Toast.LENGTH_SHORT).show();
                        int size1 = data.size();
                        // Completed tasks also leave this list, so completing and removing look
                        // the same here apart from the toast.
                        data.remove(position);
                        notifyDataSetChanged();
                        Webservice.displayData(context, "com.weldetra.planboard.REFRESH_PAGE", 0);//Refresh inside main task page
                    }else {
                        Toast.makeText(context, "Task not completed, please try again", Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
            }

        }
    }

    /**
     * Builds the plain-text summary used by the SMS, forwarding and row share actions. For
     * example, title "Pipe fit", instruction "Bring tools", name "Site" and mobile "0123456789"
     * give "TASK DETAILS\nTask : Pipe fit\nDescription : Bring tools\nStaff : Pipe fit\nThird
     * Party : Site - 0123456789".
     */
    private String shareData(TaskDetailBean bean){
        String task = "";
        String thead = "";


        // The title fills the Staff line as well as the Task line, and the Staff line is left out
        // when the title is empty.
        if (bean.getTitle() != null && !bean.getTitle().isEmpty()) {
            task = "\nStaff : " + bean.getTitle();
        }

        // A non-null but empty mobile still takes this branch, giving "Site - ". The else-if
        // branch is reached only when the mobile is null.
        if (bean.getName() != null && bean.getMobile_no() != null) {
            thead = "\nThird Party : " + bean.getName() + " - " + bean.getMobile_no();
        } else if (bean.getName() != null && (bean.getMobile_no() == null || bean.getMobile_no().isEmpty())) {
            thead = "\nThird Party : " + bean.getName();
        }



        // String concatenation turns a null title or instruction into the text "null".
        String data1 = "TASK DETAILS" +
                "\nTask : " + bean.getTitle()  +
                "\nDescription : " + bean.getIns() +
                task +thead ;

        Log.e(TAG,data1);

        return data1;
    }

    /**
     * Orders users by full name, ignoring case, so "arun" and "Arun" sort together.
     */
    private class nameComparator implements Comparator<UserDetailBeanChat> {

        @Override
        public int compare(UserDetailBeanChat o1, UserDetailBeanChat o2) {
            return (o1.getFull_name()).compareToIgnoreCase(o2.getFull_name());
        }
    }

    /**
     * Fetches the chat user list from the chat service using only the token, replaces contactList
     * when the reply reports success, and then opens the picker for pos.
     */
    private class allContacts extends AsyncTask<String, String, String> {
        int pos=0;
        public allContacts(int pos){
            this.pos=pos;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            String result = null;
            SoapObject soapRequest = new SoapObject(Webservice.NAMESPACE, Webservice.CHAT_REGISTER);
            PropertyInfo pros = new PropertyInfo();
            pros.setName("token");
            pros.setValue(Webservice.Token);
            pros.setType(String.class);
            soapRequest.addProperty(pros);
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                    SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(soapRequest);
            // Uses the chat endpoint, not the task endpoint used by the other two SOAP tasks.
            HttpTransportSE androidHttpTransport = new HttpTransportSE(Webservice.CHAT_URL);
            try {
                androidHttpTransport.call(Webservice.NAMESPACE + Webservice.CHAT_REGISTER, envelope);
                //sending request close
                androidHttpTransport.getServiceConnection().setRequestProperty("Connection", "close");
            } catch (IOException e) {
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }
            SoapPrimitive resultsRequestSOAP = null;
            try {
                // Unlike the other tasks, non-fault exceptions here are swallowed without
                // printing.
                resultsRequestSOAP = (SoapPrimitive) envelope.getResponse();
            } catch (SoapFault fault) {
                fault.printStackTrace();
            } catch (Exception e) {
            }

            if (resultsRequestSOAP != null) {
                result = resultsRequestSOAP.toString();
            }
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
            // A null or "[]" reply skips parsing, and the picker still opens with whatever
            // contactList already holds.
            if (result != null && !result.equals("[]")) {
                try {
                    Log.e("Chat Tab", "--" + result);
                    JSONObject jObject = new JSONObject(result);
                    String success = jObject.getString("Success");
                    // This check needs exactly "1", unlike the endsWith test in the delete and
                    // complete tasks.
                    if (success.equals("1")) {
                        // The old users are cleared only on success, so a failed reply keeps the
                        // previous list.
                        if (contactList.size() > 0) {
                            contactList.clear();
                        }
                        JSONArray jsonArray = jObject.getJSONArray("result");
                        Gson gson1 = new Gson();
                        UserDetailBeanChat bean = new UserDetailBeanChat();
                        // Each array element is turned into its own UserDetailBeanChat by Gson,
                        // replacing the placeholder bean made above.
                        for (int i = 0; jsonArray.length() > i; i++) {
                            bean = gson1.fromJson(jsonArray.get(i).toString(), UserDetailBeanChat.class);
                            contactList.add(bean);
                        }
                        // Sorting here keeps both the picker and getFilter results in name order.
                        Collections.sort(contactList, new nameComparator());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
            // The picker opens on every path, including a failed fetch.
            displayAllContacts(pos);
            super.onPostExecute(result);
        }
    }

    /**
     * Sends one prebuilt gateway URL as a GET and reads back the reply body as text. The reply is
     * only logged and is never shown to the user.
     */
    public class sendSMS extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            URL url;
            HttpURLConnection urlConnection = null;
            String jsonStr = "";
            InputStream in = null;
            try {
                url = new URL(params[0]);
                // the query carries the gateway password, so only host and path are logged
                Log.e("MSG URL", "---" + url.getHost() + url.getPath());
                urlConnection = (HttpURLConnection) url.openConnection();
                // Opening the input stream carries out the request; a failure jumps to the catch
                // block, and an empty string is returned.
                urlConnection.connect();
                in = urlConnection.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                StringBuffer sb = new StringBuffer();
                String line = "";
                // Lines are joined without separators, so a body "OK\nSENT" comes back as
                // "OKSENT".
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                jsonStr = sb.toString();
                reader.close();
            } catch (Exception e) {
                Log.e("Exception", e.toString());
            } finally {
                try {
                    if (in != null) {
                        in.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
            return jsonStr;
        }


        @Override
        protected void onPostExecute(String result) {
            // Only logs the gateway reply; delivery is never confirmed to the user.
            Log.e("SMS", "-------" + result);
        }
    }
}
