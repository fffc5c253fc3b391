/*
 * The true flag makes the match start-of-name, ignoring case. Each result list replaces the recent
 * adapter's data, and then every row redraws.
 */
package com.weldetra.action;

import com.weldetra.adapter.BirthdayRecentAdapter;
import com.weldetra.bean.BirthdayBean;

import java.util.List;

/** Narrows recent birthdays by name. */
public class CustomBirthdayRFilter extends NameFilter<BirthdayBean> {
    public CustomBirthdayRFilter(List<BirthdayBean> list, BirthdayRecentAdapter adapter) {
        super(list, true, rows -> {
            adapter.data = rows;
            adapter.notifyDataSetChanged();
        }, BirthdayBean::getName);
    }
}
