/*
 * View model for the settings screen, adding nothing to BaseViewModel.
 */
package com.selnenix.alt.navigation.settings

import com.selnenix.alt.base.view_element.BaseViewModel

class SettingsViewModel : BaseViewModel()
