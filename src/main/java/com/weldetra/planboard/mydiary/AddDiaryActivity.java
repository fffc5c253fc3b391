/*
 * Creates or edits one diary task through a form and saves it both to a local database and to a
 * SOAP web service. The intent's action extra picks the mode: add starts from the creation-time
 * date, and any other value loads the task named by the id extra from the server through
 * SelectTask, then fills the form with setData. The check-mark button validates the form, starts
 * AsyncInsertTask or AsyncUpdateTask, and writes the task locally through DatabaseHelper in the
 * same click. Only a success reply from the server task finishes the activity. Pickers and the
 * repeat dialog write straight into the form's TextViews, which the save handler reads back as
 * strings, while orgDate keeps a yyyy-MM-dd copy of the MM-dd-yyyy task date shown.
 */
package com.weldetra.planboard.mydiary;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;
import com.weldetra.action.ConnectionDetector;
import com.weldetra.action.Webservice;
import com.weldetra.bean.DiaryTaskBean;
import com.weldetra.database.DatabaseHelper;
import com.weldetra.planboard.AddNotesActivity;
import com.weldetra.planboard.R;
import com.weldetra.preference.AlarmPreference;
import com.weldetra.preference.LoginPreference;
import com.weldetra.services.EventDatesForAlarmService;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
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
 * Form state lives either in the views or in the fields below; the three AsyncTask inner classes
 * share one progress dialog and report back through setResult and finish on this instance.
 */
public class AddDiaryActivity extends AppCompatActivity {
    private Toolbar toolbar;
    private ImageView ivBack, ivSettings;
    private EditText etTitle;
    private TextView tvRemind, tvTaskInst, tvDate, tvRemindDate, tvRepeat, tvToolbarTitle;
    /**
     * Year, zero-based month and day of c, fixed at creation; they seed both date pickers, so a
     * picker always opens on the creation date rather than on the date currently shown.
     */
    private int day, month, year;
    /**
     * Snapshot of the clock taken in initVariables; its instant is also the minimum selectable
     * date for both pickers, so no day before the screen was opened can be picked.
     */
    private Calendar c;
    private DatabaseHelper dbhelper;
    /**
     * Empty in add mode; in edit mode it holds the id extra, is sent as t_id by SelectTask and
     * AsyncUpdateTask, and is passed to the local update.
     */
    private String task_id = "";
    private LoginPreference loginPreference;

    /* Network Connection Detector */
    private ConnectionDetector detector;
    private AlarmPreference alarmPreference;

    //Progress dialog
    private ProgressDialog dialog;
    private DecimalFormat mFormat;
    /**
     * Index of the repeat choice that openRepeatDialog marks: 0 Never, 1 Every Day, 2 Every Week,
     * 3 Every Month, 4 Every Year. It starts at 0 and changes only through taps in that dialog.
     */
    private int prevSelectedRepeat = 0;
    /**
     * Task date as yyyy-MM-dd, kept beside tvDate's MM-dd-yyyy text and passed to the local insert
     * and update; the add-mode default, the task date picker and setData rewrite it.
     */
    private String orgDate = "";


    private String TAG = "AddDiaryActivity";

    /* Linear layout components */
    private LinearLayout lnrINst;

    /* Activity context */
    private Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_diary);

        // Set before the init calls, because they all build helpers, dialogs and intents with it
        // as the context.
        activity = this;
        // Order matters: initComponents needs mFormat and detector from initVariables, and
        // setListeners needs ivBack and ivSettings, which initComponents creates through
        // initToolbar.
        initVariables();
        initComponents();
        setListeners();
    }

    @Override
    public void onBackPressed() {
        // Result code 0 equals RESULT_CANCELED and the data extra is empty, unlike the "1" the
        // save paths put; this also replaces any RESULT_OK set earlier by a save click.
        Intent intent = new Intent();
        intent.putExtra("data", "");
        setResult(0, intent);
        super.onBackPressed();
    }

    /**
     * Initialize variables
     */
    private void initVariables() {
        dbhelper = new DatabaseHelper(activity);
        // Pads whole numbers to at least two digits, so month index 2 plus one gives 03 and day 9
        // gives 09.
        mFormat = new DecimalFormat("00");
        c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);
        alarmPreference = new AlarmPreference(activity);
        // A single non-cancelable progress dialog reused by every AsyncTask below; each one shows
        // it in onPreExecute and dismisses it in onPostExecute.
        dialog = new ProgressDialog(activity);
        dialog.setCancelable(false);
        dialog.setMessage("Please wait...");
        loginPreference = new LoginPreference(activity);
        detector = new ConnectionDetector(activity);
    }

    /**
     * Initialize layout components
     */
    private void initComponents() {
        initToolbar();
        etTitle = (EditText) findViewById(R.id.etTitle);
        lnrINst = (LinearLayout) findViewById(R.id.lnrINst);
        tvTaskInst = (TextView) findViewById(R.id.tvTaskInst);
        tvRemind = (TextView) findViewById(R.id.tvRemind);
        tvRemindDate = (TextView) findViewById(R.id.tvRemindDate);
        tvDate = (TextView) findViewById(R.id.tvDate);
        tvRepeat = (TextView) findViewById(R.id.tvRepeat);
        // Only the exact action add takes this branch; any other value is treated as editing an
        // existing task.
        if (getIntent().getStringExtra("action").equals("add")) {
            // Shown text is MM-dd-yyyy; month is zero-based, hence the +1, and Double.valueOf only
            // feeds the DecimalFormat. For month index 2 and day 9 this gives 03-09-<year>, while
            // orgDate gets <year>-03-09.
            tvDate.setText(mFormat.format(Double.valueOf(month + 1)) + "-" + mFormat.format(Double.valueOf(day)) + "-" + year);
            orgDate = year + "-" + mFormat.format(Double.valueOf(month + 1)) + "-" + mFormat.format(Double.valueOf(day));
        } else {
            task_id = getIntent().getStringExtra("id");
            // The task is loaded only here, so without a connection the form stays empty in edit
            // mode.
            if (detector.isConnectingToInternet()) {
                new SelectTask().execute(task_id);
            } else {
                Toast toast = Toast.makeText(activity, "Please check internet connection!", Toast.LENGTH_SHORT);
                toast.show();
            }
        }

    }

    /**
     * Set click listeners
     */
    private void setListeners() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        tvRemind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Status 2 is the only value openTimePicker acts on; it writes the chosen time
                // into the reminder time field.
                openTimePicker(2);
            }
        });
        lnrINst.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, AddNotesActivity.class);
                intent.putExtra("title", "Add Instructions");
                intent.putExtra("data", tvTaskInst.getText().toString());
                // Request code 1 is matched in onActivityResult, which copies the returned text
                // into tvTaskInst; the current text is sent along in the data extra.
                startActivityForResult(intent, 1);
            }
        });
        ivSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every value is read back from the views as text, so the checks below work on
                // strings and an empty string means not chosen.
                String title = etTitle.getText().toString();
                String ins = tvTaskInst.getText().toString();
                String remind = tvRemind.getText().toString();
                Log.e("Add Diary", "--" + remind);
                String taskDate = tvDate.getText().toString();
                String remindDate = tvRemindDate.getText().toString();
                String repeat = tvRepeat.getText().toString();
                // Checks run in the order task date, title, reminder pair; the first failing check
                // shows its toast and nothing is saved.
                if (taskDate != null && !taskDate.isEmpty()) {
                    if (title != null && !title.isEmpty()) {
                        // Reminder date and time must be given together or left out together
                        if (remindDate != null && remindDate.length() > 0 && remind != null && remind.length() > 0 ||
                                (remindDate == null || remindDate.length() <= 0) &&
                                (remind == null || remind.length() <= 0)) {
                            // Because && binds tighter than ||, this branch runs when both
                            // reminder fields are filled or both are empty; with both empty the
                            // local reminder string below becomes a single space.
                            boolean isInserted = false;
                            if (getIntent().getStringExtra("action").equals("add")) {
                                // Server insert and local insert are independent: the local row is
                                // written even when offline or when the request later fails, and
                                // only the server reply finishes the screen.
                                if (detector.isConnectingToInternet()) {
                                    // Parameter order sf_id, task date, title, instructions,
                                    // reminder must match AsyncInsertTask; the server gets the
                                    // reminder reformatted by the Webservice helpers, while the
                                    // local row keeps the displayed text.
                                    new AsyncInsertTask().execute(getIntent().getStringExtra("sf_id"), taskDate, title, ins, Webservice.formattedForDiary(remindDate) + " " + Webservice.formattedTimeForUpdateDiary(remind));
                                } else {
                                    Toast toast = Toast.makeText(activity, "Please check internet connection!", Toast.LENGTH_SHORT);
                                    toast.show();
                                }
                                // Repeat and orgDate go only to the local row; the server request
                                // carries no repeat value.
                                isInserted = dbhelper.insertTaskDiary(title, remindDate + " " + remind, ins, taskDate, repeat,orgDate);
                                Log.e(TAG, "onClick: " + isInserted);
                                if (isInserted) {
                                    // Started after every successful local write; RESULT_OK with
                                    // data 1 is set, but the activity stays open until
                                    // AsyncInsertTask succeeds or the user leaves.
                                    Intent intent = new Intent(activity, EventDatesForAlarmService.class);
                                    startService(intent);
                                    Intent resultIntent = new Intent();
                                    resultIntent.putExtra("data", "1");
                                    setResult(RESULT_OK, resultIntent);
                                }
                            } else {
                                // Edit mode follows the add path with task_id in place of sf_id;
                                // the local update receives no repeat value.
                                if (detector.isConnectingToInternet()) {
                                    new AsyncUpdateTask().execute(task_id, taskDate, title, ins, Webservice.formattedForDiary(remindDate) + " " + Webservice.formattedTimeForUpdateDiary(remind));
                                } else {
                                    Toast toast = Toast.makeText(activity, "Please check internet connection!", Toast.LENGTH_SHORT);
                                    toast.show();
                                }
                                isInserted = dbhelper.updateTaskDiary(task_id, title, remindDate + " " + remind, ins, taskDate,orgDate);
                                Log.e(TAG, "onClick: " + isInserted);
                                if (isInserted) {
                                    Intent intent = new Intent();
                                    // Same updateLoader call with the REFRESH_SELECT action string
                                    // that the server success paths make.
                                    Webservice.updateLoader(activity, "com.weldetra.planboard.REFRESH_SELECT", true);
                                    Intent my = new Intent(activity, EventDatesForAlarmService.class);
                                    startService(my);
                                    intent.putExtra("data", "1");
                                    setResult(RESULT_OK, intent);
                                }
                            }
                        } else if (remindDate != null && remindDate.length() > 0) {
                            if (remind != null && remind.length() > 0) {
                            } else {
                                Toast toast = Toast.makeText(activity, "Select reminder time", Toast.LENGTH_SHORT);
                                toast.show();
                            }
                        } else {
                            Toast toast = Toast.makeText(activity, "Select reminder date", Toast.LENGTH_SHORT);
                            toast.show();
                        }
                    } else {
                        Toast toast = Toast.makeText(activity, "Enter title", Toast.LENGTH_SHORT);
                        toast.show();
                    }
                } else {
                    Toast toast = Toast.makeText(activity, "Select date", Toast.LENGTH_SHORT);
                    toast.show();
                }
            }
        });
        tvDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // onDateSet receives year, zero-based month and day as i, i1, i2; both the shown
                // text and orgDate are rebuilt from them, so the two formats stay the same day.
                DatePickerDialog dialog = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int i, int i1, int i2) {
                        tvDate.setText(mFormat.format(Double.valueOf(i1 + 1)) + "-" + mFormat.format(Double.valueOf(i2)) + "-" + i);
                        orgDate = i + "-" + mFormat.format(Double.valueOf(i1 + 1)) + "-" + mFormat.format(Double.valueOf(i2));
                    }
                }, year, month, day);
                Date d1 = c.getTime();
                // Using the creation instant as the minimum blocks every earlier day.
                dialog.getDatePicker().setMinDate(d1.getTime());
                dialog.show();
            }
        });
        tvRemindDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the shown reminder date changes; its value reaches storage solely through
                // the save handler.
                DatePickerDialog dialog = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int i, int i1, int i2) {
                        tvRemindDate.setText(mFormat.format(Double.valueOf(i1 + 1)) + "-" + mFormat.format(Double.valueOf(i2)) + "-" + i);
                    }
                }, year, month, day);
                Date d1 = c.getTime();
                Date d = c.getTime();
                try {
                    SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy");
                    d = sdf.parse(tvDate.getText().toString());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // Same minimum as the task date picker: the creation instant, not the chosen task
                // date.
                dialog.getDatePicker().setMinDate(d1.getTime());
                dialog.show();
            }
        });
        tvRepeat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openRepeatDialog();
            }
        });


    }

    /**
     * Initialize the toolbar
     */
    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        tvToolbarTitle = (TextView) toolbar.findViewById(R.id.tvToolbarTitle);
        ivBack = (ImageView) toolbar.findViewById(R.id.ivBack);
        ivSettings = (ImageView) toolbar.findViewById(R.id.ivSettings);
        // Sets only the title text; the add or edit behaviour itself is decided in initComponents
        // and the save handler, which both test for add.
        if (getIntent().getStringExtra("action").equals("edit")) {
            tvToolbarTitle.setText("Update Task");
        } else {
            tvToolbarTitle.setText("Add New Task");
        }

        // The settings icon is repurposed as the save button; its click runs the validation and
        // save set up in setListeners.
        ivSettings.setImageResource(R.drawable.check_mark);
        ivSettings.setVisibility(View.VISIBLE);
    }

    /**
     * Shows a 12-hour time picker; status 2 puts the picked time into the reminder field.
     */
    private void openTimePicker(final int status) {
        // Starts at the current time; the callback then sets this same Calendar to the chosen hour
        // and minute, and only the time part is formatted.
        final Calendar mcurrentTime = Calendar.getInstance();
        int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
        int minute = mcurrentTime.get(Calendar.MINUTE);
        // false asks for the 12-hour view; picking 14:05 sets HOUR_OF_DAY to 14 and formats as
        // 02:05 PM, with Locale.US keeping the AM/PM marker in English.
        TimePickerDialog mTimePicker = new TimePickerDialog(activity,
                new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                        mcurrentTime.set(Calendar.HOUR_OF_DAY, selectedHour);
                        mcurrentTime.set(Calendar.MINUTE, selectedMinute);
                        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a", Locale.US);
                        String date = sdf.format(mcurrentTime.getTime());
                        // Statuses 0 and 1 leave the form unchanged.
                        switch (status) {
                            case 0:
                                break;
                            case 1:
                                break;
                            case 2:
                                tvRemind.setText(date);
                                break;
                        }

                    }
                }, hour, minute, false);
        mTimePicker.setTitle("Set Time");
        mTimePicker.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 1 from the notes screen is handled; if that screen is cancelled, the
        // previous instructions stay.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                // data is read without a null check, so a RESULT_OK reply is expected to carry an
                // Intent with a data extra.
                tvTaskInst.setText(data.getStringExtra("data"));
            }
        }
    }

    /**
     * Shows the repeat options and stores the chosen one.
     */
    private void openRepeatDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        // Inflated fresh on each call, so every radio mark starts cleared and only the previous
        // choice is marked again below.
        View view = getLayoutInflater().inflate(R.layout.custom_display_repeat, null);

        builder.setView(view);

        LinearLayout layout = (LinearLayout) view.findViewById(R.id.lnrBack);
        final TextView tvNever = (TextView) view.findViewById(R.id.tvNever);
        final TextView tvDay = (TextView) view.findViewById(R.id.tvDay);
        final TextView tvWeek = (TextView) view.findViewById(R.id.tvWeek);
        final TextView tvMonth = (TextView) view.findViewById(R.id.tvMonth);
        final TextView tvYear = (TextView) view.findViewById(R.id.tvYear);
        // prevSelectedRepeat decides which row gets the radio drawable; values outside 0 to 4
        // leave every row unmarked.
        if (prevSelectedRepeat == 0) {
            tvNever.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.btn_radio_on_focused_holo_dark, 0);
        } else if (prevSelectedRepeat == 1) {
            tvDay.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.btn_radio_on_focused_holo_dark, 0);
        } else if (prevSelectedRepeat == 2) {
            tvWeek.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.btn_radio_on_focused_holo_dark, 0);
        } else if (prevSelectedRepeat == 3) {
            tvMonth.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.btn_radio_on_focused_holo_dark, 0);
        } else if (prevSelectedRepeat == 4) {
            tvYear.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.btn_radio_on_focused_holo_dark, 0);
        }
        // Row listeners are attached after show, on the same inflated view, and each one closes
        // this dialog through ad.
        final AlertDialog ad = builder.create();

        ad.show();

        // Tapping the backdrop closes the dialog without changing the stored choice or the label.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ad.cancel();
            }
        });
        tvNever.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each option marks itself, closes the dialog, stores its index for the next
                // opening and writes the label that the save handler passes on as repeat.
                tvNever.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.btn_radio_on_focused_holo_dark, 0);
                ad.cancel();
                prevSelectedRepeat = 0;
                tvRepeat.setText("Never");
            }
        });
        tvDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tvDay.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.btn_radio_on_focused_holo_dark, 0);
                ad.cancel();
                prevSelectedRepeat = 1;
                tvRepeat.setText("Every Day");

            }
        });
        tvWeek.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tvWeek.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.btn_radio_on_focused_holo_dark, 0);
                ad.cancel();
                prevSelectedRepeat = 2;
                tvRepeat.setText("Every Week");
            }
        });
        tvMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tvMonth.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.btn_radio_on_focused_holo_dark, 0);
                ad.cancel();
                prevSelectedRepeat = 3;
                tvRepeat.setText("Every Month");
            }
        });
        tvYear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tvYear.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.btn_radio_on_focused_holo_dark, 0);
                ad.cancel();
                prevSelectedRepeat = 4;
                tvRepeat.setText("Every Year");

            }
        });

    }

    /**
     * Fills the form with a loaded task.
     */
    private void setData(DiaryTaskBean bean) {
        // The helper's output is parsed back as MM-dd-yyyy right below, so orgDate changes only
        // when it matches that pattern; on ParseException orgDate keeps its previous value.
        tvDate.setText(Webservice.formattedOnlyDateForUpdate(bean.getTask_date()));
        try {
            orgDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new SimpleDateFormat("MM-dd-yyyy", Locale.US).parse(tvDate.getText().toString()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        etTitle.setText(bean.getTitle());
        tvTaskInst.setText(bean.getIns());
        Log.e("Add Diary", "--" + bean.getRemain());
        // The reminder is expected as a date and a time split by a space; a length above 1 skips
        // null, empty and one-character values and leaves both reminder fields blank.
        if (bean.getRemain() != null && bean.getRemain().length() > 1) {
            tvRemindDate.setText(Webservice.formattedOnlyDateForUpdateShow(bean.getRemain().split(" ")[0]));
            tvRemind.setText(Webservice.formattedTimeForDiary(bean.getRemain().split(" ")[1]));
        }


    }

    /**
     * Select Diary task
     */
    private class SelectTask extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The shared non-cancelable dialog blocks input until onPostExecute dismisses it.
            dialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            // The request carries the static token and the task id as t_id; with dotNet true,
            // ksoap2 encodes the envelope in the style a .NET service expects.
            SoapObject soapObject = new SoapObject(Webservice.NAMESPACE, Webservice.SELECT_DAIRY_TASK);

            PropertyInfo pi = new PropertyInfo();
            pi.setName("token");
            pi.setValue(Webservice.Token);
            pi.setType(String.class);
            soapObject.addProperty(pi);

            pi = new PropertyInfo();
            pi.setName("t_id");
            pi.setValue(params[0]);
            pi.setType(String.class);
            soapObject.addProperty(pi);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(soapObject);
            HttpTransportSE httpTransportSE = new HttpTransportSE(Webservice.URL);
            // Network and parsing errors are only printed; execution continues, and getResponse
            // below then fails or returns nothing, leaving result null.
            try {
                httpTransportSE.call(Webservice.NAMESPACE + Webservice.SELECT_DAIRY_TASK, envelope);
                httpTransportSE.getServiceConnection().setRequestProperty("Connection", "close");
            } catch (IOException e) {
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }

            SoapPrimitive soapPrimitive = null;

            try {
                // A reply that is not a SoapPrimitive lands in the generic catch, so result stays
                // null.
                soapPrimitive = (SoapPrimitive) envelope.getResponse();
            } catch (SoapFault e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            String result = null;
            if (soapPrimitive != null) {
                result = soapPrimitive.toString();
            }
            // reset and disconnect run whether or not the call succeeded.
            httpTransportSE.reset();
            try {
                httpTransportSE.getServiceConnection().disconnect();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            dialog.dismiss();
            // A null result, meaning any failure above, and the literal [] are dropped silently,
            // leaving the form as it is.
            if (result != null) {
                if (!result.equals("[]")) {
                    Log.e(TAG, "--" + result);
                    try {
                        JSONObject object = new JSONObject(result);
                        // The reply is a JSON object whose Success string must equal 1; any other
                        // value shows the generic error toast.
                        boolean isSuccess = object.getString("Success").equals("1");
                        if (isSuccess) {
                            JSONArray jsonArray = object.getJSONArray("result");
                            Gson gson = new Gson();
                            DiaryTaskBean bean = new DiaryTaskBean();
                            // Every element is parsed, but each assignment replaces the last, so
                            // with several entries the form shows the final one, and an empty
                            // array passes the default-constructed bean.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                bean = gson.fromJson(jsonArray.get(i).toString(), DiaryTaskBean.class);
                                Log.e("Bean", "---" + bean.getTitle());
                            }
                            setData(bean);
                        } else {
                            Toast toast = Toast.makeText(activity, "Something went wrong!", Toast.LENGTH_SHORT);
                            toast.show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Sends the edited task to the service. The params order t_id, task_date, title, ins, remain
     * matches the save handler, and modify_by comes from the login preference.
     */
    private class AsyncUpdateTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            // The request, transport and error handling match SelectTask: any failure ends with a
            // null result, which onPostExecute ignores.
            SoapObject soapObject = new SoapObject(Webservice.NAMESPACE, Webservice.UPDATE_DAIRY_TASK);
            soapObject.addProperty("token", Webservice.Token);
            soapObject.addProperty("t_id", params[0]);
            soapObject.addProperty("task_date", params[1]);
            soapObject.addProperty("title", params[2]);
            soapObject.addProperty("ins", params[3]);
            soapObject.addProperty("remain", params[4]);
            soapObject.addProperty("modify_by", loginPreference.getId());
            Log.e(TAG, "doInBackground: " + Webservice.UPDATE_DAIRY_TASK);
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(soapObject);
            HttpTransportSE httpTransportSE = new HttpTransportSE(Webservice.URL);
            try {
                httpTransportSE.call(Webservice.NAMESPACE + Webservice.UPDATE_DAIRY_TASK, envelope);
                httpTransportSE.getServiceConnection().setRequestProperty("Connection", "close");
            } catch (IOException e) {
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }

            SoapPrimitive soapPrimitive = null;

            try {
                soapPrimitive = (SoapPrimitive) envelope.getResponse();
            } catch (SoapFault e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            String result = null;
            if (soapPrimitive != null) {
                result = soapPrimitive.toString();
            }
            httpTransportSE.reset();
            try {
                httpTransportSE.getServiceConnection().disconnect();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            dialog.dismiss();
            if (result != null) {
                try {
                    Log.e(TAG, result);
                    JSONObject object = new JSONObject(result);
                    // Success is tested with endsWith, unlike the equals check in SelectTask, so
                    // any Success string whose last character is 1 counts.
                    if (object.getString("Success").endsWith("1")) {
                        Toast toast = Toast.makeText(activity, "Task updated", Toast.LENGTH_SHORT);
                        toast.show();
                        // On success this repeats the refresh, service start and RESULT_OK from
                        // the local path, then closes the screen; a failure shows a toast and
                        // keeps the form open for another try.
                        Webservice.updateLoader(activity, "com.weldetra.planboard.REFRESH_SELECT", true);
                        Intent intent = new Intent();
                        Intent my = new Intent(activity, EventDatesForAlarmService.class);
                        startService(my);
                        intent.putExtra("data", "1");
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        Toast toast = Toast.makeText(activity, "Task not updated", Toast.LENGTH_SHORT);
                        toast.show();
                    }
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                }
            }
        }
    }

    /**
     * Same request flow as AsyncUpdateTask, but it uses the insert method, sends sf_id in place of
     * t_id and create_by in place of modify_by.
     */
    private class AsyncInsertTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            SoapObject soapObject = new SoapObject(Webservice.NAMESPACE, Webservice.INSERT_DAIRY_TASK);
            soapObject.addProperty("token", Webservice.Token);
            soapObject.addProperty("sf_id", params[0]);
            soapObject.addProperty("task_date", params[1]);
            soapObject.addProperty("title", params[2]);
            soapObject.addProperty("ins", params[3]);
            soapObject.addProperty("remain", params[4]);
            soapObject.addProperty("create_by", loginPreference.getId());
            Log.e(TAG, "doInBackground: " + Webservice.INSERT_DAIRY_TASK);
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(soapObject);
            HttpTransportSE httpTransportSE = new HttpTransportSE(Webservice.URL);
            try {
                httpTransportSE.call(Webservice.NAMESPACE + Webservice.INSERT_DAIRY_TASK, envelope);
                httpTransportSE.getServiceConnection().setRequestProperty("Connection", "close");
            } catch (IOException e) {
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }
            SoapPrimitive soapPrimitive = null;
            try {
                soapPrimitive = (SoapPrimitive) envelope.getResponse();
            } catch (SoapFault e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            String result = null;
            if (soapPrimitive != null) {
                result = soapPrimitive.toString();
            }
            httpTransportSE.reset();
            try {
                httpTransportSE.getServiceConnection().disconnect();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            dialog.dismiss();
            if (result != null) {
                try {
                    Log.e(TAG, result);
                    JSONObject object = new JSONObject(result);
                    // The same endsWith test as the update path decides success.
                    if (object.getString("Success").endsWith("1")) {
                        Toast toast = Toast.makeText(activity, "Task added", Toast.LENGTH_SHORT);
                        toast.show();
                        Intent intent = new Intent(activity, EventDatesForAlarmService.class);
                        startService(intent);
                        Intent resultIntent = new Intent();
                        resultIntent.putExtra("data", "1");
                        setResult(RESULT_OK, resultIntent);
                        Webservice.updateLoader(activity, "com.weldetra.planboard.REFRESH_SELECT", true);
                        // This is the only place in add mode where the screen closes on its own;
                        // the result set just before it carries data 1 back to the caller.
                        finish();
                    } else {
                        Toast toast = Toast.makeText(activity, "Task not added", Toast.LENGTH_SHORT);
                        toast.show();
                    }
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                }
            }
        }
    }
}
