/*
 * Shows the user's meetings in a RecyclerView, fetched from a SOAP web service whose string reply
 * is parsed as JSON with Gson, in one of two modes chosen by the static type field: 0 lists every
 * meeting held in meetingList, 1 lists only the entries flagged as the user's own, held in
 * myMeetingList. Two AsyncTasks fill those lists off the main thread and then call updateData or
 * updateMyData, which rebuild the adapter and report the count to the host EventsActivity. Date
 * pickers set an inclusive from/to range that getFilter applies, and the activity's search box
 * filters live through the adapters. A receiver registered in onResume and removed in onPause
 * opens a detail panel for a list position sent by broadcast or starts a share chooser, while
 * adding a meeting goes through AddNewActivity and refreshes the list on its result.
 */
package com.weldetra.fragments;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.gson.Gson;
import com.weldetra.action.ConnectionDetector;
import com.weldetra.action.Webservice;
import com.weldetra.adapter.MeetingDisplayAdapter;
import com.weldetra.adapter.MyMeetingDisplayAdapter;
import com.weldetra.bean.UserDetailBeanMeet;
import com.weldetra.database.DatabaseHelper;
import com.weldetra.planboard.AddNewActivity;
import com.weldetra.planboard.EventsActivity;
import com.weldetra.planboard.R;
import com.weldetra.preference.LoginPreference;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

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
 * Nearly every method branches on type: 0 means meetingList with adapter (MeetingDisplayAdapter),
 * any other value means myMeetingList with adapter1 (MyMeetingDisplayAdapter), so these three must
 * be kept in step when a mode is added or changed.
 */
public class MeetingFragment extends Fragment {
    private String TAG = "MeetingFragment";
    private View view;
    private Activity activity;

    private ProgressBar progress;
    private EditText etFrom, etSearch, etTo;
    private TextView tvNodata, tvTotal, tvSearch, tvNext;
    private ImageView tvFilter, ivClose, ivClear;
    /**
     * fab1 shows all held meetings, fab2 fetches the user's own meetings, and fab
     * (floatingActionButton3) starts adding a new meeting.
     */
    FloatingActionButton floatingActionButton1, floatingActionButton2, floatingActionButton3;
    FloatingActionMenu materialDesignFAM;
    /**
     * Text views of the detail panel; they are filled from one meeting when a broadcast arrives
     * and read back by tvNext, with tvMemberId carrying the member ids and tvMember their names.
     */
    private TextView tvDisplayType, tvMeetTitle, tvAgenda, tvPlace, tvTime,tvMember, tvMemberId;
    private ImageButton fbAdd;
    private RecyclerView rvData;
    private GridLayoutManager mLayoutManager;
    private MeetingDisplayAdapter adapter;
    private MyMeetingDisplayAdapter adapter1;
    private DatabaseHelper dbHelper;
    private ConnectionDetector detector;
    /**
     * meetingList holds every meeting from the last successful all-meetings fetch; myMeetingList
     * holds only those whose my_meeting value is exactly "True".
     */
    private ArrayList<UserDetailBeanMeet> meetingList, myMeetingList;
    /**
     * Static, so every instance of this fragment shares one mode; initVariables sets it to 0 each
     * time a view is created, and updateMyData is the only place it becomes 1.
     */
    private static int type;
    /**
     * fromdate and todate hold the range as yyyy-MM-dd strings, and an empty string means that end
     * has not been picked; getFilter parses them and tvFilter refuses to run while either is
     * empty.
     */
    private String fromdate = "", todate = "", user_id="";
    private LoginPreference loginPreference;
    public Animation animationFadeIn;
    /**
     * Detail panel overlaying the list; the UPDATE_DATA1 broadcast shows it, and ivClose or tvNext
     * hide it.
     */
    private LinearLayout lnrDialog;
    private BroadcastReceiver broadcastReceiver;
    /**
     * Both filters are registered on the same receiver, which tells the two actions apart by
     * intent.getAction().
     */
    private IntentFilter intentFilter,intentFilter1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstancesState) {
        view = inflater.inflate(R.layout.fragment_meeting_layout, container, false);
        activity = getActivity();
        // initVariables must run first, because initComponents uses detector and user_id and may
        // start the fetch at once; setListeners needs the views that initComponents has found.
        initVariables();
        initComponents();
        setListeners();
        return view;
    }

    // FILTER METHOD
    private void getFilter() {
        if (type == 0) {
            SimpleDateFormat dfDate = new SimpleDateFormat("yyyy-MM-dd");  // set the format to sql date
            ArrayList<UserDetailBeanMeet> filterList = new ArrayList<>();
            for (int i = 0; i < meetingList.size(); i++) {
                try {
                    Date dateFrom = dfDate.parse(fromdate);
                    Date dateTo = dfDate.parse(meetingList.get(i).getDate_time().split("T")[0]);
                    Date dateLastTo = dfDate.parse(todate);
                    if (compareStartDate(dateFrom, dateTo) && compareEndDate(dateLastTo, dateTo)) {
                        filterList.add(meetingList.get(i));
                    }
                } catch (ParseException e) {
                }
            }

            ((EventsActivity)activity).filterDataV(filterList.size() + "");
            // The full list stays untouched; only the adapter gets the filtered copy, so fab1 or a
            // fresh fetch shows everything again.
            adapter = new MeetingDisplayAdapter(getActivity(), filterList);
            rvData.setAdapter(adapter);
        } else {
            SimpleDateFormat dfDate = new SimpleDateFormat("yyyy-MM-dd");  // set the format to sql date
            ArrayList<UserDetailBeanMeet> filterList = new ArrayList<>();
            for (int i = 0; i < myMeetingList.size(); i++) {
                try {
                    Date dateFrom = dfDate.parse(fromdate);
                    Date dateTo = dfDate.parse(myMeetingList.get(i).getDate_time().split("T")[0]);
                    Date dateLastTo = dfDate.parse(todate);
                    if (compareStartDate(dateFrom, dateTo) && compareEndDate(dateLastTo, dateTo)) {
                        filterList.add(myMeetingList.get(i));
                    }
                } catch (ParseException e) {
                }
            }

            ((EventsActivity)activity).filterDataV(filterList.size() + "");
            adapter1 = new MyMeetingDisplayAdapter(getActivity(), filterList);
            rvData.setAdapter(adapter1);
        }
    }

    /**
     * Keeps the meetings of the current mode whose title, lowercased, starts with the lowercased
     * search text, so "pl" matches "Plan review" but not "Team plan". An empty search text matches
     * every title, and an item whose title throws, for example when it is null, is skipped by the
     * catch-all.
     */
    private void getFilter1() {
        if (type == 0) {
            String text = etSearch.getText().toString().toLowerCase();
            ArrayList<UserDetailBeanMeet> filterList = new ArrayList<>();
            for (int i = 0; i < meetingList.size(); i++) {
                try {
                    if(meetingList.get(i).getTitle().toLowerCase().startsWith(text)){
                        filterList.add(meetingList.get(i));
                    }
                } catch (Exception e) {
                }
            }
            // Unlike getFilter, the count is written into tvTotal in this fragment rather than
            // sent to EventsActivity.
            tvTotal.setText(filterList.size() + "");
            adapter = new MeetingDisplayAdapter(getActivity(), filterList);
            rvData.setAdapter(adapter);
        } else {
            String text = etSearch.getText().toString().toLowerCase();
            ArrayList<UserDetailBeanMeet> filterList = new ArrayList<>();
            for (int i = 0; i < myMeetingList.size(); i++) {
                try {
                    if(myMeetingList.get(i).getTitle().toLowerCase().startsWith(text)){
                        filterList.add(myMeetingList.get(i));
                    }
                } catch (Exception e) {
                }
            }
            tvTotal.setText(filterList.size() + "");
            adapter1 = new MyMeetingDisplayAdapter(getActivity(), filterList);
            rvData.setAdapter(adapter1);
        }
    }


    /**
     * Initialize all variable method :)
     */
    private void initVariables() {
        dbHelper = new DatabaseHelper(activity);
        detector = new ConnectionDetector(activity);
        loginPreference = new LoginPreference(activity);
        // Fade-in animation played on ivClose when the detail panel is closed.
        animationFadeIn = AnimationUtils.loadAnimation(activity, R.anim.fade_in);
        meetingList = new ArrayList<>();
        myMeetingList = new ArrayList<>();
        // Read once here and passed to displayMeeting, while displayMyMeeting reads the preference
        // again each time it runs.
        user_id = loginPreference.getId();
        // Each new view starts in all-meetings mode, whatever mode an earlier instance left in the
        // shared static field.
        type = 0;
    }

    /**
     * Initialize all UI component method :)
     */
    private void initComponents() {
        tvMeetTitle = (TextView) view.findViewById(R.id.tvMeetTitle);
        tvAgenda = (TextView) view.findViewById(R.id.tvAgenda);
        tvPlace = (TextView) view.findViewById(R.id.tvPlace);
        tvTime = (TextView) view.findViewById(R.id.tvTime);
        ivClear = (ImageView) view.findViewById(R.id.ivClear);
        ivClose = (ImageView) view.findViewById(R.id.ivClose);
        lnrDialog = (LinearLayout) view.findViewById(R.id.lnrDialog);
        progress = (ProgressBar) view.findViewById(R.id.progress);
        progress.setVisibility(View.VISIBLE);
        etFrom = (EditText) view.findViewById(R.id.etFrom);
        etTo = (EditText) view.findViewById(R.id.etTo);
        // The search box is looked up in the activity's layout, not in this fragment's view, so
        // the host activity must contain a view with id etSearch or the listener in setListeners
        // fails.
        etSearch = (EditText) activity.findViewById(R.id.etSearch);
        tvFilter = (ImageView) view.findViewById(R.id.tvFilter);
        tvFilter.setColorFilter(Color.argb(255, 0, 0, 0)); // opaque black tint
        tvSearch = (TextView) view.findViewById(R.id.tvSearch);
        tvMember = (TextView) view.findViewById(R.id.tvMember);
        tvMemberId= (TextView) view.findViewById(R.id.tvMemberId);
        tvNodata = (TextView) view.findViewById(R.id.tvNodata);
        tvNext = (TextView) view.findViewById(R.id.tvNext);
        fbAdd = (ImageButton) view.findViewById(R.id.fbAdd);
        tvNodata = (TextView) view.findViewById(R.id.tvNodata);
        rvData = (RecyclerView) view.findViewById(R.id.rvData);
        // One column makes the grid lay items out as a plain vertical list.
        final int numberOfColumns = 1;
        mLayoutManager = new GridLayoutManager(activity, numberOfColumns);
        rvData.setLayoutManager(mLayoutManager);
        rvData.setItemAnimator(new DefaultItemAnimator());
        // On first creation adapter is still null here; the real adapter is attached later by
        // updateData or updateMyData.
        rvData.setAdapter(adapter);
        // Online, the list is fetched from the service; offline, updateData shows the in-memory
        // list, which is empty right after initVariables and so shows tvNodata.
        if (detector.isConnectingToInternet()) {
            // THREAD_POOL_EXECUTOR runs this task in parallel with other AsyncTasks instead of
            // queuing it on the serial executor used by execute().
            new displayMeeting().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, user_id);
        } else {
            updateData();
        }
        materialDesignFAM = (FloatingActionMenu) view.findViewById(R.id.material_design_android_floating_action_menu);
        floatingActionButton1 = (FloatingActionButton) view.findViewById(R.id.fab1);
        floatingActionButton2 = (FloatingActionButton) view.findViewById(R.id.fab2);
        floatingActionButton3 = (FloatingActionButton) view.findViewById(R.id.fab);
        // The menu button and all three action buttons share one normal color; only the menu
        // button also gets a pressed color.
        materialDesignFAM.setMenuButtonColorNormal(Color.parseColor("#4F9F19"));
        materialDesignFAM.setMenuButtonColorPressed(Color.parseColor("#4F9F19"));
        floatingActionButton1.setColorNormal(Color.parseColor("#4F9F19"));
        floatingActionButton2.setColorNormal(Color.parseColor("#4F9F19"));
        floatingActionButton3.setColorNormal(Color.parseColor("#4F9F19"));
    }

    /**
     * Initialize all listener method :)
     */
    private void setListeners() {
        // Add button: picks a day no earlier than today and opens AddNewActivity for result with
        // request code 1, which onActivityResult uses to refresh the list.
        floatingActionButton3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                materialDesignFAM.close(true);

                Calendar c = Calendar.getInstance();
                int mYear = c.get(Calendar.YEAR);
                int mMonth = c.get(Calendar.MONTH);
                int mDay = c.get(Calendar.DAY_OF_MONTH);
                DatePickerDialog dialog = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                        DecimalFormat decimalFormat = new DecimalFormat("00");
                        // DatePicker months are 0-based, hence the +1, and the "00" pattern pads
                        // to two digits, so monthOfYear 8 and dayOfMonth 7 give "09-07-" followed
                        // by the year (MM-dd-yyyy).
                        String date = decimalFormat.format(Double.valueOf(monthOfYear + 1)) + "-" + decimalFormat.format(Double.valueOf(dayOfMonth)) + "-" + year;
                        Intent i = new Intent(activity,AddNewActivity.class);
                        i.putExtra("date",date);
                        startActivityForResult(i, 1);
                    }
                }, mYear, mMonth, mDay);
                Date c1 = c.getTime();
                long milis1 = c1.getTime();
                // The minimum is the current moment taken from c, so days before today cannot be
                // chosen.
                dialog.getDatePicker().setMinDate(milis1);
                dialog.show();
            }
        });

        // Always goes to the network, without the connectivity check used elsewhere; the mode
        // changes to 1 only when updateMyData runs after the reply.
        floatingActionButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                materialDesignFAM.close(true);
                new displayMyMeeting().execute();
            }
        });

        // Switches back to all meetings using the list already held, without fetching again.
        floatingActionButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                materialDesignFAM.close(true);
                type = 0;
                updateData();
            }
        });

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Live search uses the adapter's own filter, not getFilter1. Typing is ignored
                // until the adapter for the current mode has been set.
                if (MeetingFragment.type == 0) {
                    if (adapter != null) {
                        adapter.getFilter().filter(s);
                    }
                } else if (adapter1 != null) {
                    adapter1.getFilter().filter(s);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        //FILTER
        etFrom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar c = Calendar.getInstance();
                int mYear = c.get(Calendar.YEAR);
                int mMonth = c.get(Calendar.MONTH);
                int mDay = c.get(Calendar.DAY_OF_MONTH);
                // Launch Date Picker Dialog
                DatePickerDialog dpd = new DatePickerDialog(activity,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                // Display Selected date in text box
                                DecimalFormat decimalFormat = new DecimalFormat("00");
                                // The field shows MM-dd-yyyy, which the etTo listener parses back
                                // to set its minimum, while fromdate keeps yyyy-MM-dd for
                                // getFilter; the two formats must stay as they are for both to
                                // work.
                                etFrom.setText(decimalFormat.format(Double.valueOf(monthOfYear + 1)) + "-" + decimalFormat.format(Double.valueOf(dayOfMonth)) + "-" + year);
                                fromdate = year + "-" + decimalFormat.format(Double.valueOf(monthOfYear + 1)) + "-" + decimalFormat.format(Double.valueOf(dayOfMonth));
                            }
                        }, mYear, mMonth, mDay);
                dpd.show();
                // The end date is cleared as soon as the picker opens, even if the user then
                // cancels it, so an old end date can never sit before a new start date.
                etTo.setText("");
                todate = "";
            }
        });
        etTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar c = Calendar.getInstance();
                int mYear = c.get(Calendar.YEAR);
                int mMonth = c.get(Calendar.MONTH);
                int mDay = c.get(Calendar.DAY_OF_MONTH);
                // Launch Date Picker Dialog
                DatePickerDialog dpd = new DatePickerDialog(activity,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                // Display Selected date in text box
                                DecimalFormat decimalFormat = new DecimalFormat("00");
                                etTo.setText(decimalFormat.format(Double.valueOf(monthOfYear + 1)) + "-" + decimalFormat.format(Double.valueOf(dayOfMonth)) + "-" + year);
                                // Same two formats as the from date: MM-dd-yyyy in the field,
                                // yyyy-MM-dd in todate.
                                todate = year + "-" + decimalFormat.format(Double.valueOf(monthOfYear + 1)) + "-" + decimalFormat.format(Double.valueOf(dayOfMonth));
                            }
                        }, mYear, mMonth, mDay);
                // The end picker opens only after a start date has been chosen; if the field text
                // cannot be parsed, the picker still opens, just without a minimum.
                if (etFrom.getText().toString().length() > 0) {
                    SimpleDateFormat format = new SimpleDateFormat("MM-dd-yyyy");
                    Date date = null;
                    try {
                        date = format.parse(etFrom.getText().toString());
                        // Sets the start date as the earliest day that can be picked, so the
                        // chosen range is never reversed.
                        dpd.getDatePicker().setMinDate(date.getTime());
                        System.out.println(date);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    dpd.show();
                } else {
                    Toast.makeText(activity, "Please select from date", Toast.LENGTH_SHORT).show();
                }
            }
        });

        tvFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both range strings must be set before filtering; otherwise a toast names the
                // missing end, checking the from date first.
                if (fromdate.length() > 0 && todate.length() > 0) {
                    getFilter();
                } else if (etFrom.getText().toString().length() <= 0) {
                    Toast.makeText(activity, "Select from date", Toast.LENGTH_LONG).show();
                } else if (etTo.getText().toString().length() <= 0) {
                    Toast.makeText(activity, "Select to date", Toast.LENGTH_LONG).show();
                }
            }
        });

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivClose.startAnimation(animationFadeIn);
                lnrDialog.setVisibility(View.GONE);
            }
        });

        // Closes the panel and starts a follow-up meeting: the shown title, agenda, place and
        // members are passed to AddNewActivity with action "next" and a newly picked date. It uses
        // startActivity rather than startActivityForResult, so onActivityResult does not refresh
        // the list afterwards.
        tvNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lnrDialog.setVisibility(View.GONE);
                Calendar c = Calendar.getInstance();
                int mYear = c.get(Calendar.YEAR);
                int mMonth = c.get(Calendar.MONTH);
                int mDay = c.get(Calendar.DAY_OF_MONTH);
                DatePickerDialog dialog = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                        DecimalFormat decimalFormat = new DecimalFormat("00");
                        String date = decimalFormat.format(Double.valueOf(monthOfYear + 1)) + "-" + decimalFormat.format(Double.valueOf(dayOfMonth)) + "-" + year;
                        Intent i = new Intent(activity,AddNewActivity.class);
                        i.putExtra("action","next");
                        i.putExtra("title",tvMeetTitle.getText().toString());
                        i.putExtra("agenda",tvAgenda.getText().toString());
                        i.putExtra("place",tvPlace.getText().toString());
                        // The member names go out under both "members" and "metting_user_name",
                        // and the ids under "metting_user".
                        i.putExtra("members",tvMember.getText().toString());
                        i.putExtra("metting_user_name",tvMember.getText().toString());
                        i.putExtra("metting_user",tvMemberId.getText().toString());
                        i.putExtra("date",date);
                        startActivity(i);
                    }
                }, mYear, mMonth, mDay);
                Date c1 = c.getTime();
                long milis1 = c1.getTime();
                dialog.getDatePicker().setMinDate(milis1);
                dialog.show();
            }
        });

    }

    // COMPARE START DATE AND END DATE
    private boolean compareStartDate(Date dateFrom, Date dateTo) {
        Log.e("Date start", dateFrom + "--" + dateTo);
        Log.e("Date start", dateFrom.equals(dateTo) + "--" + dateTo.after(dateFrom));
        if (dateTo.after(dateFrom)) {
            return true;
        } else {
            if (dateFrom.equals(dateTo)) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Returns true when dateTo is on or before dateLastTo; equal dates pass through the equals
     * check, so the end day itself is included.
     */
    private boolean compareEndDate(Date dateLastTo, Date dateTo) {
        Log.e("Date end", dateLastTo + "--" + dateTo);
        Log.e("Date end", dateTo.before(dateLastTo) + "--" + dateLastTo.equals(dateTo));
        if (dateTo.before(dateLastTo)) {
            return true;
        } else {
            if (dateLastTo.equals(dateTo)) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * In mode 0 it attaches a new adapter over meetingList itself and chooses between the list and
     * tvNodata by size; the count goes to EventsActivity only when the list is not empty. Any
     * other mode hands over to updateMyData.
     */
    private void updateData() {
        if (MeetingFragment.type == 0) {
            adapter = new MeetingDisplayAdapter(getActivity(), meetingList);
            rvData.setAdapter(adapter);
            if (meetingList.size() > 0) {
                rvData.setVisibility(View.VISIBLE);
                tvNodata.setVisibility(View.GONE);
                Log.e(TAG, "---" + meetingList.size());
                ((EventsActivity)activity).filterDataV(meetingList.size() + "");
            } else {
                tvNodata.setVisibility(View.VISIBLE);
                rvData.setVisibility(View.INVISIBLE);
            }
        } else {
            updateMyData();
        }
    }

    private void updateMyData() {
        // This is the only place the mode becomes 1, so any call, including one from
        // displayMyMeeting, switches the fragment to showing the user's own meetings.
        type = 1;
        adapter1 = new MyMeetingDisplayAdapter(getActivity(), myMeetingList);
        rvData.setAdapter(adapter1);
        // An empty result shows a toast instead of tvNodata, and tvNodata's visibility is left
        // unchanged in both branches.
        if (myMeetingList.size() > 0) {
            rvData.setVisibility(View.VISIBLE);
            Log.e(TAG, "---" + myMeetingList.size());
            ((EventsActivity)activity).filterDataV(myMeetingList.size() + "");
        } else {
            Toast.makeText(activity, "No data available", Toast.LENGTH_SHORT).show();
            rvData.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Fetches all meetings for the user id passed as the single parameter, then refills
     * meetingList and redraws through updateData on the main thread.
     */
    private class displayMeeting extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {
            // A permit-all thread policy is set on the background thread before any network work
            // starts.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
            // The request names the DISPLAY_ALL_MEETING operation and carries two string
            // properties, token and then user_id.
            SoapObject request = new SoapObject(Webservice.NAMESPACE, Webservice.DISPLAY_ALL_MEETING);
            // PropertyInfo is a Class used to specify metadata for a SoapObject.
            PropertyInfo propInfo = new PropertyInfo();
            propInfo.setName("token");// Set Name
            propInfo.setValue(Webservice.Token);// Set Value
            propInfo.setType(String.class);// Set dataType
            request.addProperty(propInfo);//Add properties

            PropertyInfo propInfo1 = new PropertyInfo();
            propInfo1.setName("user_id");// Set Name
            propInfo1.setValue(params[0]);// Set Value
            propInfo1.setType(String.class);// Set dataType
            request.addProperty(propInfo1);//Add properties

            Log.e(TAG, "doInBackground: " + request.toString());
            SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            // The dotNet flag makes ksoap2 serialize the envelope in the style expected by .NET
            // SOAP services.
            soapEnvelope.dotNet = true;
            soapEnvelope.setOutputSoapObject(request);

            HttpTransportSE transport = new HttpTransportSE(Webservice.URL_SAMELAN);
            try {
                //Invoke web service
                transport.call(Webservice.NAMESPACE + Webservice.DISPLAY_ALL_MEETING, soapEnvelope);
                transport.getServiceConnection().setRequestProperty("Connection", "close");
            } catch (IOException e) {
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }
            SoapPrimitive response = null;
            try {
                // The service is read as one primitive string holding JSON text; a fault or any
                // other exception leaves response null, so doInBackground returns null.
                response = (SoapPrimitive) soapEnvelope.getResponse();
            } catch (SoapFault f) {
                f.printStackTrace();
            } catch (Exception f) {

            }
            String result = null;
            if (response != null) {
                result = response.toString();
            }
            // The transport is reset and its connection closed after every call, whatever the
            // result.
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
            progress.setVisibility(View.GONE);
            // A null result, the text "[]", a Success value other than "1" and a JSON error all
            // end the same way: meetingList is cleared and the empty state is shown.
            if (s != null && !s.equals("[]")) {
                Log.e(TAG, "--" + s);
                try {
                    JSONObject responseObject = new JSONObject(s);
                    String status = responseObject.getString("Success");
                    if (status.equals("1")) {
                        // Both lists are cleared here, but only when meetingList already has
                        // entries.
                        if (meetingList.size() > 0) {
                            meetingList.clear();
                            myMeetingList.clear();
                        }
                        JSONArray jsonArray = responseObject.getJSONArray("result");
                        Gson gson = new Gson();
                        UserDetailBeanMeet info = new UserDetailBeanMeet();
                        // For a reply such as {"Success":"1","result":[{...},{...}]}, each element
                        // is converted by Gson from its JSON text into a UserDetailBeanMeet,
                        // giving two entries; the instance created just before the loop is
                        // replaced on the first pass.
                        for (int i = 0; jsonArray.length() > i; i++) {
                            info = gson.fromJson(jsonArray.get(i).toString(), UserDetailBeanMeet.class);
                            meetingList.add(info);
                        }
                        updateData();
                    } else {
                        meetingList.clear();
                        updateData();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    meetingList.clear();
                    updateData();
                }
            } else {
                meetingList.clear();
                updateData();
            }
            super.onPostExecute(s);
        }
    }

    /**
     * Calls the same DISPLAY_ALL_MEETING operation as displayMeeting but keeps only the user's own
     * meetings, then switches to mode 1 through updateMyData. It runs on the serial executor via
     * execute() and shows no progress bar.
     */
    private class displayMyMeeting extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
            SoapObject request = new SoapObject(Webservice.NAMESPACE, Webservice.DISPLAY_ALL_MEETING);
            // PropertyInfo is a Class used to specify metadata for a SoapObject.
            PropertyInfo propInfo = new PropertyInfo();
            propInfo.setName("token");// Set Name
            propInfo.setValue(Webservice.Token);// Set Value
            propInfo.setType(String.class);// Set dataType
            request.addProperty(propInfo);//Add properties

            PropertyInfo propInfo1 = new PropertyInfo();
            propInfo1.setName("user_id");// Set Name
            // The user id is read from the preference when the task runs rather than taken from
            // params, so it reflects the current login.
            propInfo1.setValue(loginPreference.getId());// Set Value
            propInfo1.setType(String.class);// Set dataType
            request.addProperty(propInfo1);//Add properties

            SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            soapEnvelope.dotNet = true;
            soapEnvelope.setOutputSoapObject(request);

            HttpTransportSE transport = new HttpTransportSE(Webservice.URL_SAMELAN);
            try {
                //Invoke web service
                transport.call(Webservice.NAMESPACE + Webservice.DISPLAY_ALL_MEETING, soapEnvelope);
                transport.getServiceConnection().setRequestProperty("Connection", "close");
            } catch (IOException e) {
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }
            SoapPrimitive response = null;
            try {
                response = (SoapPrimitive) soapEnvelope.getResponse();
            } catch (SoapFault soapFault) {
                soapFault.printStackTrace();
            } catch (Exception f) {
                f.printStackTrace();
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
            // Every failure path clears myMeetingList and still calls updateMyData, so the
            // fragment switches to mode 1 and shows the "No data available" toast.
            if (s != null && !s.equals("[]")) {
                Log.e(TAG, "--" + s);
                try {
                    JSONObject responseObject = new JSONObject(s);
                    String status = responseObject.getString("Success");
                    if (status.equals("1")) {
                        if (myMeetingList.size() > 0) {
                            myMeetingList.clear();
                        }
                        JSONArray jsonArray = responseObject.getJSONArray("result");
                        Gson gson = new Gson();
                        UserDetailBeanMeet info = new UserDetailBeanMeet();
                        for (int i = 0; jsonArray.length() > i; i++) {
                            info = gson.fromJson(jsonArray.get(i).toString(), UserDetailBeanMeet.class);
                            // keep only the user's own meetings
                            if (info.getMy_meeting().equals("True")) {
                                myMeetingList.add(info);
                            }
                        }
                        updateMyData();
                    } else {
                        myMeetingList.clear();
                        updateMyData();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    myMeetingList.clear();
                    updateMyData();
                }
            } else {
                myMeetingList.clear();
                updateMyData();
            }
            super.onPostExecute(s);
        }
    }

    /**
     * Hides the soft keyboard from whichever view holds focus and clears that focus; with no
     * focused view it does nothing.
     */
    private void hideKeyboard() {
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
            focus.clearFocus();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removes the receiver created in the matching onResume, so a new one can be registered
        // the next time the fragment resumes.
        getActivity().unregisterReceiver(broadcastReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The date range is reset every time the fragment comes back to the front, so a range
        // filter has to be chosen again after leaving the screen.
        etFrom.setText("");
        fromdate = "";
        etTo.setText("");
        todate = "";
        intentFilter = new IntentFilter("com.weldetra.planboard.UPDATE_DATA1");
        intentFilter1 = new IntentFilter("com.weldetra.planboard.SHARE_DATA");
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if ("com.weldetra.planboard.UPDATE_DATA1".equals(intent.getAction())) {
                    // number is a position in the list the current adapter returns from
                    // getListData, which may differ from the full meeting list; a missing extra
                    // reads as 0.
                    int number = intent.getIntExtra("number", 0);
                    // Broadcasts that arrive before the adapter of the current mode exists, or
                    // that name a position outside its list, are ignored.
                    if (type == 0 ? adapter == null : adapter1 == null) {
                        return;
                    }
                    java.util.List<UserDetailBeanMeet> listData = (type == 0) ? adapter.getListData() : adapter1.getListData();
                    if (listData == null || number < 0 || number >= listData.size()) {
                        return;
                    }
                    lnrDialog.setVisibility(View.VISIBLE);
                    UserDetailBeanMeet meetInfo = listData.get(number);

                    // The title is shown in upper case; the date_time text is passed through
                    // Webservice.formattedDate before it is shown.
                    tvMeetTitle.setText(meetInfo.getTitle().toUpperCase());
                    tvAgenda.setText(meetInfo.getAgenda());
                    tvPlace.setText(meetInfo.getPlace());
                    tvTime.setText(Webservice.formattedDate(meetInfo.getDate_time()));
                    tvMember.setText(meetInfo.getMetting_user_name());
                    tvMemberId.setText(meetInfo.getMetting_user());
                }else if("com.weldetra.planboard.SHARE_DATA".equals(intent.getAction())){
                    String shareData= intent.getStringExtra("msg");
                    shareData(shareData);
                }
            }
        };
        // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps from reaching this receiver; the
        // flag is passed on both registrations.
        getActivity().registerReceiver(broadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        getActivity().registerReceiver(broadcastReceiver, intentFilter1, Context.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Sends the text as plain-text ACTION_SEND with a fixed subject and lets the user choose the
     * target app through a chooser.
     */
    private void shareData(String text) {
        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        String shareBody = text;
        sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Share Details");
        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
        startActivity(Intent.createChooser(sharingIntent, "Share via"));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Fetches the current list again, so a meeting added in AddNewActivity shows up; offline
        // it only redraws from the lists already held.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            if (!detector.isConnectingToInternet()) {
                if (type == 0) {
                    updateData();
                } else updateMyData();
            } else if (type == 0) {
                new displayMeeting().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, user_id);
            } else new displayMyMeeting().execute();
        }
    }
}
