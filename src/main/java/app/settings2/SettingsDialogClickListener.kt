package app.settings2

import ai.calvalia.assistant.ui.SettingsFragment
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The settings list's confirm dialogs. kind 0: logout confirmed; 1: the user still wants the
 * account deleted, which asks once more; 2: deletion cancelled; any other kind: deletion confirmed
 * the second time.
 */
class SettingsDialogClickListener(private val owner: SettingsFragment, private val kind: Int) :
    DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        when (kind) {
            0 -> owner.lifecycleScope.launch(Dispatchers.IO) {
                owner.syncSettings()
            }

            1 -> AlertDialog.Builder(owner.requireContext())
                .setTitle("确认注销账号？")
                .setMessage("账号注销后，所有数据将被删除。")
                .setPositiveButton("注销", SettingsDialogClickListener(owner, 3))
                .setNegativeButton("取消", null).show()

            2 -> dialog.dismiss()

            else -> owner.lifecycleScope.launch(Dispatchers.IO) {
                owner.restoreSettings()
            }
        }
    }
}
