/*
 * Lists staff members in a RecyclerView with a number, name, department and approval switch, and
 * handles the row actions: details dialog, edit, delete and approval change. Row listeners are
 * wired once in ViewHolder and look up their row through getAdapterPosition at click time. Server
 * changes go through two AsyncTasks that send SOAP calls built from Webservice constants. Each
 * task's onPostExecute runs on the UI thread, changes the shared public data list in place and
 * calls notifyDataSetChanged, which rebinds rows through onBindViewHolder.
 */
package com.weldetra.adapter;

import android.annotation.SuppressLint;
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
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.weldetra.action.ConnectionDetector;
import com.weldetra.action.CustomSttafListFilter;
import com.weldetra.action.Webservice;
import com.weldetra.bean.UserdetailBean;
import com.weldetra.database.DatabaseHelper;
import com.weldetra.planboard.EditStaffDetailsActivity;
import com.weldetra.planboard.R;
import com.weldetra.preference.LoginPreference;

import java.io.IOException;
import java.util.ArrayList;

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

// This is the Adapter implementation for the RecyclerView. This overides the
// RecyclerView.Adapter
public class StaffAdapter extends RecyclerView.Adapter<StaffAdapter.ViewHolder> implements Filterable {

    private String TAG = StaffAdapter.class.getSimpleName();
    private Context context;
    private CustomSttafListFilter filter;
    /**
     * The list is public; the filter searches a copy of it, and the tasks change it in place and
     * then refresh the adapter.
     */
    public ArrayList<UserdetailBean> data;
    /**
     * Used by the approval switch; confirmDelete makes its own detector instead.
     */
    private ConnectionDetector detector;
    /**
     * Supplies the id sent as delete_by when a user is deleted.
     */
    private LoginPreference preference;


    /**
     * Constructor to create the Adapter with properties that is reference internally.
     *
     * @param context            application context as a reference.
     * @param data               list of data as reference.
     */
    public StaffAdapter(Context context, ArrayList<UserdetailBean> data) {
        // The list is kept by reference, not copied, so the tasks' removals and status changes
        // also appear in the caller's list.
        this.context = context;
        this.data = data;
        this.detector = new ConnectionDetector(context);
        this.preference=new LoginPreference(context);
    }

    // This function create Filter instance to the current adapter
    // if not initiated. Otherwise, return the filter references.
    @Override
    public CustomSttafListFilter getFilter() {
        // The filter is created on the first call and then reused, so it stays bound to the list
        // object held at that time.
        if (filter == null) {
            filter = new CustomSttafListFilter(data, this);
        }
        return filter;
    }

    // This function is to create new instance of the holder view specified in
    // custom_user_layout.xml. The holder view will passed into ViewHolder class.
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_user_layout, parent, false);
        return new ViewHolder(view);
    }

    // This function bind the data reference with the holder view within the ViewHolder
    // class.
    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        UserdetailBean userdetailBean = data.get(position);
        // The number shown is the position plus one, so after filtering or a removal the rows are
        // renumbered from 1.
        holder.tvNo.setText((position + 1) + "");
        holder.tvName.setText(userdetailBean.getFull_name());
        holder.tvDepartment.setText(userdetailBean.getDepartment());

        // Only a status equal to "true" ignoring case, such as "TRUE", turns the switch on; any
        // other value, including "false", turns it off. Both branches are needed because holders
        // are reused and would otherwise keep the previous row's switch state.
        if (userdetailBean.getAp_status().equalsIgnoreCase("true")) {
            holder.swStatus.setChecked(true);
        } else {
            holder.swStatus.setChecked(false);
        }
    }

    // This function return the number of data needed to load on the RecyclerView.
    // The value will be passed to both recyclerview and adapter functions.
    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows no rows.
        if (data != null && data.size() > 0){
            return data.size();
        } else {
            return 0;
        }
    }

    /**
     * Builds a non-cancelable details dialog for one staff member. It closes only through the
     * close, edit, call or location controls, each of which cancels it.
     */
    public void moreDetails(final UserdetailBean bean) {

        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        final View dialogView = inflater.inflate(R.layout.custom_staff_more_dialog, null);
        builder.setView(dialogView);

        ImageView ivClose = dialogView.findViewById(R.id.ivClose);
        TextView tvTitle = dialogView.findViewById(R.id.tvTitle);
        TextView tvDept = dialogView.findViewById(R.id.tvDept);
        TextView tvStream = dialogView.findViewById(R.id.tvStream);
        TextView tvNo = dialogView.findViewById(R.id.tvNo);
        LinearLayout lnrCall = dialogView.findViewById(R.id.lnrCall);
        TextView tvEmail = dialogView.findViewById(R.id.tvEmail);
        TextView tvBirthdate = dialogView.findViewById(R.id.tvBirthdate);
        TextView btnLoc = dialogView.findViewById(R.id.btnLoc);
        ImageView ivCall = dialogView.findViewById(R.id.ivCall);
        ImageView ivEdit = dialogView.findViewById(R.id.ivEdit);

        builder.setCancelable(false);

        // The title is set only when a name is present; otherwise the layout's own text stays.
        if (bean.getFull_name() != null && !bean.getFull_name().isEmpty()) {
            tvTitle.setText(bean.getFull_name().toUpperCase());
        }

        tvDept.setText(bean.getDepartment());
        tvStream.setText(bean.getDesignation());

        // The call icon appears only when some contact value exists; the value's format is checked
        // later, on click.
        if (bean.getReg_contact() != null && !bean.getReg_contact().isEmpty()) {
            tvNo.setText(bean.getReg_contact());
            ivCall.setVisibility(View.VISIBLE);
        } else {
            ivCall.setVisibility(View.GONE);
        }

        tvEmail.setText(bean.getReg_email());

        // Create the AlertDialog object and return it
        final AlertDialog dialog = builder.create();
        // The listeners below are attached after show, and each captures this final dialog so it
        // can cancel it.
        dialog.show();

        ivEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                Intent intent = new Intent(context, EditStaffDetailsActivity.class);
                intent.putExtra("id", bean.getReg_id());
                context.startActivity(intent);
            }
        });

        ivCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                // Dials only a contact of exactly ten characters that is not the "-" placeholder,
                // adding a "+91" prefix. A ten-digit value becomes "tel:+91" followed by those
                // digits, while "-" or a nine-digit value shows a toast. ACTION_DIAL opens the
                // dialer with the number filled in but does not place the call.
                if (!bean.getReg_contact().equals("-") && bean.getReg_contact().length() == 10) {
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:+91" + bean.getReg_contact()));
                    context.startActivity(intent);

                } else {
                    Toast.makeText(context, "Contact not available", Toast.LENGTH_SHORT).show();
                }

            }
        });

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        btnLoc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the member's name and id to Webservice.updateMap, then closes the dialog.
                Webservice.updateMap(context, bean.getFull_name(), bean.getReg_id());
                dialog.cancel();
            }
        });
    }

    /**
     * Asks for confirmation before deleting. reg_id identifies the user on the server, and pos is
     * handed on to DeleteUser.
     */
    private void confirmDelete(final String reg_id, final int pos) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        @SuppressLint("InflateParams") final View dialogView = inflater.inflate(R.layout.popup_message_window, null);
        builder.setView(dialogView);

        TextView tvHeading = dialogView.findViewById(R.id.heading);
        TextView tvContent = dialogView.findViewById(R.id.content);
        TextView btnNeg = dialogView.findViewById(R.id.btnNeg);
        TextView btnPos = dialogView.findViewById(R.id.btnPos);
        LinearLayout btnMain = dialogView.findViewById(R.id.btnMain);
        dialogView.findViewById(R.id.btnv2);

        tvHeading.setText("Confirm Delete");
        tvContent.setText("Are you sure you want to delete user?");
        builder.setCancelable(false);


        // Create the AlertDialog object and return it
        final AlertDialog dialog = builder.create();
        dialog.show();

        btnPos.setText("YES");
        btnNeg.setText("NO");

        btnPos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                ConnectionDetector cd = new ConnectionDetector(context);
                // Connectivity is checked only after YES is pressed; when offline, a toast is
                // shown and no request is sent.
                if (cd.isConnectingToInternet()) {
                    new DeleteUser(pos).execute(reg_id);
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

    // Class to hold and create new instance of layout for the RecyclerView items.
    public class ViewHolder extends RecyclerView.ViewHolder {
         private Switch swStatus;
        private TextView tvNo;
        private TextView  tvName;
        private ImageView ivMore;
        private TextView tvDepartment;
        private ImageView ivEdit;
        private ImageView ivDelete;
        public Animation animationFadeIn;

        /**
         * Listeners are set once per holder, and each reads getAdapterPosition when clicked. A
         * recycled holder therefore acts on the row it currently shows, not the row it was first
         * created for.
         */
        public ViewHolder(View view) {
            super(view);
            tvNo = view.findViewById(R.id.tvNo);
            tvName = view.findViewById(R.id.tvName);
            ivMore = view.findViewById(R.id.ivMore);
            tvDepartment = view.findViewById(R.id.tvDepartment);
            ivEdit = view.findViewById(R.id.ivEdit);
            swStatus = view.findViewById(R.id.swStatus);
            ivDelete = view.findViewById(R.id.ivDelete);
            // Each holder loads its own fade-in animation, used as click feedback on the row and
            // on the edit icon.
            animationFadeIn = AnimationUtils.loadAnimation(context, R.anim.fade_in);
            ivDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The id and position are read at click time, before the dialog opens.
                    confirmDelete(data.get(getAdapterPosition()).getReg_id(), getAdapterPosition());
                }
            });
            swStatus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // By the time this listener runs, the Switch has already flipped, so b is the
                    // requested new state. When offline, setting !b restores what the switch
                    // showed before the click.
                    boolean b = swStatus.isChecked();
                    if (detector.isConnectingToInternet()) {
                        // The task gets the row position and the requested state; the server call
                        // itself sends only the user id.
                        new approveDisapprove(getAdapterPosition(), b).execute(data.get(getAdapterPosition()).getReg_id());
                    } else {
                        swStatus.setChecked(!b);
                        Toast.makeText(context, "Please check your internet connection", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    itemView.startAnimation(animationFadeIn);
                    // The animation starts and the dialog opens at the same moment; the dialog
                    // does not wait for the animation.
                    moreDetails(data.get(getAdapterPosition()));
                }
            });

            ivEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ivEdit.startAnimation(animationFadeIn);
                    Intent intent = new Intent(context, EditStaffDetailsActivity.class);
                    // The edit screen receives the user's reg_id under "id", the same extra the
                    // dialog's edit icon sends.
                    intent.putExtra("id", data.get(getAdapterPosition()).getReg_id());
                    context.startActivity(intent);
                }
            });
        }
    }

    /**
     * Sends an approve-or-disapprove request for one user. It then sets that row's stored status
     * to the requested state if the server reports success, or back to the earlier state if it
     * does not.
     */
    private class approveDisapprove extends AsyncTask<String, Void, String> {

        /**
         * approved is the state the user switched to. position is the row index taken at click
         * time, reused in onPostExecute after the call returns.
         */
        private boolean approved;
        private int position;

        approveDisapprove(int position, boolean approved) {
            this.position = position;
            this.approved = approved;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Calls Webservice.updateLoader with REFRESH_LOADER and true before the request;
            // onPostExecute makes the same call with false.
            Webservice.updateLoader(context, "com.weldetra.planboard.REFRESH_LOADER", true);
        }

        @Override
        protected String doInBackground(String... params) {
            // The request carries only the token and the user id from params[0]; the requested
            // state stays on the client for onPostExecute.
            SoapObject request = new SoapObject(Webservice.NAMESPACE, Webservice.APPROVE_DISAPPROVE);
            PropertyInfo pi3 = new PropertyInfo();
            pi3.setName("token");
            pi3.setValue(Webservice.Token);
            pi3.setType(String.class);
            request.addProperty(pi3);

            PropertyInfo pi1 = new PropertyInfo();
            pi1.setName("user_id");
            pi1.setValue(params[0]);
            pi1.setType(String.class);
            request.addProperty(pi1);

            //Declare the version of the SOAP request
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            // The envelope uses SOAP 1.1 with ksoap2's dotNet flag set, and the SOAP action is
            // NAMESPACE followed by the method name.
            envelope.setOutputSoapObject(request);
            HttpTransportSE androidHttpTransport = new HttpTransportSE(Webservice.URL);

            try {
                // Network and XML errors are only printed; execution continues to getResponse,
                // which then yields no usable value.
                androidHttpTransport.call(Webservice.NAMESPACE + Webservice.APPROVE_DISAPPROVE, envelope);
                androidHttpTransport.getServiceConnection().setRequestProperty("Connection", "close");
            } catch (IOException e) {
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }

            SoapPrimitive response = null;
            String st = null;


            try {
                // The cast expects a simple value. A fault, a complex result or a missing body is
                // caught and leaves response null, so the task returns null.
                response = (SoapPrimitive) envelope.getResponse();
            } catch (SoapFault e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (response != null) {
                st = response.toString();
            }
            // The transport is reset and disconnected whatever the outcome; a disconnect error is
            // only printed.
            androidHttpTransport.reset();
            try {
                androidHttpTransport.getServiceConnection().disconnect();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return st;
        }

        @Override
        protected void onPostExecute(String status) {
            super.onPostExecute(status);
            Webservice.updateLoader(context, "com.weldetra.planboard.REFRESH_LOADER", false);
            // A null result, such as a network failure, hides the loader and rebinds the list so
            // the switch shows the stored status again.
            if (status == null) {
                notifyDataSetChanged();
            }
            if (status != null) {
                try {
                    Log.e(TAG, status);
                    JSONObject jsonObject = new JSONObject(status);
                    String s = jsonObject.getString("Success");
                    // The call counts as a success when the "Success" string ends with "1", so "1"
                    // passes and "0" does not; a missing key throws and is caught below. For
                    // example, a request with approved true answered "0" stores "false", and the
                    // switch rebinds to off.
                    if (s.endsWith("1")) {
                        // Both outcomes call Webservice.updateLoader with REFRESH_SELECT and true
                        // before showing their toast.
                        Webservice.updateLoader(context, "com.weldetra.planboard.REFRESH_SELECT", true);
                        Toast.makeText(context, "Staff status updated", Toast.LENGTH_SHORT).show();
                        if (approved) {
                            data.get(position).setAp_status("true");
                        } else {
                            data.get(position).setAp_status("false");
                        }
                        notifyDataSetChanged();
                    } else {
                        Webservice.updateLoader(context, "com.weldetra.planboard.REFRESH_SELECT", true);
                        Toast.makeText(context, "Staff not updated, please try again", Toast.LENGTH_SHORT).show();
                        // On refusal, the stored status is set to the opposite of the requested
                        // state, which is what the switch showed before the click.
                        if (!approved) {
                            data.get(position).setAp_status("true");
                        } else {
                            data.get(position).setAp_status("false");
                        }
                        notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    // Unreadable JSON rebinds without changing the stored status, so the row shows
                    // its status from before the click.
                    notifyDataSetChanged();
                    Log.e(TAG, e.getMessage());
                }
            }
        }
    }
    /**
     * Deletes a user on the server and removes that user's row (found by reg_id) when the
     * server confirms.
     */
    private class DeleteUser extends AsyncTask<String, String, String> {

        /**
         * index is kept from the click, but the removal matches rows by regId.
         */
        private int index;
        private String regId;
        public DeleteUser(int index) {
            this.index=index;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected String doInBackground(String... param) {

            // regId is stored for onPostExecute; AsyncTask makes fields written in doInBackground
            // visible there.
            regId = param[0];
            String SOAP_ACTION = Webservice.NAMESPACE + Webservice.DELETE_USER;
            String METHOD_NAME = Webservice.DELETE_USER;

            SoapObject request = new SoapObject(Webservice.NAMESPACE, METHOD_NAME);
            request.addProperty("token", Webservice.Token);
            request.addProperty("user_id", param[0]);
            // delete_by carries the id held by LoginPreference alongside the target user_id.
            request.addProperty("delete_by", preference.getId());

            // the request carries the token, so only the user id is logged
            Log.e(TAG, "doInBackground: user_id=" + param[0]);
            //Declare the version of the SOAP request
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            HttpTransportSE androidHttpTransport = new HttpTransportSE(Webservice.URL);

            // As in approveDisapprove, call errors are only printed and end with a null result.
            try {
                androidHttpTransport.call(SOAP_ACTION, envelope);
                androidHttpTransport.getServiceConnection().setRequestProperty("Connection", "close");
            } catch (IOException e) {
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }

            SoapPrimitive response = null;
            String st = null;
            try {
                response = (SoapPrimitive) envelope.getResponse();
            } catch (SoapFault e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (response != null) {
                st = response.toString();
            }
            androidHttpTransport.reset();
            try {
                androidHttpTransport.getServiceConnection().disconnect();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return st;
        }
        @Override
        protected void onPostExecute(String status) {
            // A null result or the text "[]" counts as no answer, so nothing changes and no
            // message is shown.
            if (status != null && !status.equals("[]")) {
                try {
                    Log.e("DeleteUser->", "--" + status);
                    JSONObject jsonObject = new JSONObject(status);
                    String s = jsonObject.getString("Success");
                    // Unlike the status task, only the exact string "1" counts as success here.
                    if (s.equals("1")) {
                        DatabaseHelper mDatabaseHelper = new DatabaseHelper(context);
                        Toast.makeText(context, "User removed successfully", Toast.LENGTH_SHORT).show();
                        // Removal is by the deleted user's id, so changes to the list in the
                        // meantime do not affect which row is removed.
                        for (int i = 0; i < data.size(); i++) {
                            if (regId.equals(data.get(i).getReg_id())) {
                                data.remove(i);
                                break;
                            }
                        }
                        // Rebinding renumbers the remaining rows and shortens the count reported
                        // by getItemCount.
                        notifyDataSetChanged();
                    } else {
                        Toast.makeText(context, "User not removed, please try again", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            super.onPostExecute(status);
        }
    }
}
