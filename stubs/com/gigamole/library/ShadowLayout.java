// A stand-in for the ShadowLayout library's com.gigamole.library.ShadowLayout, for running under
// Robolectric: the library is not served, so this small plain layout replaces it.
package com.gigamole.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A container for one or more children, used where the layouts wrap a view in a shadow. It lays
 * its children out like a {@link FrameLayout}; its shadow attributes, if any, are ignored.
 */
public class ShadowLayout extends FrameLayout {

    public ShadowLayout(Context context) {
        super(context);
    }

    public ShadowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShadowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
