package sk.callevia.app

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.facebook.AccessToken
import com.facebook.internal.FacebookInitProvider
import com.facebook.login.LoginClient
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import java.io.ByteArrayOutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLConnection
import java.net.URLStreamHandler
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import sk.callevia.app.core.AppPreferences
import sk.callevia.app.ui.CreateAccountActivity
import sk.callevia.app.ui.MainActivity
import sk.callevia.app.ui.SignInActivity
import sk.callevia.app.ui.fragment.AccountFragment
import sk.callevia.common.LocalStubServer
import sk.callevia.common.data.callevia.model.Resource
import sk.callevia.common.data.callevia.model.User

/**
 * Facebook's Graph API, played by the test: the /me of the https graph host answers [me]; every
 * other https URL goes on to the JDK's own handler.
 */
object HostGraph {
    var me = ""

    init {
        val jdk = URL("https://jdk.invalid/")
        URL.setURLStreamHandlerFactory { protocol ->
            if (protocol != "https") null else object : URLStreamHandler() {
                override fun openConnection(u: URL): URLConnection =
                    if (!u.host.startsWith("graph.")) URL(jdk, u.toExternalForm()).openConnection()
                    else object : HttpURLConnection(u) {
                        override fun connect() {}
                        override fun disconnect() {}
                        override fun usingProxy() = false
                        override fun getResponseCode() = 200
                        override fun getInputStream() = me.byteInputStream()
                        override fun getOutputStream() = ByteArrayOutputStream()
                    }
            }
        }
    }
}

@RunWith(RobolectricTestRunner::class)
class AccountJobsTest {
    companion object {
        @BeforeClass @JvmStatic fun server() { LocalStubServer.start() }
    }

    private val app get() = RuntimeEnvironment.getApplication()
    private val calleVia get() = GoApplication.repository.calleVia

    @Before
    fun process() {
        // A device process has one Application; here each test has its own, so the view model
        // factory that keeps the first one goes
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
        // The provider Facebook's manifest brings, which Robolectric does not start by itself
        Robolectric.setupContentProvider(FacebookInitProvider::class.java, "sk.callevia.app.FacebookInitProvider")
    }

    private fun newUser(email: String, password: String = "tajne-heslo"): User = runBlocking {
        (calleVia.user.create("Eva", null, "Malá", email, password, "callevia.sk") as Resource.Success).data
    }

    private fun started(): Intent = shadowOf(app).nextStartedActivity

    private fun <T : Activity> open(type: Class<T>, intent: Intent = started()): T {
        assertEquals(type.name, intent.component?.className)
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    private fun snackbar(activity: Activity): String? =
        activity.window.decorView.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)?.text?.toString()

    private fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)
    private fun Activity.click(id: Int) = findViewById<View>(id).performClick()
    private fun Activity.error(id: Int) = findViewById<EditText>(id).error?.toString()

    private fun shown(main: MainActivity) = main.supportFragmentManager.findFragmentById(R.id.activity_main_fragment)

    private fun signInScreen(): Pair<MainActivity, Intent> {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.click(R.id.menu_account)
        return main to started()
    }

    @Test
    fun signInByEmailChecksTheFormAndTheCredentials() {
        newUser("eva.email@example.sk")
        val (main, intent) = signInScreen()
        val signIn = open(SignInActivity::class.java, intent)
        signIn.click(R.id.activity_sign_in_submit)
        assertEquals(app.getString(R.string.error_email_is_required), signIn.error(R.id.activity_sign_in_email))
        assertEquals(app.getString(R.string.error_password_is_required), signIn.error(R.id.activity_sign_in_password))

        signIn.type(R.id.activity_sign_in_email, "eva.email@example.sk")
        signIn.type(R.id.activity_sign_in_password, "zle-heslo")
        signIn.click(R.id.activity_sign_in_submit)
        waitUntil { snackbar(signIn) == app.getString(R.string.error_wrong_credentials) }

        signIn.type(R.id.activity_sign_in_password, "tajne-heslo")
        signIn.click(R.id.activity_sign_in_submit)
        waitUntil { signIn.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(signIn).resultCode)
        assertEquals("eva.email@example.sk", AppPreferences.getUser(app).email)

        shadowOf(main).receiveResult(intent, Activity.RESULT_OK, null)
        waitUntil { shown(main) is AccountFragment }
    }

    @Test
    fun createAccountChecksTheFormAndSignsTheNewUserIn() {
        val signIn = open(SignInActivity::class.java, signInScreen().second)
        signIn.click(R.id.activity_sign_in_create_account)
        val intent = started()
        val create = open(CreateAccountActivity::class.java, intent)
        create.click(R.id.activity_create_account_submit)
        assertEquals(app.getString(R.string.error_first_name_is_required), create.error(R.id.activity_create_account_first_name))
        assertEquals(app.getString(R.string.error_email_is_required), create.error(R.id.activity_create_account_email))

        create.type(R.id.activity_create_account_first_name, "Ivan")
        create.type(R.id.activity_create_account_last_name, "Novák")
        create.type(R.id.activity_create_account_email, "ivan.novak@example.sk")
        create.type(R.id.activity_create_account_password, "heslo")
        create.click(R.id.activity_create_account_submit)
        assertEquals(app.getString(R.string.error_password_at_least_x_characters_long, 8), create.error(R.id.activity_create_account_password))

        create.type(R.id.activity_create_account_password, "dlhe-heslo")
        create.click(R.id.activity_create_account_submit)
        waitUntil { create.isFinishing }
        assertEquals("ivan.novak@example.sk", AppPreferences.getUser(app).email)
        shadowOf(signIn).receiveResult(intent, Activity.RESULT_OK, null)
        assertEquals(Activity.RESULT_OK, shadowOf(signIn).resultCode)
        assertEquals(true, signIn.isFinishing)
    }

    @Test
    fun facebookSignInRegistersAnUnknownAccount() {
        HostGraph.me = """{"id":"fb-2002","first_name":"Peter","last_name":"Kováč","email":"peter.fb@example.sk"}"""
        val signIn = open(SignInActivity::class.java, signInScreen().second)
        signIn.click(R.id.activity_sign_in_facebook)
        val login = started()
        val request = login.getBundleExtra("com.facebook.LoginFragment:Request")!!.getParcelable<LoginClient.Request>("request")!!
        val token = AccessToken("fb-token", request.applicationId, "fb-2002", listOf("email", "public_profile"), null, null, null, null, null, null)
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
        shadowOf(signIn).receiveResult(started(), Activity.RESULT_OK, Intent().putExtra("googleSignInAccount", account))
        waitUntil { signIn.isFinishing }
        assertEquals("maria.g@example.sk", AppPreferences.getUser(app).email)
    }
}
