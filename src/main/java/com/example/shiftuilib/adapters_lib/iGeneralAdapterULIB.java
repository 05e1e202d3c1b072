package com.example.shiftuilib.adapters_lib;

import java.util.List;

/**
 * An adapter holding the items a list view of the library shows. An implementation is expected to
 * also be a {@link androidx.recyclerview.widget.RecyclerView.Adapter}, because
 * {@link com.example.shiftuilib.custom_view_lib.DrawerViewULIB} casts it to one.
 *
 * @param <T> the item type
 */
public interface iGeneralAdapterULIB<T> {

    /**
     * Replaces the items shown. Telling the view about the change is left to the caller.
     */
    void setItems(List<T> items);

    List<T> getItems();
}
