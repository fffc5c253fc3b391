package com.weldetra.action;

import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.Function;

/**
 * Shared part of the search filters of the task follow-up lists (UserTaskFilter, CustomWPendingFilter,
 * CustomCPendingFilter, CustomPendingFilter, CustomHeadUpdateFilter, CustomHistoryFilter): it always
 * searches the list it was built with, keeps the rows whose text holds the typed text (ignoring
 * case; empty text keeps every row) and hands the matches to its {@link Shower}.
 */
public class NameFilter<T> extends Filter {

    /** Hands the matching rows to the list that shows them. */
    public interface Shower<T> {
        void show(ArrayList<T> rows);
    }

    private final ArrayList<T> all;
    private final Function<T, String> text;
    private final Shower<T> shower;

    /** text: the text of a row that the search looks in. */
    public NameFilter(List<T> all, Function<T, String> text, Shower<T> shower) {
        this.all = new ArrayList<>(all);
        this.text = text;
        this.shower = shower;
    }

    @Override
    protected FilterResults performFiltering(CharSequence typed) {
        String part = typed == null ? "" : typed.toString().trim().toLowerCase(Locale.ROOT);
        ArrayList<T> kept = new ArrayList<>();
        for (T row : all) {
            String text = this.text.apply(row);
            if (part.isEmpty() || (text != null && text.toLowerCase(Locale.ROOT).contains(part))) {
                kept.add(row);
            }
        }
        FilterResults out = new FilterResults();
        out.values = kept;
        out.count = kept.size();
        return out;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void publishResults(CharSequence typed, FilterResults out) {
        shower.show((ArrayList<T>) out.values);
    }
}
