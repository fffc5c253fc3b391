/*
 * Lists users inside a dialog and, when one is tapped, transfers the current task's head to that
 * user through a SOAP web service call. The constructor captures the task id, the logged-in user's
 * id from LoginPreference and the dialog. A tap closes the dialog, checks connectivity and starts
 * updateHeadTask with the task id, the chosen user id and the current user id. The task shows a
 * loader before the call and parses the JSON reply on the main thread. On success it tells the
 * MoreWorkAdapter and broadcasts a page refresh, and it always hides the loader at the end.
 */
package com.weldetra.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Filterable;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.weldetra.action.ConnectionDetector;
import com.weldetra.action.CustomHeadUpdateFilter;
import com.weldetra.action.Webservice;
import com.weldetra.bean.UserDetailBeanChat;
import com.weldetra.database.DatabaseHelper;
import com.weldetra.planboard.R;
import com.weldetra.preference.LoginPreference;

import java.io.IOException;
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

public class HeadUpdateAdapter extends RecyclerView.Adapter<HeadUpdateAdapter.ViewHolder> implements Filterable {

    /**
     * Public, and handed to CustomHeadUpdateFilter when that filter is built.
     */
    public List<UserDetailBeanChat> data;
    private Context context;
    private ConnectionDetector detector;
    private String task_id="";
    private CustomHeadUpdateFilter filter;
    private String user_id;
    private AlertDialog tmpDialog;
    private DatabaseHelper dbHelper;
    private MoreWorkAdapter more;
    public HeadUpdateAdapter(Context context, List<UserDetailBeanChat> data,AlertDialog tmpDialog,String task_id,MoreWorkAdapter more) {
        this.context = context;
        this.data = data;
        detector = new ConnectionDetector(this.context);
        this.task_id=task_id;
        user_id=new LoginPreference(this.context).getId();
        this.tmpDialog=tmpDialog;
        dbHelper=new DatabaseHelper(this.context);
        this.more=more;
    }
    @Override
    public CustomHeadUpdateFilter getFilter() {
        // Created on first request and reused afterwards, so it keeps the list that data referred
        // to at that moment.
        if (filter == null) {
            filter = new CustomHeadUpdateFilter(data, this);
        }
        return filter;
    }
    @Override
    public HeadUpdateAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        v = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_contact_layout, parent, false);
        return new HeadUpdateAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final HeadUpdateAdapter.ViewHolder holder, final int position) {
        // This local hides the field: this.data is the whole list, while data here is the single
        // row being bound.
        final UserDetailBeanChat data = this.data.get(position);
        String upperName = data.getFull_name().toUpperCase();
        // The avatar letter is the first character of the uppercased name; an empty name gives a
        // blank avatar, so substring is never called on an empty string.
        holder.tvProfile.setText(upperName.isEmpty() ? "" : upperName.substring(0,1));
        holder.tvName.setText(data.getFull_name().toUpperCase());
        holder.tvContact.setText(data.getMobile_no());
    }

    @Override
    public int getItemCount() {
        if (data != null && data.size() > 0) {
            return data.size();
        } else {
            return 0;
        }
    }
    public class ViewHolder extends RecyclerView.ViewHolder {

        public Animation animationFadeIn;
        public TextView tvName,tvProfile,tvContact,tvDate;
        public ViewHolder(View itemView) {
            super(itemView);
            tvProfile = (TextView)itemView.findViewById(R.id.tvProfile);
            tvName= (TextView)itemView.findViewById(R.id.tvName);
            tvContact = (TextView)itemView.findViewById(R.id.tvContact);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The dialog is closed before the network check, so it is gone whether or not
                    // the request is sent.
                    tmpDialog.cancel();
                    if(new ConnectionDetector(context).isConnectingToInternet()) {
                        // Argument order matters: doInBackground reads index 0 as the task id, 1
                        // as the new head's user id and 2 as the modifying user.
                        new HeadUpdateAdapter.updateHeadTask().execute(task_id, data.get(getAdapterPosition()).getUser_id(),user_id);
                    }else{
                        Toast.makeText(context,"Pplease check your internet connection",Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }
    /**
     * Runs the transfer request off the main thread. onPreExecute and onPostExecute run on the
     * main thread and bracket the call with loader on and loader off broadcasts.
     */
    private class updateHeadTask extends AsyncTask<String, Void, String> {
        private int t_id,h_id;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Webservice.updateLoader(context, "com.weldetra.planboard.REFRESH_LOADER",true);
        }

        @Override
        protected String doInBackground(String... arg0) {
            // Builds a TRANSFER_TASK request with four string properties, added in the order
            // token, task_id, head_id, modify_by.
            SoapObject request;
            request = new SoapObject(
                    Webservice.NAMESPACE, Webservice.TRANSFER_TASK);
            SoapSerializationEnvelope envelope = null;
            PropertyInfo pInfo = new PropertyInfo();

            pInfo.setName("token");
            pInfo.setValue(Webservice.Token);
            pInfo.setType(String.class);
            request.addProperty(pInfo);

            pInfo = new PropertyInfo();
            pInfo.setName("task_id");
            // parseInt needs a numeric id; a non-numeric value throws NumberFormatException before
            // any request is sent.
            t_id=Integer.parseInt(arg0[0]);
            pInfo.setValue(arg0[0]);
            pInfo.setType(String.class);
            request.addProperty(pInfo);

            pInfo = new PropertyInfo();
            pInfo.setName("head_id");
            h_id=Integer.parseInt(arg0[1]);
            pInfo.setValue(arg0[1]);
            pInfo.setType(String.class);
            request.addProperty(pInfo);

            pInfo = new PropertyInfo();
            pInfo.setName("modify_by");
            pInfo.setValue(arg0[2]);
            pInfo.setType(String.class);
            request.addProperty(pInfo);


            // Uses a SOAP 1.1 envelope with dotNet set, which makes ksoap2 encode the request in
            // the style .NET services expect.
            envelope = new SoapSerializationEnvelope(
                    SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            HttpTransportSE androidHttpTransport = new HttpTransportSE(
                    Webservice.URL);

            try {
                // The SOAPAction is the namespace and the operation name joined together. Network
                // and XML errors are only logged, which leaves the envelope without a response.
                androidHttpTransport.call(Webservice.NAMESPACE+Webservice.TRANSFER_TASK,
                        envelope);
                androidHttpTransport.getServiceConnection().setRequestProperty("Connection", "close");
            } catch (IOException e) {
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }


            SoapPrimitive response = null;
            try {
                // The reply must be a single primitive; a fault, a missing body or a complex
                // object leaves response null.
                response = (SoapPrimitive) envelope.getResponse();

            } catch (SoapFault e) {
                e.printStackTrace();
            }
            catch (Exception e1) {
                e1.printStackTrace();
            }

            // Null is returned when no usable reply arrived, and onPostExecute then goes straight
            // to hiding the loader.
            String result = null;
            if (response != null) {
                result = response.toString();
            }

            // The transport is reset and its connection closed whether or not the call succeeded.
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

            String status = "";
            // The reply is expected to be a JSON object whose Success value ends in "1" on
            // success, so "1" passes and "0" fails. Any parsing error is swallowed without a
            // toast.
            if(result!=null) {
                JSONObject json = null;
                try {
                    json = new JSONObject(result);

                    status = json.getString("Success");
                    if (status.endsWith("1")) {
                        Toast.makeText(context,"Task head updated",Toast.LENGTH_SHORT).show();
                        // Passes the adapter's task_id field, the same id that was sent as the
                        // first task argument.
                        more.updatedHead(task_id);

                        Webservice.displayData(context,"com.weldetra.planboard.REFRESH_PAGE",0);
                    } else {
                        Toast.makeText(context,"Task head not updated, please try again",Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                }
            }
            // Runs on every path, including a null result or a parse error, so the loader started
            // in onPreExecute is always cleared.
            Webservice.updateLoader(context,"com.weldetra.planboard.REFRESH_LOADER",false);
        }

    }
}
