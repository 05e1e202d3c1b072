/*
 * Base fragment that inflates its layout from the constructor id, holds the view model handed to
 * it, and builds CLEAR_TOP intents like BaseActivity's helpers.
 */
package com.selnenix.alt.base.view_element

import android.content.Context
import android.content.Intent
import android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment

open class BaseFragment(@LayoutRes private val contentLayoutId: Int, val viewModel: BaseViewModel) : Fragment(contentLayoutId) {

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(contentLayoutId, container, false)
    }

    fun newIntentWithoutBundle(context: Context, activity: Class<*>): Intent {
        val intent = Intent(context, activity)
        intent.addFlags(FLAG_ACTIVITY_CLEAR_TOP)
        return intent
    }

    fun newIntentWithBundle(context: Context, activity: Class<*>, bundle: Bundle): Intent {
        val intent = Intent(context, activity)
        intent.addFlags(FLAG_ACTIVITY_CLEAR_TOP)
        // Stored under the key "bundle", matching BaseActivity.newIntentWithBundle.
        intent.putExtra("bundle", bundle)
        return intent
    }

}
