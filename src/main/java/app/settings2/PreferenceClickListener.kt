/*
 * Handles taps on settings preferences, choosing the behavior by the action index fixed at
 * construction. The branches open confirmation dialogs, external https pages, or an mqqapi group
 * card, and the fallback packs logs into a zip on the IO dispatcher. Every branch returns true, so
 * the preference always treats the click as handled, even when nothing was started.
 */
package app.settings2

import ai.calvalia.assistant.R
import ai.calvalia.assistant.ui.SettingsFragment
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import androidx.preference.Preference
import app.session.UserSession
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.File

class PreferenceClickListener(private val fragment: SettingsFragment, private val action: Int) : Preference.OnPreferenceClickListener {
    override fun onPreferenceClick(preference: Preference): Boolean {
        val owner = this.fragment
        when (this.action) {
            0 -> {
                val cached = UserSession.manager.getCachedUser()
                // Only a user with a normal login gets the logout confirmation, whose confirm
                // button is handled by SettingsDialogClickListener with code 0. Cancel just closes
                // the dialog.
                if (cached != null && cached.hasLoginNormal()) {
                    AlertDialog.Builder(owner.requireContext())
                        .setMessage("确认退出吗？")
                        .setPositiveButton("确定", SettingsDialogClickListener(owner, 0))
                        .setNegativeButton("取消", null).show()
                    return true
                }
                // Without a normal login, the same tap navigates to the feedback destination
                // instead. A null view model or controller turns this into a no-op.
                val controller = owner.mainViewModel?.navController
                controller?.navigate(R.id.settingsFeedbackFragment)
                return true
            }
            1 -> {
                val intent = Intent("android.intent.action.VIEW")
                intent.setData(Uri.parse("https://forms.example/share/base/form/feedback"))
                owner.startActivity(intent)
                return true
            }
            2 -> {
                val context = owner.requireContext()
                if (context != null) {
                    val qqIntent = Intent(
                        "android.intent.action.VIEW",
                        Uri.parse("mqqapi://card/show_pslcard?src_type=internal&version=1&uin=123456789&card_type=group&source=qrcode")
                    )
                    qqIntent.addFlags(268435456)
                    // If no installed app handles the mqqapi scheme, startActivity throws; the
                    // catch turns that into a toast asking the user to check the app is installed.
                    try {
                        context.startActivity(qqIntent)
                    } catch (e: Exception) {
                        Toast.makeText(context, "启动 QQ 失败，请检查是否已安装 QQ", Toast.LENGTH_SHORT).show()
                    }
                }
                return true
            }
            3 -> {
                // The agreement and privacy entries hand an https URL to whatever app handles a
                // VIEW intent.
                val intent = Intent("android.intent.action.VIEW")
                intent.setData(Uri.parse("https://www.app.example/shortcuts-for-android-user-agreement"))
                owner.startActivity(intent)
                return true
            }
            4 -> {
                val intent = Intent("android.intent.action.VIEW")
                intent.setData(Uri.parse("https://www.app.example/shortcuts-for-android-privacy-statement"))
                owner.startActivity(intent)
                return true
            }
            5 -> {
                // The account deletion warning routes both buttons to SettingsDialogClickListener:
                // code 1 for going ahead and code 2 for cancel.
                AlertDialog.Builder(owner.requireContext())
                    .setTitle("您正在尝试注销账号")
                    .setMessage("注销后，数据将永久删除且无法恢复。我们希望继续为您提供优质服务，是否愿意再考虑一下？")
                    .setPositiveButton("仍然注销", SettingsDialogClickListener(owner, 1))
                    .setNegativeButton("取消", SettingsDialogClickListener(owner, 2)).show()
                return true
            }
            else -> {
                // Log export needs a context, an external cache directory and an external files
                // directory. If any of them is null, nothing is written, yet the click still
                // counts as handled.
                val context = owner.getContext()
                if (context != null) {
                    val cacheDir = context.getExternalCacheDir()
                    if (cacheDir != null) {
                        val appFilesDir = context.getExternalFilesDir(null)
                        if (appFilesDir != null) {
                            val shareDir = File(appFilesDir, "share")
                            // mkdirs leaves an existing share directory as it is, so repeated
                            // exports reuse the same folder and zip name.
                            shareDir.mkdirs()
                            val zipFile = File(shareDir, "assistant_log.zip")
                            // The work runs in the fragment's lifecycleScope, so it is cancelled
                            // if the fragment is destroyed. compressLogs receives the external
                            // cache directory, the zip path, the fragment and the context.
                            owner.lifecycleScope.launch(
                                Dispatchers.IO,
                                block = { compressLogs(cacheDir, zipFile, owner, context) }
                            )
                        }
                    }
                }
                return true
            }
        }
    }
}
