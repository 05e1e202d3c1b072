/*
 * Single-method contract that BackPressListener implements to handle a back press.
 */
package com.selnenix.alt.navigation.navigation_activity.onBackPressListener

interface iOnBackPressed {
    fun onBackPressed()
}
