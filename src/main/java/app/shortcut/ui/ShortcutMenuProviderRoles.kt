package app.shortcut.ui

// Role of app.shortcut.ui.ShortcutMenuProvider (one merged menu provider) moved out of the build
// until ShortcutCommandFragment compiles (it needs CommandListFragment): kind 0, the command step's
// menu. Each part joins the matching when of ShortcutMenuProvider again then.

import ai.calvalia.recorder.R
import ai.calvalia.recorder.ui.shortcut.ShortcutCommandFragment
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.widget.TextView
import androidx.fragment.app.Fragment
import R.DispatchingClickListener

internal fun commandStepCreateMenu(fragment: Fragment, menu: Menu, menuInflater: MenuInflater) {
    when (0) {
            0 -> {
                menuInflater.inflate(R.menu.menu_settings, menu)
                // Kinds 0 and 3 read item.title and set item.actionView without a null check, so
                // menu_settings must contain action_next. The action layout must contain
                // action_button_text.
                val item = menu.findItem(R.id.action_next)
                val fragment = fragment as ShortcutCommandFragment
                // 获取或加载自定义视图
                val actionView = item?.actionView ?: LayoutInflater
                    .from(fragment.requireContext())
                    .inflate(R.layout.action_button_layout, null, false)

                // 获取文本视图并设置样式
                val textView = actionView.findViewById<TextView>(R.id.action_button_text).apply {
                    // The button text comes from the menu item title here and in kind 3. Kind 2
                    // uses the save string and the default kind uses publish.
                    text = item.title
                    setOnClickListener(
                        DispatchingClickListener(
                            fragment,
                        6
                    ))
                }

                // 将视图保存到Fragment中以便后续更新
                fragment.confirmButton = textView

                // 设置ActionView
                item.actionView = actionView

                // 初次设置按钮状态
                fragment.updateConfirmEnabled()
            }
    }
}

internal fun commandStepMenuItemSelected(fragment: Fragment, menuItem: MenuItem): Boolean {
    when (0) {
            0 -> {
                return when (menuItem.itemId) {
                    R.id.action_edit -> {
                        val context = (fragment as ShortcutCommandFragment).requireContext()
                        // The same external page opens from kinds 0, 2, 3 and the default kind.
                        val uri = Uri.parse("https://code.example/shortcut-author/shortcuts_for_android")
                        val intent = Intent(
                            Intent.ACTION_VIEW, uri).apply {
                            // NEW_TASK opens the viewer in its own task.
                            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        }
                        context.startActivity(intent)
                        true
                    }

                    else -> false
                }
            }
    }
    return false
}
