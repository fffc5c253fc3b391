package com.weldetra.action;

import com.weldetra.adapter.BirthdayTodayAdapter;
import com.weldetra.bean.BirthdayBean;

import java.util.List;

/** Narrows today's birthdays by name. */
public class CustomBirthdayTFilter extends ListFilter<BirthdayBean> {
    public CustomBirthdayTFilter(List<BirthdayBean> list, BirthdayTodayAdapter adapter) {
        super(list, BirthdayBean::getName, adapter, rows -> adapter.data = rows);
    }
}
