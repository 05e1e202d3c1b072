/*
 * Lets the user pick a destination bus station and a departure time, and stores the choices on the
 * hosting NavigationActivity in chooseStation and chooseDateTime for the shuttle tab. Each resume
 * rebuilds the screen through initElement. It places the back button below the status bar, shows
 * either "now" or the chosen date, fills the station list from the activity and wires the search
 * field. Typing filters the list, and tapping a station fills the field and enables rl_search,
 * which copies the station to the activity and returns to the shuttle tab.
 */
package com.selnenix.alt.navigation.shuttles.fragments

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selnenix.alt.R
import com.selnenix.alt.base.general.Common
import com.selnenix.alt.base.general.utils.DateTimeUtils
import com.selnenix.alt.base.view_element.BaseFragment
import com.selnenix.alt.navigation.navigation_activity.NavigationActivity
import com.selnenix.alt.navigation.navigation_activity.onBackPressListener.BackPressListener
import com.selnenix.alt.navigation.shuttles.ShuttlesViewModel
import com.selnenix.alt.navigation.shuttles.adapters.DestinationAdapter
import com.selnenix.alt.navigation.shuttles.dialogs.TimeSelectorDialog
import com.selnenix.alt.retrofit.model.BusStation
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.TimeZone

class ChooseStationFragment : BaseFragment(
    R.layout.fragment_choose_station,
    ShuttlesViewModel()
) {
    /**
     * Set only by tapping a list item, and reset to null once the field text stops matching its
     * name. rl_search is enabled exactly when it is non-null.
     */
    private var station: BusStation? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast requires the fragment to be hosted by NavigationActivity.
        initialBackPressListener()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the adapter, click listeners and field listeners are set again
        // each time the fragment comes back.
        initElement()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only result code 200 with data is handled. An empty "dateTime" extra clears the chosen
        // time, and any other value is parsed with the RegularDateWithHours format.
        if (resultCode == 200 && data != null){
            if (data.getStringExtra("dateTime")!!.isEmpty())
                (requireActivity() as NavigationActivity).chooseDateTime = null
            else
                (requireActivity() as NavigationActivity).chooseDateTime = DateTimeUtils().convertStringToDate(data.getStringExtra("dateTime")!!,
                    Common.DateFormatKinds.RegularDateWithHours)
            setDate()
        }
    }

    override fun startActivityForResult(intent: Intent?, requestCode: Int) {
        super.startActivityForResult(intent, requestCode)
    }

    private fun initialBackPressListener() {
        (activity as NavigationActivity).setBackPressListener(
            BackPressListener(activity as NavigationActivity, this)
        )
    }

    private fun initElement() {
        setMarginPadding()
        setDate()
        setStationList("")
        stationNameListener()
        setButtonEnabled()
        requireView().findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            (requireActivity() as NavigationActivity).openShuttleTab()
        }
        requireView().findViewById<RelativeLayout>(R.id.rl_search).setOnClickListener{
            (requireActivity() as NavigationActivity).chooseStation = station
            (requireActivity() as NavigationActivity).openShuttleTab()
        }
    }

    /**
     * Clearing chooseRide drops any ride that was picked for the previous time.
     */
    fun saveChangedDateTime(date: Date){
        (requireActivity() as NavigationActivity).chooseDateTime = date
        (requireActivity() as NavigationActivity).chooseRide = null
        setDate()
    }

    private fun setMarginPadding(){
        val imageButton: ImageView = requireView().findViewById(R.id.iv_back)
        val params = imageButton.layoutParams as ViewGroup.MarginLayoutParams
        // The margin is the status bar height plus dp_16. For example, a 72 px status bar and a 48
        // px dp_16 give a 120 px top margin.
        params.topMargin = getStatusBarHeight() + requireContext().resources.getDimension(R.dimen.dp_16).toInt()
        // The params are assigned back so the view takes the new margin.
        requireView().findViewById<ImageView>(R.id.iv_back).layoutParams = params
    }

    private fun setDate() {
        val formatter = SimpleDateFormat("yyyy.MM.dd HH:mm")
        val calendar = Calendar.getInstance(TimeZone.getDefault())
        val curDate = formatter.format(calendar.time)
        val chosenDate = SimpleDateFormat("yyyy.MM.dd HH:mm").format((requireActivity() as NavigationActivity).chooseDateTime)
        // Both dates are compared at minute precision. A chosen 14:05 while the clock reads 14:05
        // shows tv_now, but 14:06 shows the date block instead.
        if (chosenDate == curDate){
            lDate(View.GONE, null)
            tvNowVisible(View.VISIBLE)
        } else{
            lDate(View.VISIBLE, (requireActivity() as NavigationActivity).chooseDateTime)
            tvNowVisible(View.GONE)
        }
        requireView().findViewById<RelativeLayout>(R.id.rl_when).setOnClickListener{
            // The dialog receives the current chosen time and this fragment.
            TimeSelectorDialog(requireActivity() as NavigationActivity, requireContext(),(requireActivity() as NavigationActivity).chooseDateTime, null, this)
        }
    }

    private fun tvNowVisible(visibility: Int) {
        requireView().findViewById<TextView>(R.id.tv_now).visibility = visibility
    }

    /**
     * tv_date and tv_time are written only for a non-null date, so hiding the block with null
     * leaves the old text in place.
     */
    private fun lDate(visibility: Int, date: Date?){
        val ldate: LinearLayout = requireView().findViewById(R.id.l_date)
        ldate.visibility = visibility
        if (date != null){
            requireView().findViewById<TextView>(R.id.tv_date).text = DateTimeUtils().dateFormatToShowWhen(date)
            requireView().findViewById<TextView>(R.id.tv_time).text = DateTimeUtils().timeFormatToShowWhen(date)
        }
    }

    /**
     * Does nothing when the activity returns no list. An empty search keeps every station.
     */
    private fun setStationList(search: String) {
        var list: List<BusStation>? = (requireActivity() as NavigationActivity).getBusStation()
        if (list != null){
            if (search.isNotEmpty()){
                // Matching is a case-insensitive substring test, so "cen" matches "Central".
                list = list.filter { station -> station.name.contains(search, true) }
            }
            requireView().findViewById<RecyclerView>(R.id.rv_station).layoutManager = LinearLayoutManager(requireContext())
            // The adapter is rebuilt on every call, and its items are ordered by lowercase name.
            requireView().findViewById<RecyclerView>(R.id.rv_station).adapter = DestinationAdapter(list.sortedBy { station -> station.name.toLowerCase() }, this::chooseDestination)
        }
    }

    /**
     * Returns a listener bound to one station instead of acting at once. The adapter attaches it
     * to the matching item.
     */
    private fun chooseDestination(station: BusStation) = View.OnClickListener {
        // The station is set before setText so that onTextChanged sees matching text, keeps the
        // selection and shows the full list.
        this.station = station
        setStationName(station.name)
        // Moves the cursor to the end of the inserted name.
        setCursorToSearch(station.name.length)
        setButtonEnabled()
    }

    private fun setStationName(name: String){
        requireView().findViewById<EditText>(R.id.et_search).setText(name)
    }
    private fun setCursorToSearch(position: Int){
        requireView().findViewById<EditText>(R.id.et_search).setSelection(position)
    }

    private fun stationNameListener() {
        // The "where to" text acts as a placeholder: cleared on focus, restored when the field is left empty
        requireView().findViewById<EditText>(R.id.et_search).onFocusChangeListener = object : View.OnFocusChangeListener{
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                // On gaining focus, placeholder text is cleared and the method returns. In every
                // other case, including losing focus, an empty field gets the placeholder back.
                if (hasFocus){
                    if (requireView().findViewById<EditText>(R.id.et_search).text.toString() == requireContext().resources.getString(R.string.where_to)){
                        requireView().findViewById<EditText>(R.id.et_search).setText("")
                        return
                    }
                }
                if (requireView().findViewById<EditText>(R.id.et_search).text.toString().isEmpty()){
                    requireView().findViewById<EditText>(R.id.et_search).setText(requireContext().resources.getString(R.string.where_to))
                }
            }
        }
        requireView().findViewById<EditText>(R.id.et_search).addTextChangedListener(object : TextWatcher {

            override fun afterTextChanged(edit: Editable?) {  }

            override fun beforeTextChanged(editable: CharSequence?, start: Int, count: Int, after: Int){  }

            override fun onTextChanged(text: CharSequence, start: Int, before: Int, count: Int){
                // With nothing chosen, the text is a plain search.
                if (station == null){
                    // The "where to" placeholder is no search, so it shows the whole list.
                    setStationList(if (text.toString() == requireContext().resources.getString(R.string.where_to)) "" else text.toString())
                } else {
                    // Different text means the user edited the chosen name. The selection is
                    // dropped and the list is filtered by the new text. Equal text, as right after
                    // a tap, shows the whole list.
                    if (station!!.name != text.toString()){
                        station = null
                        setStationList(text.toString())
                    } else {
                        setStationList("")
                    }
                }
                // The button is re-checked after every change, because station may just have been
                // cleared.
                setButtonEnabled()
            }
        })
    }

    private fun setButtonEnabled() {
        requireView().findViewById<RelativeLayout>(R.id.rl_search).isEnabled = station != null
    }

    private fun getStatusBarHeight() : Int {
        var result: Int = 0
        // Looks up the platform's own status_bar_height dimension. An id of 0 means it was not
        // found, and the height stays 0.
        val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
        if (resourceId > 0) {
            result = resources.getDimensionPixelSize(resourceId)
        }
        return result
    }
}
