package com.weldetra.action;

import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.function.Function;

/**
 * The one base of the list searches: it searches a copy of the rows it was built with, keeps the
 * rows whose text holds the typed text (trimmed, ignoring case; empty text keeps every row, and a
 * row without text matches only empty text) and hands the matches to its {@link Shower}.
 */
public class NameFilter<T> extends Filter {

    /** Hands the matching rows to the list that shows them. */
    public interface Shower<T> {
        /**
         * Filter calls this on the main thread with a new list each time.
         */
        void show(ArrayList<T> rows);
    }

    private final ArrayList<T> all;
    private final boolean fromStart;
    private final Shower<T> shower;
    /**
     * With no text functions, any non-empty search keeps no rows.
     */
    private final Function<T, String>[] texts;

    /** text: the text of a row that the search looks in, anywhere in it. */
    public NameFilter(List<T> all, Function<T, String> text, Shower<T> shower) {
        this(all, false, shower, text);
    }

    /**
     * fromStart: a text must start with the typed text instead of holding it anywhere;
     * texts: the texts of a row that the search looks in, any one of which may match.
     */
    @SafeVarargs
    public NameFilter(List<T> all, boolean fromStart, Shower<T> shower, Function<T, String>... texts) {
        // The row list is copied once here, so later changes to the caller's list are not
        // searched. The row objects themselves are shared.
        this.all = new ArrayList<>(all);
        this.fromStart = fromStart;
        this.shower = shower;
        this.texts = texts;
    }

    @Override
    protected FilterResults performFiltering(CharSequence typed) {
        // Both sides are lowercased with Locale.ROOT, so matching does not change with the device
        // language. Null counts as empty text.
        String part = typed == null ? "" : typed.toString().trim().toLowerCase(Locale.ROOT);
        ArrayList<T> kept = new ArrayList<>();
        // This runs on a worker thread; all is only read here.
        for (T row : all) {
            // Empty text keeps every row; matches keep their original order.
            if (part.isEmpty() || matches(row, part)) {
                kept.add(row);
            }
        }
        FilterResults out = new FilterResults();
        out.values = kept;
        out.count = kept.size();
        return out;
    }

    private boolean matches(T row, String part) {
        for (Function<T, String> text : texts) {
            // A null text becomes "". Empty typed text never reaches this method, so a row without
            // text never matches.
            String value = Objects.toString(text.apply(row), "").toLowerCase(Locale.ROOT);
            if (fromStart ? value.startsWith(part) : value.contains(part)) {
                return true;
            }
        }
        return false;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void publishResults(CharSequence typed, FilterResults out) {
        // values is always the ArrayList built in performFiltering, so the cast holds.
        shower.show((ArrayList<T>) out.values);
    }
}
