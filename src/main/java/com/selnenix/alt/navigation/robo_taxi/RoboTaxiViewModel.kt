/*
 * View model for the robo taxi screen that adds nothing to BaseViewModel.
 */
package com.selnenix.alt.navigation.robo_taxi

import com.selnenix.alt.base.view_element.BaseViewModel

class RoboTaxiViewModel : BaseViewModel()
