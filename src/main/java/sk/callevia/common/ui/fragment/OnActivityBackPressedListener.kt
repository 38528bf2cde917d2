package sk.callevia.common.ui.fragment

/**
 * A fragment that handles the activity's back press itself.
 */
interface OnActivityBackPressedListener {
    /**
     * @return true when the back press was handled here and the activity must do nothing more
     */
    fun onActivityBackPressed(): Boolean
}
