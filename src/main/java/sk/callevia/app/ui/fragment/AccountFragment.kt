/*
 * Renders the signed-in user's account screen and routes its actions. LiveData from
 * AccountFragmentViewModel is observed with viewLifecycleOwner and written into the view binding,
 * which exists only between onCreateView and onDestroyView. Buttons either replace this fragment,
 * open a browser or store page, or start activity-result launchers. The results of those launchers
 * flow back into the view model, which then emits new data or one-shot events to the observers.
 * One location fix is also requested at creation, limited by a timeout.
 */
package sk.callevia.app.ui.fragment

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.os.HandlerCompat
import androidx.core.text.HtmlCompat
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.google.zxing.integration.android.IntentIntegrator
import java.text.DateFormat
import java.util.Locale
import java.util.UUID
import sk.callevia.app.R
import sk.callevia.app.databinding.FragmentAccountBinding
import sk.callevia.app.ui.MessagesActivity
import sk.callevia.app.ui.contract.ApproveCredits
import sk.callevia.app.ui.contract.ChargeCredits
import sk.callevia.app.ui.contract.EditAccount
import sk.callevia.app.ui.fragment.viewmodel.AccountFragmentViewModel
import sk.callevia.common.databinding.ItemMessageBinding
import sk.callevia.common.ui.fragment.PointsListFragment
import sk.callevia.common.ui.fragment.dialog.AlertDialogFragment
import sk.callevia.common.ui.util.DialogUtils
import sk.callevia.common.ui.util.IntentUtils
import sk.callevia.common.ui.util.MyFusedLocation
import sk.callevia.common.ui.util.PermissionUtils
import sk.callevia.common.ui.util.SnackbarUtils
import sk.callevia.common.ui.util.replaceFragment
import sk.callevia.common.ui.util.showDialogFragment

/**
 * Receives positive clicks from alert dialogs; the log-out confirmation is matched by its dialog
 * id.
 */
class AccountFragment : Fragment(), AlertDialogFragment.OnPositiveButtonClickListener {

	private val viewModel: AccountFragmentViewModel by viewModels()

	/**
	 * The launchers are property initializers so they are registered before the fragment is
	 * created, which registerForActivityResult requires. A true result from editing the account
	 * reloads the data.
	 */
	private val editAccountLauncher = registerForActivityResult(EditAccount()) {
		if (it) viewModel.loadData()
	}

	/**
	 * A cancelled scan or a missing result intent is ignored without any message. The scanned
	 * contents must parse as a UUID. A value such as "123e4567-e89b-12d3-a456-426614174000" loads
	 * the credit QR, while "hello" throws IllegalArgumentException and shows the invalid-QR error.
	 */
	private val scanQrLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
		if (it.resultCode == Activity.RESULT_OK && it.data != null) {
			val result = IntentIntegrator.parseActivityResult(it.resultCode, it.data)
			if (result.contents == null) {
				viewModel.showError(R.string.message_invalid_qr_code)
			} else {
				try {
					val uuid = UUID.fromString(result.contents)
					viewModel.loadCreditQr(uuid)
				} catch (e: IllegalArgumentException) {
					viewModel.showError(R.string.message_invalid_qr_code, "Unrecognized qr code for credits")
				}
			}
		}
	}

	/**
	 * A successful charge only shows a message and does not reload, because the points still await
	 * approval.
	 */
	private val chargeCreditsLauncher = registerForActivityResult(ChargeCredits()) {
		if (it) viewModel.showMessage(R.string.message_points_sent_for_approval)
	}

	/**
	 * Approval changes the balance, so the data is reloaded after the message.
	 */
	private val approveCreditsLauncher = registerForActivityResult(ApproveCredits()) {
		if (it) {
			viewModel.showMessage(R.string.message_points_approved)
			viewModel.loadData()
		}
	}

	/**
	 * Nullable so that onDestroy can release it.
	 */
	private var myFusedLocation: MyFusedLocation? = null
	private val timeoutHandler = Handler(Looper.getMainLooper())
	/**
	 * Tags the posted timeout so onDestroy can remove it by token without touching other messages.
	 */
	private val timeoutToken = "AccountFragmentTimeoutToken"

	// Stops pending location requests once the timeout elapses
	private val timeoutCallback = Runnable {
		myFusedLocation?.clearRequests()
	}

	private var _binding: FragmentAccountBinding? = null
	/**
	 * Throws if used outside the view lifecycle; asynchronous callbacks use _binding instead.
	 */
	private val binding get() = _binding!!

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		viewModel.visit(javaClass.simpleName)

		// The location is requested only when permission is already granted and the location
		// settings check succeeds. The 40 s timer is posted just before the request, and when it
		// fires the pending requests are cleared. A null location is ignored, and each non-null
		// one is passed to the view model.
		myFusedLocation = MyFusedLocation(requireContext()).also { fusedLocation ->
			if (PermissionUtils.isLocationGranted(requireContext())) {
				fusedLocation.checkSettingsSatisfaction().addOnSuccessListener {
					HandlerCompat.postDelayed(timeoutHandler, timeoutCallback, timeoutToken, LOCATION_TIMEOUT_MILLIS)
					fusedLocation.requestLocation {
						if (it != null) {
							viewModel.updateLastLocation(it)
						}
					}
				}
			}
		}
	}

	override fun onResume() {
		super.onResume()
		// Runs on every resume, so read states changed while the screen was away are shown when it
		// returns.
		viewModel.updateMessageReadings()
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
		_binding = FragmentAccountBinding.inflate(inflater, container, false)
		return binding.root
	}

	override fun onDestroyView() {
		// Cleared before super so no view references outlive the view; the Glide listener checks
		// _binding for this reason.
		_binding = null
		super.onDestroyView()
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		// Clips each container's content to its outline, for example to a rounded background.
		binding.fragmentAccountButtonsContainer.clipToOutline = true
		binding.fragmentAccountPointButtonsContainer.clipToOutline = true
		binding.fragmentAccountMessagesMainContainerInner.clipToOutline = true
		binding.fragmentAccountProfileImage.clipToOutline = true
		binding.fragmentAccountDiscountCard.clipToOutline = true
		binding.fragmentAccountVersion.text = getString(R.string.label_app_version, "1.51.0")
		// Each init wires observers to viewLifecycleOwner, so they are dropped and recreated
		// together with the view.
		initUser()
		initLoader()
		initToolbar()
		initMessages()
		initFavorites()
		initOrders()
		initPhotostories()
		initTips()
		initScannedPois()
		initTraveledCyclingRoutes()
		initRechargeRedeem()
		initHistory()
		initActions()
		initLoggedOut()
		initRedirect()
		SnackbarUtils.observe(viewLifecycleOwner, viewModel.message, binding.root)
	}

	override fun onDestroy() {
		// Removes the pending timeout and stops location requests, because the handler and the
		// location client outlive the view.
		timeoutHandler.removeCallbacksAndMessages(timeoutToken)
		myFusedLocation?.clearRequests()
		myFusedLocation = null
		super.onDestroy()
	}

	private fun initUser() {
		viewModel.user.observe(viewLifecycleOwner) { user ->
			binding.fragmentAccountFullName.text = user?.getFullName()
			binding.fragmentAccountEmail.text = user?.email
			binding.fragmentAccountInitials.text = user?.getInitials()
			val credit = user?.credit ?: 0
			binding.fragmentAccountCredits.text = credit.toString()
			// The plural form follows the credit count, so 1 and 5 can select different strings.
			binding.fragmentAccountCreditsCountText.text = resources
				.getQuantityString(R.plurals.label_go_points_countless, credit)
			val discountCardId = user?.discountCardId
			// A null or blank card id hides the label. The id is HTML-encoded before being put
			// into the HTML template, so a value like "A<B&C" shows literally instead of being
			// parsed as markup.
			val showDiscountCardId = !discountCardId.isNullOrBlank()
			val discountCardIdLabel = if (!showDiscountCardId) {
				null
			} else {
				HtmlCompat.fromHtml(
					getString(R.string.label_discount_card_number, TextUtils.htmlEncode(discountCardId)),
					HtmlCompat.FROM_HTML_MODE_LEGACY
				)
			}
			binding.fragmentAccountDiscountCardNumber.text = discountCardIdLabel
			binding.fragmentAccountDiscountCardNumber.isVisible = showDiscountCardId
			// Each emission first hides the photo, drops its click listener and cancels any
			// earlier Glide load, so a previous user's photo cannot appear.
			binding.fragmentAccountProfileImage.isVisible = false
			binding.fragmentAccountProfileImage.setOnClickListener(null)
			Glide.with(this).clear(binding.fragmentAccountProfileImage)
			val photoUri = user?.getPhotoUri()
			if (photoUri != null) {
				Glide.with(this)
					.load(photoUri.toString())
					.listener(object : RequestListener<Drawable> {
						// Returning false leaves failure handling to Glide, and the image stays
						// hidden.
						override fun onLoadFailed(
							e: GlideException?,
							model: Any?,
							target: Target<Drawable>,
							isFirstResource: Boolean
						): Boolean = false

						override fun onResourceReady(
							resource: Drawable,
							model: Any,
							target: Target<Drawable>?,
							dataSource: DataSource,
							isFirstResource: Boolean
						): Boolean {
							// The image stays hidden until the photo is loaded
							_binding?.fragmentAccountProfileImage?.isVisible = true
							return false
						}
					})
					.into(binding.fragmentAccountProfileImage)
			}
		}
	}

	private fun initLoader() {
		viewModel.loader.observe(viewLifecycleOwner) { loading ->
			binding.fragmentAccountLoader.setLoading(loading)
		}
	}

	private fun initToolbar() {
		binding.toolbar.setOnMenuItemClickListener {
			// While loading, menu clicks are not consumed and do nothing.
			if (viewModel.loader.value != true) {
				when (it.itemId) {
					R.id.menu_settings -> {
						// Settings opens only once the user model has loaded.
						viewModel.userModel.value?.let {
							editAccountLauncher.launch(it)
						}
					}
					R.id.menu_log_out -> {
						context?.let {
							showDialogFragment(DialogUtils.buildLogOutDialog(it))
						}
					}
				}
				true
			} else {
				false
			}
		}
		// Keeps the settings item disabled until a user model exists.
		viewModel.userModel.observe(viewLifecycleOwner) {
			val enabled = viewModel.userModel.value != null
			binding.toolbar.menu?.findItem(R.id.menu_settings)?.isEnabled = enabled
		}
	}

	private fun initMessages() {
		viewModel.messages.observe(viewLifecycleOwner) { messages ->
			binding.fragmentAccountMessagesMainContainer.isVisible = messages != null
			// The rows are rebuilt from scratch on each emission.
			binding.fragmentAccountMessagesContainer.removeAllViews()
			if (messages.isNullOrEmpty()) {
				binding.fragmentAccountMessagesContainer.isVisible = false
				binding.fragmentAccountMessagesEmpty.isVisible = true
				binding.fragmentAccountMarkAllAsRead.isEnabled = false

			} else {
				// Shows at most the first three messages. With 5 messages lastIndex is 4, which is
				// coerced to 2, giving the slice 0..2; with 2 messages the slice is 0..1.
				messages.slice(0..messages.lastIndex.coerceAtMost(2)).forEach { msg ->
					ItemMessageBinding.inflate(layoutInflater, binding.fragmentAccountMessagesContainer, true).also {
						it.itemMessageContent.text = msg.message.content
						it.itemMessageDate.text = msg.message.startAt?.let { startAt ->
							DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT, Locale.getDefault())
								.format(startAt)
						}
						it.itemMessageTitle.text = msg.message.title
						it.itemMessageDot.isVisible = !msg.isRead
						// A row is clickable only when both the entity id and the entity type are
						// set. INVISIBLE keeps the chevron's space so the rows stay aligned.
						if (msg.message.entityId != null && msg.message.entityType != null) {
							it.itemMessageChevron.visibility = View.VISIBLE
							it.root.setOnClickListener {
								viewModel.onMessageClick(msg.message)
							}
						} else {
							it.itemMessageChevron.visibility = View.INVISIBLE
						}
					}
				}
				binding.fragmentAccountMessagesContainer.isVisible = true
				binding.fragmentAccountMessagesEmpty.isVisible = false
				// Enabled when any message in the full list is unread, not only the three that are
				// shown.
				binding.fragmentAccountMarkAllAsRead.isEnabled = messages.any { !it.isRead }
			}
		}
		viewModel.hasMoreMessages.observe(viewLifecycleOwner) {
			binding.fragmentAccountMessagesMoreButton.isVisible = it
		}
		binding.fragmentAccountMarkAllAsRead.setOnClickListener {
			viewModel.markAllMessagesAsRead()
		}
		// Does nothing until a user has loaded, or when no activity resolves the intent.
		binding.fragmentAccountMessagesMoreButton.setOnClickListener { view ->
			viewModel.user.value?.let { user ->
				val userId = user.id
				Intent(view.context, MessagesActivity::class.java)
					.putExtra("sk.callevia.common.ExtraUserId", userId)
					.also {
						if (it.resolveActivity(view.context.packageManager) != null) {
							startActivity(it)
						}
					}
			}
		}
	}

	private fun initFavorites() {
		binding.fragmentAccountFavoriteButton.setOnClickListener {
			replaceFragment(FavoriteCardsFragment.newInstance())
		}
	}

	private fun initOrders() {
		binding.fragmentAccountOrdersButton.setOnClickListener {
			IntentUtils.openWebBrowser(it.context, getString(R.string.url_account_orders))
		}
	}

	private fun initPhotostories() {
		binding.fragmentAccountPhotostoriesButton.setOnClickListener {
			replaceFragment(UserPhotostoriesListFragment.newInstance())
		}
	}

	private fun initTips() {
		binding.fragmentAccountTipsButton.setOnClickListener {
			replaceFragment(PointsListFragment.newInstance())
		}
	}

	private fun initScannedPois() {
		binding.fragmentAccountPoiButton.setOnClickListener {
			replaceFragment(UserPoisListFragment.newInstance())
		}
	}

	private fun initTraveledCyclingRoutes() {
		binding.fragmentAccountTracksButton.setOnClickListener {
			replaceFragment(UserTracksListFragment.newInstance())
		}
	}

	private fun initRechargeRedeem() {
		binding.fragmentAccountRechargeRedeemButton.setOnClickListener {
			scanQrLauncher.launch(IntentIntegrator.forSupportFragment(this).createScanIntent())
		}
		viewModel.onCreditQrLoaded.observe(viewLifecycleOwner) {
			// Nothing is launched when once yields null.
			val creditQr = it.once ?: return@observe
			chargeCreditsLauncher.launch(creditQr)
		}
		viewModel.onCreditLogLoaded.observe(viewLifecycleOwner) {
			val creditLog = it.once ?: return@observe
			approveCreditsLauncher.launch(creditLog)
		}
	}

	private fun initHistory() {
		binding.fragmentAccountHistoryButton.setOnClickListener {
			replaceFragment(CreditHistoryFragment.newInstance())
		}
	}

	private fun initActions() {
		binding.fragmentAccountPartnerApp.setOnClickListener {
			IntentUtils.openStore(it.context, getString(R.string.app_gocamping_id))
		}
	}

	private fun initLoggedOut() {
		viewModel.loggedOut.observe(viewLifecycleOwner) {
			// Pops the whole back stack inclusively, then swaps this fragment's own container (id)
			// for GenericFragment. commitNow applies the change before the observer returns.
			if (it.once == true) {
				if (parentFragmentManager.backStackEntryCount > 0) {
					parentFragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
				}
				parentFragmentManager.beginTransaction()
					.replace(id, GenericFragment.newInstance())
					.commitNow()
			}
		}
	}

	private fun initRedirect() {
		viewModel.redirectTo.observe(viewLifecycleOwner) { to ->
			to?.once?.let {
				// Stops if the fragment is detached. The intent is started only when an activity
				// can handle it.
				val context = this.context ?: return@observe
				if (it.resolveActivity(context.packageManager) != null) {
					context.startActivity(it)
				}
			}
		}
	}

	override fun onAlertDialogPositiveClick(dialog: DialogFragment, id: Int, bundle: Bundle?) {
		// Other dialog ids are ignored.
		when (id) {
			R.id.dialog_log_out -> {
				viewModel.logOut()
			}
		}
	}

	companion object {

		/**
		 * 40 seconds before pending location requests are cleared.
		 */
		private const val LOCATION_TIMEOUT_MILLIS = 40000L

		@JvmStatic
		fun newInstance() = AccountFragment()

	}

}
