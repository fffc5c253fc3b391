/*
 * Sets up a two-tab pager whose adapter supplies the pending and completed call-task fragments and
 * their tab titles.
 */
package com.weldetra.planboard;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.weldetra.fragments.ThirdPartyWorkCompletedFragment;
import com.weldetra.fragments.ThirdPartyWorkPending;

/**
 * Third-party (call) tasks: the tab host of ThirdPartyWorkPending and
 * ThirdPartyWorkCompletedFragment, with the search box R.id.etSearch both fragments look up.
 * Opened from HomeActivity.
 */
public class ThirdPartyWorkTabActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_third_party_work_tab);
        setTitle("Call Tasks");

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        ViewPager mViewPager = (ViewPager) findViewById(R.id.container);
        mViewPager.setAdapter(new SectionsPagerAdapter(getSupportFragmentManager()));
        // GRAVITY_FILL spreads the two tabs across the full width.
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        // Must follow setAdapter, because the tabs are built from the adapter's getCount and
        // getPageTitle.
        tabLayout.setupWithViewPager(mViewPager);
    }

    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 is pending and any other position is completed; getCount of 2 keeps
            // positions at 0 and 1. FragmentPagerAdapter calls this only for a position that has
            // no fragment yet.
            return position == 0 ? new ThirdPartyWorkPending() : new ThirdPartyWorkCompletedFragment();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The titles are fixed upper-case text, not string resources.
            return position == 0 ? "PENDING" : "COMPLETED";
        }

        @Override
        public int getCount() {
            return 2;
        }
    }
}
