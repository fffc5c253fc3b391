/*
 * Shows a list of function records fetched from a SOAP web service and lets the user filter it by
 * text or by an inclusive date range. A details panel for one record lets the user dial, text or
 * share that record's contacts. At creation, displaySamelan loads the records into samelanList
 * when online, and updateData wraps that list in a fresh SamelanDisplayAdapter. The text filter is
 * left to the adapter, while getFilter builds a new adapter from a date-bounded copy of the list.
 * A broadcast receiver, registered in onResume and unregistered in onPause, fills the panel and
 * view_bean; the contact buttons and share builders read from those afterwards.
 */
package com.weldetra.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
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
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.weldetra.action.ConnectionDetector;
import com.weldetra.action.Webservice;
import com.weldetra.adapter.SamelanDisplayAdapter;
import com.weldetra.bean.UserDetailBeanMeet;
import com.weldetra.planboard.AddNewSamelanActivity;
import com.weldetra.planboard.EventsActivity;
import com.weldetra.planboard.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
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
 * Builds the screen in onCreateView, loads data in the background, and keeps the record currently
 * shown in the details panel in view_bean for the contact handlers.
 */
public class FunctionsFragment extends Fragment {

    private View view;
    private RecyclerView rvData;
    private TextView tvNodata;
    private GridLayoutManager mLayoutManager;
    private ConnectionDetector detector;
    private Activity activity;
    /**
     * Full list of records last loaded from the service; filters copy matching items out of it and
     * never remove from it, so clearing a filter only needs an adapter built on this list again.
     */
    private ArrayList<UserDetailBeanMeet> samelanList;
    /**
     * Replaced on each reload or date filter rather than updated, so the text watcher and the
     * receiver always work on whichever adapter is currently attached to rvData.
     */
    private SamelanDisplayAdapter adapter;
    private String TAG = "FunctionsFragment";
    private static int type = 0;

    private TextView tvMeetTitle, tvPlace, tvTime, tvIName, tvSName1, tvStrength,
            tvSound, tvLight, tvCatering, tvMenu, tvTotal, tvMandapBill, tvSoundBill,
            tvLightBill, tvCateringBill, tvProject;
    private EditText etSearch, etFrom, etTo;
    /**
     * Record shown in the details panel, set only by the broadcast receiver; every call, SMS and
     * share handler reads its numbers from here, so the panel must have been filled first.
     */
    private UserDetailBeanMeet view_bean;
    private ImageView ivClose, ivClear, ivICall, ivIMsg, ivIWhatsup, ivSCall, ivSMsg, ivSWhatsup,
            ivMCall, ivMMsg, ivMWhatsup, ivLCall, ivLMsg, ivLWhatsup, ivCCall, ivCMsg, ivCWhatsup,
            ivPCall, ivPMsg, ivPWhatsup, ivS1Call, ivS1Msg, ivS1Whatsup;
    private LinearLayout lnrDialog;
    private ProgressBar progress;
    private ImageButton fbAdd;
    /**
     * Chosen range bounds in yyyy-MM-dd form for parsing in getFilter; an empty string means that
     * bound has not been picked yet.
     */
    private String fromdate = "", todate = "";
    public Animation animationFadeIn;
    private BroadcastReceiver broadcastReceiver;
    private IntentFilter intentFilter;
    private ImageView tvFilter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated without attaching because the fragment framework attaches what
        // onCreateView returns.
        view = inflater.inflate(R.layout.fragment_function_layout, container, false);
        activity = getActivity();

        // Order matters: initComponents uses the detector and list made in initVariables, and
        // setListeners needs the views found in initComponents.
        initVariables();
        initComponents();
        setListeners();

        return view;
    }

    private void initVariables() {
        // The detector decides whether to call the service or just show the current, possibly
        // empty, list.
        detector = new ConnectionDetector(activity);
        animationFadeIn = AnimationUtils.loadAnimation(activity, R.anim.fade_in);
        samelanList = new ArrayList<>();
    }

    private void initComponents() {
        tvMeetTitle = (TextView) view.findViewById(R.id.tvMeetTitle);
        tvPlace = (TextView) view.findViewById(R.id.tvPlace);
        tvTime = (TextView) view.findViewById(R.id.tvTime);
        tvIName = (TextView) view.findViewById(R.id.tvIName);
        tvSName1 = (TextView) view.findViewById(R.id.tvSName1);
        tvStrength = (TextView) view.findViewById(R.id.tvStrength);
        ivClear = (ImageView) view.findViewById(R.id.ivClear);
        ivICall = (ImageView) view.findViewById(R.id.ivICall);
        ivIMsg = (ImageView) view.findViewById(R.id.ivIMsg);
        ivIWhatsup = (ImageView) view.findViewById(R.id.ivIWhatsup);
        tvSound = (TextView) view.findViewById(R.id.tvSound);
        tvLight = (TextView) view.findViewById(R.id.tvLight);
        tvCatering = (TextView) view.findViewById(R.id.tvCatering);
        tvMenu = (TextView) view.findViewById(R.id.tvMenu);
        tvFilter = (ImageView) view.findViewById(R.id.tvFilter);
        tvFilter.setColorFilter(Color.argb(255, 0, 0, 0));
        tvMandapBill = (TextView) view.findViewById(R.id.tvMandapBill);
        tvSoundBill = (TextView) view.findViewById(R.id.tvSoundBill);
        tvLightBill = (TextView) view.findViewById(R.id.tvLightBill);
        tvCateringBill = (TextView) view.findViewById(R.id.tvCateringBill);
        tvProject = (TextView) view.findViewById(R.id.tvProject);
        ivSCall = (ImageView) view.findViewById(R.id.ivSCall);
        ivSMsg = (ImageView) view.findViewById(R.id.ivSMsg);
        ivSWhatsup = (ImageView) view.findViewById(R.id.ivSWhatsup);
        ivLCall = (ImageView) view.findViewById(R.id.ivLCall);
        ivLMsg = (ImageView) view.findViewById(R.id.ivLMsg);
        ivLWhatsup = (ImageView) view.findViewById(R.id.ivLWhatsup);
        ivCCall = (ImageView) view.findViewById(R.id.ivCCall);
        ivCMsg = (ImageView) view.findViewById(R.id.ivCMsg);
        ivCWhatsup = (ImageView) view.findViewById(R.id.ivCWhatsup);
        ivMCall = (ImageView) view.findViewById(R.id.ivMCall);
        ivMMsg = (ImageView) view.findViewById(R.id.ivMMsg);
        ivMWhatsup = (ImageView) view.findViewById(R.id.ivMWhatsup);
        ivPCall = (ImageView) view.findViewById(R.id.ivPCall);
        ivPMsg = (ImageView) view.findViewById(R.id.ivPMsg);
        ivPWhatsup = (ImageView) view.findViewById(R.id.ivPWhatsup);
        ivS1Call = (ImageView) view.findViewById(R.id.ivS1Call);
        ivS1Msg = (ImageView) view.findViewById(R.id.ivS1Msg);
        ivS1Whatsup = (ImageView) view.findViewById(R.id.ivS1Whatsup);
        ivClose = (ImageView) view.findViewById(R.id.ivClose);
        lnrDialog = (LinearLayout) view.findViewById(R.id.lnrDialog);
        progress = (ProgressBar) view.findViewById(R.id.progress);
        etFrom = (EditText) view.findViewById(R.id.etFrom);
        etTo = (EditText) view.findViewById(R.id.etTo);
        // The search box is looked up in the hosting activity's layout, not in this fragment's
        // view, so it must already exist when this fragment creates its view.
        etSearch = (EditText) activity.findViewById(R.id.etSearch);
        tvNodata = (TextView) view.findViewById(R.id.tvNodata);
        fbAdd = (ImageButton) view.findViewById(R.id.fbAdd);
        tvNodata = (TextView) view.findViewById(R.id.tvNodata);
        rvData = (RecyclerView) view.findViewById(R.id.rvData);

        // A grid with one span lays the records out as a single column.
        mLayoutManager = new GridLayoutManager(activity, 1);
        rvData.setLayoutManager(mLayoutManager);
        rvData.setItemAnimator(new DefaultItemAnimator());
        // adapter is still null on first creation; updateData attaches a real adapter once data is
        // loaded or the offline path runs.
        rvData.setAdapter(adapter);

        // Online, the list is loaded asynchronously and updateData runs in onPostExecute; offline,
        // updateData runs right away on the empty list and shows the no-data text.
        if (detector.isConnectingToInternet()) {
            new displaySamelan().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            updateData();
        }
    }

    private void setListeners() {
        // Each keystroke hands the whole current text to the adapter's own filter; nothing happens
        // until an adapter has been attached.
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (adapter != null) {
                    adapter.getFilter().filter(charSequence);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        etFrom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker opens on today's date.
                final Calendar cal = Calendar.getInstance();
                int year = cal.get(Calendar.YEAR);
                int month = cal.get(Calendar.MONTH);
                int day = cal.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog datePickerDialog = new DatePickerDialog(
                        activity,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                // DatePicker months are zero-based, so one is added and
                                // DecimalFormat "00" pads to two digits: monthOfYear 0 and
                                // dayOfMonth 7 show as "01-07-" plus the year, and store as the
                                // year plus "-01-07".
                                DecimalFormat mFormat = new DecimalFormat("00");
                                // The displayed text uses MM-dd-yyyy, which the to-date handler
                                // parses back to set the picker's minimum.
                                etFrom.setText(mFormat.format(Double.valueOf((monthOfYear + 1))) + "-" + mFormat.format(Double.valueOf(dayOfMonth)) + "-" + year);
                                // The stored form uses yyyy-MM-dd to match the date part of each
                                // record's date_time that getFilter parses.
                                fromdate = year + "-" + mFormat.format(Double.valueOf((monthOfYear + 1))) + "-" + mFormat.format(Double.valueOf(dayOfMonth));
                            }
                        }, year, month, day);
                datePickerDialog.show();
                // The to date is cleared as soon as the from picker opens, even if the user
                // cancels it, so a stale end date can never sit before a newly chosen start.
                etTo.setText("");
                todate = "";
                hideKeyboard();
            }
        });

        etTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Calendar cal = Calendar.getInstance();
                int year = cal.get(Calendar.YEAR);
                int month = cal.get(Calendar.MONTH);
                int day = cal.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog datePickerDialog = new DatePickerDialog(
                        activity,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                DecimalFormat mFormat = new DecimalFormat("00");
                                etTo.setText(mFormat.format(Double.valueOf((monthOfYear + 1))) + "-" + mFormat.format(Double.valueOf(dayOfMonth)) + "-" + year);
                                todate = year + "-" + mFormat.format(Double.valueOf((monthOfYear + 1))) + "-" + mFormat.format(Double.valueOf(dayOfMonth));
                            }
                        }, year, month, day);
                // The to picker only opens once a from date is shown in etFrom; otherwise a toast
                // asks for it first.
                if (etFrom.getText().toString().length() > 0) {
                    // the "to" date cannot be earlier than the chosen "from" date
                    SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy");
                    Date strDate = null;
                    try {
                        // Parsing uses the same MM-dd-yyyy pattern the from handler writes, so a
                        // valid from date becomes the picker's minimum at midnight of that day.
                        strDate = sdf.parse(etFrom.getText().toString());
                        datePickerDialog.getDatePicker().setMinDate(strDate.getTime());
                        System.out.println(strDate);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    datePickerDialog.show();
                    hideKeyboard();
                } else {
                    Toast.makeText(activity, "Please select from date", Toast.LENGTH_SHORT).show();
                }
            }
        });

        tvFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Filtering requires both stored bounds; otherwise a toast names the first empty
                // field, checking from before to.
                if (fromdate.length() > 0 && todate.length() > 0) {
                    getFilter();
                } else if (etFrom.getText().toString().length() <= 0) {
                    Toast.makeText(activity, "Select from date", Toast.LENGTH_LONG).show();
                } else if (etTo.getText().toString().length() <= 0) {
                    Toast.makeText(activity, "Select to date", Toast.LENGTH_LONG).show();
                }

            }
        });

        fbAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(activity, AddNewSamelanActivity.class);
                // Request code 10 is matched in onActivityResult to reload the list after a record
                // has been added.
                startActivityForResult(i, 10);
            }
        });

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ivClose.startAnimation(animationFadeIn);
                // Hiding the panel leaves view_bean unchanged, so it still holds the last record
                // shown.
                lnrDialog.setVisibility(View.GONE);
            }
        });

        ivICall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ivICall.startAnimation(animationFadeIn);
                // A number is dialled only when it is not the "-" placeholder and has exactly 10
                // digits; any other value makes the tap do nothing, with no toast.
                if (!view_bean.getPlace_inc_no().equals("-")) {
                    if (view_bean.getPlace_inc_no().length() == 10) {
                        Intent in = new Intent(Intent.ACTION_DIAL);
                        // ACTION_DIAL opens the dialer with the number prefixed with the +91
                        // country code filled in; the user still has to place the call.
                        in.setData(Uri.parse("tel:+91" + view_bean.getPlace_inc_no()));
                        startActivity(in);
                    }
                }
            }
        });

        ivIMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ivIMsg.startAnimation(animationFadeIn);
                // Uses the same 10-digit test as the call button, but an unusable number shows a
                // toast; a usable one first goes through a confirmation dialog.
                if (!view_bean.getPlace_inc_no().equals("-") && view_bean.getPlace_inc_no().length() == 10) {
                    confirmSingleSMS(view_bean.getPlace_inc_no());
                } else {
                    Toast.makeText(activity, "Contact not available", Toast.LENGTH_SHORT).show();
                }
            }
        });

        ivIWhatsup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ivIWhatsup.startAnimation(animationFadeIn);
                // The shared text is built from the panel's text views, not from this icon's
                // contact, so every share icon sends the same full summary.
                whatsappMsg();
            }
        });

        ivS1Call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ivS1Call.startAnimation(animationFadeIn);
                // Same dial rule as the place contact, applied to the function in-charge number.
                if (!view_bean.getMet_inc_no().equals("-")) {
                    if (view_bean.getMet_inc_no().length() == 10) {
                        Intent in = new Intent(Intent.ACTION_DIAL);
                        in.setData(Uri.parse("tel:+91" + view_bean.getMet_inc_no()));
                        startActivity(in);
                    }
                }
            }
        });

        ivS1Msg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ivS1Msg.startAnimation(animationFadeIn);
                // Same SMS rule as the place contact, applied to the function in-charge number.
                if (!view_bean.getMet_inc_no().equals("-") && view_bean.getMet_inc_no().length() == 10) {
                    confirmSingleSMS(view_bean.getMet_inc_no());
                } else {
                    Toast.makeText(activity, "Contact not available", Toast.LENGTH_SHORT).show();
                }
            }
        });

        ivS1Whatsup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ivS1Whatsup.startAnimation(animationFadeIn);
                whatsappMsg();
            }
        });

        ivSCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ivSCall.startAnimation(animationFadeIn);
                // Same dial rule, applied to the sound number.
                if (!view_bean.getSound_no().equals("-")) {
                    if (view_bean.getSound_no().length() == 10) {
                        Intent in = new Intent(Intent.ACTION_DIAL);
                        in.setData(Uri.parse("tel:+91" + view_bean.getSound_no()));
                        startActivity(in);
                    }
                }
            }
        });

        ivSMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ivSMsg.startAnimation(animationFadeIn);
                // Same SMS rule, applied to the sound number.
                if (!view_bean.getSound_no().equals("-") && view_bean.getSound_no().length() == 10) {
                    confirmSingleSMS(view_bean.getSound_no());
                } else {
                    Toast.makeText(activity, "Contact not available", Toast.LENGTH_SHORT).show();
                }
            }
        });

        ivSWhatsup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ivSWhatsup.startAnimation(animationFadeIn);
                whatsappMsg();
            }
        });

        ivPCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ivPCall.startAnimation(animationFadeIn);
                // Same dial rule, applied to the projector number.
                if (!view_bean.getProject_no().equals("-")) {
                    if (view_bean.getProject_no().length() == 10) {
                        Intent in = new Intent(Intent.ACTION_DIAL);
                        in.setData(Uri.parse("tel:+91" + view_bean.getProject_no()));
                        startActivity(in);
                    }
                }
            }
        });

        ivPMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ivPMsg.startAnimation(animationFadeIn);
                // Same SMS rule, applied to the projector number.
                if (!view_bean.getProject_no().equals("-") && view_bean.getProject_no().length() == 10) {
                    confirmSingleSMS(view_bean.getProject_no());
                } else {
                    Toast.makeText(activity, "Contact not available", Toast.LENGTH_SHORT).show();
                }
            }
        });

        ivPWhatsup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ivPWhatsup.startAnimation(animationFadeIn);
                whatsappMsg();
            }
        });

        ivLCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ivLCall.startAnimation(animationFadeIn);
                // Same dial rule, applied to the light number.
                if (!view_bean.getLight_no().equals("-")) {
                    if (view_bean.getLight_no().length() == 10) {
                        Intent in = new Intent(Intent.ACTION_DIAL);
                        in.setData(Uri.parse("tel:+91" + view_bean.getLight_no()));
                        startActivity(in);
                    }
                }
            }
        });

        ivLMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ivLMsg.startAnimation(animationFadeIn);
                // Same SMS rule, applied to the light number.
                if (!view_bean.getLight_no().equals("-") && view_bean.getLight_no().length() == 10) {
                    confirmSingleSMS(view_bean.getLight_no());
                } else {
                    Toast.makeText(activity, "Contact not available", Toast.LENGTH_SHORT).show();
                }
            }
        });

        ivLWhatsup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ivLWhatsup.startAnimation(animationFadeIn);
                whatsappMsg();
            }
        });

        ivCCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ivCCall.startAnimation(animationFadeIn);
                // Same dial rule, applied to the catering number.
                if (!view_bean.getCaterine_no().equals("-")) {
                    if (view_bean.getCaterine_no().length() == 10) {
                        Intent in = new Intent(Intent.ACTION_DIAL);
                        in.setData(Uri.parse("tel:+91" + view_bean.getCaterine_no()));
                        startActivity(in);
                    }
                }
            }
        });

        ivCMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ivCMsg.startAnimation(animationFadeIn);
                // Same SMS rule, applied to the catering number.
                if (!view_bean.getCaterine_no().equals("-") && view_bean.getCaterine_no().length() == 10) {
                    confirmSingleSMS(view_bean.getCaterine_no());
                } else {
                    Toast.makeText(activity, "Contact not available", Toast.LENGTH_SHORT).show();
                }
            }
        });

        ivCWhatsup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ivCWhatsup.startAnimation(animationFadeIn);
                whatsappMsg();
            }
        });

        ivMCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ivMCall.startAnimation(animationFadeIn);
                // Same dial rule, applied to the menu number.
                if (!view_bean.getMenu_no().equals("-")) {
                    if (view_bean.getMenu_no().length() == 10) {
                        Intent in = new Intent(Intent.ACTION_DIAL);
                        in.setData(Uri.parse("tel:+91" + view_bean.getMenu_no()));
                        startActivity(in);
                    }
                }
            }
        });

        ivMMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ivMMsg.startAnimation(animationFadeIn);
                // Same SMS rule, applied to the menu number.
                if (!view_bean.getMenu_no().equals("-") && view_bean.getMenu_no().length() == 10) {
                    confirmSingleSMS(view_bean.getMenu_no());
                } else {
                    Toast.makeText(activity, "Contact not available", Toast.LENGTH_SHORT).show();
                }
            }
        });

        ivMWhatsup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ivMWhatsup.startAnimation(animationFadeIn);
                whatsappMsg();
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();

        // Pairs with the registration in onResume; unregistering here keeps list-item broadcasts
        // from reaching the panel while the fragment is paused.
        getActivity().unregisterReceiver(broadcastReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume clears both shown dates and stored bounds, so a date range never carries
        // over after the fragment returns to the foreground.
        etFrom.setText("");
        fromdate = "";
        etTo.setText("");
        todate = "";
        // A new filter and receiver are created on every resume, so onPause always unregisters the
        // instance registered most recently.
        intentFilter = new IntentFilter("com.weldetra.planboard.UPDATE_DATA2");

        // shows the details panel for the list item whose position is sent in the broadcast
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("com.weldetra.planboard.UPDATE_DATA2")) {
                    // A missing extra gives position 0, which then shows the first item if the
                    // list is not empty.
                    int position = intent.getIntExtra("number", 0);

                    if (adapter == null) {
                        return;
                    }
                    List<UserDetailBeanMeet> uList = adapter.getListData();
                    // The position is checked against the size of the list the adapter returns, so
                    // an out-of-range or negative position is ignored instead of throwing.
                    if (uList == null || position < 0 || position >= uList.size()) {
                        return;
                    }
                    lnrDialog.setVisibility(View.VISIBLE);
                    view_bean = uList.get(position);
                    tvMeetTitle.setText(view_bean.getProgram_name());
                    tvPlace.setText(view_bean.getPlace());
                    // The raw date_time is converted for display by Webservice.formattedDate, and
                    // that display text is what the share and SMS builders later read back.
                    tvTime.setText(Webservice.formattedDate(view_bean.getDate_time()));
                    // Contact fields are shown as name, line break, number; the share builders
                    // turn that line break into "-".
                    tvIName.setText(view_bean.getPlace_inc_name() + "\n" + view_bean.getPlace_inc_no());
                    tvStrength.setText(view_bean.getStrenth());
                    tvSName1.setText(view_bean.getMet_ich_name() + "\n" + view_bean.getMet_inc_no());
                    tvSound.setText(view_bean.getSound() + "\n" + view_bean.getSound_no());
                    tvLight.setText(view_bean.getLight() + "\n" + view_bean.getLight_no());
                    tvCatering.setText(view_bean.getCaterine() + "\n" + view_bean.getCaterine_no());
                    tvMenu.setText(view_bean.getMenu() + "\n" + view_bean.getMenu_no());
                    tvProject.setText(view_bean.getProject() + "\n" + view_bean.getProject_no());
                    tvMandapBill.setText(view_bean.getMandap());
                    tvSoundBill.setText(view_bean.getSound_bill());
                    tvLightBill.setText(view_bean.getLight_bill());
                    tvCateringBill.setText(view_bean.getCaterine_bill());
                }
            }
        };
        // Registered with the activity, so delivery depends on the activity being alive and the
        // fragment being resumed.
        getActivity().registerReceiver(broadcastReceiver, intentFilter);
    }

    private void whatsappMsg() {
        // Reads the values from the panel's text views, so it must run after the receiver has
        // filled them; each "name\nnumber" field becomes "name-number" on a single line.
        String msg = tvMeetTitle.getText().toString() + "\n" +
                "Place : " + tvPlace.getText().toString() + "\n" +
                "Time : " + tvTime.getText().toString() + "\n" +
                "Place Inch. : " + tvIName.getText().toString().replace("\n", "-") + "\n" +
                "Strength : " + tvStrength.getText().toString().replace("\n", "-") + "\n" +
                "Function Inch. : " + tvSName1.getText().toString().replace("\n", "-") + "\n" +
                "Sound Party : " + tvSound.getText().toString().replace("\n", "-") + "\n" +
                "Light Party : " + tvLight.getText().toString().replace("\n", "-") + "\n" +
                "Catering Party : " + tvCatering.getText().toString().replace("\n", "-") + "\n" +
                "Mandap Party : " + tvMenu.getText().toString().replace("\n", "-") + "\n" +
                "Projector : " + tvProject.getText().toString().replace("\n", "-");
        Log.e(TAG, msg);
        // The whole summary goes out as one plain-text message.
        shareViaWhatsup(msg);
    }

    private void shareViaWhatsup(String msg) {
        try {
            // ACTION_SEND with text/plain carries the summary; setPackage limits the intent to a
            // single messaging app package.
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.setPackage("com.whatsapp");
            sendIntent.putExtra(Intent.EXTRA_TEXT, msg);
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, "BJP");
            // If that package is not installed, startActivity throws, and the catch shows a toast
            // instead of crashing.
            startActivity(sendIntent);
        } catch (Exception e) {
            Toast.makeText(activity, "Whatsup not available", Toast.LENGTH_SHORT).show();
        }

    }

    private void smsContent(String no) {
        // Builds the same summary text as whatsappMsg from the panel's text views.
        String msg = tvMeetTitle.getText().toString() + "\n" +
                "Place : " + tvPlace.getText().toString() + "\n" +
                "Time : " + tvTime.getText().toString() + "\n" +
                "Place Inch. : " + tvIName.getText().toString().replace("\n", "-") + "\n" +
                "Strength : " + tvStrength.getText().toString().replace("\n", "-") + "\n" +
                "Function Inch. : " + tvSName1.getText().toString().replace("\n", "-") + "\n" +
                "Sound Party : " + tvSound.getText().toString().replace("\n", "-") + "\n" +
                "Light Party : " + tvLight.getText().toString().replace("\n", "-") + "\n" +
                "Catering Party : " + tvCatering.getText().toString().replace("\n", "-") + "\n" +
                "Mandap Party : " + tvMenu.getText().toString().replace("\n", "-") + "\n" +
                "Projector : " + tvProject.getText().toString().replace("\n", "-");
        Log.e(TAG, msg);

        try {
            // Only the message is URL-encoded as UTF-8; the other query values are added as they
            // are, and the full URL becomes params[0] for sendSMS.
            new sendSMS().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, Webservice.SMS_URL + "?user=" + Webservice.SMS_USERNAME + "&password=" + Webservice.SMS_PASSWORD + "&mobile=" + no + "&message=" + URLEncoder.encode(msg, "utf-8") + "&sender=" + Webservice.SMS_SENDERID + "&type=" + Webservice.SMS_TYPE);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a non-cancelable yes/no dialog built from a custom layout; only YES sends an SMS, to
     * the given number.
     */
    public void confirmSingleSMS(final String contact) {
        AlertDialog.Builder alert = new AlertDialog.Builder(
                activity);
        final LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.popup_message_window, null);
        alert.setView(view);
        TextView tvHeader = (TextView) view.findViewById(R.id.heading);
        TextView tvText = (TextView) view.findViewById(R.id.content);
        TextView btnv1 = (TextView) view.findViewById(R.id.btnNeg);
        TextView btnv2 = (TextView) view.findViewById(R.id.btnPos);
        LinearLayout btnMain = (LinearLayout) view.findViewById(R.id.btnMain);
        View view1 = (View) view.findViewById(R.id.btnv2);
        tvHeader.setText("Send SMS");
        tvText.setText("Are you sure you want to send sms to " + contact + "?");
        // With cancelable off, back and outside taps do nothing, so the dialog closes only through
        // one of its two buttons.
        alert.setCancelable(false);
        final AlertDialog dialog = alert.create();
        dialog.show();

        btnv2.setText("YES");

        btnv1.setText("NO");
        btnv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is closed before the send starts; the send itself shows the progress
                // bar.
                dialog.cancel();
                smsContent(contact);
            }
        });
        btnv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
    }

    private void getFilter() {
        // Both the stored bounds and each record's date use yyyy-MM-dd, so every comparison is
        // between midnight values and the time of day is ignored.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        ArrayList<UserDetailBeanMeet> tempList = new ArrayList<>();
        // Keeps each record whose date lies between the from and to dates, including both ends; a
        // record whose date cannot be parsed is skipped.
        for (int i = 0; i < samelanList.size(); i++) {
            try {
                // getDate_time is split at the first "T", so a timestamp such as
                // yyyy-MM-ddThh:mm:ss is reduced to its date part before parsing.
                if (compareStartDate(sdf.parse(fromdate), sdf.parse(samelanList.get(i).getDate_time().split("T")[0])) &&
                        compareEndDate(sdf.parse(todate), sdf.parse(samelanList.get(i).getDate_time().split("T")[0]))) {
                    tempList.add(samelanList.get(i));
                }
            } catch (ParseException e) {
            }
        }
        ((EventsActivity) activity).filterDataF(tempList.size() + "");
        // A new adapter over the filtered copy replaces the current one; samelanList itself is not
        // changed, so later reloads start from the full set again.
        adapter = new SamelanDisplayAdapter(activity, tempList);
        rvData.setAdapter(adapter);
    }

    private void getFilter1() {
        String str = etSearch.getText().toString().toLowerCase();
        ArrayList<UserDetailBeanMeet> tempList = new ArrayList<>();
        for (int i = 0; i < samelanList.size(); i++) {
            try {
                if (samelanList.get(i).getProgram_name().toLowerCase().contains(str)) {
                    tempList.add(samelanList.get(i));
                }
            } catch (Exception e) {
            }
        }
        tvTotal.setText(tempList.size() + "");
        adapter = new SamelanDisplayAdapter(activity, tempList);
        rvData.setAdapter(adapter);
    }

    private void hideKeyboard() {
        // The keyboard is hidden through the focused view's window token; with no focused view
        // nothing is done.
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Returns true when endDate is on or after startDate; getFilter passes the from bound first
     * and the record date second, so equal dates pass and the lower bound is inclusive.
     */
    private boolean compareStartDate(Date startDate, Date endDate) {
        Log.e("Date start", startDate + "--" + endDate);
        Log.e("Date start", startDate.equals(endDate) + "--" + endDate.after(startDate));
        if (endDate.after(startDate)) {
            return true;
        } else if (startDate.equals(endDate)) {
            return true;
        }
        return false;
    }

    /**
     * Returns true when endDate is on or before startDate; getFilter passes the to bound first and
     * the record date second, so a record on the to date still passes.
     */
    private boolean compareEndDate(Date startDate, Date endDate) {
        Log.e("Date end", startDate + "--" + endDate);
        Log.e("Date end", endDate.before(startDate) + "--" + startDate.equals(endDate));
        if (endDate.before(startDate)) {
            return true;
        } else if (startDate.equals(endDate)) {
            return true;
        }
        return false;
    }

    /**
     * Runs one HTTP GET to the URL in params[0] off the main thread and shows the progress bar
     * from start to finish; the response text is read but not used.
     */
    public class sendSMS extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {

            // Stays empty if the request fails, because the catch block leaves data untouched.
            String data = "";

            InputStream iStream = null;
            HttpURLConnection urlConnection = null;
            try {
                URL url = new URL(params[0]);

                urlConnection = (HttpURLConnection) url.openConnection();

                urlConnection.connect();

                iStream = urlConnection.getInputStream();

                BufferedReader br = new BufferedReader(new InputStreamReader(iStream));

                StringBuffer sb = new StringBuffer();

                String line = "";
                // readLine drops line breaks, so a multi-line response is joined into one string.
                while ((line = br.readLine()) != null) {
                    sb.append(line);
                }

                data = sb.toString();

                br.close();
            } catch (Exception e) {
            } finally {
                // The finally block closes the stream and disconnects whether the read succeeded
                // or failed.
                try {
                    if (iStream != null) {
                        iStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
            return data;
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the main thread and only hides the progress bar; success or failure is not
            // reported to the user.
            progress.setVisibility(View.GONE);
        }

    }

    /**
     * Wraps samelanList in a new adapter each time; a non-empty list shows the recycler view and
     * sends its count to EventsActivity, an empty list hides the recycler view and shows the
     * no-data text.
     */
    private void updateData() {
        adapter = new SamelanDisplayAdapter(activity, samelanList);
        rvData.setAdapter(adapter);
        if (samelanList.size() > 0) {
            rvData.setVisibility(View.VISIBLE);
            ((EventsActivity) activity).filterDataF(samelanList.size() + "");
            tvNodata.setVisibility(View.GONE);
        } else {
            // INVISIBLE keeps the recycler view's space in the layout while the no-data text is
            // shown.
            rvData.setVisibility(View.INVISIBLE);
            tvNodata.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads only for the add-record request and only when that activity returned RESULT_OK;
        // a cancelled add leaves the list as it is.
        if (requestCode == 10) {
            if (resultCode == Activity.RESULT_OK) {
                if (detector.isConnectingToInternet()) {
                    new displaySamelan().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    updateData();
                }
            }
        }
    }

    /**
     * Calls the service's list method with the token, returns the raw response string or null, and
     * on the main thread turns the JSON into samelanList before refreshing the screen.
     */
    private class displaySamelan extends AsyncTask<String, String, String> {
        String response = null;

        protected void onPreExecute() {
            super.onPreExecute();
            progress.setVisibility(View.VISIBLE);
        }

        protected String doInBackground(String... params) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
            String method = Webservice.DISPLAY_ALL_SMAELAN;
            final SoapObject request = new SoapObject(Webservice.NAMESPACE, method);

            // The service takes one string property named token, filled from Webservice.Token.
            PropertyInfo pi = new PropertyInfo();
            pi.setName("token");
            pi.setValue(Webservice.Token);
            pi.setType(String.class);
            request.addProperty(pi);


            final SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

            envelope.setOutputSoapObject(request);
            // dotNet set to true makes ksoap2 serialize the request in the form .NET SOAP services
            // expect.
            envelope.dotNet = true;

            final HttpTransportSE androidHttpTransport = new HttpTransportSE(Webservice.URL_SAMELAN);

            try {
                // The SOAP action is the namespace followed by the method name; a network or parse
                // failure is only logged, and the response read below then stays null.
                androidHttpTransport.call(Webservice.NAMESPACE + method, envelope);
                androidHttpTransport.getServiceConnection().setRequestProperty("Connection", "close");
            } catch (IOException e) {
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }
            SoapPrimitive resultsRequestSOAP = null;
            try {
                // The response is expected as a single primitive holding a JSON string; a fault or
                // any other type leaves it null, so the method returns null.
                resultsRequestSOAP = (SoapPrimitive) envelope.getResponse();
            } catch (final SoapFault f) {
                f.printStackTrace();
            } catch (final Exception e) {
            }
            if (resultsRequestSOAP != null) {
                response = resultsRequestSOAP.toString();
            }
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
            progress.setVisibility(View.GONE);
            // A null response or a literal "[]" counts as no data: the list is cleared and the
            // no-data state is shown.
            if (result != null && !result.equals("[]")) {
                Log.e(TAG, "--" + result);
                try {
                    JSONObject jobj = new JSONObject(result);
                    // Records are read only when Success is "1"; any other value clears the list,
                    // and a missing key or malformed JSON reaches the JSONException branch, which
                    // clears it too.
                    if (jobj.getString("Success").equals("1")) {
                        ArrayList<UserDetailBeanMeet> tempList = new ArrayList<UserDetailBeanMeet>();
                        if (samelanList.size() > 0) {
                            // samelanList is cleared in place rather than replaced, so the adapter
                            // built from it by updateData sees only the new records.
                            samelanList.clear();
                        }
                        final JSONArray categoryArray = jobj.getJSONArray("result");
                        Gson gson = new Gson();
                        UserDetailBeanMeet bean = new UserDetailBeanMeet();
                        for (int i = 0; categoryArray.length() > i; i++) {
                            // Each array element is turned back into text and mapped onto
                            // UserDetailBeanMeet by Gson, matching JSON keys to the bean's field
                            // names.
                            bean = gson.fromJson(categoryArray.get(i).toString(), UserDetailBeanMeet.class);
                            samelanList.add(bean);
                        }
                        updateData();
                    } else {
                        samelanList.clear();
                        updateData();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    samelanList.clear();
                    updateData();
                }
            } else {
                samelanList.clear();
                updateData();
            }
            super.onPostExecute(result);
        }
    }
}
