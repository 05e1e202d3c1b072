/*
 * Handles a back press by clearing the activity's fragment back stack, then undoing one level of
 * the shuttle selection held on NavigationActivity. With a ShuttlesFragment it first hides ride
 * detail, then moves from a chosen ride or station to no selection, and from no selection to
 * SplashActivity. With a ChooseStationFragment it reopens the shuttle tab.
 */
package com.selnenix.alt.navigation.navigation_activity.onBackPressListener

import android.content.Intent

import androidx.fragment.app.FragmentManager

import com.selnenix.alt.navigation.navigation_activity.NavigationActivity
import com.selnenix.alt.navigation.shuttles.ShuttlesFragment
import com.selnenix.alt.navigation.shuttles.fragments.ChooseStationFragment
import com.selnenix.alt.splash.SplashActivity

class BackPressListener : iOnBackPressed {
    private var navigationActivity: NavigationActivity
    private var shuttlesFragment: ShuttlesFragment? = null
    private var chooseStationFragment: ChooseStationFragment? = null

    /**
     * Each instance sets just one fragment field, and onBackPressed picks its branch by which one
     * is non-null.
     */
    constructor(navigationActivity: NavigationActivity, shuttlesFragment: ShuttlesFragment) {
        this.navigationActivity = navigationActivity
        this.shuttlesFragment = shuttlesFragment
    }

    constructor(navigationActivity: NavigationActivity, chooseStationFragment: ChooseStationFragment) {
        this.navigationActivity = navigationActivity
        this.chooseStationFragment = chooseStationFragment
    }

    override fun onBackPressed() {
        // A null name with POP_BACK_STACK_INCLUSIVE pops every entry, so each branch below starts
        // from the base fragment.
        run {
            // go back between all back stacks pages
            navigationActivity.supportFragmentManager.popBackStack(
                    null,
                    FragmentManager.POP_BACK_STACK_INCLUSIVE)

            if (shuttlesFragment != null) {
                if (navigationActivity.chooseRide != null) {
                    // With a ride chosen, one press hides its detail; the next press clears both
                    // ride and station and refreshes the fragment through onResume.
                    if (navigationActivity.showRideDetail) {
                        navigationActivity.showRideDetail = false
                        shuttlesFragment!!.setRideDetails()
                    } else {
                        navigationActivity.chooseRide = null
                        navigationActivity.chooseStation = null
                        shuttlesFragment!!.setSelectedStationName(null)
                        shuttlesFragment!!.onResume()
                    }
                } else if (navigationActivity.chooseStation != null
                        || (shuttlesFragment != null
                                && shuttlesFragment!!.getSelectedStationName() != null
                                && shuttlesFragment!!.getSelectedStationName()!!.isNotEmpty())) {
                    // Reached when a station is chosen, or when the fragment still holds a
                    // non-empty station name.
                    navigationActivity.chooseStation = null
                    shuttlesFragment!!.setSelectedStationName(null)
                    shuttlesFragment!!.onResume()
                } else
                    navigationActivity.startActivity(Intent(navigationActivity, SplashActivity::class.java))
            }

            if (chooseStationFragment != null)
                navigationActivity.openShuttleTab()
        }
    }
}
