/*
 * Lets the user pick contacts and returns them to the caller as vCard files. The list comes from
 * the local database. When that list is empty, a background task copies device contacts that have
 * phone numbers into the database and then rebuilds the list. A SELECT_REFRESH broadcast, listened
 * for only between onResume and onPause, shows the static selected count in the toolbar or, when
 * started with a "chat" extra, asks for confirmation at once. Confirming writes one .vcf per
 * selected contact and finishes with RESULT_OK and the comma-joined paths under EXTRA_FILE_PATH;
 * backing out from the initial title finishes with RESULT_CANCELED and an empty path.
 */
package com.weldetra.planboard;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.weldetra.action.ConnectionDetector;
import com.weldetra.action.Webservice;
import com.weldetra.adapter.ContactVCFAdapter;
import com.weldetra.bean.DepartmentBean;
import com.weldetra.database.DatabaseHelper;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;

public class ContactShareActivity extends AppCompatActivity {
    private Activity activity;
    private ImageView ivSettings;
    private Toolbar toolbar;
    private TextView tvClear,tvToolbarTitle;
    private ImageView ivBack;
    private ArrayList<DepartmentBean> staffList;
    private RecyclerView rvContacts;
    private TextView tvNodata;
    private SearchView searchview;
    private String TAG = "ContactShareAct";
    private ProgressBar progress, progressbar;
    public static final String EXTRA_FILE_PATH = "file_path";
    private ContactVCFAdapter adapter;
    private ConnectionDetector detector;
    private DatabaseHelper dbHandler;
    /**
     * Comma-joined list of written vCard paths; each new path is prepended, so after files A then
     * B it reads "B,A," with a trailing comma.
     */
    private String path = "";

    private GridLayoutManager mLayoutManager;
    /**
     * Number of chosen contacts, static so it is shared by all instances; createVCF compares it
     * with its running count, and it is reset to 0 on finish and on reload.
     */
    public static int selected = 0;
    /**
     * Action string built from the package name in onCreate; it must be set before onResume builds
     * the filter from it.
     */
    public static String SELECT_REFRESH;
    private BroadcastReceiver broadcastReceiver;
    private IntentFilter intentFilter;
    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the unregister in onPause, so a fresh receiver is live only while the
        // activity is resumed.
        registerReceiver();
    }
    public void registerReceiver() {
        intentFilter = new IntentFilter(SELECT_REFRESH);
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                if (intent.getAction().equals(SELECT_REFRESH)) {
                    // A non-zero count either prompts straight away in chat mode or shows the
                    // count and the OK button; zero hides OK and retitles to "Choose Files".
                    if (selected != 0) {
                        if(getIntent().hasExtra("chat")){
                            confirmFiles("Are you sure you want to attach "+selected+" contacts?");
                        }else {
                            tvToolbarTitle.setText(selected + " selected");
                            tvClear.setVisibility(View.VISIBLE);
                        }
                    }else{
                        tvToolbarTitle.setText("Choose Files");
                        tvClear.setVisibility(View.GONE);
                    }
                }
            }
        };

        registerReceiver(broadcastReceiver, intentFilter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(broadcastReceiver);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_share);
        activity = this;
        SELECT_REFRESH = getApplicationContext().getPackageName() + ".SELECT_REFRESH";
        initVariables();
        initComponents();
        setListeners();
    }
    private void initVariables() {
        detector = new ConnectionDetector(activity);
        dbHandler = new DatabaseHelper(activity);
        staffList = new ArrayList<>();
        staffList = dbHandler.getMyContactsGroup1();
    }

    private void initComponents() {
        initToolbar();
        rvContacts = findViewById(R.id.rvContacts);
        tvNodata = findViewById(R.id.tvNodata);
        searchview = findViewById(R.id.searchview);
        progress = findViewById(R.id.progress);
        progressbar = findViewById(R.id.progressbar);
        // One span gives a single-column list.
        mLayoutManager = new GridLayoutManager(activity, 1);
        rvContacts.setLayoutManager(mLayoutManager);
        rvContacts.setItemAnimator(new DefaultItemAnimator());
        adapter = new ContactVCFAdapter(activity, staffList);
        rvContacts.setAdapter(adapter);

        // An empty stored list triggers the device import; its result replaces the list and
        // adapter in onPostExecute.
        if(staffList.size()<=0){
            progressbar.setVisibility(View.VISIBLE);
            new readingContacts().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

    }
    private void setListeners() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        tvClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmFiles("Are you sure you want to attach "+selected+" contacts?");
            }
        });
        searchview.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                return false;
            }
            @Override
            public boolean onQueryTextChange(String newText) {
                // Filters on every change; clearing the query in reloadFiles also passes through
                // here with an empty string.
                adapter.getFilter().filter(newText.toString());
                return false;
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Only the initial title finishes the activity; any other title, such as "N selected" or
        // "Choose Files" from the receiver, makes the first back press clear the selection and
        // restore this title instead.
        if(tvToolbarTitle.getText().toString().equalsIgnoreCase("Choose Contacts")) {
            selected = 0;
            Intent intent = new Intent();
            intent.putExtra(EXTRA_FILE_PATH, "");
            setResult(RESULT_CANCELED, intent);
            ContactShareActivity.this.finish();
        }else {
            reloadFiles();
            tvToolbarTitle.setText("Choose Contacts");
        }
    }

    private void initToolbar() {
        toolbar = findViewById(R.id.toolbar);
        tvToolbarTitle = toolbar.findViewById(R.id.tvToolbarTitle);
        tvClear = toolbar.findViewById(R.id.tvClear);
        ivBack = toolbar.findViewById(R.id.ivBack);
        ivSettings = toolbar.findViewById(R.id.ivSettings);
        tvToolbarTitle.setText("Choose Contacts");
        tvClear.setText("OK");
    }
    /**
     * Shows a non-cancelable dialog with msg; OK writes the vCards, and Cancel closes it, also
     * clearing the selection in chat mode, where the dialog opened on the selection itself.
     */
    protected void confirmFiles(String msg) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.custom_file_confirmation_dialog, null);
        dialogBuilder.setView(dialogView);
        TextView tvMsg = dialogView.findViewById(R.id.tvMsg);
        TextView tvCancel = (TextView) dialogView.findViewById(R.id.tvCancel);
        TextView tvOk = (TextView) dialogView.findViewById(R.id.tvOk);
        tvMsg.setText(msg);
        dialogBuilder.setCancelable(false);
        View v1 = (View) dialogView.findViewById(R.id.v1);
        final AlertDialog b = dialogBuilder.create();
        b.show();

       tvOk.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {
               int count = 0;
               // Walks staffList in order, passing the running count so createVCF can tell when it
               // writes the last selected contact.
               for (int i = 0; i < staffList.size(); i++) {
                   if (staffList.get(i).isSelected()) {
                       count++;
                       createVCF(staffList.get(i).getFull_name(),staffList.get(i).getContact_no(),count);
                   }
               }

               // With no selected entries nothing is written and only a toast appears.
               if (count == 0){
                   Toast.makeText(activity, "Select file", Toast.LENGTH_SHORT).show();
               }
               b.cancel();
           }
       });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                b.cancel();
                if(getIntent().hasExtra("chat")){
                    reloadFiles();
                }
            }
        });
    }

    private void createVCF(String name,String contact,int count) {


        // Spaces become underscores for both the FN value and the file name, e.g. "Site Office"
        // becomes "Site_Office".
        String contactName = name.replaceAll(" ","_");
        // A number field holding several lines or comma-separated numbers gives one TEL entry
        // per number; a single number is written without separators.
        String[] contactNo = contact.split("[\n,]");
        String filePath = "";

        File storageDir = Webservice.createFolders(activity, "c");
        try {
             // The millisecond timestamp keeps files for repeated names apart unless two are
             // written within the same millisecond.
             filePath = storageDir+"/"+contactName+"_"+ Calendar.getInstance().getTimeInMillis()+ ".vcf";
            FileWriter fw = new FileWriter(filePath);
            fw.write("BEGIN:VCARD\r\n");
            fw.write("VERSION:3.0\r\n");
            fw.write("FN:"+ contactName+"\r\n");//name=contactName
            if(contactNo.length>1){
                for (int i = 0; i < contactNo.length; i++) {//add phone=contactNo to file
                    fw.write("TEL;TYPE=MOBILE,VOICE:"+ contactNo[i]+"\r\n");
                }
            }else {
                // Example: a stored "9876543210," splits to one element and is written without the
                // comma; a lone "," splits to nothing, so the raw value is written.
                fw.write("TEL;TYPE=MOBILE,VOICE:" + (contactNo.length == 1 ? contactNo[0] : contact) + "\r\n");
            }
            fw.write("END:VCARD\r\n");
            fw.close();
            // Runs only after the file is closed without error; a failed write leaves path
            // unchanged.
            path = filePath+","+path;
        } catch (IOException e) {
            e.printStackTrace();
        }
        // once the last selected contact is written, return all paths
        if(selected == count)
            setPath();
    }

    /**
     * Finishes with RESULT_OK only when at least one path was written; otherwise it toasts and the
     * activity stays open.
     */
    private void setPath() {
        if (path.length() > 0) {
            selected = 0;
            Intent intent = new Intent();
            intent.putExtra(EXTRA_FILE_PATH, path);
            setResult(RESULT_OK, intent);
            ContactShareActivity.this.finish();
        } else {
            Toast.makeText(activity, "Select file", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Clears every selection flag and the counter; if a query is active, emptying it refreshes the
     * list through the filter listener, otherwise the adapter is notified directly.
     */
    private void reloadFiles() {
        for(int i=0;i< staffList.size();i++){
            staffList.get(i).setSelected(false);
        }
        selected = 0;
        if(searchview.getQuery().toString().length()>0){
            searchview.setQuery("",false);
            searchview.clearFocus();
        }else {
            adapter.notifyDataSetChanged();
        }
        tvClear.setVisibility(View.GONE);
    }

    /**
     * Imports device contacts on a pool thread: each contact flagged with a phone number gets its
     * numbers normalised and stored via addMyContact, then onPostExecute reloads staffList from
     * the database and swaps in a new adapter.
     */
    public class readingContacts extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        int total = 0;
        int temp = 0;
        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // Percentage of contacts visited, e.g. 50 of 200 gives 25; total is set in
            // doInBackground before the first publish, so it is non-zero here.
            progressbar.setProgress((values[0]*100)/total);
        }

        @Override
        protected String doInBackground(String... params) {
            ArrayList contacts = new ArrayList();
            Uri uri = ContactsContract.Contacts.CONTENT_URI;
            Uri uri1 = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
            ContentResolver cr = getContentResolver();
            String sort = ContactsContract.Contacts.DISPLAY_NAME + " ASC";
            // Contacts come sorted by display name ascending, and each row gets its own phone
            // query below.
            Cursor cc = cr.query(uri, null, null, null, sort );
            total = cc.getCount();
            if (cc.getCount() > 0) {
                while (cc.moveToNext()) {

                    temp++;
                    String phone = "";
                    String id = cc.getString(cc.getColumnIndex(ContactsContract.Contacts._ID));
                    String name = cc.getString(cc.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));

                    // HAS_PHONE_NUMBER is read as a string and parsed; only contacts with a
                    // positive value are queried for numbers.
                    if (Integer.parseInt(cc.getString(
                            cc.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER))) > 0) {
                        Cursor pCur = cr.query(uri1, null,
                                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                                new String[]{id}, null);

                        while (pCur.moveToNext()) {
                            String number = pCur.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                            // Strips parentheses, spaces, dashes and any "+91", so "+91 (98)
                            // 765-43210" becomes "9876543210".
                            number = number.replace("(","");
                            number = number.replace(")","");
                            number = number.replace(" ","").replace("-","");
                            number = number.replace("+91","");
                            // collect distinct numbers as a comma separated list
                            if(!phone.contains(number)){
                                // Because the test is a substring match, a number contained in an
                                // earlier one, e.g. "12345" after "9812345678,", is dropped.
                                contacts.add(number);
                                phone = phone + number +",";
                            }

                        }
                        // The length includes the trailing comma, so a single nine-digit number
                        // ("123456789,") already passes; shorter results are not stored.
                        if(phone.length()>=10 ) {

                            dbHandler.addMyContact(id, name, phone);
                        }
                        pCur.close();
                    }

                    // Progress is published once per contact, whether or not it had numbers.
                    try {
                        Thread.sleep(1);
                        publishProgress(temp);
                    }catch (Exception e){

                    }

                }
            }

            return "1";
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressbar.setVisibility(View.GONE);
                    // Reassigns staffList and adapter, so later selections and confirmFiles work
                    // on the freshly loaded list.
                    staffList = dbHandler.getMyContactsGroup1();
            adapter = new ContactVCFAdapter(activity, staffList);
            rvContacts.setAdapter(adapter);

        }
    }
    /**
     * Orders staff case-insensitively by full name.
     */
    private class nameComparator implements Comparator<DepartmentBean> {

        @Override
        public int compare(DepartmentBean s1, DepartmentBean s2) {
            return s1.getFull_name().compareToIgnoreCase(s2.getFull_name());

        }
    }
}
