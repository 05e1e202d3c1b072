/*
 * Declares no methods; TermsOfUseActivity implements it.
 */
package com.selnenix.alt.navigation.settings.terms_of_use

interface iTermsOfUseMvpView {
}
