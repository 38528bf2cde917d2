/*
 * Drives the account screens of the app end to end under Robolectric, with LocalStubServer
 * answering the app's API calls. Each test opens activities, types into and clicks their views,
 * hands started intents back as activity results, and waits for the screen to change. A user is
 * either created on the server through the repository and stored with signedIn, or written
 * straight into AppPreferences by id. Calling mark() before an action and requests(from) after it
 * gives the server calls made by that action. View helpers find views by walking the whole window
 * tree from the decor view, and HostGraph and HostMessaging answer the Facebook Graph and Firebase
 * messaging calls.
 */
package sk.callevia.app

import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.text.InputType
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.facebook.AccessToken
import com.facebook.internal.FacebookInitProvider
import com.facebook.login.LoginClient
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import com.google.firebase.messaging.FirebaseMessaging
import java.io.ByteArrayOutputStream
import java.io.FileNotFoundException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLConnection
import java.net.URLStreamHandler
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import sk.callevia.app.core.AppPreferences
import sk.callevia.app.ui.AddToFavoritesActivity
import sk.callevia.app.ui.CreateAccountActivity
import sk.callevia.app.ui.CreditDetailActivity
import sk.callevia.app.ui.EditAccountActivity
import sk.callevia.app.ui.GenericDetailActivity
import sk.callevia.app.ui.MainActivity
import sk.callevia.app.ui.MessagesActivity
import sk.callevia.app.ui.SignInActivity
import sk.callevia.app.ui.fragment.AccountFragment
import sk.callevia.app.ui.fragment.FavoriteCardFragment
import sk.callevia.app.ui.fragment.GenericFragment
import sk.callevia.app.ui.fragment.PlaceDetailFragment
import sk.callevia.app.ui.fragment.TrackDetailFragment
import sk.callevia.app.ui.util.AppIntentUtils
import sk.callevia.common.LocalStubServer
import sk.callevia.common.ui.CreatePhotostoryActivity
import sk.callevia.common.ui.CreatePointActivity
import sk.callevia.common.data.callevia.model.Resource
import sk.callevia.common.data.callevia.model.User
import sk.callevia.common.data.callevia.model.enums.PointEntityType

/**
 * Facebook's Graph API, played by the test: the /me of the https graph host answers [me]; every
 * other https URL goes on to the JDK's own handler.
 */
object HostGraph {
    /**
     * Read anew each time a graph connection's input stream is opened, so a test sets it before
     * the app asks for the profile. Any path on a host that starts with graph. gets this same
     * body.
     */
    var me = ""

    /**
     * Runs the first time HostGraph is touched, for example when a test sets me.
     * URL.setURLStreamHandlerFactory may be set only once in a JVM, and a second call throws an
     * Error.
     */
    init {
        // Created before the factory is installed, so it carries the JDK's own https handler.
        // URL(jdk, spec) reuses the context's handler when the protocols match, so hosts other
        // than graph ones go there instead of back into this factory.
        val jdk = URL("https://jdk.invalid/")
        // Returning null for other protocols lets URL fall back to its default handlers for them.
        URL.setURLStreamHandlerFactory { protocol ->
            if (protocol != "https") null else object : URLStreamHandler() {
                override fun openConnection(u: URL): URLConnection =
                    if (!u.host.startsWith("graph.")) URL(jdk, u.toExternalForm()).openConnection()
                    else object : HttpURLConnection(u) {
                        // No socket is opened: connect and disconnect do nothing, and every graph
                        // request reports status 200.
                        override fun connect() {}
                        override fun disconnect() {}
                        override fun usingProxy() = false
                        override fun getResponseCode() = 200
                        // Each read gets a new stream over the current value of me, so the body
                        // can differ between tests.
                        override fun getInputStream() = me.byteInputStream()
                        // Anything the app writes, such as a request body, goes into a fresh
                        // buffer that is never read.
                        override fun getOutputStream() = ByteArrayOutputStream()
                    }
            }
        }
    }
}

/**
 * Firebase messaging, played by the test: the host's Play services hold the device's token.
 */
@Implements(FirebaseMessaging::class)
class HostMessaging {
    /**
     * Replaces getToken with a task that has already completed, so whatever waits on it gets the
     * token at once.
     */
    @Implementation
    fun getToken(): Task<String> = Tasks.forResult("device-token")
}

/**
 * instrumentedPackages has Robolectric load the Firebase messaging classes through its
 * instrumenting class loader, which lets the HostMessaging shadow take effect.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [HostMessaging::class], instrumentedPackages = ["com.google.firebase.messaging"])
class AccountJobsTest {
    companion object {
        /**
         * Starts the server before the first test of the class. mark and requests call start()
         * again to reach its request log.
         */
        @BeforeClass @JvmStatic fun server() { LocalStubServer.start() }
    }

    /**
     * A getter, so each test reads the Application that Robolectric created for it.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * The app's own repository, which tests use to set up and check server data outside the
     * screens.
     */
    private val calleVia get() = GoApplication.repository.calleVia

    @Before
    fun process() {
        // A device process has one Application; here each test has its own, so the view model
        // factory that keeps the first one goes
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
        // What the providers of Facebook's and Firebase's manifests do at start, which Robolectric leaves out
        Robolectric.setupContentProvider(FacebookInitProvider::class.java, "sk.callevia.app.FacebookInitProvider")
        // Firebase keeps its apps in a static registry. Clearing it first lets initializeApp
        // create the default app again instead of failing because one already exists.
        FirebaseApp.clearInstancesForTest()
        FirebaseApp.initializeApp(app, FirebaseOptions.Builder().setApplicationId("1:1:android:1").setApiKey("local").setProjectId("local").build())
    }

    /** No Snackbar of a job stays current into the next test. */
    @After fun snackbars() = letSnackbarsTimeOut()

    /**
     * Creates the user on the server and returns it. The cast throws ClassCastException when the
     * server answers with an error, which fails the test. The default password is the one the
     * sign-in and edit tests later type or check.
     */
    private fun newUser(email: String, password: String = "tajne-heslo"): User = runBlocking {
        (calleVia.user.create("Eva", null, "Malá", email, password, "callevia.sk") as Resource.Success).data
    }

    /**
     * Writes the user into AppPreferences as if they had signed in. id and email must be non-null,
     * or !! throws.
     */
    private fun signedIn(user: User) = AppPreferences.setUser(app, AppPreferences.User(user.id!!, user.firstName, user.lastName, user.email!!))

    /**
     * Requests logged after index from, as "METHOD path" strings. For example, if mark() returns
     * 12 and an action then sends two calls, requests(12) lists just those two.
     */
    private fun requests(from: Int) = LocalStubServer.start().requests.drop(from).map { "${it.method} ${it.path}" }

    /**
     * The current length of the request log, to be passed to requests later.
     */
    private fun mark() = LocalStubServer.start().requests.size

    /**
     * Removes and returns the next intent from Robolectric's queue of started activities. Each
     * call consumes one intent, and it is null when the queue is empty.
     */
    private fun started(): Intent = shadowOf(app).nextStartedActivity

    private fun <T : Activity> open(type: Class<T>, intent: Intent = started()): T {
        // Fails early when the intent targets a different activity than type. setup() then takes
        // the activity through create, start and resume and makes it visible.
        assertEquals(type.name, intent.component?.className)
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    /**
     * Pre-order walk: the view itself, then the subtree of each child in child order.
     */
    private fun View.all(): List<View> = listOf(this) + ((this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).all() } } ?: emptyList())

    /**
     * Only shown TextViews, which includes subclasses such as buttons and edit texts. isShown
     * checks the ancestors too, so views inside hidden parents drop out.
     */
    private fun Activity.texts() = window.decorView.all().filter { it.isShown && it is TextView }.map { (it as TextView).text.toString() }

    /**
     * Matches a whole text exactly, not a substring.
     */
    private fun Activity.shows(text: String) = text in texts()

    /**
     * Matches any view with the Material snackbar text id, whether shown or not, so a Snackbar not
     * yet removed still counts. That is why sawSnackbar lets it time out before the same text is
     * looked for again.
     */
    private fun Activity.snackbar(text: String) = window.decorView.all().any { it.id == com.google.android.material.R.id.snackbar_text && (it as TextView).text.toString() == text }

    /** The list item that shows [text]. */
    private fun Activity.item(text: String): View {
        // first throws NoSuchElementException when no shown TextView has exactly this text.
        var view = window.decorView.all().first { it is TextView && it.isShown && it.text.toString() == text }
        // Climbs to the ancestor that is a direct child of a RecyclerView, which is the row. The
        // text must therefore sit inside a list row.
        while (view.parent !is RecyclerView) view = view.parent as View
        return view
    }

    /**
     * Depth first over nested fragment managers: each fragment adds itself if it is a
     * DialogFragment, then adds its children's dialogs.
     */
    private fun FragmentManager.dialogs(): List<DialogFragment> =
        fragments.flatMap { listOfNotNull(it as? DialogFragment) + it.childFragmentManager.dialogs() }

    /**
     * Takes the last dialog fragment in that list. The !! fails when that fragment has no Dialog
     * created yet.
     */
    private fun Activity.dialog() = waitUntil { true }.let { (this as androidx.fragment.app.FragmentActivity).supportFragmentManager.dialogs().last().dialog!! }

    private fun Activity.confirm(text: String? = null) {
        // The cast needs an androidx AlertDialog. The tips test handles its DatePickerDialog
        // directly instead.
        val dialog = dialog() as AlertDialog
        // Only when text is given is it typed into the dialog's single edit text; the positive
        // button is pressed in either case.
        text?.let { dialog.findViewById<EditText>(R.id.dialog_single_edit_text_input)!!.setText(it) }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }

    /** Waits for the Snackbar with [text], then lets it time out so that the next one shows. */
    private fun Activity.sawSnackbar(text: String) {
        waitUntil { snackbar(text) }
        letSnackbarsTimeOut()
    }

    private fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)
    private fun Activity.click(id: Int) = findViewById<View>(id).performClick()
    private fun Activity.error(id: Int) = findViewById<EditText>(id).error?.toString()
    /**
     * Waits until the item is enabled, then performs it the way a tap on it would.
     */
    private fun Activity.menu(id: Int) = findViewById<Toolbar>(R.id.toolbar).menu.run {
        waitUntil { findItem(id).isEnabled }
        performIdentifierAction(id, 0)
    }

    /**
     * The fragment currently in MainActivity's content container.
     */
    private fun MainActivity.shown(): Fragment? = supportFragmentManager.findFragmentById(R.id.activity_main_fragment)

    /** MainActivity, with its location permission request (the host's dialog) left unanswered. */
    private fun main(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get().also {
        // Drains every intent queued while the activity started, so the next started() returns the
        // intent of a later action.
        while (shadowOf(app).nextStartedActivity != null) continue
    }

    /** MainActivity with the Account item chosen by a signed-in user, then [button] of the account. */
    private fun account(button: Int? = null): MainActivity = main().apply {
        click(R.id.menu_account)
        // Waits for the account fragment and for its loader to be hidden before any button is
        // clicked.
        waitUntil { shown() is AccountFragment && findViewById<View>(R.id.fragment_account_loader).visibility != View.VISIBLE }
        // When button is null, the account screen is left as loaded.
        button?.let { click(it) }
    }

    private fun signInScreen(): Pair<MainActivity, Intent> {
        val main = main()
        // With no signed-in user, the Account item starts the sign-in screen.
        main.click(R.id.menu_account)
        // The sign-in intent is returned so that its result can be delivered back to main later.
        return main to started()
    }

    @Test
    fun signInByEmailChecksTheFormAndTheCredentialsThenSavesTheUserAndSendsTheToken() {
        newUser("eva.email@example.sk")
        val (main, intent) = signInScreen()
        val signIn = open(SignInActivity::class.java, intent)
        // An empty submit marks both fields with their required errors.
        signIn.click(R.id.activity_sign_in_submit)
        assertEquals(app.getString(R.string.error_email_is_required), signIn.error(R.id.activity_sign_in_email))
        assertEquals(app.getString(R.string.error_password_is_required), signIn.error(R.id.activity_sign_in_password))

        signIn.type(R.id.activity_sign_in_email, "eva.email@example.sk")
        // A wrong password brings up the wrong-credentials Snackbar and keeps the screen open.
        signIn.type(R.id.activity_sign_in_password, "zle-heslo")
        signIn.click(R.id.activity_sign_in_submit)
        waitUntil { signIn.snackbar(app.getString(R.string.error_wrong_credentials)) }

        // Marks the request log here, so only the calls of the successful sign-in are checked
        // below.
        val from = mark()
        signIn.type(R.id.activity_sign_in_password, "tajne-heslo")
        signIn.click(R.id.activity_sign_in_submit)
        waitUntil { signIn.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(signIn).resultCode)
        assertEquals("eva.email@example.sk", AppPreferences.getUser(app).email)
        // Either a POST or a PATCH to mobile-tokens counts as the token being sent.
        assertTrue(requests(from).any { it.startsWith("POST /v1/mobile-tokens") || it.startsWith("PATCH /v1/mobile-tokens") })

        // Hands the sign-in result back to main, which then shows the account with the signed-in
        // email.
        shadowOf(main).receiveResult(intent, Activity.RESULT_OK, null)
        waitUntil { main.shown() is AccountFragment && main.shows("eva.email@example.sk") }
    }

    @Test
    fun createAccountChecksTheFormAndSignsTheNewUserIn() {
        val signIn = open(SignInActivity::class.java, signInScreen().second)
        // Create account is started from sign-in, and its intent is kept so the result can be
        // returned.
        signIn.click(R.id.activity_sign_in_create_account)
        val intent = started()
        val create = open(CreateAccountActivity::class.java, intent)
        create.click(R.id.activity_create_account_submit)
        assertEquals(app.getString(R.string.error_first_name_is_required), create.error(R.id.activity_create_account_first_name))
        assertEquals(app.getString(R.string.error_email_is_required), create.error(R.id.activity_create_account_email))

        create.type(R.id.activity_create_account_first_name, "Ivan")
        create.type(R.id.activity_create_account_last_name, "Novák")
        create.type(R.id.activity_create_account_email, "ivan.novak@example.sk")
        // A five-letter password is below the minimum of 8 passed to the error string, so the
        // password field gets that error.
        create.type(R.id.activity_create_account_password, "heslo")
        create.click(R.id.activity_create_account_submit)
        assertEquals(app.getString(R.string.error_password_at_least_x_characters_long, 8), create.error(R.id.activity_create_account_password))

        // Ten characters pass the check. When the screen finishes, the new user is stored as
        // signed in.
        create.type(R.id.activity_create_account_password, "dlhe-heslo")
        create.click(R.id.activity_create_account_submit)
        waitUntil { create.isFinishing }
        assertEquals("ivan.novak@example.sk", AppPreferences.getUser(app).email)
        // On an OK result from account creation, sign-in finishes with RESULT_OK itself.
        shadowOf(signIn).receiveResult(intent, Activity.RESULT_OK, null)
        assertEquals(Activity.RESULT_OK, shadowOf(signIn).resultCode)
        assertTrue(signIn.isFinishing)
    }

    @Test
    fun facebookSignInRegistersAnUnknownAccount() {
        // The body HostGraph returns for the graph request; the email saved later has to come from
        // it.
        HostGraph.me = """{"id":"fb-2002","first_name":"Peter","last_name":"Kováč","email":"peter.fb@example.sk"}"""
        val signIn = open(SignInActivity::class.java, signInScreen().second)
        signIn.click(R.id.activity_sign_in_facebook)
        val login = started()
        // The LoginClient.Request inside the Facebook login intent supplies the application id, so
        // the token matches the request it answers.
        val request = login.getBundleExtra("com.facebook.LoginFragment:Request")!!.getParcelable<LoginClient.Request>("request")!!
        // A token for the same user id as in HostGraph.me, granted the email and public_profile
        // permissions.
        val token = AccessToken("fb-token", request.applicationId, "fb-2002", listOf("email", "public_profile"), null, null, null, null, null, null)
        // The result travels under the extra the Facebook login reads back, as if the login
        // activity had finished.
        shadowOf(signIn).receiveResult(login, Activity.RESULT_OK,
            Intent().putExtra("com.facebook.LoginFragment:Result", LoginClient.Result.createTokenResult(request, token)))
        waitUntil { signIn.isFinishing }
        assertEquals("peter.fb@example.sk", AppPreferences.getUser(app).email)
    }

    @Test
    fun googleSignInRegistersAnUnknownAccount() {
        val signIn = open(SignInActivity::class.java, signInScreen().second)
        signIn.click(R.id.activity_sign_in_google)
        val account = GoogleSignInAccount.zab("""{"id":"g-2002","email":"maria.g@example.sk","givenName":"Mária","familyName":"Hudáková",
            "serverAuthCode":"code-2002","expirationTime":"9999999999","obfuscatedIdentifier":"g","grantedScopes":[]}""")
        // The account goes back to the intent the Google button started; its email is what must
        // end up in AppPreferences.
        shadowOf(signIn).receiveResult(started(), Activity.RESULT_OK, Intent().putExtra("googleSignInAccount", account))
        waitUntil { signIn.isFinishing }
        assertEquals("maria.g@example.sk", AppPreferences.getUser(app).email)
    }

    @Test
    fun dashboardShowsTheUserAndLogOutReturnsHome() {
        // User 1 is written straight into preferences, so the dashboard loads that user's data
        // from the server without a sign-in.
        AppPreferences.setUser(app, AppPreferences.User(1, "Jana", "Nováková", "jana.novakova@example.sk"))
        val main = account()
        // Waits for one loaded value, then checks the others together.
        waitUntil { main.shows("120") }
        assertTrue(main.texts().containsAll(listOf("Jana Nováková", "JN", "GO points", "Discount card number: DK-0001", "Version 1.51.0")))

        // Log out asks for confirmation. After confirming, the home fragment shows and no user is
        // stored.
        main.menu(R.id.menu_log_out)
        main.confirm()
        waitUntil { main.shown() is GenericFragment }
        assertFalse(AppPreferences.isUserLoggedIn(app))
    }

    @Test
    fun editAccountChecksTheFormAndSavesNamesAndPassword() {
        signedIn(newUser("eva.edit@example.sk"))
        val main = account()
        main.menu(R.id.menu_settings)
        val intent = started()
        val edit = open(EditAccountActivity::class.java, intent)
        assertEquals("Eva", edit.findViewById<EditText>(R.id.activity_edit_account_first_name).text.toString())
        // An empty first name plus a new password without the old one gives two errors in one
        // submit.
        edit.type(R.id.activity_edit_account_first_name, "")
        edit.type(R.id.activity_edit_account_new_password, "nove-heslo")
        edit.type(R.id.activity_edit_account_password_confirmation, "nove-heslo")
        edit.click(R.id.activity_edit_account_submit)
        assertEquals(app.getString(R.string.error_first_name_is_required), edit.error(R.id.activity_edit_account_first_name))
        assertEquals(app.getString(R.string.error_old_password_is_required), edit.error(R.id.activity_edit_account_old_password))

        edit.type(R.id.activity_edit_account_first_name, "Evka")
        edit.type(R.id.activity_edit_account_old_password, "tajne-heslo")
        edit.click(R.id.activity_edit_account_submit)
        waitUntil { edit.isFinishing }
        shadowOf(main).receiveResult(intent, Activity.RESULT_OK, null)
        waitUntil { main.shows("Evka Malá") }
        // The server now accepts the new password, so the change reached it and not only the
        // screen.
        assertTrue(runBlocking { calleVia.user.signIn("eva.edit@example.sk", "nove-heslo") } is Resource.Success)
    }

    @Test
    fun messagesPreviewMarksReadAndTheListOpensTheLinkedEntity() {
        AppPreferences.setUser(app, AppPreferences.User(1, "Jana", "Nováková", "jana.novakova@example.sk"))
        val main = account()
        // Waits for the message preview to load. One message title must not be among the previewed
        // ones.
        waitUntil { main.shows("Tip na víkend") }
        assertTrue(main.texts().containsAll(listOf("Jánošíkove dni", "Váš kredit")))
        assertFalse(main.shows("Vitajte"))
        fun dots() = main.window.decorView.all().count { it.id == R.id.item_message_dot && it.isShown }
        // Three unread dots before marking all as read, and none after.
        assertEquals(3, dots())
        main.click(R.id.fragment_account_mark_all_as_read)
        waitUntil { dots() == 0 }
        // Reading state is also stored locally: message 1 has a row in the reading history.
        assertTrue(runBlocking { GoApplication.database.messageReadingHistoryDao().existsByMessageId(1) })

        main.click(R.id.fragment_account_messages_more_button)
        val messages = open(MessagesActivity::class.java)
        waitUntil { messages.shows("Váš kredit") }
        // The full message list shows the same messages as read.
        assertEquals(0, messages.window.decorView.all().count { it.id == R.id.item_message_dot && it.isShown })
        // Tapping a row opens the linked event, passed by its id in the extra.
        messages.item("Jánošíkove dni").performClick()
        waitUntil { shadowOf(app).peekNextStartedActivity() != null }
        val detail = started()
        assertEquals(GenericDetailActivity::class.java.name, detail.component?.className)
        assertEquals(1, detail.getIntExtra(GenericDetailActivity.EXTRA_EVENT_ID, 0))
    }

    @Test
    fun favouriteCardsAreCreatedRenamedAndDeletedAndTheirItemsRemoved() {
        val user = newUser("eva.cards@example.sk")
        runBlocking {
            // Server-side setup: one card holding place 1.
            val card = (calleVia.favoriteCard.create(user.id!!, "Hrady") as Resource.Success).data
            calleVia.favoriteCard.addPlace(user.id!!, card.id!!, 1)
        }
        signedIn(user)
        val main = account(R.id.fragment_account_favorite_button)
        waitUntil { main.shows("Hrady") }
        main.click(R.id.fragment_favorite_cards_add_button)
        // Adds a second card through the dialog, then deletes it with a long press and a
        // confirmation.
        main.confirm("Výlet")
        waitUntil { main.shows("Výlet") }
        main.item("Výlet").performLongClick()
        main.confirm()
        waitUntil { !main.shows("Výlet") }

        main.item("Hrady").performClick()
        waitUntil { main.shown() is FavoriteCardFragment && main.shows("Budatínsky hrad") }
        // Inside a card, menu_edit renames it through the same single-text dialog.
        main.menu(R.id.menu_edit)
        main.confirm("Hrady a zámky")
        waitUntil { main.shows("Hrady a zámky") }
        // A long press on a place removes it from the card after confirmation.
        main.item("Budatínsky hrad").performLongClick()
        main.confirm()
        waitUntil { !main.shows("Budatínsky hrad") }
        // single() fails unless exactly one card remains, so this also shows the second card is
        // gone. The remaining card's count is 0 because its only place was removed.
        assertEquals(0, runBlocking { (calleVia.favoriteCard.all(user.id!!, 1, 100) as Resource.Success).data.data.single().count })
    }

    @Test
    fun addToFavouritesFromAPlaceTogglesTheItemOnACardAndManagesCards() {
        val user = newUser("eva.add@example.sk")
        runBlocking { calleVia.favoriteCard.create(user.id!!, "Hrady") }
        signedIn(user)
        // Opens the detail of place 1 directly by its intent, with the user already signed in.
        val place = open(GenericDetailActivity::class.java, AppIntentUtils.createGenericPlaceIntent(app, 1, "Budatínsky hrad"))
        waitUntil { place.shows("Hrad na sútoku Váhu a Kysuce s expozíciou drotárstva.") }
        place.menu(R.id.menu_favorite)
        val favorites = open(AddToFavoritesActivity::class.java)
        // Counts the visible present icons, one for each card that holds this place.
        fun present() = favorites.window.decorView.all().count { it.id == R.id.item_favorite_card_icons_present && it.isShown }
        waitUntil { favorites.shows("Hrady") }
        assertEquals(0, present())
        // Each tap on the card toggles the place on it: 0, then 1, then 0 again.
        favorites.item("Hrady").performClick()
        waitUntil { present() == 1 }
        favorites.item("Hrady").performClick()
        waitUntil { present() == 0 }

        favorites.click(R.id.activity_add_to_favorites_add_button)
        // The new-card dialog takes plain text input.
        assertEquals(InputType.TYPE_CLASS_TEXT, favorites.dialog().findViewById<EditText>(R.id.dialog_single_edit_text_input)!!.inputType)
        favorites.confirm("Výlet")
        waitUntil { favorites.shows("Výlet") }
        favorites.item("Výlet").performLongClick()
        favorites.confirm()
        waitUntil { !favorites.shows("Výlet") }
    }

    @Test
    fun creditsByQrCodeAreChargedOrApprovedAndStaleCodesRefused() {
        signedIn(newUser("eva.credits@example.sk"))
        val main = account()
        val from = mark()
        // Each scan taps the redeem button and answers the intent it started with the contents in
        // SCAN_RESULT.
        fun scan(contents: String) {
            main.click(R.id.fragment_account_recharge_redeem_button)
            shadowOf(main).receiveResult(started(), Activity.RESULT_OK, Intent().putExtra("SCAN_RESULT", contents))
        }
        scan("e1f2a3b4-c5d6-4e7f-8a9b-0c1d2e3f4a55")
        // sawSnackbar lets each Snackbar time out, so the second expired message is a new one and
        // not the first still on screen.
        main.sawSnackbar(app.getString(R.string.message_expired_qr_code))
        scan("5d2e8c47-91b3-4a7e-8f0c-2a6d9e4b1c22")
        main.sawSnackbar(app.getString(R.string.message_expired_qr_code))
        scan("no-credit-code")
        main.sawSnackbar(app.getString(R.string.message_invalid_qr_code))
        // The invalid code is refused without any GET for it reaching the server.
        assertFalse(requests(from).any { it.startsWith("GET /v1/credits/no-credit-code") })

        /** Scans [code], accepts the [points] its detail shows, and sees [request] sent and [message] shown. */
        fun accept(code: String, points: String, request: String, message: Int) {
            scan(code)
            // Waits for the credit detail screen to be started, then checks the points it shows
            // before accepting.
            waitUntil { shadowOf(app).peekNextStartedActivity() != null }
            val intent = started()
            val detail = open(CreditDetailActivity::class.java, intent)
            assertTrue(detail.shows(points))
            detail.click(R.id.activity_credit_detail_button_accept)
            waitUntil { detail.isFinishing }
            // Accepting must have sent request at some point since the mark taken at the start of
            // the test.
            assertTrue(request in requests(from))
            shadowOf(main).receiveResult(intent, Activity.RESULT_OK, null)
            waitUntil { main.snackbar(app.getString(message)) }
        }
        // One code is charged with a POST and sent for approval; the other is approved with a
        // PATCH on its own path.
        accept("0b6a9f5e-3c1d-4f6a-9a55-6c1b2f0d7e11", "+50", "POST /v1/credits/charge", R.string.message_points_sent_for_approval)
        accept("a7b8c9d0-e1f2-4a3b-9c4d-5e6f7a8b9c66", "+30", "PATCH /v1/credits/a7b8c9d0-e1f2-4a3b-9c4d-5e6f7a8b9c66", R.string.message_points_approved)
    }

    @Test
    fun creditHistoryListsTheUsersCredits() {
        AppPreferences.setUser(app, AppPreferences.User(1, "Jana", "Nováková", "jana.novakova@example.sk"))
        val main = account(R.id.fragment_account_history_button)
        // Waits for one entry of the history, then checks the others.
        waitUntil { main.shows("-20") }
        assertTrue(main.texts().containsAll(listOf("+40", "+50")))
    }

    @Test
    fun myPhotostoriesAreAddedAndDeletedByALongPress() {
        signedIn(newUser("eva.stories@example.sk"))
        val main = account(R.id.fragment_account_photostories_button)
        // A new user starts with an empty photostory list.
        waitUntil { main.shows(app.getString(R.string.message_records_empty)) }
        main.menu(R.id.menu_add_photostory)
        val intent = started()
        val create = open(CreatePhotostoryActivity::class.java, intent)
        create.type(R.id.activity_create_photostory_name, "Zima v Tatrách")
        create.type(R.id.activity_create_photostory_location, "Štrbské Pleso")
        // Add photos starts a picker, which receiveResult below answers with one photo URI.
        create.click(R.id.activity_create_photostory_add_photos)
        val photo = Uri.parse("content://gallery/1")
        // The photo can't be read on the first send: an error shows, and the second send goes on
        // with the photostory created by the first, so one delete empties the list.
        var gone = false
        // The supplier runs each time the URI is opened, so gone decides at read time whether the
        // open throws.
        shadowOf(app.contentResolver).registerInputStreamSupplier(photo) { if (gone) throw FileNotFoundException() else byteArrayOf(1, 2, 3).inputStream() }
        shadowOf(create).receiveResult(started(), Activity.RESULT_OK, Intent().setData(photo))
        gone = true
        // The first send creates the photostory and then fails to read the photo; the view model
        // keeps the photostory's id.
        create.menu(R.id.menu_send)
        waitUntil { create.snackbar(app.getString(R.string.error_api)) }
        gone = false
        // The second send uploads the photo into that same photostory, and the screen finishes.
        create.menu(R.id.menu_send)
        waitUntil { create.isFinishing }
        // Main receives the result and shows the sent-for-publish Snackbar.
        shadowOf(main).receiveResult(intent, Activity.RESULT_OK, null)
        waitUntil { main.snackbar(app.getString(R.string.message_photo_story_was_sent_for_publish)) }

        // Back to the account, where the list is opened again to show the server's current state.
        main.onBackPressed()
        waitUntil { main.shown() is AccountFragment }
        main.click(R.id.fragment_account_photostories_button)
        waitUntil { main.shows("Zima v Tatrách") }
        // A long press asks to delete; after confirming, the list is empty again.
        main.item("Zima v Tatrách").performLongClick()
        main.confirm()
        waitUntil { main.shows(app.getString(R.string.message_records_empty)) }
    }

    @Test
    fun tipsAreListedAndANewOneIsSentWithTypeDateAndScannedPoi() {
        signedIn(newUser("eva.tips@example.sk"))
        val main = account(R.id.fragment_account_tips_button)
        // A new user's tips list starts empty.
        waitUntil { main.shows(app.getString(R.string.message_records_empty)) }
        main.menu(R.id.menu_add)
        val intent = started()
        val create = open(CreatePointActivity::class.java, intent)
        // Picks the type by its position in PointEntityType.values(), so the spinner must list the
        // types in that order.
        create.findViewById<Spinner>(R.id.activity_create_point_type).setSelection(PointEntityType.values().indexOf(PointEntityType.EVENT))
        create.type(R.id.activity_create_point_name, "Jarmok v Terchovej")
        create.type(R.id.activity_create_point_description, "Remeselný jarmok na námestí.")
        // The start-date field shows only after the type change takes effect, so the test waits
        // for it.
        waitUntil { create.findViewById<View>(R.id.activity_create_point_start_on_container).isShown }
        // Opens the date picker. The date is set on the DatePickerDialog and confirmed, and its
        // month argument counts from 0.
        create.click(R.id.activity_create_point_start_on_container)
        (create.dialog() as DatePickerDialog).apply { updateDate(2027, 5, 12) }.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        create.click(R.id.activity_create_point_scan_poi)
        // The scanned value arrives as SCAN_RESULT, and the screen then shows POI number 101 taken
        // from it.
        shadowOf(create).receiveResult(started(), Activity.RESULT_OK, Intent().putExtra("SCAN_RESULT", "https://travelportal.example/poi/101"))
        waitUntil { create.shows(app.getString(R.string.label_poi_number, 101)) }
        val from = mark()
        create.menu(R.id.menu_send)
        waitUntil { create.isFinishing }
        // Sending posts the tip. Back on main, the list shows the new tip.
        assertTrue("POST /v1/points" in requests(from))
        shadowOf(main).receiveResult(intent, Activity.RESULT_OK, null)
        waitUntil { main.shows("Jarmok v Terchovej") }
    }

    @Test
    fun myScannedPoisAndTravelledTracksOpenTheirDetails() {
        AppPreferences.setUser(app, AppPreferences.User(1, "Jana", "Nováková", "jana.novakova@example.sk"))
        // Lists the scanned POIs of user 1; tapping one opens the place detail inside main.
        val main = account(R.id.fragment_account_poi_button)
        waitUntil { main.shows("Budatínsky hrad") }
        main.item("Budatínsky hrad").performClick()
        waitUntil { main.shown() is PlaceDetailFragment }
        // Two backs: one closes the detail and one the POI list, which returns to the account.
        main.onBackPressed()
        main.onBackPressed()
        waitUntil { main.shown() is AccountFragment }
        // Lists travelled tracks; tapping one opens the track detail.
        main.click(R.id.fragment_account_tracks_button)
        waitUntil { main.shows("Okolo Vrátnej") }
        main.item("Okolo Vrátnej").performClick()
        waitUntil { main.shown() is TrackDetailFragment }
    }
}
