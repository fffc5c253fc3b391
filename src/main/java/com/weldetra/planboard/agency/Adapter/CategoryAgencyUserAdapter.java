/*
 * Shows agency category contacts as numbered rows and lets the user edit or delete each one
 * through a SOAP web service. Each row's edit icon opens a popup menu. Edit opens taskDialog,
 * whose save button starts AsyncUpdateCat; delete asks for confirmation before starting
 * AsyncTaskDelete. Both tasks post to Webservice.AGENCY_URL with the token and the logged-in user
 * id, then read a JSON reply whose Success value decides the outcome. The taskdialog and progress
 * fields are set by taskDialog and read by AsyncUpdateCat, so an update must start from a dialog
 * that taskDialog opened. A successful delete removes the row from data here; a successful update
 * leaves data unchanged and calls Webservice.updateLoader instead.
 */
package com.weldetra.planboard.agency.Adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.weldetra.action.ConnectionDetector;
import com.weldetra.action.Webservice;
import com.weldetra.bean.MyContactBean;
import com.weldetra.database.DatabaseHelper;
import com.weldetra.planboard.R;
import com.weldetra.planboard.agency.Bean.AgencyCategoryBean;
import com.weldetra.preference.LoginPreference;

import java.io.IOException;
import java.util.ArrayList;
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

public class CategoryAgencyUserAdapter extends RecyclerView.Adapter<CategoryAgencyUserAdapter.ViewHolder> {
    /**
     * Held by reference from the constructor and returned by getData. AsyncTaskDelete removes rows
     * from this same list, so any holder of that list sees the removals too.
     */
    private List<AgencyCategoryBean> data;
    private Context context;
    private ArrayList<MyContactBean> contactList;
    /**
     * taskdialog is assigned only in taskDialog, so it points at the most recently opened edit
     * dialog. AsyncUpdateCat dismisses whatever it holds when an update succeeds.
     */
    private Dialog contactdialog, taskdialog;
    private LoginPreference loginPreference;
    private  PhonebookEditAdapter contactAdapter;
    private DatabaseHelper dataHelper;
    private ConnectionDetector connectionDetector;
    private TextView tvPhone;
    /**
     * Set by taskDialog to the open dialog's spinner and shown and hidden by AsyncUpdateCat. It is
     * null until taskDialog has run once.
     */
    private ProgressBar progress;

    /**
     * Keeps the given list without copying it and builds the preference, database and connectivity
     * helpers once per adapter.
     */
    public CategoryAgencyUserAdapter(Context context, List<AgencyCategoryBean> planBoardList) {
        this.context = context;
        data = planBoardList;
        contactList = new ArrayList<>();
        loginPreference = new LoginPreference(context);
        dataHelper = new DatabaseHelper(context);
        connectionDetector = new ConnectionDetector(context);
    }
    public List<AgencyCategoryBean> getData() {
        return data;
    }
    /**
     * Looks up the three text views and the edit icon once per inflated row, so binding does no
     * view searches.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvNo, tvNumber,tvName;
        public LinearLayout lnrDelete,lnrEdit,lnrMore;
        public ImageView ivEdit;
        public ViewHolder(View v) {
            super(v);
            tvNo = v.findViewById(R.id.tvNo);
            tvNumber = v.findViewById(R.id.tvNumber);
            tvName = v.findViewById(R.id.tvName);
            ivEdit = v.findViewById(R.id.ivEdit);
        }
    }

    @Override
    public CategoryAgencyUserAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_category_agency_add, parent, false);
        return new CategoryAgencyUserAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final AgencyCategoryBean heading = data.get(position);
        // Numbers rows from one: position 0 shows "1" and position 4 shows "5". Concatenating with
        // "" passes text, so setText(int) is not called, which would read the number as a resource
        // id.
        holder.tvNo.setText("" + (position + 1));
        holder.tvName.setText(heading.getName());
        holder.tvNumber.setText(heading.getNo());
        holder.tvName.setText(heading.getName());

        // The listener captures this row's bean, so edit and delete act on the item bound at this
        // moment. A later rebind of the holder installs a new listener with the new bean.
        holder.ivEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopupMenu menu = new PopupMenu(context, holder.ivEdit);
                menu.inflate(R.menu.options_menu);
                menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.edit:
                                // Name and number prefill the dialog. The contact and agency ids
                                // are carried through to the update request when save is tapped.
                                taskDialog(heading.getName(),heading.getNo(),heading.getContact_id(),heading.getAg_id());
                                return true;
                            case R.id.delete:
                                AlertDialog alert = new AlertDialog.Builder(context).create();
                                alert.setTitle("Confirmation");
                                alert.setMessage("Are You Sure Dalete This");
                                alert.setCancelable(false);
                                alert.setButton(DialogInterface.BUTTON_POSITIVE, "Yes",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                // Connectivity is checked only when Yes is tapped.
                                                // When offline, nothing is sent and the row stays.
                                                if (connectionDetector.isConnectingToInternet()) {
                                                    // The bean goes to the constructor so onPostExecute
                                                    // removes exactly this row. The contact id goes to
                                                    // execute and becomes strings[0] in doInBackground.
                                                    new AsyncTaskDelete(heading).execute(heading.getContact_id());
                                                } else {
                                                    Toast.makeText(context, "Please Check your internet connection", Toast.LENGTH_SHORT).show();
                                                }
                                                dialog.cancel();
                                            }
                                        });
                                alert.setButton(DialogInterface.BUTTON_NEGATIVE, "No",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                dialog.cancel();
                                            }
                                        });
                                alert.setIcon(android.R.drawable.ic_dialog_alert);
                                alert.show();
                                alert.setIcon(android.R.drawable.ic_dialog_alert);
                                alert.show();
                                return true;
                        }
                        return false;
                    }
                });
                menu.show();
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list and an empty list both report zero rows, so the adapter can be built before
        // any data is loaded.
        if (data != null && data.size() > 0) {
            return data.size();
        } else {
            return 0;
        }
    }
    /**
     * Builds a fresh dialog on every call and stores it, with its tvPhone and progress views, in
     * fields the update task reads later. contact and ag pass through unchanged into the request.
     */
    private void taskDialog(String name, String no,String contact, String ag) {
        taskdialog = new Dialog(context);
        taskdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        taskdialog.setCancelable(true);
        taskdialog.setContentView(R.layout.agency_category_task_dialog);

        EditText etName = (EditText) taskdialog.findViewById(R.id.etName);
        EditText etNumber = (EditText) taskdialog.findViewById(R.id.etNumber);
        TextView tvSave = (TextView) taskdialog.findViewById(R.id.tvSave);
        tvPhone = (TextView) taskdialog.findViewById(R.id.tvPhone);
        progress = (ProgressBar) taskdialog.findViewById(R.id.progress);
        ImageView declineButton = (ImageView) taskdialog.findViewById(R.id.declineButton);

        declineButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                taskdialog.dismiss();
            }
        });
        etName.setText(name);
        etNumber.setText(no);

        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (connectionDetector.isConnectingToInternet()) {
                    String name = etName.getText().toString();
                    String number = etNumber.getText().toString();
                    // Sends only when both fields are filled and the number is exactly ten digits.
                    // "9876543210" passes, while "98765 43210" or a nine-digit number does not.
                    if (!number.isEmpty() && !name.isEmpty() && number.matches("[0-9]{10}")) {
                        // Argument order matters: doInBackground reads name as strings[0], number
                        // as strings[1], contact id as strings[2] and agency id as strings[3].
                        new AsyncUpdateCat().execute(name,number,contact,ag);
                        // The fields are cleared as soon as the task starts. The dialog itself
                        // stays open until a successful reply dismisses it.
                        etName.setText("");
                        etNumber.setText("");
                    } else {
                        // Each empty field gets its own error, so both fields can show one at
                        // once.
                        if (name.isEmpty()) {
                            etName.setError("Enetr Name");
                        }
                        if (number.isEmpty()) {
                            etNumber.setError("Enetr Number");
                        }
                    }
                } else {
                    Toast.makeText(context, "Please Check your internet connection", Toast.LENGTH_SHORT).show();
                }
            }
        });
        taskdialog.show();
    }

    /**
     * Deletes one agency contact on the server. On a success reply, it removes that contact's row
     * from the shared list.
     */
    private class AsyncTaskDelete extends AsyncTask<String, Void, String> {
        /**
         * The row to drop on success, kept apart from the contact id that is passed to execute.
         */
        private final AgencyCategoryBean item;

        AsyncTaskDelete(AgencyCategoryBean item) {
            this.item = item;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            // Stays null unless the service returns a simple value, and the null check near the
            // end relies on that.
            String resultResponse = null;
            String SOAP_ACTION, METHOD_NAME;
            // The SOAP action is the namespace plus the method name, and the same method name
            // names the request element.
            SOAP_ACTION = Webservice.NAMESPACE + Webservice.deleteAgencyContact;
            METHOD_NAME = Webservice.deleteAgencyContact;
            SoapObject request = new SoapObject(Webservice.NAMESPACE, METHOD_NAME);
            // The request carries the shared token, then contact_id, then user_id, each as a named
            // string property.
            PropertyInfo token = new PropertyInfo();
            token.setName("token");
            token.setValue(Webservice.Token);
            token.setType(String.class);
            request.addProperty(token);
            // Logs the contact id and the logged-in user id at error level. It has no effect on
            // the request.
            Log.e("Name----" + strings[0], "------" + "Create By" + loginPreference.getId());

            PropertyInfo userId = new PropertyInfo();
            userId.setName("contact_id");
            userId.setValue(strings[0]);
            userId.setType(String.class);
            request.addProperty(userId);

            PropertyInfo userIds = new PropertyInfo();
            userIds.setName("user_id");
            userIds.setValue(loginPreference.getId());
            userIds.setType(String.class);
            request.addProperty(userIds);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            // A SOAP 1.1 envelope with ksoap2's dotNet flag set, which encodes the request in the
            // form .NET SOAP services expect.
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            HttpTransportSE androidHttpTransport = new HttpTransportSE(Webservice.AGENCY_URL);
            // Transport and XML parse errors are only printed. The task carries on, and the
            // response read below then yields nothing, so the result stays null.
            try {
                androidHttpTransport.call(SOAP_ACTION, envelope);
                androidHttpTransport.getServiceConnection().setRequestProperty("Connection", "close");
            } catch (IOException e) {
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }
            SoapPrimitive response = null;
            try {
                // The cast expects a simple value. A fault, a complex reply or no reply at all is
                // caught here and leaves response null.
                response = (SoapPrimitive) envelope.getResponse();
            } catch (SoapFault soapFault) {
                soapFault.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (response != null) {
                resultResponse = response.toString();
            }
            // Reset and disconnect run on success and failure alike, so the connection is released
            // either way.
            androidHttpTransport.reset();
            try {
                androidHttpTransport.getServiceConnection().disconnect();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Null means no usable reply. onPostExecute then shows the delete as failed.
            return resultResponse;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // A null result shows the delete as failed and leaves the list unchanged.
            if (result != null) {
                 try {
                // The reply string is parsed as JSON, and its Success value decides the outcome.
                // endsWith("1") accepts "1" or "01" but rejects "0" or "10".
                JSONObject json = new JSONObject(result);
                String success = json.getString("Success");
                if (success.endsWith("1")) {
                    Toast.makeText(context,"Delete successful", Toast.LENGTH_SHORT).show();
                    // The row is removed by the bean this task was started for, so other
                    // pending deletions cannot change which row goes.
                    data.remove(item);
                    // Rebinding every row renumbers the rows after the removed one, since tvNo is
                    // computed from position.
                    notifyDataSetChanged();
                } else {
                    Toast.makeText(context,"Delete  Fail", Toast.LENGTH_SHORT).show();
                }
                 } catch (Exception e) {
                    // A non-JSON reply, or one without a Success key, ends here: it is logged, no
                    // toast appears and the list is unchanged.
                    Log.e("Hits", e.getMessage());

             }
            } else {
                Toast.makeText(context,"Delete  Fail", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Sends the edited name and number for one agency contact. It relies on taskDialog having set
     * progress and taskdialog before it runs.
     */
    private class AsyncUpdateCat extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before the request and shows the spinner of the dialog that
            // was open when save was tapped.
            progress.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... strings) {
            String resultResponse = null;
            String SOAP_ACTION, METHOD_NAME;
            SOAP_ACTION = Webservice.NAMESPACE + Webservice.updateAgencyContact;
            METHOD_NAME = Webservice.updateAgencyContact;
            // Properties go in as token, name, ag_id, contact_id, no and user_id, each read from
            // the fixed strings index that the save button set.
            SoapObject request = new SoapObject(Webservice.NAMESPACE, METHOD_NAME);
            PropertyInfo token = new PropertyInfo();
            token.setName("token");
            token.setValue(Webservice.Token);
            token.setType(String.class);
            request.addProperty(token);
            Log.e("Name----" + strings[0], "------" + "Create By" + loginPreference.getId());

            PropertyInfo userId = new PropertyInfo();
            userId.setName("name");
            userId.setValue(strings[0]);
            userId.setType(String.class);
            request.addProperty(userId);

            PropertyInfo ag_id = new PropertyInfo();
            ag_id.setName("ag_id");
            ag_id.setValue(strings[3]);
            ag_id.setType(String.class);
            request.addProperty(ag_id);

            PropertyInfo contact_id = new PropertyInfo();
            contact_id.setName("contact_id");
            contact_id.setValue(strings[2]);
            contact_id.setType(String.class);
            request.addProperty(contact_id);

            PropertyInfo no = new PropertyInfo();
            no.setName("no");
            no.setValue(strings[1]);
            no.setType(String.class);
            request.addProperty(no);

            PropertyInfo userIds = new PropertyInfo();
            userIds.setName("user_id");
            userIds.setValue(loginPreference.getId());
            userIds.setType(String.class);
            request.addProperty(userIds);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            HttpTransportSE androidHttpTransport = new HttpTransportSE(Webservice.AGENCY_URL);
            // As in the delete task, failures are only printed and leave the result null, which
            // onPostExecute reports as a failed update.
            try {
                androidHttpTransport.call(SOAP_ACTION, envelope);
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
                e.printStackTrace();
            }
            if (response != null) {
                resultResponse = response.toString();
            }
            androidHttpTransport.reset();
            try {
                androidHttpTransport.getServiceConnection().disconnect();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return resultResponse;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Hidden before the reply is checked, so the spinner stops on success, failure and
            // parse errors alike.
            progress.setVisibility(View.GONE);
            if (result != null) {
                try {
                    JSONObject json = new JSONObject(result);
                    String success = json.getString("Success");
                    // Same test as for the delete reply: the Success value must end in "1".
                    if (success.endsWith("1")) {
                        Toast.makeText(context,"Update successful", Toast.LENGTH_SHORT).show();
                        // data is not edited here. The row keeps its old name and number in this
                        // adapter until its list is changed by other code.
                        Webservice.updateLoader(context, "com.weldetra.planboard.REFRESH_SELECT",true);
                        // Dismisses the dialog held in taskdialog, which is the latest one opened
                        // by taskDialog.
                        taskdialog.dismiss();
                    } else {
                        // The dialog stays open on failure, but its fields were already cleared
                        // when save was tapped.
                        Toast.makeText(context,"Update  Fail", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Log.e("Hits", e.getMessage());
                }
            } else {
                Toast.makeText(context,"Update  Fail", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
