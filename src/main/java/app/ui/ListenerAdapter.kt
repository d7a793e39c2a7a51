/*
 * Routes three listener callbacks to different UI actions, each reading the one shared target
 * under a different type. A preference click opens a clear-cache confirmation over a settings
 * fragment. A navigation-bar selection with kind 3 runs the command-list buttons (record, add,
 * debug run), each also sending an analytics event with the skill id. Any other kind hands the
 * selection to NavigationUI. A log callback builds an SLS log record from level, tag, message,
 * user id and device info, then uploads it off the calling thread.
 */
package app.ui

import ai.calvalia.common.utils.AppDeviceUtils
import ai.calvalia.common.utils.EventTracker
import ai.calvalia.common.utils.LogUploader
import ai.calvalia.common.utils.SlsLogHolder
import ai.calvalia.execution.ExecutionService
import ai.calvalia.recorder.R
import ai.calvalia.recorder.ui.command.CommandEditorDialog
import ai.calvalia.recorder.ui.command.CommandListFragment
import ai.calvalia.recorder.ui.command.CommandTextExtractor
import ai.calvalia.recorder.ui.command.RecordLauncher
import ai.calvalia.recorder.ui.shortcut.ShortcutDetailActivity
import ai.calvalia.voice.app.ui.SettingsActivity
import accessibility.AccessibilityGuard
import android.content.Context
import android.view.MenuItem
import androidx.appcompat.app.AlertDialog
import androidx.navigation.NavController
import androidx.navigation.ui.NavigationUI
import androidx.preference.Preference
import app.coroutine.bridge.ActionDispatcher
import app.dialog.DialogCancelListener
import app.dialog.DialogClickListener
import app.logging.LogListener
import app.session.UserSession
import app.shortcut.ui.ShortcutCommandListener
import com.aliyun.sls.android.producer.Log
import com.google.android.material.navigation.NavigationBarView
import kotlinx.coroutines.launch

/**
 * One adapter serves many listener interfaces; the roles not in the build yet are in
 * ListenerAdapterRoles.kt. The expected type of target depends on which callback runs, and kind
 * picks the branch where one callback has several uses. A wrong target type fails with
 * ClassCastException at the cast.
 */
class ListenerAdapter(val target: Any, val kind: Int) : Preference.OnPreferenceClickListener,
    NavigationBarView.OnItemSelectedListener, LogListener {
    // =========================================================================
    // 2. Preference.OnPreferenceClickListener (偏好点击)
    // =========================================================================
    override fun onPreferenceClick(preference: Preference): Boolean {
        // The preference argument is never read, so every preference wired to this adapter opens
        // the same clear-cache dialog.
        val fragment = target as SettingsActivity.SettingsFragment

        // 清除缓存确认对话框
        AlertDialog.Builder(fragment.requireActivity())
            .setTitle("确认清除缓存吗?")
            .setMessage("你确定要清除 AI 缓存吗？")
            .setPositiveButton("确定", DialogClickListener(fragment, 0))
            .setNegativeButton("取消", DialogCancelListener(0))
            .create().show()
        // Returning true marks the click as handled, so the Preference skips its own default
        // handling.
        return true
    }

    // =========================================================================
    // 8. NavigationBarView.OnItemSelectedListener (菜单点击)
    // =========================================================================
    override fun onNavigationItemSelected(menuItem: MenuItem): Boolean {
        // Only kind 3 treats target as a CommandListFragment whose menu holds the command buttons;
        // every other kind treats target as a NavController.
        when (kind) {
            3 -> {
                val shortcutFragment = target as CommandListFragment

                when (menuItem.itemId) {
                    R.id.command_selection_button_copy -> {
                        val activity = shortcutFragment.getActivity() as ShortcutDetailActivity
                        // startRecording on the host activity is given an ActionDispatcher built
                        // from this fragment with code 21.
                        activity.startRecording(ActionDispatcher(shortcutFragment, 21))
                        val eventId = "skill_record"
                        // skill_id is the id of the shortcut held by the listener's fragment, so
                        // id 42 gives "42"; with no listener set it is an empty string.
                        val skillId =
                            if (shortcutFragment.listener != null) ((shortcutFragment.listener as ShortcutCommandListener).fragment.shortcut.id.toString()) else ""
                        val params: Map<String, String> = mapOf(Pair("skill_id", skillId))
                        EventTracker.trackEvent(activity, eventId, params)
                    }

                    R.id.command_selection_button_add -> {
                        val activity =
                            shortcutFragment.requireActivity() as ShortcutDetailActivity
                        val launcher: RecordLauncher =
                            RecordLauncher(shortcutFragment)
                        val dialog =
                            CommandEditorDialog(activity, "", "", launcher)
                        dialog.show()

                        val eventId = "skill_add"
                        val skillId =
                            if (shortcutFragment.listener != null) (shortcutFragment.listener as ShortcutCommandListener).fragment.shortcut.id
                                .toString() else ""
                        val params: Map<String, String> = mapOf(Pair("skill_id", skillId))
                        val context = shortcutFragment.requireContext()
                        EventTracker.trackEvent(context, eventId, params)
                    }

                    R.id.command_selection_button_debug_run -> {
                        // With an empty command list, debug run neither runs anything nor tracks
                        // an event.
                        if (!shortcutFragment.commandItems.isEmpty()) {
                            // Each command item becomes one line through CommandTextExtractor, so
                            // three items give a three-line script.
                            val script: String = shortcutFragment.commandItems.joinToString(
                                "\n",
                                transform = CommandTextExtractor
                            )
                            val debugActivity = shortcutFragment.getActivity()
                            if (debugActivity != null) {
                                // A null service only skips the run: the skill_debug event below
                                // is still tracked, because it sits outside that check.
                                val service: ExecutionService? =
                                    AccessibilityGuard.requireService(
                                        debugActivity,
                                        "执行脚本失败，请开启无障碍服务"
                                    )
                                if (service != null) {
                                    service.commandRunner.run(
                                        script,
                                        emptyMap()
                                    )
                                }

                                val eventId = "skill_debug"
                                val skillId =
                                    if (shortcutFragment.listener != null) ((shortcutFragment.listener as ShortcutCommandListener).fragment.shortcut.id.toString()) else ""
                                val params = mapOf(Pair("skill_id", skillId))
                                EventTracker.trackEvent(debugActivity, eventId, params)
                            }
                        }
                    }
                }
                // Returning false for each command button keeps the tapped item from being shown
                // as selected in the bar.
                return false
            }
            else -> {
                val navController = target as NavController
                // Navigates to the destination whose id matches the menu item's id; the returned
                // flag also decides whether the item shows as selected.
                return NavigationUI.onNavDestinationSelected(menuItem, navController)
            }
        }
    }

    // =========================================================================
    // 9. LogListener (日志上报)
    // =========================================================================
    override fun onLog(priority: Int, tag: String?, message: String?) {
        val context = target as Context
        val log: Log = Log()
        // 日志级别
        log.putContent("logLevel", priority.toString())
        // 日志主题
        log.putContent("tag", tag!!)
        // 日志内容
        log.putContent("msg", message!!)
        // 用户 ID
        val loginUser = UserSession.currentUser()
        // A uid field is added only when currentUser() returns a user; otherwise the record has no
        // uid key at all.
        loginUser?.let { log.putContent("uid", it.userId) }

        // Each device-info entry becomes its own field, so a two-entry map adds two fields and a
        // null map adds none.
        val configuration = AppDeviceUtils.deviceInfo
        if (configuration != null) {
            for (entry in configuration.entries) {
                log.putContent(entry.key, entry.value)
            }
        }

        // The upload is launched on SlsLogHolder's scope, so onLog returns at once without waiting
        // for it to finish.
        SlsLogHolder.scope.launch { LogUploader.upload(log) }
    }
}
