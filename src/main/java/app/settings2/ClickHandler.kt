/*
 * Routes a click on the profile screen by the kind given at construction. Kind 0 navigates to the
 * feedback destination through the activity's navigation controller, and any other kind opens
 * NicknameDialog with a NicknameCallback for the owning fragment.
 */
package app.settings2

import ai.calvalia.assistant.R
import android.view.View
import app.serializers.NicknameCallback
import app.session.UserSession

class ClickHandler(private val owner: ProfileFragment, private val kind: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (this.kind) {
            0 -> {
                val owner = this.owner
                val controller = owner.mainViewModel.navController
                controller?.navigate(R.id.settingsFeedbackFragment)
            }
            else -> {
                val owner = this.owner
                val user = UserSession.manager.getCachedUser()
                val str = user?.nickName
                val context = owner.requireContext()
                // With no cached user or no nickname, the dialog starts from an empty string.
                val initial = str ?: ""
                val callback = NicknameCallback(owner, 4)
                NicknameDialog(context, initial, callback).show()
            }
        }
    }
}
