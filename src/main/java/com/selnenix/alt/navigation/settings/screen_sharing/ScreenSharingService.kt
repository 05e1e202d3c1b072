/*
 * Connects the app to the CobrowseIO screen sharing SDK. setup registers this object as the
 * session request delegate, applies the licence, starts the SDK and attaches device details as
 * custom data, so it must run before the other calls. requestAccessCode shows
 * ScreenSharingAccessCodeDialog, which then calls generateAccessCode to create a session and
 * receive its code. When a session request arrives, handleSessionRequest asks the user for consent
 * and either activates or ends the session.
 */
package com.selnenix.alt.navigation.settings.screen_sharing

import android.app.Activity
import android.app.Application
import android.content.Context
import android.view.View
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import com.selnenix.alt.R
import com.selnenix.alt.base.general.utils.CommonUtils
import com.selnenix.alt.base.general.utils.DialogUtils

import io.cobrowse.CobrowseAccessibilityService
import io.cobrowse.CobrowseIO
import io.cobrowse.Session

open class ScreenSharingService : CobrowseIO.SessionRequestDelegate {

    private var instance: ScreenSharingService? = null

    fun getInstance() = instance ?: ScreenSharingService()

    fun setup(application: Application) {
        CobrowseIO.instance().setDelegate(this)
        CobrowseIO.instance().license("YOUR_COBROWSE_LICENSE_KEY")
        CobrowseIO.instance().start(application)

        //Custom data attached to the screen sharing sessions
        val customData = HashMap<String, Any>()
        customData["user_id"] = ""
        customData["user_name"] = ""
        customData["user_email"] = ""
        // Both values are asserted non-null, so a null from either helper throws here and no
        // custom data is sent.
        customData["device_id"] = CommonUtils().getDeviceId(application)!!
        customData["device_name"] = CommonUtils().getDeviceModel()!!
        CobrowseIO.instance().customData(customData)
    }

    /**
     * Full device access counts as enabled only while the Cobrowse accessibility service is
     * running.
     */
    open fun isFullDeviceAccessEnabled(context: Context): Boolean {
        return CobrowseAccessibilityService.isRunning(context)
    }

    fun requestAccessCode(activity: FragmentActivity) {
        try {
            val fm = activity.supportFragmentManager
            val accessCodeDialog = ScreenSharingAccessCodeDialog().newInstance()
            accessCodeDialog.show(fm, "dialog")
        } catch (e: NullPointerException) {
            e.printStackTrace()
        }
    }

    fun generateAccessCode(listener: ScreenSharingAccessCodeListeners) {
        CobrowseIO.instance().createSession { error, session ->
            if (error == null && session != null) {
                val accessCode: String = session.code()!!
                listener.onAccessCodeGeneratedSuccess(accessCode)
            }
        }
    }

    override fun handleSessionRequest(activity: Activity, session: Session) {
        val ensureDialog = DialogUtils().createDialogMatchWidth(null, activity)
        ensureDialog!!.setContentView(R.layout.base_dialog)
        ensureDialog.findViewById<TextView>(R.id.title_text_base_dialog).visibility = View.GONE
        ensureDialog.findViewById<TextView>(R.id.subtitleText).text = activity.resources.getString(R.string.screen_sharing_message)
        // The dialog can be closed only through one of the two buttons below.
        ensureDialog.setCancelable(false)
        ensureDialog.findViewById<TextView>(R.id.positive_button).text = activity.resources.getString(R.string.screen_sharing_yes)
        ensureDialog.findViewById<TextView>(R.id.negative_button).text = activity.resources.getString(R.string.screen_sharing_no)
        ensureDialog.findViewById<TextView>(R.id.positive_button).setOnClickListener {
            session.activate(null)
            ensureDialog.dismiss()
        }
        ensureDialog.findViewById<TextView>(R.id.negative_button).setOnClickListener {
            session.end(null)
            ensureDialog.dismiss()
        }

        ensureDialog.show()
    }

    override fun sessionDidEnd(session: Session) {

    }

    override fun sessionDidUpdate(session: Session) {

    }
}
