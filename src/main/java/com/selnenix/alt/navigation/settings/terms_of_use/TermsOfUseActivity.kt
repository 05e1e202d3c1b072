/*
 * Shows a bundled HTML terms page in a WebView, with a back control that closes the screen. The
 * status bar is made transparent once in onCreate, while the page load and the back listener are
 * set up in onResume.
 */
package com.selnenix.alt.navigation.settings.terms_of_use

import android.os.Bundle
import android.view.View
import android.webkit.WebView
import com.selnenix.alt.R
import com.selnenix.alt.base.view_element.BaseActivity

class TermsOfUseActivity : BaseActivity(
    R.layout.activity_terms_of_use), iTermsOfUseMvpView {

    /**
     * These getters call findViewById on every access rather than caching the view.
     */
    private val su_termsOfUseWebView get() = findViewById<WebView>(R.id.su_termsOfUseWebView)
    private val iv_back_activity_terms_of_use get() = findViewById<View>(R.id.iv_back_activity_terms_of_use)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // make this activity transparent status bar
        setTransparentStatusBar()
    }

    /**
     * Runs again after each return to the foreground, so the page reloads and the click listener
     * is replaced each time.
     */
    override fun onResume() {
        super.onResume()
        initWebView()
        backButton()
    }

    private fun initWebView() {
        su_termsOfUseWebView.isHorizontalScrollBarEnabled = false
        su_termsOfUseWebView.loadUrl("file:///android_asset/terms_shift.html")
    }

    private fun backButton() {
        iv_back_activity_terms_of_use.setOnClickListener {
            finish()
        }
    }
}
