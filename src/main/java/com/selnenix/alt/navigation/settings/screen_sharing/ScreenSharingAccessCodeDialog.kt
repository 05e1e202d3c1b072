package com.selnenix.alt.navigation.settings.screen_sharing

import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import com.selnenix.alt.R

import java.util.Random
import java.util.Timer
import java.util.TimerTask

class ScreenSharingAccessCodeDialog : DialogFragment() {

    private lateinit var share_screen_access_code_ok_button: TextView
    private lateinit var share_screen_access_code: TextView

    private var codeGeneratorTimer: Timer? = null //Shows random placeholder codes until the real access code arrives

    fun newInstance(): ScreenSharingAccessCodeDialog {
        return ScreenSharingAccessCodeDialog()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.window!!.setBackgroundDrawableResource(R.drawable.shape_round_corners)
        return dialog
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.DialogMachWidthParent)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.layout_share_screen_access_code_fragment_dialog, container, false)

        share_screen_access_code_ok_button = view.findViewById(R.id.share_screen_access_code_ok_button)
        share_screen_access_code = view.findViewById(R.id.share_screen_access_code)

        share_screen_access_code_ok_button.setOnClickListener {
            this.dismiss()
        }

        share_screen_access_code.setOnClickListener {
            // Only non-empty text is copied to the clipboard.
            if (share_screen_access_code.text != null && share_screen_access_code.text.isNotEmpty()) {
                val clipboard = requireActivity().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                val clip = ClipData.newPlainText("Copied access code", share_screen_access_code.text)
                clipboard.setPrimaryClip(clip)
            }
        }

        return view
    }

    override fun onResume() {
        super.onResume()

        // A new session code is requested on every resume. The listener fires only on success, so
        // until then the placeholder codes keep cycling.
        ScreenSharingService().getInstance().generateAccessCode(object : ScreenSharingAccessCodeListeners {
            override fun onAccessCodeGeneratedSuccess(accessCode: String) {
                fillAccessCode(accessCode)
            }
        })

        codeGeneratorTimer = Timer()
        // The field stays disabled while placeholders cycle, so a tap cannot copy a random code.
        // fillAccessCode enables it again.
        share_screen_access_code.isEnabled = false
        // The first tick runs immediately and then repeats every 100 ms until fillAccessCode or
        // onPause cancels the timer. Each code is shown on the main thread, unless the timer has
        // been cancelled by then.
        codeGeneratorTimer!!.schedule(object : TimerTask() {
            override fun run() {
                val random = Random()
                // The code is zero-padded to six digits in the range 000000 to 999999. For
                // example, 4207 shows as "004207".
                val code = String.format("%06d", random.nextInt(1000000))
                share_screen_access_code.post { if (codeGeneratorTimer != null) share_screen_access_code.text = code }
            }
        }, 0, 100)
    }

    override fun onPause() {
        super.onPause()
        // onResume starts the timer and requests a code again.
        codeGeneratorTimer?.cancel()
        codeGeneratorTimer = null
    }

    private fun fillAccessCode(accessCode: String) {
        // The timer is cancelled before the real code is written, so no later tick can overwrite
        // it. A code arriving after onPause finds no timer.
        codeGeneratorTimer?.cancel()
        codeGeneratorTimer = null
        share_screen_access_code.text = accessCode
        share_screen_access_code.isEnabled = true
    }
}
