/*
 * Shows the details of one credit entry. The entry is either a credit QR code or a credit log, and
 * it arrives as a serialized intent extra that is passed into the view model factory. The activity
 * observes the view model's LiveData. QR and log updates fill the same credit, usage and value
 * views and set the toolbar title, but only log updates show the price row. The accept button
 * calls approve. When a charge or approve success event arrives, the activity returns RESULT_OK
 * with a code saying which one happened, then finishes.
 */
package sk.callevia.app.ui

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import sk.callevia.app.R
import sk.callevia.app.databinding.ActivityCreditDetailBinding
import sk.callevia.app.ui.viewmodel.CreditDetailActivityViewModel
import sk.callevia.common.data.callevia.model.CreditLog
import sk.callevia.common.data.callevia.model.CreditQr
import sk.callevia.common.ui.util.SnackbarUtils
import sk.callevia.common.ui.viewmodel.GenericViewModelFactory

class CreditDetailActivity : AppCompatActivity() {

	companion object {
		const val EXTRA_CREDIT_QR = "sk.callevia.app.ExtraCreditQr"
		const val EXTRA_CREDIT_LOG = "sk.callevia.app.ExtraCreditLog"

		/**
		 * The caller reads this extra from the result intent and gets RESULT_SUCCESSFUL_CHARGE (1)
		 * or RESULT_SUCCESSFUL_APPROVE (2).
		 */
		const val EXTRA_SUCCESSFUL_RESULT = "sk.callevia.app.ExtraSuccessfulResult"
		const val RESULT_SUCCESSFUL_CHARGE = 1
		const val RESULT_SUCCESSFUL_APPROVE = 2
	}

	/**
	 * The safe casts turn a missing or wrongly typed extra into null, so the factory may receive
	 * null for the QR, the log or both.
	 */
	@Suppress("DEPRECATION")
	private val viewModel: CreditDetailActivityViewModel by viewModels { GenericViewModelFactory(application, intent?.getSerializableExtra(EXTRA_CREDIT_QR) as? CreditQr, intent?.getSerializableExtra(EXTRA_CREDIT_LOG) as? CreditLog) }

	private lateinit var binding: ActivityCreditDetailBinding

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		binding = ActivityCreditDetailBinding.inflate(layoutInflater)
		setContentView(binding.root)

		// Reports this screen to the view model under its class's simple name.
		viewModel.visit(javaClass.simpleName)

		initViews()
	}

	private fun initViews() {
		binding.activityCreditDetailButtonAccept.setOnClickListener { viewModel.approve() }

		setSupportActionBar(binding.toolbar)
		supportActionBar?.run {
			setDisplayHomeAsUpEnabled(true)
			setHomeButtonEnabled(true)
			setHomeAsUpIndicator(R.drawable.ic_baseline_arrow_back_24)
			title = null
			subtitle = null
		}

		SnackbarUtils.observe(this, viewModel.message, binding.root)

		// A QR has no price here, so the price row is cleared and hidden. Credit -5 shows "-5" in
		// red as a redeem, while 5 shows "+5" in green as a recharge. A null QR or zero credit
		// falls into the recharge branch and shows "+0".
		viewModel.creditQr.observe(this) { creditQr ->
			binding.activityCreditDetailPrice.text = null
			binding.activityCreditDetailPriceContainer.visibility = View.GONE

			val credit = creditQr?.credit ?: 0
			if (credit < 0) {
				binding.activityCreditDetailCredit.text = credit.toString()
				binding.activityCreditDetailCredit.setTextColor(ContextCompat.getColor(this, R.color.red))
				binding.activityCreditDetailUsage.setText(R.string.label_redeem)
				supportActionBar?.setTitle(R.string.title_redeem_points)
			} else {
				binding.activityCreditDetailCredit.text = "+$credit"
				binding.activityCreditDetailCredit.setTextColor(ContextCompat.getColor(this, R.color.green))
				binding.activityCreditDetailUsage.setText(R.string.label_recharge)
				supportActionBar?.setTitle(R.string.title_recharge_points)
			}

			val discount = creditQr?.discount ?: 0
			// QR discounts are always formatted with the euro count label and never as a
			// percentage.
			binding.activityCreditDetailValue.text = getString(R.string.label_euro_count, discount)
		}

		viewModel.creditLog.observe(this) { creditLog ->
			val credit = creditLog?.credit ?: 0
			if (credit < 0) {
				binding.activityCreditDetailCredit.text = credit.toString()
				binding.activityCreditDetailCredit.setTextColor(ContextCompat.getColor(this, R.color.red))
				binding.activityCreditDetailUsage.setText(R.string.label_redeem)
				supportActionBar?.setTitle(R.string.title_redeem_points)
			} else {
				binding.activityCreditDetailCredit.text = "+$credit"
				binding.activityCreditDetailCredit.setTextColor(ContextCompat.getColor(this, R.color.green))
				binding.activityCreditDetailUsage.setText(R.string.label_recharge)
				supportActionBar?.setTitle(R.string.title_recharge_points)
			}

			// A discount between 0 and 1 is a fraction and is shown as a percentage
			val discount = creditLog?.discount ?: 0.0
			// The bounds are exclusive and toInt truncates, so 0.155 shows 15 percent. Both 0.0
			// and 1.0 go to the euro branch.
			if (discount > 0.0 && discount < 1.0) {
				binding.activityCreditDetailValue.text = getString(R.string.label_percentage_count, (discount * 100).toInt())
			} else {
				binding.activityCreditDetailValue.text = getString(R.string.label_euro_price, discount)
			}

			val price = creditLog?.price ?: 0.0
			binding.activityCreditDetailPrice.text = getString(R.string.label_euro_price, price)
			// Only log entries make the price row visible.
			binding.activityCreditDetailPriceContainer.visibility = View.VISIBLE
		}

		viewModel.successfulCharge.observe(this) {
			// A null event or one whose once flag is not true leaves the screen open.
			if (it?.once == true) {
				setResult(RESULT_OK, Intent().putExtra(EXTRA_SUCCESSFUL_RESULT, RESULT_SUCCESSFUL_CHARGE))
				finish()
			}
		}

		viewModel.successfulApprove.observe(this) {
			if (it?.once == true) {
				setResult(RESULT_OK, Intent().putExtra(EXTRA_SUCCESSFUL_RESULT, RESULT_SUCCESSFUL_APPROVE))
				finish()
			}
		}
	}

	override fun onOptionsItemSelected(item: MenuItem): Boolean {
		// The toolbar's up arrow behaves exactly like the back button.
		if (item.itemId == android.R.id.home) {
			onBackPressed()
			return true
		}
		return super.onOptionsItemSelected(item)
	}
}
