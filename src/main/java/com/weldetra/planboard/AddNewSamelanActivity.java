/*
 * Collects the details of a function through a form and sends them to a SOAP web service, either
 * to create a new entry or to update an existing one. An "action" extra in the launching intent
 * selects update mode: the form is pre-filled from intent extras and the Update button is shown
 * instead of Add. Each button reads every field, checks connectivity and a core set of required
 * fields, then starts a background task. The task builds the SOAP request, reads a JSON reply and
 * mirrors the returned rows into the local database. On success it finishes the screen with
 * RESULT_OK.
 */
package com.weldetra.planboard;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;
import com.weldetra.action.ConnectionDetector;
import com.weldetra.action.Webservice;
import com.weldetra.adapter.CateringSuggAdapter;
import com.weldetra.adapter.LightSuggAdapter;
import com.weldetra.adapter.MenuSuggAdapter;
import com.weldetra.adapter.ProjectSuggAdapter;
import com.weldetra.adapter.SoundSuggAdapter;
import com.weldetra.bean.UserDetailBeanMeet;
import com.weldetra.database.DatabaseHelper;
import com.weldetra.preference.LoginPreference;
import com.weldetra.view.InstantAutoComplete;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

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
 * Single-screen activity. The form views, the local database helper and the suggestion lists are
 * created in onCreate and then shared by the click listeners and by the two inner AsyncTask
 * classes, which touch the views from onPreExecute and onPostExecute on the UI thread.
 */
public class AddNewSamelanActivity extends AppCompatActivity {
    /**
     * Log tag used when the raw service reply is written out in both onPostExecute methods.
     */
    private String TAG = "AddNewSamelanActivity";
    /**
     * Same object as this, kept as a field so the anonymous listeners and inner task classes can
     * pass a Context without qualifying it as AddNewSamelanActivity.this.
     */
    private Activity activity;
    private Toolbar toolbar;
    private TextView tvToolbarTitle, tvAdd, tvUpdate;
    private ImageView ivBack, ivSettings;
    /**
     * Plain text inputs. The *No fields hold contact numbers, which the validation chain in the
     * click listeners expects to be at least 10 characters long. The bill fields are filled in
     * update mode, but their contents are never read back; zeros are sent instead.
     */
    private EditText etMName, etMPlace, etPIName, etPINo, etMDate, etMTime, etSoundNo, etLightNo,
            etCateringNo, etMenuNo, etProjectNo, etMIName, etMINo, etMandap, etSoundBill, etLightBill,
            etCateringBill;
    private EditText etStrength;
    /**
     * Local store that both supplies the autocomplete suggestions and receives the rows the server
     * returns after an add or update.
     */
    private DatabaseHelper dbHelper;
    /**
     * Autocomplete inputs backed by the suggestion adapters. Picking an item also fills the
     * matching *No field through the item-click listeners set in setListener.
     */
    private InstantAutoComplete etSound, etLight, etCatering, etMenu, etProject;
    /**
     * Queried before each submit, so that no request is built when the device reports no
     * connection.
     */
    private ConnectionDetector detector;
    /**
     * Made visible in each task's onPreExecute and hidden again in onPostExecute, so it stays up
     * for the whole network round trip.
     */
    private ProgressBar progress;
    /**
     * One list per autocomplete field, each read from the database once in initComponents and
     * handed to an adapter in updateSuggestion.
     */
    private ArrayList<UserDetailBeanMeet> soundSuggList, lightSuggList, cateringSuggList, menuSuggList, projectList;

    /**
     * Adds nothing to the superclass. Because the suggestion lists are read only in
     * initComponents, database rows added while this screen is paused do not show up in the
     * suggestions until the activity is created again.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Order matters here. dbHelper must exist before initComponents, which reads the suggestion
     * lists from it. setListener must come after initComponents, because it attaches listeners to
     * the views that initComponents looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_new_samelan);
        activity = this;
        dbHelper = new DatabaseHelper(activity);
        initComponents();
        setListener();
    }

    /**
     * Binds every view, loads the suggestion data, wires the adapters, and, when the intent
     * carries "action", switches the screen into update mode and pre-fills the form.
     */
    private void initComponents() {
        // Must run first: tvToolbarTitle is only assigned inside initToolbar, and its text is set
        // further down in this method.
        initToolbar();
        progress = (ProgressBar) findViewById(R.id.progress);
        etMName = (EditText) findViewById(R.id.etMName);
        etMPlace = (EditText) findViewById(R.id.etMPlace);
        etPIName = (EditText) findViewById(R.id.etPIName);
        etPINo = (EditText) findViewById(R.id.etPINo);
        etMDate = (EditText) findViewById(R.id.etMDate);
        etMTime = (EditText) findViewById(R.id.etMTime);
        etMIName = (EditText) findViewById(R.id.etMIName);
        etMINo = (EditText) findViewById(R.id.etMINo);
        etSound = (InstantAutoComplete) findViewById(R.id.etSound);
        etLight = (InstantAutoComplete) findViewById(R.id.etLight);
        etCatering = (InstantAutoComplete) findViewById(R.id.etCatering);
        etMenu = (InstantAutoComplete) findViewById(R.id.etMenu);
        etProject = (InstantAutoComplete) findViewById(R.id.etProject);
        etMandap = (EditText) findViewById(R.id.etMandap);
        etSoundBill = (EditText) findViewById(R.id.etSoundBill);
        etLightBill = (EditText) findViewById(R.id.etLightBill);
        etCateringBill = (EditText) findViewById(R.id.etCateringBill);
        etStrength = (EditText) findViewById(R.id.etStrength);

        etSoundNo = (EditText) findViewById(R.id.etSoundNo);
        etLightNo = (EditText) findViewById(R.id.etLightNo);
        etCateringNo = (EditText) findViewById(R.id.etCateringNo);
        etMenuNo = (EditText) findViewById(R.id.etMenuNo);
        etProjectNo = (EditText) findViewById(R.id.etProjectNo);
        tvAdd = (TextView) findViewById(R.id.tvAdd);
        tvUpdate = (TextView) findViewById(R.id.tvUpdate);
        // Default add-mode title. The update-mode branch below replaces it when the "action" extra
        // is present.
        tvToolbarTitle.setText("Add New Function");

        detector = new ConnectionDetector(activity);

        // Each list is replaced by the one the database helper returns. The adapters built in
        // updateSuggestion hold whatever these fields refer to at that point.
        soundSuggList = new ArrayList<>();
        soundSuggList = dbHelper.soundSeggestions();
        lightSuggList = new ArrayList<>();
        lightSuggList = dbHelper.lightSeggestions();
        cateringSuggList = new ArrayList<UserDetailBeanMeet>();
        cateringSuggList = dbHelper.catrineSeggestions();
        menuSuggList = new ArrayList<UserDetailBeanMeet>();
        menuSuggList = dbHelper.menuSeggestions();
        projectList = new ArrayList<>();
        projectList = dbHelper.projectSeggestions();
        // Called only after all five lists are assigned, so every adapter is built from the
        // database contents and not from an empty list.
        updateSuggestion();


        // Only the presence of the "action" extra is checked, not its value, so any value puts the
        // screen into update mode.
        if (getIntent().hasExtra("action")) {

            // In update mode only the Update button is visible. Its listener reads "samelan_id"
            // from this same intent when clicked, so the caller must supply that extra as well.
            tvToolbarTitle.setText("Update Function");
            tvUpdate.setVisibility(View.VISIBLE);
            tvAdd.setVisibility(View.GONE);
            // Each field is filled from an intent extra of the matching name. The caller is
            // responsible for the key names, which must match exactly: a misspelled key simply
            // leaves that field blank.
            etMName.setText(getIntent().getStringExtra("title"));
            etMPlace.setText(getIntent().getStringExtra("place"));
            etPIName.setText(getIntent().getStringExtra("incharge"));
            etPINo.setText(getIntent().getStringExtra("incharge_no"));
            // The stored value keeps date and time together in one "date_time" string, the same
            // shape the submit path builds as date + " " + time. The two Webservice helpers split
            // it back into the separate date and time inputs.
            etMDate.setText(Webservice.formattedOnlyDate(getIntent().getStringExtra("date_time")));
            etMTime.setText(Webservice.formattedOnlyTime(getIntent().getStringExtra("date_time")));
            etStrength.setText(getIntent().getStringExtra("strength"));
            etMIName.setText(getIntent().getStringExtra("samelan_incharge"));
            etMINo.setText(getIntent().getStringExtra("samelan_inchargeno"));
            etSound.setText(getIntent().getStringExtra("sound"));
            etSoundNo.setText(getIntent().getStringExtra("sound_no"));
            etLight.setText(getIntent().getStringExtra("light"));
            etLightNo.setText(getIntent().getStringExtra("light_no"));
            etCatering.setText(getIntent().getStringExtra("catering"));
            etCateringNo.setText(getIntent().getStringExtra("catering_no"));
            etMenu.setText(getIntent().getStringExtra("menu"));
            etMenuNo.setText(getIntent().getStringExtra("menu_no"));
            etProjectNo.setText(getIntent().getStringExtra("project_no"));
            etProject.setText(getIntent().getStringExtra("project"));
            // The bill fields are displayed in update mode. The submit listeners ignore their
            // contents and send zeros.
            etMandap.setText(getIntent().getStringExtra("mandap_bill"));
            etSoundBill.setText(getIntent().getStringExtra("sound_bill"));
            etLightBill.setText(getIntent().getStringExtra("light_bill"));
            etCateringBill.setText(getIntent().getStringExtra("catering_bill"));
        }
    }


    /**
     * Looks up the title, back and settings views inside the toolbar layout rather than the whole
     * window. Only the back icon gets a listener in this class.
     */
    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        tvToolbarTitle = (TextView) toolbar.findViewById(R.id.tvToolbarTitle);
        ivBack = (ImageView) toolbar.findViewById(R.id.ivBack);
        ivSettings = (ImageView) toolbar.findViewById(R.id.ivSettings);
    }

    /**
     * Builds one adapter per autocomplete field from the lists loaded in initComponents. Every
     * adapter uses the same row layout, custom_autocomplete_layout.
     */
    private void updateSuggestion() {
        // The adapter class differs per field. This lets each one show its own part of
        // UserDetailBeanMeet, while all five share the same row layout and bean type.
        SoundSuggAdapter nodesCount = new SoundSuggAdapter(activity, R.layout.custom_autocomplete_layout, soundSuggList);
        etSound.setAdapter(nodesCount);

        LightSuggAdapter lightcount = new LightSuggAdapter(activity, R.layout.custom_autocomplete_layout, lightSuggList);
        etLight.setAdapter(lightcount);
        CateringSuggAdapter cateringCount = new CateringSuggAdapter(activity, R.layout.custom_autocomplete_layout, cateringSuggList);
        etCatering.setAdapter(cateringCount);

        MenuSuggAdapter menuCount = new MenuSuggAdapter(activity, R.layout.custom_autocomplete_layout, menuSuggList);
        etMenu.setAdapter(menuCount);

        ProjectSuggAdapter projectCount = new ProjectSuggAdapter(activity, R.layout.custom_autocomplete_layout, projectList);
        etProject.setAdapter(projectCount);
    }

    /**
     * Attaches every interactive behaviour: back navigation, the date and time pickers, the Add
     * and Update submit handlers, and the autocomplete item clicks that copy a stored contact
     * number into the matching *No field.
     */
    private void setListener() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through the normal back handling, so no result is set and the caller sees
                // the default cancelled result.
                onBackPressed();
            }
        });

        // Opens a date picker that starts on today. When a date is set, it is written into etMDate
        // as MM-dd-yyyy.
        etMDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // One calendar supplies both the initial picker position and the minimum
                // selectable date.
                final Calendar calendar = Calendar.getInstance();
                int yy = calendar.get(Calendar.YEAR);
                int mm = calendar.get(Calendar.MONTH);
                int dd = calendar.get(Calendar.DAY_OF_MONTH);


                DatePickerDialog datePicker = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {

                        // DatePicker months are zero-based, hence month + 1. The "00" pattern pads
                        // to two digits: month index 2 and day 5 produce "03-05-" followed by the
                        // four-digit year.
                        DecimalFormat myFormatter = new DecimalFormat("00");
                        etMDate.setText(myFormatter.format(Double.valueOf(month + 1))
                                + "-" + myFormatter.format(Double.valueOf(day)) + "-" + year);
                    }
                }, yy, mm, dd);

                // Uses the current instant as the picker's minimum, so days before today cannot be
                // chosen. Today itself remains selectable.
                Date date = calendar.getTime();
                datePicker.getDatePicker().setMinDate(date.getTime());

                datePicker.show();
            }
        });

        // Opens a time picker preset to the current hour and minute. It writes the chosen time
        // into etMTime in 12-hour form with an AM/PM marker.
        etMTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Declared final so the callback below can reuse it. The callback overwrites the
                // hour and minute on this calendar, then formats it.
                final Calendar c = Calendar.getInstance();
                int mHour = c.get(Calendar.HOUR_OF_DAY);
                int mMinute = c.get(Calendar.MINUTE);

                TimePickerDialog mTimePicker;
                // The false argument asks for a 12-hour dial, which matches the "hh:mm a" text
                // written on selection.
                mTimePicker = new TimePickerDialog(activity, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                        c.set(Calendar.HOUR_OF_DAY, selectedHour);
                        c.set(Calendar.MINUTE, selectedMinute);

                        String val;
                        // Locale.US fixes the AM/PM text regardless of device language. For
                        // example, hour 14 and minute 5 format as "02:05 PM", and hour 0 as "12:00
                        // AM".
                        SimpleDateFormat timeInAmPm = new SimpleDateFormat("hh:mm a", Locale.US);
                        val = timeInAmPm.format(c.getTime());
                        // Logs the formatted time at error level for inspection; the log does not
                        // affect what is stored.
                        Log.e("Time", "---" + val);

                        etMTime.setText(val);
                    }
                }, mHour, mMinute, false);
                mTimePicker.show();
            }
        });

        // Add handler. It reads every field, checks connectivity, then either submits or walks a
        // nested chain of checks that shows the first problem it finds.
        tvAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Every value is read as text at click time, so edits made after a suggestion was
                // picked are what gets sent.
                String name = etMName.getText().toString();
                String place = etMPlace.getText().toString();
                String incName = etPIName.getText().toString();
                String incNumber = etPINo.getText().toString();
                String date = etMDate.getText().toString();
                String time = etMTime.getText().toString();
                String strength = etStrength.getText().toString();

                String samelanIncharge = etMIName.getText().toString();
                String samelanInchargeNo = etMINo.getText().toString();
                String soundParty = etSound.getText().toString();
                String soudParyNo = etSoundNo.getText().toString();
                String lightParty = etLight.getText().toString();
                String lightParyNo = etLightNo.getText().toString();
                String cateringParty = etCatering.getText().toString();
                String cateringParryNo = etCateringNo.getText().toString();
                String menuParty = etMenu.getText().toString();
                String menuParryNo = etMenuNo.getText().toString();
                String projectParty = etProject.getText().toString();
                String projectParryNo = etProjectNo.getText().toString();

                // bill amounts are always sent as 0
                String mandap = "0";
                String soundBill = "0";
                String lightBill = "0";
                String cateringBill = "0";
                // The logged-in user's id comes from saved login preferences and is sent as
                // user_id, at index 17 of the task arguments.
                String id = new LoginPreference(activity).getId();

                // Connectivity is checked before any field, so offline users see only the
                // connection message, even when the form is incomplete.
                if (detector.isConnectingToInternet()) {
                    // Only these fields gate the submit: name, place, place incharge name, a place
                    // incharge number exactly 10 characters long, date, time and strength. The
                    // contact and party fields can be empty here and are still sent.
                    if (name != null && name.length() > 0
                            && place != null && place.length() > 0
                            && incName != null && incName.length() > 0
                            && (incNumber != null && incNumber.length() == 10)
                            && date != null && date.length() > 0 && time != null && time.length() > 0
                            && (strength != null && strength.length() > 0)) {
                        // The argument order is the contract with addNewSamelan.doInBackground,
                        // which reads strings[0] to strings[22] by position. Inserting or
                        // reordering an argument shifts every later SOAP property. For example,
                        // strings[2] must stay the combined "date time" text.
                        new addNewSamelan().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                                name, place, date + " " + time, incName, incNumber, strength,
                                samelanIncharge, samelanInchargeNo,
                                soundParty,
                                lightParty,
                                cateringParty,
                                menuParty,
                                projectParty,
                                mandap, soundBill, lightBill, cateringBill, id, soudParyNo,
                                lightParyNo, cateringParryNo, menuParryNo, projectParryNo);

                    } else if (name != null && name.length() > 0) {
                        // This chain is reached only when the direct submit check failed. It only
                        // shows a message and never starts the task. It walks the fields in form
                        // order and reports the first missing or short one.
                        if (place != null && place.length() > 0) {
                            if (incName != null && incName.length() > 0) {
                                if (incNumber != null && incNumber.length() > 0) {
                                    // A number shorter than 10 characters is reported as invalid.
                                    // For example, a 9-character place incharge number shows
                                    // "Enter valid place incharge no", and no later field is
                                    // checked.
                                    if (incNumber.length() < 10) {
                                        Toast.makeText(activity, "Enter valid place incharge no", Toast.LENGTH_SHORT).show();
                                    } else {
                                        if (date != null && date.length() > 0) {
                                            if (time != null && time.length() > 0) {
                                                if (strength != null && strength.length() > 0) {
                                                    // The fields from here down are not part of the
                                                    // submit condition, but the chain still reports them
                                                    // in order once every earlier field passes its
                                                    // check.
                                                    if (samelanIncharge != null && samelanIncharge.length() > 0) {
                                                        if (samelanInchargeNo != null && samelanInchargeNo.length() > 0) {
                                                            if (samelanInchargeNo.length() < 10) {
                                                                Toast.makeText(activity, "Enter valid incharge no", Toast.LENGTH_SHORT).show();
                                                            } else {
                                                                if (soundParty != null && soundParty.length() > 0) {
                                                                    if (soudParyNo != null && soudParyNo.length() > 0) {
                                                                        if (soudParyNo.length() < 10) {
                                                                            Toast.makeText(activity, "Enter valid sound party no", Toast.LENGTH_SHORT).show();
                                                                        } else {
                                                                            if (lightParty != null && lightParty.length() > 0) {
                                                                                if (lightParyNo != null && lightParyNo.length() > 0) {
                                                                                    if (lightParyNo.length() < 10) {
                                                                                        Toast.makeText(activity, "Enter valid light party no", Toast.LENGTH_SHORT).show();
                                                                                    } else {
                                                                                        if (cateringParty != null && cateringParty.length() > 0) {
                                                                                            if (cateringParryNo != null && cateringParryNo.length() > 0) {
                                                                                                if (cateringParryNo.length() < 10) {
                                                                                                    Toast.makeText(activity, "Enter valid catering party no", Toast.LENGTH_SHORT).show();
                                                                                                } else {
                                                                                                    if (menuParty != null && menuParty.length() > 0) {
                                                                                                        if (menuParryNo != null && menuParryNo.length() > 0) {
                                                                                                            if (menuParryNo.length() < 10) {
                                                                                                                Toast.makeText(activity, "Enter valid menu party no", Toast.LENGTH_SHORT).show();
                                                                                                            } else {
                                                                                                                // Last step of the chain. A projector number of 10
                                                                                                                // or more characters falls through with no message
                                                                                                                // at all.
                                                                                                                if (projectParty != null && projectParty.length() > 0) {
                                                                                                                    if (projectParryNo != null && projectParryNo.length() > 0) {
                                                                                                                        if (projectParryNo.length() < 10) {
                                                                                                                            Toast.makeText(activity, "Enter valid projector party no", Toast.LENGTH_SHORT).show();
                                                                                                                        }
                                                                                                                    } else {
                                                                                                                        Toast.makeText(activity, "Enter projector party no", Toast.LENGTH_SHORT).show();
                                                                                                                    }
                                                                                                                } else {
                                                                                                                    Toast.makeText(activity, "Enter projector party", Toast.LENGTH_SHORT).show();
                                                                                                                }
                                                                                                            }
                                                                                                        } else {
                                                                                                            Toast.makeText(activity, "Enter menu party no", Toast.LENGTH_SHORT).show();
                                                                                                        }
                                                                                                    } else {
                                                                                                        Toast.makeText(activity, "Enter menu party", Toast.LENGTH_SHORT).show();
                                                                                                    }
                                                                                                }
                                                                                            } else {
                                                                                                Toast.makeText(activity, "Enter catering party no", Toast.LENGTH_SHORT).show();
                                                                                            }
                                                                                        } else {
                                                                                            Toast.makeText(activity, "Enter catering party", Toast.LENGTH_SHORT).show();
                                                                                        }
                                                                                    }
                                                                                } else {
                                                                                    Toast.makeText(activity, "Enter light party no", Toast.LENGTH_SHORT).show();
                                                                                }
                                                                            } else {
                                                                                Toast.makeText(activity, "Enter lighting party", Toast.LENGTH_SHORT).show();
                                                                            }
                                                                        }
                                                                    } else {
                                                                        Toast.makeText(activity, "Enter sound party no", Toast.LENGTH_SHORT).show();
                                                                    }
                                                                } else {
                                                                    Toast.makeText(activity, "Enter sound party", Toast.LENGTH_SHORT).show();
                                                                }
                                                            }
                                                        } else {
                                                            Toast.makeText(activity, "Enter incharge no", Toast.LENGTH_SHORT).show();
                                                        }
                                                    } else {
                                                        Toast.makeText(activity, "Enter incharge name", Toast.LENGTH_SHORT).show();
                                                    }
                                                } else {
                                                    Toast.makeText(activity, "Enter strength", Toast.LENGTH_SHORT).show();
                                                }
                                            } else {
                                                Toast.makeText(activity, "Select programme time", Toast.LENGTH_SHORT).show();
                                            }
                                        } else {
                                            Toast.makeText(activity, "Select programme date", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                } else {
                                    Toast.makeText(activity, "Enter place incharge no", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(activity, "Enter place incharge", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(activity, "Enter programme place", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(activity, "Enter programme name", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Shown instead of any field message whenever the connection check fails.
                    Toast.makeText(activity, "Please check your internet connection", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Update handler. It mirrors the Add handler field for field, adds the record id taken
        // from the launching intent, and starts updateNewSamelan instead.
        tvUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String name = etMName.getText().toString();
                String place = etMPlace.getText().toString();
                String incName = etPIName.getText().toString();
                String incNumber = etPINo.getText().toString();
                String date = etMDate.getText().toString();
                String time = etMTime.getText().toString();
                String strength = etStrength.getText().toString();

                String samelanIncharge = etMIName.getText().toString();
                String samelanInchargeNo = etMINo.getText().toString();
                String soundParty = etSound.getText().toString();
                String soudParyNo = etSoundNo.getText().toString();
                String lightParty = etLight.getText().toString();
                String lightParyNo = etLightNo.getText().toString();
                String cateringParty = etCatering.getText().toString();
                String cateringParryNo = etCateringNo.getText().toString();
                String menuParty = etMenu.getText().toString();
                String menuParryNo = etMenuNo.getText().toString();
                String projectParty = etProject.getText().toString();
                String projectParryNo = etProjectNo.getText().toString();

                // bill amounts are always sent as 0
                String mandap = "0";
                String soundBill = "0";
                String lightBill = "0";
                String cateringBill = "0";
                String id = new LoginPreference(activity).getId();
                // Read from the intent at click time rather than from a form field, so the id
                // being updated cannot be changed on this screen.
                String sid = getIntent().getStringExtra("samelan_id");


                // Same order as in add mode: the connection is checked first, then the same seven
                // required fields.
                if (detector.isConnectingToInternet()) {
                    if (name != null && name.length() > 0
                            && place != null && place.length() > 0
                            && incName != null && incName.length() > 0
                            && (incNumber != null && incNumber.length() == 10)
                            && date != null && date.length() > 0 && time != null && time.length() > 0
                            && (strength != null && strength.length() > 0)) {
                        // sid goes first, so every other argument sits one index higher than in
                        // the Add call. updateNewSamelan.doInBackground reads them from strings[1]
                        // onward; keep the two lists aligned when adding a field.
                        new updateNewSamelan().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                                sid, name, place, date + " " + time, incName, incNumber, strength,
                                samelanIncharge, samelanInchargeNo,
                                soundParty,
                                lightParty,
                                cateringParty,
                                menuParty,
                                projectParty,
                                mandap, soundBill, lightBill, cateringBill, id, soudParyNo,
                                lightParyNo, cateringParryNo, menuParryNo, projectParryNo);

                    } else if (name != null && name.length() > 0) {
                        // Same message-only validation chain as the Add handler: the first missing
                        // or short field is reported and nothing is sent.
                        if (place != null && place.length() > 0) {
                            if (incName != null && incName.length() > 0) {
                                if (incNumber != null && incNumber.length() > 0) {
                                    if (incNumber.length() < 10) {
                                        Toast.makeText(activity, "Enter valid place incharge no", Toast.LENGTH_SHORT).show();
                                    } else {
                                        if (date != null && date.length() > 0) {
                                            if (time != null && time.length() > 0) {
                                                if (strength != null && strength.length() > 0) {
                                                    if (samelanIncharge != null && samelanIncharge.length() > 0) {
                                                        if (samelanInchargeNo != null && samelanInchargeNo.length() > 0) {
                                                            if (samelanInchargeNo.length() < 10) {
                                                                Toast.makeText(activity, "Enter valid incharge no", Toast.LENGTH_SHORT).show();
                                                            } else {
                                                                if (soundParty != null && soundParty.length() > 0) {
                                                                    if (soudParyNo != null && soudParyNo.length() > 0) {
                                                                        if (soudParyNo.length() < 10) {
                                                                            Toast.makeText(activity, "Enter valid sound party no", Toast.LENGTH_SHORT).show();
                                                                        } else {
                                                                            if (lightParty != null && lightParty.length() > 0) {
                                                                                if (lightParyNo != null && lightParyNo.length() > 0) {
                                                                                    if (lightParyNo.length() < 10) {
                                                                                        Toast.makeText(activity, "Enter valid light party no", Toast.LENGTH_SHORT).show();
                                                                                    } else {
                                                                                        if (cateringParty != null && cateringParty.length() > 0) {
                                                                                            if (cateringParryNo != null && cateringParryNo.length() > 0) {
                                                                                                if (cateringParryNo.length() < 10) {
                                                                                                    Toast.makeText(activity, "Enter valid catering party no", Toast.LENGTH_SHORT).show();
                                                                                                } else {
                                                                                                    if (menuParty != null && menuParty.length() > 0) {
                                                                                                        if (menuParryNo != null && menuParryNo.length() > 0) {
                                                                                                            if (menuParryNo.length() < 10) {
                                                                                                                Toast.makeText(activity, "Enter valid menu party no", Toast.LENGTH_SHORT).show();
                                                                                                            } else {
                                                                                                                if (projectParty != null && projectParty.length() > 0) {
                                                                                                                    if (projectParryNo != null && projectParryNo.length() > 0) {
                                                                                                                        if (projectParryNo.length() < 10) {
                                                                                                                            Toast.makeText(activity, "Enter valid projector party no", Toast.LENGTH_SHORT).show();
                                                                                                                        }
                                                                                                                    } else {
                                                                                                                        Toast.makeText(activity, "Enter projector party no", Toast.LENGTH_SHORT).show();
                                                                                                                    }
                                                                                                                } else {
                                                                                                                    Toast.makeText(activity, "Enter projector party", Toast.LENGTH_SHORT).show();
                                                                                                                }
                                                                                                            }
                                                                                                        } else {
                                                                                                            Toast.makeText(activity, "Enter menu party no", Toast.LENGTH_SHORT).show();
                                                                                                        }
                                                                                                    } else {
                                                                                                        Toast.makeText(activity, "Enter menu party", Toast.LENGTH_SHORT).show();
                                                                                                    }
                                                                                                }
                                                                                            } else {
                                                                                                Toast.makeText(activity, "Enter catering party no", Toast.LENGTH_SHORT).show();
                                                                                            }
                                                                                        } else {
                                                                                            Toast.makeText(activity, "Enter catering party", Toast.LENGTH_SHORT).show();
                                                                                        }
                                                                                    }
                                                                                } else {
                                                                                    Toast.makeText(activity, "Enter light party no", Toast.LENGTH_SHORT).show();
                                                                                }
                                                                            } else {
                                                                                Toast.makeText(activity, "Enter lighting party", Toast.LENGTH_SHORT).show();
                                                                            }
                                                                        }
                                                                    } else {
                                                                        Toast.makeText(activity, "Enter sound party no", Toast.LENGTH_SHORT).show();
                                                                    }
                                                                } else {
                                                                    Toast.makeText(activity, "Enter sound party", Toast.LENGTH_SHORT).show();
                                                                }
                                                            }
                                                        } else {
                                                            Toast.makeText(activity, "Enter incharge no", Toast.LENGTH_SHORT).show();
                                                        }
                                                    } else {
                                                        Toast.makeText(activity, "Enter incharge name", Toast.LENGTH_SHORT).show();
                                                    }
                                                } else {
                                                    Toast.makeText(activity, "Enter strength", Toast.LENGTH_SHORT).show();
                                                }
                                            } else {
                                                Toast.makeText(activity, "Select programme time", Toast.LENGTH_SHORT).show();
                                            }
                                        } else {
                                            Toast.makeText(activity, "Select programme date", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                } else {
                                    Toast.makeText(activity, "Enter place incharge no", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(activity, "Enter place incharge", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(activity, "Enter programme place", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(activity, "Enter programme name", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(activity, "Please check your internet connection", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // When a sound suggestion is picked, its stored number is copied into etSoundNo. A
        // suggestion with no number leaves whatever number was already there untouched.
        etSound.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The adapter's items are UserDetailBeanMeet objects, so the clicked position
                // casts straight to the bean.
                UserDetailBeanMeet bean = (UserDetailBeanMeet) adapterView.getItemAtPosition(i);
                if (bean.getSound_no() != null && bean.getSound_no().length() > 0) {
                    etSoundNo.setText(bean.getSound_no());
                }
            }
        });
        // Same pattern for lighting: a non-empty stored light number replaces the contents of
        // etLightNo.
        etLight.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                UserDetailBeanMeet bean = (UserDetailBeanMeet) adapterView.getItemAtPosition(i);
                if (bean.getLight_no() != null && bean.getLight_no().length() > 0) {
                    etLightNo.setText(bean.getLight_no());
                }
            }
        });
        // Same pattern for catering, using the bean's getCaterine_no value.
        etCatering.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                UserDetailBeanMeet bean = (UserDetailBeanMeet) adapterView.getItemAtPosition(i);
                if (bean.getCaterine_no() != null && bean.getCaterine_no().length() > 0) {
                    etCateringNo.setText(bean.getCaterine_no());
                }
            }
        });
        // Same pattern for menu, filling etMenuNo from the picked suggestion.
        etMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                UserDetailBeanMeet bean = (UserDetailBeanMeet) adapterView.getItemAtPosition(i);
                if (bean.getMenu_no() != null && bean.getMenu_no().length() > 0) {
                    etMenuNo.setText(bean.getMenu_no());
                }
            }
        });
        // Same pattern for project, filling etProjectNo from the picked suggestion.
        etProject.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                UserDetailBeanMeet bean = (UserDetailBeanMeet) adapterView.getItemAtPosition(i);
                if (bean.getProject_no() != null && bean.getProject_no().length() > 0) {
                    etProjectNo.setText(bean.getProject_no());
                }
            }
        });

    }

    /**
     * Hides the soft keyboard for whichever view currently has focus. When nothing is focused
     * there is no window token to use, so it does nothing.
     */
    private void hideKeyboard() {
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Sends a new entry to the INSERT_SAMELAN SOAP operation. It takes 23 positional strings in
     * the order built by the Add handler and returns the raw reply text, or null on any transport
     * or parsing failure.
     */
    private class addNewSamelan extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before the background work, so the progress bar appears as
            // soon as the task is started.
            progress.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... strings) {
            // Applies a permit-all StrictMode policy to the executor thread running this task
            // before the network call is made.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
            // The operation name given here must match the SOAPAction passed to transport.call
            // below, as both use Webservice.INSERT_SAMELAN.
            SoapObject request = new SoapObject(Webservice.NAMESPACE, Webservice.INSERT_SAMELAN);

            // Every request carries the shared Webservice.Token as its first property, ahead of
            // the form data.
            PropertyInfo token = new PropertyInfo();
            token.setName("token");
            token.setValue(Webservice.Token);
            token.setType(String.class);
            request.addProperty(token);

            // Each PropertyInfo pairs a server parameter name with one positional argument. Names
            // such as strenth, met_ich_name and caterine are sent exactly as written, so the
            // server-side parameter names must match them.
            PropertyInfo pro_name = new PropertyInfo();
            pro_name.setName("program_name");
            pro_name.setValue(strings[0]);
            pro_name.setType(String.class);
            request.addProperty(pro_name);

            PropertyInfo pro_place = new PropertyInfo();
            pro_place.setName("place");
            pro_place.setValue(strings[1]);
            pro_place.setType(String.class);
            request.addProperty(pro_place);

            // Holds the combined value the Add handler built as date + " " + time, for example
            // "03-05-" plus year, a space, and "02:05 PM".
            PropertyInfo date_time = new PropertyInfo();
            date_time.setName("date_time");
            date_time.setValue(strings[2]);
            date_time.setType(String.class);
            request.addProperty(date_time);

            PropertyInfo place_inc_name = new PropertyInfo();
            place_inc_name.setName("place_inc_name");
            place_inc_name.setValue(strings[3]);
            place_inc_name.setType(String.class);
            request.addProperty(place_inc_name);

            PropertyInfo place_inc_no = new PropertyInfo();
            place_inc_no.setName("place_inc_no");
            place_inc_no.setValue(strings[4]);
            place_inc_no.setType(String.class);
            request.addProperty(place_inc_no);

            PropertyInfo strenth = new PropertyInfo();
            strenth.setName("strenth");
            strenth.setValue(strings[5]);
            strenth.setType(String.class);
            request.addProperty(strenth);

            PropertyInfo metInchName = new PropertyInfo();
            metInchName.setName("met_ich_name");
            metInchName.setValue(strings[6]);
            metInchName.setType(String.class);
            request.addProperty(metInchName);

            PropertyInfo metIncNo = new PropertyInfo();
            metIncNo.setName("met_inc_no");
            metIncNo.setValue(strings[7]);
            metIncNo.setType(String.class);
            request.addProperty(metIncNo);

            PropertyInfo sound = new PropertyInfo();
            sound.setName("sound");
            sound.setValue(strings[8]);
            sound.setType(String.class);
            request.addProperty(sound);

            PropertyInfo light = new PropertyInfo();
            light.setName("light");
            light.setValue(strings[9]);
            light.setType(String.class);
            request.addProperty(light);

            PropertyInfo caterine = new PropertyInfo();
            caterine.setName("caterine");
            caterine.setValue(strings[10]);
            caterine.setType(String.class);
            request.addProperty(caterine);

            PropertyInfo menu = new PropertyInfo();
            menu.setName("menu");
            menu.setValue(strings[11]);
            menu.setType(String.class);
            request.addProperty(menu);

            PropertyInfo project = new PropertyInfo();
            project.setName("project");
            project.setValue(strings[12]);
            project.setType(String.class);
            request.addProperty(project);

            // The four bill properties receive the "0" strings set in the click handler, at
            // indexes 13 to 16.
            PropertyInfo mandap = new PropertyInfo();
            mandap.setName("mandap");
            mandap.setValue(strings[13]);
            mandap.setType(String.class);
            request.addProperty(mandap);

            PropertyInfo sound_bill = new PropertyInfo();
            sound_bill.setName("sound_bill");
            sound_bill.setValue(strings[14]);
            sound_bill.setType(String.class);
            request.addProperty(sound_bill);

            PropertyInfo light_bill = new PropertyInfo();
            light_bill.setName("light_bill");
            light_bill.setValue(strings[15]);
            light_bill.setType(String.class);
            request.addProperty(light_bill);

            PropertyInfo caterine_bill = new PropertyInfo();
            caterine_bill.setName("caterine_bill");
            caterine_bill.setValue(strings[16]);
            caterine_bill.setType(String.class);
            request.addProperty(caterine_bill);

            // Taken from LoginPreference at click time, at index 17.
            PropertyInfo user_id = new PropertyInfo();
            user_id.setName("user_id");
            user_id.setValue(strings[17]);
            user_id.setType(String.class);
            request.addProperty(user_id);

            // The five party numbers, at indexes 18 to 22, come last. They follow the order sound,
            // light, catering, menu, project, the same order as the party names at indexes 8 to
            // 12.
            PropertyInfo sound_no = new PropertyInfo();
            sound_no.setName("sound_no");
            sound_no.setValue(strings[18]);
            sound_no.setType(String.class);
            request.addProperty(sound_no);

            PropertyInfo light_no = new PropertyInfo();
            light_no.setName("light_no");
            light_no.setValue(strings[19]);
            light_no.setType(String.class);
            request.addProperty(light_no);

            PropertyInfo caterine_no = new PropertyInfo();
            caterine_no.setName("caterine_no");
            caterine_no.setValue(strings[20]);
            caterine_no.setType(String.class);
            request.addProperty(caterine_no);

            PropertyInfo menu_no = new PropertyInfo();
            menu_no.setName("menu_no");
            menu_no.setValue(strings[21]);
            menu_no.setType(String.class);
            request.addProperty(menu_no);

            PropertyInfo project_no = new PropertyInfo();
            project_no.setName("project_no");
            project_no.setValue(strings[22]);
            project_no.setType(String.class);
            request.addProperty(project_no);

            // SOAP 1.1 envelope. Setting dotNet to true makes ksoap2 serialise the parameters in
            // the style that ASP.NET services expect.
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            // Posts to Webservice.URL_SAMELAN. The add and update tasks use the same endpoint and
            // differ only in operation name and arguments.
            HttpTransportSE transport = new HttpTransportSE(Webservice.URL_SAMELAN);
            try {
                // Network and XML errors are only printed. Execution continues, and the empty
                // envelope then yields a null result below.
                transport.call(Webservice.NAMESPACE + Webservice.INSERT_SAMELAN, envelope);
                // Asks the underlying connection to send a Connection: close header.
                transport.getServiceConnection().setRequestProperty("Connection", "close");
            } catch (IOException e) {
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }
            // The reply is expected to be a single primitive holding JSON text. A fault or any
            // other failure, including a cast failure when the reply is not a primitive, leaves sa
            // null.
            SoapPrimitive sa = null;
            String result = null;
            try {
                sa = (SoapPrimitive) envelope.getResponse();

            } catch (SoapFault e) {
                e.printStackTrace();
            } catch (Exception e) {
                sa = null;
            }
            // result stays null unless a primitive reply arrived. onPostExecute treats null as a
            // failure.
            if (sa != null) {
                result = sa.toString();
            }
            // Releases the transport and closes its HTTP connection once the reply has been read,
            // whether the call succeeded or not.
            transport.reset();
            try {
                transport.getServiceConnection().disconnect();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Either the JSON text from the server or null; no exception escapes this method.
            return result;
        }

        @Override
        protected void onPostExecute(String mainAPIResult) {
            progress.setVisibility(View.GONE);
            // A null reply or the literal text "[]" is treated as failure before any parsing is
            // tried.
            if (mainAPIResult != null && !mainAPIResult.equals("[]")) {
                Log.e(TAG, "--" + mainAPIResult);
                try {
                    // A reply that is not a JSON object, or one that lacks a Success key, throws
                    // JSONException and ends up at the failure message in the catch block.
                    JSONObject jsonObject = new JSONObject(mainAPIResult);
                    // Success is compared as a string, so the server must send it as "1". Any
                    // other value shows the not-added message and the screen stays open.
                    if (jsonObject.getString("Success").equals("1")) {
                        Toast.makeText(activity, "Function added", Toast.LENGTH_SHORT).show();

                        // The server echoes the stored rows in "result". A missing key throws
                        // JSONException here, after the success toast has already been shown.
                        JSONArray secondJsonArray = jsonObject.getJSONArray("result");
                        Gson gson = new Gson();
                        UserDetailBeanMeet bean = new UserDetailBeanMeet();

                        // Each element is turned back into text and mapped by Gson onto
                        // UserDetailBeanMeet, then inserted locally. The bean created before the
                        // loop is replaced on the first pass, and an empty array inserts nothing.
                        for (int i = 0; secondJsonArray.length() > i; i++) {
                            bean = gson.fromJson(secondJsonArray.get(i).toString(), UserDetailBeanMeet.class);
                            // Keeps the local database in step with the server, so lists read from
                            // dbHelper elsewhere include the new entry.
                            dbHelper.addMySamelan(bean);
                        }

                        // Returns RESULT_OK to a caller that started this screen for a result,
                        // then closes it. Failure paths leave the screen open so the user can
                        // retry.
                        Intent intent = new Intent();
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        Toast.makeText(activity, "Function not added, please trye again", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // A parse failure is logged and reported with the same message as a
                    // server-side failure.
                    e.printStackTrace();
                    Toast.makeText(activity, "Function not added, please trye again", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(activity, "Function not added, please trye again", Toast.LENGTH_SHORT).show();
            }
            // Called last, after the UI has been updated; the base implementation adds no
            // behaviour of its own.
            super.onPostExecute(mainAPIResult);
        }
    }

    /**
     * Sends changes for an existing entry to the UPDATE_SAMELAN operation. It takes 24 positional
     * strings whose first is the record id, and returns the raw reply text or null.
     */
    private class updateNewSamelan extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows the shared progress bar for the duration of the update request.
            progress.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... strings) {
            // The same permit-all StrictMode policy as the add task, applied to this task's
            // executor thread.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
            // Builds the request for Webservice.UPDATE_SAMELAN, the same operation name used in
            // the SOAPAction below.
            SoapObject request = new SoapObject(Webservice.NAMESPACE, Webservice.UPDATE_SAMELAN);

            PropertyInfo token = new PropertyInfo();
            token.setName("token");
            token.setValue(Webservice.Token);
            token.setType(String.class);
            request.addProperty(token);

            // The record id taken from the "samelan_id" extra is strings[0]. Every form field that
            // follows sits one index higher than in the add task, for example the date and time at
            // strings[3].
            PropertyInfo samelan_id = new PropertyInfo();
            samelan_id.setName("samelan_id");
            samelan_id.setValue(strings[0]);
            samelan_id.setType(String.class);
            request.addProperty(samelan_id);

            // From here the properties follow the add task in name and order, so the server
            // receives the same field set plus samelan_id.
            PropertyInfo pro_name = new PropertyInfo();
            pro_name.setName("program_name");
            pro_name.setValue(strings[1]);
            pro_name.setType(String.class);
            request.addProperty(pro_name);

            PropertyInfo pro_place = new PropertyInfo();
            pro_place.setName("place");
            pro_place.setValue(strings[2]);
            pro_place.setType(String.class);
            request.addProperty(pro_place);

            PropertyInfo date_time = new PropertyInfo();
            date_time.setName("date_time");
            date_time.setValue(strings[3]);
            date_time.setType(String.class);
            request.addProperty(date_time);

            PropertyInfo place_inc_name = new PropertyInfo();
            place_inc_name.setName("place_inc_name");
            place_inc_name.setValue(strings[4]);
            place_inc_name.setType(String.class);
            request.addProperty(place_inc_name);

            PropertyInfo place_inc_no = new PropertyInfo();
            place_inc_no.setName("place_inc_no");
            place_inc_no.setValue(strings[5]);
            place_inc_no.setType(String.class);
            request.addProperty(place_inc_no);

            PropertyInfo strenth = new PropertyInfo();
            strenth.setName("strenth");
            strenth.setValue(strings[6]);
            strenth.setType(String.class);
            request.addProperty(strenth);

            PropertyInfo metInchName = new PropertyInfo();
            metInchName.setName("met_ich_name");
            metInchName.setValue(strings[7]);
            metInchName.setType(String.class);
            request.addProperty(metInchName);

            PropertyInfo metIncNo = new PropertyInfo();
            metIncNo.setName("met_inc_no");
            metIncNo.setValue(strings[8]);
            metIncNo.setType(String.class);
            request.addProperty(metIncNo);

            PropertyInfo sound = new PropertyInfo();
            sound.setName("sound");
            sound.setValue(strings[9]);
            sound.setType(String.class);
            request.addProperty(sound);

            PropertyInfo light = new PropertyInfo();
            light.setName("light");
            light.setValue(strings[10]);
            light.setType(String.class);
            request.addProperty(light);

            PropertyInfo caterine = new PropertyInfo();
            caterine.setName("caterine");
            caterine.setValue(strings[11]);
            caterine.setType(String.class);
            request.addProperty(caterine);

            PropertyInfo menu = new PropertyInfo();
            menu.setName("menu");
            menu.setValue(strings[12]);
            menu.setType(String.class);
            request.addProperty(menu);

            PropertyInfo project = new PropertyInfo();
            project.setName("project");
            project.setValue(strings[13]);
            project.setType(String.class);
            request.addProperty(project);

            PropertyInfo mandap = new PropertyInfo();
            mandap.setName("mandap");
            mandap.setValue(strings[14]);
            mandap.setType(String.class);
            request.addProperty(mandap);

            PropertyInfo sound_bill = new PropertyInfo();
            sound_bill.setName("sound_bill");
            sound_bill.setValue(strings[15]);
            sound_bill.setType(String.class);
            request.addProperty(sound_bill);

            PropertyInfo light_bill = new PropertyInfo();
            light_bill.setName("light_bill");
            light_bill.setValue(strings[16]);
            light_bill.setType(String.class);
            request.addProperty(light_bill);

            PropertyInfo caterine_bill = new PropertyInfo();
            caterine_bill.setName("caterine_bill");
            caterine_bill.setValue(strings[17]);
            caterine_bill.setType(String.class);
            request.addProperty(caterine_bill);

            PropertyInfo user_id = new PropertyInfo();
            user_id.setName("user_id");
            user_id.setValue(strings[18]);
            user_id.setType(String.class);
            request.addProperty(user_id);

            PropertyInfo sound_no = new PropertyInfo();
            sound_no.setName("sound_no");
            sound_no.setValue(strings[19]);
            sound_no.setType(String.class);
            request.addProperty(sound_no);

            PropertyInfo light_no = new PropertyInfo();
            light_no.setName("light_no");
            light_no.setValue(strings[20]);
            light_no.setType(String.class);
            request.addProperty(light_no);

            PropertyInfo caterine_no = new PropertyInfo();
            caterine_no.setName("caterine_no");
            caterine_no.setValue(strings[21]);
            caterine_no.setType(String.class);
            request.addProperty(caterine_no);

            PropertyInfo menu_no = new PropertyInfo();
            menu_no.setName("menu_no");
            menu_no.setValue(strings[22]);
            menu_no.setType(String.class);
            request.addProperty(menu_no);

            PropertyInfo project_no = new PropertyInfo();
            project_no.setName("project_no");
            project_no.setValue(strings[23]);
            project_no.setType(String.class);
            request.addProperty(project_no);

            // Envelope, endpoint and error handling match the add task. Only the operation name in
            // the SOAPAction differs.
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            HttpTransportSE transport = new HttpTransportSE(Webservice.URL_SAMELAN);
            try {
                transport.call(Webservice.NAMESPACE + Webservice.UPDATE_SAMELAN, envelope);
                transport.getServiceConnection().setRequestProperty("Connection", "close");
            } catch (IOException e) {
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }
            // As in the add task, any fault, non-primitive reply or earlier transport error leaves
            // the result null.
            SoapPrimitive sa = null;
            String result = null;
            try {
                sa = (SoapPrimitive) envelope.getResponse();

            } catch (SoapFault e) {
                e.printStackTrace();
            } catch (Exception e) {
                sa = null;
            }
            if (sa != null) {
                result = sa.toString();
            }
            // Releases the transport and closes the connection whatever the outcome, before the
            // result is returned.
            transport.reset();
            try {
                transport.getServiceConnection().disconnect();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return result;
        }

        /**
         * Same reply handling as the add task, except that each returned row updates the matching
         * local record instead of inserting a new one.
         */
        @Override
        protected void onPostExecute(String mainAPIResult) {
            progress.setVisibility(View.GONE);
            if (mainAPIResult != null && !mainAPIResult.equals("[]")) {
                Log.e(TAG, "--" + mainAPIResult);
                try {
                    JSONObject jsonObject = new JSONObject(mainAPIResult);
                    // Success must be the string "1". Otherwise the screen stays open with the
                    // not-updated message.
                    if (jsonObject.getString("Success").equals("1")) {
                        Toast.makeText(activity, "Function updated", Toast.LENGTH_SHORT).show();

                        JSONArray secondJsonArray = jsonObject.getJSONArray("result");
                        Gson gson = new Gson();
                        UserDetailBeanMeet bean = new UserDetailBeanMeet();

                        // Each returned row is mapped by Gson and passed to updateMySamelan. An
                        // empty "result" array changes nothing locally but still finishes with
                        // RESULT_OK.
                        for (int i = 0; secondJsonArray.length() > i; i++) {
                            bean = gson.fromJson(secondJsonArray.get(i).toString(), UserDetailBeanMeet.class);
                            dbHelper.updateMySamelan(bean);
                        }
                        // Signals success to the caller and closes the form. The refreshed local
                        // rows are already written by this point.
                        Intent intent = new Intent();
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        Toast.makeText(activity, "Function not updated, please trye again", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // Malformed JSON, a missing Success key or a missing result array all end here
                    // with the not-updated message.
                    e.printStackTrace();
                    Toast.makeText(activity, "Function not updated, please trye again", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(activity, "Function not added, please trye again", Toast.LENGTH_SHORT).show();
            }
            super.onPostExecute(mainAPIResult);
        }
    }
}
