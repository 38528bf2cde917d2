/*
 * Builds AlertDialogFragment instances for POI scanning and track tracking, each tagged with its
 * own dialog id. Every builder resolves its strings from the given Context at call time and only
 * returns the fragment, so the caller must show it.
 */
package sk.callevia.app.ui.util

import android.content.Context

import sk.callevia.app.R
import sk.callevia.common.ui.fragment.dialog.AlertDialogFragment

object AppDialogUtils {

    /**
     * Informational, with a single OK button. The start and end variants share one message and
     * differ only in id and title.
     */
    fun buildTooFarForStartPoiScanningDialog(context: Context): AlertDialogFragment =
        AlertDialogFragment.newInstance(
            dialogId = R.id.dialog_too_far_for_start_poi_scanning,
            title = context.getString(R.string.title_unable_to_scan_starting_poi),
            message = context.getString(R.string.message_too_far_for_poi_scanning),
            positiveButton = context.getString(R.string.button_ok),
        )

    fun buildTooFarForEndPoiScanningDialog(context: Context): AlertDialogFragment =
        AlertDialogFragment.newInstance(
            dialogId = R.id.dialog_too_far_for_end_poi_scanning,
            title = context.getString(R.string.title_unable_to_scan_ending_poi),
            message = context.getString(R.string.message_too_far_for_poi_scanning),
            positiveButton = context.getString(R.string.button_ok),
        )

    /**
     * Has no title and offers OK and Cancel, leaving the choice to the caller.
     */
    fun buildStartTrackingWithoutScanningDialog(context: Context): AlertDialogFragment =
        AlertDialogFragment.newInstance(
            dialogId = R.id.dialog_start_tracking_without_scanning,
            message = context.getString(R.string.message_cant_find_starting_poi),
            positiveButton = context.getString(R.string.button_ok),
            negativeButton = context.getString(R.string.button_cancel),
        )

    /**
     * End-point counterpart of the builder above, with the same button pair but its own id and
     * message.
     */
    fun buildEndTrackingWithoutScanningDialog(context: Context): AlertDialogFragment =
        AlertDialogFragment.newInstance(
            dialogId = R.id.dialog_end_tracking_without_scanning,
            message = context.getString(R.string.message_cant_find_ending_poi),
            positiveButton = context.getString(R.string.button_ok),
            negativeButton = context.getString(R.string.button_cancel),
        )

    /**
     * Confirmation dialog with OK and Cancel buttons rather than Yes and No.
     */
    fun buildTrackingCancellationDialog(context: Context): AlertDialogFragment =
        AlertDialogFragment.newInstance(
            dialogId = R.id.dialog_tracking_cancellation,
            title = context.getString(R.string.title_tracking_cancellation),
            message = context.getString(R.string.message_tracking_cancellation),
            positiveButton = context.getString(R.string.button_ok),
            negativeButton = context.getString(R.string.button_cancel),
        )

    /**
     * The only builder here that uses Yes and No buttons.
     */
    fun buildTrackingAlreadyActiveDialog(context: Context): AlertDialogFragment =
        AlertDialogFragment.newInstance(
            dialogId = R.id.dialog_tracking_already_active,
            title = context.getString(R.string.title_tracking_already_active),
            message = context.getString(R.string.message_tracking_already_active),
            positiveButton = context.getString(R.string.button_yes),
            negativeButton = context.getString(R.string.button_no),
        )

    /**
     * Single OK button, titled with the congratulations string.
     */
    fun buildTrackCompletedDialog(context: Context): AlertDialogFragment =
        AlertDialogFragment.newInstance(
            dialogId = R.id.dialog_track_completed,
            title = context.getString(R.string.title_congratulations),
            message = context.getString(R.string.message_track_completed),
            positiveButton = context.getString(R.string.button_ok),
        )

    /**
     * Has no title and a single OK button.
     */
    fun buildTrackNotEnoughDistanceTraveledDialog(context: Context): AlertDialogFragment =
        AlertDialogFragment.newInstance(
            dialogId = R.id.dialog_not_enough_distance_traveled,
            message = context.getString(R.string.message_track_not_enough_distance_traveled),
            positiveButton = context.getString(R.string.button_ok),
        )
}
