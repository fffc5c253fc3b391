/*
 * Shows a two-tab chat screen. A pager holds one fragment for recent chats and one for contacts;
 * both read from the local database and are filtered by a single search field in the activity's
 * toolbar. Each fragment picks its list from the section number in its arguments, reloads that
 * list in onResume, and registers a receiver. The receiver reloads the list on a new-message
 * broadcast and empties the search text on a refresh broadcast. On the first connected resume of
 * the contacts tab, departments are fetched from a SOAP service and stored, then staff, and a
 * broadcast asks the tabs to reload. The toolbar back button and the system back button both close
 * an open search bar before leaving the screen.
 */
package com.weldetra.planboard;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NavUtils;
import androidx.core.app.TaskStackBuilder;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.weldetra.action.ConnectionDetector;
import com.weldetra.action.Webservice;
import com.weldetra.adapter.ContactAdapter;
import com.weldetra.adapter.RecentChatAdapter;
import com.weldetra.adapter.RecentChatGroupAdapter;
import com.weldetra.bean.DepartmentBean;
import com.weldetra.bean.UserDetailBeanChat;
import com.weldetra.bean.UserdetailBean;
import com.weldetra.database.DatabaseHelper;
import com.weldetra.preference.LoginPreference;
import com.weldetra.services.MyFirebaseMessagingServiceNew;

import java.io.IOException;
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

/**
 * Hosts the toolbar, the search bar and the tab pager. The search EditText lives in this
 * activity's layout, and each fragment looks it up through the activity, so both tabs type into
 * and filter from the same field.
 */
public class ChatTabActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private TextView tvToolbarTitle;
    private Activity activity = this;
    /**
     * lrOpen holds the open search bar and lnrtool holds the normal toolbar. The search, close and
     * back handlers each show one of them and hide the other.
     */
    private LinearLayout lrOpen, lnrtool;
    private EditText etSearch;
    private ImageView iviBack, ivBack, ivSearch;

    private LinearLayout lnrDetail;
    private TabLayout tabLayout;
    private ViewPager mViewPager;
    /**
     * Supplies the pager with two fragments, whose section numbers are 1 and 2.
     */
    private SectionsPagerAdapter mSectionsPagerAdapter;

    /**
     * Asks the runtime for a collection after teardown. System.gc is only a request, and the empty
     * catch keeps any exception from escaping the lifecycle callback.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try{
            System.gc();
        }catch(Exception e){

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_tab);

        tvToolbarTitle = (TextView) findViewById(R.id.tvTitle);
        tvToolbarTitle.setText("Chat");

        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        tabLayout.addTab(tabLayout.newTab().setText("RECENT CHAT"));
        tabLayout.addTab(tabLayout.newTab().setText("CONTACTS"));
        // Fill spreads the tabs evenly across the full width of the layout.
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        mViewPager = (ViewPager) findViewById(R.id.container);
        mViewPager.setAdapter(mSectionsPagerAdapter);
        // Must run after tabLayout is assigned, since it styles that view directly.
        setupTabIcons();

        // Links tab taps and page swipes both ways. It also clears the tabs and rebuilds them from
        // the adapter's page titles, so the labels shown come from getPageTitle rather than the
        // two tabs added above.
        tabLayout.setupWithViewPager(mViewPager);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            // Runs whenever a different page becomes selected, whether by swipe or tab tap. Both
            // fragments share one field, so without this a query typed in one tab would stay in
            // the field after switching to the other.
            @Override
            public void onPageSelected(int page) {
                // clears the search field in every tab
                Webservice.displayData(ChatTabActivity.this, "com.weldetra.planboard.REFRESH_SELECT", 1);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });

        lrOpen = (LinearLayout) findViewById(R.id.lrOpen);
        iviBack = (ImageView) findViewById(R.id.iviBack);
        ivBack = (ImageView) findViewById(R.id.ivBack);
        ivSearch = (ImageView) findViewById(R.id.ivSearch);
        etSearch = (EditText) findViewById(R.id.etSearch);
        lnrtool = (LinearLayout) findViewById(R.id.lnrtool);
        // Closes the search bar. Emptying the text fires every fragment's text watcher with an
        // empty query, so each active list is filtered with "" again.
        iviBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                lrOpen.setVisibility(View.GONE);
                etSearch.setText("");
                lnrtool.setVisibility(View.VISIBLE);
                hideKeyboardFrom(activity, arg0);
            }
        });
        // Hides the keyboard first so it is not left over the next screen. It then goes through
        // onBackPressed, so the toolbar button follows the same rules as the system back button.
        ivBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                hideKeyboardFrom(activity, arg0);
                ChatTabActivity.this.onBackPressed();
            }
        });
        // Swaps the toolbar for the search bar. The field is focused before the keyboard request
        // because showSoftInput acts on the view that currently has input focus.
        ivSearch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                lrOpen.setVisibility(View.VISIBLE);
                lnrtool.setVisibility(View.GONE);
                etSearch.requestFocus();
                InputMethodManager imm = (InputMethodManager)
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(etSearch, InputMethodManager.SHOW_IMPLICIT);
            }
        });

    }

    /**
     * Only styles the tabs. The indicator height is 5 dp converted to pixels; at density 3.0 that
     * is 5 × 3.0 = 15 px. The first color is used for normal tab text and the second for the
     * selected tab.
     */
    @SuppressLint("ResourceAsColor")
    private void setupTabIcons() {
        tabLayout.setSelectedTabIndicatorHeight((int) (5 * getResources().getDisplayMetrics().density));
        tabLayout.setTabTextColors(Color.parseColor("#FFFFFF"),Color.parseColor("#4F9F19"));
    }

    /**
     * Static so any screen can call it with its own context. The view is used only for its window
     * token, so any view attached to the same window works.
     */
    public static void hideKeyboardFrom(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(
                Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * When the search bar is closed, back acts as Up navigation. If the parent must be rebuilt, or
     * this screen is the task root, the parent and its ancestors are started as a new stack.
     * Otherwise a normal back finishes this screen.
     */
    @Override
    public void onBackPressed() {
        // an open search bar is closed first
        if (lrOpen.getVisibility() == View.VISIBLE) {
            lrOpen.setVisibility(View.GONE);
            etSearch.setText("");
            lnrtool.setVisibility(View.VISIBLE);
        } else {
            // NavUtils resolves the parent from the parent-activity declaration of this activity
            // in the manifest.
            Intent upIntent = NavUtils.getParentActivityIntent(this);
            // isTaskRoot covers the case where nothing sits below this screen in the task, so a
            // plain back would leave the task instead of returning to the parent.
            if (NavUtils.shouldUpRecreateTask(this, upIntent) || isTaskRoot()) {
                TaskStackBuilder.create(this).addNextIntentWithParentStack(upIntent).startActivities();
                // Zero for both arguments suppresses the transition animation into the rebuilt
                // stack.
                this.overridePendingTransition(0,0);
            } else {

                super.onBackPressed();

            }
        }

    }

    /**
     * A non-static inner class, so getPageTitle can write the activity's typef.
     * FragmentPagerAdapter keeps the fragments it creates in the FragmentManager and calls getItem
     * only when no fragment exists yet for a position.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 becomes section 1 (recent chats) and position 1 becomes section 2
            // (contacts). The fragment reads this number in onResume and in its receiver.
            return PlaceholderFragment.newInstance(position + 1);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Also stores 1 or 2 in typef for the title requested. Titles are asked for each page
            // when the tabs are built, so typef holds whichever page was asked for last.
            switch (position) {
                case 0:
                    typef =1;
                    return "Recent Chat";

                case 1:
                    typef =2;
                    return "Contacts";

                default:
                    return null;
            }
        }

        @Override
        public int getCount() {
            // Must agree with the cases in getPageTitle and with the section numbers the fragment
            // checks; any other position would get a null title.
            return 2;
        }
    }

    /**
     * Written only by getPageTitle. The fragments keep their own typ field for choosing what to
     * filter.
     */
    int typef = 0;
    /**
     * A static nested class, so the system can recreate it through the empty constructor. Every
     * per-tab choice comes from the section number in its arguments, and arguments survive
     * recreation.
     */
    public static class PlaceholderFragment extends Fragment {
        private DatabaseHelper dbHelper1;
        private Context context;
        private RecyclerView rvData;
        private ContactAdapter adapter;
        private RecentChatAdapter adapter1;
        private RecentChatGroupAdapter adapter2;
        private RecyclerView.LayoutManager mLayoutManager;
        private LoginPreference loginPreference;

        /**
         * Set in onResume: 1 for the recent-chat tab and 2 for the contacts tab. The search
         * watcher reads it to pick which adapter to filter.
         */
        private int typ = 0;

        /**
         * Each share field starts empty. It is replaced only when the launch intent of the hosting
         * activity carries an extra of the same name. The six share fields are handed to every
         * recent-chat and contact adapter built here.
         */
        private String share_msg = "";
        private String share_image = "";
        private String share_doc = "";
        private String share_voice = "";
        private String strShareDoc = "";
        private String share_location = "";
        private String share_contact = "";

        private EditText etSearch;
        private ImageView ivClear;
        private TextView tvAddGroup, tvSearch;

        /**
         * All three lists are created empty in onCreateView. onResume and the receiver replace the
         * recent and contact lists with fresh database reads, while the network tasks clear and
         * refill a list in place.
         */
        public ArrayList<UserDetailBeanChat> contactList;
        public ArrayList<UserDetailBeanChat> recentList;
        public ArrayList<UserDetailBeanChat> groupList;
        /**
         * A new receiver is built on each resume and kept here so onPause can unregister that same
         * object.
         */
        private BroadcastReceiver broadcastReceiver;
        private IntentFilter intentFilter;
        // departments and staff are synced only once per process
        private static int load = 0;

        /**
         * The framework needs a public no-argument constructor to recreate the fragment. New
         * instances should come from newInstance so they carry a section number.
         */
        public PlaceholderFragment() {
        }

        private static final String ARG_SECTION_NUMBER = "section_number";

        /**
         * Stores the section number in the arguments bundle rather than a field, so the value
         * survives when the system destroys and recreates the fragment.
         */
        public static PlaceholderFragment newInstance(int sectionNumber) {
            PlaceholderFragment fragment = new PlaceholderFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            fragment.setArguments(args);
            return fragment;
        }

        private IntentFilter intentFilter1;

        /**
         * Runs each time the tab resumes and reloads its list from the database, so rows written
         * while it was paused, for example by the staff sync, appear on return.
         */
        @Override
        public void onResume() {
            super.onResume();
            MyFirebaseMessagingServiceNew.page = 1;
            // Section 1 loads recent chats for the logged-in user id.
            if (getArguments().getInt(ARG_SECTION_NUMBER) == 1) {
                typ = 1;

                // The stored id is parsed to an int for recentChat, whereas the contacts query
                // below takes the id as a string. A null or non-numeric id makes parseInt throw
                // here.
                recentList = dbHelper1.recentChat(Integer.parseInt(new LoginPreference(context).getId()));
                updateRecentData();

            } else if (getArguments().getInt(ARG_SECTION_NUMBER) == 2) {
                // Section 2 loads staff including admin from the database before any network sync,
                // so cached contacts show at once.
                contactList = dbHelper1.getAllStaffDataWithAdmin(loginPreference.getId());
                updateContactData();
                typ = 2;

                // The sync runs only from the contacts tab, and only when ConnectionDetector
                // reports a connection. An offline resume does not raise the counter, so a later
                // online resume can still start the sync.
                if (new ConnectionDetector(context).isConnectingToInternet()) {
                    // The counter rises before the task runs and nothing here lowers it. A fetch
                    // that fails or returns no data is therefore not retried while the class stays
                    // loaded.
                    if(load == 0){
                        load++;
                        new loadDepartments().execute();
                    }
                }

            }

            // The filters and receiver are rebuilt on every resume. One receiver object is
            // registered under both actions, so a single instance handles message updates and
            // search resets.
            intentFilter = new IntentFilter("com.weldetra.planboard.DISPLAY_MESSAGE1");

            intentFilter1 = new IntentFilter("com.weldetra.planboard.REFRESH_SELECT");

            broadcastReceiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    // The receiver is registered only under these two filters, so the action
                    // always matches one of them.
                    String action = intent.getAction();
                    if (action.equals("com.weldetra.planboard.DISPLAY_MESSAGE1")) {
                        // Reloads the same list onResume would, chosen by section number, and then
                        // rebuilds the adapter for it.
                        if (getArguments().getInt(ARG_SECTION_NUMBER) == 1) {
                            recentList = dbHelper1.recentChat(Integer.parseInt(new LoginPreference(context).getId()));
                            updateRecentData();
                        } else if (getArguments().getInt(ARG_SECTION_NUMBER) == 2) {
                            contactList = dbHelper1.getAllStaffDataWithAdmin(loginPreference.getId());
                            updateContactData();
                        }
                    }
                    else if (action.equals("com.weldetra.planboard.REFRESH_SELECT"))
                    {
                        // Each fragment resolved the same activity EditText. Emptying it therefore
                        // runs the text watcher of every fragment, and each one refilters its own
                        // adapter with an empty query.
                        etSearch.setText("");
                    }
                }
            };
            ((Activity) context).registerReceiver(broadcastReceiver, intentFilter);
            ((Activity) context).registerReceiver(broadcastReceiver, intentFilter1);
        }

        /**
         * Balances the registration in onResume. unregisterReceiver removes every filter
         * registered for this receiver, so both actions stop with this one call.
         */
        @Override
        public void onPause() {
            super.onPause();
            ((Activity) context).unregisterReceiver(broadcastReceiver);
        }

        /**
         * Runs before onResume, so the database helper, preference and empty lists that onResume
         * and the receiver depend on are created here. The RecyclerView gets its layout manager
         * once, while its adapter is swapped each time a list loads.
         */
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {

            View rootView = inflater.inflate(R.layout.fragment_chat_tab, container,
                    false);
            // context is the host activity. Later code casts it to Activity to read the launch
            // intent and to register receivers.
            context = getActivity();
            dbHelper1 = new DatabaseHelper(context);
            loginPreference = new LoginPreference(context);
            contactList = new ArrayList<>();
            recentList = new ArrayList<>();
            groupList = new ArrayList<>();

            // the search field belongs to the activity's toolbar
            etSearch = (EditText) getActivity().findViewById(R.id.etSearch);
            tvAddGroup = (TextView) rootView.findViewById(R.id.tvAddGroup);

            // rvData is a vertical list. Every update method replaces its adapter and toggles its
            // visibility.
            rvData = (RecyclerView) rootView.findViewById(R.id.rvData);
            mLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
            rvData.setLayoutManager(mLayoutManager);
            rvData.setItemAnimator(new DefaultItemAnimator());
            // adapter is still unset at first creation, so the list shows nothing until onResume
            // or the receiver builds a real adapter.
            rvData.setAdapter(adapter);

            getArguments().getInt(ARG_SECTION_NUMBER);

            // Copies each share extra the launch intent carries, so the adapters built later can
            // forward it to the chat the user picks. Keys that are absent keep their empty
            // default.
            if (((Activity) context).getIntent().hasExtra("share_msg")) {
                share_msg = ((Activity) context).getIntent().getExtras().getString("share_msg");
                Log.e("share_msg = ", share_msg);
            }
            if (((Activity) context).getIntent().hasExtra("share_image")) {
                share_image = ((Activity) context).getIntent().getExtras().getString("share_image");
                Log.e("share_image = ", share_image);
            }
            if (((Activity) context).getIntent().hasExtra("share_doc")) {
                share_doc = ((Activity) context).getIntent().getExtras().getString("share_doc");
                Log.e("share_doc = ", share_doc);
            }
            if (((Activity) context).getIntent().hasExtra("share_voice")) {
                share_voice = ((Activity) context).getIntent().getExtras().getString("share_voice");
                Log.e("share_voice = ", share_voice);
            }
            if (((Activity) context).getIntent().hasExtra("share_location")) {
                share_location = ((Activity) context).getIntent().getExtras().getString("share_location");
                Log.e("share_location = ", share_location);
            }
            if (((Activity) context).getIntent().hasExtra("share_contact")) {
                share_contact = ((Activity) context).getIntent().getExtras().getString("share_contact");
                Log.e("share_contact = ", share_contact);
            }

            // The watcher picks the adapter by typ, which is set in onResume. typ 1 filters the
            // recent-chat adapter and any other value filters the contact adapter. Text set before
            // the first resume is not filtered while the adapter is still null.
            etSearch.addTextChangedListener(new TextWatcher() {

                // Every fragment adds its own watcher to the shared field. One keystroke therefore
                // runs this in both tabs, and each tab filters its own adapter according to its
                // own typ.
                @Override
                public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                          int arg3) {
                    Log.e("tytyty", "" +typ);
                    if (typ == 1) {
                        if (adapter1 != null)
                            adapter1.getFilter().filter(arg0);
                    } else if (adapter != null)
                        adapter.getFilter().filter(arg0);
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable arg0) {

                }
            });
            return rootView;
        }

        /**
         * Keeps rows whose full name contains the query, ignoring case. For example, query "AN" is
         * lowercased to "an" and matches "Dana"; an empty query matches every row, because
         * contains("") is true. The recent branch then reattaches adapter1, and the other branch
         * builds a new contact adapter from contactList.
         */
        private void getFilter(String query, int type) {
            ArrayList<UserDetailBeanChat> filteredList = new ArrayList<>();
            if (type == 1) {
                for (int i = 0; i < recentList.size(); i++) {
                    if (recentList.get(i).getFull_name().toLowerCase().contains(query.toLowerCase())) {
                        filteredList.add(recentList.get(i));
                    }
                }
                rvData.setAdapter(adapter1);
            } else {
                for (int i = 0; i < contactList.size(); i++) {
                    if (contactList.get(i).getFull_name().toLowerCase().contains(query.toLowerCase())) {
                        filteredList.add(contactList.get(i));
                    }
                }
                adapter = new ContactAdapter(context, contactList, share_msg, share_image, share_doc, share_voice, share_location, share_contact);
                rvData.setAdapter(adapter);
            }

        }

        /**
         * Builds a new adapter around the current contactList on each call instead of notifying
         * the old one, so the watcher filters whichever adapter was built last. An empty list
         * makes the view INVISIBLE, which, unlike GONE, keeps its space in the layout.
         */
        private void updateContactData() {
            adapter = new ContactAdapter(context, contactList, share_msg, share_image, share_doc, share_voice, share_location, share_contact);
            rvData.setAdapter(adapter);
            if (contactList.size() > 0) {
                rvData.setVisibility(View.VISIBLE);
            } else {
                rvData.setVisibility(View.INVISIBLE);
            }
        }

        /**
         * Same pattern for recent chats. adapter1 is the adapter the search watcher filters while
         * typ is 1.
         */
        private void updateRecentData() {
            adapter1 = new RecentChatAdapter(context, recentList, share_msg, share_image, share_doc, share_voice, share_location, share_contact);
            rvData.setAdapter(adapter1);
            if (recentList.size() > 0) {
                rvData.setVisibility(View.VISIBLE);
            } else {
                rvData.setVisibility(View.INVISIBLE);
            }
        }

        /**
         * Shows groupList through its own adapter. Unlike the other two, this adapter receives
         * none of the share fields.
         */
        private void updateRecentGroupData() {
            adapter2 = new RecentChatGroupAdapter(context, groupList);
            rvData.setAdapter(adapter2);
            if (groupList.size() > 0) {
                rvData.setVisibility(View.VISIBLE);
            } else {
                rvData.setVisibility(View.INVISIBLE);
            }
        }

        /**
         * First step of the sync. The SOAP call runs in doInBackground; parsing, storing and
         * starting the staff task happen in onPostExecute on the main thread.
         */
        private class loadDepartments extends AsyncTask<String, Void, String> {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected String doInBackground(String... params) {
                // The request carries a single string property, the token, under the
                // department-list method.
                SoapObject request = new SoapObject(Webservice.NAMESPACE, Webservice.ALL_DEPARTMENTS);
                PropertyInfo pi = new PropertyInfo();
                pi.setName("token");
                pi.setValue(Webservice.Token);
                pi.setType(String.class);
                request.addProperty(pi);

                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                        SoapEnvelope.VER11);
                // dotNet makes ksoap2 write the request in the form expected by .NET web services.
                envelope.dotNet = true;
                envelope.setOutputSoapObject(request);
                HttpTransportSE androidHttpTransport = new HttpTransportSE(
                        Webservice.URL);
                // I/O and XML parse failures are only printed. getResponse below then fails or
                // returns nothing, the catch leaves response null, and the task returns null.
                try {
                    androidHttpTransport.call(Webservice.NAMESPACE
                            + Webservice.ALL_DEPARTMENTS, envelope);
                    androidHttpTransport.getServiceConnection().setRequestProperty(
                            "Connection", "close");
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (XmlPullParserException e) {
                    e.printStackTrace();
                }

                SoapPrimitive response = null;
                try {
                    // The reply is expected to be a single primitive holding JSON text. A fault, a
                    // missing body or a reply of another type lands in a catch and leaves response
                    // null.
                    response = (SoapPrimitive) envelope.getResponse();
                } catch (SoapFault e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                String obj = null;
                if (response != null)
                    obj = response.toString();

                // The transport is reset and its connection closed whether or not the call
                // succeeded, before the result is handed back.
                androidHttpTransport.reset();
                try {
                    androidHttpTransport.getServiceConnection().disconnect();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return obj;
            }

            @Override
            protected void onPostExecute(String results) {
                super.onPostExecute(results);

                // A null result skips everything, so the staff task does not start. Success is
                // tested with endsWith, so any value ending in "1" passes.
                if (results != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(results);
                        String Success = jsonObject.getString("Success");
                        if (Success.endsWith("1")) {
                            ArrayList<DepartmentBean> departmentList = new ArrayList<DepartmentBean>();
                            JSONArray jsonarray = jsonObject.getJSONArray("result");
                            Gson gson = new Gson();
                            DepartmentBean departmentBean = new DepartmentBean();

                            // A department with id "0" and a prompt as its name is put first,
                            // ahead of the server rows, so the stored list always begins with that
                            // entry.
                            departmentBean.setDep_id("0");
                            departmentBean.setDep_name("--Select Your Department--");
                            departmentList.add(departmentBean);

                            // Each array element is turned back into text and mapped onto
                            // DepartmentBean by matching field names with Gson.
                            for (int i = 0; jsonarray.length() > i; i++) {
                                departmentBean = gson.fromJson(
                                        jsonarray.get(i).toString(),
                                        DepartmentBean.class);
                                departmentList.add(departmentBean);
                            }
                            dbHelper1.addDepartments(departmentList);
                            // staff is fetched once the departments are stored
                            new displayStaff().execute();
                        }
                    } catch (Exception ex) {
                        // Any failure, such as a missing key or a reply that is not JSON, is
                        // logged here and ends the chain, so staff are not fetched on this run.
                        Log.e("ChatTabAct", ex.getMessage());
                    }
                }
            }
        }

        /**
         * Second step of the sync. It sends the same token-only request as loadDepartments, but to
         * the staff method, and saves the parsed rows with addUsers.
         */
        private class displayStaff extends AsyncTask<String, Void, String> {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected String doInBackground(String... params) {
                SoapObject request = new SoapObject(Webservice.NAMESPACE, Webservice.DISPLAY_STAFF);
                PropertyInfo pi = new PropertyInfo();
                pi.setName("token");
                pi.setValue(Webservice.Token);
                pi.setType(String.class);
                request.addProperty(pi);

                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                        SoapEnvelope.VER11);
                envelope.dotNet = true;
                envelope.setOutputSoapObject(request);
                HttpTransportSE androidHttpTransport = new HttpTransportSE(
                        Webservice.URL);
                try {
                    androidHttpTransport.call(Webservice.NAMESPACE
                            + Webservice.DISPLAY_STAFF, envelope);
                    androidHttpTransport.getServiceConnection().setRequestProperty(
                            "Connection", "close");
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (XmlPullParserException e) {
                    e.printStackTrace();
                }

                SoapPrimitive response = null;
                try {
                    response = (SoapPrimitive) envelope.getResponse();
                } catch (SoapFault e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                String obj = null;
                if (response != null)
                    obj = response.toString();

                androidHttpTransport.reset();
                try {
                    androidHttpTransport.getServiceConnection().disconnect();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return obj;
            }

            @Override
            protected void onPostExecute(String results) {
                super.onPostExecute(results);

                if (results != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(results);
                        String Success = jsonObject.getString("Success");
                        // Uses the same endsWith test as the department step; rows are stored only
                        // when it passes.
                        if (Success.endsWith("1")) {
                            JSONArray jsonarray = jsonObject.getJSONArray("result");
                            Gson gson = new Gson();
                            ArrayList<UserdetailBean> userdetailist = new ArrayList<UserdetailBean>();
                            UserdetailBean contactdetailBean = new UserdetailBean();

                            for (int i = 0; jsonarray.length() > i; i++) {
                                userdetailist.add(gson.fromJson(jsonarray.get(i).toString(), UserdetailBean.class));
                            }
                            dbHelper1.addUsers(userdetailist);
                        }
                    } catch (Exception ex) {
                        Log.e("ChatTabAct", ex.getMessage());
                    }
                }
                // Sent after every outcome, whether the fetch worked or not. The fragments'
                // receivers listen for this action and reload from the database, so the contacts
                // tab picks up any staff just stored.
                Webservice.displayData(context, "com.weldetra.planboard.DISPLAY_MESSAGE1", 1);
            }
        }

        /**
         * Public so code holding the fragment can refresh contacts from the database. Any
         * exception is swallowed, including one thrown when the helper or view has not been
         * created yet.
         */
        public void reloadContacts() {
            try {
                contactList = dbHelper1.getAllStaffDataWithAdmin(loginPreference.getId());
                updateContactData();
            } catch (Exception ex) {

            }
        }

        /**
         * Fetches the user's group chats from the chat endpoint, with the user id given as
         * params[0], and rebuilds the group adapter from the reply.
         */
        private class recentChatGroup extends AsyncTask<String, String, String> {

            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected String doInBackground(String... params) {

                // Lifts StrictMode checks for this worker thread only. Thread policies are per
                // thread, so the main thread's policy is unchanged.
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                        .permitAll().build();
                StrictMode.setThreadPolicy(policy);

                SoapObject request = new SoapObject(Webservice.NAMESPACE, Webservice.CHAT_RECENT_GROUP);
                PropertyInfo pi = new PropertyInfo();
                pi.setName("token");
                pi.setValue(Webservice.Token);
                pi.setType(String.class);
                request.addProperty(pi);

                pi = new PropertyInfo();
                pi.setName("user_id");
                pi.setValue(params[0]);
                pi.setType(String.class);
                request.addProperty(pi);

                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                envelope.dotNet = true;
                envelope.setOutputSoapObject(request);

                // This call and the next two use the chat endpoint, not the endpoint used by the
                // department and staff calls.
                HttpTransportSE androidHttpTransport = new HttpTransportSE(Webservice.CHAT_URL);
                try {
                    androidHttpTransport.call(Webservice.NAMESPACE + Webservice.CHAT_RECENT_GROUP, envelope);
                    androidHttpTransport.getServiceConnection().setRequestProperty("Connection", "close");
                } catch (IOException e1) {
                    e1.printStackTrace();
                } catch (XmlPullParserException e1) {
                    e1.printStackTrace();
                }

                SoapPrimitive response = null;
                try {
                    response = (SoapPrimitive)envelope.getResponse();
                } catch (SoapFault e) {
                    e.printStackTrace();
                }catch(Exception e){

                }
                String obj = null;
                if (response != null) {
                    obj = response.toString();
                }

                androidHttpTransport.reset();
                try{
                    androidHttpTransport.getServiceConnection().disconnect();
                }catch(IOException exception){
                    exception.printStackTrace();
                }

                return obj;
            }

            protected void onPostExecute(String result) {

                // A null reply or the literal "[]" skips parsing but still reaches
                // updateRecentGroupData, so the previous groupList is shown again. Here Success
                // must equal "1" exactly.
                if(result!=null && !result.equals("[]")) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String Success = jsonObject.getString("Success");

                        if (Success.equals("1")) {
                            // Cleared only after Success is "1", so a failed reply keeps the old
                            // rows.
                            if (groupList.size() > 0)
                                groupList.clear();

                            JSONArray jsonarray = jsonObject.getJSONArray("result");
                            Gson gson = new Gson();
                            UserDetailBeanChat userDetailBeanChat = new UserDetailBeanChat();

                            for (int i = 0; jsonarray.length() > i; i++) {
                                userDetailBeanChat = gson.fromJson(jsonarray.get(i).toString(), UserDetailBeanChat.class);
                                groupList.add(userDetailBeanChat);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // Runs for every outcome and replaces the RecyclerView's adapter with a group
                // adapter.
                updateRecentGroupData();

                super.onPostExecute(result);
            }
        }

        /**
         * Same flow as recentChatGroup, but with the recent-chat method. It refills recentList and
         * rebuilds adapter1, the adapter the watcher filters while typ is 1.
         */
        private class recentChat extends AsyncTask<String, String, String> {

            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected String doInBackground(String... params) {

                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                        .permitAll().build();
                StrictMode.setThreadPolicy(policy);

                SoapObject request = new SoapObject(Webservice.NAMESPACE, Webservice.CHAT_RECENT);
                PropertyInfo pi = new PropertyInfo();
                pi.setName("token");
                pi.setValue(Webservice.Token);
                pi.setType(String.class);
                request.addProperty(pi);

                pi = new PropertyInfo();
                pi.setName("user_id");
                pi.setValue(params[0]);
                pi.setType(String.class);
                request.addProperty(pi);

                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                envelope.dotNet = true;
                envelope.setOutputSoapObject(request);

                HttpTransportSE androidHttpTransport = new HttpTransportSE(Webservice.CHAT_URL);
                try {
                    androidHttpTransport.call(Webservice.NAMESPACE + Webservice.CHAT_RECENT, envelope);
                    androidHttpTransport.getServiceConnection().setRequestProperty("Connection", "close");
                } catch (IOException e1) {
                    e1.printStackTrace();
                } catch (XmlPullParserException e1) {
                    e1.printStackTrace();
                }

                SoapPrimitive response = null;
                try {
                    response = (SoapPrimitive)envelope.getResponse();
                } catch (SoapFault e) {
                    e.printStackTrace();
                }catch(Exception e){

                }
                String obj = null;
                if (response != null) {
                    obj = response.toString();
                }

                androidHttpTransport.reset();
                try{
                    androidHttpTransport.getServiceConnection().disconnect();
                }catch(IOException exception){
                    exception.printStackTrace();
                }

                return obj;
            }

            protected void onPostExecute(String result) {

                if(result!=null && !result.equals("[]")) {
                    try {

                        Log.e("ChatTab","---" +result);
                        JSONObject jsonObject = new JSONObject(result);
                        String Success = jsonObject.getString("Success");

                        if (Success.equals("1")) {
                            if (recentList.size() > 0)
                                recentList.clear();

                            JSONArray jsonarray = jsonObject.getJSONArray("result");
                            Gson gson = new Gson();
                            UserDetailBeanChat userDetailBeanChat = new UserDetailBeanChat();

                            for (int i = 0; jsonarray.length() > i; i++) {
                                userDetailBeanChat = gson.fromJson(jsonarray.get(i).toString(), UserDetailBeanChat.class);
                                recentList.add(userDetailBeanChat);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                updateRecentData();

                super.onPostExecute(result);
            }
        }

        /**
         * Same flow for the chat endpoint's contact list. Only the token is sent, with no user id,
         * and the reply refills contactList before updateContactData builds a new contact adapter.
         */
        private class allContacts extends AsyncTask<String, String, String> {

            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected String doInBackground(String... params) {

                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                        .permitAll().build();
                StrictMode.setThreadPolicy(policy);

                SoapObject request = new SoapObject(Webservice.NAMESPACE, Webservice.CHAT_REGISTER);
                PropertyInfo pi = new PropertyInfo();
                pi.setName("token");
                pi.setValue(Webservice.Token);
                pi.setType(String.class);
                request.addProperty(pi);

                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                envelope.dotNet = true;
                envelope.setOutputSoapObject(request);

                HttpTransportSE androidHttpTransport = new HttpTransportSE(Webservice.CHAT_URL);
                try {
                    androidHttpTransport.call(Webservice.NAMESPACE + Webservice.CHAT_REGISTER, envelope);
                    androidHttpTransport.getServiceConnection().setRequestProperty("Connection", "close");
                } catch (IOException e1) {
                    e1.printStackTrace();
                } catch (XmlPullParserException e1) {
                    e1.printStackTrace();
                }

                SoapPrimitive response = null;
                try {
                    response = (SoapPrimitive)envelope.getResponse();
                } catch (SoapFault e) {
                    e.printStackTrace();
                }catch(Exception e){

                }
                String obj = null;
                if (response != null) {
                    obj = response.toString();
                }

                androidHttpTransport.reset();
                try{
                    androidHttpTransport.getServiceConnection().disconnect();
                }catch(IOException exception){
                    exception.printStackTrace();
                }

                return obj;
            }

            protected void onPostExecute(String result) {

                // Apart from a null reply and "[]", a JSON error also leaves contactList
                // unchanged, and the adapter is still rebuilt below.
                if(result!=null && !result.equals("[]")) {
                    try {
                        Log.e("Chat Tab","--" +result);
                        JSONObject jsonObject = new JSONObject(result);
                        String Success = jsonObject.getString("Success");

                        if (Success.equals("1")) {
                            if (contactList.size() > 0)
                                contactList.clear();

                            JSONArray jsonarray = jsonObject.getJSONArray("result");
                            Gson gson = new Gson();
                            UserDetailBeanChat userDetailBeanChat = new UserDetailBeanChat();

                            for (int i = 0; jsonarray.length() > i; i++) {
                                userDetailBeanChat = gson.fromJson(jsonarray.get(i).toString(), UserDetailBeanChat.class);
                                contactList.add(userDetailBeanChat);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                updateContactData();

                super.onPostExecute(result);
            }
        }
    }
}
