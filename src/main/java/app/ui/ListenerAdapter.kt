package app.ui

import ai.calvalia.voice.app.ui.SettingsActivity
import androidx.appcompat.app.AlertDialog
import androidx.preference.Preference
import app.dialog.DialogCancelListener
import app.dialog.DialogClickListener

/**
 * One adapter serves many listener interfaces; the roles not in the build yet are in
 * ListenerAdapterRoles.kt. A wrong target type fails with ClassCastException at the cast.
 */
class ListenerAdapter(val target: Any, val kind: Int) : Preference.OnPreferenceClickListener {
    // =========================================================================
    // 2. Preference.OnPreferenceClickListener (偏好点击)
    // =========================================================================
    override fun onPreferenceClick(preference: Preference): Boolean {
        // Valid only when target is this settings fragment. requireActivity throws if the fragment
        // is not attached.
        val fragment = target as SettingsActivity.SettingsFragment

        // 清除缓存确认对话框
        AlertDialog.Builder(fragment.requireActivity())
            .setTitle("确认清除缓存吗?")
            .setMessage("你确定要清除 AI 缓存吗？")
            .setPositiveButton("确定", DialogClickListener(fragment, 0))
            .setNegativeButton("取消", DialogCancelListener(0))
            .create().show()
        // The click counts as handled as soon as the dialog shows, before the user answers.
        return true
    }

}
