package com.weldetra.action;

import com.weldetra.adapter.SamelanDisplayAdapter;
import com.weldetra.bean.UserDetailBeanMeet;

import java.util.List;

/**
 * Live search of the functions by programme name (contains, case ignored), as FunctionsFragment's
 * own name search does.
 */
public class CustomSamelanFilter extends NameFilter<UserDetailBeanMeet> {
    public CustomSamelanFilter(List<UserDetailBeanMeet> list, SamelanDisplayAdapter adapter) {
        // The three-argument constructor searches anywhere in the text. The copy of list is taken
        // here, and the matches replace adapter.data.
        super(list, UserDetailBeanMeet::getProgram_name, found -> {
            adapter.data = found;
            adapter.notifyDataSetChanged();
        });
    }
}
