/*
 * Matches names from their start, not anywhere. The upcoming adapter's data is swapped for each
 * result and the whole list redraws.
 */
package com.weldetra.action;

import com.weldetra.adapter.BirthdayUpcomingAdapter;
import com.weldetra.bean.BirthdayBean;

import java.util.List;

/** Narrows upcoming birthdays by name. */
public class CustomBirthdayUFilter extends NameFilter<BirthdayBean> {
    public CustomBirthdayUFilter(List<BirthdayBean> list, BirthdayUpcomingAdapter adapter) {
        super(list, true, rows -> {
            adapter.data = rows;
            adapter.notifyDataSetChanged();
        }, BirthdayBean::getName);
    }
}
