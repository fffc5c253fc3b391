/*
 * Shows chat users as rows, each with an initial, the upper-cased name and the mobile number, and
 * turns a tap into a background SOAP call that sends the fixed message text to the tapped user.
 * The filter replaces data with its matches, so row positions and getAdapterPosition always index
 * the list on screen. A tap first cancels the hosting dialog, then checks connectivity, then
 * starts shareTask with the signed-in user's id and the tapped user's id. shareTask reports the
 * outcome with a toast.
 */
package com.weldetra.adapter;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filterable;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.weldetra.action.ConnectionDetector;
import com.weldetra.action.NameFilter;
import com.weldetra.action.Webservice;
import com.weldetra.bean.UserDetailBeanChat;
import com.weldetra.planboard.R;
import com.weldetra.preference.LoginPreference;

import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

import java.util.ArrayList;

/**
 * Chat user pick list of the task screens' "share with a chat user" dialog: tapping a user closes
 * the dialog and sends the task summary to that user as a chat text message (chat service
 * insert_message, message type "s").
 */
public class ContactShareAdapter extends RecyclerView.Adapter<ContactShareAdapter.ViewHolder> implements Filterable {

    /**
     * Public, and reassigned by the filter callback. Rows are always bound from whichever list it
     * holds at that moment.
     */
    public ArrayList<UserDetailBeanChat> data;
    private final Context context;
    private final Dialog dialog;
    /**
     * The same text goes to every user tapped. It is set once by the caller.
     */
    private final String message;
    private NameFilter<UserDetailBeanChat> filter;

    public ContactShareAdapter(Context context, ArrayList<UserDetailBeanChat> data, Dialog dialog, String message) {
        this.context = context;
        this.data = data;
        this.dialog = dialog;
        this.message = message;
    }

    @Override
    public NameFilter<UserDetailBeanChat> getFilter() {
        // The filter is created only once, on the first call, and is handed the list that data
        // holds at that moment.
        if (filter == null) {
            filter = new NameFilter<>(data, UserDetailBeanChat::getFull_name, shown -> {
                data = shown;
                notifyDataSetChanged();
            });
        }
        return filter;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_contact_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        UserDetailBeanChat user = data.get(position);
        String upperName = user.getFull_name().toUpperCase();
        // The avatar is the first letter of the upper-cased name. An empty name shows nothing
        // instead of failing in substring.
        holder.tvProfile.setText(upperName.isEmpty() ? "" : upperName.substring(0, 1));
        holder.tvName.setText(user.getFull_name().toUpperCase());
        holder.tvContact.setText(user.getMobile_no());
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows instead of failing.
        return data == null ? 0 : data.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView tvProfile, tvName, tvContact;

        public ViewHolder(View itemView) {
            super(itemView);
            tvProfile = (TextView) itemView.findViewById(R.id.tvProfile);
            tvName = (TextView) itemView.findViewById(R.id.tvName);
            tvContact = (TextView) itemView.findViewById(R.id.tvContact);
            itemView.setOnClickListener(this);
        }

        /** Closes the pick list and sends the summary to the user tapped. */
        @Override
        public void onClick(View v) {
            // The dialog is cancelled before the connection check, so the pick list closes even
            // when nothing is sent.
            dialog.cancel();
            if (!new ConnectionDetector(context).isConnectingToInternet()) {
                Toast.makeText(context, "Please check your internet connection", Toast.LENGTH_SHORT).show();
                return;
            }
            // ids[0] is the sender, taken from LoginPreference. ids[1] is the user of the tapped
            // row in the current, possibly filtered, list.
            new shareTask().execute(new LoginPreference(context).getId(), data.get(getAdapterPosition()).getUser_id());
        }
    }

    /** from_id, to_id: sends the summary as a chat text message. */
    private class shareTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... ids) {
            SoapObject request = new SoapObject(Webservice.NAMESPACE, Webservice.CHAT_SEND);
            request.addProperty("from_id", ids[0]);
            request.addProperty("to_id", ids[1]);
            request.addProperty("msg", message);
            request.addProperty("msg_type", "s");
            request.addProperty("file_name", "");
            request.addProperty("local_img", "");
            request.addProperty("token", Webservice.Token);
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            // dotNet makes ksoap2 write the request in the form that .NET web services expect.
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            HttpTransportSE transport = new HttpTransportSE(Webservice.CHAT_URL);
            try {
                // The SOAP action is the namespace joined with the method name. Any transport or
                // response error becomes a null result.
                transport.call(Webservice.NAMESPACE + Webservice.CHAT_SEND, envelope);
                return envelope.getResponse().toString();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            boolean sent = false;
            try {
                // The message counts as sent only when the response is JSON whose Success is
                // exactly "1". A null result, bad JSON or a missing key all leave sent false and
                // show the retry toast.
                sent = result != null && new JSONObject(result).getString("Success").equals("1");
            } catch (Exception e) {
                e.printStackTrace();
            }
            Toast.makeText(context, sent ? "Shared" : "Not shared, please try again", Toast.LENGTH_SHORT).show();
        }
    }
}
