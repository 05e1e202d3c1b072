/*
 * Defines three sheet states; declaration order fixes the ordinals MIN 0, HALF 1 and MAX 2.
 */
package com.selnenix.alt.navigation.shuttles.gesture

enum class BottomSheetState {
    MIN, HALF, MAX
}
