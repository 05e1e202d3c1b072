/*
 * Has no members of its own beyond what BaseViewModel supplies.
 */
package com.selnenix.alt.navigation.settings.terms_of_use

import com.selnenix.alt.base.view_element.BaseViewModel

class TermsOfUseViewModel: BaseViewModel() {
}
