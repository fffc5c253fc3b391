/*
 * Shows tasks in a RecyclerView where rows that share a date sit under one date header and are
 * numbered from 1 within that date, and tapping a row opens a full-screen details dialog. From
 * that dialog the user can list attachments, set a third party's name and number picked from phone
 * contacts cached in the local database, add remarks, or complete the task with or without files.
 * Each server change runs in an AsyncTask that sends a SOAP call carrying Webservice.Token and
 * reads a JSON reply whose Success value must end in "1". On success the dialog kept in dialogView
 * is closed, and addThirdParty and addRemarks also update the local database. File picking goes
 * through other activities, so the hosting Activity must pass its results to onActivityResult,
 * which appends to the fileList that selectedFiles created.
 */
package com.weldetra.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.ContactsContract;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Filterable;
import android.widget.ImageButton;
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

import com.weldetra.accessdata.GalleryAlbumActivity;
import com.weldetra.accessdata.PickFilesActivity;
import com.weldetra.action.ConnectionDetector;
import com.weldetra.action.CustomTaskFilter;
import com.weldetra.action.Webservice;
import com.weldetra.bean.DepartmentBean;
import com.weldetra.bean.FileBean;
import com.weldetra.bean.TaskDetailBean;
import com.weldetra.database.DatabaseHelper;
import com.weldetra.planboard.R;
import com.weldetra.preference.LoginPreference;
import com.weldetra.view.InstantAutoComplete;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class StaffTaskAdapter extends RecyclerView.Adapter<StaffTaskAdapter.ViewHolder> implements Filterable {
    private static final int SELECT_DOC = 3;
    /**
     * Request code 4, the one both pickers in selectedFiles start with; onActivityResult handles
     * this code and code 1.
     */
    private static final int SELECT_DOC1 = 4;
    private static final int SELECT_FILE = 2;
    private String TAG = "StaffTaskAdp";
    private Context context;
    /**
     * Rows in display order. onBindViewHolder compares each row's date with the row above it, so a
     * date header appears once per day only when rows of the same day are next to each other.
     */
    public ArrayList<TaskDetailBean> data;
    private ConnectionDetector detector;
    private LoginPreference loginPreference;
    private CustomTaskFilter filter;
    /**
     * hits and tp together decide whether the first row's dialog opens by itself; typ equal to
     * "all" hides lnrAll in the details dialog.
     */
    private String hits;
    /**
     * The details dialog from the latest moreDetails call; the three server tasks cancel this
     * field on success, so it is the dialog that closes after an update.
     */
    private Dialog dialogView;
    private String tp;
    private String typ;
    private DatabaseHelper dbHandler;
    /**
     * Contacts read back from the local database, sorted by name in updateStaff before they feed
     * the autocomplete.
     */
    private ArrayList<DepartmentBean> staffList;
    /**
     * spUser and progressbar are rebound to the views of the most recent addDetails dialog, which
     * is where readingContacts and updateStaff write.
     */
    private InstantAutoComplete spUser;
    private PhonebookStaffAutocompleteAdapter userAdapter;
    private ProgressBar progressbar;
    private static final int CAMERA_REQUEST = 1888;
    /**
     * Files chosen for completing a task; selectedFiles creates this list and fileadp, and
     * onActivityResult appends to both, so selectedFiles has to run before any picker result
     * arrives.
     */
    private ArrayList<FileBean> fileList;
    private FileAttachmentAdapter fileadp;
    /**
     * base64Img, imageName and type are comma-joined strings built together by the OK handler in
     * selectedFiles, one entry per readable file, kept index-aligned.
     */
    private String base64Img = "";
    private String imageName = "";
    private String type = "";
    private String user_id="0";
    /**
     * -1 until the first row's dialog has opened by itself once, then 0 for the life of this
     * adapter, which stops it from opening again.
     */
    private int pos_show=-1;

    /**
     * Only stores its arguments; detector and loginPreference are created later, in
     * onCreateViewHolder.
     */
    public StaffTaskAdapter(Context context, ArrayList<TaskDetailBean> data, String hits, String tp, String typ) {
        this.context = context;
        this.data = data;
        this.hits=hits;
        this.tp=tp;
        this.typ=typ;
    }

    @Override
    public CustomTaskFilter getFilter() {
        if (filter == null) {
            filter = new CustomTaskFilter(data, StaffTaskAdapter.this);
        }
        return filter;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_task_layout, parent, false);
        detector = new ConnectionDetector(context);
        loginPreference = new LoginPreference(context);
        return new ViewHolder(itemView);
    }

    /**
     * Turns a month-day-year string with dashes into day, short month name, a line break and year,
     * using the default locale. Text the input pattern cannot parse gives "---" instead of an
     * exception.
     */
    private String formatedDate(String d) {
        SimpleDateFormat inputFormat = new SimpleDateFormat("MM-dd-yyyy");
        SimpleDateFormat outputFormate = new SimpleDateFormat("dd MMM \n yyyy");
        String parsedDate="";
        try {
            Date date = inputFormat.parse(d);
            parsedDate = outputFormate.format(date);
            return parsedDate;
        } catch (ParseException e) {
            e.printStackTrace();
            return "---";
        }
    }

    int co=0;
    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        final TaskDetailBean bean = data.get(position);
        // The first row opens the details dialog by itself, but only when hits is "hits" and tp is
        // "2". This runs only on the first bind of position 0, so scrolling back to the top does
        // not reopen it.
        if(hits.equals("hits")&& position==0 && tp.equals("2") && pos_show==-1) {
            pos_show=0;
            moreDetails(bean);
        }
        holder.tvName.setText(bean.getTask_name());
        // A row shows the date header, bookmark and divider v1 only when it starts a new date:
        // always for position 0, otherwise only when its date differs from the row above.
        if(position==0){
            holder.v1.setVisibility(View.VISIBLE);
            holder.ivBookmark.setVisibility(View.VISIBLE);
            holder.tvDate.setVisibility(View.VISIBLE);
            // co is a field, not a local, so each later number builds on whatever row was bound
            // just before; it is reset here so the first row reads 1. For dates A, A, B bound
            // top-down, the rows read 1, 2, 1.
            co=0;
            co=co+1;
            holder.tvSrNo.setText(co+"");
            // The date shown is the part of date_time before the first space; a value with no
            // space is used whole.
            holder.tvDate.setText(bean.getDate_time().split(" ")[0]);
        }else {
            // Dates are compared as plain strings, so only identical text counts as the same
            // group.
            String date2=data.get(position-1).getDate_time().split(" ")[0];
            String date=bean.getDate_time().split(" ")[0];
            if(date.equals(date2)) {
                holder.ivBookmark.setVisibility(View.GONE);
                holder.v1.setVisibility(View.GONE);
                holder.tvDate.setVisibility(View.GONE);
                co=co+1;
                holder.tvSrNo.setText(co+"");
            }else {
                holder.ivBookmark.setVisibility(View.VISIBLE);
                holder.tvDate.setVisibility(View.VISIBLE);
                holder.v1.setVisibility(View.VISIBLE);
                // A new date restarts the numbering at 1 and shows the header with this row's
                // date.
                co=0;
                co=co+1;
                holder.tvSrNo.setText(co+"");
                holder.tvDate.setText(bean.getDate_time().split(" ")[0]);
            }
        }

        // Only statuses "h" and "s" set the number's background; any other status leaves it as it
        // is.
        if(bean.getStatus().equals("h")){
            holder.tvSrNo.setBackground(ContextCompat.getDrawable(context, R.color.colorPrimaryBlue));
        }else if(bean.getStatus().equals("s")){
            holder.tvSrNo.setBackground(ContextCompat.getDrawable(context, R.color.m_task));
        }
        if(bean.getAllocated_head_name()!=null && !bean.getAllocated_head_name().isEmpty()){
            holder.tvAHead.setText(bean.getAllocated_head_name());
        }
        // The done icon goes straight to the completion prompt without opening the details dialog
        // first.
        holder.IvDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                completeConfirm(bean);
            }
        });
    }

    @Override
    public int getItemCount() {
        if (data != null && data.size() > 0)
            return data.size();
        else
            return 0;
    }

    /**
     * Builds a full-screen dialog from the task's fields and stores it in dialogView so that the
     * server tasks can close it after a successful update. Attachments come from comma-separated
     * names and paths paired by index, tagged "d" for the task's own files and "comp" for
     * completion files.
     */
    public void moreDetails(final TaskDetailBean bean) {
        dialogView = new Dialog(context, android.R.style.Theme_DeviceDefault);
        dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogView.setCancelable(true);
        dialogView.setContentView(R.layout.custom_task_more_dialog);
        final ImageView ivClose = (ImageView) dialogView.findViewById(R.id.ivClose);

        final TextView tvTitle = (TextView) dialogView.findViewById(R.id.tvTitle);
        final TextView tvAHead = (TextView) dialogView.findViewById(R.id.tvAHead);
        final TextView tvTHead = (TextView) dialogView.findViewById(R.id.tvTHead);
        final TextView tvOStaff = (TextView) dialogView.findViewById(R.id.tvOStaff);
        final TextView tvDes = (TextView) dialogView.findViewById(R.id.tvDes);
        final TextView tvAttach = (TextView) dialogView.findViewById(R.id.tvAttach);
        final LinearLayout lnrAll = (LinearLayout) dialogView.findViewById(R.id.lnrall);
        final LinearLayout btnDownload = (LinearLayout) dialogView.findViewById(R.id.btnDownload);
        final TextView tvTParty = (TextView) dialogView.findViewById(R.id.tvTParty);
        final TextView tvTPartyNo = (TextView) dialogView.findViewById(R.id.tvTPartyNo);
        final TextView tvTPartyRemarks = (TextView) dialogView.findViewById(R.id.tvTPartyRemarks);
        final TextView tvThirdTxt = (TextView) dialogView.findViewById(R.id.tvThirdTxt);
        final TextView tvCmpDate = (TextView) dialogView.findViewById(R.id.tvCmpDate);
        final LinearLayout btnComplete = (LinearLayout) dialogView.findViewById(R.id.btnComplete);
        final LinearLayout btnAddRemark = (LinearLayout) dialogView.findViewById(R.id.btnAddRemark);
        final LinearLayout btnAdd = (LinearLayout) dialogView.findViewById(R.id.btnAdd);
        final ImageView ivAttach = (ImageView) dialogView.findViewById(R.id.ivAttach);

        ArrayList<FileBean> fileBeans = new ArrayList<>();
        // file_path must split into at least as many parts as file_name; names "a,b" with paths
        // "p1,p2" give two entries, (a, p1) and (b, p2).
        if(bean.getFile_name()!=null && bean.getFile_name().length()>0) {
            Log.e(TAG,"-"+bean.getFile_name());
            String[] name = bean.getFile_name().split(",");
            String[] path = bean.getFile_path().split(",");
            for (int i = 0; i < name.length; i++) {
                fileBeans.add(new FileBean(name[i], false, "d", path[i]));
            }
        }
        // Completion files are appended after the task's own files, so they are listed below them.
        if(bean.getCmp_file_name()!=null && bean.getCmp_file_name().length()>0) {
            String[] name = bean.getCmp_file_name().split(",");
            String[] path = bean.getCmp_file_path().split(",");
            for (int i = 0; i < name.length; i++) {
                fileBeans.add(new FileBean(name[i], false, "comp", path[i]));
            }
        }
        final RecyclerView rvAttachments = (RecyclerView) dialogView.findViewById(R.id.rvAttachments);
        // A one-column grid, which lays the files out as a single vertical list.
        final GridLayoutManager layoutManager = new GridLayoutManager(context, 1);
        final FileDownloadAdapter fileAdapter = new FileDownloadAdapter(context, fileBeans);
        if (fileBeans.size() > 0) {
            rvAttachments.setVisibility(View.VISIBLE);
        } else {
            rvAttachments.setVisibility(View.GONE);
        }
        rvAttachments.setLayoutManager(layoutManager);
        rvAttachments.setItemAnimator(new DefaultItemAnimator());
        rvAttachments.setAdapter(fileAdapter);
        // typ "all" hides lnrAll; any other typ shows it.
        if(typ.equals("all")){
            lnrAll.setVisibility(View.GONE);
        }else {
            lnrAll.setVisibility(View.VISIBLE);
        }
        if(bean.getTask_name()!=null && !bean.getTask_name().isEmpty()){
            tvTitle.setText(bean.getTask_name().toUpperCase());
        }
        if(bean.getAllocated_head_name()!=null && !bean.getAllocated_head_name().isEmpty()){
            tvAHead.setText(bean.getAllocated_head_name());
        }
        if(bean.getHead_name()!=null && !bean.getHead_name().isEmpty()){
            tvTHead.setText(bean.getHead_name());
        }
        if(bean.getStaff_name()!=null && !bean.getStaff_name().isEmpty()){
            // Staff names arrive comma-separated and are shown one per line.
            tvOStaff.setText(bean.getStaff_name().replace(",","\n"));
        }
        if(bean.getCmp_date()!=null && !bean.getCmp_date().isEmpty()){
            tvCmpDate.setText(bean.getCmp_date());
        }
        if(bean.getInstruction()!=null && !bean.getInstruction().isEmpty()){
            tvDes.setText(bean.getInstruction());
        }

        if(bean.getThird_party()!=null && !bean.getThird_party().isEmpty()){
            tvTParty.setText(bean.getThird_party());
            tvTPartyNo.setText(bean.getThird_party_no());
        }

        if(bean.getEmp_remark()!=null && !bean.getEmp_remark().isEmpty()){
            tvTPartyRemarks.setText(bean.getEmp_remark());
        }

        // A task with status "s" hides the buttons for adding third-party details and remarks; the
        // complete button stays visible.
        if(bean.getStatus().equals("s")){
            btnAdd.setVisibility(View.GONE);
            btnAddRemark.setVisibility(View.GONE);
        }

        dialogView.show();
        // Each button opens its own dialog on top of this one and passes the same bean along, so
        // the later server task can close this dialog through dialogView.
        btnDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              displayAllAttachments(bean);
            }
        });
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addDetails(bean);
            }
        });
        btnComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              completeConfirm(bean);
            }
        });
        btnAddRemark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               addRemarks(bean);
            }
        });
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogView.cancel();
            }
        });
    }

    /**
     * Lists only the task's own files, tagged "d", in a separate dialog; completion files appear
     * only in the details dialog from moreDetails.
     */
    public void displayAllAttachments(TaskDetailBean bean){
        final ArrayList<FileBean> fileList = new ArrayList<>();
        if(bean.getFile_name()!=null && bean.getFile_name().length()>0) {
            String[] name = bean.getFile_name().split(",");
            String[] path = bean.getFile_path().split(",");
            for (int i = 0; i < name.length; i++) {
                fileList.add(new FileBean(name[i], false, "d", path[i]));
            }
        }
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        LayoutInflater objLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = objLayoutInflater.inflate(R.layout.custom_files_layout, null);
        alertDialog.setView(view);
        EditText etSearch = (EditText) view.findViewById(R.id.etSearch);
        TextView tvSearch = (TextView) view.findViewById(R.id.tvSearch);
        ImageView ivClear = (ImageView) view.findViewById(R.id.ivClear);
        final ImageView ivClose = (ImageView) view.findViewById(R.id.ivClose);
        final RecyclerView rvAttachments = (RecyclerView) view.findViewById(R.id.rvAttachments);
        GridLayoutManager layoutManager = new GridLayoutManager(context, 1);
        final AlertDialog popup = alertDialog.create();
        FileDownloadAdapter fileAdapter = new FileDownloadAdapter(context, fileList);
        if (fileList.size() > 0) {
            rvAttachments.setVisibility(View.VISIBLE);
        } else {
            rvAttachments.setVisibility(View.GONE);
        }
        rvAttachments.setLayoutManager(layoutManager);
        rvAttachments.setItemAnimator(new DefaultItemAnimator());
        rvAttachments.setAdapter(fileAdapter);
        alertDialog.setCancelable(false);
        popup.show();
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.cancel();
            }
        });
    }

    /**
     * Opens the third-party dialog prefilled with the task's current name and number and fills the
     * contact picker spUser. The picker is loaded from the local contact cache at once, or, when
     * the cache is empty, after readingContacts has imported the phone's contacts.
     */
    public void addDetails(final TaskDetailBean bean) {
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        LayoutInflater objLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = objLayoutInflater.inflate(R.layout.custom_add_third_party_dialog, null);
        alertDialog.setView(view);
        final ImageView ivClose = (ImageView) view.findViewById(R.id.ivClose);
        final ImageView ivCD1 = (ImageView) view.findViewById(R.id.ivCD1);
        final TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        final EditText etName = (EditText) view.findViewById(R.id.etName);
        final EditText etNo = (EditText) view.findViewById(R.id.etNo);
        final LinearLayout lnrUser = (LinearLayout) view.findViewById(R.id.lnrUser);
        spUser = (InstantAutoComplete) view.findViewById(R.id.spUser);
        progressbar = (ProgressBar) view.findViewById(R.id.progressbar);
        lnrUser.setVisibility(View.VISIBLE);

        final TextView btnUpdate = (TextView) view.findViewById(R.id.btnUpdate);
        // Prefilled with the current values, so pressing update without edits sends the same
        // values again.
        etName.setText(bean.getThird_party());
        etNo.setText(bean.getThird_party_no());
        alertDialog.setCancelable(false);

        if(bean.getThird_party()!=null && !bean.getThird_party().isEmpty()){
            etName.setText(bean.getThird_party());
        }
        final AlertDialog popup = alertDialog.create();
        popup.show();
        // dbHandler is kept in a field because readingContacts writes contacts through it and
        // reads them back in onPostExecute.
        dbHandler = new DatabaseHelper(context);
        staffList = new ArrayList<>();
        // A non-empty cache is used at once; an empty cache starts a background import while the
        // progress bar shows.
        int count = dbHandler.countMyContacts();
        if (count > 0) {
            progressbar.setVisibility(View.GONE);
            staffList = dbHandler.getMyContactsGroup1();
            updateStaff();
        } else {
            progressbar.setVisibility(View.VISIBLE);
            // Started on the thread-pool executor, so it does not queue behind other AsyncTasks
            // started with execute, which run one at a time.
            new readingContacts().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        spUser.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View editText, int pos, long id) {
                // A chosen contact fills the name, and only the first line of its contact_no goes
                // into the number field; "A\nB" gives "A".
                DepartmentBean user = (DepartmentBean) parent.getItemAtPosition(pos);
                String userSelected = user.getFull_name();
                etName.setText(userSelected);
                Log.e(TAG,"No--"+user.getContact_no());
                String[] temp = user.getContact_no().split("\n");
                etNo.setText(temp[0]);
            }
        });
        ivCD1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The arrow icon and gaining focus both open the full drop-down without any typing
                // first.
                spUser.showDropDown();
            }
        });
        spUser.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    spUser.showDropDown();
                }
            }
        });

        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name=etName.getText().toString();
                String no=etNo.getText().toString();
                if(detector.isConnectingToInternet()) {
                    if(!name.isEmpty()) {
                        if(!no.isEmpty() && no.length()==10){
                            // Arguments follow the order addThirdParty reads them: task id,
                            // current user's id, name, number.
                            new addThirdParty().execute(bean.getTask_id(),loginPreference.getId(), name,no);
                            // The dialog closes as soon as the request starts; the result shows
                            // only as a toast.
                            popup.cancel();
                        } else if(!no.isEmpty() && no.length()<10){
                            etNo.setError("Enter valid no");
                        } else {
                            new addThirdParty().execute(bean.getTask_id(),loginPreference.getId(), name,no);
                            popup.cancel();
                        }
                    } else if(name.isEmpty()){
                        etName.setError("Enter name");
                    }
                } else {
                    Toast.makeText(context, "Please check your internet connection", Toast.LENGTH_SHORT).show();
                }
            }
        });

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.cancel();
            }
        });
    }


    /**
     * Copies the device's contacts that have phone numbers into the local database, in
     * display-name order, and then reloads spUser from that database. It writes to the adapter's
     * progressbar, staffList and spUser, so its output lands in whichever addDetails dialog was
     * opened last.
     */
    public class readingContacts extends AsyncTask<String, Integer, String> {
        int total = 0, temp = 0;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(Integer... count) {
            super.onProgressUpdate(count);
            // Percent of contacts done: with 250 contacts, the 50th reports 50 * 100 / 250 = 20.
            // total is above zero whenever this runs, because progress is only published inside
            // the cursor loop.
            progressbar.setProgress((int) count[0] * 100 / total);
        }

        @Override
        protected String doInBackground(String... params) {
            ArrayList<String> arrContacts = new ArrayList<>();
            Uri contactUri = ContactsContract.Contacts.CONTENT_URI;
            Uri phoneContentUri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
            ContentResolver contentResolver = context.getContentResolver();
            // Needs permission to read contacts; returns every contact, sorted by display name.
            Cursor cursor = contentResolver.query(contactUri, null, null, null,
                    ContactsContract.Contacts.DISPLAY_NAME + " ASC");
            total = cursor.getCount();
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    temp++;
                    String number = "";
                    String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                    String displayName = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                    int hasNumber = Integer.parseInt(cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.HAS_PHONE_NUMBER)));
                    if (hasNumber > 0) {
                        Cursor phoneCursor = contentResolver.query(phoneContentUri, null,
                                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{contactId}, null);
                        while (phoneCursor.moveToNext()) {
                            String st = phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                            // Brackets, spaces, dashes and any "+91" are removed, so the same
                            // number written in two styles reduces to the same digits.
                            st = st.replace("(", "").replace(")", "").replace(" ", "").replace("-", "").replace("+91", "");
                            // number holds the kept numbers, each followed by a comma. A number
                            // already found inside it as a substring is skipped, which also drops
                            // exact duplicates. A number that reduces to an empty string is always
                            // skipped, because every string contains the empty string.
                            if (!number.contains(st)) {
                                arrContacts.add(st);
                                number += st + ",";
                            }
                        }
                        // The length includes the commas, so a single nine-digit number, which is
                        // ten characters with its comma, is enough to save the contact; a contact
                        // with no kept numbers is not saved.
                        if (number.length() >= 10) {
                            dbHandler.addMyContact(contactId, displayName, number);
                        }
                        phoneCursor.close();
                    }
                    try {
                        // If the 1 ms sleep is interrupted, that contact's progress update is
                        // skipped and the loop continues with the next contact.
                        Thread.sleep(1);
                        publishProgress(temp);
                    } catch (Exception e) {
                    }
                }
            }
            return "1";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progressbar.setVisibility(View.GONE);
            staffList = dbHandler.getMyContactsGroup1();
            updateStaff();
        }
    }

    /**
     * Orders contacts by full name, ignoring case.
     */
    private class nameComparator implements Comparator<DepartmentBean> {
        @Override
        public int compare(DepartmentBean lhs, DepartmentBean rhs) {
            return lhs.getFull_name().compareToIgnoreCase(rhs.getFull_name());
        }
    }

    /**
     * Sorts staffList in place and gives spUser a new adapter over it; staffList must be loaded
     * and spUser bound by addDetails before this runs.
     */
    private void updateStaff() {
        Collections.sort(staffList, new nameComparator());
        userAdapter = new PhonebookStaffAutocompleteAdapter(context, R.layout.custom_autocomplete_phone_layout, staffList);
        spUser.setAdapter(userAdapter);
    }

    /**
     * Reuses the third-party layout with the name and number fields hidden and the remarks field
     * shown, prefilled with the current remark.
     */
    public void addRemarks(final TaskDetailBean bean) {
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        LayoutInflater objLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = objLayoutInflater.inflate(R.layout.custom_add_third_party_dialog, null);
        alertDialog.setView(view);
        final ImageView ivClose = (ImageView) view.findViewById(R.id.ivClose);
        final TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        final EditText etName = (EditText) view.findViewById(R.id.etName);
        etName.setVisibility(View.GONE);
        final EditText etNo = (EditText) view.findViewById(R.id.etNo);
        etNo.setVisibility(View.GONE);
        final EditText etRemarks = (EditText) view.findViewById(R.id.etRemarks);
        etRemarks.setVisibility(View.VISIBLE);
        final TextView btnUpdate = (TextView) view.findViewById(R.id.btnUpdate);

        etName.setText(bean.getThird_party());
        etNo.setText(bean.getThird_party_no());
        alertDialog.setCancelable(false);
        tvTitle.setText("REMARKS");
        if(bean.getEmp_remark()!=null && !bean.getEmp_remark().isEmpty()){
            etRemarks.setText(bean.getEmp_remark());
        }

        final AlertDialog popup = alertDialog.create();
        popup.show();

        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String remark=etRemarks.getText().toString();
                if(detector.isConnectingToInternet()) {
                    // An empty remark shows an error and sends nothing; otherwise the task id and
                    // remark go to addRemarks and the dialog closes at once.
                    if(!remark.isEmpty()) {
                        new addRemarks().execute(bean.getTask_id(),remark);
                        popup.cancel();
                    } else if(remark.isEmpty()){
                        etRemarks.setError("Enter remarks");
                    }
                } else {
                    Toast.makeText(context, "Please check your internet connection", Toast.LENGTH_SHORT).show();
                }
            }
        });

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.cancel();
            }
        });
    }

    /**
     * Asks how to complete the task. btnNue completes without files by sending empty strings in
     * the three file fields. btnPos, hidden for status "s", moves on to selectedFiles so files can
     * be attached first.
     */
    public void completeConfirm(final TaskDetailBean bean) {
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        LayoutInflater objLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = objLayoutInflater.inflate(R.layout.custom_task_complete_popup, null);
        alertDialog.setView(view);
        final TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        final TextView btnPos = (TextView) view.findViewById(R.id.btnPos);
        final TextView btnNue = (TextView) view.findViewById(R.id.btnNue);
        final ImageView ivClose = (ImageView) view.findViewById(R.id.ivClose);
        alertDialog.setCancelable(false);
        final AlertDialog popup = alertDialog.create();
        popup.show();
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.cancel();
            }
        });
        btnNue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (detector.isConnectingToInternet()) {
                    // completeTask reads its arguments in this order: user id, task id, Base64
                    // data, file names, file types.
                    new completeTask().execute(loginPreference.getId(), bean.getTask_id(),"","","");
                    popup.cancel();
                } else {
                    Toast.makeText(context, "Please check your internet connection", Toast.LENGTH_SHORT).show();
                }
            }
        });

        if(bean.getStatus().equals("s")){
            btnPos.setVisibility(View.GONE);
        }
        btnPos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               selectedFiles(bean);
               popup.cancel();
            }
        });
    }

    /**
     * Starts a fresh, empty fileList and the fileadp that shows it; onActivityResult fills them
     * later as the pickers return. Both pickers start with request code 4, which onActivityResult
     * handles as SELECT_DOC1.
     */
    protected void selectedFiles(final TaskDetailBean bean) {
        fileList = new ArrayList<>();
        androidx.appcompat.app.AlertDialog.Builder alertDialog = new androidx.appcompat.app.AlertDialog.Builder(context);
        LayoutInflater objLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = objLayoutInflater.inflate(R.layout.custom_task_attachment_layout, null);
        alertDialog.setView(view);
        LinearLayout lnrDept = (LinearLayout) view.findViewById(R.id.lnrDept);
        LinearLayout lnrPhoto = (LinearLayout) view.findViewById(R.id.lnrPhoto);
        LinearLayout lnrContact = (LinearLayout) view.findViewById(R.id.lnrContact);
        ImageButton galleryImgBtn = (ImageButton) view.findViewById(R.id.gallery_img_btn);
        ImageButton documentImgBtn = (ImageButton) view.findViewById(R.id.document_img_btn);
        TextView tvSFiles = (TextView) view.findViewById(R.id.tvSFiles);
        TextView btnOk = (TextView) view.findViewById(R.id.btnOk);
        lnrPhoto.setVisibility(View.GONE);
        lnrContact.setVisibility(View.GONE);
        RecyclerView rvSelected = (RecyclerView) view.findViewById(R.id.rvSelected);

        rvSelected.setLayoutManager(new GridLayoutManager(context, 1));
        rvSelected.setItemAnimator(new DefaultItemAnimator());
        alertDialog.setCancelable(false);
        View v1 = view.findViewById(R.id.v1);
        final androidx.appcompat.app.AlertDialog dialog = alertDialog.create();
        ImageView ivClose = view.findViewById(R.id.ivClose);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // More than five chosen files blocks sending; exactly five is allowed.
                if (fileList.size() > 5) {
                    Toast.makeText(context, "You can choose maximum 5 files", Toast.LENGTH_SHORT).show();
                } else {
                    // The three strings are cleared and rebuilt each time OK is pressed. Each
                    // entry is prepended, so the output is in reverse pick order with a trailing
                    // comma: for files a then b, base64Img is b's data, a comma, a's data, a
                    // comma, and imageName is "b,a,".
                    type = "";
                    base64Img = "";
                    imageName = "";
                    for (int i = 0; i < fileList.size(); i++) {
                        // A file that cannot be opened leaves base64Img unchanged; comparing with
                        // before then skips that file's name and type too, which keeps the three
                        // strings aligned.
                        String before = base64Img;
                        base64Conversion(fileList.get(i).getPath());
                        if (base64Img.equals(before))
                            continue;
                        imageName = fileList.get(i).getFilename() + "," + imageName;
                        type = fileList.get(i).getType() + "," + type;
                    }
                    // With no connection a toast shows, the dialog still closes below, and the
                    // chosen files are not sent.
                    if (detector.isConnectingToInternet()) {
                        new completeTask().execute(loginPreference.getId(), bean.getTask_id(),base64Img,imageName,type);
                        dialog.cancel();
                    } else {
                        Toast.makeText(context, "Please check your internet connection", Toast.LENGTH_SHORT).show();
                    }
                    dialog.cancel();
                }
            }
        });
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });
        dialog.show();
        galleryImgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, GalleryAlbumActivity.class);
                ((Activity) context).startActivityForResult(intent, 4);
            }
        });
        documentImgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sets the shared Webservice.maxFiles to 5 before starting the file picker, the
                // same limit the OK handler checks.
                Webservice.maxFiles = 5;
                Intent iin = new Intent(context, PickFilesActivity.class);
                iin.putExtra("typeco", "1");
                ((Activity) context).startActivityForResult(iin, 4);
            }
        });
        fileadp = new FileAttachmentAdapter(context, fileList, tvSFiles);
        rvSelected.setAdapter(fileadp);
    }

    /**
     * Reads the whole file in 8 KB chunks and prepends its Base64 text and a comma to base64Img.
     * Line breaks and spaces that Base64.DEFAULT inserts are removed, so each file becomes one
     * token without commas, and the commas separate files. A missing file leaves base64Img as it
     * was; a read error part way keeps the bytes read so far.
     */
    private void base64Conversion(String path) {
        File imagefile = new File(path);
        FileInputStream fis = null;
        try {
            Log.e(TAG, "path---" + imagefile.getAbsolutePath());
            fis = new FileInputStream(imagefile.getAbsolutePath());
            byte[] buffer = new byte[8192];
            int bytesRead;
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            try {
                while ((bytesRead = fis.read(buffer)) != -1) {
                    output.write(buffer, 0, bytesRead);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            String encodedString = Base64.encodeToString(output.toByteArray(), Base64.DEFAULT);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 8;
            Log.e(TAG, "base--" + encodedString);
            base64Img = encodedString.replace("\n", "").replace(" ", "") + "," + base64Img;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * The hosting Activity has to call this with its own results, because Android delivers
     * activity results to the Activity, not to an adapter. Code 4 reads a comma-separated
     * file_path extra and adds each path as a document, tagged "d". Code 1 reads image URIs, one
     * from getData or several from ClipData, turns each into a path with getPath1 and adds it as
     * an image, tagged "i".
     */
    public void onActivityResult(int reqCode, int result_code, Intent data) {
        if (reqCode == SELECT_DOC1) {
            if (result_code == Activity.RESULT_OK) {
                try {
                    String[] arrSelectedFilePath = null;
                     // Without a file_path extra the array stays null, the loop throws, and the
                     // catch shows "Can not get file path".
                     if (data.hasExtra("file_path")) {
                        String file_path = data.getStringExtra("file_path");
                        arrSelectedFilePath = file_path.split(",");
                    }
                    for (int i = 0; i < arrSelectedFilePath.length; i++) {
                        // Each entry is named by the last segment of its path, through getFile.
                        fileList.add(new FileBean(getFile(arrSelectedFilePath[i]), true, "d", arrSelectedFilePath[i]));
                    }
                    fileadp.notifyDataSetChanged();
                } catch (Exception e) {
                    Toast.makeText(context, "Can not get file path", Toast.LENGTH_LONG).show();
                }
            }
        }

        if (reqCode == 1) {
            if (result_code == Activity.RESULT_OK) {
                if (data != null) {
                    String[] filePath = {MediaStore.Images.Media.DATA};
                    List<Uri> arrImagePath = new ArrayList<Uri>();
                    // A single pick arrives in getData; a multiple pick arrives in ClipData with
                    // getData null.
                    if (data.getData() != null) {
                        String path = getPath1(data.getData());
                        fileList.add(new FileBean(getFile(path), true, "i", path));
                        fileadp.notifyDataSetChanged();
                    } else {
                        if (data.getClipData() != null) {
                            ClipData mClipData = data.getClipData();
                            for (int i = 0; i < mClipData.getItemCount(); i++) {
                                ClipData.Item item = mClipData.getItemAt(i);
                                Uri file_uri = item.getUri();
                                String path = getPath1(file_uri);
                                fileList.add(new FileBean(getFile(path), true, "i", path));
                            }
                        }
                        fileadp.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    /**
     * Returns the text after the last "/": "/a/b/report.pdf" gives "report.pdf", and a path
     * without a slash comes back whole.
     */
    private String getFile(String path) {
        String[] names = path.split("/");
        return names[names.length - 1];
    }

    /**
     * Maps a documents-provider URI to a file path through MediaStore: a document id such as
     * "image:42" gives the id "42", which is looked up by _ID among external images to read its
     * DATA column. When no row matches, the result is an empty string.
     */
    public String getPath1(Uri uri) {
        String wholeID = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            wholeID = DocumentsContract.getDocumentId(uri);
        }
        String id = wholeID.split(":")[1];
        String[] column = {MediaStore.Images.Media.DATA};
        String sel = MediaStore.Images.Media._ID + "=?";
        Cursor cursor = context.getContentResolver().
                query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        column, sel, new String[]{id}, null);
        String filePath = "";
        int columnIndex = cursor.getColumnIndex(column[0]);
        if (cursor.moveToFirst()) {
            filePath = cursor.getString(columnIndex);
        }
        cursor.close();
        return filePath;
    }

    /**
     * Holds one row's views and opens the details dialog when the row's main area is tapped.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvName,tvAHead;
        private final LinearLayout lnrDetail, lnrMain;
        public View v1;
        private final ImageView IvDone;
        private final ImageView ivEdit, ivMore, ivBookmark;
        private final LinearLayout cvDate;
        private final TextView tvDiff, tvSrNo, tvDate;
        public Animation animationFadeIn;
        public ViewHolder(View itemView) {
            super(itemView);
            v1 = (View) itemView.findViewById(R.id.v1);
            tvDiff = (TextView) itemView.findViewById(R.id.tvDiff);
            tvAHead= (TextView) itemView.findViewById(R.id.tvAHead);
            tvName= (TextView) itemView.findViewById(R.id.tvName);
            tvSrNo= (TextView) itemView.findViewById(R.id.tvSrNo);
            tvDate= (TextView) itemView.findViewById(R.id.tvDate);
            IvDone= (ImageView) itemView.findViewById(R.id.IvDone);
            ivBookmark= (ImageView) itemView.findViewById(R.id.ivBookmark);
            ivEdit= (ImageView) itemView.findViewById(R.id.ivEdit);
            ivMore= (ImageView)itemView.findViewById(R.id.ivMore);
            lnrDetail=(LinearLayout)itemView.findViewById(R.id.lnrDetail);
            lnrMain=(LinearLayout)itemView.findViewById(R.id.lnrMain);
            cvDate=(LinearLayout)itemView.findViewById(R.id.cvDate);
            animationFadeIn = AnimationUtils.loadAnimation(context, R.anim.fade_in);
            lnrMain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, so the task opened matches the row's
                    // current place in data even after rows move.
                    moreDetails(data.get(getAdapterPosition()));
                }
            });
        }
    }

    /**
     * A callback that takes a position and a result string.
     */
    public interface CallbackInterface {
        public void onHandleSelection(int position, String result_data);
    }

    /**
     * Sends task id, user id, third-party name and number to the ADD_THIRD_PARTY SOAP method. The
     * task id, name and number are also kept in fields, so that onPostExecute can store the same
     * values in the local database once the server accepts them.
     */
    private class addThirdParty extends AsyncTask<String, Void, String> {
        protected void onPreExecute() {
            super.onPreExecute();
            // The loader is switched on here and switched off at the end of onPostExecute,
            // whatever the result.
            Webservice.updateLoader(context, "com.weldetra.planboard.REFRESH_LOADER", true);
        }

        int t_id;
        String t_party,t_party_no;
        protected String doInBackground(String... params) {
            String response = null;
            SoapObject request = null;
            request = new SoapObject(Webservice.NAMESPACE, Webservice.ADD_THIRD_PARTY);
            PropertyInfo token_info = new PropertyInfo();
            token_info.setName("token");
            token_info.setValue(Webservice.Token);
            token_info.setType(String.class);
            request.addProperty(token_info);
            PropertyInfo id_info = new PropertyInfo();
            id_info.setName("task_id");
            // The task id must be numeric; parseInt throws here otherwise, before any request is
            // sent.
            t_id=Integer.parseInt(params[0]);
            id_info.setValue(params[0]);
            id_info.setType(String.class);
            request.addProperty(id_info);
            PropertyInfo name_info = new PropertyInfo();
            name_info.setName("user_id");
            name_info.setValue(params[1]);
            name_info.setType(String.class);
            request.addProperty(name_info);
            PropertyInfo party_info = new PropertyInfo();
            party_info.setName("third_pary");
            t_party=params[2];
            party_info.setValue(params[2]);
            party_info.setType(String.class);
            request.addProperty(party_info);
            PropertyInfo no_info = new PropertyInfo();
            no_info.setName("third_pary_no");
            t_party_no=params[3];
            no_info.setValue(params[3]);
            no_info.setType(String.class);
            request.addProperty(no_info);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                    SoapEnvelope.VER11);
            // dotNet makes ksoap2 encode the request the way .NET SOAP services expect.
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);

            HttpTransportSE androidHttpTransport = new HttpTransportSE(Webservice.URL);
            try {
                // Network and XML errors are only logged and the method carries on; getResponse
                // below then yields nothing usable, and response stays null.
                androidHttpTransport.call(Webservice.NAMESPACE + Webservice.ADD_THIRD_PARTY, envelope);
                androidHttpTransport.getServiceConnection().setRequestProperty("Connection", "close");
            } catch (IOException e) {
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }
            SoapPrimitive sa = null;
            try {
                // The reply has to be a simple value; a complex reply fails this cast, the
                // exception is caught, and response stays null.
                sa = (SoapPrimitive) envelope.getResponse();
            } catch (SoapFault e) {
                sa = null;
                e.printStackTrace();
            } catch (Exception e) {
                sa = null;
                e.printStackTrace();
            }
            if (sa != null) {
                response = sa.toString();
            }
            // The transport is reset and its connection closed whether or not the call succeeded.
            androidHttpTransport.reset();
            try {
                androidHttpTransport.getServiceConnection().disconnect();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // A null result, meaning no usable reply, shows no toast; only the loader is switched
            // off.
            if (result != null) {
                try {
                    Log.e(TAG, result);
                    JSONObject obj = new JSONObject(result);
                    // The call counts as a success when the Success string ends in "1", so both
                    // "1" and "11" pass.
                    if (obj.getString("Success").endsWith("1")) {
                        Toast.makeText(context, "Task Updated", Toast.LENGTH_SHORT).show();
                        DatabaseHelper dbHandler=new DatabaseHelper(context);
                        dbHandler.updateThirdParty(t_id,t_party,t_party_no);
                        // Closes the details dialog from moreDetails, taking the user back to the
                        // list.
                        dialogView.cancel();
                    } else
                        Toast.makeText(context, "Task not updated, please try again", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    // JSON errors, including a missing Success key, are only logged; the loader is
                    // still switched off after this block.
                    Log.e(TAG, e.getMessage());
                }
            }
            Webservice.updateLoader(context, "com.weldetra.planboard.REFRESH_LOADER", false);
        }
    }

    /**
     * Follows the same request, reply and cleanup pattern as addThirdParty, for ADD_REMARKS with
     * the task id and remark text; on success the remark is also stored locally through
     * updateRemarks.
     */
    private class addRemarks extends AsyncTask<String, Void, String> {
        protected void onPreExecute() {
            super.onPreExecute();
            Webservice.updateLoader(context, "com.weldetra.planboard.REFRESH_LOADER", true);
        }

        int t_id;
        String rem;
        protected String doInBackground(String... params) {
            String response = null;
            SoapObject request = null;
            request = new SoapObject(Webservice.NAMESPACE, Webservice.ADD_REMARKS);
            PropertyInfo token_info = new PropertyInfo();
            token_info.setName("token");
            token_info.setValue(Webservice.Token);
            token_info.setType(String.class);
            request.addProperty(token_info);
            PropertyInfo id_info = new PropertyInfo();
            id_info.setName("task_id");
            t_id=Integer.parseInt(params[0]);
            id_info.setValue(params[0]);
            id_info.setType(String.class);
            request.addProperty(id_info);
            PropertyInfo name_info = new PropertyInfo();
            name_info.setName("reamrk");
            // The remark is kept in rem so that onPostExecute can write the same text to the local
            // database.
            rem=params[1];
            name_info.setValue(params[1]);
            name_info.setType(String.class);
            request.addProperty(name_info);
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                    SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);

            HttpTransportSE androidHttpTransport = new HttpTransportSE(Webservice.URL);
            try {
                androidHttpTransport.call(Webservice.NAMESPACE + Webservice.ADD_REMARKS, envelope);
                androidHttpTransport.getServiceConnection().setRequestProperty("Connection", "close");
            } catch (IOException e) {
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }
            SoapPrimitive sa = null;
            try {
                sa = (SoapPrimitive) envelope.getResponse();
            } catch (SoapFault e) {
                sa = null;
                e.printStackTrace();
            } catch (Exception e) {
                sa = null;
                e.printStackTrace();
            }
            if (sa != null) {
                response = sa.toString();
            }
            androidHttpTransport.reset();
            try {
                androidHttpTransport.getServiceConnection().disconnect();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result != null) {
                try {
                    Log.e(TAG, result);
                    JSONObject obj = new JSONObject(result);
                    if (obj.getString("Success").endsWith("1")) {
                        Toast.makeText(context, "Task Updated", Toast.LENGTH_SHORT).show();
                        DatabaseHelper dbHandler=new DatabaseHelper(context);
                        dbHandler.updateRemarks(t_id,rem);
                        dialogView.cancel();
                    } else
                        Toast.makeText(context, "Task not updated, please try again", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                }
            }
            Webservice.updateLoader(context, "com.weldetra.planboard.REFRESH_LOADER", false);
        }
    }

    /**
     * Sends a completion to COMPLETE_TASK with user id, task id and the three comma-joined file
     * strings, which are empty when no files are attached. Unlike the other two tasks, it changes
     * nothing in the local database on success; it shows a toast and closes the details dialog.
     */
    private class completeTask extends AsyncTask<String, Void, String> {
        protected void onPreExecute() {
            super.onPreExecute();
            Webservice.updateLoader(context, "com.weldetra.planboard.REFRESH_LOADER", true);
        }

        int t_id;
        protected String doInBackground(String... params) {
            String response = null;
            SoapObject request = null;
            request = new SoapObject(Webservice.NAMESPACE, Webservice.COMPLETE_TASK);
            PropertyInfo token_info = new PropertyInfo();
            token_info.setName("token");
            token_info.setValue(Webservice.Token);
            token_info.setType(String.class);
            request.addProperty(token_info);
            PropertyInfo user_info = new PropertyInfo();
            user_info.setName("user_id");
            user_info.setValue(params[0]);
            user_info.setType(String.class);
            request.addProperty(user_info);
            PropertyInfo id_info = new PropertyInfo();
            id_info.setName("task_id");
            // Here params[1] is the task id and the user id comes first, the reverse of the order
            // addThirdParty uses.
            t_id=Integer.parseInt(params[1]);
            id_info.setValue(params[1]);
            id_info.setType(String.class);
            request.addProperty(id_info);

            PropertyInfo f_info = new PropertyInfo();
            f_info.setName("file64");
            f_info.setValue(params[2]);
            f_info.setType(String.class);
            request.addProperty(f_info);
            PropertyInfo fName_info = new PropertyInfo();
            fName_info.setName("file_name");
            fName_info.setValue(params[3]);
            fName_info.setType(String.class);
            request.addProperty(fName_info);
            PropertyInfo ft_info = new PropertyInfo();
            ft_info.setName("file_type");
            ft_info.setValue(params[4]);
            ft_info.setType(String.class);
            request.addProperty(ft_info);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                    SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);

            HttpTransportSE androidHttpTransport = new HttpTransportSE(Webservice.URL);
            try {
                androidHttpTransport.call(Webservice.NAMESPACE + Webservice.COMPLETE_TASK, envelope);
                androidHttpTransport.getServiceConnection().setRequestProperty("Connection", "close");
            } catch (IOException e) {
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }
            SoapPrimitive sa = null;
            try {
                sa = (SoapPrimitive) envelope.getResponse();
            } catch (SoapFault e) {
                sa = null;
                e.printStackTrace();
            } catch (Exception e) {
                sa = null;
                e.printStackTrace();
            }
            if (sa != null) {
                response = sa.toString();
            }
            androidHttpTransport.reset();
            try {
                androidHttpTransport.getServiceConnection().disconnect();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result != null) {
                try {
                    Log.e(TAG, result);
                    JSONObject obj = new JSONObject(result);
                    // The same rule as the other tasks applies: success when the Success string
                    // ends in "1".
                    if (obj.getString("Success").endsWith("1")) {
                        Toast.makeText(context, "Task completed", Toast.LENGTH_SHORT).show();
                        dialogView.cancel();
                    } else
                        Toast.makeText(context, "Task not updated, please try again", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                }
            }
            Webservice.updateLoader(context, "com.weldetra.planboard.REFRESH_LOADER", false);
        }
    }

}
