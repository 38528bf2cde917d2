/*
 * A stateless singleton of factory functions. Each one builds an AlertDialogFragment from a fixed
 * R.id dialog ID and texts resolved through the given Context. Calls that name their arguments
 * leave out the title. The other calls pass the title, message and button labels in order.
 */
package sk.callevia.common.ui.util

import android.content.Context
import android.os.Bundle

import sk.callevia.common.R
import sk.callevia.common.ui.fragment.dialog.AlertDialogFragment

object DialogUtils {

    fun buildDiscardChangesDialog(context: Context): AlertDialogFragment {
        return AlertDialogFragment.newInstance(R.id.dialog_discard,
                context.getString(R.string.title_discard_changes_question),
                context.getString(R.string.message_discard_changes_question),
                context.getString(R.string.button_ok),
                context.getString(R.string.button_cancel))
    }

    fun buildLogOutDialog(context: Context): AlertDialogFragment {
        return AlertDialogFragment.newInstance(R.id.dialog_log_out,
                message = context.getString(R.string.message_log_out_question),
                positiveButton = context.getString(R.string.button_ok),
                negativeButton = context.getString(R.string.button_cancel))
    }

    /**
     * The message is a string resource ID, not text, and it is resolved here. Callers can swap the
     * default login-required wording for another resource without building the dialog themselves.
     */
    fun buildLoginRequiredDialog(context: Context, message: Int = R.string.message_login_required_for_action): AlertDialogFragment {
        return AlertDialogFragment.newInstance(R.id.dialog_login_required,
                context.getString(R.string.title_login_required),
                context.getString(message),
                context.getString(R.string.button_sign_in),
                context.getString(R.string.button_cancel))
    }

    fun buildMapPositionRationaleDialog(context: Context): AlertDialogFragment {
        return AlertDialogFragment.newInstance(R.id.dialog_map_position_rationale,
                context.getString(R.string.title_location_request),
                context.getString(R.string.message_location_request_info_map),
                context.getString(R.string.button_ok),
                context.getString(R.string.button_cancel))
    }

    /**
     * The terms text is shown as given, with no resource lookup and no title. The positive button
     * reads as a buy-ticket action rather than OK.
     */
    fun buildTicketPurchaseTermsDialog(context: Context, terms: String): AlertDialogFragment {
        return AlertDialogFragment.newInstance(
                R.id.dialog_ticket_purchase_terms,
                message = terms,
                positiveButton = context.getString(R.string.button_buy_ticket),
                negativeButton = context.getString(R.string.button_cancel))
    }

    /**
     * Only one button label is passed here. Every other builder in this object also passes a
     * cancel label.
     */
    fun buildTooFarForPoiScanningDialog(context: Context): AlertDialogFragment {
        return AlertDialogFragment.newInstance(R.id.dialog_too_far_for_poi_scanning,
                context.getString(R.string.title_unable_to_scan_poi),
                context.getString(R.string.message_too_far_for_poi_scanning),
                context.getString(R.string.button_ok))
    }

    fun buildEmptyCartDialog(context: Context): AlertDialogFragment {
        return AlertDialogFragment.newInstance(R.id.dialog_empty_cart,
                message = context.getString(R.string.message_are_you_sure_you_want_to_empty_your_cart_question),
                positiveButton = context.getString(R.string.button_ok),
                negativeButton = context.getString(R.string.button_cancel))
    }

    /**
     * The name is formatted into the confirmation string. The optional positiveButtonBundle, null
     * by default, is forwarded as-is to newInstance.
     */
    fun buildDeleteCartItemDialog(context: Context, name: String, positiveButtonBundle: Bundle? = null): AlertDialogFragment {
        return AlertDialogFragment.newInstance(R.id.dialog_delete_cart_item,
                message = context.getString(R.string.message_do_you_really_want_to_delete_cart_item_question, name),
                positiveButton = context.getString(R.string.button_ok),
                negativeButton = context.getString(R.string.button_cancel),
                positiveButtonBundle = positiveButtonBundle)
    }

    /**
     * This uses the same message string as buildDeleteCartItemDialog. Only the
     * R.id.dialog_delete_cart_voucher ID tells the two dialogs apart.
     */
    fun buildDeleteCartVoucherDialog(context: Context, name: String, positiveButtonBundle: Bundle? = null): AlertDialogFragment {
        return AlertDialogFragment.newInstance(R.id.dialog_delete_cart_voucher,
                message = context.getString(R.string.message_do_you_really_want_to_delete_cart_item_question, name),
                positiveButton = context.getString(R.string.button_ok),
                negativeButton = context.getString(R.string.button_cancel),
                positiveButtonBundle = positiveButtonBundle)
    }

}
