/*
 * Matches birthday names from their start, ignoring case. Each result list becomes the today
 * adapter's data before a full redraw.
 */
package com.weldetra.action;

import com.weldetra.adapter.BirthdayTodayAdapter;
import com.weldetra.bean.BirthdayBean;

import java.util.List;

/** Narrows today's birthdays by name. */
public class CustomBirthdayTFilter extends NameFilter<BirthdayBean> {
    public CustomBirthdayTFilter(List<BirthdayBean> list, BirthdayTodayAdapter adapter) {
        super(list, true, rows -> {
            adapter.data = rows;
            adapter.notifyDataSetChanged();
        }, BirthdayBean::getName);
    }
}
