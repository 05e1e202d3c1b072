/*
 * Base activity offering a transparent status bar, activity-launching intents and a shared
 * progress overlay. Every intent builder sets FLAG_ACTIVITY_CLEAR_TOP, so if the target already
 * runs in the task, the activities above it are finished. The overlay is inflated on first show
 * and afterwards only toggled.
 */
package com.selnenix.alt.base.view_element

import android.content.Context
import android.content.Intent
import android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.annotation.LayoutRes
import androidx.annotation.RequiresApi
import androidx.appcompat.app.AppCompatActivity
import com.selnenix.alt.R
import com.selnenix.alt.retrofit.model.BusStation

open class BaseActivity(@LayoutRes contentLayoutId: Int) : AppCompatActivity(contentLayoutId) {

    private var progressLayout: View? = null

    @Suppress("DEPRECATION")
    @RequiresApi(Build.VERSION_CODES.KITKAT)
    fun setTransparentStatusBar(){
        // statusBarColor is ignored while the translucent flag is set and applies only with
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS, hence this order.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = Color.TRANSPARENT
    }

    fun newIntentWithoutBundle(context: Context, activity: Class<*>): Intent {
        val intent = Intent(context, activity)
        intent.addFlags(FLAG_ACTIVITY_CLEAR_TOP)
        return intent
    }

    fun newIntentPassBusStationList(context: Context, activity: Class<*>, busStations: List<BusStation>?): Intent {
        val intent = Intent(context, activity)
        intent.addFlags(FLAG_ACTIVITY_CLEAR_TOP)
        // A null list adds no extra. The copy is needed because the extra takes an ArrayList.
        if(busStations != null) intent.putParcelableArrayListExtra("bus_stations", ArrayList(busStations))
        return intent
    }

    fun newIntentWithBundle(context: Context, activity: Class<*>, bundle: Bundle): Intent {
        val intent = Intent(context, activity)
        intent.addFlags(FLAG_ACTIVITY_CLEAR_TOP)
        // Receivers must read the nested bundle under the key "bundle".
        intent.putExtra("bundle", bundle)
        return intent
    }

    /* Progress Layout */
    fun invisibleProgressLayout(){
        runOnUiThread {
            progressLayout?.visibility = View.GONE
        }
    }

    fun visibleProgressLayout(){
        runOnUiThread {
            if(progressLayout == null){
                // Inflating into the content frame returns that frame, where the overlay is then
                // found by id. The null check above keeps it from being added twice.
                progressLayout = layoutInflater.inflate(
                    R.layout.layout_progress,
                    findViewById(android.R.id.content),
                    true
                ).findViewById(R.id.progress_layout)
            }
            progressLayout?.visibility = View.VISIBLE
        }
    }

}
