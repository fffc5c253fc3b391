/*
 * Shows departments in a RecyclerView and lets each row be renamed or deleted through dialogs
 * backed by SOAP web service calls. Tapping the edit icon opens addDepartment with the row's name
 * and id, and tapping the remove icon opens deleteConfirm. Each dialog checks ConnectionDetector
 * before it starts an AsyncTask. Each task calls Webservice.updateLoader with true before its
 * request and false after it. It sends the shared Webservice.Token plus its own fields in the
 * background and returns the response text, or null. onPostExecute reads that text as JSON and
 * toasts according to its "Success" value. Filtering goes to a CustomDisplayDipFilter that
 * receives the data list and this adapter.
 */
package com.weldetra.adapter;

import android.content.Context;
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
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.weldetra.action.ConnectionDetector;
import com.weldetra.action.CustomDisplayDipFilter;
import com.weldetra.action.Webservice;
import com.weldetra.bean.DepartmentBean;
import com.weldetra.database.DatabaseHelper;
import com.weldetra.planboard.R;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class DispalyDepartmentAdapter extends RecyclerView.Adapter<DispalyDepartmentAdapter.ViewHolder> implements Filterable {
    private Context context;
    /**
     * Public, so code outside the adapter can reach the list that every bind, count and click
     * reads.
     */
    public ArrayList<DepartmentBean> data;
    private DatabaseHelper dbHelper;
    private ConnectionDetector detector;
    private CustomDisplayDipFilter filter;
    private String TAG="DispalyDepartment";

    public DispalyDepartmentAdapter(Context context, ArrayList<DepartmentBean> data) {
        this.context= context;
        this.data = data;
        detector = new ConnectionDetector(context);
        dbHelper= new DatabaseHelper(context);
    }

    @Override
    public CustomDisplayDipFilter getFilter() {
        // The filter is built on the first call from the list held at that moment, then the same
        // instance is returned on every later call.
        if (filter==null){
            filter= new CustomDisplayDipFilter(data, DispalyDepartmentAdapter.this);
        }

        return filter;
    }

    @NonNull
    @Override
    public DispalyDepartmentAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate= LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_display_department, parent, false);
        return new DispalyDepartmentAdapter.ViewHolder(inflate);

    }

    @Override
    public void onBindViewHolder(@NonNull DispalyDepartmentAdapter.ViewHolder holder, int position) {
        final DepartmentBean bean= data.get(position);
        // Positions are zero-based, so the first row is labelled "1." and the fifth "5.".
        holder.tvSrNo.setText((position+1)+".");
        holder.tvName.setText(bean.getDep_name());

    }

    @Override
    public int getItemCount() {
        // A null list and an empty list both report zero rows, so no bind is attempted for either.
        if (data!=null && data.size()>0){
            return data.size();
        }
        return 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder{

        private final TextView tvSrNo;
        private final TextView tvName;
        private final ImageView ivEdit;
        private final ImageView ivRemove;
        public Animation animationFadeIn;


        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvSrNo=itemView.findViewById(R.id.tvSrNo);
            tvName=itemView.findViewById(R.id.tvName);
            ivEdit=itemView.findViewById(R.id.ivEdit);
            ivRemove= itemView.findViewById(R.id.ivRemove);

            // The fade-in is loaded once per holder and replayed on whichever icon is tapped, as
            // feedback before the dialog opens.
            animationFadeIn=AnimationUtils.loadAnimation(context, R.anim.fade_in);

            ivRemove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ivRemove.startAnimation(animationFadeIn);
                    // The position is read at click time, not bind time, so the bean matches the
                    // row where it currently sits after any reordering.
                    DepartmentBean bean= data.get(getAdapterPosition());
                    deleteConfirm(bean,getAdapterPosition());
                }
            });

            ivEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ivEdit.startAnimation(animationFadeIn);
                    // Passes the row position together with the name and id of the bean now at
                    // that position. The id is what the update request targets.
                    addDepartment(getAdapterPosition(),data.get(getAdapterPosition()).getDep_name(),data.get(getAdapterPosition()).getDep_id());
                }
            });
        }
    }
    /**
     * Reuses the add/edit dialog layout in update mode. The title and button read UPDATE, and the
     * field is prefilled with the current name.
     */
    protected void addDepartment(final int pos, String dep_name, String dep_id) {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context);
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View dialog_layout = layoutInflater.inflate(R.layout.custom_add_edit_department, null);
        builder.setView(dialog_layout);
        final TextView tvTitle = (TextView) dialog_layout.findViewById(R.id.tvTitle);
        ImageView ivClose = (ImageView) dialog_layout.findViewById(R.id.ivClose);
        final EditText etName=dialog_layout.findViewById(R.id.etName);
        TextView tvAdd =(TextView)dialog_layout.findViewById(R.id.tvAdd);


        // With cancelling off, back presses and outside taps do nothing. Only ivClose or a
        // successful submit closes the dialog.
        builder.setCancelable(false);
        final androidx.appcompat.app.AlertDialog dialog = builder.create();

        tvTitle.setText("UPDATE DEPARTMENT");

        tvAdd.setText("UPDATE");
        etName.setText(dep_name);


        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();

            }
        });
        dialog.show();

        tvAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Reads the edited text into a local that shadows the parameter. Empty text, or no
                // connection, shows a toast and leaves the dialog open for another try. Text of
                // only spaces is not empty and is sent unchanged.
                String dep_name = etName.getText().toString();
                if (!dep_name.isEmpty()) {
                    if (detector.isConnectingToInternet()) {
                        // The order name then id must match updateDepartment.doInBackground, which
                        // reads index 0 as the name and index 1 as the id.
                        new updateDepartment().execute(dep_name,dep_id);
                        dialog.cancel();
                    } else {
                        Toast.makeText(context, "Please check your internet connnection", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, "Enter department", Toast.LENGTH_SHORT).show();
                }

            }
        });


    }

    /**
     * Asks for confirmation in a popup layout. The request is built from the bean's id, not from
     * the position.
     */
    public void deleteConfirm(final DepartmentBean bean, int adapterPosition) {
        android.app.AlertDialog.Builder builder= new android.app.AlertDialog.Builder(context);
        LayoutInflater layoutInflater= (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view= layoutInflater.inflate(R.layout.popup_message_window,null);
        builder.setView(view);

        TextView tvHeading=view.findViewById(R.id.heading);
        TextView tvContent=view.findViewById(R.id.content);
        TextView btnNeg=view.findViewById(R.id.btnNeg);
        TextView btnPos=view.findViewById(R.id.btnPos);
        LinearLayout btnMain=view.findViewById(R.id.btnMain);

        tvHeading.setText("DELETE DEPARTMENT");
        tvContent.setText("Are you sure you want to delete department?");

        builder.setCancelable(false);
        final android.app.AlertDialog dialog= builder.create();
        dialog.show();
        btnPos.setText("YES");
        btnNeg.setText("NO");

        btnPos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the connectivity check, so without a connection the
                // user gets only a toast and must open the dialog again.
                dialog.cancel();
                if (detector.isConnectingToInternet()){
                    new deleteDepartment().execute(bean.getDep_id());
                }else {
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

    /**
     * Sends a delete request carrying the token and the department id, and returns the service's
     * reply as a string or null.
     */
    private class deleteDepartment extends AsyncTask<String,Void,String>{

        private String d_id;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Webservice.updateLoader(context, "com.weldetra.planboard.REFRESH_LOADER", true);
        }

        @Override
        protected String doInBackground(String... d_id) {
            // The request method name and the SOAP action are both taken from
            // Webservice.DELETE_DEPARTMENT, and the action is the namespace with that name
            // appended.
            SoapObject soapObject= new SoapObject(Webservice.NAMESPACE, Webservice.DELETE_DEPARTMENT);
            PropertyInfo info= new PropertyInfo();

                info.setName("token");
                info.setValue(Webservice.Token);
                info.setType(String.class);
                soapObject.addProperty(info);

            PropertyInfo id= new PropertyInfo();

                id.setName("dept_id");
                this.d_id= d_id[0];
                id.setValue(d_id[0]);
                id.setType(String.class);
                soapObject.addProperty(id);

            SoapSerializationEnvelope envelope= new SoapSerializationEnvelope(SoapEnvelope.VER11);
            // Sets the envelope's dotNet flag before the request object is attached. Both are set
            // on the envelope before the call.
            envelope.dotNet = true;
            envelope.setOutputSoapObject(soapObject);
            HttpTransportSE transport = new HttpTransportSE(Webservice.URL);
            SoapPrimitive response = null;
            try {
                transport.call(Webservice.NAMESPACE + Webservice.DELETE_DEPARTMENT, envelope);
                transport.getServiceConnection().setRequestProperty("Connection", "close");
            } catch (IOException e) {
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }
            try {
                // A reply that is not a SoapPrimitive throws ClassCastException, which the generic
                // catch absorbs, leaving the response null.
                response = (SoapPrimitive) envelope.getResponse();
            } catch (SoapFault fault) {
                fault.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            String result = null;
            if (response != null) {
                result = response.toString();
            }

            // The transport is reset and its connection closed whether or not the call succeeded.
            transport.reset();
            try {
                transport.getServiceConnection().disconnect();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // A null result shows no toast and only switches the loader off below.
            if (s!=null){
                try {
                    Log.e(TAG, s);
                    JSONObject object= new JSONObject(s);
                    String success= object.getString("Success");

                    // Success means the "Success" text ends in 1. For example "1" counts as
                    // success and "0" does not.
                    if (success.endsWith("1")){
                        Toast.makeText(context, "Department deleted", Toast.LENGTH_SHORT).show();

                    }else {
                        Toast.makeText(context, "Department not deleted, please try again", Toast.LENGTH_SHORT).show();

                    }

                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                }

            }
            // Runs after the null check and the try block, so the loader is switched off for
            // success, failure, a null reply and a parse error alike.
            Webservice.updateLoader(context, "com.weldetra.planboard.REFRESH_LOADER", false);

        }
    }

    /**
     * Sends a rename request. The params are expected as name then id, in the order addDepartment
     * passes them.
     */
    private class updateDepartment extends AsyncTask<String, Void, String> {
        private String d_name;
        private String d_id;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Webservice.updateLoader(context, "com.weldetra.planboard.REFRESH_LOADER", true);
        }

        @Override
        protected String doInBackground(String... dep_name) {
            SoapObject soapObject = new SoapObject(Webservice.NAMESPACE, Webservice.UPDATE_DEPARTMENT);
            PropertyInfo tokenProperty= new PropertyInfo();

                tokenProperty.setName("token");
                tokenProperty.setValue(Webservice.Token);
                tokenProperty.setType(String.class);
                soapObject.addProperty(tokenProperty);

            PropertyInfo depName= new PropertyInfo();
                depName.setName("dept_name");
                this.d_name= dep_name[0];
                depName.setValue(dep_name[0]);
                depName.setType(String.class);
                soapObject.addProperty(depName);

            PropertyInfo dep_id= new PropertyInfo();
                dep_id.setName("dept_id");
                // The id is read from the second vararg, so a call with one argument would throw
                // ArrayIndexOutOfBoundsException here.
                this.d_id=dep_name[1];
                dep_id.setValue(dep_name[1]);
                dep_id.setType(String.class);
                soapObject.addProperty(dep_id);

            SoapSerializationEnvelope envelope= new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(soapObject);
            HttpTransportSE transport = new HttpTransportSE(Webservice.URL);
            SoapPrimitive response = null;
            try {
                // Follows the same call, response and cleanup sequence as deleteDepartment, using
                // the UPDATE_DEPARTMENT name as both method and action suffix.
                transport.call(Webservice.NAMESPACE + Webservice.UPDATE_DEPARTMENT, envelope);
                transport.getServiceConnection().setRequestProperty("Connection", "close");
            } catch (IOException e) {
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }
            try {
                response = (SoapPrimitive) envelope.getResponse();
            } catch (SoapFault fault) {
                fault.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            String result = null;
            if (response != null) {
                result = response.toString();
            }
            transport.reset();

            try {
                transport.getServiceConnection().disconnect();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Unlike the delete task, the loader is switched off before the reply is parsed, so it
            // also goes off for a null or unparsable reply.
            Webservice.updateLoader(context, "com.weldetra.planboard.REFRESH_LOADER", false);

            if (s!=null){
                try {

                    Log.e(TAG,s);
                    JSONObject object= new JSONObject(s);
                    String success= object.getString("Success");

                    // Uses the same ends-with-1 success test as the delete task.
                    if (success.endsWith("1")){
                        Toast.makeText(context, "Department updated", Toast.LENGTH_SHORT).show();
                        // Redraws every row from the current data list.
                        notifyDataSetChanged();

                    }else {
                        Toast.makeText(context, "Department not updated, please try again", Toast.LENGTH_SHORT).show();
                    }

                }catch (Exception e){
                    Log.e(TAG,e.getMessage());
                }

            }
        }
    }
}
