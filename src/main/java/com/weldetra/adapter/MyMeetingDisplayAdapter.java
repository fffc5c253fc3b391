/*
 * Shows the user's own meetings as rows in a RecyclerView and handles each row's actions: details
 * dialog, share, edit, and switching whether others can see the meeting. Each row is bound from
 * the shared public `data` list. Edit starts `AddNewActivity` for a result, with the meeting
 * fields as extras. Share builds a text summary and hands it to `Webservice.shareData`. The
 * Hide/Show action asks for confirmation, checks connectivity, then runs `updateMeetingStatus`.
 * That task sends a SOAP request off the main thread and, on success, updates the list item, the
 * local database and the adapter.
 */
package com.weldetra.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.StrictMode;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.weldetra.action.ConnectionDetector;
import com.weldetra.action.CustomMyMeetingFilter;
import com.weldetra.action.Webservice;
import com.weldetra.bean.UserDetailBeanMeet;
import com.weldetra.database.DatabaseHelper;
import com.weldetra.planboard.AddNewActivity;
import com.weldetra.planboard.R;

import java.io.IOException;
import java.util.List;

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
 * Implements `Filterable` so a search box can narrow the list through `CustomMyMeetingFilter`,
 * which is given this adapter as well as the data.
 */
public class MyMeetingDisplayAdapter extends RecyclerView.Adapter<MyMeetingDisplayAdapter.ViewHolder> implements Filterable {

    /**
     * Public and shared: the filter receives this list, `getListData` hands it out, and
     * `updateMeetingStatus` changes items in it by position.
     */
    public List<UserDetailBeanMeet> data;
    private CustomMyMeetingFilter filter;

    private ConnectionDetector detector;

    /**
     * Builds the filter on the first call only and returns that same instance on every later call.
     */
    @Override
    public CustomMyMeetingFilter getFilter() {
        if (filter == null) {
            filter = new CustomMyMeetingFilter(data, this);
        }
        return filter;
    }

    /**
     * Each holder wires its click listeners once, when it is created, so every handler reads
     * `getAdapterPosition()` at click time to act on whatever item the recycled row currently
     * shows.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvNo, tvName, tvPlace, tvAgenda, tvDate, tvHide;
        public ImageView ivMore, ivShare, ivEdit;
        public LinearLayout lnrRemove, lnrMain, lnrAction;
        public Animation animationFadeIn;

        public ViewHolder(View view) {
            super(view);
            tvNo = (TextView) view.findViewById(R.id.tvNo);
            tvName = (TextView) view.findViewById(R.id.tvName);
            tvPlace = (TextView) view.findViewById(R.id.tvPlace);
            tvAgenda = (TextView) view.findViewById(R.id.tvAgenda);
            tvDate = (TextView) view.findViewById(R.id.tvDate);
            tvHide = (TextView) view.findViewById(R.id.tvHide);
            ivMore = (ImageView) view.findViewById(R.id.ivMore);
            ivShare = (ImageView) view.findViewById(R.id.ivShare);
            ivEdit = (ImageView) view.findViewById(R.id.ivEdit);
            lnrRemove = (LinearLayout) view.findViewById(R.id.lnrRemove);
            lnrMain = (LinearLayout) view.findViewById(R.id.lnrMain);
            lnrAction = (LinearLayout) view.findViewById(R.id.lnrAction);
            // The inline action row starts hidden, and nothing in this adapter makes it visible
            // again.
            lnrAction.setVisibility(View.GONE);

            // fade in animation for row view
            animationFadeIn = AnimationUtils.loadAnimation(context, R.anim.fade_in);

            ivMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ivMore.startAnimation(animationFadeIn);

                    // Passes only the row's current position along with the action string; the
                    // receiver decides what to show for it.
                    Webservice.displayData(context, "com.weldetra.planboard.UPDATE_DATA1", getAdapterPosition());
                }
            });

            ivShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ivShare.startAnimation(animationFadeIn);
                    shareData(data.get(getAdapterPosition()));
                }
            });
            tvHide.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    tvHide.startAnimation(animationFadeIn);
                    // Passes both the item and its position, so the status task can later update
                    // the same slot in `data`.
                    confirmDialog(data.get(getAdapterPosition()), getAdapterPosition());
                }
            });
            ivEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ivEdit.startAnimation(animationFadeIn);
                    UserDetailBeanMeet bean = new UserDetailBeanMeet();
                    bean = data.get(getAdapterPosition());
                    // Requests code 1 from the hosting activity. `context` must be an `Activity`
                    // here, or the cast throws `ClassCastException`.
                    Intent intent = new Intent(context, AddNewActivity.class);
                    intent.putExtra("action", "edit");
                    intent.putExtra("meeting_id", bean.getMeeting_id());
                    intent.putExtra("title", bean.getTitle());
                    intent.putExtra("agenda", bean.getAgenda());
                    intent.putExtra("place", bean.getPlace());
                    intent.putExtra("date_time", bean.getDate_time());
                    intent.putExtra("metting_user", bean.getMetting_user());
                    intent.putExtra("metting_user_name", bean.getMetting_user_name());
                    ((Activity) context).startActivityForResult(intent, 1);
                }
            });
        }
    }

    private Switch swHide;
    private TextView tvHideShow;
    private Context context;

    /**
     * `data` is stored as given rather than copied, so changes made by the caller or the filter
     * show up here.
     */
    public MyMeetingDisplayAdapter(Context context, List<UserDetailBeanMeet> data) {
        this.context = context;
        this.data = data;
        detector = new ConnectionDetector(context);
    }

    @Override
    public MyMeetingDisplayAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_meeting_data_layout, parent, false);
        MyMeetingDisplayAdapter.ViewHolder viewHolder = new MyMeetingDisplayAdapter.ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(MyMeetingDisplayAdapter.ViewHolder holder, final int position) {
        final UserDetailBeanMeet bean = data.get(position);

        // Rows are numbered from one, e.g. position 0 shows "1." and position 4 shows "5.".
        holder.tvNo.setText((position + 1) + ".");
        holder.tvName.setText(bean.getTitle().toUpperCase());
        holder.tvAgenda.setText(bean.getAgenda());
        holder.tvPlace.setText(bean.getPlace());
        holder.tvDate.setText(Webservice.formattedDate(bean.getDate_time()));

        // Any status other than the exact string "true" (for example "false") is treated as
        // hidden, so the row offers "Show".
        if (bean.getStatus().equals("true")) { // "true" means currently shown to others
            holder.tvHide.setText("Hide");
            holder.tvHide.setVisibility(View.VISIBLE);
        } else {
            holder.tvHide.setText("Show");
            holder.tvHide.setVisibility(View.VISIBLE);
        }

        // The remove area is hidden on every bind, so a recycled row never shows it.
        holder.lnrRemove.setVisibility(View.GONE);

        // This listener captures `bean` and `position` at bind time, unlike the holder's
        // listeners, and is replaced on each rebind.
        holder.lnrMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                moreDetails(bean, position);
            }
        });
    }

    /**
     * Opens a full-screen, title-less dialog with the meeting's details and actions. `i` is
     * accepted but not read in this method.
     */
    public void moreDetails(final UserDetailBeanMeet bean, final int i) {
        final Dialog dialogView = new Dialog(context, android.R.style.Theme_DeviceDefault);
        dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogView.setCancelable(true);
        dialogView.setContentView(R.layout.custom_meeting_more_dialog);
        ImageView ivClose = (ImageView) dialogView.findViewById(R.id.ivClose);
        TextView tvAgendaDialog = (TextView) dialogView.findViewById(R.id.tvAgenda);
        TextView tvTitleDialog = (TextView) dialogView.findViewById(R.id.tvTitle);
        TextView tvPlaceDialog = (TextView) dialogView.findViewById(R.id.tvPlace);
        TextView tvDateDialog = (TextView) dialogView.findViewById(R.id.tvDate);
        TextView tvMembersDialog = (TextView) dialogView.findViewById(R.id.tvMembers);

        tvAgendaDialog.setText(bean.getAgenda());
        tvTitleDialog.setText(bean.getTitle().toUpperCase());
        tvPlaceDialog.setText(bean.getPlace());
        tvDateDialog.setText(Webservice.formattedDate(bean.getDate_time()));
        // Member names arrive comma-separated and are shown one per line, e.g. "Asha,Ravi" becomes
        // "Asha" and "Ravi" on two lines.
        tvMembersDialog.setText(bean.getMetting_user_name().replace(",","\n"));

        LinearLayout lnrEdit = (LinearLayout) dialogView.findViewById(R.id.lnrEdit);
        LinearLayout lnrRemove = (LinearLayout) dialogView.findViewById(R.id.lnrRemove);
        LinearLayout lnrShare = (LinearLayout) dialogView.findViewById(R.id.lnrShare);

        // Remove is not offered here; its click handler below does nothing.
        lnrRemove.setVisibility(View.GONE);
        dialogView.show();

        lnrRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        // Sends the same extras and request code as the row's edit icon, so `AddNewActivity` gets
        // identical input from either path.
        lnrEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, AddNewActivity.class);
                intent.putExtra("action", "edit");
                intent.putExtra("meeting_id", bean.getMeeting_id());
                intent.putExtra("title", bean.getTitle());
                intent.putExtra("agenda", bean.getAgenda());
                intent.putExtra("place", bean.getPlace());
                intent.putExtra("date_time", bean.getDate_time());
                intent.putExtra("metting_user", bean.getMetting_user());
                intent.putExtra("metting_user_name", bean.getMetting_user_name());
                ((Activity) context).startActivityForResult(intent, 1);
            }
        });

        lnrShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The share text uses the same layout as `shareData`: the title on the first line,
                // then labelled Agenda, Place, Time and Members lines.
                String data = bean.getTitle() + "\n" +
                        "Agenda : " + bean.getAgenda() + "\n" +
                        "Place : " + bean.getPlace() + "\n" +
                        "Time : " + Webservice.formattedDate(bean.getDate_time()) + "\n" +
                        "Members : " + bean.getMetting_user_name();
                Log.e("MYMeet ADP", data);
                Webservice.shareData(context, "com.weldetra.planboard.SHARE_DATA", data);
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
     * Asks the user to confirm a visibility change for one meeting. The heading and question
     * follow the current status, so a shown meeting is offered "hide" and a hidden one "show".
     */
    public void confirmDialog(final UserDetailBeanMeet bean, final int pos) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View popupView = inflater.inflate(R.layout.popup_message_window, null);
        builder.setView(popupView);

        TextView tvHeading = (TextView) popupView.findViewById(R.id.heading);
        TextView tvContent = (TextView) popupView.findViewById(R.id.content);
        final TextView tvNegative = (TextView) popupView.findViewById(R.id.btnNeg);
        final TextView tvPositive = (TextView) popupView.findViewById(R.id.btnPos);
        LinearLayout lnrButtons = (LinearLayout) popupView.findViewById(R.id.btnMain);



        if (bean.getStatus().equals("true")) {
            tvHeading.setText("Hide Meeting");
            tvContent.setText("Are you sure you want to hide meeting from others?");
        } else {
            tvHeading.setText("Show Meeting");
            tvContent.setText("Are you sure you want to show meeting to others?");
        }

        // Not cancelable, so the dialog closes only through YES or NO.
        builder.setCancelable(false);
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();

        tvPositive.setText("YES");
        tvNegative.setText("NO");

        tvPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the dialog first, then checks connectivity. Without a connection only a
                // toast appears and nothing changes.
                alertDialog.cancel();
                boolean isInternetConnected = detector.isConnectingToInternet();
                if (isInternetConnected) {
                    if (bean.getStatus().equals("true")) { // currently shown, need to hide
                        // The task gets the opposite of the current status as its target. It
                        // receives the meeting id as its single parameter.
                        new updateMeetingStatus(pos, "false").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, bean.getMeeting_id());
                    } else { // currently hidden, need to show
                        new updateMeetingStatus(pos, "true").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, bean.getMeeting_id());
                    }
                } else {
                    Toast.makeText(context, "Please check your internet connection", Toast.LENGTH_SHORT).show();
                }
            }
        });
        tvNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.cancel();
            }
        });
    }

    /**
     * Runs the status change as an `AsyncTask`. `doInBackground` calls the SOAP service and
     * returns its raw string, or null if no usable response came back. `onPostExecute` runs on the
     * main thread and applies the target status locally only when the reply reports success.
     */
    private class updateMeetingStatus extends AsyncTask<String, String, String> {

        /**
         * `position` points into `data`, and `meet_id` is the parsed meeting id for the database
         * update after success.
         */
        private int position, meet_id;
        /**
         * The target status, "true" or "false", which is written to the list and the database on
         * success.
         */
        private String status;

        updateMeetingStatus(int position, String status) {
            this.position = position;
            this.status = status;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            StrictMode.ThreadPolicy gfgPolicy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(gfgPolicy);

            // The SOAP action is the namespace joined with the method name, matching the request's
            // namespace and name.
            final String SOAP_ACTION = Webservice.NAMESPACE + Webservice.UPDATE_MEETING_STATUS;
            //Properties
            SoapObject request = new SoapObject(Webservice.NAMESPACE, Webservice.UPDATE_MEETING_STATUS);

            // Only the token and the meeting id go to the server. The target status is not sent;
            // it stays in this task for the local update.
            PropertyInfo tokenProperty = new PropertyInfo();
            tokenProperty.name = "token";
            tokenProperty.setValue(Webservice.Token);
            tokenProperty.setType(String.class);
            request.addProperty(tokenProperty);

            PropertyInfo meeting_idProperty=new PropertyInfo();
            meeting_idProperty.name = ("meeting_id");
            meeting_idProperty.setValue(params[0]);
            // The meeting id must be a decimal integer string, or `parseInt` throws
            // `NumberFormatException` inside the background thread.
            this.meet_id = Integer.parseInt(params[0]);
            meeting_idProperty.setType(String.class);
            request.addProperty(meeting_idProperty);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            // The `dotNet` flag makes ksoap2 serialize the request in the style .NET web services
            // expect.
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            HttpTransportSE transport = new HttpTransportSE(Webservice.URL_SAMELAN);
            try {
                // Network and XML errors are only printed, and execution continues to read
                // whatever response the envelope holds.
                transport.call(SOAP_ACTION, envelope);
                transport.getServiceConnection().setRequestProperty("Connection", "close");

            } catch (IOException e1) {
                e1.printStackTrace();
            } catch (XmlPullParserException e1) {
                e1.printStackTrace();
            }
            // `getResponse` throws when no reply arrived or the body is not a single primitive.
            // Both cases leave `resultstring` null, so the method returns null.
            SoapPrimitive resultstring = null;
            try {
                resultstring = (SoapPrimitive) envelope.getResponse();
            } catch (SoapFault e) {
                e.printStackTrace();
            } catch (Exception e) {
                // no usable response, treated as failure
            }
            String result = (resultstring != null) ? resultstring.toString() : null;
            // Resets the transport and then closes the underlying HTTP connection, after the
            // response has been read.
            transport.reset();
            try {
                transport.getServiceConnection().disconnect();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // A null result or an empty JSON array "[]" counts as failure.
            if (result != null && !result.equals("[]")) {
                try {
                    // Only a JSON object whose "Success" value is the string "1" applies the
                    // change, e.g. {"Success":"1"}. A missing key or non-JSON text throws
                    // `JSONException` and shows the failure toast.
                    JSONObject object = new JSONObject(result);
                    String strSUCCESS = object.getString("Success");
                    if (strSUCCESS.equals("1")) {
                        Toast.makeText(context, "Meeting status updated", Toast.LENGTH_SHORT).show();
                        // Updates the in-memory item first, then the local database by meeting id,
                        // then rebinds all rows so the Hide/Show label follows the new status.
                        data.get(position).setStatus(status);
                        new DatabaseHelper(context).updateMyMeetingStatus(meet_id, status);
                        notifyDataSetChanged();
                    } else {
                        Toast.makeText(context, "Meeting status not updated, please try again", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(context, "Meeting status not updated, please try again", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(context, "Meeting status not updated, please try again", Toast.LENGTH_SHORT).show();
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Returns 0 for a null list as well as an empty one.
     */
    @Override
    public int getItemCount() {
        if (data != null && data.size() > 0) {
            return data.size();
        }
        return 0;
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<UserDetailBeanMeet> getListData() {
        return data;
    }

    /**
     * Builds the same share text as the details dialog, logs it, and passes it to
     * `Webservice.shareData` with the share action string.
     */
    private void shareData(UserDetailBeanMeet bean) {
        String data = bean.getTitle() + "\n" +
                "Agenda : " + bean.getAgenda() + "\n" +
                "Place : " + bean.getPlace() + "\n" +
                "Time : " + Webservice.formattedDate(bean.getDate_time()) + "\n" +
                "Members : " + bean.getMetting_user_name();
        Log.e("MYMeet ADP", data);
        Webservice.shareData(context, "com.weldetra.planboard.SHARE_DATA", data);
    }
}
