/*
 * Shows phonebook rows, each with a name, a number and a task count, in a RecyclerView, with popup
 * dialogs for one contact's task details, calling, SMS, sharing and a chat-user picker. Rows live
 * in the shared data list, and filter() rebuilds data from a snapshot taken when the adapter was
 * built. A tap opens the sub-task screen, or in selection mode toggles the row and reports to the
 * hosting activity. The task dialog reads detailList, which selectPhonebookTask fills from a SOAP
 * call before it opens the dialog. The chat picker reads contactList, which allContacts fetches
 * before it opens the picker. Network work runs in AsyncTasks whose onPostExecute updates the UI
 * on the main thread.
 */
package com.weldetra.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.weldetra.action.ConnectionDetector;
import com.weldetra.action.Webservice;
import com.weldetra.bean.TaskDetailBean;
import com.weldetra.bean.UserDetailBeanChat;
import com.weldetra.database.DatabaseHelper;
import com.weldetra.planboard.AddTaskActivity;
import com.weldetra.planboard.R;
import com.weldetra.planboard.mydiary.DisplayPhonebookSubTaskActivity;
import com.weldetra.planboard.mydiary.DisplayPhonebookTaskActivity;
import com.weldetra.planboard.mydiary.adapter.CallSelectionAdapter;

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

public class PendingOutsideWorkAdapter extends RecyclerView.Adapter<PendingOutsideWorkAdapter.ViewHolder> {

    /**
     * Log tag shared by the click handler, the task loader and the share-text builder.
     */
    private String TAG = "PendingWork";
    private Context context;
    private ConnectionDetector detector;
    private ArrayList<TaskDetailBean> data;
    /**
     * Snapshot of the rows as they were at construction; filter() always rebuilds data from here,
     * so rows the caller adds to data later are lost at the next filter call.
     */
    private ArrayList<TaskDetailBean> filter = new ArrayList<>();
    private DatabaseHelper dbHelper;
    /**
     * Starts false and is set to true only by a long press; nothing in this class sets it back, so
     * once on, every tap toggles selection instead of opening a screen.
     */
    private boolean isMultiSelection = false;
    /**
     * Public views from the most recent task dialog; moreDetails reassigns them each time it runs.
     */
    public LinearLayout lnrMenu, ivCall1, ivEdit, ivDelete;
    public LinearLayout ivShare;
    /**
     * Numbers shown in the latest number-selection dialog, rebuilt by selectNumber on each call.
     */
    private List<String> list;
    /**
     * Latest number-selection dialog, kept so its close button can cancel it.
     */
    public AlertDialog dialog;
    private String user_id;
    private String sf_id;
    /**
     * Tasks for the contact whose detail dialog is open; selectPhonebookTask clears and refills
     * it, and moreDetails, the call, message and share buttons and shareAllData all read it.
     */
    private ArrayList<TaskDetailBean> detailList;
    /**
     * Chat users for the picker; the own button replaces it with a new empty list before each
     * fetch, and allContacts fills it.
     */
    private ArrayList<UserDetailBeanChat> contactList;

    /**
     * Leaves data null, so getItemCount reports 0 rows; context and the lists stay unset.
     */
    public PendingOutsideWorkAdapter() {
    }

    /**
     * Keeps the caller's list itself as data, so filter() changes the caller's list in place; the
     * snapshot copies only the elements present right now.
     */
    public PendingOutsideWorkAdapter(Context context, ArrayList<TaskDetailBean> data, String user_id, String sf_id) {
        this.context = context;
        this.data = data;
        detailList = new ArrayList<>();
        list = new ArrayList<>();
        this.user_id=user_id;
        dbHelper = new DatabaseHelper(context);
        filter.addAll(data);
        this.sf_id=sf_id;
    }

    /**
     * charText must not be null. Matching is case-insensitive substring on the name; for example
     * "ra" keeps both "Ravi" and "KIRAN". An empty string restores every snapshot row. The whole
     * list is then redrawn.
     */
    public void filter(String charText) {
        // data is emptied first because it is refilled from the snapshot, never pruned.
        data.clear();
        if (charText.isEmpty()) {
            data.addAll(filter);
        } else {
            for (int i = 0; i < filter.size(); i++) {
                if (filter.get(i).getName().toLowerCase().contains(charText.toLowerCase())) {
                    data.add(filter.get(i));
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.custom_pending_outside_task_layout, viewGroup, false);
        // The connection detector is created here, so the message and own buttons in moreDetails
        // only work after at least one row view has been created.
        detector=new ConnectionDetector(context);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final TaskDetailBean taskDetailBean = data.get(position);
        // Positions are zero-based, so the first row shows "1. ".
        holder.tvSrNo.setText((position + 1) + ". ");
        holder.tvHName.setText(taskDetailBean.getName());
        holder.tvHNo.setText(taskDetailBean.getMobile_no());
        // Appending an empty string turns the task count into text; passing an int to setText
        // would be read as a resource id.
        holder.tvNoti.setText(taskDetailBean.getTotal_task()+"");
        // A recycled row takes this item's selection colour, which the click handler reads back.
        holder.itemView.setBackgroundColor(context.getResources().getColor(taskDetailBean.isFlag() ? R.color.gray : R.color.white));

    }

    /**
     * show more task details
     *
     * @param name
     */
    public void moreDetails(final String name) {
        // The device-default theme makes this a full-window dialog rather than a small popup.
        final Dialog dialogView = new Dialog(context, android.R.style.Theme_DeviceDefault);
        dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogView.setContentView(R.layout.custom_pending_more_dialog);

        ImageView ivClose = (ImageView) dialogView.findViewById(R.id.ivClose);
        TextView tvTitle = (TextView) dialogView.findViewById(R.id.tvTitle);
        final ImageView ivCall = (ImageView) dialogView.findViewById(R.id.ivCall);
        ImageView ivMsg = (ImageView) dialogView.findViewById(R.id.ivMsg);
        ImageView ivWhatsup = (ImageView) dialogView.findViewById(R.id.ivWhatsup);
        LinearLayout lnrLocation = (LinearLayout) dialogView.findViewById(R.id.lnrLocation);
        LinearLayout lnrSMS = (LinearLayout) dialogView.findViewById(R.id.lnrSMS);
        lnrMenu = (LinearLayout) dialogView.findViewById(R.id.lnrMenu);
        ivCall1 = (LinearLayout) dialogView.findViewById(R.id.ivCall1);
        ivEdit = (LinearLayout) dialogView.findViewById(R.id.ivEdit);
        ivDelete = (LinearLayout) dialogView.findViewById(R.id.ivDelete);
        ivShare = (LinearLayout) dialogView.findViewById(R.id.ivShare);
        ImageView ivOwn = (ImageView) dialogView.findViewById(R.id.ivOwn);

        // Location and SMS sections of the shared layout are never used here.
        lnrLocation.setVisibility(View.GONE);
        lnrSMS.setVisibility(View.GONE);
        final RecyclerView rvData = (RecyclerView) dialogView.findViewById(R.id.rvData);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 1);

        // The task list adapter gets the same detailList instance, so it shows whatever
        // selectPhonebookTask last loaded.
        MoreOutsideWorkAdapter moreOutsideWorkAdapter = new MoreOutsideWorkAdapter(context, detailList, 1);

        final Animation animationFadeIn = AnimationUtils.loadAnimation(context, R.anim.fade_in);

        tvTitle.setText(name);
        // The list is hidden when there are no tasks. The call and message buttons then show
        // "Contact not available".
        if (detailList.size() > 0) {
            rvData.setVisibility(View.VISIBLE);
        } else {
            rvData.setVisibility(View.GONE);
        }
        rvData.setLayoutManager(gridLayoutManager);
        rvData.setItemAnimator(new DefaultItemAnimator());
        rvData.setAdapter(moreOutsideWorkAdapter);
        dialogView.setCancelable(true);
        dialogView.show();
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogView.cancel();
            }
        });
        ivCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ivCall.startAnimation(animationFadeIn);
                if (detailList.isEmpty()) {
                    Toast.makeText(context, "Contact not available", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The number field may hold several numbers joined by commas; for example
                // "111,222" splits into 2, so the picker opens, while "111" splits into 1 and
                // dials at once.
                int size = (detailList.get(0).getMobile_no().split(",")).length;
                if (size > 1) {
                    selectNumber(detailList.get(0).getName(), detailList.get(0).getMobile_no());
                } else {
                    // ACTION_DIAL only fills in the dialer, so the user still confirms the call,
                    // and the +91 prefix is always added in front.
                    Intent dialIntent = new Intent(Intent.ACTION_DIAL);
                    dialIntent.setData(Uri.parse("tel:" + "+91" + detailList.get(0).getMobile_no()));
                    context.startActivity(dialIntent);
                }

            }
        });
        ivMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ivMsg.startAnimation(animationFadeIn);
                // The text is built before the checks, so it is also built when the number is
                // rejected.
                String msg = shareAllData();
                // Only the first task's number is used, and it must be exactly 10 characters and
                // not the "-" placeholder before the confirm dialog opens.
                if (!detailList.isEmpty() && detailList.get(0).getMobile_no() != null && !detailList.get(0).getMobile_no().equals("-") && detailList.get(0).getMobile_no().length() == 10) {
                    if (detector.isConnectingToInternet()) {
                        confirmSingleSMS(msg, detailList.get(0).getMobile_no());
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
                ivWhatsup.startAnimation(animationFadeIn);
                String msg = shareAllData();
                // setPackage limits the share to that one app; if it is not installed
                // startActivity throws, and the catch shows the toast instead.
                try {
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    sendIntent.setPackage("com.whatsapp");
                    sendIntent.putExtra(Intent.EXTRA_TEXT, msg);
                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Details");
                    context.startActivity(sendIntent);

                } catch (Exception e) {
                    Toast.makeText(context, "Whatsup not available", Toast.LENGTH_SHORT).show();
                }
            }
        });
        ivOwn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ivOwn.startAnimation(animationFadeIn);
                // A new list is made here so allContacts and displayAllContacts both work on this
                // fresh instance.
                contactList = new ArrayList<>();
                if(detector.isConnectingToInternet()){
                    // allContacts opens the picker in onPostExecute whether or not the fetch
                    // succeeded, so the picker can open with an empty list.
                    new allContacts().execute();
                }else{
                    Toast.makeText(context, "Please check your internet connection", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * select staff number method
     *
     * @param name
     * @param mobile
     */
    public void selectNumber(String name, final String mobile) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = layoutInflater.inflate(R.layout.custom_number_selection, null);
        alertDialogBuilder.setView(dialogView);

        ImageView ivClose = (ImageView) dialogView.findViewById(R.id.ivClose);
        TextView tvOk = (TextView) dialogView.findViewById(R.id.tvOk);
        TextView tvTitle = (TextView) dialogView.findViewById(R.id.tvTitle);
        RecyclerView rvStaffL = (RecyclerView) dialogView.findViewById(R.id.rvStaffL);
        tvTitle.setText(name);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 1);
        rvStaffL.setLayoutManager(gridLayoutManager);
        rvStaffL.setItemAnimator(new DefaultItemAnimator());
        // Each comma-separated part becomes one row, in the same order as in the field; for
        // example "111,222" gives two rows.
        String[] split = mobile.split(",");
        list = new ArrayList<>();
        for (int i = 0; i < split.length; i++) {
            list.add(split[i]);
        }
        // The close icon is passed to the row adapter as well.
        CallSelectionAdapter staffSelectionAdapter = new CallSelectionAdapter(context, list, ivClose);
        rvStaffL.setAdapter(staffSelectionAdapter);

        // Tapping outside does nothing, so the close icon is the way out shown here.
        alertDialogBuilder.setCancelable(false);
        dialog = alertDialogBuilder.create();
        dialog.show();
        // OK is hidden and its handler does nothing, so a number is picked only through the row
        // adapter.
        tvOk.setVisibility(View.GONE);
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });

    }


    /**
     * chat user display
     */
    public void displayAllContacts(){
        // A one-element array lets the anonymous listeners below swap in a new adapter, since a
        // captured local variable itself cannot be reassigned.
        final ContactShareAdapter[] contactAdapter = {null};
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = layoutInflater.inflate(R.layout.custom_chat_users_layout, null);
        alertDialogBuilder.setView(dialogView);
        final EditText etSearch = (EditText) dialogView.findViewById(R.id.etSearch);
        TextView tvSearch = (TextView) dialogView.findViewById(R.id.tvSearch);
        ImageView ivClear = (ImageView) dialogView.findViewById(R.id.ivClear);
        final RecyclerView rvUsers = (RecyclerView) dialogView.findViewById(R.id.rvUsers);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 1);
        final LinearLayout lrOpen = (LinearLayout) dialogView.findViewById(R.id.lrOpen);
        ImageView iviBack = (ImageView) dialogView.findViewById(R.id.iviBack);
        ImageView ivSearch = (ImageView) dialogView.findViewById(R.id.ivSearch);
        ImageView ivBack = (ImageView) dialogView.findViewById(R.id.ivBack);
        final LinearLayout lnrtool = (LinearLayout) dialogView.findViewById(R.id.lnrtool);
        TextView tvTitle= (TextView) dialogView.findViewById(R.id.tvTitle);
        final AlertDialog dialog = alertDialogBuilder.create();
        tvTitle.setText("Select User");

        // Back from search hides the search bar, clears the text and brings the toolbar back.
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

        // The search icon swaps the toolbar for the search bar.
        ivSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                lrOpen.setVisibility(View.VISIBLE);
                lnrtool.setVisibility(View.GONE);
            }
        });

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Filters the adapter on every keystroke; the slot is filled below before the
                // dialog is shown, so it is set by the time the user can type.
                contactAdapter[0].getFilter().filter(charSequence);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Each adapter is given the dialog and the text of the open tasks, built again from
        // detailList each time.
        contactAdapter[0] = new ContactShareAdapter(context, contactList, dialog,  shareAllData());

        // An empty contact list hides the user list and leaves only the dialog frame.
        if (contactList.size() > 0) {
            rvUsers.setVisibility(View.VISIBLE);
        } else {
            rvUsers.setVisibility(View.GONE);
        }
        rvUsers.setLayoutManager(gridLayoutManager);
        rvUsers.setItemAnimator(new DefaultItemAnimator());
        rvUsers.setAdapter(contactAdapter[0]);

        alertDialogBuilder.setCancelable(false);
        dialog.show();

        // Clearing empties the text and puts in a new adapter over the full contactList.
        ivClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                etSearch.setText("");
                contactAdapter[0] = new ContactShareAdapter(context, contactList, dialog, shareAllData());
                rvUsers.setAdapter(contactAdapter[0]);
            }
        });

        // With text present, the search button puts in a new adapter over the full contactList;
        // empty text only shows a toast.
        tvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!etSearch.getText().toString().isEmpty()){
                    contactAdapter[0] = new ContactShareAdapter(context, contactList, dialog, shareAllData());
                    rvUsers.setAdapter(contactAdapter[0]);
                }else{
                    Toast.makeText(context, "Enter search text", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Returns a new list of users whose full name contains the text, ignoring case; contactList is
     * not changed.
     */
    private ArrayList<UserDetailBeanChat> getFilter(String filterText) {
        ArrayList<UserDetailBeanChat> filter = new ArrayList<>();
        for (int i = 0; i < contactList.size(); i++) {
            if (contactList.get(i).getFull_name().toLowerCase().contains(filterText.toLowerCase())) {
                filter.add(contactList.get(i));
            }
        }
        return filter;
    }

    @Override
    public int getItemCount() {
        // A null list, as left by the no-argument constructor, counts as empty.
        if (data != null && data.size() > 0) {
            return data.size();
        } else {
            return 0;
        }
    }

    /**
     * Holds one row's views and wires its tap, long-press and add handlers once, when the holder
     * is created; the handlers look up the current row through getAdapterPosition, so they follow
     * the holder after it is recycled.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private final CardView cvDate;
        private final TextView tvDate;
        private final TextView tvHName;
        private final TextView tvSrNo;
        private final TextView tvName;
        private final TextView tvSName;
        private final TextView tvInst;
        private final TextView tvThird;
        private final TextView tvHNo;
        private final LinearLayout lnrMain;
        private final LinearLayout lnrCall;
        private final LinearLayout lnrSMS;
        private final LinearLayout lnrSlip;
        private final LinearLayout lnrLocation;
        private final LinearLayout lnrMore;
        private final ImageView ivCall;
        private final ImageView ivMsg;
        private final ImageView ivWhatsup;
        private final ImageView ivLocation;
        private final ImageView ivMore;
        private final ImageView ivAdd;
        private final TextView tvNoti;
        public Animation animationFadeIn;

        public ViewHolder(View itemView) {
            super(itemView);
            cvDate = (CardView) itemView.findViewById(R.id.cvDate);
            tvDate = (TextView) itemView.findViewById(R.id.tvDate);
            tvHName = (TextView) itemView.findViewById(R.id.tvHName);
            tvSrNo = (TextView) itemView.findViewById(R.id.tvSrNo);
            tvName = (TextView) itemView.findViewById(R.id.tvName);
            tvSName = (TextView) itemView.findViewById(R.id.tvSName);
            tvInst = (TextView) itemView.findViewById(R.id.tvInst);
            tvThird = (TextView) itemView.findViewById(R.id.tvThird);
            tvHNo = (TextView) itemView.findViewById(R.id.tvHNo);
            lnrMain = (LinearLayout) itemView.findViewById(R.id.lnrMain);
            lnrCall = (LinearLayout) itemView.findViewById(R.id.lnrCall);
            lnrSMS = (LinearLayout) itemView.findViewById(R.id.lnrSMS);
            lnrSlip = (LinearLayout) itemView.findViewById(R.id.lnrSlip);
            lnrLocation = (LinearLayout) itemView.findViewById(R.id.lnrLocation);
            lnrMore = (LinearLayout) itemView.findViewById(R.id.lnrMore);
            ivCall = (ImageView) itemView.findViewById(R.id.ivCall);
            ivMsg = (ImageView) itemView.findViewById(R.id.ivMsg);
            ivWhatsup = (ImageView) itemView.findViewById(R.id.ivWhatsup);
            ivLocation = (ImageView) itemView.findViewById(R.id.ivLocation);
            ivMore = (ImageView) itemView.findViewById(R.id.ivMore);
            ivAdd = (ImageView) itemView.findViewById(R.id.ivAdd);
            tvNoti = (TextView) itemView.findViewById(R.id.tvNoti);
            // Each holder loads its own fade-in animation for row and add-button taps.
            animationFadeIn = AnimationUtils.loadAnimation(context, R.anim.fade_in);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    itemView.startAnimation(animationFadeIn);
                    // The background must be a ColorDrawable, which onBindViewHolder sets with
                    // setBackgroundColor.
                    int color = ((ColorDrawable) itemView.getBackground()).getColor();
                    Log.e(TAG, "onClick: " + color);
                    if (isMultiSelection) {
                        // A colour int of -1 (opaque 0xFFFFFFFF) counts as unselected, so the row
                        // turns gray and is flagged; any other colour turns it white and clears
                        // the flag.
                        if (color != -1) {
                            itemView.setBackgroundColor(context.getResources().getColor(R.color.white));
                            data.get(getAdapterPosition()).setFlag(false);
                        } else {
                            itemView.setBackgroundColor(context.getResources().getColor(R.color.gray));
                            data.get(getAdapterPosition()).setFlag(true);
                        }
                        ((DisplayPhonebookTaskActivity)context).setMenu(data.get(getAdapterPosition()).getT_id(), getAdapterPosition(), data, sf_id);
                    } else {
                        // Outside selection mode a tap opens the sub-task screen for this
                        // contact's name and number.
                        Intent intent = new Intent(context, DisplayPhonebookSubTaskActivity.class);
                        intent.putExtra("sf_id", sf_id);
                        intent.putExtra("name", data.get(getAdapterPosition()).getName());
                        intent.putExtra("mobile", data.get(getAdapterPosition()).getMobile_no());
                        context.startActivity(intent);
                    }

                }
            });
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // Turns on selection mode and then runs the tap handler, so the long-pressed
                    // row is toggled straight away.
                    isMultiSelection = true;
                    itemView.performClick();
                    // Returning true consumes the long press, so no second tap follows and undoes
                    // the toggle.
                    return true;
                }
            });

            ivAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ivAdd.startAnimation(animationFadeIn);
                    Intent intent = new Intent(context, AddTaskActivity.class);
                    intent.putExtra("action", "add");
                    // The new task is opened in add mode for this row's user id.
                    intent.putExtra("id", data.get(getAdapterPosition()).getUser_id());
                    context.startActivity(intent);
                }
            });

        }
    }

    /**
     * Fetches the tasks for one name and number, fills detailList and then opens moreDetails for
     * the name given to the constructor.
     */
    private class selectPhonebookTask extends AsyncTask<String, Void, String> {
        String name;
        public selectPhonebookTask( String name) {
            this.name=name;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The loader update is sent with true here and with false in onPostExecute, so both
            // run for every request, failed ones included.
            Webservice.updateLoader(context,"com.weldetra.planboard.REFRESH_LOADER",true);
        }

        @Override
        protected String doInBackground(String... strings) {
            SoapObject request = new SoapObject(Webservice.NAMESPACE, Webservice.SELECT_PHONEBOOK_TASK);
            request.addProperty("token", Webservice.Token);
            request.addProperty("sf_id", sf_id);
            // Needs two arguments: the name first, then the mobile number.
            request.addProperty("name", strings[0]);
            request.addProperty("mobile_no", strings[1]);
            Log.e("req_detail", request.toString());
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            // dotNet makes the request use the parameter encoding that .NET web services expect.
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            HttpTransportSE androidHttpTransport = new HttpTransportSE(Webservice.URL);

            try {
                androidHttpTransport.call(Webservice.NAMESPACE + Webservice.SELECT_PHONEBOOK_TASK, envelope);
                androidHttpTransport.getServiceConnection().setRequestProperty("Connection", "close");
            } catch (IOException e) {
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }
            SoapPrimitive response = null;

            try {
                // The service returns one primitive holding a JSON string, not a structured SOAP
                // object.
                response = (SoapPrimitive) envelope.getResponse();
            } catch (SoapFault soapFault) {
                soapFault.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            String JSON = null;
            if (response != null) {
                JSON = response.toString();
            }
            // The transport is reset and its connection closed after each request.
            androidHttpTransport.reset();
            try {
                androidHttpTransport.getServiceConnection().disconnect();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return JSON;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            Webservice.updateLoader(context,"com.weldetra.planboard.REFRESH_LOADER",false);
            if (s != null) {
                try {
                    Log.e(TAG, s);

                    JSONObject jsonObject = new JSONObject(s);
                    // Any Success value ending in "1" counts as success; any other value shows
                    // "Task not available" and leaves detailList unchanged.
                    if (jsonObject.getString("Success").endsWith("1")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("result");
                        Gson gson = new Gson();
                        TaskDetailBean bean = new TaskDetailBean();
                        // Old tasks are cleared so the dialog shows only this contact's tasks.
                        if (detailList.size() > 0) {
                            detailList.clear();
                        }

                        // Each array element is turned into a TaskDetailBean by Gson, so the JSON
                        // keys must match the bean's field names.
                        for (int i = 0; jsonArray.length() > i; i++) {
                            bean = gson.fromJson(jsonArray.get(i).toString(), TaskDetailBean.class);
                            detailList.add(bean);
                        }
                        // The dialog opens only after detailList is refilled, because moreDetails
                        // sizes and fills its list from it.
                        moreDetails(name);
                    } else {
                        Toast.makeText(context, "Task not available", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());

                }
            }

        }
    }

    /**
     * confirm Single tone dialog
     *
     * @param no
     */
    public void confirmSingleSMS(String msg, final String no) {
        // The message is copied to a final local so the YES handler can read it.
        final String MSG=msg;
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = layoutInflater.inflate(R.layout.popup_message_window, null);
        alertDialogBuilder.setView(dialogView);

        TextView tvHeading = (TextView) dialogView.findViewById(R.id.heading);
        TextView tvContent = (TextView) dialogView.findViewById(R.id.content);
        TextView tvNeg = (TextView) dialogView.findViewById(R.id.btnNeg);
        TextView tvPos = (TextView) dialogView.findViewById(R.id.btnPos);
        LinearLayout lnrMain = (LinearLayout) dialogView.findViewById(R.id.btnMain);
        dialogView.findViewById(R.id.btnv2);

        tvHeading.setText("Send SMS");
        tvContent.setText("Are you sure you want to send sms to " + no + "?");

        // Only YES or NO closes this dialog.
        alertDialogBuilder.setCancelable(false);
        final AlertDialog dialog = alertDialogBuilder.create();
        dialog.show();
        tvPos.setText("YES");
        tvNeg.setText("NO");

        tvPos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the request is built, so it is gone even if encoding
                // fails.
                dialog.cancel();
                String amsg = null;
                try {
                    amsg = MSG;
                    // The text is URL-encoded so spaces, newlines and symbols from shareAllData
                    // survive in the query string; the number is added as it is.
                    String amsgf = URLEncoder.encode(amsg, "utf-8");
                    String sendurl = Webservice.SMS_URL + "?user="
                            + Webservice.SMS_USERNAME + "&password="
                            + Webservice.SMS_PASSWORD + "&mobile=" + no
                            + "&message=" + amsgf + "&sender="
                            + Webservice.SMS_SENDERID + "&type="
                            + Webservice.SMS_TYPE;

                    sendSMS urls = new sendSMS();
                    // The thread-pool executor lets this request run alongside other AsyncTasks
                    // instead of waiting in the default serial queue.
                    urls.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, sendurl);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        });
        tvNeg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });
    }

    /**
     * send SMS asyntask
     */
    public class sendSMS extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... param) {
            // These two need to be declared outside the try/catch
            // so that they can be closed in the finally block.
            HttpURLConnection urlConnection = null;
            InputStream inputStream = null;
            String response = "";
            URL url = null;
            try {
                url = new URL(param[0]);
                // the query carries the gateway credentials, so only the endpoint is logged
                Log.e("MSG URL", "---" + url.getProtocol() + "://" + url.getHost() + url.getPath());
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.connect();
                inputStream = urlConnection.getInputStream();
                // Lines are joined with no separator, so a multi-line reply comes back as one
                // line.
                StringBuffer buffer = new StringBuffer();
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                while (true) {
                    String line = reader.readLine();
                    if (line == null) {
                        break;
                    }
                    buffer.append(line);
                }
                response = buffer.toString();
                reader.close();
            } catch (Exception e) {
                Log.e("Exception", e.toString());
            } finally {
                try {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                } catch (IOException e3) {
                    e3.printStackTrace();
                }
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            // The gateway reply is only logged; the user gets no success or failure message.
            Log.e("SMS", "-------" + result);
        }
    }

    /**
     * get all contacts
     */
    private class allContacts extends AsyncTask<String, String, String> {
        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected String doInBackground(String... strings) {
            SoapObject request = new SoapObject(Webservice.NAMESPACE, Webservice.CHAT_REGISTER);
            PropertyInfo pi3 = new PropertyInfo();
            pi3.setName("token");
            pi3.setValue(Webservice.Token);
            pi3.setType(String.class);
            // The token is the only parameter, sent as a string property.
            request.addProperty(pi3);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            // This call goes to the chat endpoint, not the task endpoint.
            HttpTransportSE androidHttpTransport = new HttpTransportSE(Webservice.CHAT_URL);
            try {
                androidHttpTransport.call(Webservice.NAMESPACE + Webservice.CHAT_REGISTER, envelope);
                androidHttpTransport.getServiceConnection().setRequestProperty("Connection", "close");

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

            String res = null;
            if (response != null) {
                res = response.toString();
            }
            androidHttpTransport.reset();

            try {
                androidHttpTransport.getServiceConnection().disconnect();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return res;
        }

        protected void onPostExecute(String s) {
            // A null reply or a bare empty JSON array skips parsing, and the picker still opens
            // with whatever contactList holds.
            if (s != null && !s.equals("[]")) {
                try {
                    Log.e("Chat Tab", "--" + s);
                    JSONObject jObject = new JSONObject(s);
                    // Unlike the task loader, this needs Success to be exactly "1".
                    if (jObject.getString("Success").equals("1")) {
                        if (contactList.size() > 0) {
                            contactList.clear();
                        }
                        JSONArray jArray = jObject.getJSONArray("result");
                        Gson gson = new Gson();
                        UserDetailBeanChat detail = new UserDetailBeanChat();
                        int i = 0;
                        while (jArray.length() > i) {
                            detail = gson.fromJson(jArray.get(i).toString(), UserDetailBeanChat.class);
                            contactList.add(detail);
                            i++;
                        }
                        // Sorting here gives the picker users in name order before its adapter is
                        // built.
                        Collections.sort(contactList, new nameComparator());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Runs after the if, so the picker opens on failure too, usually with an empty list.
            displayAllContacts();
            super.onPostExecute(s);
        }
    }

    /**
     * Orders users by full name, ignoring case; for example "apple" sorts before "Banana", which a
     * plain compareTo would reverse. A null name throws.
     */
    private class nameComparator implements Comparator<UserDetailBeanChat> {
        @Override
        public int compare(UserDetailBeanChat t0, UserDetailBeanChat t1) {
            return t0.getFull_name().compareToIgnoreCase(t1.getFull_name());
        }
    }

    /**
     * share all task data
     * @return
     */
    private String shareAllData() {
        String msg = "";
        for (int i = 0; i < detailList.size(); i++) {
            TaskDetailBean bean = detailList.get(i);
            String staff = "";
            String thirdParty = "";
            // The staff line is added only when the name is present and not empty.
            if (bean.getName() != null && !bean.getName().isEmpty()) {
                staff = "\nStaff : " + bean.getName();
            }
            // With a non-null name, the third-party line repeats the name with the mobile number.
            if (bean.getName() != null && bean.getName() != null) {
                thirdParty = "\nThird Party : " + bean.getName() + " - " + bean.getMobile_no();
            } else {
                if (bean.getThird_party() != null) {
                    if (bean.getMobile_no() == null || bean.getMobile_no().isEmpty()) {
                        thirdParty = "\nThird Party : " + bean.getMobile_no();
                    } else {
                        thirdParty = "";
                    }
                } else {
                    thirdParty = "";
                }
            }
            // The first block starts the message and later blocks are added after a newline; for
            // two tasks the text reads "1 TASK DETAILS…----------" then "2 TASK
            // DETAILS…----------".
            if (i == 0) {
                msg = (i + 1) + " TASK DETAILS\nTask : " + bean.getTitle() + "\nDescription : " + bean.getIns() + staff + thirdParty;
            } else {
                msg = msg + "\n" + (i + 1) + " TASK DETAILS\nTask : " + bean.getTitle() + "\nDescription : " + bean.getIns() + staff + thirdParty;
            }
            msg = msg + "\n----------";
        }
        Log.e(TAG, msg);
        return msg;
    }
}
