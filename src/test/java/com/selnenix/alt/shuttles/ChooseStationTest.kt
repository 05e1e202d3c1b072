/*
 * Tests the "where to" station list opened from the shuttles screen: typed text filters the list,
 * a tapped row fills the field and enables search, search returns with the station stored on the
 * activity, and back returns with none stored. openWhereTo clicks the where-to row and waits until
 * the shown fragment is the station chooser, then returns its view, and names reads the row texts
 * in the order they are shown.
 */
package com.selnenix.alt.shuttles

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selnenix.alt.Host
import com.selnenix.alt.R
import com.selnenix.alt.navigation.navigation_activity.NavigationActivity
import com.selnenix.alt.navigation.shuttles.ShuttlesFragment
import com.selnenix.alt.navigation.shuttles.fragments.ChooseStationFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The "where to" screen. */
@RunWith(RobolectricTestRunner::class)
class ChooseStationTest {

    private fun NavigationActivity.openWhereTo(): View {
        shuttles()!!.view(R.id.rl_where_to).performClick()
        Host.waitUntil("where to") { shown() is ChooseStationFragment }
        return shown()!!.requireView()
    }

    private fun View.names() = findViewById<RecyclerView>(R.id.rv_station).rows().map { it.text.toString() }

    @Test
    fun typedTextFiltersAPickEnablesSearchAndSearchReturnsWithTheStationChosen() {
        val navigation = openNavigation()
        navigation.chooseDateTime = tomorrowAt(8, 0)
        val screen = navigation.openWhereTo()
        val search = screen.findViewById<View>(R.id.rl_search)
        // The full list comes sorted, and search stays off until a row is picked.
        assertEquals(STATIONS.sorted(), screen.names())
        assertFalse(search.isEnabled)

        screen.findViewById<EditText>(R.id.et_search).setText("AR")
        // "AR" matches both names that contain "ar", so the filter ignores case.
        assertEquals(listOf("Market Square", "Tech Park"), screen.names())
        assertFalse(search.isEnabled)
        screen.findViewById<RecyclerView>(R.id.rv_station).rows()[1].performClick()
        assertEquals("Tech Park", screen.findViewById<EditText>(R.id.et_search).text.toString())
        // Picking a row enables search; typing alone did not.
        assertTrue(search.isEnabled)

        search.performClick()
        Host.waitUntil("shuttles") { navigation.shown() is ShuttlesFragment }
        assertEquals("Tech Park", navigation.chooseStation!!.name)
        assertEquals("Tech Park", (navigation.shuttles()!!.view(R.id.tv_where_to) as TextView).text.toString())
        // its rides come and are tracked live; clearing stops the tracking before the next test
        navigation.waitForTrackedRide()
        navigation.shuttles()!!.view(R.id.iv_clear).performClick()
    }

    @Test
    fun unmatchedTextListsNothingAnEditDropsThePickAndBackReturnsWithNoneChosen() {
        val navigation = openNavigation()
        val screen = navigation.openWhereTo()
        val text = screen.findViewById<EditText>(R.id.et_search)
        text.setText("zzz")
        assertEquals(emptyList<String>(), screen.names())

        text.setText("old")
        // "old" leaves only Old Town, and that row is picked.
        screen.findViewById<RecyclerView>(R.id.rv_station).rows().single().performClick()
        assertTrue(screen.findViewById<View>(R.id.rl_search).isEnabled)
        // Editing the text after a pick drops the pick and turns search off, even though the row
        // still matches.
        text.setText("Old Tow")
        assertFalse(screen.findViewById<View>(R.id.rl_search).isEnabled)
        assertEquals(listOf("Old Town"), screen.names())

        screen.findViewById<View>(R.id.iv_back).performClick()
        Host.waitUntil("shuttles") { navigation.shown() is ShuttlesFragment }
        // The back arrow returns with no station stored, and the system back below must do the
        // same.
        assertNull(navigation.chooseStation)

        navigation.openWhereTo()
        navigation.onBackPressed()
        Host.waitUntil("shuttles after back") { navigation.shown() is ShuttlesFragment }
        assertNull(navigation.chooseStation)
    }
}
