package com.weldetra.action;

import com.weldetra.adapter.BirthdayRecentAdapter;
import com.weldetra.bean.BirthdayBean;

import java.util.List;

/** Narrows recent birthdays by name. */
public class CustomBirthdayRFilter extends ListFilter<BirthdayBean> {
    public CustomBirthdayRFilter(List<BirthdayBean> list, BirthdayRecentAdapter adapter) {
        super(list, BirthdayBean::getName, adapter, rows -> adapter.data = rows);
    }
}
