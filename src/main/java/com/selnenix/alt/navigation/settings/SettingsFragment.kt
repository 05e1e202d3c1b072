/*
 * Settings screen that wires its controls each time it resumes. Two text rows start chat and
 * screen sharing through their services, two switches mirror and store notification and location
 * flags in SPManager, and two links open the privacy policy through ACTION_VIEW or open
 * TermsOfUseActivity. SPManager must be obtained in onCreate before onResume runs this wiring.
 * Opening the screen, flipping either switch and opening the privacy policy are each logged
 * through the host NavigationActivity's analytics portal when it exists.
 */
package com.selnenix.alt.navigation.settings

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat

import com.selnenix.alt.R
import com.selnenix.alt.base.analytics.AnalyticEvent
import com.selnenix.alt.base.general.Common
import com.selnenix.alt.base.general.SPManager
import com.selnenix.alt.base.view_element.BaseFragment
import com.selnenix.alt.navigation.navigation_activity.NavigationActivity
import com.selnenix.alt.navigation.settings.chat.ChatService
import com.selnenix.alt.navigation.settings.screen_sharing.ScreenSharingService
import com.selnenix.alt.navigation.settings.terms_of_use.TermsOfUseActivity

class SettingsFragment : BaseFragment(R.layout.fragment_settings,
        SettingsViewModel()), iSettingsMvpView {

    /**
     * Set in onCreate so that every handler wired in onResume can read it; because it is lateinit,
     * reading it earlier throws.
     */
    private lateinit var spManager: SPManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Analytic tracking.
        (requireActivity() as NavigationActivity).analyticsPortal?.trackEvent(
                AnalyticEvent.GENERAL_OPEN_SETTINGS)

        // Backs both switches, which read their state from it and write their changes to it.
        spManager = SPManager(requireContext()).getInstance(requireContext())
    }

    /**
     * Rewires every control on each resume, so switch positions are reloaded from SPManager
     * whenever the screen returns; each view keeps a single listener, so the new one replaces the
     * old.
     */
    override fun onResume() {
        super.onResume()
        chatAccount()
        sharingScreen()
        allowPushNotification()
        allowCheckingLocation()
        privacyPolicy()
        termsOfUse()
    }

    private fun chatAccount() {
        requireView().findViewById<TextView>(R.id.tv_chat_account)
                .setOnClickListener {
                    // Nothing opens when getInstance returns null.
                    ChatService().getInstance()?.openMessage()
                }
    }

    private fun sharingScreen() {
        requireView().findViewById<TextView>(R.id.tv_share_screen_account)
                .setOnClickListener {
                    ScreenSharingService().getInstance().requestAccessCode(requireActivity())
                }
    }

    private fun allowPushNotification() {
        // The saved value is applied before this call attaches its listener, so on a fresh view
        // loading it logs no event.
        requireView().findViewById<SwitchCompat>(R.id.switch_push_account)
                .isChecked = spManager.isNotificationsOn

        requireView().findViewById<SwitchCompat>(R.id.switch_push_account)
                .setOnCheckedChangeListener { _, isChecked ->
                    spManager.isNotificationsOn = isChecked
                    // Each toggle is stored first and then logged as an enable or a disable event.
                    if (isChecked) {
                        // Track analytic.
                        (requireActivity() as NavigationActivity).analyticsPortal?.trackEvent(
                                AnalyticEvent.GENERAL_ENABLE_PUSH_NOTIFICATIONS)
                    } else {
                        // Track analytic.
                        (requireActivity() as NavigationActivity).analyticsPortal?.trackEvent(
                                AnalyticEvent.GENERAL_DISABLE_PUSH_NOTIFICATIONS)
                    }
                }
    }

    private fun allowCheckingLocation() {
        // Same pattern as the notification switch, backed by isLocationOn.
        requireView().findViewById<SwitchCompat>(R.id.switch_location_account)
                .isChecked = spManager.isLocationOn

        requireView().findViewById<SwitchCompat>(R.id.switch_location_account)
                .setOnCheckedChangeListener { _, isChecked ->
                    spManager.isLocationOn = isChecked
                    if (isChecked) {
                        // Track analytic.
                        (requireActivity() as NavigationActivity).analyticsPortal?.trackEvent(
                                AnalyticEvent.GENERAL_ENABLE_FETCH_LOCATION)
                    } else {
                        // Track analytic.
                        (requireActivity() as NavigationActivity).analyticsPortal?.trackEvent(
                                AnalyticEvent.GENERAL_DISABLE_FETCH_LOCATION)
                    }
                }
    }

    private fun privacyPolicy() {
        requireView().findViewById<TextView>(R.id.tv_privacy_policy_account)
                .setOnClickListener {
                    // Track analytic.
                    (requireActivity() as NavigationActivity).analyticsPortal?.trackEvent(
                            AnalyticEvent.GENERAL_ACCESS_PRIVACY_POLICY)

                    // The URL comes from Common and opens in whatever app handles ACTION_VIEW for
                    // it.
                    val policyUri = Uri.parse(Common().privacyPolicyUrl)
                    requireActivity().runOnUiThread {
                        startActivity(Intent(Intent.ACTION_VIEW, policyUri))
                    }
                }
    }

    private fun termsOfUse() {
        requireView().findViewById<TextView>(R.id.tv_terms_of_use_account)
                .setOnClickListener {
                    requireActivity().runOnUiThread {
                        // Unlike the privacy link, opening the terms logs no analytics event.
                        startActivity(newIntentWithoutBundle(requireContext(), TermsOfUseActivity::class.java))
                    }
                }
    }
}
