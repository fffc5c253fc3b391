package com.weldetra.planboard.agency.Filter;

import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;

/**
 * Shared part of the agency screens' search filters: keeps the full list it was built with and
 * hands the rows matching the typed text (or the full list for empty text) to show().
 */
public abstract class ListFilter<T> extends Filter {
    private final List<T> all;

    protected ListFilter(List<T> all) {
        this.all = all;
    }

    protected abstract boolean matches(T item, String query);

    protected abstract void show(List<T> items);

    /** True when one of the texts contains the query, ignoring case. */
    protected static boolean contains(String query, String... texts) {
        for (String text : texts) {
            if (text != null && text.toLowerCase().contains(query)) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        List<T> found = new ArrayList<>();
        String query = constraint == null ? "" : constraint.toString().trim().toLowerCase();
        for (T item : all) {
            if (query.isEmpty() || matches(item, query)) {
                found.add(item);
            }
        }
        FilterResults results = new FilterResults();
        results.values = query.isEmpty() ? all : found;
        results.count = query.isEmpty() ? all.size() : found.size();
        return results;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
        show((List<T>) results.values);
    }
}
