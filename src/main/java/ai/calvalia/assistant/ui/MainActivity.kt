package ai.calvalia.assistant.ui

import ai.calvalia.assistant.R
import android.Manifest
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.NavHostFragment
import androidx.viewbinding.ViewBinding
import app.session.UserSession
import app.settings2.MainSetup
import navigation.NavigationViewModel

/**
 * The launcher: hosts the navigation graph (MainFragment first, the login screen on top of it when
 * nobody is logged in) and runs MainSetup, whose start-up task is the once-a-day user check.
 */
class MainActivity : AppCompatActivity() {
    lateinit var binding: MainActivityBinding
    lateinit var mainViewModel: NavigationViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = MainActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Activity-scoped, so every fragment of this activity shares the navController.
        mainViewModel = ViewModelProvider(this).get(NavigationViewModel::class.java)
        val host = supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        mainViewModel.navController = host.navController
        MainSetup(this, 0).invoke()
    }

    class MainActivityBinding(private val rootView: FrameLayout) : ViewBinding {
        override fun getRoot(): FrameLayout = rootView

        companion object {
            fun inflate(inflater: LayoutInflater) =
                MainActivityBinding(inflater.inflate(R.layout.activity_main, null) as FrameLayout)
        }
    }

    companion object {
        val REQUIRED_PERMISSIONS = arrayOf(
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.ACCESS_FINE_LOCATION
        )

        /**
         * Nobody logged in: the login screen goes on top of MainFragment; a logged-in user stays on
         * (or returns to) MainFragment.
         */
        fun navigateByLoginState(activity: MainActivity) = activity.runOnUiThread {
            val controller = activity.mainViewModel.navController ?: return@runOnUiThread
            if (UserSession.manager.getCachedUser() == null) {
                if (controller.currentDestination?.id != R.id.loginFragment) {
                    controller.navigate(R.id.loginFragment)
                }
            } else if (controller.currentDestination?.id != R.id.mainFragment) {
                controller.popBackStack(R.id.mainFragment, false)
            }
        }
    }
}
