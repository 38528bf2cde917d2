/*
 * Runs a bottom-navigation screen that shows one fragment at a time in a single container. Menu
 * taps call startFragment, and a fragment lifecycle callback sets the selected menu item back to
 * match whichever fragment resumes. When location permission is granted and a nonzero user id is
 * stored, each resume checks location settings and requests a fix, which goes to the view model. A
 * 40-second timeout clears the pending request if no fix arrives. Sign-in, the permission request
 * and GPS-settings resolution each use an activity result launcher registered as a field.
 */
package sk.callevia.app.ui

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.result.launch
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.HandlerCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.commitNow
import com.google.android.gms.common.api.ResolvableApiException
import sk.callevia.app.R
import sk.callevia.app.core.AppPreferences
import sk.callevia.app.databinding.ActivityMainBinding
import sk.callevia.app.ui.contract.SignIn
import sk.callevia.app.ui.fragment.AccountFragment
import sk.callevia.app.ui.fragment.AttractionsFragment
import sk.callevia.app.ui.fragment.GenericFragment
import sk.callevia.app.ui.fragment.MapFragment
import sk.callevia.app.ui.fragment.PoiFragment
import sk.callevia.app.ui.viewmodel.MainActivityViewModel
import sk.callevia.common.ui.fragment.OnActivityBackPressedListener
import sk.callevia.common.ui.fragment.dialog.AlertDialogFragment
import sk.callevia.common.ui.util.MyFusedLocation
import sk.callevia.common.ui.util.PermissionUtils
import sk.callevia.common.ui.util.showDialogFragment

/**
 * Implements the dialog listener so the permission rationale dialog's positive button can start
 * the permission request.
 */
class MainActivity : AppCompatActivity(), AlertDialogFragment.OnPositiveButtonClickListener {

    private lateinit var binding: ActivityMainBinding

    private val viewModel: MainActivityViewModel by viewModels()

    /**
     * On failed sign-in the selection goes back to home, which runs the item listener again and
     * shows GenericFragment.
     */
    private val signInLauncher = registerForActivityResult(SignIn()) { isUserLoggedIn ->
        if (isUserLoggedIn) {
            startFragment(AccountFragment.newInstance())
        } else {
            binding.activityMainBottomNavigation.selectedItemId = R.id.menu_home
        }
    }

    /**
     * Location is fetched only when PermissionUtils reports the result as granted; a denial does
     * nothing.
     */
    private val locationPermissionRequestLauncher = registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { result ->
        if (PermissionUtils.isLocationGranted(result)) {
            retrieveLocation()
        }
    }

    /**
     * Once the user accepts the system GPS-settings dialog (RESULT_OK), retrieval runs again from
     * the start.
     */
    private val gpsSettingsResolution = registerForActivityResult(
        ActivityResultContracts.StartIntentSenderForResult()
    ) { activityResult ->
        if (activityResult.resultCode == Activity.RESULT_OK) {
            retrieveLocation()
        }
    }

    private var myFusedLocation: MyFusedLocation? = null

    private val timeoutHandler = Handler(Looper.getMainLooper())
    /**
     * Timeout callbacks are posted with this token, so removeCallbacksAndMessages(timeoutToken)
     * removes only this activity's timeout and nothing else queued on the main looper.
     */
    private val timeoutToken = "MainActivityTimeoutToken"
    private val timeoutCallback = Runnable {
        myFusedLocation?.clearRequests()
    }

    companion object {
        private const val LOCATION_TIMEOUT_MILLIS = 40_000L
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        AppPreferences.removeLastCameraPosition(this)

        initViews()

        myFusedLocation = MyFusedLocation(this)

        // Permission is requested only here, once per creation; onResume performs retrieval
        // whenever permission is already granted.
        viewModel.createMobileToken()

        if (!PermissionUtils.isLocationGranted(this)) {
            requestLocationPermission()
        }
    }

    override fun onResume() {
        super.onResume()

        if (PermissionUtils.isLocationGranted(this)) {
            retrieveLocation()
        }
    }

    override fun onPause() {
        // The timeout is removed before requests are cleared, so the callback cannot fire while
        // the activity is paused.
        timeoutHandler.removeCallbacksAndMessages(timeoutToken)
        myFusedLocation?.clearRequests()

        super.onPause()
    }

    override fun onDestroy() {
        myFusedLocation = null

        super.onDestroy()
    }

    private fun initViews() {
        binding.activityMainBottomNavigation.setOnItemSelectedListener { menuItem ->
            when (menuItem.itemId) {
                R.id.menu_account -> {
                    if (AppPreferences.isUserLoggedIn(this@MainActivity)) {
                        startFragment(AccountFragment.newInstance())
                    } else {
                        signInLauncher.launch()
                    }
                }

                R.id.menu_attractions -> startFragment(AttractionsFragment.newInstance())

                R.id.menu_home -> startFragment(GenericFragment.newInstance())

                R.id.menu_map -> startFragment(MapFragment.newInstance())

                R.id.menu_poi -> startFragment(PoiFragment.newInstance())
            }

            // Returning true marks every tapped item as selected, including ids no branch handles.
            return@setOnItemSelectedListener true
        }

        // The false flag registers the callback non-recursively, so only fragments directly in
        // supportFragmentManager update the selection.
        supportFragmentManager.registerFragmentLifecycleCallbacks(
            FragmentLifecycleCallback(),
            false
        )
    }

    private fun startFragment(fragment: Fragment) {
        val fragmentManager = supportFragmentManager
        val currentFragment = fragmentManager.findFragmentById(R.id.activity_main_fragment)
        // This check also ends a loop: the lifecycle callback sets selectedItemId, the listener
        // creates a new instance of the same class, and this returns before replacing it.
        if (currentFragment?.javaClass == fragment.javaClass) {
            return
        }

        // Clearing the whole back stack makes each tab start without history; the replace below is
        // not added to the back stack either.
        if (fragmentManager.backStackEntryCount > 0) {
            fragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        }

        // commitNow runs synchronously, so the next findFragmentById already sees the new
        // fragment.
        fragmentManager.commitNow {
            replace(R.id.activity_main_fragment, fragment)
        }
    }

    override fun onBackPressed() {
        val fragment = supportFragmentManager.findFragmentById(R.id.activity_main_fragment)
        // The current fragment handles back first; if it returns true, nothing else happens.
        if (fragment is OnActivityBackPressedListener && fragment.onActivityBackPressed()) {
            return
        }

        val backStackEntryCount = supportFragmentManager.backStackEntryCount
        // From a non-home tab with an empty back stack, back selects home instead of leaving; on
        // home, or with entries, the default behavior runs.
        if (fragment !is GenericFragment && backStackEntryCount == 0) {
            binding.activityMainBottomNavigation.selectedItemId = R.id.menu_home
        } else {
            super.onBackPressed()
        }
    }

    private fun requestLocationPermission() {
        // The rationale dialog starts the request only through onAlertDialogPositiveClick; the
        // negative button leads to no request here.
        if (PermissionUtils.shouldShowLocationPermissionRationale(this)) {
            val fragment = AlertDialogFragment.newInstance(
                title = getString(R.string.title_location_request),
                message = getString(R.string.message_location_request_app),
                positiveButton = getString(R.string.button_ok),
                negativeButton = getString(R.string.button_cancel)
            )
            showDialogFragment(fragment)
        } else {
            locationPermissionRequestLauncher.launch(PermissionUtils.LOCATION_PERMISSIONS)
        }
    }

    private fun retrieveLocation() {
        // Any earlier timeout is removed first, so repeated calls from resume and the result
        // launchers never leave more than one pending.
        timeoutHandler.removeCallbacksAndMessages(timeoutToken)

        val userId = AppPreferences.getUserId(this)
        // With a stored user id of 0, no location is requested at all.
        if (userId == 0) {
            return
        }

        myFusedLocation?.let { fusedLocation ->
            val locationRequestTask = fusedLocation.checkSettingsSatisfaction()
            locationRequestTask.addOnSuccessListener {

                // The timeout is posted only after settings are satisfied. The location callback
                // removes it, and a null location is dropped.
                HandlerCompat.postDelayed(
                    timeoutHandler,
                    timeoutCallback,
                    timeoutToken,
                    LOCATION_TIMEOUT_MILLIS
                )

                fusedLocation.requestLocation { location ->
                    timeoutHandler.removeCallbacksAndMessages(timeoutToken)
                    location?.let {
                        viewModel.updateLastLocation(it)
                    }
                }
            }

            locationRequestTask.addOnFailureListener {
                if (it is ResolvableApiException) {
                    // The resolution dialog is shown only when isLastGpsResolutionOld is true, and
                    // the request time is saved first, which limits how often the prompt appears.
                    // Failures that are not resolvable are ignored.
                    if (AppPreferences.isLastGpsResolutionOld(this@MainActivity)) {
                        AppPreferences.updateLastGpsResolutionRequest(this@MainActivity)
                        val intentSenderRequest =
                            IntentSenderRequest.Builder(it.resolution).build()
                        gpsSettingsResolution.launch(intentSenderRequest)
                    }
                }
            }
        }
    }

    override fun onAlertDialogPositiveClick(dialog: DialogFragment, id: Int, bundle: Bundle?) {
        // The dialog id and bundle are ignored, so a positive click from any AlertDialogFragment
        // shown here launches the permission request.
        locationPermissionRequestLauncher.launch(PermissionUtils.LOCATION_PERMISSIONS)
    }

    private inner class FragmentLifecycleCallback : FragmentManager.FragmentLifecycleCallbacks() {
        override fun onFragmentResumed(
            fm: FragmentManager,
            f: Fragment
        ) {
            // This keeps the menu in step with the fragment that resumes, for example after a
            // back-stack pop. The listener it triggers stops early in startFragment because the
            // classes match.
            when (f) {
                is GenericFragment -> binding.activityMainBottomNavigation.selectedItemId =
                    R.id.menu_home
                is AttractionsFragment -> binding.activityMainBottomNavigation.selectedItemId =
                    R.id.menu_attractions
                is MapFragment -> binding.activityMainBottomNavigation.selectedItemId =
                    R.id.menu_map
                is PoiFragment -> binding.activityMainBottomNavigation.selectedItemId =
                    R.id.menu_poi
                is AccountFragment -> binding.activityMainBottomNavigation.selectedItemId =
                    R.id.menu_account
            }
        }
    }
}
