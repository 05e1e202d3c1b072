/*
 * On click, posts a CurrentLocationRunnable to the fragment's UI thread.
 */
package com.selnenix.alt.navigation.shuttles

import android.view.View

internal class ShuttlesCurrentLocationListener(val fragment: ShuttlesFragment): View.OnClickListener {

    override fun onClick(v: View?) {
        fragment.requireActivity().runOnUiThread(
            CurrentLocationRunnable(
                this
            )
        )
    }
}
