/*
 * Drives the settings screen in Robolectric through Journey, which starts the navigation activity,
 * switches to the settings tab and records analytics event names. Each test first calls
 * openSettings, which fills nav and view, so the click and switch helpers must not run before it.
 * settingsEvents reads only events logged after the first "Mobile -> Open settings" entry, which
 * leaves out events from starting the app. The tests check stored preferences, launched intents,
 * the chat messenger, the screen-sharing dialog and the prompt for a session request.
 */
package com.selnenix.alt.settings

import android.content.ClipboardManager
import android.content.Intent
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.DialogFragment
import com.selnenix.alt.Host
import com.selnenix.alt.R
import com.selnenix.alt.analytics.Journey
import com.selnenix.alt.base.general.SPManager
import com.selnenix.alt.navigation.navigation_activity.NavigationActivity
import com.selnenix.alt.navigation.settings.SettingsFragment
import com.selnenix.alt.navigation.settings.chat.ChatService
import com.selnenix.alt.navigation.settings.terms_of_use.TermsOfUseActivity
import io.cobrowse.CobrowseIO
import io.cobrowse.Session
import io.intercom.android.sdk.Intercom
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** The settings screen. */
@RunWith(RobolectricTestRunner::class)
class SettingsTest {

    /**
     * Set by openSettings; the screen-sharing test also uses its fragment manager to find the
     * dialog.
     */
    private lateinit var nav: NavigationActivity
    private lateinit var view: View
    /**
     * A new SPManager over the application is built on each read.
     */
    private val sp get() = SPManager(Host.app)

    private fun openSettings() {
        nav = Journey.start()
        view = (Journey.tab(nav, R.id.settings) as SettingsFragment).requireView()
        // Waits for the screen's open event, which settingsEvents later uses as its starting
        // point.
        Journey.awaitEvent("Mobile -> Open settings")
    }

    private fun click(id: Int) = view.findViewById<View>(id).performClick()
    private fun switch(id: Int) = view.findViewById<SwitchCompat>(id)
    private fun settingsEvents(count: Int): List<String> {
        // Waits until the open event and count later events are logged; for count 4 the sublist
        // that starts at the open event must hold 5 entries.
        Host.waitUntil("$count settings events") { Journey.names().dropWhile { it != "Mobile -> Open settings" }.size > count }
        // Drops everything before the open event and then the open event itself, leaving only the
        // events the test caused.
        return Journey.names().dropWhile { it != "Mobile -> Open settings" }.drop(1)
    }

    @Test
    fun switchesShowTheStoredPreferenceAndEachChangeIsStoredAndTracked() {
        Journey.device()
        // Stored before the screen opens, so the push switch must start unchecked.
        sp.isNotificationsOn = false
        openSettings()
        // The stored values are shown without being stored or tracked again.
        assertFalse(switch(R.id.switch_push_account).isChecked)
        assertTrue(switch(R.id.switch_location_account).isChecked)

        // Each click flips a switch, flips the stored preference with it and logs one event, so
        // four clicks give four events in click order.
        click(R.id.switch_push_account)
        assertTrue(sp.isNotificationsOn)
        click(R.id.switch_location_account)
        assertFalse(sp.isLocationOn)
        click(R.id.switch_push_account)
        assertFalse(sp.isNotificationsOn)
        click(R.id.switch_location_account)
        assertTrue(sp.isLocationOn)
        assertEquals(listOf("Mobile -> Enable push notifications", "Mobile -> Disable fetch location",
            "Mobile -> Disable push notifications", "Mobile -> Enable fetch location"), settingsEvents(4))
    }

    @Test
    fun privacyPolicyOpensTheBrowserTermsOfUseShowTheBundledPageAndChatOpensTheMessenger() {
        openSettings()
        click(R.id.tv_privacy_policy_account)
        // nextStartedActivity takes the intent off the shadow's queue, so the next call returns
        // the activity started after it.
        val browser = shadowOf(Host.app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, browser.action)
        assertEquals("https://privacy.app.example/privacy_policy.html", browser.dataString)
        assertEquals(listOf("Mobile -> Access privacy policy"), settingsEvents(1))

        click(R.id.tv_terms_of_use_account)
        val terms = shadowOf(Host.app).nextStartedActivity
        assertEquals(TermsOfUseActivity::class.java.name, terms.component!!.className)
        // The captured intent is replayed into a real activity to check what that activity shows.
        val activity = Robolectric.buildActivity(TermsOfUseActivity::class.java, terms).setup().get()
        val web = activity.findViewById<WebView>(R.id.su_termsOfUseWebView)
        assertEquals("file:///android_asset/terms_shift.html", shadowOf(web).lastLoadedUrl)
        // Checks the bundled asset itself, because the shadow WebView only records the URL it was
        // asked to load.
        assertTrue(Host.app.assets.open("terms_shift.html").reader().readText().contains("<h1>Terms of Use</h1>"))
        activity.findViewById<View>(R.id.iv_back_activity_terms_of_use).performClick()
        assertTrue(activity.isFinishing)

        ChatService().logout()
        click(R.id.tv_chat_account)
        assertTrue(Intercom.client().isMessengerShown)
    }

    @Test
    fun screenSharingShowsPlaceholdersUntilTheSessionCodeWhichATapCopiesAndARequestAsksYesOrNo() {
        openSettings()
        click(R.id.tv_share_screen_account)
        // Commits the pending dialog transaction so the fragment can be found by its tag.
        nav.supportFragmentManager.executePendingTransactions()
        val dialog = (nav.supportFragmentManager.findFragmentByTag("dialog") as DialogFragment).dialog!!
        val code = dialog.findViewById<TextView>(R.id.share_screen_access_code)
        val changedOn = mutableSetOf<Thread>()
        // Records the thread of every text change, so the test can later show that all updates ran
        // on the main thread.
        code.doAfterTextChanged { changedOn.add(Thread.currentThread()) }
        // Placeholder codes change on their own, on the main thread, while the session is being
        // created (its answer comes 300 ms later on the main looper's clock).
        val first = code.text.toString()
        // A real sleep lets the placeholder timer fire on its own thread; idling the main looper
        // then runs the text update it posted.
        Thread.sleep(250)
        shadowOf(Looper.getMainLooper()).idle()
        assertNotEquals(first, code.text.toString())
        assertTrue(code.text.matches(Regex("\\d{6}")))
        assertFalse(code.isEnabled)
        // Moving the looper clock on by a second passes the 300 ms answer, so the session and its
        // code are in place.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val session = CobrowseIO.instance().currentSession()!!
        assertEquals(session.code(), code.text.toString())
        assertTrue(code.isEnabled)
        // Sleeping and idling again shows that once the real code is shown, the timer no longer
        // replaces it.
        Thread.sleep(250)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(session.code(), code.text.toString())
        assertEquals(setOf(Looper.getMainLooper().thread), changedOn)
        // A tap on the enabled code copies it as the first clip item.
        code.performClick()
        val clipboard = Host.app.getSystemService(ClipboardManager::class.java)
        assertEquals(session.code(), clipboard.primaryClip!!.getItemAt(0).text.toString())
        dialog.findViewById<View>(R.id.share_screen_access_code_ok_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(dialog.isShowing)

        // Closed before its code comes, the dialog's placeholder timer stops, and the late code
        // does no harm.
        val timers = { Thread.getAllStackTraces().keys.count { it.name.matches(Regex("Timer-\\d+")) && it.isAlive } }
        // Gives a timer stopped with the first dialog time to end, so before counts only timers
        // that are still running.
        Thread.sleep(100)
        val before = timers()
        click(R.id.tv_share_screen_account)
        nav.supportFragmentManager.executePendingTransactions()
        // Opening the dialog again starts exactly one new timer thread.
        assertEquals(before + 1, timers())
        val again = (nav.supportFragmentManager.findFragmentByTag("dialog") as DialogFragment).dialog!!
        again.findViewById<View>(R.id.share_screen_access_code_ok_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(250)
        // After the dialog closes and 250 ms pass, the count is back to before, so closing stopped
        // that timer.
        assertEquals(before, timers())
        // Delivers the late session answer while the dialog is closed; the test fails here only if
        // that throws.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

        // Yes must leave the request active and No must end it; each pass builds a fresh request,
        // so no state carries over between passes.
        for ((button, state) in listOf(R.id.positive_button to Session.STATE_ACTIVE, R.id.negative_button to Session.STATE_ENDED)) {
            val request = Session("424242")
            // Hands the request straight to the registered delegate, which must show the prompt.
            CobrowseIO.instance().delegate.handleSessionRequest(nav, request)
            val ask = ShadowDialog.getLatestDialog()
            assertTrue(ask.isShowing)
            assertEquals(Host.app.getString(R.string.screen_sharing_message), ask.findViewById<TextView>(R.id.subtitleText).text.toString())
            assertEquals("Yes", ask.findViewById<TextView>(R.id.positive_button).text.toString())
            assertEquals("No", ask.findViewById<TextView>(R.id.negative_button).text.toString())
            ask.findViewById<View>(button).performClick()
            assertEquals(state, request.state())
            assertFalse(ask.isShowing)
        }
    }
}
