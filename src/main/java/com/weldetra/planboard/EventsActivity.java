package com.weldetra.planboard;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.weldetra.fragments.FunctionsFragment;
import com.weldetra.fragments.MeetingFragment;

/**
 * Events: the tab host of MeetingFragment and FunctionsFragment. Both fragments look up the
 * search box R.id.etSearch here and report the count of the list they show through filterDataV
 * (meetings) and filterDataF (functions); the counts are shown in the tab titles. Opened from
 * HomeActivity, and by the push service (type "m") with the extras "noti" and "message".
 */
public class EventsActivity extends AppCompatActivity {

    private TabLayout tabLayout;
    private ViewPager mViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_events);
        setTitle("Events");

        TextView tvMessage = (TextView) findViewById(R.id.tvMessage);
        String message = getIntent().getStringExtra("message");
        // The banner stays hidden for a missing or empty "message".
        if (message != null && message.length() > 0) {
            tvMessage.setText(message);
            tvMessage.setVisibility(View.VISIBLE);
        }

        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        mViewPager = (ViewPager) findViewById(R.id.container);
        mViewPager.setAdapter(new SectionsPagerAdapter(getSupportFragmentManager()));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        // Tabs exist only from here, with the plain adapter titles. Before this, getTabAt returns
        // null and setTabCount ignores the count.
        tabLayout.setupWithViewPager(mViewPager);
    }

    /** Count of the meetings MeetingFragment shows. */
    public void filterDataV(String count) {
        setTabCount(0, "MEETINGS", count);
    }

    /** Count of the functions FunctionsFragment shows. */
    public void filterDataF(String count) {
        setTabCount(1, "FUNCTIONS", count);
    }

    /**
     * Positions follow the adapter: 0 is meetings, 1 is functions. A count of "4" at position 0
     * gives "MEETINGS (4)".
     */
    private void setTabCount(int position, String title, String count) {
        TabLayout.Tab tab = tabLayout.getTabAt(position);
        if (tab != null) {
            tab.setText(title + " (" + count + ")");
        }
    }

    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when no fragment is kept for the position, so
            // each call must return a new instance.
            return position == 0 ? new MeetingFragment() : new FunctionsFragment();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return position == 0 ? "MEETINGS" : "FUNCTIONS";
        }

        @Override
        public int getCount() {
            // This must match the two positions handled in getItem and getPageTitle.
            return 2;
        }
    }
}
