/*
 * Sceneform AR fragment that also requires location permissions and publishes the camera's world
 * position on each frame as LiveData. When a permission result arrives and any required permission
 * is still denied, an alert dialog is shown. A positive click opens the app settings, and if that
 * succeeds it sets canRequestDangerousPermissions. Dismissing the dialog finishes the host
 * activity unless that flag is set. AR session errors also finish the activity.
 */
package sk.callevia.app.ui.fragment

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle

import androidx.core.app.ActivityCompat
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.google.ar.core.exceptions.UnavailableException
import com.google.ar.sceneform.FrameTime
import com.google.ar.sceneform.math.Vector3
import com.google.ar.sceneform.ux.ArFragment

import sk.callevia.app.R
import sk.callevia.common.ui.fragment.dialog.AlertDialogFragment
import sk.callevia.common.ui.util.IntentUtils
import sk.callevia.common.ui.util.showDialogFragment

class PoisArFragment : ArFragment(),
    AlertDialogFragment.OnPositiveButtonClickListener,
    AlertDialogFragment.OnDismissListener {

    /**
     * Holds the zero vector until the first frame with data is processed.
     */
    private val _cameraPosition = MutableLiveData(Vector3())
    val cameraPosition: LiveData<Vector3>
        get() = _cameraPosition

    override fun getAdditionalPermissions(): Array<String> =
        arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)

    /**
     * The request code and results arrays are ignored; the current grant state of every entry in
     * PERMISSIONS is re-checked instead.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, results: IntArray) {
        if (!arePermissionsGranted()) {
            val dialog = AlertDialogFragment.newInstance(title = getString(R.string.title_ar_permission_request),
                message = getString(R.string.message_permission_request_for_ar),
                positiveButton = getString(R.string.button_ok),
                negativeButton = getString(R.string.button_cancel))
            showDialogFragment(dialog)
        }
    }

    /**
     * CAMERA and both location permissions must all be granted; a single denial makes this false.
     */
    private fun arePermissionsGranted(): Boolean = PERMISSIONS.all {
        ActivityCompat.checkSelfPermission(requireActivity(), it) == PackageManager.PERMISSION_GRANTED
    }

    override fun onAlertDialogPositiveClick(dialog: DialogFragment, id: Int, bundle: Bundle?) {
        if (IntentUtils.openAppSettings(requireContext())) {
            canRequestDangerousPermissions = true
        }
    }

    override fun onAlertDialogDismiss(dialog: DialogFragment, id: Int) {
        if (!canRequestDangerousPermissions) {
            activity?.finish()
        }
    }

    override fun handleSessionException(sessionException: UnavailableException) {
        super.handleSessionException(sessionException)
        activity?.finish()
    }

    override fun onUpdate(frameTime: FrameTime?) {
        super.onUpdate(frameTime)
        // Before the session produces a frame there is no pose, so the last posted position is
        // kept.
        val frame = arSceneView.arFrame ?: return
        val pose = frame.camera.pose
        val translation = pose.translation
        // postValue may be called from any thread; if several values are posted before the main
        // thread runs, observers get only the latest.
        _cameraPosition.postValue(Vector3(translation[0], translation[1], translation[2]))
    }

    companion object {
        private val PERMISSIONS =
            arrayOf(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
    }
}
