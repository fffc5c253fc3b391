/*
 * Matches titles by prefix. Each result becomes NoticeNotiAdapter's data, followed by a redraw of
 * every row.
 */
package com.weldetra.action;

import com.weldetra.adapter.NoticeNotiAdapter;
import com.weldetra.bean.NoticeBean;

import java.util.List;

/** Narrows the notice strip by title. */
public class CustomNoticeViewFilter extends NameFilter<NoticeBean> {
    public CustomNoticeViewFilter(List<NoticeBean> list, NoticeNotiAdapter adapter) {
        super(list, true, rows -> {
            adapter.data = rows;
            adapter.notifyDataSetChanged();
        }, NoticeBean::getTitle);
    }
}
