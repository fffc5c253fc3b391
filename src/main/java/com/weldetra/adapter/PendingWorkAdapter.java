/*
 * Shows one card per TaskDetailBean with the person's name, upper-cased department, pending-task
 * count and profile picture, and opens a pending-work screen or an add-task screen from each card.
 * A second path uses SOAP calls to load one person's tasks into detailList and then opens a
 * dialog. The dialog's buttons dial the head's number, send an SMS through an HTTP gateway, share
 * text through WhatsApp, hand off to a map, or fetch a contact list to share the text with.
 * detailList and contactList are shared state: the AsyncTasks fill them in onPostExecute on the UI
 * thread. Each then opens its dialog (moreDetails or displayAllContacts), which reads the list
 * just filled, and shareAllData turns detailList into the shared text.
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
import com.weldetra.action.CustomWPendingFilter;
import com.weldetra.action.Webservice;
import com.weldetra.bean.TaskDetailBean;
import com.weldetra.bean.UserDetailBeanChat;
import com.weldetra.database.DatabaseHelper;
import com.weldetra.planboard.AddTaskActivity;
import com.weldetra.planboard.PendingWorkViewActivity;
import com.weldetra.planboard.R;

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

public class PendingWorkAdapter extends RecyclerView.Adapter<PendingWorkAdapter.ViewHolder> implements Filterable {

    /**
     * Log tag used by detailData's response logging and by shareAllData.
     */
    private String TAG = "PendingWork";
    private Context context;
    /**
     * The constructor keeps the caller's list reference rather than a copy, and getFilter hands
     * that same list to CustomWPendingFilter.
     */
    public ArrayList<TaskDetailBean> data;
    private String user_id;
    private DatabaseHelper dbHelper;
    /**
     * Tasks of a single person, starting empty; detailData clears and refills it in place, and
     * moreDetails, shareAllData and Webservice.overlayList all read this same object.
     */
    private ArrayList<TaskDetailBean> detailList;
    public CustomWPendingFilter filter;
    /**
     * Stays null until the dialog's ivOwn button assigns a fresh list just before allContacts
     * runs; displayAllContacts and getFilter(String) read it after that.
     */
    private ArrayList<UserDetailBeanChat> contactList;
    /**
     * Assigned in onCreateViewHolder, so it is null until at least one row view has been created;
     * the dialog's SMS and share-with-contact buttons call it.
     */
    private ConnectionDetector detector;

    public PendingWorkAdapter(Context context, ArrayList<TaskDetailBean> data, String user_id) {
        super();
        this.context = context;
        this.data = data;
        this.detailList = new ArrayList<>();
        this.user_id = user_id;
        this.dbHelper = new DatabaseHelper(this.context);
    }

    /**
     * Creates the filter on first call and returns the same instance afterwards, so it keeps the
     * list that data referenced at that first call even if the field is reassigned later.
     */
    @Override
    public CustomWPendingFilter getFilter() {
        if (filter == null) {
            filter = new CustomWPendingFilter(data, this);
        }
        return filter;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row view to the parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_pending_task_layout, parent, false);

        // Recreated for every new view holder, always from the same adapter context, so the last
        // one created is the one the dialog buttons use.
        detector = new ConnectionDetector(context);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {

        TaskDetailBean taskBean = data.get(position);
        holder.tvHName.setText(taskBean.getFull_name());
        // getDepartment must not return null here, since toUpperCase is called on it directly.
        holder.tvHNo.setText(taskBean.getDepartment().toUpperCase());

        holder.tvNoti.setText(taskBean.getTotal_panding_task());

        // The image fades in over 100 ms, and default_user is shown both while loading and when
        // the load fails.
        Picasso.with(context).load(taskBean.getProfile_pic()).fade(100).placeholder(R.drawable.default_user)
                .error(R.drawable.default_user).into(holder.ivProfile);
    }

    /**
     * Shows the tasks currently in detailList under the given name, with actions to call, SMS,
     * WhatsApp, locate or share with a contact. The actions that read the first task's head number
     * show "Contact not available" when detailList is empty.
     */
    public void moreDetails(final String name, final String id) {

        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.custom_pending_more_dialog, null);
        dialogBuilder.setView(dialogView);

        final ImageView ivClose = (ImageView) dialogView.findViewById(R.id.ivClose);
        final TextView tvTitle = (TextView) dialogView.findViewById(R.id.tvTitle);
        final RecyclerView rvData = (RecyclerView) dialogView.findViewById(R.id.rvData);
        final ImageView ivCall = (ImageView) dialogView.findViewById(R.id.ivCall);
        final ImageView ivMsg = (ImageView) dialogView.findViewById(R.id.ivMsg);
        final ImageView ivWhatsup = (ImageView) dialogView.findViewById(R.id.ivWhatsup);
        final ImageView ivLocation = (ImageView) dialogView.findViewById(R.id.ivLocation);
        final ImageView ivOwnButton = (ImageView) dialogView.findViewById(R.id.ivOwn);

        // A one-column grid lays the tasks out as a plain vertical list.
        GridLayoutManager manager = new GridLayoutManager(context, 1);
        final AlertDialog b = dialogBuilder.create();

        // The adapter receives detailList itself rather than a copy.
        MoreWorkAdapter adapter = new MoreWorkAdapter(context, detailList, 1, user_id);
        Animation animationFadeIn = AnimationUtils.loadAnimation(context, R.anim.fade_in);
        tvTitle.setText(name);

        // With no tasks loaded the list is hidden, and the dialog shows only the title and action
        // buttons.
        if (detailList.size() > 0) {
            rvData.setVisibility(View.VISIBLE);
        } else {
            rvData.setVisibility(View.GONE);
        }
        rvData.setLayoutManager(manager);
        rvData.setItemAnimator(new DefaultItemAnimator());
        rvData.setAdapter(adapter);
        dialogBuilder.setCancelable(false);
        b.show();

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                b.cancel();
            }
        });

        ivCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivCall.startAnimation(animationFadeIn);
                b.cancel();
                // The static field ends up pointing at detailList itself, so a later refill by
                // detailData is also seen through Webservice.overlayList.
                Webservice.overlayList = new ArrayList<>();
                Webservice.overlayList = detailList;
                Webservice.overlayTitle = name;

                // Only a non-null, non-"-" head number of exactly 10 characters of the first task
                // is dialled; e.g. "0123456789" becomes tel:+910123456789, while "-" or a 12-digit
                // value shows the toast. ACTION_DIAL opens the dialer with the number filled in
                // without placing the call.
                if (!detailList.isEmpty() && detailList.get(0).getHead_no() != null && !detailList.get(0).getHead_no().equals("-") && detailList.get(0).getHead_no().length() == 10) {
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + "+91" + detailList.get(0).getHead_no()));
                    context.startActivity(intent);
                } else {
                    Toast.makeText(context, "Contact not available", Toast.LENGTH_SHORT).show();
                }
            }
        });

        ivMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivMsg.startAnimation(animationFadeIn);
                // The text is built from every task before the number is checked, even when the
                // toast is shown instead.
                String message = shareAllData();
                if (!detailList.isEmpty() && detailList.get(0).getHead_no() != null && !detailList.get(0).getHead_no().equals("-") && detailList.get(0).getHead_no().length() == 10) {
                    // The SMS goes out through an HTTP gateway rather than the device's own SMS
                    // app, so a network connection is needed and not a SIM.
                    if (detector.isConnectingToInternet()) {
                        confirmSingleSMS(message, detailList.get(0).getHead_no());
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
                String message = shareAllData();
                try {
                    Intent waIntent = new Intent(Intent.ACTION_SEND);
                    waIntent.setAction(Intent.ACTION_SEND);
                    waIntent.setType("text/plain");
                    // Setting the package limits the share to that one app; if no activity
                    // matches, startActivity throws ActivityNotFoundException, which the catch
                    // turns into the toast.
                    waIntent.setPackage("com.whatsapp");
                    waIntent.putExtra(Intent.EXTRA_TEXT, message);
                    waIntent.putExtra(Intent.EXTRA_SUBJECT, "Details");
                    context.startActivity(waIntent);
                } catch (Exception e) {
                    Toast.makeText(context, "Whatsup not available", Toast.LENGTH_SHORT).show();
                }
            }
        });

        ivLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivLocation.startAnimation(animationFadeIn);
                // name and id are the values moreDetails was opened with, and the dialog closes
                // once the map call has been handed off.
                Webservice.updateMap(context, name, id);
                b.cancel();
            }
        });

        ivOwnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivOwnButton.startAnimation(animationFadeIn);
                // A fresh empty list is assigned before the fetch, so displayAllContacts always
                // gets a non-null list even when the request fails.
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
     * Opens a searchable list of contacts built from contactList, passing each adapter the dialog
     * and the current shareAllData text. The adapter sits in a one-element array because the
     * anonymous listeners can only capture effectively final locals but must be able to swap in a
     * new adapter.
     */
    public void displayAllContacts() {

        final ContactShareAdapter[] contactAdapter = new ContactShareAdapter[1];

        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.custom_chat_users_layout, null);
        dialogBuilder.setView(dialogView);
        final EditText etSearch = (EditText) dialogView.findViewById(R.id.etSearch);
        final TextView tvSearch = (TextView) dialogView.findViewById(R.id.tvSearch);
        final ImageView ivClear = (ImageView) dialogView.findViewById(R.id.ivClear);
        final ImageView ivClose = (ImageView) dialogView.findViewById(R.id.ivClose);
        final RecyclerView rvUsers = (RecyclerView) dialogView.findViewById(R.id.rvUsers);

        GridLayoutManager manager = new GridLayoutManager(context, 1);
        final AlertDialog b = dialogBuilder.create();

        contactAdapter[0] = new ContactShareAdapter(context, contactList, b, shareAllData());
        // An empty contact list hides the RecyclerView, which is what the user sees when
        // allContacts got no usable response.
        if (contactList.size() > 0) {
            rvUsers.setVisibility(View.VISIBLE);
        } else {
            rvUsers.setVisibility(View.GONE);
        }
        rvUsers.setLayoutManager(manager);
        rvUsers.setItemAnimator(new DefaultItemAnimator());
        rvUsers.setAdapter(contactAdapter[0]);
        dialogBuilder.setCancelable(false);
        b.show();

        // Clearing rebuilds the adapter over the full contactList rather than resetting a filter,
        // and recomputes the share text from detailList.
        ivClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etSearch.setText("");
                contactAdapter[0] = new ContactShareAdapter(context, contactList, b, shareAllData());
                rvUsers.setAdapter(contactAdapter[0]);
            }
        });

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                b.cancel();
            }
        });

        // Filtering runs only when the search label is tapped, not as the user types; blank text
        // shows a toast and leaves the current list in place.
        tvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String search = etSearch.getText().toString();
                if (!search.isEmpty()) {
                    contactAdapter[0] = new ContactShareAdapter(context, getFilter(search), b, shareAllData());
                    rvUsers.setAdapter(contactAdapter[0]);
                } else {
                    Toast.makeText(context, "Enter search text", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Case-insensitive substring match on full name that keeps contactList's sorted order; e.g.
     * "ra" matches names containing "Ra", "RA" or "ra". Every contact's full name must be
     * non-null, since toLowerCase is called on it.
     */
    private ArrayList<UserDetailBeanChat> getFilter(String name) {
        ArrayList<UserDetailBeanChat> contactListD = new ArrayList<>();
        for (int i = 0; i < contactList.size(); i++) {
            if (contactList.get(i).getFull_name().toLowerCase().contains(name.toLowerCase())) {
                contactListD.add(contactList.get(i));
            }
        }
        return contactListD;
    }

    @Override
    public int getItemCount() {
        // Returns 0 for a null list as well as an empty one; otherwise it is data.size().
        return (data != null && data.size() > 0) ? data.size() : 0;
    }

    /**
     * Holds one row's views and wires the card and add-button clicks once per holder. The clicks
     * read the position at click time rather than capturing it at bind time, so they follow
     * whichever row a recycled holder currently shows.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private final CardView cvDate;
        private final TextView tvDate;
        private final TextView tvHName;
        private final TextView tvHNo;
        private final TextView tvSName;
        private final TextView tvSrNo;
        private final TextView tvName;
        private final TextView tvInst;
        private final TextView tvThird;
        private final CircleImageView ivProfile;
        private final LinearLayout lnrMain;
        private final LinearLayout lnrSMS;
        private final LinearLayout lnrSlip;
        private final LinearLayout lnrCall;
        private final LinearLayout lnrLocation;
        private final LinearLayout lnrMore;
        private final ImageView ivCall;
        private final ImageView ivMsg;
        private final ImageView ivWhatsup;
        private final ImageView ivLocation;
        private final ImageView ivMore;
        private final ImageView ivAdd;
        public Animation animationFadeIn;
        private final TextView tvNoti;

        public ViewHolder(View itemView) {
            super(itemView);

            cvDate = (CardView) itemView.findViewById(R.id.cvDate);
            tvDate = (TextView) itemView.findViewById(R.id.tvDate);
            tvHName = (TextView) itemView.findViewById(R.id.tvHName);
            tvHNo = (TextView) itemView.findViewById(R.id.tvHNo);
            tvSrNo = (TextView) itemView.findViewById(R.id.tvSrNo);
            tvName = (TextView) itemView.findViewById(R.id.tvName);
            tvSName = (TextView) itemView.findViewById(R.id.tvSName);
            tvInst = (TextView) itemView.findViewById(R.id.tvInst);
            tvThird = (TextView) itemView.findViewById(R.id.tvThird);
            ivProfile = (CircleImageView) itemView.findViewById(R.id.ivProfile);
            lnrCall = (LinearLayout) itemView.findViewById(R.id.lnrCall);
            lnrMain = (LinearLayout) itemView.findViewById(R.id.lnrMain);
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

            // Each holder loads its own copy of the fade animation, which the click handlers
            // reuse.
            animationFadeIn = AnimationUtils.loadAnimation(context, R.anim.fade_in);

            lnrMain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ivMore.startAnimation(animationFadeIn);

                    // uid is the adapter's user_id, while cid and cfnm come from the clicked row's
                    // user id and full name.
                    Intent intent = new Intent(context, PendingWorkViewActivity.class);
                    intent.putExtra("uid", user_id);
                    intent.putExtra("cid", data.get(getAdapterPosition()).getUser_id());
                    intent.putExtra("cfnm", data.get(getAdapterPosition()).getFull_name());
                    context.startActivity(intent);
                }
            });

            ivAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ivAdd.startAnimation(animationFadeIn);
                    // A null ap_status, or "false" in any letter case, blocks the action; any
                    // other value, including an empty string, opens AddTaskActivity in "add" mode
                    // for that row's user id. For example "FALSE" shows the toast and "true" opens
                    // the screen.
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
     * Sends a GET request to the full URL given as the only parameter and returns the response
     * body, or "" if anything fails; the result is only logged.
     */
    public class sendSMS extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {

            InputStream inputStream = null;
            String result = "";
            HttpURLConnection connection = null;
            try {
                URL e = new URL(strings[0]);
                connection = (HttpURLConnection) e.openConnection();
                connection.connect();
                // getInputStream throws an IOException for HTTP error statuses, which lands in the
                // catch below and leaves result as "".
                inputStream = connection.getInputStream();
                // The reader uses the platform default charset.
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                StringBuffer buffer = new StringBuffer();
                String line = "";
                // readLine drops line breaks, so a multi-line response comes back joined into a
                // single line.
                while ((line = reader.readLine()) != null) {
                    buffer.append(line);
                }
                String finalJson = buffer.toString();
                result = finalJson;
                reader.close();
            } catch (Exception exception) {
                Log.e("Exception", exception.toString());
            } finally {
                // The stream is closed and the connection released whether or not the read
                // succeeded.
                try {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (connection != null) {
                    connection.disconnect();
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            Log.e("SMS", "-------" + s);
        }
    }

    /**
     * Fetches one person's pending tasks over SOAP, refills detailList and opens the details
     * dialog. name and uid are kept only for that dialog's title and map button. execute must be
     * given the user id first and the login id second, matching str[0] and str[1].
     */
    private class detailData extends AsyncTask<String, Void, String> {
        String name;
        String uid;

        public detailData(String name, String uid) {
            this.name = name;
            this.uid = uid;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Passes true here and false at the start of onPostExecute, so the loader is switched
            // off on both the success and the failure paths.
            Webservice.updateLoader(context, "com.weldetra.planboard.REFRESH_LOADER", true);
        }

        @Override
        protected String doInBackground(String... str) {

            String NAMESPACE = Webservice.NAMESPACE;
            String METHOD_NAME = Webservice.DISPLAY_PENDING_TASK;
            // The SOAP action is the namespace followed directly by the method name.
            String SOAP_ACTION = NAMESPACE + METHOD_NAME;
            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

            PropertyInfo param1 = new PropertyInfo();
            param1.setName("token");
            param1.setValue(Webservice.Token);
            param1.setType(String.class);
            request.addProperty(param1);

            PropertyInfo param2 = new PropertyInfo();
            param2.setName("user_id");
            param2.setValue(str[0]);
            param2.setType(String.class);
            request.addProperty(param2);

            PropertyInfo param3 = new PropertyInfo();
            param3.setName("login_id");
            param3.setValue(str[1]);
            param3.setType(String.class);
            request.addProperty(param3);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            // dotNet makes ksoap2 encode the parameters the way .NET-style SOAP services expect.
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);

            HttpTransportSE transport = new HttpTransportSE(Webservice.URL);
            try {
                transport.call(SOAP_ACTION, envelope);
                transport.getServiceConnection().setRequestProperty("Connection", "close");
            } catch (IOException e) {
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }

            // If the call above failed, getResponse throws or returns a non-primitive; either way
            // sp stays null and the task returns null.
            SoapPrimitive sp = null;
            try {
                sp = (SoapPrimitive) envelope.getResponse();
            } catch (SoapFault e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            String res = null;
            if (sp != null) {
                res = sp.toString();
            }

            // The transport is reset and its connection closed before returning, so each run uses
            // a fresh connection.
            transport.reset();
            try {
                transport.getServiceConnection().disconnect();
            } catch (IOException e2) {
                e2.printStackTrace();
            }
            return res;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Webservice.updateLoader(context, "com.weldetra.planboard.REFRESH_LOADER", false);

            // A null result, from any failed call, is ignored silently apart from hiding the
            // loader.
            if (result != null) {
                try {
                    Log.e(TAG, result);
                    JSONObject object = new JSONObject(result);
                    // Any Success value ending in "1" passes, e.g. "1"; "0" shows the "Task not
                    // available" toast.
                    if (object.getString("Success").endsWith("1")) {
                        JSONArray jsonArray = object.getJSONArray("result");
                        Gson gson = new Gson();
                        TaskDetailBean beanList = new TaskDetailBean();

                        // Cleared in place rather than replaced, because the dialog adapter and
                        // Webservice.overlayList hold this same list object.
                        if (detailList.size() > 0) {
                            detailList.clear();
                        }

                        for (int i = 0; jsonArray.length() > i; i++) {
                            beanList = gson.fromJson(jsonArray.get(i).toString(), TaskDetailBean.class);
                            // Every task's download flag starts as false.
                            beanList.setDownload(false);
                            detailList.add(beanList);
                        }
                        // The dialog opens only after the list is filled, so moreDetails sees the
                        // new tasks.
                        moreDetails(name, uid);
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
     * Asks for confirmation before sending MSG to no through the gateway. On YES it builds a GET
     * URL from the Webservice settings, with only the message URL-encoded (UTF-8) and the other
     * values inserted as they are. It then runs sendSMS on the thread-pool executor, so the
     * request runs alongside other AsyncTasks instead of queueing behind them.
     */
    public void confirmSingleSMS(String MSG, String no) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.popup_message_window, null);
        builder.setView(dialogView);

        TextView tvHeading = (TextView) dialogView.findViewById(R.id.heading);
        TextView tvContent = (TextView) dialogView.findViewById(R.id.content);
        TextView btnNeg = (TextView) dialogView.findViewById(R.id.btnNeg);
        TextView btnPos = (TextView) dialogView.findViewById(R.id.btnPos);
        LinearLayout lnrMain = (LinearLayout) dialogView.findViewById(R.id.btnMain);
        View v2 = (View) dialogView.findViewById(R.id.btnv2);

        tvHeading.setText("Send SMS");
        tvContent.setText("Are you sure you want to send sms to " + no + "?");

        builder.setCancelable(false);
        final AlertDialog b = builder.create();
        b.show();
        btnPos.setText("YES");
        btnNeg.setText("NO");

        btnPos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                b.cancel();
                try {
                    // URLEncoder turns spaces into "+" and line breaks into "%0A", so "1 TASK
                    // DETAILS\nHead" becomes "1+TASK+DETAILS%0AHead".
                    String url = Webservice.SMS_URL + "?user=" + Webservice.SMS_USERNAME + "&password=" + Webservice.SMS_PASSWORD + "&mobile=" + no + "&message=" + URLEncoder.encode(MSG, "utf-8") + "&sender=" + Webservice.SMS_SENDERID + "&type=" + Webservice.SMS_TYPE;
                    sendSMS conn = new sendSMS();
                    conn.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        });

        btnNeg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                b.cancel();
            }
        });
    }

    /**
     * Builds the shared text from detailList: one numbered block per task with head, task and
     * description, plus staff, third-party, end-date and remarks lines when present. Each block
     * ends in "\n----------". Two tasks give "1 TASK DETAILS\n…\n----------\n2 TASK
     * DETAILS\n…\n----------", and an empty list gives "".
     */
    private String shareAllData() {
        String send = "";
        String dateTitle = "";
        String ifDone = "";
        for (int i = 0; i < detailList.size(); i++) {
            TaskDetailBean bean = detailList.get(i);
            // The optional parts are reset for every task so that no line from one task carries
            // over into the next.
            ifDone = "";
            dateTitle = "";
            String staff = "";
            String
                    third = "";
            if (bean.getStaff_name() != null && !bean.getStaff_name().isEmpty()) {
                staff = "\nStaff : " + bean.getStaff_name();
            }
            // When both third-party fields are non-null the line reads "party - number", even if
            // the number is empty; the second branch is therefore reached only when the number is
            // null.
            if (bean.getThird_party() != null && bean.getThird_party_no() !=
                    null) {
                third = "\nThird Party : " + bean.getThird_party() + " - " +
                        bean.getThird_party_no();
            } else if (bean.getThird_party() != null && (bean.getThird_party_no() ==
                    null ||
                    bean.getThird_party_no().isEmpty())) {
                third = "\nThird Party : " + bean.getThird_party();
            }

            // End date and remarks are added only when non-empty; dateTitle holds the remarks
            // line.
            if (bean.getCmp_date() != null && bean.getCmp_date().length() > 0) {
                ifDone = "\nEnd Date : " + bean.getCmp_date();
            }
            if (bean.getEmp_remark() != null && bean.getEmp_remark().length() > 0) {
                dateTitle = "\nRemarks : " + bean.getEmp_remark();
            }

            String message = "";
            // The first block starts the text; each later block is appended to send after a
            // newline, so the numbering follows list order.
            if (i == 0) {
                message = (i + 1) + " TASK DETAILS\nHead : " + bean.getHead_name() + " - " + bean.getHead_no() + "\nTask : " + bean.getTask_name() + "\nDescription : " + bean.getInstruction() + staff + third + ifDone + dateTitle;

            } else {
                message = send + "\n" + (i + 1) + " TASK DETAILS\nHead : " + bean.getHead_name() + " - " + bean.getHead_no() + "\nTask : " + bean.getTask_name() + "\nDescription : " + bean.getInstruction() + staff + third + ifDone + dateTitle;
            }

            send = message + "\n----------";
        }

        Log.e(TAG, send);

        return send;
    }

    /**
     * Orders contacts by full name, ignoring case; every name must be non-null.
     */
    private class nameComparator implements Comparator<UserDetailBeanChat> {
        @Override
        public int compare(UserDetailBeanChat g1, UserDetailBeanChat g2) {
            return g1.getFull_name().compareToIgnoreCase(g2.getFull_name());
        }
    }

    /**
     * Fetches the user list from the chat service using only the token, fills contactList, and
     * always ends by opening displayAllContacts.
     */
    private class allContacts extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... str) {
            String NAMESPACE = Webservice.NAMESPACE;
            String METHOD_NAME = Webservice.CHAT_REGISTER;
            String SOAP_ACTION = NAMESPACE + METHOD_NAME;
            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

            PropertyInfo param1 = new PropertyInfo();
            param1.setName("token");
            param1.setValue(Webservice.Token);
            param1.setType(String.class);
            request.addProperty(param1);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);

            HttpTransportSE transport = new HttpTransportSE(Webservice.CHAT_URL);
            try {
                transport.call(SOAP_ACTION, envelope);
                transport.getServiceConnection().setRequestProperty("Connection", "close");
            } catch (IOException e) {
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }

            SoapPrimitive sp = null;
            try {
                // Any failure leaves sp null, so the task returns null.
                sp = (SoapPrimitive) envelope.getResponse();
            } catch (SoapFault e) {
                e.printStackTrace();
            } catch (Exception e) {
            }

            String res = null;
            if (sp != null) {
                res = sp.toString();
            }

            transport.reset();
            try {
                transport.getServiceConnection().disconnect();
            } catch (IOException e2) {
                e2.printStackTrace();
            }
            return res;
        }

        @Override
        protected void onPostExecute(String result) {
            // A null result or the literal "[]" skips parsing, leaving contactList as the empty
            // list assigned before the fetch.
            if (result != null && !result.equals("[]")) {
                try {
                    Log.e("Chat Tab", "--" + result);
                    JSONObject object = new JSONObject(result);
                    // Unlike detailData, Success must equal "1" exactly; any other value leaves
                    // the list untouched.
                    if (object.getString("Success").equals("1")) {

                        // Cleared in place, so the list object assigned by the ivOwn click stays
                        // the one that displayAllContacts reads.
                        if (contactList.size() > 0) {
                            contactList.clear();
                        }
                        JSONArray jsonArray = object.getJSONArray("result");
                        Gson gson = new Gson();

                        UserDetailBeanChat beanList = new UserDetailBeanChat();
                        for (int i = 0; jsonArray.length() > i; i++) {
                            beanList = gson.fromJson(jsonArray.get(i).toString(), UserDetailBeanChat.class);
                            contactList.add(beanList);
                        }
                        // Sorting here keeps both the full list and the search results from
                        // getFilter(String) in alphabetical order.
                        Collections.sort(contactList, new nameComparator());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Runs on every outcome, so after a failed or empty fetch the dialog still opens, with
            // its list hidden.
            displayAllContacts();
            super.onPostExecute(result);
        }
    }
}
