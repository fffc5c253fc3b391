package com.weldetra.action;

import android.widget.Filter;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;

/**
 * Keeps the rows of a list whose text starts with the typed text (case-insensitive; empty text
 * keeps every row), hands them to the adapter through setData and refreshes it.
 */
abstract class ListFilter<T> extends Filter {
    private final List<T> all;
    private final Function<T, String> textOf;
    private final RecyclerView.Adapter<?> adapter;
    private final Consumer<ArrayList<T>> setData;

    ListFilter(List<T> all, Function<T, String> textOf, RecyclerView.Adapter<?> adapter, Consumer<ArrayList<T>> setData) {
        this.all = new ArrayList<>(all);
        this.textOf = textOf;
        this.adapter = adapter;
        this.setData = setData;
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        String typed = constraint == null ? "" : constraint.toString().toLowerCase();
        ArrayList<T> rows = new ArrayList<>();
        for (T row : all) {
            String text = textOf.apply(row);
            if (text != null && text.toLowerCase().startsWith(typed)) {
                rows.add(row);
            }
        }
        FilterResults results = new FilterResults();
        results.values = rows;
        results.count = rows.size();
        return results;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void publishResults(CharSequence constraint, FilterResults results) {
        setData.accept((ArrayList<T>) results.values);
        adapter.notifyDataSetChanged();
    }
}
