package com.weldetra.action;

import com.weldetra.adapter.NoticeNotiAdapter;
import com.weldetra.bean.NoticeBean;

import java.util.List;

/** Narrows the notice strip by title. */
public class CustomNoticeViewFilter extends ListFilter<NoticeBean> {
    public CustomNoticeViewFilter(List<NoticeBean> list, NoticeNotiAdapter adapter) {
        super(list, NoticeBean::getTitle, adapter, rows -> adapter.data = rows);
    }
}
