package com.selnenix.alt.navigation.settings.terms_of_use

import android.os.Bundle
import com.selnenix.alt.R
import com.selnenix.alt.base.view_element.BaseActivity
import kotlinx.android.synthetic.main.activity_terms_of_use.*

class TermsOfUseActivity : BaseActivity(
    R.layout.activity_terms_of_use), iTermsOfUseMvpView {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // make this activity transparent status bar
        setTransparentStatusBar()
    }

    override fun onResume() {
        super.onResume()
        initWebView()
        backButton()
    }

    // Runs on every resume, so the bundled asset page reloads each time the screen returns to the
    // foreground.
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
