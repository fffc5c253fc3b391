/*
 * Shows the subfolders of one parent folder as a three-column grid and lets the user add, rename,
 * delete and share them through a SOAP web service. The intent's "status" extra selects one of two
 * endpoint families: "m" picks the diary calls and "p" picks the phonebook calls, and every action
 * branches on it. Each server call runs in its own AsyncTask that builds a request and reads a
 * string response on the background thread, then parses that string as JSON with a "Success" field
 * on the main thread. A grid item reaches this screen through setMenu, which stores the subfolder
 * id and name that edit, delete and share then act on. Successful inserts, updates and deletes
 * reload the list, which rebuilds the grid's adapter.
 */
package com.weldetra.planboard.mydiary;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.weldetra.action.ConnectionDetector;
import com.weldetra.action.Webservice;
import com.weldetra.bean.DiaryTaskBean;
import com.weldetra.bean.TaskDetailBean;
import com.weldetra.planboard.R;
import com.weldetra.planboard.mydiary.adapter.DispalyMyDiaryFolderAdapter;
import com.weldetra.planboard.mydiary.bean.FolderBean;
import com.weldetra.preference.LoginPreference;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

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
 * Expects the launching intent to carry "status", "f_id" and "folder_name". The f_id extra is read
 * fresh by each list and insert request rather than stored in a field.
 */
public class DisplayMyDiarySubFolderActivity extends AppCompatActivity {
    private static final String TAG = "FolderActivity";
    private Activity activity= this;
    /**
     * One progress dialog is shared by all tasks. Each folder task's onPreExecute replaces it with
     * a new one, and each onPostExecute dismisses whichever dialog the field holds when that task
     * finishes.
     */
    private ProgressDialog dialog;
    /**
     * Supplies the user id sent as create_by, modify_by or delete_by with insert, update and
     * delete requests.
     */
    private LoginPreference loginPreference;
    private ConnectionDetector connectionDetector;
    private ImageView ivBack,ivSettings,ivCopy;
    private TextView tvToolbarTitle,tvClear;
    private LinearLayout lnrMenu;
    private RecyclerView rvData;
    private DispalyMyDiaryFolderAdapter dispalyMyDiaryFolderAdapter;
    private LinearLayout ivEdit,ivDelete,ivShare;
    /**
     * status holds "m" or "p" from the intent. sub_folder is the name last passed to setMenu; it
     * prefills the rename dialog and heads the shared text.
     */
    private String status,sub_folder;
    /**
     * The list handed to the grid adapter. The display tasks clear and refill it in place, and
     * after any parsed response it ends with one blank entry.
     */
    private ArrayList<FolderBean> folderList;
    /**
     * Id of the subfolder last chosen through setMenu, and null until then. Update and delete read
     * it when their background work runs, not when they are started.
     */
    private String sf_id;
    /**
     * Reused buffer for diary tasks being shared; it is cleared before each refill so entries from
     * an earlier share never carry over.
     */
    private ArrayList<DiaryTaskBean> taskList;
    /**
     * Phonebook counterpart of taskList, filled from the phonebook share request and cleared the
     * same way.
     */
    private ArrayList<TaskDetailBean> workList;

    /**
     * Runs after onCreate on first start and again each time the activity returns to the
     * foreground, so the folder list is fetched fresh every time. A status other than "m" or "p"
     * loads nothing and shows no message.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (connectionDetector.isConnectingToInternet()) {
            // equalsIgnoreCase means "M" also selects the diary calls. The call needs status to be
            // non-null, so the intent must carry the "status" extra.
            if (status.equalsIgnoreCase("m"))
            {
                new displayFolder().execute();
            }
            else if (status.equalsIgnoreCase("p"))
            {
                new displayPhonebookFolder().execute();
            }
        } else {
            Toast.makeText(activity, getResources().getString(R.string.check_internet_connection), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Order matters here. initVariable creates connectionDetector and the lists, initView then
     * finds the views, and setListners needs those views to bind to. All of this finishes before
     * onResume first uses connectionDetector and status.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_display_my_diary_sub_folder);
        if (getIntent().hasExtra("status"))
        {
            status=getIntent().getStringExtra("status");
        }
        Log.e("status",status);
        initVariable();
        initView();
        setListners();
    }

    /**
     * Builds a new three-column layout manager and a new adapter over the same folderList on every
     * call, instead of notifying an existing adapter. For example, 5 folders plus the blank entry
     * give 6 cells in 2 rows.
     */
    public void updateData(){
        rvData.setLayoutManager(new GridLayoutManager(activity,3));
        dispalyMyDiaryFolderAdapter =new DispalyMyDiaryFolderAdapter(activity,folderList,status);
        rvData.setAdapter(dispalyMyDiaryFolderAdapter);
    }


    /**
     * The lists are created only here and are only cleared afterward, so the adapter and the share
     * code always work with the same list objects.
     */
    public void initVariable() {
        connectionDetector =new ConnectionDetector(activity);
        loginPreference = new LoginPreference(activity);
        folderList = new ArrayList<>();
        taskList = new ArrayList<>();
        workList = new ArrayList<>();
    }
    /**
     * Shows the edit/delete/share bar and records which subfolder it acts on. Calling it again
     * before an action retargets the bar. The bar stays visible until a finished update or delete,
     * a close or cancel in the delete dialog, or a back press hides it.
     */
    public void setMenu(String id,String msg)
    {
        lnrMenu.setVisibility(View.VISIBLE);
        this.sf_id=id;
        this.sub_folder=msg;
    }
    /**
     * Sets the toolbar title from the "folder_name" extra, then wires the back, delete, edit and
     * share controls.
     */
    public void setListners(){

        tvToolbarTitle.setText(getIntent().getStringExtra("folder_name"));
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Asks for confirmation in a custom dialog before deleting the subfolder in sf_id.
        ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Dialog Editdialog = new Dialog(activity);
                Editdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                Editdialog.setCancelable(true);
                Editdialog.setContentView(R.layout.custom_exit_dialog);
                Editdialog.getWindow().setBackgroundDrawable(getResources().getDrawable(R.drawable.dialog_round));
                TextView tvDialogCancel = (TextView) Editdialog.findViewById(R.id.tvDialogCancel);
                TextView tvDialogok = (TextView) Editdialog.findViewById(R.id.tvDialogok);
                TextView tvDialogTitle = (TextView) Editdialog.findViewById(R.id.tvDialogTitle);
                ImageView ivDialogClose = (ImageView) Editdialog.findViewById(R.id.ivDialogClose);
                TextView tvDialogMessage = (TextView) Editdialog.findViewById(R.id.tvDialogMessage);
                tvDialogMessage.setText("Are you sure you want to delete this folder ?");

                tvDialogTitle.setText("Confirmation");
                tvDialogok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog is dismissed before the connectivity check. When offline,
                        // only the toast appears and the menu bar stays visible.
                        Editdialog.dismiss();
                        if (connectionDetector.isConnectingToInternet())
                        {
                            // Only "m" picks the diary delete; any other status, not just "p",
                            // goes to the phonebook delete.
                            if (status.equalsIgnoreCase("m"))
                            {
                                new deleteFolder().execute();
                            }
                            else
                            {
                                new deletePhonebookFolder().execute();
                            }

                        }
                        else
                            Toast.makeText(DisplayMyDiarySubFolderActivity.this, getResources().getString(R.string.check_internet_connection), Toast.LENGTH_SHORT).show();
                    }
                });
                // Close and cancel both hide the menu bar. Cancelling with the back key, which
                // setCancelable(true) allows, dismisses the dialog but leaves the bar shown.
                ivDialogClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Editdialog.dismiss();
                        lnrMenu.setVisibility(View.GONE);
                    }
                });

                tvDialogCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Editdialog.dismiss();
                        lnrMenu.setVisibility(View.GONE);
                    }
                });

                Editdialog.show();
            }
        });
        ivEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Mode "1" opens the folder dialog in rename mode, prefilled with the name stored
                // by setMenu.
                openAddFolderDialog(sub_folder,"1");
            }
        });
        // Shares the contents of the chosen subfolder as plain text. The diary path shows a
        // progress dialog while fetching; the phonebook path shows none.
        ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (connectionDetector.isConnectingToInternet())
                {
                    if (status.equalsIgnoreCase("m"))
                    {
                        // sf_id is passed as a task parameter, so the request uses the id as it
                        // was at click time, even if setMenu changes the field before the
                        // background work runs.
                        new DisplayTask().execute(sf_id);
                    }
                    else if (status.equalsIgnoreCase("p"))
                    {
                        new displayPhonebookTask().execute(sf_id);
                    }
                }
                else
                {
                    Toast.makeText(activity, getResources().getString(R.string.check_internet_connection), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    /**
     * Joins the tasks into numbered text blocks and hands the text to any app that accepts an
     * ACTION_SEND intent. Every task must have non-null title, date and instruction, because
     * toString is called on each one.
     */
    private void shareData(List<DiaryTaskBean> mParts) {
        String data = "";
        if (mParts.size() > 0) {
            for (int i = 0; i < mParts.size(); i++) {
                // The first entry is prefixed "\n " and each later one "\n\n", so a blank line
                // separates entries. For example, two tasks A and B give "\n 1.Task - A\n Date -
                // …\n Instruction - …\n\n2.Task - B…".
                if (i == 0) {
                    data = data + "\n " + (i + 1) + ".Task - " + mParts.get(i).getTitle().toString() +
                            "\n Date - " + mParts.get(i).getTask_date().toString() +  "\n Instruction - " + mParts.get(i).getIns().toString();
                } else {

                    data = data + "\n\n" + (i + 1) + ".Task - " + mParts.get(i).getTitle().toString() +
                            "\n Date - " + mParts.get(i).getTask_date().toString() +  "\n Instruction - " + mParts.get(i).getIns().toString();
                }
            }
        } else {
            // An empty list is still shared, carrying only the folder name and this message.
            data = data + "\nNot Any Task in this folder!";
        }
        Log.e(TAG, "shareData: " + data);

        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        // The folder name comes from sub_folder, which means the heading reflects the last setMenu
        // call.
        sendIntent.putExtra(Intent.EXTRA_TEXT, "\n Folder Name-> " + sub_folder + "\n\n " + data);
        sendIntent.setType("text/plain");
        startActivity(sendIntent);
    }

    /**
     * Same layout as shareData but with a name and a mobile number per entry. The empty-list
     * message uses the same wording as the task version.
     */
    private void shareData1(List<TaskDetailBean> mParts) {
        String data = "";
        if (mParts.size() > 0) {
            for (int i = 0; i < mParts.size(); i++) {
                if (i == 0) {
                    data = data + "\n " + (i + 1) + ".Name - " + mParts.get(i).getName().toString() +
                            "\n Mobile - " + mParts.get(i).getMobile_no().toString() ;
                } else {

                    data = data + "\n\n" + (i + 1) + ".Name - " + mParts.get(i).getName().toString() +
                            "\n Mobile - " + mParts.get(i).getMobile_no().toString() ;
                }
            }
        } else {
            data = data + "\nNot Any Task in this folder!";
        }
        Log.e(TAG, "shareData: " + data);

        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, "\n Folder Name-> " + sub_folder + "\n\n " + data);
        sendIntent.setType("text/plain");
        startActivity(sendIntent);
    }

    /**
     * Opens the folder dialog in add mode "0". The sub_folder argument does not appear in the
     * field, because only mode "1" prefills it.
     */
    public void setInsertDialog()
    {
        openAddFolderDialog(sub_folder,"0");
    }
    /**
     * The status parameter shadows the activity field: "1" means rename and anything else means
     * add. Code inside this method must qualify the field as
     * DisplayMyDiarySubFolderActivity.this.status to reach "m"/"p".
     */
    private void openAddFolderDialog(String name, String status) {
        final Dialog Editdialog = new Dialog(activity);
        Editdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Editdialog.setCancelable(true);
        Editdialog.setContentView(R.layout.dialog_folder);
        Editdialog.getWindow().setBackgroundDrawable(getResources().getDrawable(R.drawable.dialog_round));
        final EditText etFolder = (EditText) Editdialog.findViewById(R.id.etFolder);
        TextView tvCancel = (TextView) Editdialog.findViewById(R.id.tvCancel);
        TextView tvOk = (TextView) Editdialog.findViewById(R.id.tvOk);

        ImageView ivDialogClose = (ImageView) Editdialog.findViewById(R.id.ivDialogClose);
        if (status.equalsIgnoreCase("1"))
        {
            etFolder.setText(name);
            tvOk.setText("Update");
        }
        else
            tvOk.setText("Add");

        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The name is trimmed, so a name made only of spaces counts as empty. It then gets
                // the field error and the dialog stays open.
                String folder =etFolder.getText().toString().trim();
                if (!folder.isEmpty()) {

                    if (connectionDetector.isConnectingToInternet()) {

                        // This status is the "1"/"0" mode parameter. The qualified status on the
                        // next line is the activity's "m"/"p" field.
                        if (status.equalsIgnoreCase("1"))
                        {
                            if (DisplayMyDiarySubFolderActivity.this.status.equalsIgnoreCase("m"))
                            {
                                // The rename targets whichever sf_id the field holds when the
                                // background work runs.
                                new updateFolder().execute(folder);
                            }
                            else {
                                new updatePhonebookFolder().execute(folder);
                            }
                        }
                        else {
                            if (DisplayMyDiarySubFolderActivity.this.status.equalsIgnoreCase("m"))
                            {
                                // The new subfolder is created under the parent folder given by
                                // the intent's f_id.
                                new insertFolder().execute(folder);
                            }
                            else {
                                new insertPhonebookFolder().execute(folder);
                            }
                        }
                        // The dialog closes only after a request has started. Offline, it stays
                        // open with the typed name so the user can retry.
                        Editdialog.dismiss();
                    } else {
                        Toast.makeText(activity, getResources().getString(R.string.check_internet_connection), Toast.LENGTH_SHORT).show();
                    }
                }
                else
                {
                    etFolder.setError("Please Enter Folder Name");
                }
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Editdialog.dismiss();
            }
        });
        /*
         * ================ On Dialog Close Button Click ============
         */
        ivDialogClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Editdialog.dismiss();
            }
        });
        ivDialogClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Editdialog.dismiss();
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Editdialog.dismiss();
            }
        });
        Editdialog.show();
    }

    /**
     * Looks up the toolbar, grid and menu views. ivEdit, ivDelete and ivShare are typed as
     * LinearLayout, so the layout must declare those ids on LinearLayout-compatible views, or the
     * assignment throws ClassCastException.
     */
    private void initView() {
        ivBack=findViewById(R.id.ivBack);
        tvToolbarTitle=findViewById(R.id.tvToolbarTitle);
        ivSettings=findViewById(R.id.ivSettings);
        ivCopy=findViewById(R.id.ivCopy);
        tvClear=findViewById(R.id.tvClear);
        rvData=findViewById(R.id.rvData);
        lnrMenu=findViewById(R.id.lnrMenu);
        ivEdit=findViewById(R.id.ivEdit);
        ivDelete=findViewById(R.id.ivDelete);
        ivShare=findViewById(R.id.ivShare);

    }

    /**
     * Loads the subfolders of the intent's f_id from the diary service and refills the grid.
     * Results reach the UI only through onPostExecute on the main thread.
     */
    private class displayFolder extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A new non-cancellable dialog is made on each run. It blocks input until
            // onPostExecute dismisses it.
            dialog = new ProgressDialog(activity);
            dialog.setMessage(getResources().getString(R.string.please_wait));
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            String response = null;
            // Builds a SOAP 1.1 request carrying the token and the parent f_id. With dotNet set,
            // ksoap2 uses its .NET-style encoding. Every other task in this class follows this
            // same request/response pattern.
            SoapObject request = new SoapObject(Webservice.NAMESPACE, Webservice.DISPLAY_SUB_DAIRY_FOLDER);
            request.addProperty("token", Webservice.Token);
            request.addProperty("f_id",getIntent().getStringExtra("f_id"));
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                    SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            HttpTransportSE aht = new HttpTransportSE(Webservice.URL);
            // IO and XML parse errors are only printed. Execution then continues to getResponse,
            // which has no usable body to return.
            try {
                aht.call(Webservice.NAMESPACE + Webservice.DISPLAY_SUB_DAIRY_FOLDER, envelope);
                aht.getServiceConnection().setRequestProperty("Connection", "close");
            } catch (IOException e) {
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }
            SoapPrimitive sp = null;
            try {
                // A SOAP fault, a response that is not a primitive (its ClassCastException falls
                // into the empty catch), or a missing body all leave sp null, so the method
                // returns null.
                sp = (SoapPrimitive) envelope.getResponse();
            } catch (SoapFault soapfault) {
                soapfault.printStackTrace();
            } catch (Exception e) {
            }
            if (sp != null) {
                response = sp.toString();
            }
           // reset and disconnect run on every path once the call has been attempted, including
           // after a failed call.
           aht.reset();
            try {
                aht.getServiceConnection().disconnect();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(String s) {
            dialog.dismiss();
            // A null response or the literal "[]" skips all changes: the list and grid keep their
            // previous contents and no message is shown.
            if (s != null && !s.equals("[]")) {
                Log.e(TAG, "folder--" + s);

                try {
                    JSONObject jsonObject=new JSONObject(s);
                    // getString throws JSONException when "Success" is absent. The catch below
                    // only logs it, so only the progress dialog closes.
                    if (jsonObject.getString("Success").equals("1"))
                    {
                        // The list is cleared in place, so the list object the adapter was given
                        // stays the same.
                        if (folderList.size()>0)
                            folderList.clear();
                        // If "result" is missing, the exception fires after the clear. folderList
                        // is then left empty and updateData is skipped.
                        JSONArray jsonArray=jsonObject.getJSONArray("result");
                        Gson gson=new Gson();
                        FolderBean bean=new FolderBean();
                        for (int i = 0; i < jsonArray.length(); i++) {
                           // Each array element is turned back into a string and mapped by Gson
                           // onto a FolderBean. The bean created before the loop is simply
                           // overwritten.
                           bean=gson.fromJson(jsonArray.get(i).toString(),FolderBean.class);
                           folderList.add(bean);
                        }
                        // A blank entry always follows the server entries. For example, 3 folders
                        // from the server become 4 list entries.
                        bean=new FolderBean("","");
                        folderList.add(bean);
                        updateData();
                    }
                    else
                    {
                        // When "Success" is not "1", the list is cleared before this empty
                        // entry is added.
                        folderList.clear();
                        // Even a non-success response therefore leaves the grid with one blank
                        // cell.
                        FolderBean bean=new FolderBean("","");
                        folderList.add(bean);
                        updateData();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            super.onPostExecute(s);
        }
    }

    /**
     * Same flow as displayFolder, but against the phonebook subfolder endpoint. It also logs the
     * outgoing request.
     */
    private class displayPhonebookFolder extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(activity);
            dialog.setMessage(getResources().getString(R.string.please_wait));
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            String response = null;
            SoapObject request = new SoapObject(Webservice.NAMESPACE, Webservice.DISPLAY_SUB_PHONEBOOK_FOLDER);
            request.addProperty("token", Webservice.Token);
            request.addProperty("f_id",getIntent().getStringExtra("f_id"));
            Log.e("req_sub_fol",request.toString());
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                    SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            HttpTransportSE aht = new HttpTransportSE(Webservice.URL);
            try {
                aht.call(Webservice.NAMESPACE + Webservice.DISPLAY_SUB_PHONEBOOK_FOLDER, envelope);
                aht.getServiceConnection().setRequestProperty("Connection", "close");
            } catch (IOException e) {
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }
            SoapPrimitive sp = null;
            try {
                sp = (SoapPrimitive) envelope.getResponse();
            } catch (SoapFault soapfault) {
                soapfault.printStackTrace();
            } catch (Exception e) {
            }
            if (sp != null) {
                response = sp.toString();
            }
            aht.reset();
            try {
                aht.getServiceConnection().disconnect();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(String s) {
            dialog.dismiss();
            // As in the diary load, a null or "[]" response leaves the list and grid unchanged.
            if (s != null && !s.equals("[]")) {
                Log.e(TAG, "phonevbook_folder--" + s);

                try {
                    JSONObject jsonObject=new JSONObject(s);
                    if (jsonObject.getString("Success").equals("1"))
                    {
                        if (folderList.size()>0)
                            folderList.clear();
                        JSONArray jsonArray=jsonObject.getJSONArray("result");
                        Gson gson=new Gson();
                        FolderBean bean=new FolderBean();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            bean=gson.fromJson(jsonArray.get(i).toString(),FolderBean.class);
                            folderList.add(bean);
                        }
                        // Same trailing blank entry as the diary list, so the grid again shows one
                        // cell more than the server returned.
                        bean=new FolderBean("","");
                        folderList.add(bean);
                        updateData();
                    }
                    else
                    {
                        folderList.clear();
                        FolderBean bean=new FolderBean("","");
                        folderList.add(bean);
                        updateData();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            super.onPostExecute(s);
        }
    }

    /**
     * Creates a diary subfolder named params[0] under f_id, recording the logged-in user as
     * creator. A successful insert reloads the list.
     */
    private class insertFolder extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(activity);
            dialog.setMessage(getResources().getString(R.string.please_wait));
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            String response = null;
            SoapObject request = new SoapObject(Webservice.NAMESPACE, Webservice.INSERT_DAIRY_SUB_FOLDER);
            request.addProperty("token", Webservice.Token);
            request.addProperty("f_id",getIntent().getStringExtra("f_id"));
            // params[0] is the trimmed, non-empty name taken from the folder dialog.
            request.addProperty("sub_folder",params[0]);
            request.addProperty("create_by",loginPreference.getId());
            Log.e("req_foleder",request.toString());
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                    SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            HttpTransportSE aht = new HttpTransportSE(Webservice.URL);
            try {
                aht.call(Webservice.NAMESPACE + Webservice.INSERT_DAIRY_SUB_FOLDER, envelope);
                aht.getServiceConnection().setRequestProperty("Connection", "close");
            } catch (IOException e) {
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }
            SoapPrimitive sp = null;
            try {
                sp = (SoapPrimitive) envelope.getResponse();
            } catch (SoapFault soapfault) {
                soapfault.printStackTrace();
            } catch (Exception e) {
            }
            if (sp != null) {
                response = sp.toString();
            }
            aht.reset();
            try {
                aht.getServiceConnection().disconnect();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(String s) {
            dialog.dismiss();
            // Unlike the display tasks, a null or "[]" response here is reported to the user as a
            // failure.
            if (s != null && !s.equals("[]")) {
                Log.e("insert_folder--", s);

                try {
                    JSONObject jsonObject=new JSONObject(s);
                    if (jsonObject.getString("Success").equals("1"))
                    {
                        Toast.makeText(activity, "Folder Added", Toast.LENGTH_SHORT).show();
                        // The reload starts from this onPostExecute, and its onPreExecute puts a
                        // fresh progress dialog in the shared field in place of the one just
                        // dismissed.
                        new displayFolder().execute();
                    }
                    else
                    {
                        Toast.makeText(activity, "Folder not Added", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            else
            {
                Toast.makeText(activity, "Folder not Added", Toast.LENGTH_SHORT).show();
            }
            super.onPostExecute(s);
        }
    }

    /**
     * Phonebook version of insertFolder: it calls the phonebook insert endpoint and reloads with
     * displayPhonebookFolder.
     */
    private class insertPhonebookFolder extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(activity);
            dialog.setMessage(getResources().getString(R.string.please_wait));
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            String response = null;
            SoapObject request = new SoapObject(Webservice.NAMESPACE, Webservice.INSERT_PHONEBOOK_SUB_FOLDER);
            request.addProperty("token", Webservice.Token);
            request.addProperty("f_id",getIntent().getStringExtra("f_id"));
            request.addProperty("sub_folder",params[0]);
            request.addProperty("create_by",loginPreference.getId());
            Log.e("req_foleder",request.toString());
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                    SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            HttpTransportSE aht = new HttpTransportSE(Webservice.URL);
            try {
                aht.call(Webservice.NAMESPACE + Webservice.INSERT_PHONEBOOK_SUB_FOLDER, envelope);
                aht.getServiceConnection().setRequestProperty("Connection", "close");
            } catch (IOException e) {
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }
            SoapPrimitive sp = null;
            try {
                sp = (SoapPrimitive) envelope.getResponse();
            } catch (SoapFault soapfault) {
                soapfault.printStackTrace();
            } catch (Exception e) {
            }
            if (sp != null) {
                response = sp.toString();
            }
            aht.reset();
            try {
                aht.getServiceConnection().disconnect();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(String s) {
            dialog.dismiss();
            if (s != null && !s.equals("[]")) {
                Log.e("insert_folder--", s);

                try {
                    JSONObject jsonObject=new JSONObject(s);
                    if (jsonObject.getString("Success").equals("1"))
                    {
                        Toast.makeText(activity, "Folder Added", Toast.LENGTH_SHORT).show();
                        // The reload uses the phonebook list task, so the grid stays on phonebook
                        // folders.
                        new displayPhonebookFolder().execute();
                    }
                    else
                    {
                        Toast.makeText(activity, "Folder not Added", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            else
            {
                Toast.makeText(activity, "Folder not Added", Toast.LENGTH_SHORT).show();
            }
            super.onPostExecute(s);
        }
    }

    /**
     * Renames the subfolder in sf_id to params[0], sending the user id as modify_by.
     */
    private class updateFolder extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(activity);
            dialog.setMessage(getResources().getString(R.string.please_wait));
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            String response = null;
            SoapObject request = new SoapObject(Webservice.NAMESPACE, Webservice.UPDATE_DAIRY_SUB_FOLDER);
            request.addProperty("token", Webservice.Token);
            request.addProperty("sf_id",sf_id);
            request.addProperty("sub_folder",params[0]);
            request.addProperty("modify_by",loginPreference.getId());
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                    SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            HttpTransportSE aht = new HttpTransportSE(Webservice.URL);
            try {
                aht.call(Webservice.NAMESPACE + Webservice.UPDATE_DAIRY_SUB_FOLDER, envelope);
                aht.getServiceConnection().setRequestProperty("Connection", "close");
            } catch (IOException e) {
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }
            SoapPrimitive sp = null;
            try {
                sp = (SoapPrimitive) envelope.getResponse();
            } catch (SoapFault soapfault) {
                soapfault.printStackTrace();
            } catch (Exception e) {
            }
            if (sp != null) {
                response = sp.toString();
            }
            aht.reset();
            try {
                aht.getServiceConnection().disconnect();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(String s) {
            dialog.dismiss();
            if (s != null && !s.equals("[]")) {
                Log.e(TAG, "update_folder--" + s);

                try {
                    JSONObject jsonObject=new JSONObject(s);
                    // Success shows no toast; the reloaded list shows the new name instead. The
                    // menu bar is hidden on every outcome except a JSON parse error.
                    if (jsonObject.getString("Success").equals("1"))
                    {
                        new displayFolder().execute();
                        lnrMenu.setVisibility(View.GONE);
                    }
                    else
                    {
                        Toast.makeText(activity, "Folder not Updated", Toast.LENGTH_SHORT).show();
                        lnrMenu.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            else
            {
                Toast.makeText(activity, "Folder not Updated", Toast.LENGTH_SHORT).show();
                lnrMenu.setVisibility(View.GONE);
            }
            super.onPostExecute(s);
        }
    }

    /**
     * Phonebook version of updateFolder, reloading with displayPhonebookFolder on success.
     */
    private class updatePhonebookFolder extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(activity);
            dialog.setMessage(getResources().getString(R.string.please_wait));
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            String response = null;
            SoapObject request = new SoapObject(Webservice.NAMESPACE, Webservice.UPDATE_PHONEBOOK_SUB_FOLDER);
            request.addProperty("token", Webservice.Token);
            request.addProperty("sf_id",sf_id);
            request.addProperty("sub_folder",params[0]);
            request.addProperty("modify_by",loginPreference.getId());
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                    SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            HttpTransportSE aht = new HttpTransportSE(Webservice.URL);
            try {
                aht.call(Webservice.NAMESPACE + Webservice.UPDATE_PHONEBOOK_SUB_FOLDER, envelope);
                aht.getServiceConnection().setRequestProperty("Connection", "close");
            } catch (IOException e) {
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }
            SoapPrimitive sp = null;
            try {
                sp = (SoapPrimitive) envelope.getResponse();
            } catch (SoapFault soapfault) {
                soapfault.printStackTrace();
            } catch (Exception e) {
            }
            if (sp != null) {
                response = sp.toString();
            }
            aht.reset();
            try {
                aht.getServiceConnection().disconnect();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(String s) {
            dialog.dismiss();
            // A null or "[]" reply gets the same failure toast and hides the menu bar, as in the
            // diary rename.
            if (s != null && !s.equals("[]")) {
                Log.e(TAG, "update_folder--" + s);

                try {
                    JSONObject jsonObject=new JSONObject(s);
                    if (jsonObject.getString("Success").equals("1"))
                    {
                        new displayPhonebookFolder().execute();
                        lnrMenu.setVisibility(View.GONE);
                    }
                    else
                    {
                        Toast.makeText(activity, "Folder not Updated", Toast.LENGTH_SHORT).show();
                        lnrMenu.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            else
            {
                Toast.makeText(activity, "Folder not Updated", Toast.LENGTH_SHORT).show();
                lnrMenu.setVisibility(View.GONE);
            }
            super.onPostExecute(s);
        }
    }

    /**
     * Deletes the subfolder in sf_id, sending the user id as delete_by; no name goes with the
     * request.
     */
    private class deleteFolder extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(activity);
            dialog.setMessage(getResources().getString(R.string.please_wait));
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            String response = null;
            SoapObject request = new SoapObject(Webservice.NAMESPACE, Webservice.DELETE_DAIRY_SUB_FOLDER);
            request.addProperty("token", Webservice.Token);
            request.addProperty("sf_id",sf_id);
            request.addProperty("delete_by",loginPreference.getId());
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                    SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            HttpTransportSE aht = new HttpTransportSE(Webservice.URL);
            try {
                aht.call(Webservice.NAMESPACE + Webservice.DELETE_DAIRY_SUB_FOLDER, envelope);
                aht.getServiceConnection().setRequestProperty("Connection", "close");
            } catch (IOException e) {
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }
            SoapPrimitive sp = null;
            try {
                sp = (SoapPrimitive) envelope.getResponse();
            } catch (SoapFault soapfault) {
                soapfault.printStackTrace();
            } catch (Exception e) {
            }
            if (sp != null) {
                response = sp.toString();
            }
            aht.reset();
            try {
                aht.getServiceConnection().disconnect();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(String s) {
            dialog.dismiss();
            if (s != null && !s.equals("[]")) {
                Log.e(TAG, "dellete_folder--" + s);

                try {
                    JSONObject jsonObject=new JSONObject(s);
                    if (jsonObject.getString("Success").equals("1"))
                    {
                        // On success the list reloads from the server and the menu bar hides, so
                        // the removed folder drops out of the grid.
                        new displayFolder().execute();
                        lnrMenu.setVisibility(View.GONE);
                    }
                    else
                    {
                        Toast.makeText(activity, "Folder not deleted", Toast.LENGTH_SHORT).show();
                        lnrMenu.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            else {
                Toast.makeText(activity, "Folder not deleted", Toast.LENGTH_SHORT).show();
                lnrMenu.setVisibility(View.GONE);
            }
            super.onPostExecute(s);
        }
    }

    /**
     * Phonebook version of deleteFolder, reloading with displayPhonebookFolder on success.
     */
    private class deletePhonebookFolder extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(activity);
            dialog.setMessage(getResources().getString(R.string.please_wait));
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            String response = null;
            SoapObject request = new SoapObject(Webservice.NAMESPACE, Webservice.DELETE_PHONEBOOK_SUB_FOLDER);
            request.addProperty("token", Webservice.Token);
            request.addProperty("sf_id",sf_id);
            request.addProperty("delete_by",loginPreference.getId());
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                    SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            HttpTransportSE aht = new HttpTransportSE(Webservice.URL);
            try {
                aht.call(Webservice.NAMESPACE + Webservice.DELETE_PHONEBOOK_SUB_FOLDER, envelope);
                aht.getServiceConnection().setRequestProperty("Connection", "close");
            } catch (IOException e) {
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }
            SoapPrimitive sp = null;
            try {
                sp = (SoapPrimitive) envelope.getResponse();
            } catch (SoapFault soapfault) {
                soapfault.printStackTrace();
            } catch (Exception e) {
            }
            if (sp != null) {
                response = sp.toString();
            }
            aht.reset();
            try {
                aht.getServiceConnection().disconnect();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(String s) {
            dialog.dismiss();
            if (s != null && !s.equals("[]")) {
                Log.e(TAG, "dellete_folder--" + s);

                try {
                    JSONObject jsonObject=new JSONObject(s);
                    if (jsonObject.getString("Success").equals("1"))
                    {
                        // The grid refills from the phonebook endpoint, matching the delete just
                        // made.
                        new displayPhonebookFolder().execute();
                        lnrMenu.setVisibility(View.GONE);
                    }
                    else
                    {
                        Toast.makeText(activity, "Folder not deleted", Toast.LENGTH_SHORT).show();
                        lnrMenu.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            else {
                Toast.makeText(activity, "Folder not deleted", Toast.LENGTH_SHORT).show();
                lnrMenu.setVisibility(View.GONE);
            }
            super.onPostExecute(s);
        }
    }

    /**
     * Fetches the diary tasks of the subfolder id passed as params[0] and passes them to
     * shareData.
     */
    private class DisplayTask extends AsyncTask<String, String, String> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Creates no dialog of its own; it reshows the object last stored in the shared field
            // by a folder task, normally the one from onResume's load.
            dialog.show();

        }

        @Override
        protected String doInBackground(String... params) {
            String response = null;
            SoapObject request = new SoapObject(Webservice.NAMESPACE, Webservice.DISPLAY_DAIRY_TASK_BY_SUB_FOLDER);
            // The token and sf_id are added as PropertyInfo objects typed explicitly as String,
            // rather than through the name/value addProperty form the folder tasks use.
            PropertyInfo propertyInfo = new PropertyInfo();
            propertyInfo.setName("token");
            propertyInfo.setValue(Webservice.Token);
            propertyInfo.setType(String.class);
            request.addProperty(propertyInfo);
            PropertyInfo propertyInfo1 = new PropertyInfo();

            propertyInfo1.setName("sf_id");
            propertyInfo1.setValue(params[0]);
            propertyInfo1.setType(String.class);
            request.addProperty(propertyInfo1);
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                    SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            HttpTransportSE aht = new HttpTransportSE(Webservice.URL);
            try {
                aht.call(Webservice.NAMESPACE + Webservice.DISPLAY_DAIRY_TASK_BY_SUB_FOLDER, envelope);
                aht.getServiceConnection().setRequestProperty("Connection", "close");
            } catch (IOException e) {
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }
            SoapPrimitive sp = null;
            try {
                sp = (SoapPrimitive) envelope.getResponse();
            } catch (SoapFault soapfault) {
                soapfault.printStackTrace();
            } catch (Exception e) {
            }
            if (sp != null) {
                response = sp.toString();
            }
            aht.reset();
            try {
                aht.getServiceConnection().disconnect();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(String s) {
            dialog.dismiss();
            // A null or "[]" response shares nothing and shows no message.
            if (s != null && !s.equals("[]")) {
                Log.e(TAG, "--" + s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject.getString("Success").equals("1")) {
                        if (taskList.size() > 0)
                            taskList.clear();
                        JSONArray jsonArray = jsonObject.getJSONArray("result");
                        Gson gson = new Gson();
                        DiaryTaskBean bean = new DiaryTaskBean();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            bean = gson.fromJson(jsonArray.get(i).toString(), DiaryTaskBean.class);
                            taskList.add(bean);
                        }
                    } else {
                        // A non-success reply clears the buffer and still shares. For example,
                        // Success "0" sends only the folder name and the "Not Any Task" line.
                        if (taskList.size() > 0)
                            taskList.clear();
                    }
                    // Runs for both the success and non-success branches, but is skipped when the
                    // JSON cannot be parsed.
                    shareData(taskList);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            super.onPostExecute(s);
        }
    }


    /**
     * While the menu bar is visible, the first back press only hides it; the activity closes only
     * on a back press with the bar hidden.
     */
    @Override
    public void onBackPressed() {
        if (lnrMenu.getVisibility()==View.VISIBLE)
        lnrMenu.setVisibility(View.GONE);
        else
        super.onBackPressed();


    }


    /**
     * Fetches the phonebook entries of the subfolder id in strings[0] and shares their names and
     * mobile numbers. It shows no progress dialog.
     */
    private class displayPhonebookTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... strings) {
            String response = null;
            SoapObject request = new SoapObject(Webservice.NAMESPACE, Webservice.DISPLAY_PHONEBOOK_TASK_BY_SUB_FOLDER);
            PropertyInfo propertyInfo = new PropertyInfo();
            propertyInfo.setName("token");
            propertyInfo.setValue(Webservice.Token);
            propertyInfo.setType(String.class);
            request.addProperty(propertyInfo);
            PropertyInfo propertyInfo1 = new PropertyInfo();

            propertyInfo1.setName("sf_id");
            propertyInfo1.setValue(strings[0]);
            propertyInfo1.setType(String.class);
            request.addProperty(propertyInfo1);
            Log.e("req_phonebook",request.toString());
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                    SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            HttpTransportSE aht = new HttpTransportSE(Webservice.URL);
            try {
                aht.call(Webservice.NAMESPACE + Webservice.DISPLAY_PHONEBOOK_TASK_BY_SUB_FOLDER, envelope);
                aht.getServiceConnection().setRequestProperty("Connection", "close");
            } catch (IOException e) {
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }
            SoapPrimitive sp = null;
            try {
                sp = (SoapPrimitive) envelope.getResponse();
            } catch (SoapFault soapfault) {
                soapfault.printStackTrace();
            }
            catch (Exception e) {
                // Unlike the other tasks, a failed cast or any other exception while reading the
                // response is printed rather than silently ignored.
                e.printStackTrace();
            }
            if (sp != null) {
                response = sp.toString();
            }
            aht.reset();
            try {
                aht.getServiceConnection().disconnect();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(String s) {
            // super runs first here; AsyncTask's base onPostExecute does nothing, so the order has
            // no effect.
            super.onPostExecute(s);
            try {
                if (s!=null)
                {
                    JSONObject jsonObject=new JSONObject(s);
                    // The check uses endsWith, so "1" passes, and so would any value ending in
                    // "1", such as "11".
                    if (jsonObject.getString("Success").endsWith("1"))
                    {
                        JSONArray jsonArray=jsonObject.getJSONArray("result");
                        // The buffer is cleared only after "result" has been read, so a missing
                        // array throws first and leaves workList as it was.
                        if (workList.size()>0)
                            workList.clear();
                        Gson gson=new Gson();
                        TaskDetailBean bean=new TaskDetailBean();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            bean=gson.fromJson(jsonArray.get(i).toString(),TaskDetailBean.class);
                            workList.add(bean);
                        }
                        // An empty result array still shares the folder name with the "Not Any
                        // Task" line. A non-success reply shows a toast instead of sharing, unlike
                        // the diary path.
                        shareData1(workList);
                    }
                    else {
                        Toast.makeText(activity, "no data found", Toast.LENGTH_SHORT).show();
                    }
                }
                else
                {
                    Toast.makeText(activity, "no data found", Toast.LENGTH_SHORT).show();
                }

            }
            catch (Exception e)
            {
                // This catch covers JSON errors and any exception thrown while building the share
                // text, such as a null name or mobile, and only logs it.
                Log.e("FolderActivity", e.getMessage());
            }
        }
    }
}
