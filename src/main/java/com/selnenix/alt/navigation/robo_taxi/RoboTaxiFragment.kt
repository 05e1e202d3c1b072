/*
 * Fragment that shows fragment_robo_taxi backed by a RoboTaxiViewModel. On creation it logs an
 * open event through the host's analytics portal, which is skipped when that portal is null. The
 * cast requires the host to be NavigationActivity.
 */
package com.selnenix.alt.navigation.robo_taxi

import android.os.Bundle

import com.selnenix.alt.R
import com.selnenix.alt.base.analytics.AnalyticEvent
import com.selnenix.alt.base.view_element.BaseFragment
import com.selnenix.alt.navigation.navigation_activity.NavigationActivity

class RoboTaxiFragment : BaseFragment(R.layout.fragment_robo_taxi, RoboTaxiViewModel()), iRoboTaxiMvpView {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Analytic tracking.
        (requireActivity() as NavigationActivity).analyticsPortal?.trackEvent(
                AnalyticEvent.GENERAL_OPEN_ROBO_TAXI)
    }
}
