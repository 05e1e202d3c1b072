/*
 * Returns a dialog styled to match the parent width. It either reuses a caller's dialog or builds
 * a new untitled one with a rounded-corner background.
 */
package com.selnenix.alt.base.general.utils

import android.app.Dialog
import android.content.Context
import android.view.Window

import com.selnenix.alt.R

import java.util.Objects

class DialogUtils {

    fun createDialogMatchWidth(existingDialog: Dialog?, context: Context?): Dialog {
        val dialog:Dialog
        // A dialog that is passed in is only made cancellable on outside touch, dismissed and
        // returned. It is not restyled, and context is ignored in this case.
        if (existingDialog != null) {
            dialog = existingDialog
            dialog.setCanceledOnTouchOutside(true)
            dialog.dismiss()
        } else {
            // A new dialog needs a non-null context, and the dialog cannot be cancelled with back.
            dialog = Dialog(context!!, R.style.DialogMachWidthParent)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setCancelable(false)

            try {
                // requireNonNull throws when the dialog has no window. That case is printed, and
                // the dialog is returned without the background.
                Objects.requireNonNull(dialog.window)!!.setBackgroundDrawableResource(R.drawable.shape_round_corners)
            } catch (e: NullPointerException) {
                e.printStackTrace()
            }

        }

        return dialog
    }
}
