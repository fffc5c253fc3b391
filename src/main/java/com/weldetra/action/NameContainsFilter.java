package com.weldetra.action;

import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;

/**
 * The search of the staff and department lists and dropdowns (CustomSttafListFilter,
 * CustomDisplayDipFilter, DepartmentSuggAdapter): keeps the items whose name contains the typed
 * text, ignoring case (empty text keeps all), and hands them to show.
 */
public class NameContainsFilter<T> extends Filter {

    private final List<T> items;
    private final Function<T, String> nameOf;
    private final Consumer<ArrayList<T>> show;

    public NameContainsFilter(List<T> items, Function<T, String> nameOf, Consumer<ArrayList<T>> show) {
        this.items = items;
        this.nameOf = nameOf;
        this.show = show;
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        String text = constraint == null ? "" : constraint.toString().toLowerCase();
        ArrayList<T> matching = new ArrayList<>();
        for (T item : items) {
            String name = nameOf.apply(item);
            if (name != null && name.toLowerCase().contains(text)) {
                matching.add(item);
            }
        }
        FilterResults results = new FilterResults();
        results.values = matching;
        results.count = matching.size();
        return results;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void publishResults(CharSequence constraint, FilterResults results) {
        show.accept((ArrayList<T>) results.values);
    }
}
