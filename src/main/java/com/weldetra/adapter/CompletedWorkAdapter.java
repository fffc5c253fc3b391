/*
 * Turns a list of TaskDetailBean rows into RecyclerView cards, one per person, each showing the
 * name, the upper-cased department, the completed-task count and a profile picture. Tapping a
 * card's more icon fills the shared detailList and then opens moreDetails. The list comes from the
 * local DatabaseHelper when user_id matches the logged-in id, and from the detailData SOAP call
 * otherwise. That dialog offers dial, SMS, share, location and in-app contact sharing, and every
 * message text comes from shareAllData over detailList. Contact sharing runs allContacts to fill
 * contactList before displayAllContacts shows a searchable picker. getFilter(String) narrows
 * contactList, while getFilter() hands data to CustomCPendingFilter for the main list.
 */
package com.weldetra.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.weldetra.action.ConnectionDetector;
import com.weldetra.action.CustomCPendingFilter;
import com.weldetra.action.Webservice;
import com.weldetra.bean.TaskDetailBean;
import com.weldetra.bean.UserDetailBeanChat;
import com.weldetra.database.DatabaseHelper;
import com.weldetra.planboard.AddTaskActivity;
import com.weldetra.planboard.CompleteWorkViewActivity;
import com.weldetra.planboard.R;
import com.weldetra.preference.LoginPreference;

import de.hdodenhof.circleimageview.CircleImageView;

import it.sephiroth.android.library.picasso.Picasso;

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

public class CompletedWorkAdapter extends RecyclerView.Adapter<CompletedWorkAdapter.ViewHolder> implements Filterable {
    /**
     * Log tag used by shareAllData and by detailData when it logs the raw web service response.
     */
    private String TAG = "CompleteWork";
    private Context context;
    /**
     * Rows shown by the list, one per person. They are bound by position in onBindViewHolder, read
     * again in the click listeners through getAdapterPosition, and handed to CustomCPendingFilter.
     */
    public ArrayList<TaskDetailBean> data;
    /**
     * Task details for the person whose more icon was tapped last. They are replaced by the
     * database query or refilled by detailData, then read by moreDetails, its listeners and
     * shareAllData. The list starts empty, so shareAllData returns an empty string until a load
     * has happened.
     */
    public ArrayList<TaskDetailBean> detailList;
    /**
     * Created on first use in getFilter and kept for later calls.
     */
    public CustomCPendingFilter filter;
    /**
     * Id this list was built for. It is compared with the logged-in id to choose between the local
     * database and the web service, passed to screens and adapters, and sent as login_id.
     */
    private String user_id;
    /**
     * Assigned in onCreateViewHolder, so it is null until the first view holder exists. The
     * handlers that check connectivity can only be tapped after that.
     */
    private ConnectionDetector detector;
    private DatabaseHelper dbHelper;
    /**
     * Contacts loaded by allContacts. A new empty list is assigned each time the share icon in the
     * task dialog is tapped, before the task starts.
     */
    private ArrayList<UserDetailBeanChat> contactList;

    /**
     * Stores the caller's list reference as is, together with a new empty detailList and a
     * database helper built from the same context.
     */
    public CompletedWorkAdapter(Context context, ArrayList<TaskDetailBean> data, String user_id) {
        this.context = context;
        this.data = data;
        detailList = new ArrayList<>();
        this.user_id = user_id;
        dbHelper = new DatabaseHelper(context);
    }

    @Override
    public CustomCPendingFilter getFilter() {
        if (filter == null) {
            filter = new CustomCPendingFilter(data, this);
        }
        return filter;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_pending_task_layout, parent, false);
        detector = new ConnectionDetector(context);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        TaskDetailBean bean = data.get(position);
        holder.tvHName.setText(bean.getFull_name());
        holder.tvHNo.setText(bean.getDepartment().toUpperCase());
        holder.tvNoti.setText(bean.getTotal_complete_task());
        // Picasso loads the picture off the main thread and fades it in over 100 ms. It shows
        // default_user while loading and whenever the load fails.
        Picasso.with(context)
                .load(bean.getProfile_pic())
                .fade(100)
                .placeholder(R.drawable.default_user)
                .error(R.drawable.default_user)
                .into(holder.ivProfile);
    }

    /**
     * Builds and shows the task dialog for one person from whatever detailList holds at call time,
     * so callers must fill detailList first. name becomes the title and, together with id, is
     * passed to Webservice.updateMap. The list inside uses a MoreWorkAdapter over the same
     * detailList, given 2 and user_id.
     */
    public void moreDetails(final String name, final String id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.custom_pending_more_dialog, null);
        builder.setView(dialogView);
        final ImageView ivClose = dialogView.findViewById(R.id.ivClose);
        final TextView tvTitle = dialogView.findViewById(R.id.tvTitle);
        final ImageView ivCall = dialogView.findViewById(R.id.ivCall);
        final ImageView ivMsg = dialogView.findViewById(R.id.ivMsg);
        final ImageView ivWhatsup = dialogView.findViewById(R.id.ivWhatsup);
        final ImageView ivLocation = dialogView.findViewById(R.id.ivLocation);
        final ImageView ivOwn = dialogView.findViewById(R.id.ivOwn);
        final RecyclerView rvData = dialogView.findViewById(R.id.rvData);
        GridLayoutManager layoutManager = new GridLayoutManager(context, 1);
        final AlertDialog dialog = builder.create();
        MoreWorkAdapter adapter = new MoreWorkAdapter(context, detailList, 2, user_id);
        final Animation animationFadeIn = AnimationUtils.loadAnimation(context, R.anim.fade_in);
        tvTitle.setText(name);

        // With no tasks, the list is hidden and only the title and the action icons remain.
        if (detailList.size() > 0) {
            rvData.setVisibility(View.VISIBLE);
        } else {
            rvData.setVisibility(View.GONE);
        }
        rvData.setLayoutManager(layoutManager);
        rvData.setItemAnimator(new DefaultItemAnimator());
        rvData.setAdapter(adapter);

        builder.setCancelable(false);
        dialog.show();

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });

        // Dials only when the first task's head number is non-null, is not "-" and is exactly 10
        // characters long. For example, a 10-digit number becomes a tel: URI with +91 in front,
        // while "-" or a 12-character number shows the not-available toast. ACTION_DIAL opens the
        // dialer with the number filled in and does not place the call itself.
        ivCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ivCall.startAnimation(animationFadeIn);
                dialog.cancel();
                if (!detailList.isEmpty() && detailList.get(0).getHead_no() != null && !detailList.get(0).getHead_no().equals("-") && detailList.get(0).getHead_no().length() == 10) {
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:+91" + detailList.get(0).getHead_no()));
                    context.startActivity(intent);
                } else {
                    Toast.makeText(context, "Contact not available", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Applies the same head-number check as the call button. It also needs connectivity,
        // because sendSMS sends the text through an HTTP gateway. Unlike the call button, it
        // leaves the task dialog open and shows the confirmation dialog on top of it.
        ivMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ivMsg.startAnimation(animationFadeIn);
                String allMessages = shareAllData();
                if (!detailList.isEmpty() && detailList.get(0).getHead_no() != null && !detailList.get(0).getHead_no().equals("-") && detailList.get(0).getHead_no().length() == 10) {

                    if (detector.isConnectingToInternet()) {
                        confirmSingleSMS(allMessages, detailList.get(0).getHead_no());
                    } else {
                        Toast.makeText(context, "Please check your internet connection", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, "Contact not available", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Shares the shareAllData text as plain text with a subject, limited to one app package
        // through setPackage. If that app is not installed, startActivity throws
        // ActivityNotFoundException, and the catch turns this into a toast.
        ivWhatsup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ivWhatsup.startAnimation(animationFadeIn);
                String allMessages = shareAllData();
                try {
                    Intent sharingIntent = new Intent();
                    sharingIntent.setAction(Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    sharingIntent.setPackage("com.whatsapp");
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, allMessages);
                    sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Details");
                    context.startActivity(sharingIntent);
                } catch (Exception e) {
                    Toast.makeText(context, "Whatsup not available", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Passes the dialog's name and id to Webservice.updateMap, then closes the task dialog.
        ivLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ivLocation.startAnimation(animationFadeIn);
                Webservice.updateMap(context, name, id);
                dialog.cancel();
            }
        });

        // Starts from an empty contactList so that allContacts.onPostExecute fills a fresh list.
        // Without connectivity, the task never runs and no picker appears.
        ivOwn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ivOwn.startAnimation(animationFadeIn);
                contactList = new ArrayList<>();
                if (detector.isConnectingToInternet()) {
                    new allContacts().execute();
                } else {
                    Toast.makeText(context, "Please check your internet connection", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Shows a picker over contactList. Each ContactShareAdapter also gets this dialog and the
     * current shareAllData text, so picking a contact shares the same task details. The
     * one-element array lets the anonymous listeners swap the adapter, since the locals they
     * capture must be effectively final.
     */
    public void displayAllContacts() {
        final ContactShareAdapter[] contactAdapter = new ContactShareAdapter[1];

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.custom_chat_users_layout, null);
        builder.setView(dialogView);

        final EditText etSearch = dialogView.findViewById(R.id.etSearch);
        final TextView tvSearch = dialogView.findViewById(R.id.tvSearch);
        final ImageView ivClear = dialogView.findViewById(R.id.ivClear);
        final ImageView ivClose = dialogView.findViewById(R.id.ivClose);
        final RecyclerView rvUsers = dialogView.findViewById(R.id.rvUsers);
        GridLayoutManager layoutManager = new GridLayoutManager(context, 1);
        final AlertDialog dialog = builder.create();

        contactAdapter[0] = new ContactShareAdapter(context, contactList, dialog, shareAllData());
        // Visibility is decided only once. A later search that matches nothing swaps in an adapter
        // over an empty list, but the RecyclerView stays visible.
        if (contactList.size() > 0) {
            rvUsers.setVisibility(View.VISIBLE);
        } else {
            rvUsers.setVisibility(View.GONE);
        }

        rvUsers.setLayoutManager(layoutManager);
        rvUsers.setItemAnimator(new DefaultItemAnimator());
        rvUsers.setAdapter(contactAdapter[0]);
        builder.setCancelable(false);
        dialog.show();

        // Clears the search text and rebuilds the adapter over the full contactList, undoing any
        // earlier search.
        ivClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                etSearch.setText("");
                contactAdapter[0] = new ContactShareAdapter(context, contactList, dialog, shareAllData());
                rvUsers.setAdapter(contactAdapter[0]);
            }
        });

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });

        // The search runs only when the search label is tapped, not while the user types. Empty
        // text shows a toast and keeps the current results.
        tvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String text = etSearch.getText().toString();
                if (!text.isEmpty()) {
                    contactAdapter[0] = new ContactShareAdapter(context, getFilter(text), dialog, shareAllData());
                    rvUsers.setAdapter(contactAdapter[0]);
                } else {
                    Toast.makeText(context, "Enter search text", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Keeps the contacts whose full name contains the text, ignoring case, in contactList order,
     * which allContacts has sorted by name. For example, "RO" keeps every name containing "ro",
     * "Ro" or "RO" anywhere. Every full name must be non-null, because toLowerCase is called on
     * each one.
     */
    private ArrayList<UserDetailBeanChat> getFilter(String text) {
        ArrayList<UserDetailBeanChat> newFilteredList = new ArrayList<>();
        for (int i = 0; i < contactList.size(); i++) {
            if (contactList.get(i).getFull_name().toLowerCase().contains(text.toLowerCase())) {
                newFilteredList.add(contactList.get(i));
            }
        }
        return newFilteredList;
    }

    @Override
    public int getItemCount() {
        if (data != null && data.size() > 0) {
            return data.size();
        } else {
            return 0;
        }
    }

    /**
     * Asks for confirmation first: only YES builds the gateway URL and starts sendSMS, and NO just
     * closes the dialog. MSG is URL-encoded as UTF-8, while the number and the Webservice gateway
     * settings are appended exactly as they are.
     */
    public void confirmSingleSMS(String MSG, String no) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.popup_message_window, null);
        alertDialogBuilder.setView(view);
        TextView tvHeading = view.findViewById(R.id.heading);
        TextView tvContent = view.findViewById(R.id.content);
        TextView btnNeg = view.findViewById(R.id.btnNeg);
        TextView btnPos = view.findViewById(R.id.btnPos);
        LinearLayout lnrButtons = view.findViewById(R.id.btnMain);
        view.findViewById(R.id.btnv2);

        tvHeading.setText("Send SMS");
        tvContent.setText("Are you sure you want to send sms to " + no + "?");

        alertDialogBuilder.setCancelable(false);

        final AlertDialog d = alertDialogBuilder.create();
        d.show();
        btnPos.setText("YES");
        btnNeg.setText("NO");

        btnPos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                d.cancel();
                try {
                    // Runs on THREAD_POOL_EXECUTOR so that the send does not queue behind other
                    // AsyncTasks on the default serial executor. UTF-8 is a charset every Java
                    // runtime must support, so the UnsupportedEncodingException branch only logs.
                    new sendSMS().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, Webservice.SMS_URL + "?user=" + Webservice.SMS_USERNAME + "&password=" + Webservice.SMS_PASSWORD + "&mobile=" + no + "&message=" + URLEncoder.encode(MSG, "utf-8") + "&sender=" + Webservice.SMS_SENDERID + "&type=" + Webservice.SMS_TYPE);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        });

        btnNeg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                d.cancel();
            }
        });
    }

    /**
     * Builds one text from every detailList entry in order. Each entry has a numbered TASK DETAILS
     * header, the head name and number, the task and description, then optional staff,
     * third-party, end-date and remarks lines, and it ends with a dashed line. An empty detailList
     * gives an empty string.
     */
    private String shareAllData() {
        String MSG = "";
        for (int i = 0; i < detailList.size(); i++) {
            TaskDetailBean bean = detailList.get(i);
            String staffData = "";
            String thirdPartyData = "";
            String completionDate = "";
            String message = "";

            // The staff line is added only when the name is non-null and non-empty. The end-date
            // and remarks checks below use the same rule through length() > 0.
            if (bean.getStaff_name() != null && !bean.getStaff_name().isEmpty()) {
                staffData = "\nStaff : " + bean.getStaff_name();
            }

            // A non-null name with a non-null number, even an empty one, takes the first branch
            // and prints "name - number". The second branch is reached with a non-null name only
            // when the number is null, and then prints the name alone. A null name adds no
            // third-party line.
            if (bean.getThird_party() != null && bean.getThird_party_no() != null) {
                thirdPartyData = "\nThird Party : " + bean.getThird_party() + " - " + bean.getThird_party_no();
            } else {
                if (bean.getThird_party() != null && (bean.getThird_party_no() == null || bean.getThird_party_no().isEmpty())) {
                    thirdPartyData = "\nThird Party : " + bean.getThird_party();
                }
            }

            if (bean.getCmp_date() != null && bean.getCmp_date().length() > 0) {
                completionDate = "\nEnd Date : " + bean.getCmp_date();
            }

            if (bean.getEmp_remark() != null && bean.getEmp_remark().length() > 0) {
                message = "\nRemarks : " + bean.getEmp_remark();
            }

            // The first entry starts the text, and each later entry is added after a newline. For
            // example, two tasks give "1 TASK DETAILS ... ----------" followed by a line break and
            // "2 TASK DETAILS ... ----------".
            if (i == 0) {
                MSG = (i + 1) + " TASK DETAILS" + "\nHead : " + bean.getHead_name() + " - " + bean.getHead_no() + "\nTask : " + bean.getTask_name() + "\nDescription : " + bean.getInstruction() + staffData + thirdPartyData + completionDate + message;
            } else {
                MSG = MSG + "\n" + (i + 1) + " TASK DETAILS" + "\nHead : " + bean.getHead_name() + " - " + bean.getHead_no() + "\nTask : " + bean.getTask_name() + "\nDescription : " + bean.getInstruction() + staffData + thirdPartyData + completionDate + message;
            }
            MSG = MSG + "\n----------";
        }
        Log.e(TAG, MSG);
        return MSG;
    }

    /**
     * Looks up every view of the card layout once. onBindViewHolder fills only tvHName, tvHNo,
     * tvNoti and ivProfile, and this constructor attaches listeners to ivMore, lnrMain and ivAdd.
     * The listeners read data through getAdapterPosition, so they act on the row the holder
     * currently shows rather than the one it was created for.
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
        private final CircleImageView ivProfile;
        private final LinearLayout lnrCall;
        private final LinearLayout lnrSMS;
        private final LinearLayout lnrSlip;
        private final LinearLayout lnrLocation;
        private final LinearLayout lnrMore;
        private final LinearLayout lnrMain;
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
            cvDate = itemView.findViewById(R.id.cvDate);
            tvDate = itemView.findViewById(R.id.tvDate);
            tvHName = itemView.findViewById(R.id.tvHName);
            tvSrNo = itemView.findViewById(R.id.tvSrNo);
            tvName = itemView.findViewById(R.id.tvName);
            tvSName = itemView.findViewById(R.id.tvSName);
            tvInst = itemView.findViewById(R.id.tvInst);
            tvThird = itemView.findViewById(R.id.tvThird);
            tvHNo = itemView.findViewById(R.id.tvHNo);
            ivProfile = itemView.findViewById(R.id.ivProfile);
            lnrCall = itemView.findViewById(R.id.lnrCall);
            lnrSMS = itemView.findViewById(R.id.lnrSMS);
            lnrSlip = itemView.findViewById(R.id.lnrSlip);
            lnrLocation = itemView.findViewById(R.id.lnrLocation);
            lnrMore = itemView.findViewById(R.id.lnrMore);
            lnrMain = itemView.findViewById(R.id.lnrMain);
            ivCall = itemView.findViewById(R.id.ivCall);
            ivMsg = itemView.findViewById(R.id.ivMsg);
            ivWhatsup = itemView.findViewById(R.id.ivWhatsup);
            ivLocation = itemView.findViewById(R.id.ivLocation);
            ivMore = itemView.findViewById(R.id.ivMore);
            ivAdd = itemView.findViewById(R.id.ivAdd);
            tvNoti = itemView.findViewById(R.id.tvNoti);
            // Each holder loads its own fade animation, separate from the one moreDetails creates
            // for its dialog.
            animationFadeIn = AnimationUtils.loadAnimation(context, R.anim.fade_in);

            // When the list belongs to the logged-in user, the tasks come synchronously from the
            // local database and the dialog opens at once. Otherwise detailData fetches them, and
            // its onPostExecute opens the dialog. Both ids must be decimal integers on the
            // database path, because Integer.parseInt throws NumberFormatException for anything
            // else.
            ivMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (user_id.equals(new LoginPreference(context).getId())) {
                        detailList = dbHelper.getAllCompletedDetailedTasks(Integer.parseInt(data.get(getAdapterPosition()).getUser_id()), Integer.parseInt(user_id));
                        moreDetails(data.get(getAdapterPosition()).getFull_name(), data.get(getAdapterPosition()).getUser_id());
                    } else {
                        if (detector.isConnectingToInternet()) {
                            new detailData(data.get(getAdapterPosition()).getFull_name(), data.get(getAdapterPosition()).getUser_id()).execute(data.get(getAdapterPosition()).getUser_id(), user_id);
                        } else {
                            Toast.makeText(context, "Please check your internet connection", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });

            // Opens the full completed-work screen for the row, passing the list's user_id as uid
            // and the row's id and full name as cid and cfnm. It plays the fade on ivMore, not on
            // the tapped layout.
            lnrMain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ivMore.startAnimation(animationFadeIn);
                    Intent intent = new Intent(context, CompleteWorkViewActivity.class);
                    intent.putExtra("uid", user_id);
                    intent.putExtra("cid", data.get(getAdapterPosition()).getUser_id());
                    intent.putExtra("cfnm", data.get(getAdapterPosition()).getFull_name());
                    context.startActivity(intent);
                }
            });

            // Only rows whose ap_status is non-null and not "false", in any case, may receive a
            // new task. For example, "true" or "1" opens AddTaskActivity in add mode with the
            // row's id, while null or "FALSE" shows the not-approved toast.
            ivAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ivAdd.startAnimation(animationFadeIn);
                    if (data.get(getAdapterPosition()).getAp_status() != null && !data.get(getAdapterPosition()).getAp_status().equalsIgnoreCase("false")) {
                        Intent intent = new Intent(context, AddTaskActivity.class);
                        intent.putExtra("action", "add");
                        intent.putExtra("id", data.get(getAdapterPosition()).getUser_id());
                        context.startActivity(intent);
                    } else {
                        Toast.makeText(context, "Not approved user", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    /**
     * Fetches the gateway URL passed as params[0] with a plain GET and returns the response body
     * with its lines joined together without separators. Any exception is logged and results in an
     * empty string. onPostExecute only logs the result and never tells the user.
     */
    public class sendSMS extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            HttpURLConnection conn = null;
            String response = "";
            InputStream stream = null;
            try {
                URL url = new URL(params[0]);
                // The query carries the gateway credentials, so only host and path are logged
                Log.e("MSG URL", "---" + url.getHost() + url.getPath());
                conn = (HttpURLConnection) url.openConnection();
                conn.connect();
                stream = conn.getInputStream();
                BufferedReader buffer = new BufferedReader(
                        new InputStreamReader(stream));
                StringBuffer sbuild = new StringBuffer();
                String line = "";
                while ((line = buffer.readLine()) != null) {
                    sbuild.append(line);
                }
                response = sbuild.toString();
                buffer.close();
            } catch (Exception e) {
                Log.e("Exception", e.toString());
            } finally {
                try {
                    if (stream != null) {
                        stream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (conn != null) {
                    conn.disconnect();
                }
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            Log.e("SMS", "-------" + result);
        }
    }

    private class detailData extends AsyncTask<String, Void, String> {
        /**
         * Kept so that onPostExecute can reopen moreDetails with the same title and map id once
         * the tasks arrive.
         */
        String name, id;

        public detailData(String name, String id) {
            this.name = name;
            this.id = id;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Turns the shared loader on through Webservice.updateLoader. onPostExecute turns it
            // off again for every result, including null.
            Webservice.updateLoader(context, "com.weldetra.planboard.REFRESH_LOADER", true);
        }

        @Override
        protected String doInBackground(String... strings) {
            final String METHOD_NAME = Webservice.DISPLAY_COMPLETE_TASK;
            final String SOAP_ACTION = Webservice.NAMESPACE + METHOD_NAME;
            SoapObject request = new SoapObject(Webservice.NAMESPACE,
                    METHOD_NAME);
            PropertyInfo TokenID = new PropertyInfo();
            TokenID.setName("token");
            TokenID.setValue(Webservice.Token);
            TokenID.setType(String.class);
            request.addProperty(TokenID);

            PropertyInfo ID = new PropertyInfo();
            ID.setName("user_id");
            ID.setValue(strings[0]);
            ID.setType(String.class);
            request.addProperty(ID);

            PropertyInfo LoginID = new PropertyInfo();
            LoginID.setName("login_id");
            LoginID.setValue(strings[1]);
            LoginID.setType(String.class);
            request.addProperty(LoginID);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                    SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            HttpTransportSE androidHttpTransport = new HttpTransportSE(
                    Webservice.URL);
            try {
                androidHttpTransport.call(SOAP_ACTION, envelope);
                androidHttpTransport.getServiceConnection()
                        .setRequestProperty("Connection", "close");
            } catch (IOException e) {
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }
            SoapPrimitive response = null;
            try {
                // A body that is not a SoapPrimitive throws ClassCastException here, which the
                // general catch swallows, so response stays null.
                response = (SoapPrimitive) envelope.getResponse();
            } catch (SoapFault e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            String MSG = null;
            if (response != null) {
                MSG = response.toString();
            }

            // Reset and disconnect run even when the call failed, because the exceptions above are
            // only logged and execution carries on.
            androidHttpTransport.reset();
            try {
                androidHttpTransport.getServiceConnection().disconnect();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return MSG;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            Webservice.updateLoader(context, "com.weldetra.planboard.REFRESH_LOADER", false);
            if (s != null) {
                try {
                    Log.e(TAG, s);
                    JSONObject object = new JSONObject(s);
                    String res = object.getString("Success");
                    // Uses endsWith, so "1" counts as success and so would any longer value ending
                    // in 1.
                    if (res.endsWith("1")) {
                        JSONArray jsonArray = object.getJSONArray("result");
                        Gson gson = new Gson();
                        if (detailList.size() > 0) {
                            detailList.clear();
                        }
                        TaskDetailBean bean = new TaskDetailBean();
                        for (int i = 0; jsonArray.length() > i; i++) {
                            bean = gson.fromJson(jsonArray.get(i).toString(), TaskDetailBean.class);
                            detailList.add(bean);
                        }

                        moreDetails(name, id);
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
     * Orders contacts by full name, ignoring case, so the picker lists them alphabetically. Every
     * full name must be non-null.
     */
    private class nameComparator implements Comparator<UserDetailBeanChat> {
        @Override
        public int compare(UserDetailBeanChat userDetailBeanChat, UserDetailBeanChat t1) {
            return userDetailBeanChat.getFull_name().compareToIgnoreCase(t1.getFull_name());
        }
    }

    /**
     * Fetches the chat user list from CHAT_URL, sending only the token, and fills contactList from
     * it. onPostExecute then calls displayAllContacts whether or not the fetch succeeded, so a
     * failed fetch shows a picker with no contacts.
     */
    private class allContacts extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            String METHOD_NAME = Webservice.CHAT_REGISTER;
            SoapObject request = new SoapObject(Webservice.NAMESPACE, METHOD_NAME);
            PropertyInfo prop = new PropertyInfo();
            prop.setName("token");
            prop.setValue(Webservice.Token);
            prop.setType(String.class);
            request.addProperty(prop);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            final HttpTransportSE androidHttpTransport = new HttpTransportSE(Webservice.CHAT_URL);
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
                // no usable response; handled as null below
            }
            String MSG = null;
            if (response != null) {
                MSG = response.toString();
            }
            androidHttpTransport.reset();
            try {
                androidHttpTransport.getServiceConnection().disconnect();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return MSG;
        }

        @Override
        protected void onPostExecute(String s) {
            // A literal "[]" body skips parsing entirely. Here Success must equal "1" exactly,
            // unlike the endsWith check in detailData.
            if (s != null && !s.equals("[]")) {
                try {
                    Log.e("Chat Tab", "--" + s);
                    JSONObject object = new JSONObject(s);
                    String res = object.getString("Success");
                    if (res.equals("1")) {
                        // Clearing in place keeps the same list object that ivOwn assigned and
                        // that displayAllContacts reads.
                        if (contactList.size() > 0) {
                            contactList.clear();
                        }
                        JSONArray jsonArray = object.getJSONArray("result");
                        Gson gson = new Gson();
                        UserDetailBeanChat bean = new UserDetailBeanChat();
                        for (int i = 0; jsonArray.length() > i; i++) {
                            bean = gson.fromJson(jsonArray.get(i).toString(), UserDetailBeanChat.class);
                            contactList.add(bean);
                        }
                        // Sorted once here, so the full picker and the getFilter(String) results
                        // both appear in name order.
                        Collections.sort(contactList, new nameComparator());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            displayAllContacts();
            super.onPostExecute(s);
        }
    }

}
