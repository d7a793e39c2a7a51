/*
 * Shows one Interactive taken from the launching intent inside a navigation host. onCreate copies
 * the "interactive" extra and the "scene" string into the activity-scoped InteractiveViewModel
 * that its fragments share. It then inflates the layout, installs the toolbar as action bar and
 * attaches interactive_detail_nav to the NavHostFragment's controller. The toolbar home item goes
 * to the back dispatcher, and other up requests go through the navigation stack.
 */
package ai.calvalia.recorder.ui.shortcut

import app.shortcut.ui.NavDestinationListener
import app.shortcut.ui.NavigateUpListenerAdapter

import viewmodel.InteractiveViewModel

import app.network.CrashConfig

import ai.calvalia.recorder.R
import ai.calvalia.recorder.model.Interactive

import android.os.Bundle
import android.view.MenuItem

import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.IntentCompat
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.navigateUp
import androidx.navigation.ui.setupActionBarWithNavController
import androidx.viewbinding.ViewBindings

import com.google.android.material.appbar.MaterialToolbar

class InteractiveDetailActivity : AppCompatActivity() {

    // region 变量声明

    lateinit var binding: CrashConfig
    lateinit var appBarConfiguration: AppBarConfiguration
    lateinit var navController: NavController
    
    // ViewModel 委托
    val viewModel: InteractiveViewModel by viewModels()

    // endregion

    // region 生命周期

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Null when the extra is absent or of another class; the detail fragment then leaves its
        // views unfilled.
        val interactiveData = IntentCompat.getSerializableExtra(intent, "interactive", Interactive::class.java)
        viewModel.interactive = interactiveData
        // An absent scene becomes the empty string, which the detail fragment treats like any
        // scene other than "main_page".
        viewModel.scene = intent.getStringExtra("scene") ?: ""

        val view = layoutInflater.inflate(R.layout.activity_interactive_detail, null, false)
        val toolbar = ViewBindings.findChildViewById<MaterialToolbar>(view, R.id.toolbar)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.toolbar)
            )
        // The layout root must be a CoordinatorLayout; any other root fails this cast with
        // ClassCastException.
        val layout = view as CoordinatorLayout
        binding = CrashConfig(5, layout, toolbar)
        setContentView(layout)
        setSupportActionBar(binding.toolbar as MaterialToolbar)
        // The nav host lookup only works after setContentView has attached the layout.
        // A FragmentContainerView's NavHostFragment has no view tag yet in onCreate: ask the fragment.
        navController = (supportFragmentManager.findFragmentById(R.id.activity_crash) as NavHostFragment).navController
        val navGraph = navController.navInflater.inflate(R.xml.interactive_detail_nav)
        navController.graph = navGraph
        // Built from the graph just assigned, so its start destination is the top-level one and
        // shows no up arrow; with no openable layout, a navigateUp that cannot move hands over to
        // the fallback listener.
        appBarConfiguration =
            AppBarConfiguration.Builder(navController.graph).setOpenableLayout(null)
                .setFallbackOnNavigateUpListener(NavigateUpListenerAdapter()).build()
        setupActionBarWithNavController(navController, appBarConfiguration)
        navController.addOnDestinationChangedListener(NavDestinationListener(this, 0))
    }
    
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The up arrow is treated as a back press and consumed here, so onSupportNavigateUp is not
        // reached for it.
        if (item.itemId == android.R.id.home) {
            onBackPressedDispatcher.onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onSupportNavigateUp(): Boolean {
        return navController.navigateUp(appBarConfiguration) || super.onSupportNavigateUp()
    }

    // endregion
}
