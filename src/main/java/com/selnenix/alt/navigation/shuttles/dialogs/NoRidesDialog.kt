/*
 * Shows a blocking notice as soon as the object is constructed: init inflates the layout, wires
 * its OK control, then builds and shows a dialog that ignores touches outside it. Pressing OK
 * calls the fragment's onResume and then closes the dialog.
 */
package com.selnenix.alt.navigation.shuttles.dialogs

import android.app.AlertDialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import com.selnenix.alt.R
import com.selnenix.alt.navigation.shuttles.ShuttlesFragment

class NoRidesDialog(
    private val context  : Context,
    private val shuttlesFragment: ShuttlesFragment
){

    private var dialogBuilder  : AlertDialog.Builder? = AlertDialog.Builder(context, R.style.DialogStyle)
    private var dialog         : AlertDialog? = null


    init {

        val layoutInflater =  LayoutInflater.from(context)
        val dialogView     =  layoutInflater.inflate(R.layout.activity_no_rides, null)

        // The listener reads dialog only when clicked, so it sees the instance created further
        // down in init rather than the null it holds now.
        dialogView.findViewById<RelativeLayout>(R.id.l_ok).setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View) {
                shuttlesFragment.onResume()
                dialog?.dismiss()
            }
        })

        dialogBuilder?.setView(dialogView)
        dialog = dialogBuilder?.create()
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.show()


    }
}
