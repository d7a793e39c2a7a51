/*
 * Hosts the shortcut detail navigation and the system interactions its screens need. onCreate
 * reads the "shortcut", "edit_mode" and "scene" extras, stores them and the NavController in the
 * activity-scoped NavHolder, and picks the graph's start destination. It also registers four
 * activity-result launchers whose handlers differ only by the number passed in.
 * requestOverlayPermission stores callback wrappers before asking for the overlay permission, and
 * onDestroy stops RecorderService and releases any shared ScreenCapture projection.
 */
package ai.calvalia.recorder.ui.shortcut

import app.action.CommandLambda

import app.vision.ScreenCapture

import ocr.OcrService

import activityhost.OverlayPermissionRequester
import R.TargetChooserLauncher

import app.shortcut.ui.NavDestinationListener
import app.shortcut.ui.NavigateUpFalseListener
import app.shortcut.ui.ShortcutActivityResultHandler

import viewmodel.NavHolder

import ai.calvalia.recorder.R
import ai.calvalia.recorder.model.Shortcut
import ai.calvalia.recorder.service.RecorderService

import android.content.Intent
import android.media.projection.MediaProjection
import android.media.projection.MediaProjectionManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.MenuItem

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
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

import app.network.CrashConfig

class ShortcutDetailActivity : AppCompatActivity(),
    TargetChooserLauncher,
    R.ScrollEditorLauncher,
    OverlayPermissionRequester {

    // region 变量声明

    lateinit var binding: CrashConfig
    lateinit var appBarConfiguration: AppBarConfiguration
    lateinit var navController: NavController

    // ViewModel 委托
    val viewModel: NavHolder by viewModels()

    var scrollCallback: ((Any?, Any?, Any?) -> Unit)? = null
    var pendingCallback: ((Any?, Any?) -> Unit)? = null
    /**
     * Both set by requestOverlayPermission before it checks or asks for the permission, so they
     * outlive that call.
     */
    var overlayGrantedCallback: CommandLambda? = null
    var screenCaptureCallback: OcrService? = null

    // Activity 提供的 ActivityResultLauncher
    lateinit var projectionLauncher: ActivityResultLauncher<Intent>
    lateinit var screenshotActivityResultLauncher: ActivityResultLauncher<Intent>
    lateinit var overlayPermissionLauncher: ActivityResultLauncher<Intent>
    lateinit var scrollEditorActivityResultLauncher: ActivityResultLauncher<Intent>

    var mediaProjectionManager: MediaProjectionManager? = null

    var mediaProjection: MediaProjection? = null

    // endregion

    // region 生命周期

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val shortcutData = IntentCompat.getSerializableExtra(intent, "shortcut", Shortcut::class.java)
        // Defaults to false when the extra is absent.
        val editMode = intent.getBooleanExtra("edit_mode", false)

        viewModel.shortcut = shortcutData
        viewModel.scene = intent.getStringExtra("scene") ?: ""

        val view = layoutInflater.inflate(R.layout.activity_shortcut_detail, null, false)
        val toolbar = ViewBindings.findChildViewById<MaterialToolbar>(view, R.id.toolbar)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.toolbar)
            )
        val layout = view as CoordinatorLayout
        binding = CrashConfig(5, layout, toolbar)
        setContentView(layout)
        setSupportActionBar(binding.toolbar as MaterialToolbar)
        // A FragmentContainerView's NavHostFragment has no view tag yet in onCreate: ask the fragment.
        navController = (supportFragmentManager.findFragmentById(R.id.activity_crash) as NavHostFragment).navController
        val navGraph = navController.navInflater.inflate(R.xml.shortcut_detail_nav)
        // Example: edit_mode true, or no shortcut at all, starts at command_list_fragment;
        // edit_mode false with a shortcut keeps the graph's own start destination.
        if (editMode || shortcutData == null) {
            navGraph.setStartDestination(R.id.command_list_fragment)
        }
        // The start destination is changed before assigning the graph, because assigning it
        // navigates to whatever start destination it holds at that moment.
        navController.graph = navGraph
        // Built after the start change, so the chosen start is the top-level destination without
        // an up arrow; here the fallback for an up that cannot move is NavigateUpFalseListener.
        appBarConfiguration =
            AppBarConfiguration.Builder(navController.graph).setOpenableLayout(null)
                .setFallbackOnNavigateUpListener(NavigateUpFalseListener()).build()
        setupActionBarWithNavController(navController, appBarConfiguration)
        navController.addOnDestinationChangedListener(
            NavDestinationListener(this, 1)
        )

        viewModel.navController = navController

        // registerForActivityResult must run before the activity is started, which is why all four
        // launchers are created in onCreate.
        projectionLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(),
            ShortcutActivityResultHandler(this, 1)
        )
        screenshotActivityResultLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(),
            ShortcutActivityResultHandler(this, 2)
        )
        overlayPermissionLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(),
            ShortcutActivityResultHandler(this, 3)
        )

        // The cast is nullable, so mediaProjectionManager may stay null.
        mediaProjectionManager = getSystemService(MEDIA_PROJECTION_SERVICE) as MediaProjectionManager?
        scrollEditorActivityResultLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(),
            ShortcutActivityResultHandler(this, 0)
        )
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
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

    // region 权限与系统服务工具

    override fun requestOverlayPermission(callback: (Boolean)->Unit) {
        // On API 30 and above the callback receives true at once, without checking canDrawOverlays
        // or storing any wrapper.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            callback(true)
            return
        }
        overlayGrantedCallback = CommandLambda(5, this, callback)
        screenCaptureCallback = OcrService(callback, 1)
        if (Settings.canDrawOverlays(this)) {
            // Already granted: the stored wrapper is invoked synchronously with true and no
            // settings screen opens.
            overlayGrantedCallback?.invoke(true)
        } else {
            // The package URI opens the overlay setting for this app only; the answer comes back
            // through overlayPermissionLauncher.
            val intent = Intent(
                Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:$packageName")
            )
            overlayPermissionLauncher.launch(intent)
        }
    }

    // endregion

    // region 录制

    /** The record window opens through callback (ActionDispatcher kind 21) once the overlay may be drawn. */
    fun startRecording(callback: (Boolean) -> Any?) {
        // The lambda adapts the caller's callback, whose result is Any?, to the (Boolean) -> Unit
        // parameter.
        requestOverlayPermission { callback(it) }
    }

    override fun onDestroy() {
        // Runs before super.onDestroy; stopService on a service that is not running just returns
        // false.
        stopService(Intent(this, RecorderService::class.java))
        // 清除屏幕采集的当前状态，并在状态变化时通知
        if (ScreenCapture.mediaProjection != null) {
            // The shared field is cleared before release, and release runs only when a projection
            // was present.
            ScreenCapture.mediaProjection = null
            ScreenCapture.release()
        }
        mediaProjection = null
        super.onDestroy()
    }

    // endregion

    companion object {
        const val DEFAULT_INT = 0
    }
}
