package com.weldetra.action;

import com.weldetra.adapter.NoticeAdapter;
import com.weldetra.bean.NoticeBean;

import java.util.List;

/** Narrows the notice list by title. */
public class CustomNoticeAddFilter extends ListFilter<NoticeBean> {
    public CustomNoticeAddFilter(List<NoticeBean> list, NoticeAdapter adapter) {
        super(list, NoticeBean::getTitle, adapter, rows -> adapter.data = rows);
    }
}
