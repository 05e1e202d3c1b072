package com.example.shiftuilib.helpers_lib;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Soft keyboard helpers.
 */
public final class KeyboardUtilsULIB {

    private KeyboardUtilsULIB() {
    }

    /**
     * Hides the soft keyboard shown for the field's window. A null field or context does nothing.
     */
    public static void hideSoftKeyboard(EditText editText, Context context) {
        if (editText == null || context == null)
            return;
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null)
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }
}
