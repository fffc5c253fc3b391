/*
 * A RecyclerView adapter that lists completed outside work, one row per head, showing the head's
 * name, number and task total. Tapping a row loads that head's completed detail tasks from the
 * local database into detailList and opens a full-screen dialog that lists them and offers call,
 * SMS, text-share and forward actions. detailList and contactList are shared state read by the
 * dialogs and by the background tasks, so each must be filled before the code that reads it runs.
 * SMS goes out as an HTTP GET on a worker thread. Forwarding first fetches contacts over SOAP,
 * sorts them, and then opens a picker dialog.
 */
package com.weldetra.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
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

/**
 * The adapter keeps the caller's list reference as its data, so every row read goes to that list
 * at the moment of binding or clicking.
 */
public class CompletedOutsideWorkAdapter extends RecyclerView.Adapter<CompletedOutsideWorkAdapter.ViewHolder> {

    private Context context;
    /**
     * data holds the rows. detailList holds the detail tasks of the last opened head; a row tap
     * replaces it, and detailData clears and refills it in place.
     */
    private ArrayList<TaskDetailBean> data, detailList;
    /**
     * Created in onCreateViewHolder, so it is only set once at least one row view exists; the
     * dialog buttons that call it are reachable only through a row.
     */
    private ConnectionDetector detector;
    private DatabaseHelper dbHelper;
    private String user_id;
    /**
     * Recreated empty on each forward tap, filled by allContacts, then read by displayAllContacts,
     * getFilter and the picker adapter.
     */
    private ArrayList<UserDetailBeanChat> contactList;
    private String TAG = "CompleteWork";

    /**
     * detailList starts empty and one DatabaseHelper serves every row tap of this adapter.
     */
    public CompletedOutsideWorkAdapter(Context context, ArrayList<TaskDetailBean> data, String user_id) {
        this.context = context;
        this.data = data;
        detailList = new ArrayList<>();
        this.user_id = user_id;
        dbHelper = new DatabaseHelper(this.context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_pending_outside_task_layout, parent, false);
        // Reassigned on every holder creation, always with the same adapter context.
        detector = new ConnectionDetector(context);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // Binding only sets text; click listeners live in the ViewHolder and resolve the row
        // through getAdapterPosition at click time.
        final TaskDetailBean bean = data.get(position);

        // The serial is one-based: position 0 shows "1. ", position 4 shows "5. ".
        holder.tvSrNo.setText(position + 1 + ". ");
        holder.tvHName.setText(bean.getHead_name());
        holder.tvHNo.setText(bean.getHead_no());
        holder.tvNoti.setText(bean.getTotal_panding_task());

    }

    /**
     * Shows detailList as it is at the time of the call, so callers fill it first; the call, SMS
     * and row buttons all use the head number of the first entry only.
     */
    public void moreDetails(String title) {
        final Dialog dialogView = new Dialog(context, android.R.style.Theme_DeviceDefault);
        dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogView.setContentView(R.layout.custom_pending_more_dialog);

        final ImageView closeButton = (ImageView) dialogView.findViewById(R.id.ivClose);
        final TextView titleView = (TextView) dialogView.findViewById(R.id.tvTitle);
        final ImageView ivCall = (ImageView) dialogView.findViewById(R.id.ivCall);
        final ImageView ivMsg = (ImageView) dialogView.findViewById(R.id.ivMsg);
        final ImageView ivWhatsup = (ImageView) dialogView.findViewById(R.id.ivWhatsup);
        final LinearLayout llMain = (LinearLayout) dialogView.findViewById(R.id.lnrLocation);
        final LinearLayout lrMain = (LinearLayout) dialogView.findViewById(R.id.lnrSMS);
        final ImageView ivOwn = (ImageView) dialogView.findViewById(R.id.ivOwn);
        // The location and SMS layout sections are hidden in this dialog.
        llMain.setVisibility(View.GONE);
        lrMain.setVisibility(View.GONE);
        final RecyclerView rvData = (RecyclerView) dialogView.findViewById(R.id.rvData);
        GridLayoutManager mLayoutManager = new GridLayoutManager(context, 1);

        // The inner adapter receives the same detailList reference along with the mode value 2.
        final MoreOutsideWorkAdapter adapter = new MoreOutsideWorkAdapter(context, detailList, 2);

        final Animation animationFadeIn = AnimationUtils.loadAnimation(context, R.anim.fade_in);
        titleView.setText(title);

        // An empty detail list hides the RecyclerView instead of showing an empty area.
        if (detailList.size() > 0) {
            rvData.setVisibility(View.VISIBLE);
        } else {
            rvData.setVisibility(View.GONE);
        }

        rvData.setLayoutManager(mLayoutManager);
        rvData.setItemAnimator(new DefaultItemAnimator());
        rvData.setAdapter(adapter);

        dialogView.setCancelable(true);
        // Listeners are attached after show(), which still works because clicks are handled on the
        // main thread only after this method returns.
        dialogView.show();

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogView.cancel();
            }
        });

        ivCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivCall.startAnimation(animationFadeIn);
                // The number must be non-null, not "-" and exactly ten characters; a value of
                // "9876543210" dials "tel:+919876543210", while "-" or "98765" shows the toast.
                // ACTION_DIAL only opens the dialer, so no call is placed without the user.
                if (!detailList.isEmpty() && detailList.get(0).getHead_no() != null && !detailList.get(0).getHead_no().equals("-") && detailList.get(0).getHead_no().length() == 10) {
                    Intent callIntent = new Intent(Intent.ACTION_DIAL);
                    callIntent.setData(Uri.parse("tel:+91" + detailList.get(0).getHead_no()));
                    context.startActivity(callIntent);
                } else {
                    Toast.makeText(context, "Contact not available", Toast.LENGTH_SHORT).show();
                }
            }
        });
        ivMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivMsg.startAnimation(animationFadeIn);
                // The share text is built from every entry of detailList before the number check,
                // so it is also built when the number turns out to be invalid.
                String MSG = shareAllData();
                if (!detailList.isEmpty() && detailList.get(0).getHead_no() != null && !detailList.get(0).getHead_no().equals("-") && detailList.get(0).getHead_no().length() == 10) {
                    // Connectivity is checked here because the SMS is sent through an HTTP
                    // gateway, not by the device.
                    if (detector.isConnectingToInternet()) {
                        confirmSingleSMS(MSG, detailList.get(0).getHead_no());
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
                ivWhatsup.startAnimation(animationFadeIn);
                String MSG = shareAllData();
                // setPackage restricts the intent to one app; when it is missing, startActivity
                // throws ActivityNotFoundException, which the catch turns into a toast.
                try {
                    Intent whatsappIntent = new Intent();
                    whatsappIntent.setAction(Intent.ACTION_SEND);
                    whatsappIntent.setType("text/plain");
                    whatsappIntent.setPackage("com.whatsapp");
                    whatsappIntent.putExtra(android.content.Intent.EXTRA_TEXT, MSG);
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
                // A new empty list on each tap means contacts from an earlier fetch are not
                // reused; allContacts fills it and then opens the picker.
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
     * Builds the contact picker from contactList; each ContactShareAdapter gets the dialog and the
     * share text built from the current detailList, so the detail dialog's data decides what is
     * forwarded.
     */
    public void displayAllContacts() {
        // A one-element array lets the anonymous listeners both read and replace the adapter,
        // which a plain local would not allow because captured locals must be effectively final.
        final ContactShareAdapter[] cchadapter = new ContactShareAdapter[1];
        AlertDialog.Builder builder =
                new AlertDialog.Builder(context);
        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = li.inflate(R.layout.custom_chat_users_layout, null);

        builder.setView(v);

        final EditText etSearch = (EditText) v.findViewById(R.id.etSearch);
        final TextView tvSearch = (TextView) v.findViewById(R.id.tvSearch);
        final ImageView ivClear = (ImageView) v.findViewById(R.id.ivClear);
        final RecyclerView rvUsers = (RecyclerView) v.findViewById(R.id.rvUsers);
        GridLayoutManager mLayoutManager = new GridLayoutManager(context, 1);
        final LinearLayout lrOpen = (LinearLayout) v.findViewById(R.id.lrOpen);
        ImageView iviBack = (ImageView) v.findViewById(R.id.iviBack);
        ImageView ivSearch = (ImageView) v.findViewById(R.id.ivSearch);
        final ImageView ivBack = (ImageView) v.findViewById(R.id.ivBack);
        final LinearLayout lnrtool = (LinearLayout) v.findViewById(R.id.lnrtool);
        final TextView tvTitle = (TextView) v.findViewById(R.id.tvTitle);

        final AlertDialog dialog = builder.create();

        tvTitle.setText("Select User");

        // The inner back icon closes the search bar, clears the text (which refilters through the
        // watcher) and restores the toolbar.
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

        // Each keystroke hands the text to the adapter's own Filter; cchadapter[0] is assigned
        // below before the dialog shows, so it is set by the time any typing happens.
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                cchadapter[0].getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        cchadapter[0] = new ContactShareAdapter(context, contactList, dialog, shareAllData());

        // An empty contact list hides the RecyclerView.
        if (contactList.size() > 0) {
            rvUsers.setVisibility(View.VISIBLE);
        } else {
            rvUsers.setVisibility(View.GONE);
        }

        rvUsers.setLayoutManager(mLayoutManager);
        rvUsers.setItemAnimator(new DefaultItemAnimator());
        rvUsers.setAdapter(cchadapter[0]);

        builder.setCancelable(false);
        dialog.show();

        ivClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etSearch.setText("");
                // Clearing builds a new adapter over the full contactList, which drops any filter
                // applied to the old one.
                cchadapter[0] = new ContactShareAdapter(context, contactList, dialog, shareAllData());
                rvUsers.setAdapter(cchadapter[0]);
            }
        });
        tvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Non-empty text rebuilds the adapter over the full contactList; the narrowing by
                // text is done by the text watcher's filter calls.
                if (!etSearch.getText().toString().isEmpty()) {
                    cchadapter[0] = new ContactShareAdapter(context, contactList, dialog, shareAllData());
                    rvUsers.setAdapter(cchadapter[0]);
                } else {
                    Toast.makeText(context, "Enter search text", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Returns contacts whose full name contains charText, ignoring case; "ra" matches "Rahul" and
     * "Kiran". An empty string matches every contact, and a contact with a null full name throws a
     * NullPointerException. The local list shadows the field, which is reached through this.
     */
    private ArrayList<UserDetailBeanChat> getFilter(String charText) {

        ArrayList<UserDetailBeanChat> contactList = new ArrayList<>();

        for (int i = 0; i < this.contactList.size(); i++) {
            if (this.contactList.get(i).getFull_name().toLowerCase().contains(charText.toLowerCase())) {
                contactList.add(this.contactList.get(i));
            }
        }
        return contactList;
    }

    @Override
    public int getItemCount() {
        // A null or empty data list both give zero rows.
        if (data != null && data.size() > 0) {
            return data.size();
        }
        return 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvDate, tvHName, tvSrNo, tvName, tvSName, tvInst, tvThird, tvHNo, tvNoti;

        private final ImageView ivCall, ivMsg, ivWhatsup, ivLocation, ivMore, ivAdd;

        private final LinearLayout lnrCall, lnrSMS, lnrSlip, lnrLocation, lnrMore, lnrMain;

        private final CardView cvDate;

        public Animation animationFadeIn;

        public ViewHolder(View view) {
            super(view);

            cvDate = (CardView) view.findViewById(R.id.cvDate);
            tvDate = (TextView) view.findViewById(R.id.tvDate);
            tvHName = (TextView) view.findViewById(R.id.tvHName);
            tvSrNo = (TextView) view.findViewById(R.id.tvSrNo);
            tvName = (TextView) view.findViewById(R.id.tvName);
            tvSName = (TextView) view.findViewById(R.id.tvSName);
            tvInst = (TextView) view.findViewById(R.id.tvInst);
            tvThird = (TextView) view.findViewById(R.id.tvThird);
            tvHNo = (TextView) view.findViewById(R.id.tvHNo);
            lnrCall = (LinearLayout) view.findViewById(R.id.lnrCall);
            lnrSMS = (LinearLayout) view.findViewById(R.id.lnrSMS);
            lnrSlip = (LinearLayout) view.findViewById(R.id.lnrSlip);
            lnrLocation = (LinearLayout) view.findViewById(R.id.lnrLocation);
            lnrMore = (LinearLayout) view.findViewById(R.id.lnrMore);
            lnrMain = (LinearLayout) view.findViewById(R.id.lnrMain);
            ivCall = (ImageView) view.findViewById(R.id.ivCall);
            ivMsg = (ImageView) view.findViewById(R.id.ivMsg);
            ivWhatsup = (ImageView) view.findViewById(R.id.ivWhatsup);
            ivLocation = (ImageView) view.findViewById(R.id.ivLocation);
            ivMore = (ImageView) view.findViewById(R.id.ivMore);
            ivAdd = (ImageView) view.findViewById(R.id.ivAdd);
            tvNoti = (TextView) view.findViewById(R.id.tvNoti);

            // Each holder loads its own animation instance for its row clicks.
            animationFadeIn = AnimationUtils.loadAnimation(context, R.anim.fade_in);

            lnrMain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    lnrMain.startAnimation(animationFadeIn);

                    // Reads the completed detail tasks from the local database by numeric user id,
                    // head name and head number; a non-numeric user_id throws
                    // NumberFormatException, and a row no longer in the adapter gives position -1,
                    // which makes data.get throw.
                    detailList = dbHelper.getAllCompleteOutsideDetailedTasks(Integer.parseInt(user_id), data.get(getAdapterPosition()).getHead_name(), data.get(getAdapterPosition()).getHead_no());

                    // detailList must be assigned before this call because moreDetails reads the
                    // field, not an argument.
                    moreDetails(data.get(getAdapterPosition()).getHead_name());
                }
            });

            ivAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ivAdd.startAnimation(animationFadeIn);
                    Intent i = new Intent(context, AddTaskActivity.class);
                    i.putExtra("action", "add");
                    // Opens the add-task screen in "add" mode with this row's user id under the
                    // "id" key.
                    i.putExtra("id", data.get(getAdapterPosition()).getUser_id());
                    context.startActivity(i);
                }
            });

        }

    }

    /**
     * Fetches the URL passed as the first parameter with a GET and returns the whole response body
     * joined without line breaks.
     */
    public class sendSMS extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            URL url;
            StringBuffer buffer ;
            // Stays empty when any step throws, so onPostExecute then logs an empty result.
            String var = "";

            InputStream inputStream = null;
            HttpURLConnection urlConnection = null;
            try {
                // create a url object
                url = new URL(params[0]);
                // the query carries the gateway credentials, so only host and path are logged
                Log.e("MSG URL", "---" + url.getHost() + url.getPath());

                // create a urlconnection object
                urlConnection = (HttpURLConnection) url.openConnection();

                // open the connection
                urlConnection.connect();

                inputStream = urlConnection.getInputStream();

                // InputStreamReader uses the platform default charset to decode the gateway's
                // reply.
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                buffer = new StringBuffer();

                String line = "";

                while ((line = bufferedReader.readLine()) != null) {
                    buffer.append(line);
                }

                var = buffer.toString();

                // Closing the reader closes the stream too; the finally block covers the paths
                // where an exception skips this line.
                bufferedReader.close();

            } catch (Exception e) {
                Log.e("Exception", e.toString());
            } finally {
                try {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // disconnect releases the connection whether the read succeeded or failed.
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
            return var;
        }

        @Override
        protected void onPostExecute(String result) {
            // The gateway reply is only logged; the user gets no feedback on the outcome.
            Log.e("SMS", "-------" + result);
        }
    }

    /**
     * Asks for confirmation before sending MSG to the number no through the gateway; nothing is
     * sent on NO.
     */
    public void confirmSingleSMS(final String MSG, final String no) {
        AlertDialog.Builder builder =
                new AlertDialog.Builder(context);
        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = li.inflate(R.layout.popup_message_window, null);

        builder.setView(v);

        final TextView heading = (TextView) v.findViewById(R.id.heading);
        final TextView content = (TextView) v.findViewById(R.id.content);
        final TextView btnNeg = (TextView) v.findViewById(R.id.btnNeg);
        final TextView btnPos = (TextView) v.findViewById(R.id.btnPos);
        final LinearLayout btnMain = (LinearLayout) v.findViewById(R.id.btnMain);
        v.findViewById(R.id.btnv2);

        heading.setText("Send SMS");
        content.setText("Are you sure you want to send sms to " + no + "?");

        // Set before create(), so back presses and outside taps do not close it; only YES or NO
        // do.
        builder.setCancelable(false);

        final AlertDialog dg = builder.create();

        dg.show();

        btnPos.setText("YES");
        btnNeg.setText("NO");

        btnPos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog closes first, so it is gone even when encoding fails below.
                dg.cancel();
                String url = null;
                try {
                    // Only the message is URL-encoded; "Task : A B" becomes "Task+%3A+A+B", while
                    // the number and the Webservice values go in as they are.
                    url = Webservice.SMS_URL + "?user=" + Webservice.SMS_USERNAME + "&password=" + Webservice.SMS_PASSWORD + "&mobile="
                            + no + "&message=" + URLEncoder.encode(MSG, "utf-8") + "&sender=" + Webservice.SMS_SENDERID + "&type="
                            + Webservice.SMS_TYPE;
                    // THREAD_POOL_EXECUTOR lets this request run alongside other AsyncTasks
                    // instead of waiting in the default serial queue.
                    new sendSMS().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }


            }
        });

        btnNeg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dg.cancel();
            }
        });
    }

    /**
     * Joins every detail task into one text. With two tasks the result is "1 TASK DETAILS\nTask :
     * …", then "\n----------\n2 TASK DETAILS\n Task : …\n----------"; an empty list gives "".
     */
    private String shareAllData() {
        String MSG = "";
        for (int i = 0; i < detailList.size(); i++) {
            TaskDetailBean bean = detailList.get(i);
            String staff = "";
            String thirdParty = "";
            // The staff line appears only for a non-null, non-empty staff name.
            if (bean.getStaff_name() != null && !bean.getStaff_name().isEmpty()) {
                staff = "\nStaff : " + bean.getStaff_name();
            }

            // Any non-null number, even an empty one, takes this branch, so name "X" with number
            // "" yields "X - "; the second branch is only reached when the number is null.
            if (bean.getThird_party() != null && bean.getThird_party_no() != null) {
                thirdParty = "\nThird Party : " + bean.getThird_party() + " - " + bean.getThird_party_no();
            } else if (bean.getThird_party() != null && (bean.getThird_party_no() == null || bean.getThird_party_no().isEmpty())) {
                thirdParty = "\nThird Party : " + bean.getThird_party();
            }
            // The first entry has no leading line break; later ones start with "\n" and their
            // "Task" label carries a leading space.
            if (i == 0) {
                MSG = (i + 1) + " TASK DETAILS\nTask : " + bean.getTask_name() + "\nDescription : " + bean.getInstruction() + staff + thirdParty;
            } else {
                MSG += "\n" + (i + 1) + " TASK DETAILS\n Task : " + bean.getTask_name() + "\nDescription : " + bean.getInstruction() + staff + thirdParty;
            }

            // The separator follows every entry, including the last.
            MSG += "\n----------";
        }

        Log.e(TAG, MSG);
        return MSG;
    }

    /**
     * Orders contacts by full name ignoring case; a null name on either side throws.
     */
    private class nameComparator implements Comparator<UserDetailBeanChat> {
        @Override
        public int compare(UserDetailBeanChat lhs, UserDetailBeanChat rhs) {
            return lhs.getFull_name().compareToIgnoreCase(rhs.getFull_name());
        }
    }

    /**
     * Fetches one head's completed outside tasks from the SOAP service, replaces detailList with
     * them and opens the detail dialog titled with the name given to the constructor. Parameters
     * are read in the order head name, login id, head number.
     */
    private class detailData extends AsyncTask<String, Void, String> {
        String name;

        public detailData(String name) {
            this.name = name;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The loader is switched on here and off in onPostExecute, which frames the whole
            // request.
            Webservice.updateLoader(context, "com.weldetra.planboard.REFRESH_LOADER", true);
        }

        @Override
        protected String doInBackground(String... params) {
            SoapObject request = new SoapObject(
                    Webservice.NAMESPACE,
                    Webservice.DISPLAY_COMPLETE_OUTSIDE_TASK);

            PropertyInfo pi = new PropertyInfo();
            pi.setName("token");
            pi.setValue(Webservice.Token);
            pi.setType(String.class);
            request.addProperty(pi);

            pi = new PropertyInfo();
            pi.setName("head_name");
            pi.setValue(params[0]);
            pi.setType(String.class);
            request.addProperty(pi);

            pi = new PropertyInfo();
            pi.setName("login_id");
            pi.setValue(params[1]);
            pi.setType(String.class);
            request.addProperty(pi);

            pi = new PropertyInfo();
            pi.setName("head_no");
            pi.setValue(params[2]);
            pi.setType(String.class);
            request.addProperty(pi);


            SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            // The dotNet flag makes ksoap2 encode the request in the style .NET services expect.
            soapEnvelope.dotNet = true;
            soapEnvelope.setOutputSoapObject(request);

            HttpTransportSE httpTransport = new HttpTransportSE(Webservice.URL);

            try {
                // The SOAP action is the namespace followed by the method name. Network and parse
                // errors are only printed, and the code continues so that getResponse below yields
                // no usable response.
                httpTransport.call(Webservice.NAMESPACE + Webservice.DISPLAY_COMPLETE_OUTSIDE_TASK, soapEnvelope);
                httpTransport.getServiceConnection().setRequestProperty("Connection", "close");
            } catch (IOException e) {
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }

            SoapPrimitive response = null;
            String details = null;
            try {
                // The reply is expected as a single string; a fault or any other shape is caught
                // and leaves details null.
                response = (SoapPrimitive) soapEnvelope.getResponse();
            } catch (SoapFault soapFault) {
                soapFault.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (response != null) {
                details = response.toString();
            }


            // The transport is reset and its connection closed on every path before returning.
            httpTransport.reset();
            try {
                httpTransport.getServiceConnection().disconnect();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return details;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Webservice.updateLoader(context, "com.weldetra.planboard.REFRESH_LOADER", false);
            // A null result, from any failure above, leaves the loader off and shows nothing.
            if (result != null) {
                try {
                    Log.e(TAG, result);
                    JSONObject json = new JSONObject(result);
                    String Success = json.getString("Success");

                    // Success only has to end in "1", so "1" and "11" both count as success.
                    if (Success.endsWith("1")) {
                        JSONArray jsonArray = json.getJSONArray("result");
                        Gson gson = new Gson();
                        TaskDetailBean bean = new TaskDetailBean();
                        // The list is cleared in place so the existing reference is reused for the
                        // new entries.
                        if (detailList.size() > 0) {
                            detailList.clear();
                        }

                        // Each JSON element is mapped to a TaskDetailBean by Gson in server order.
                        for (int i = 0; jsonArray.length() > i; i++) {
                            bean = gson.fromJson(jsonArray.get(i).toString(), TaskDetailBean.class);
                            detailList.add(bean);
                        }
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
     * Fetches the contact list from the chat service, sending only the token, fills contactList
     * sorted by name, and then opens the picker.
     */
    private class allContacts extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            SoapObject request = new SoapObject(
                    Webservice.NAMESPACE,
                    Webservice.CHAT_REGISTER);

            PropertyInfo pi = new PropertyInfo();
            pi.setName("token");
            pi.setValue(Webservice.Token);
            pi.setType(String.class);
            request.addProperty(pi);

            SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            soapEnvelope.dotNet = true;
            soapEnvelope.setOutputSoapObject(request);

            HttpTransportSE httpTransport = new HttpTransportSE(Webservice.CHAT_URL);

            try {
                httpTransport.call(Webservice.NAMESPACE + Webservice.CHAT_REGISTER, soapEnvelope);
                // Failures here are only printed; the response read below then leaves details
                // null.
                httpTransport.getServiceConnection().setRequestProperty("Connection", "close");
            } catch (IOException e) {
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }

            SoapPrimitive response = null;
            String details = null;
            try {
                response = (SoapPrimitive) soapEnvelope.getResponse();
            } catch (SoapFault soapFault) {
                soapFault.printStackTrace();
            } catch (Exception e) {
            }
            if (response != null) {
                details = response.toString();
            }


            httpTransport.reset();
            try {
                httpTransport.getServiceConnection().disconnect();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return details;
        }

        @Override
        protected void onPostExecute(String result) {
            // A null result or a literal "[]" skips parsing, but the picker below is still opened.
            if (result != null && !result.equals("[]")) {
                try {
                    Log.e("Chat Tab", "--" + result);
                    JSONObject json = new JSONObject(result);
                    String Success = json.getString("Success");
                    // Here Success must equal "1" exactly, a stricter test than the one in
                    // detailData.
                    if (Success.equals("1")) {
                        if (contactList.size() > 0) {
                            contactList.clear();
                        }
                        JSONArray jsonArray = json.getJSONArray("result");
                        Gson gson = new Gson();
                        UserDetailBeanChat bean = new UserDetailBeanChat();
                        for (int i = 0; jsonArray.length() > i; i++) {
                            bean = gson.fromJson(jsonArray.get(i).toString(), UserDetailBeanChat.class);
                            contactList.add(bean);
                        }
                        // Contacts are sorted by full name ignoring case, so the picker shows them
                        // alphabetically.
                        Collections.sort(contactList, new nameComparator());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Runs on every path, so after a failed fetch the picker opens with the empty list
            // created at the tap.
            displayAllContacts();

            super.onPostExecute(result);
        }
    }
}
