/*
 * Builds the home screen and fills the local department store. onCreate greets the user by the
 * stored first name, fills a horizontal carousel with five fixed Forecast entries, adds one button
 * per screen through addEntry, and then starts loadDepartments. That task fetches ALL_DEPARTMENTS,
 * puts a placeholder department first and writes the list through DatabaseHelper. It runs each
 * time this activity is created.
 */
package com.weldetra.planboard;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.weldetra.action.Webservice;
import com.weldetra.adapter.ForecastAdapter;
import com.weldetra.bean.DepartmentBean;
import com.weldetra.bean.Forecast;
import com.weldetra.database.DatabaseHelper;
import com.weldetra.preference.LoginPreference;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The home screen: the carousel of ForecastAdapter, and an entry for each screen that no other
 * screen opens.
 */
public class HomeActivity extends AppCompatActivity {

    private LinearLayout llEntries;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        LoginPreference loginPreference = new LoginPreference(this);
        ((TextView) findViewById(R.id.tvWelcome)).setText("Welcome " + loginPreference.getFirstName());
        RecyclerView rvCarousel = (RecyclerView) findViewById(R.id.rvCarousel);
        rvCarousel.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // Arrays.asList gives a fixed-size list, so adding or removing entries through the list
        // passed here throws.
        rvCarousel.setAdapter(new ForecastAdapter(Arrays.asList(new Forecast("Phonebook", R.drawable.home_phonebook),
                new Forecast("My Diary", R.drawable.home_diary), new Forecast("Chat", R.drawable.home_chat),
                new Forecast("Agency", R.drawable.home_agency), new Forecast("Settings", R.drawable.home_settings)), this));
        llEntries = (LinearLayout) findViewById(R.id.llEntries);
        // Buttons appear in the order of these calls. Each Intent is built here once and reused on
        // every click.
        addEntry("Events", new Intent(this, EventsActivity.class));
        // MyTaskActivity is opened by two entries that differ only in the action extra, "my" or
        // "all", so that extra is what separates them.
        addEntry("My Tasks", new Intent(this, MyTaskActivity.class).putExtra("action", "my"));
        addEntry("Staff Tasks", new Intent(this, MyTaskActivity.class).putExtra("action", "all"));
        addEntry("Staff", new Intent(this, StaffListActivity.class));
        addEntry("Departments", new Intent(this, DisplayDepartmentsActivity.class));
        addEntry("User rights", new Intent(this, AddUserRightsActivity.class));
        addEntry("All staff", new Intent(this, DisplayAllStaffActivity.class));
        addEntry("Attendance Reports", new Intent(this, AttendanceReportActivity.class));
        addEntry("Department Reports", new Intent(this, DepartmentReportActivity.class));
        addEntry("Task Reports", new Intent(this, TaskReportsActivity.class));
        addEntry("Local Diary", new Intent(this, com.weldetra.planboard.mydiary.DisplayDiaryActivity.class));
        addEntry("Tasks Details", new Intent(this, WorkStatusActivity.class));
        addEntry("Tasks Given", new Intent(this, WorkTabActivity.class).putExtra("action", "all"));
        addEntry("History", new Intent(this, MyTaskHistoryActivity.class));
        addEntry("Search Tasks", new Intent(this, SearchActivity.class));
        addEntry("Notices", new Intent(this, NoticeListActivity.class));
        addEntry("Birthdays", new Intent(this, BirthdayActivity.class));
        addEntry("Call Tasks", new Intent(this, ThirdPartyWorkTabActivity.class));
        // the staff lists the task screens read from the database join the stored users on these departments
        new loadDepartments().execute();
    }

    /**
     * addEntry must run only after llEntries is assigned, or the addView call would hit null.
     */
    private void addEntry(String label, final Intent intent) {
        Button button = new Button(this);
        button.setText(label);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(intent);
            }
        });
        llEntries.addView(button);
    }

    /** Stores the departments as ChatTabActivity stores them, after a "--Select Your Department--" entry. */
    private class loadDepartments extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            return Webservice.call(Webservice.URL, Webservice.ALL_DEPARTMENTS);
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // A null or malformed answer throws here or below, and the catch absorbs it, so
                // nothing is written.
                JSONObject jsonObject = new JSONObject(result);
                // Only a Success value ending in "1", such as "1", leads to storing; otherwise
                // nothing is written and the database is left as it was.
                if (jsonObject.getString("Success").endsWith("1")) {
                    ArrayList<DepartmentBean> departmentList = new ArrayList<>();
                    // The placeholder has dep_id "0" and sits at index 0, so the stored list
                    // begins with it and the real departments start at index 1.
                    DepartmentBean departmentBean = new DepartmentBean();
                    departmentBean.setDep_id("0");
                    departmentBean.setDep_name("--Select Your Department--");
                    departmentList.add(departmentBean);
                    JSONArray jsonArray = jsonObject.getJSONArray("result");
                    // Each array element is turned back into a string and mapped by Gson onto
                    // DepartmentBean's fields by key name. Keys with no matching field are
                    // ignored.
                    for (int i = 0; jsonArray.length() > i; i++) {
                        departmentList.add(new Gson().fromJson(jsonArray.get(i).toString(), DepartmentBean.class));
                    }
                    // The list is written only after the whole array has been converted, so one
                    // bad element sends the whole batch into the catch and nothing is stored.
                    new DatabaseHelper(HomeActivity.this).addDepartments(departmentList);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
