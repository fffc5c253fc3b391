/*
 * Matches titles from their start, ignoring case. Each result list replaces NoticeAdapter's data,
 * and the full list is redrawn.
 */
package com.weldetra.action;

import com.weldetra.adapter.NoticeAdapter;
import com.weldetra.bean.NoticeBean;

import java.util.List;

/** Narrows the notice list by title. */
public class CustomNoticeAddFilter extends NameFilter<NoticeBean> {
    public CustomNoticeAddFilter(List<NoticeBean> list, NoticeAdapter adapter) {
        super(list, true, rows -> {
            adapter.data = rows;
            adapter.notifyDataSetChanged();
        }, NoticeBean::getTitle);
    }
}
