/*
 * Shows birthdays fetched from a SOAP service in three lists (today, recent and upcoming) and lets
 * the user send a birthday wish to one chosen number. Startup starts a background load whose JSON
 * result fills the three lists, and Updatdata then builds an adapter for each non-empty list and
 * hides the empty sections. filterData stores the selected number and slides open the wish panel.
 * The panel's share, in-app chat, SMS and call actions all read that stored number and the typed
 * message. The back key first closes the search bar, then the wish panel, and only then leaves the
 * screen.
 */
package com.weldetra.planboard;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.weldetra.action.ConnectionDetector;
import com.weldetra.action.Webservice;
import com.weldetra.adapter.BirthdayRecentAdapter;
import com.weldetra.adapter.BirthdayTodayAdapter;
import com.weldetra.adapter.BirthdayUpcomingAdapter;
import com.weldetra.bean.BirthdayBean;
import com.weldetra.preference.LoginPreference;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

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

public class BirthdayActivity extends AppCompatActivity {
    private ProgressBar progress;
    private TextView tvProgress, tvToolbarTitle;
    private ImageView ivBack, ivAddWork;
    /**
     * Kept as a field so the anonymous listeners and the inner task classes can pass this screen
     * as a Context without qualifying it.
     */
    private Activity activity = BirthdayActivity.this;
    private ConnectionDetector detector;
    private LinearLayout lnrToday,lnrRecent,lnrUpcoming;
    private RecyclerView rvToday;
    private RecyclerView rvRecent;
    private RecyclerView rvUpcome;
    /**
     * Holds today's birthdays, filled from the response key "result".
     */
    private ArrayList<BirthdayBean> detailList ;
    /**
     * Holds recent birthdays, filled from "result1".
     */
    private ArrayList<BirthdayBean> detailListr ;
    /**
     * Holds upcoming birthdays, filled from "result2"; only this list's adapter is tied to the
     * search box.
     */
    private ArrayList<BirthdayBean> detailListu ;
    private BirthdayTodayAdapter birthdayTodayAdapter;
    private BirthdayRecentAdapter birthdayRecentAdapter;
    private BirthdayUpcomingAdapter birthdayUpcomingAdapter;
    private LinearLayout cvWish;
    private LoginPreference loginPreference;
    /**
     * Set only by filterData; the call, SMS and share actions read it and expect ten digits
     * without a country code.
     */
    private String mobileno;
    private LinearLayout lrOpen,lnrtool;
    private ImageView iviBack, ivSearch, ivClear;
    private EditText etSearch;
    private TextView tvClear;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: the preference object must exist before any wish action reads the
        // username, and initVariables must create the detector and lists before initComponents
        // uses them to start the load. setListeners needs the views that initComponents looked up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_birthday);
        loginPreference=new LoginPreference(activity);
        initVariables();
        initComponents();
        initToolbar();
        setListeners();
    }
    private void initToolbar() {
        tvToolbarTitle = (TextView) findViewById(R.id.tvTitle);
        ivBack = (ImageView) findViewById(R.id.ivBack);
        tvToolbarTitle.setText("BirthDay");
    }

    /**
     * Stores the number for the later wish actions and opens the panel by scaling it vertically
     * from 0 to 1. The pivot sits at the view's right and bottom edges, so over 300 ms the panel
     * grows upward from its bottom edge.
     */
    public void filterData(String mobileno) {
        this.mobileno=mobileno;
        ScaleAnimation fade_in =  new ScaleAnimation(1f, 1f, 0f, 1f,Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 1f);
        fade_in.setDuration(300);
        cvWish.startAnimation(fade_in);
        cvWish.setVisibility(View.VISIBLE);
    }

    private void initVariables() {
        detector=new ConnectionDetector(activity);
        detailList = new ArrayList<>();
        detailListr = new ArrayList<>();
        detailListu = new ArrayList<>();
    }

    /**
     * The adapters are still null when they are attached here; the lists stay empty until
     * Updatdata installs real adapters after the load finishes.
     */
    private void initComponents() {
        ivBack = (ImageView) findViewById(R.id.ivBack);
        cvWish = (LinearLayout) findViewById(R.id.cvWish);

        lnrToday=(LinearLayout)findViewById(R.id.lnrToday);
        lnrRecent=(LinearLayout)findViewById(R.id.lnrRecent);
        lnrUpcoming=(LinearLayout)findViewById(R.id.lnrUpcoming);

        rvToday=(RecyclerView)findViewById(R.id.rvToday);
        rvRecent=(RecyclerView)findViewById(R.id.rvRecent);
        rvUpcome=(RecyclerView)findViewById(R.id.rvUpcome);
        GridLayoutManager mLayoutManager = new GridLayoutManager(activity, 1);
        GridLayoutManager mLayoutManager1 = new GridLayoutManager(activity, 1);
        GridLayoutManager mLayoutManager2 = new GridLayoutManager(activity, 1);

        rvToday.setLayoutManager(mLayoutManager);
        rvToday.setItemAnimator(new DefaultItemAnimator());
        rvToday.setAdapter(birthdayTodayAdapter);
        rvRecent.setLayoutManager(mLayoutManager1);
        rvRecent.setItemAnimator(new DefaultItemAnimator());
        rvRecent.setAdapter(birthdayRecentAdapter);
        rvUpcome.setLayoutManager(mLayoutManager2);
        rvUpcome.setItemAnimator(new DefaultItemAnimator());
        rvUpcome.setAdapter(birthdayUpcomingAdapter);

        progress = (ProgressBar) findViewById(R.id.progress);
        // The load starts only when a connection is reported. Otherwise the lists stay empty and
        // the screen gets no retry unless it is created again.
        if (detector.isConnectingToInternet()) {
            new allBirday().execute();

        }
        else {
            Toast.makeText(activity, "Please check your internet connection", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Hides the soft keyboard using the window token of any view in the same window.
     */
    public static void hideKeyboardFrom(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(
                Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
    private void setListeners() {
        lrOpen = (LinearLayout) findViewById(R.id.lrOpen);
        iviBack = (ImageView) findViewById(R.id.iviBack);
        ivSearch = (ImageView) findViewById(R.id.ivSearch);
        etSearch = (EditText) findViewById(R.id.etSearch);
        etSearch.setHint("Search Birthday");
        lnrtool=(LinearLayout)findViewById(R.id.lnrtool);
        // Closes the search bar and shows the toolbar again. Clearing the text fires the watcher,
        // so the upcoming filter runs once more with an empty query.
        iviBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lrOpen.setVisibility(View.GONE);
                etSearch.setText("");
                lnrtool.setVisibility(View.VISIBLE);
                hideKeyboardFrom(activity, v);
            }
        });
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboardFrom(activity, v);
                onBackPressed();
            }
        });
        // Opens the search bar in place of the toolbar, focuses the field and asks for the
        // keyboard; SHOW_IMPLICIT lets the system decline if it chooses.
        ivSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lrOpen.setVisibility(View.VISIBLE);
                lnrtool.setVisibility(View.GONE);
                etSearch.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(etSearch, InputMethodManager.SHOW_IMPLICIT);
            }
        });
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // the upcoming adapter only exists once upcoming birthdays were loaded
                if (birthdayUpcomingAdapter != null)
                    birthdayUpcomingAdapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Tapping the panel collapses it with the reverse of the opening animation, scaling y from
        // 1 to 0 toward the bottom edge.
        cvWish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScaleAnimation fade_in =  new ScaleAnimation(1f, 1f, 1f, 0f,Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 1f);
                fade_in.setDuration(300);
                cvWish.startAnimation(fade_in);
                cvWish.setVisibility(View.GONE);
            }
        });
        LinearLayout lnrWhatsapp,lnrPS,lnrSMS,lnrCall;
        EditText etFeed;
        lnrWhatsapp=(LinearLayout)findViewById(R.id.lnrWhatsapp);
        etFeed=(EditText)findViewById(R.id.etFeed);
        lnrPS=(LinearLayout)findViewById(R.id.lnrPS);
        lnrSMS=(LinearLayout)findViewById(R.id.lnrSMS);
        lnrCall=(LinearLayout)findViewById(R.id.lnrCall);

        // Sends the typed message to the stored number through a specific messaging app. For
        // mobileno "9876543210", allnumbers is "+919876543210" and number becomes "919876543210".
        lnrWhatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String msg = etFeed.getText().toString();
                if (!msg.isEmpty())
                {
                    try {
                        String shareTxt = msg;
                        String allnumbers = "+91"+mobileno;
                        String number = allnumbers.replace("+", "").replace(" ", "");
                        Intent sendIntent = new Intent(Intent.ACTION_MAIN);
                        sendIntent.putExtra("jid", number + "@s.whatsapp.net"); //phone number without "+" prefix
                        sendIntent.putExtra(Intent.EXTRA_TEXT, shareTxt+" \n Wishes By "+loginPreference.getUsername());
                        sendIntent.setAction(Intent.ACTION_SEND);
                        sendIntent.setPackage("com.whatsapp");
                        sendIntent.setType("text/plain");
                        startActivity(sendIntent);
                    } catch (Exception e) {
                        String shareTxt = msg+" \n Wishes By "+loginPreference.getUsername();
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("text/plain");
                        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Subject Here");
                        shareIntent.putExtra(Intent.EXTRA_TEXT, shareTxt);
                        startActivity(Intent.createChooser(shareIntent, "Share via"));
                    }
                }
                else
                {
                    // An empty message never leaves the screen; the error shows on the message
                    // field instead.
                    etFeed.setError("Enter Wishes Message...");
                }
            }
        });

        // Hands the signed message to ChatTabActivity. The other share extras are passed as empty
        // strings so that only a text message is shared.
        lnrPS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String msg = etFeed.getText().toString();
                if (!msg.isEmpty())
                {
                    Intent send = new Intent(activity, ChatTabActivity.class);
                    send.putExtra("share_msg", msg+" \n Wishes By "+loginPreference.getUsername());
                    send.putExtra("share_image", "");
                    send.putExtra("share_doc", "");
                    send.putExtra("share_voice", "");
                    send.putExtra("share_location", "");
                    send.putExtra("share_contact", "");
                    startActivity(send);
                }
                else
                {
                    etFeed.setError("Enter Wishes Message...");
                }
            }
        });

        lnrSMS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String msg = etFeed.getText().toString();
                // Both conditions must hold: the message must be non-empty and the stored number
                // must be exactly ten characters. The else branch covers either failure.
                if (!msg.isEmpty() && mobileno.length()==10)
                {
                    if (detector.isConnectingToInternet())
                        confirmSingleSMS(mobileno, msg);
                    else
                        Toast.makeText(activity, "Please check your internet connection", Toast.LENGTH_SHORT).show();
                }
                else
                {
                    etFeed.setError("Enter Wishes Message...");
                }
            }
        });

        lnrCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The ten-digit number gets the +91 prefix and opens the dialer with it filled in;
                // nothing is called without the user's action.
                if (mobileno.length()==10)
                {
                    Intent callIntent = new Intent(Intent.ACTION_DIAL);
                    callIntent.setData(Uri.parse("tel:" + "+91"+mobileno));
                    startActivity(callIntent);
                }
                else
                {
                    Toast.makeText(activity, "Contact not available", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Asks for confirmation in a custom, non-cancelable dialog before sending. Only YES starts the
     * network request, and both buttons dismiss the dialog first.
     */
    public void confirmSingleSMS(String mobileNumbers, String message){

        AlertDialog.Builder alert = new AlertDialog.Builder(activity);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.popup_message_window, null);
        alert.setView(layout);
        final TextView heading = (TextView) layout.findViewById(R.id.heading);
        final TextView content = (TextView) layout.findViewById(R.id.content);
        final TextView btnNeg = (TextView) layout.findViewById(R.id.btnNeg);
        final TextView btnPos = (TextView) layout.findViewById(R.id.btnPos);
        final LinearLayout btnMain = (LinearLayout) layout.findViewById(R.id.btnMain);
        final View v2 = (View) layout.findViewById(R.id.btnv2);
        heading.setText("Send SMS");
        content.setText("Are you sure you want to send sms to "+mobileNumbers+" ?");
        alert.setCancelable(false);
        final android.app.AlertDialog dialog = alert.create();
        dialog.show();
        btnPos.setText("YES");
        btnNeg.setText("NO");
        btnPos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                try {
                    // Only the message part is URL-encoded. For example, "Happy" becomes "Happy \n
                    // Wishes By " plus the username, and its spaces turn into '+' and the newline
                    // into %0A. The number is inserted as is, and the account and sender fields
                    // come from Webservice constants. THREAD_POOL_EXECUTOR lets the send run
                    // alongside the birthday load instead of waiting behind it on the serial
                    // executor.
                    new sendSMS().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,Webservice.SMS_URL+"?user="+Webservice.SMS_USERNAME+"&password="+Webservice.SMS_PASSWORD+"&mobile="+mobileNumbers+"&message="+ URLEncoder.encode(message+" \n Wishes By "+loginPreference.getUsername(), "utf-8") +"&sender="+Webservice.SMS_SENDERID+"&type="+Webservice.SMS_TYPE);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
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

    @Override
    public void onBackPressed() {
        // Each press undoes one layer, most recent first. Search is closed and cleared before the
        // wish panel is collapsed, and only when both are hidden does the screen close.
        if (lrOpen.getVisibility() == View.VISIBLE) {
            lrOpen.setVisibility(View.GONE);
            etSearch.setText("");
            lnrtool.setVisibility(View.VISIBLE);
        }
        else if(cvWish.getVisibility()==View.VISIBLE)
        {
            ScaleAnimation fade_in =  new ScaleAnimation(1f, 1f, 1f, 0f,Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 1f);
            fade_in.setDuration(300);
            cvWish.startAnimation(fade_in);
            cvWish.setVisibility(View.GONE);
        }
        else {
            super.onBackPressed();
        }
    }

    /**
     * Fetches all three birthday groups in one SOAP request while the progress bar shows.
     */
    private class allBirday extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress.setVisibility(View.VISIBLE);
        }
        @Override
        protected String doInBackground(String... arg0) {
            // Sends a single "token" property in a SOAP 1.1 envelope; dotNet switches ksoap2 to
            // the element style .NET services expect.
            SoapObject soap = new SoapObject(Webservice.NAMESPACE, Webservice.displayBirtday);
            PropertyInfo property = new PropertyInfo();
            property.setName("token");
            property.setValue(Webservice.Token);
            property.setType(String.class);
            soap.addProperty(property);
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(soap);
            HttpTransportSE astra = new HttpTransportSE(Webservice.URL);
            // Transport and parse errors are only printed. The method carries on, and the null
            // result below becomes the task's return value.
            try {
                astra.call(Webservice.NAMESPACE+Webservice.displayBirtday, envelope);
                astra.getServiceConnection().setRequestProperty("Connection", "close");
            } catch (IOException e) {
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }
            SoapPrimitive result = null;
            try {
                // The response is read as one primitive string holding the JSON text. Any other
                // response shape or a fault leaves result null.
                result = (SoapPrimitive) envelope.getResponse();
            } catch (SoapFault soapFault) {
                soapFault.printStackTrace();
            } catch (Exception e) {
            }
            String res = null;
            if (result != null) {
                res = result.toString();
            }
            // Resets the transport and disconnects its connection whether or not the call
            // succeeded.
            astra.reset();
            try {
                astra.getServiceConnection().disconnect();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return res;
        }

        @Override
        protected void onPostExecute(String a) {
            // A null response or the literal "[]" is skipped, so the lists keep whatever they
            // already held. The progress bar is hidden in every case.
            if (a!=null && !a.equals("[]")) {
                try
                {
                    Log.e("Chat Tab", "--" + a);
                    JSONObject obj=new JSONObject(a);

                    // Rows are read only when "Success" is the string "1". A missing key or array
                    // throws JSONException, which skips Updatdata for the whole response.
                    if (obj.getString("Success").equals("1"))
                    {
                        // The lists are cleared before refilling, so a repeated load replaces the
                        // rows instead of adding duplicates.
                        if (detailList.size()>0)
                            detailList.clear();
                        if (detailListr.size()>0)
                            detailListr.clear();
                        if (detailListu.size()>0)
                            detailListu.clear();

                        Gson gson=new Gson();
                        JSONArray list=obj.getJSONArray("result");
                        BirthdayBean object=new BirthdayBean();
                        for (int i=0;list.length()>i;i++)
                        {
                            // Each array element is turned back into JSON text and mapped by Gson
                            // onto BirthdayBean. The bean created before the loop is always
                            // replaced.
                            object = gson.fromJson(list.get(i).toString(), BirthdayBean.class);
                            detailList.add(object);
                        }
                        JSONArray list1=obj.getJSONArray("result1");
                        BirthdayBean object1=new BirthdayBean();
                        for (int i=0;list1.length()>i;i++)
                        {
                            object1 = gson.fromJson(list1.get(i).toString(), BirthdayBean.class);
                            detailListr.add(object1);
                        }
                        JSONArray list2=obj.getJSONArray("result2");
                        BirthdayBean object2=new BirthdayBean();
                        for (int i=0;list2.length()>i;i++)
                        {
                            object2 = gson.fromJson(list2.get(i).toString(), BirthdayBean.class);
                            detailListu.add(object2);
                        }
                        Updatdata();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            super.onPostExecute(a);
            progress.setVisibility(View.GONE);
        }



    }

    /**
     * Treats each group the same way: a non-empty list gets a new adapter and a visible section,
     * and an empty one hides its section. When a list comes back empty, the adapter already
     * attached to it stays in place behind the hidden section.
     */
    private void Updatdata()
    {
        if (detailList.size()>0)
        {
            lnrToday.setVisibility(View.VISIBLE);
            birthdayTodayAdapter=new BirthdayTodayAdapter(activity,detailList);
            rvToday.setAdapter(birthdayTodayAdapter);
        }
        else
        {
            lnrToday.setVisibility(View.GONE);
        }
        if (detailListr.size()>0)
        {
            lnrRecent.setVisibility(View.VISIBLE);
            birthdayRecentAdapter=new BirthdayRecentAdapter(activity,detailListr);
            rvRecent.setAdapter(birthdayRecentAdapter);
        }
        else
        {
            lnrRecent.setVisibility(View.GONE);
        }
        if (detailListu.size()>0)
        {
            lnrUpcoming.setVisibility(View.VISIBLE);
            birthdayUpcomingAdapter=new BirthdayUpcomingAdapter(activity,detailListu);
            rvUpcome.setAdapter(birthdayUpcomingAdapter);
        }
        else
        {
            lnrUpcoming.setVisibility(View.GONE);
        }

    }

    /**
     * Performs the SMS gateway GET request built in confirmSingleSMS and reports the outcome as a
     * toast.
     */
    public class sendSMS extends  AsyncTask<String,String,String>
    {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {

            String result = "";
            InputStream isr = null;
            HttpURLConnection urlConnection=null;
            try{
                // params[0] must be the complete request URL.
                URL url=new URL(params[0]);
                urlConnection=(HttpURLConnection) url.openConnection();
                urlConnection.connect();
                // getInputStream throws for HTTP error statuses, so those cases land in the catch
                // and count as failures.
                isr = urlConnection.getInputStream();

                BufferedReader reader = new BufferedReader(new InputStreamReader(isr));
                StringBuffer strbuffer = new StringBuffer();
                String line;
                // The body lines are joined without separators; the text is only logged, not
                // parsed.
                while ((line = reader.readLine()) != null) {
                    strbuffer.append(line);
                }
                result = strbuffer.toString();
                reader.close();

            }

            catch (Exception e){
                Log.e("Exception",e.toString());
                // Any failure (bad URL, no network, error status or read error) becomes null,
                // which onPostExecute reports as a failed send.
                result = null;

            }finally {
                // Runs on success and failure alike, so the stream and connection are released
                // even when reading stops partway.
                try {if (isr != null) isr.close();}catch(IOException e){e.printStackTrace();}
                if (urlConnection != null)
                    urlConnection.disconnect();
            }

            return result;



        }

        @Override
        protected void onPostExecute(String s) {

            // Any non-null body counts as success, whatever it says.
            if (s == null) {
                Toast.makeText(activity, "Failed to send wishes", Toast.LENGTH_SHORT).show();
                return;
            }
            // Uses the same layered back handling as the key. With the search bar closed, this
            // collapses the wish panel; if both are already hidden, it closes the screen.
            onBackPressed();
            Toast.makeText(activity, " Sent Wishes Successfully", Toast.LENGTH_SHORT).show();
            Log.e("SMS","-------"+s);

        }
    }

}
