/*
 * Builds a two-tab pager of pending and completed given tasks under a title bar that can swap to a
 * search bar. One click listener serves all four bar icons and routes each to finish, clear or
 * showSearch. Back closes an open search before it leaves the screen.
 */
package com.weldetra.planboard;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.weldetra.fragments.CompletedFragment;
import com.weldetra.fragments.PendingFragment;

/**
 * Host of PendingFragment and CompletedFragment (the tasks I gave, per staff member), in tabs like
 * ChatTabActivity. The fragments read the title bar's search field (R.id.etSearch) and the
 * "action" extra ("all" shows the staff picker).
 */
public class WorkTabActivity extends AppCompatActivity {

    /**
     * lrOpen is the search bar and lnrtool the title bar; showSearch keeps exactly one of them
     * visible.
     */
    private LinearLayout lrOpen, lnrtool;
    private EditText etSearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_tab);

        ((TextView) findViewById(R.id.tvTitle)).setText(R.string.task2_my_tasks_given);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        ViewPager mViewPager = (ViewPager) findViewById(R.id.container);
        mViewPager.setAdapter(new SectionsPagerAdapter(getSupportFragmentManager()));
        // The tab labels come from the adapter's getPageTitle, so setAdapter has to come first.
        tabLayout.setupWithViewPager(mViewPager);

        lrOpen = (LinearLayout) findViewById(R.id.lrOpen);
        lnrtool = (LinearLayout) findViewById(R.id.lnrtool);
        etSearch = (EditText) findViewById(R.id.etSearch);
        View.OnClickListener bar = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.ivBack) {
                    finish();
                } else if (v.getId() == R.id.ivClear) {
                    etSearch.setText("");
                } else {
                    // Any other icon toggles the search bar: ivSearch opens it and iviBack closes
                    // it.
                    showSearch(v.getId() == R.id.ivSearch);
                }
            }
        };
        // Every id in this array must exist in activity_work_tab; otherwise findViewById returns
        // null and setOnClickListener throws.
        for (int id : new int[] {R.id.ivSearch, R.id.iviBack, R.id.ivBack, R.id.ivClear}) {
            findViewById(id).setOnClickListener(bar);
        }
    }

    /** Opens the search bar in place of the title bar, or closes it and empties the search. */
    private void showSearch(boolean open) {
        lrOpen.setVisibility(open ? View.VISIBLE : View.GONE);
        lnrtool.setVisibility(open ? View.GONE : View.VISIBLE);
        if (open) {
            // Focus moves to the field so typing goes straight into the search.
            etSearch.requestFocus();
        } else {
            // Closing empties the field, so the fragments that read it no longer see a search
            // term.
            etSearch.setText("");
        }
    }

    @Override
    public void onBackPressed() {
        // Back with the search bar open only closes the bar; a second Back leaves the screen.
        if (lrOpen.getVisibility() == View.VISIBLE) {
            showSearch(false);
        } else {
            super.onBackPressed();
        }
    }

    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return position == 0 ? new PendingFragment() : new CompletedFragment();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Position 0 is pending and anything else is completed; getCount keeps positions at 0
            // and 1.
            return getString(position == 0 ? R.string.task2_pending : R.string.task2_completed);
        }

        @Override
        public int getCount() {
            return 2;
        }
    }
}
