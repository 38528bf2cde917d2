/*
 * Shows one user's messages in a paged list, with a toolbar action to mark them all as read. The
 * view model is built from the user id in the launching intent. Adapter clicks and next-page
 * requests are sent to the view model. The activity renders what the view model publishes: the
 * list, the loading state, navigation intents and snackbar messages. Each new list rebuilds the
 * options menu, so the mark-all action stays in step with the unread messages.
 */
package sk.callevia.app.ui

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DividerItemDecoration
import sk.callevia.app.R
import sk.callevia.app.databinding.ActivityMessagesBinding
import sk.callevia.app.ui.viewmodel.MessagesActivityViewModel
import sk.callevia.common.ui.adapter.MessageAdapter
import sk.callevia.common.ui.util.SnackbarUtils
import sk.callevia.common.ui.viewmodel.GenericViewModelFactory

class MessagesActivity : AppCompatActivity() {

    private lateinit var binding: ActivityMessagesBinding
    private val viewModel: MessagesActivityViewModel by viewModels {
        // When the intent carries no user id extra, the factory receives 0.
        GenericViewModelFactory(application, intent.getIntExtra(EXTRA_USER_ID, 0), APP_NAME)
    }

    private val adapter: MessageAdapter = MessageAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMessagesBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The adapter forwards item clicks and next-page requests to the view model and does no
        // paging itself.
        adapter.setOnItemClickListener(viewModel::onMessageClick)
        adapter.setOnNextPage(viewModel::nextPage)

        viewModel.visit(javaClass.simpleName)

        initViews()
    }

    private fun initViews() {
        setSupportActionBar(binding.toolbar)
        supportActionBar?.apply {
            setTitle(R.string.title_messages)
            subtitle = null
            setDisplayHomeAsUpEnabled(true)
            setHomeButtonEnabled(true)
            setHomeAsUpIndicator(R.drawable.ic_baseline_arrow_back_24)
        }

        binding.activityMessagesList.adapter = adapter
        binding.activityMessagesList.setHasFixedSize(true)
        binding.activityMessagesList.addItemDecoration(DividerItemDecoration(this, DividerItemDecoration.VERTICAL).apply {
            // The non-null assertion throws if the divider drawable cannot be loaded.
            val divider = AppCompatResources.getDrawable(this@MessagesActivity, R.drawable.line_divider)!!
            setDrawable(divider)
        })

        viewModel.messages.observe(this) { list ->
            adapter.setData(list)
            binding.activityMessagesEmpty.isVisible = list.isEmpty()

            // This makes the system call onCreateOptionsMenu again, so the mark-all item's enabled
            // state is recomputed from the new list.
            invalidateOptionsMenu()
        }

        viewModel.loader.observe(this) { isVisible ->
            binding.activityMessagesLoader.setLoading(isVisible)
        }

        viewModel.redirectTo.observe(this) { event ->
            event?.once?.let {
                // An intent that no installed activity can handle is dropped, which avoids an
                // ActivityNotFoundException from startActivity.
                if (it.resolveActivity(packageManager) == null) return@observe

                startActivity(it)
            }
        }

        SnackbarUtils.observe(this, viewModel.message, binding.root)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.mark_all_read, menu)

        val markAllAsRead = menu.findItem(R.id.menu_mark_all_read)!!
        // The item is enabled only if at least one message is unread. For example, three messages
        // with one unread enable it. An empty list, or no list yet, disables it.
        markAllAsRead.isEnabled = viewModel.messages.value?.any { it.isRead.not() } ?: false

        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                // The toolbar's up arrow behaves the same as the back button.
                onBackPressed()
                true
            }
            R.id.menu_mark_all_read -> {
                viewModel.markAllAsRead()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    companion object {
        const val EXTRA_USER_ID = "sk.callevia.common.ExtraUserId"
        const val APP_NAME = "callevia"
    }

}
