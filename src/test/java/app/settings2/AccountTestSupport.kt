package app.settings2

import ai.calvalia.assistant.R
import ai.calvalia.assistant.ui.MainActivity
import ai.calvalia.common.network.service.user.model.User
import ai.calvalia.common.utils.AppDeviceUtils
import ai.calvalia.common.utils.SpUtils
import app.config.ConfigRequest
import backend.BackendServer
import kotlinx.coroutines.runBlocking
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.fragment.app.Fragment
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import app.session.UserSession
import java.time.Duration
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Waiting on the app's coroutines and clicking Compose nodes, for the account tests. */
object AccountTestSupport {

    /** Runs the main looper until [done] holds (the app's IO work meets the local server). */
    fun waitUntil(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
        }
    }

    /** The device's ANDROID_ID, which the app reads anew (an earlier start may have kept another id in memory and in its store). */
    fun useDeviceId(id: String) {
        SpUtils.putString("device_id", null)
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, id)
        AppDeviceUtils::class.java.getDeclaredField("cachedDeviceId").apply { isAccessible = true }.set(null, null)
    }

    /** A press and release at ([x], [y]) in [view]'s coordinates. */
    fun tap(view: View, x: Float, y: Float) {
        val t = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0))
    }

    /** The activity's own launcher entry, with its label. */
    fun launcher(name: String, label: String): Intent {
        val app = RuntimeEnvironment.getApplication()
        val main = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        val entry = app.packageManager.queryIntentActivities(main, 0).single { it.activityInfo.name == name }
        assertEquals(label, entry.loadLabel(app.packageManager).toString())
        return main.setClassName(app, name)
    }

    /** MainActivity from the app's start, with whatever session is stored. */
    fun start(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    /** A user logged in by phone and SMS code (and named, when [nick] is given) on the stand-in. */
    fun phoneUser(server: BackendServer, phone: String, nick: String?): User = runBlocking {
        UserSession.setUser(null)
        ConfigRequest(phone)
        UserSession.loginWithPassword(phone, server.smsCode(phone)!!, "device-$phone")
        if (nick != null) UserSession.updateNickname(nick)
        UserSession.currentUser()!!
    }

    /** The profile tab, opened the way other screens switch tabs (NavigationViewModel.pendingData). */
    fun openProfile(activity: MainActivity): ProfileFragment {
        activity.mainViewModel.pendingData.value = 2
        waitUntil("the profile tab") {
            activity.supportFragmentManager.fragments.any { it is ProfileFragment && it.isResumed }
        }
        return activity.supportFragmentManager.fragments.filterIsInstance<ProfileFragment>().first()
    }

    /** The screen the navigation graph shows. */
    fun screen(activity: MainActivity): Fragment? = activity.supportFragmentManager
        .findFragmentById(R.id.nav_host_fragment)?.childFragmentManager?.primaryNavigationFragment

    fun <T : View> find(root: View, type: Class<T>): T? {
        if (type.isInstance(root)) return type.cast(root)
        if (root is ViewGroup) for (i in 0 until root.childCount) find(root.getChildAt(i), type)?.let { return it }
        return null
    }

    private fun nodes(n: SemanticsNode): List<SemanticsNode> = listOf(n) + n.children.flatMap { nodes(it) }

    fun texts(root: View): List<String> = nodes(composeRoot(root).semanticsOwner.rootSemanticsNode)
        .flatMap { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }

    /** Clicks the Compose node whose text is exactly [text]. */
    fun clickText(root: View, text: String) {
        val node = nodes(composeRoot(root).semanticsOwner.rootSemanticsNode)
            .first { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == text } }
        node.config[SemanticsActions.OnClick].action!!.invoke()
    }

    private fun composeRoot(root: View): ViewRootForTest = findRoot(root) ?: error("no Compose view under $root")

    private fun findRoot(v: View): ViewRootForTest? {
        if (v is ViewRootForTest) return v
        if (v is ViewGroup) for (i in 0 until v.childCount) findRoot(v.getChildAt(i))?.let { return it }
        return null
    }
}
