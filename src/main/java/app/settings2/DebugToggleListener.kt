/*
 * On long press, flips the persisted debug_enabled flag and shows a toast saying the switch takes
 * effect after restart. In the background it also clears the session and the stored launch date on
 * the IO dispatcher.
 */
package app.settings2

import ai.calvalia.common.utils.AppDeviceUtils
import ai.calvalia.common.utils.AppInfoHelper
import ai.calvalia.common.utils.SpUtils
import android.view.View
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import app.session.UserSession
import com.tencent.mmkv.MMKV
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class DebugToggleListener(private val owner: ProfileFragment) : View.OnLongClickListener {
    override fun onLongClick(view: View): Boolean {
        val owner = this.owner
        Toast.makeText(owner.requireContext(), "环境切换成功，重启生效", Toast.LENGTH_SHORT).show()
        owner.lifecycleScope.launch(Dispatchers.IO) {
            UserSession.manager.clearSession()
            val context = AppInfoHelper.appContext
            // Clearing lastLaunchDate means the same-day check in launchCheckCoroutine no longer
            // matches on the next launch.
            SpUtils.putString("lastLaunchDate", null)
        }
        // The new value is the inverse of the cached flag, or of the stored value when the cache
        // is still null. The result is written to both the cache and MMKV.
        val flag = AppDeviceUtils.cachedFlag
                ?: SpUtils.getBoolean("debug_enabled").also {
                    AppDeviceUtils.cachedFlag = it
                }
        val toggled = !flag
        AppDeviceUtils.cachedFlag = toggled
        (SpUtils.mmkv.value as MMKV).encode("debug_enabled", toggled)
        // Returning true consumes the long press, so no click follows it.
        return true
    }
}
