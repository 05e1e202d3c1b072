package com.example.shiftuilib.helpers_lib;

/**
 * An item that can be found by typing: {@link FilterListTextWatcherULIB} keeps it while the typed
 * text is contained in {@link #getTextToBeFiltered()}, ignoring case.
 */
public interface iItemToBeFilteredULIB {

    /**
     * The text matched against the search field, for example a station's name. Null matches only
     * an empty search.
     */
    String getTextToBeFiltered();
}
