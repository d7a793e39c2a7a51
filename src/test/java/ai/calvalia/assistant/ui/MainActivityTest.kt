package ai.calvalia.assistant.ui

import ai.calvalia.assistant.R
import ai.calvalia.common.network.service.user.model.User
import ai.calvalia.common.utils.SpUtils
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import androidx.navigation.fragment.NavHostFragment
import androidx.viewpager2.widget.ViewPager2
import app.session.UserSession
import backend.BackendServer
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** The app starts from its launcher activity and routes by login state. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class MainActivityTest {
    init {
        // started once for the JVM: the app's services keep the address they were made with
        BackendServer.start()
    }

    private fun start(): MainActivity {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    private fun screenshot(activity: MainActivity, name: String) {
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val out = File("target/screenshots/$name.png")
        out.parentFile!!.mkdirs()
        out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    private fun destination(activity: MainActivity) =
        (activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment)
            .navController.currentDestination!!.id

    @Test
    fun loggedOutStartShowsTheLoginScreen() {
        UserSession.setUser(null)
        val activity = start()
        assertEquals(R.id.loginFragment, destination(activity))
        screenshot(activity, "start")
    }

    @Test
    fun loggedInStartShowsTabsThatOnlyTheBottomNavigationMoves() {
        UserSession.setUser(User(7, "Tester", "token", null, "13800000000", null, 0, null))
        // today's refresh already done (the refresh itself is SessionRestoreTest's)
        SpUtils.putString("lastLaunchDate", SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date()))
        val activity = start()
        assertEquals(R.id.mainFragment, destination(activity))
        val nav = activity.findViewById<BottomNavigationView>(2131296394)
        val pager = activity.findViewById<ViewPager2>(2131296953)
        assertEquals(3, pager.adapter!!.itemCount)
        assertTrue(!pager.isUserInputEnabled)
        for ((item, page) in listOf(R.id.nav_settings to 2, R.id.nav_adapter to 1, R.id.nav_model to 0)) {
            nav.selectedItemId = item
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(page, pager.currentItem)
        }
        // other screens switch tabs through the shared view model
        activity.mainViewModel.pendingData.value = 2
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(R.id.nav_settings, nav.selectedItemId)
        assertEquals(2, pager.currentItem)
        screenshot(activity, "start_logged_in")
    }
}
