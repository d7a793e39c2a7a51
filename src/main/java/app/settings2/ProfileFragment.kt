/*
 * Shows the profile header above an embedded settings fragment. onCreate takes the activity-scoped
 * navigation view model, and onCreateView inflates the layout and bundles its required children
 * into a binding that lives only while the view exists. onViewCreated then wires the click
 * handlers, gives the settings fragment a helper and sets the version label. refreshUserInfo
 * switches between the logged-in stats block and the alternative button; it runs on view creation,
 * on every resume and after a nickname save.
 */
package app.settings2

import ai.calvalia.assistant.R
import ai.calvalia.assistant.ui.SettingsFragment
import ai.calvalia.common.utils.AppDeviceUtils
import ai.calvalia.common.utils.AppInfoHelper
import ai.calvalia.common.utils.SpUtils
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.compose.runtime.internal.StabilityInferred
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentContainerView
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBindings
import app.callbacks.ViewModelInitializer
import app.monitor.module.RecorderServiceProvider
import app.session.UserSession
import navigation.NavigationViewModel

@StabilityInferred(parameters = 0)
class ProfileFragment : Fragment() {
    /**
     * ClickHandler reads this for navigation. It is assigned in onCreate, so any access before
     * then throws UninitializedPropertyAccessException.
     */
    lateinit var mainViewModel: NavigationViewModel
    /**
     * Non-null only between onCreateView and onDestroyView. Clearing it in onDestroyView stops the
     * fragment from holding on to a destroyed view hierarchy.
     */
    private var binding: RecorderServiceProvider? = null

    /**
     * Every branch dereferences binding with !!, so this must only run while the view exists.
     */
    fun refreshUserInfo() {
        val user = UserSession.manager.getCachedUser()
        if (user != null && user.hasLoginNormal()) {
            val statsLayout = this.binding!!.statsProvider as LinearLayout
            statsLayout.setVisibility(View.VISIBLE)
            val reporterBtn = this.binding!!.reporterProvider as TextView
            reporterBtn.setVisibility(View.GONE)
            val nickName = user.nickName
            // A null or empty nickname shows the default nickname string rather than a blank
            // label.
            if (nickName == null || nickName.length == 0) {
                val executorView = this.binding!!.executorProvider as TextView
                executorView.setText(R.string.user_default_nickname)
            } else {
                val executorView = this.binding!!.executorProvider as TextView
                executorView.setText(user.nickName)
            }
            val uploaderView = this.binding!!.uploaderProvider as TextView
            val text = getString(R.string.ai_user_id_format, user.userId)
            uploaderView.setText(text)
        } else {
            // No cached user, or one without a normal login, hides the stats block and shows the
            // alternative button.
            val statsLayout = this.binding!!.statsProvider as LinearLayout
            statsLayout.setVisibility(View.GONE)
            val reporterBtn = this.binding!!.reporterProvider as TextView
            reporterBtn.setVisibility(View.VISIBLE)
        }
    }

    override
    fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val activity = this.requireActivity()
        this.mainViewModel = ViewModelProvider(activity).get(NavigationViewModel::class.java)
    }

    override
    fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        val view = inflater.inflate(R.layout.main_settings_b, container, false)
        // Each required child is checked in turn, and the first one missing throws a
        // NullPointerException naming its resource. A layout that drops any of these ids therefore
        // fails at inflate time, not later.
        val settingsContainer = ViewBindings.findChildViewById(view, R.id.settings_container1) as FragmentContainerView?
        if (settingsContainer != null) {
            val statsLayout = ViewBindings.findChildViewById(view, R.id.cloudGalleryStatsLayout) as LinearLayout?
            if (statsLayout != null) {
                val viewNotExposed = ViewBindings.findChildViewById(view, R.id.executorGalleryFetcher) as ConstraintLayout?
                if (viewNotExposed != null) {
                    val executorView = ViewBindings.findChildViewById(view, R.id.gpsExecutor2) as TextView?
                    if (executorView != null) {
                        val nicknameBtn = ViewBindings.findChildViewById(view, R.id.gpsExecutor) as TextView?
                        if (nicknameBtn != null) {
                            val deviceRank = ViewBindings.findChildViewById(view, R.id.galleryDeviceRank) as TextView?
                            if (deviceRank != null) {
                                val reporterBtn = ViewBindings.findChildViewById(view, R.id.bizReporter7) as TextView?
                                if (reporterBtn != null) {
                                    val settingsBtn = ViewBindings.findChildViewById(view, R.id.cloudGallerySettingsBtn) as LinearLayout?
                                    if (settingsBtn != null) {
                                        // The binding is built only after every lookup has
                                        // succeeded, so it is never partly filled.
                                        this.binding = RecorderServiceProvider(
                                            view as ConstraintLayout,
                                            settingsContainer,
                                            statsLayout,
                                            executorView,
                                            nicknameBtn,
                                            deviceRank,
                                            reporterBtn,
                                            5
                                        )
                                        return view
                                    }
                                    throw NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(R.id.cloudGallerySettingsBtn))
                                }
                                throw NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(R.id.bizReporter7))
                            }
                            throw NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(R.id.galleryDeviceRank))
                        }
                        throw NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(R.id.gpsExecutor))
                    }
                    throw NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(R.id.gpsExecutor2))
                }
                throw NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(R.id.executorGalleryFetcher))
            }
            throw NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(R.id.cloudGalleryStatsLayout))
        }
        throw NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(R.id.settings_container1))
    }

    override
    fun onDestroyView() {
        super.onDestroyView()
        this.binding = null
    }

    override
    fun onResume() {
        // Refreshing on every resume picks up a login or nickname change made while another screen
        // was in front.
        super.onResume()
        this.refreshUserInfo()
    }

    override
    fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The alternative button uses ClickHandler kind 0, which opens feedback; the nickname
        // label uses kind 1, which opens the nickname dialog.
        val reporterBtn = this.binding!!.reporterProvider as TextView
        reporterBtn.setOnClickListener(ClickHandler(this, 0))
        val executorView = this.binding!!.executorProvider as TextView
        executorView.setOnClickListener(ClickHandler(this, 1))
        // This expects the container to host a SettingsFragment.
        val settingsFragment = (this.binding!!.recorderProvider as FragmentContainerView).getFragment<SettingsFragment>()
        settingsFragment.settingsHelper = ViewModelInitializer(this, 9)
        refreshUserInfo()
        // The label is v followed by the version name. Debug builds add -tech when the debug flag
        // is on and -online when it is off, and other builds show no suffix.
        val version = AppInfoHelper.getVersionInfo(AppInfoHelper.appContext!!)?.versionName
        val text = "v" + version
        val updatedText = if (AppInfoHelper.isDebugBuild()) {
            // Uses the same lazy cache as DebugToggleListener. A toggle updates the cache at once,
            // but this label only changes when the view is created again.
            var isDebug = AppDeviceUtils.cachedFlag
                ?: SpUtils.getBoolean("debug_enabled").also {
                    AppDeviceUtils.cachedFlag = it
                }
            if (isDebug) {
                text + "-tech"
            } else {
                text + "-online"
            }
        } else {
            text
        }
        val textView = this.binding!!.settingsProvider as TextView
        textView.setText(updatedText)
        // The long-press toggle is attached only in debug builds, so other builds cannot flip the
        // flag from this label.
        if (AppInfoHelper.isDebugBuild()) {
            val settingsProvider = this.binding!!.settingsProvider as TextView
            settingsProvider.setOnLongClickListener(DebugToggleListener(this))
        }
    }
}
