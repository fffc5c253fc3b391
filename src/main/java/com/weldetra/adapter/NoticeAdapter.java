/*
 * Shows a list of notices in a RecyclerView and lets the user open a notice's details, edit it or
 * delete it. Tapping a row opens moreDetails. Its Delete button and the row's remove control both
 * lead to confirmDelete, and a YES there starts the deleteNotice task. That task calls the
 * notice-remove SOAP service and, when Success is "1", removes the notice from the data list and
 * redraws the rows. The list reference passed in is the one binding reads, deleteNotice changes
 * and the filter is built from. A type of "1" hides the row's remove, more and edit controls and
 * shows the full description.
 */
package com.weldetra.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.weldetra.action.ConnectionDetector;
import com.weldetra.action.CustomNoticeAddFilter;
import com.weldetra.action.Webservice;
import com.weldetra.bean.NoticeBean;
import com.weldetra.planboard.AddNoticeActivity;
import com.weldetra.planboard.R;
import com.weldetra.preference.LoginPreference;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class NoticeAdapter extends RecyclerView.Adapter<NoticeAdapter.ViewHolder> implements Filterable {

    private Context context;
    /**
     * Rows are bound from this list by index, and deleteNotice removes items from it in place, so
     * any caller holding the same list sees the removal.
     */
    public List<NoticeBean> data;
    /**
     * Created on the first getFilter call and reused after that.
     */
    private CustomNoticeAddFilter filter;
    /**
     * Made visible when a deletion empties the list; null when built with the two-argument
     * constructor, in which case nothing is shown.
     */
    private TextView tvNodata;
    /**
     * "0" keeps every row control visible; the two-argument constructor sets "1", which
     * onBindViewHolder uses to hide them.
     */
    private String type="0";



    /**
     * Rows keep their remove, more and edit controls, and tvNodata is revealed once the last
     * notice is deleted.
     */
    public NoticeAdapter(Context context, List<NoticeBean> data, TextView tvNodata) {
        this.context = context;
        this.data = data;
        this.tvNodata = tvNodata;
    }

    public NoticeAdapter(Context context, List<NoticeBean> data) {
        this.context = context;
        this.data = data;
        this.type="1";
    }

    public List<NoticeBean> getData(){
        return data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_notice_layout, parent, false);
        final ViewHolder holder = new ViewHolder(view);

        return holder;
    }

    @Override
    public CustomNoticeAddFilter getFilter() {
        if (filter == null){
            // The filter receives the list this adapter holds at the moment of the first call.
            filter = new CustomNoticeAddFilter(data,this);
        }
        return filter;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final NoticeBean bean = data.get(position);
        // Serial numbers are 1-based: the item at position 0 shows "1" and position 4 shows "5".
        holder.tvSrNo.setText((position + 1) + "");
        holder.tvName.setText(bean.getTitle());
        holder.tvDesc.setText(bean.getDesc());

        // Display mode hides the editing controls and lifts the description line limit; the row
        // click set below applies in both modes.
        if (this.type.equals("1")){
            holder.lnrRemove.setVisibility(View.GONE);
            holder.lnrMore.setVisibility(View.GONE);
            holder.lnrEdit.setVisibility(View.GONE);
            holder.tvDesc.setMaxLines(Integer.MAX_VALUE);
        }
        // The listener captures this bind's bean and position, so each rebind after a list change
        // installs a new listener with current values.
        holder.lnrMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moreDetails(bean,position);
            }
        });



    }

    @Override
    public int getItemCount() {
        // A null list and an empty list both count as zero rows, so onBindViewHolder never reads a
        // null list.
        if (data != null && data.size() > 0) {
            return data.size();
        } else {
            return 0;
        }
    }

    //ViewHolder Holds each object for the Views as we scroll through
    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView tvName, tvDesc, tvSrNo;
        public LinearLayout lnrRemove,lnrMain,lnrMore,lnrEdit;


        public ViewHolder(View itemView) {
            super(itemView);

            tvSrNo = (TextView) itemView.findViewById(R.id.tvSrNo);
            tvName = (TextView) itemView.findViewById(R.id.tvName);
            tvDesc = (TextView) itemView.findViewById(R.id.tvDesc);
            lnrRemove = (LinearLayout) itemView.findViewById(R.id.lnrRemove);
            lnrMain = (LinearLayout) itemView.findViewById(R.id.lnrMain);
            lnrMore = (LinearLayout) itemView.findViewById(R.id.lnrMore);
            lnrEdit = (LinearLayout) itemView.findViewById(R.id.lnrEdit);

            lnrRemove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the click happens, not when the row was bound, so
                    // it reflects removals made since then; the acting user id comes from the
                    // stored login preference.
                    LoginPreference pref = new LoginPreference(context);
                    confirmDelete(data.get(getAdapterPosition()).getNotice_id(),pref.getId(),getAdapterPosition());
                }
            });

            lnrEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

        }
    }

    /**
     * Asks for confirmation in a dialog that the back button cannot dismiss, so only YES or NO
     * closes it. n_id and cu_id go to deleteNotice as its first and second arguments, and pos is
     * the row's adapter position.
     */
    public void confirmDelete(final String n_id, final String cu_id, final int pos) {

        AlertDialog.Builder adb = new AlertDialog.Builder(context);
        LayoutInflater adbInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View eulaLayout = adbInflater.inflate(R.layout.popup_message_window, null);
        adb.setView(eulaLayout);

        TextView heading = (TextView) eulaLayout.findViewById(R.id.heading);
        TextView content = (TextView) eulaLayout.findViewById(R.id.content);
        TextView btnNeg = (TextView) eulaLayout.findViewById(R.id.btnNeg);
        TextView btnPos = (TextView) eulaLayout.findViewById(R.id.btnPos);
        final LinearLayout buttons = (LinearLayout) eulaLayout.findViewById(R.id.btnMain);
        final View buttonsv2 = eulaLayout.findViewById(R.id.btnv2);

        heading.setText("Confirm Delete");
        content.setText("Are you sure you want to delete notice?");

        adb.setCancelable(false);
        final AlertDialog messageDialog = adb.create();
        messageDialog.show();

        btnPos.setText("YES");
        btnNeg.setText("NO");

        btnPos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                messageDialog.cancel();

                // Connectivity is checked only when YES is pressed; with no connection the task is
                // not started and the list stays unchanged.
                if (new ConnectionDetector(context).isConnectingToInternet()) {
                    new deleteNotice(pos).execute(n_id, cu_id);
                } else {
                    Toast.makeText(context, "Please check your internet connection", Toast.LENGTH_SHORT).show();
                }

            }
        });

        btnNeg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                messageDialog.cancel();

            }
        });

    }

    /**
     * Opens a detail dialog for one notice with its title, description and department, plus Edit,
     * Delete and close controls; pos is only passed on to confirmDelete.
     */
    public void moreDetails(final NoticeBean bean, int pos){
        AlertDialog.Builder adb = new AlertDialog.Builder(context);
        LayoutInflater adbInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View eulaLayout = adbInflater.inflate(R.layout.custom_notice_dialog, null);
        adb.setView(eulaLayout);

        final ImageView ivClose = (ImageView) eulaLayout.findViewById(R.id.ivClose);
        final TextView tvTitle = (TextView) eulaLayout.findViewById(R.id.tvTitle);
        final TextView tvDesc = (TextView) eulaLayout.findViewById(R.id.tvDesc);
        final TextView tvDept = (TextView) eulaLayout.findViewById(R.id.tvDept);
        final TextView btnDelete = (TextView) eulaLayout.findViewById(R.id.btnDelete);
        final TextView btnEdit = (TextView) eulaLayout.findViewById(R.id.btnEdit);


        final AlertDialog messageDialog = adb.create();

        tvTitle.setText(bean.getTitle());
        tvDesc.setText(bean.getDesc());
        tvDept.setText(bean.getDept_name());

        adb.setCancelable(false);
        messageDialog.show();

        btnEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                messageDialog.cancel();
                // Edit passes everything the edit screen needs as extras: action "edit", the
                // notice id, title, description, department name and department id.
                Intent i = new Intent(context, AddNoticeActivity.class);
                i.putExtra("action","edit");
                i.putExtra("id",bean.getNotice_id());
                i.putExtra("title",bean.getTitle());
                i.putExtra("desc",bean.getDesc());
                i.putExtra("dept_name",bean.getDept_name());
                i.putExtra("dept_id",bean.getDept_id());
                context.startActivity(i);
            }
        });

        // Delete closes this dialog and then asks again through confirmDelete, so removal from
        // this path takes two confirmations.
        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                messageDialog.cancel();
                LoginPreference pref = new LoginPreference(context);
                confirmDelete(bean.getNotice_id(), pref.getId(), pos);
            }
        });

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                messageDialog.cancel();
            }
        });
    }

    /**
     * Sends the remove call off the main thread; onPostExecute removes the deleted notice only when
     * the server answers Success "1".
     */
    private class deleteNotice extends AsyncTask<String, String, String> {

        /**
         * Adapter position of the row when the deletion was confirmed.
         */
        private int index;
        private int n_id;
        /**
         * Notice id as sent to the server; onPostExecute matches list items against it.
         */
        private String noticeId;

        public deleteNotice(int index) {
            this.index = index;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Builds the remove request with three string properties (token, notice_id and delete_by),
         * sends it, and returns the server's reply as text, or null when no primitive response can
         * be read.
         */
        @Override
        protected String doInBackground(String... info) {
            final SoapObject request = new SoapObject(Webservice.NAMESPACE, Webservice.NOTICE_REMOVE);

            PropertyInfo pTOKEN = new PropertyInfo();
            pTOKEN.setName("token");
            pTOKEN.setValue(Webservice.Token);
            pTOKEN.setType(String.class);
            request.addProperty(pTOKEN);

            PropertyInfo pID = new PropertyInfo();
            pID.setName("notice_id");
            // info[0] must be a decimal integer string, or parseInt throws NumberFormatException
            // inside the background task.
            n_id = Integer.parseInt(info[0]);
            noticeId = info[0];
            pID.setValue(info[0]);
            pID.setType(String.class);
            request.addProperty(pID);

            PropertyInfo pUID = new PropertyInfo();
            pUID.setName("delete_by");
            pUID.setValue(info[1]);
            pUID.setType(String.class);
            request.addProperty(pUID);

            HttpTransportSE androidHttpTransport;
            // 110 is ksoap2's value for a SOAP 1.1 envelope; setting dotNet to true makes ksoap2
            // serialize the request in the form .NET web services expect.
            final SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                    110);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            androidHttpTransport = new HttpTransportSE(Webservice.URL);

            // Transport and XML errors are only logged; execution goes on to the response read
            // below, which decides the result.
            try {
                androidHttpTransport.call(Webservice.NAMESPACE+Webservice.NOTICE_REMOVE, envelope);
                androidHttpTransport.getServiceConnection().setRequestProperty("Connection","close");

            } catch (IOException e) {
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }
            SoapPrimitive resultsRequestSOAP = null;
            try {
                // A SoapFault is logged and leaves the result null; any other failure, including a
                // response that is not a SoapPrimitive, also gives null.
                resultsRequestSOAP = (SoapPrimitive) envelope.getResponse();
            } catch (SoapFault e) {
                e.printStackTrace();
            } catch (Exception e) {
                resultsRequestSOAP = null;
            }


            String response = null;
            if (resultsRequestSOAP != null) {
                response = resultsRequestSOAP.toString();
            }

            // The transport is reset and its connection closed whatever happened above; an
            // IOException on disconnect is only logged.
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
            if (result != null && !result.equals("[]")) {
                String success = "";
                JSONObject jsonObject;

                try {
                    jsonObject = new JSONObject(result);
                    success = jsonObject.getString("Success");

                    if (success.equals("1")) {
                        Toast.makeText(context, "Notice removed" , Toast.LENGTH_SHORT).show();
                        // Removes by notice id, so earlier removals that shifted the list do not
                        // matter.
                        for (int i = 0; i < data.size(); i++) {
                            if (noticeId != null && noticeId.equals(data.get(i).getNotice_id())) {
                                data.remove(i);
                                break;
                            }
                        }
                        // Runs even when no item matched the id, so the rows are redrawn either
                        // way.
                        notifyDataSetChanged();

                        if (data.size() <= 0 && tvNodata != null){
                            tvNodata.setVisibility(View.VISIBLE);
                        }
                    } else {
                        Toast.makeText(context, "Notice not removed, please try again", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
            super.onPostExecute(result);
        }
    }


}
