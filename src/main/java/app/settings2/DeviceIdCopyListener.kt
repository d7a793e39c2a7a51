package app.settings2

import ai.calvalia.assistant.ui.SettingsFragment
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.widget.Toast
import androidx.preference.Preference

/**
 * The app's own click on the device-id row (kind 2): copies the id shown as the summary to the
 * clipboard.
 */
class DeviceIdCopyListener(private val kind: Int, private val value: String?, private val fragment: SettingsFragment) :
    Preference.OnPreferenceClickListener {
    override fun onPreferenceClick(preference: Preference): Boolean {
        val context = fragment.requireContext()
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText("did", value))
        Toast.makeText(context, "已复制", Toast.LENGTH_SHORT).show()
        return true
    }
}
