package com.example.shiftuilib.helpers_lib;

import android.text.Editable;
import android.text.TextWatcher;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.shiftuilib.adapters_lib.iGeneralAdapterULIB;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A {@link TextWatcher} filtering a list by the typed text. After every change the adapter gets the
 * items whose {@link iItemToBeFilteredULIB#getTextToBeFiltered()} contains the text, ignoring case
 * and surrounding spaces, in their original order; an empty text gives all of them.
 *
 * @param <T> the item type
 */
public class FilterListTextWatcherULIB<T extends iItemToBeFilteredULIB> implements TextWatcher {

    private final List<T> items;
    private final iGeneralAdapterULIB<T> adapterULIB;

    /**
     * @param items       the full list to filter; it is copied, so later changes to it are not seen
     * @param adapterULIB the adapter receiving the filtered items
     */
    public FilterListTextWatcherULIB(@NonNull List<T> items, @NonNull iGeneralAdapterULIB<T> adapterULIB) {
        this.items = new ArrayList<>(items);
        this.adapterULIB = adapterULIB;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        adapterULIB.setItems(filter(s == null ? "" : s.toString()));
        // Only a RecyclerView adapter can be told; any other adapter refreshes itself in setItems.
        if (adapterULIB instanceof RecyclerView.Adapter)
            ((RecyclerView.Adapter<?>) adapterULIB).notifyDataSetChanged();
    }

    /**
     * The items matching the text, as handed to the adapter.
     */
    public List<T> filter(@NonNull String text) {
        String query = text.trim().toLowerCase(Locale.ROOT);
        List<T> filtered = new ArrayList<>();
        for (T item : items) {
            if (query.isEmpty()) {
                filtered.add(item);
                continue;
            }
            String itemText = item == null ? null : item.getTextToBeFiltered();
            if (itemText != null && itemText.toLowerCase(Locale.ROOT).contains(query))
                filtered.add(item);
        }
        return filtered;
    }
}
