package app.shortcut.ui

import ai.calvalia.recorder.R
import ai.calvalia.recorder.ui.shortcut.ShortcutDetailFragment
import ai.calvalia.recorder.ui.shortcut.ShortcutInfoFragment
import ai.calvalia.recorder.ui.shortcut.ShortcutPatternFragment
import ai.calvalia.recorder.ui.shortcut.ShortcutSummaryFragment
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.widget.TextView
import androidx.core.view.MenuProvider
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import R.DispatchingClickListener

/**
 * kind picks the host: 0 ShortcutCommandFragment (in ShortcutMenuProviderRoles.kt, out of the
 * build until CommandListFragment compiles), 1 ShortcutDetailFragment, 2
 * ShortcutInfoFragment, 3 ShortcutPatternFragment, anything else ShortcutSummaryFragment. A
 * mismatched fragment throws ClassCastException at the cast.
 */
class ShortcutMenuProvider(
    private val fragment: Fragment,
    private val kind: Int
) : MenuProvider {
    override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
        when(kind) {
            0 -> TODO("ShortcutMenuProvider kind 0 is in ShortcutMenuProviderRoles.kt, out of the build")
            // Kind 1 only inflates its menu; clone and share are handled in onMenuItemSelected.
            1 -> {
                menuInflater.inflate(R.menu.menu_detail, menu)
            }
            2 -> {
                menuInflater.inflate(R.menu.menu_settings, menu)
                // 找到菜单项
                val item = menu.findItem(R.id.action_next)
                val fragment = fragment as ShortcutInfoFragment
                // 获取或加载自定义视图
                val actionView = item?.actionView ?: LayoutInflater
                    .from(fragment.requireContext())
                    .inflate(R.layout.action_button_layout, null, false)

                // 获取文本视图并设置样式
                val textView = actionView.findViewById<TextView>(R.id.action_button_text).apply {
                    // This text ignores the menu item's title.
                    text = fragment.getString(R.string.save)
                    setOnClickListener(
                        DispatchingClickListener(
                            fragment,
                            7
                    ))
                }

                // 将视图保存到Fragment中以便后续更新
                fragment.saveButton = textView

                // 设置ActionView
                item?.actionView = actionView

                // 初次设置按钮状态
                fragment.updateSaveButtonState()
            }
            3 -> {
                menuInflater.inflate(R.menu.menu_settings, menu)
                // 找到菜单项
                val item = menu.findItem(R.id.action_next)
                val fragment = fragment as ShortcutPatternFragment

                // 获取或加载自定义视图
                val actionView = item?.actionView ?: LayoutInflater
                    .from(fragment.requireContext())
                    .inflate(R.layout.action_button_layout, null, false)

                // 获取文本视图并设置样式
                val textView = actionView.findViewById<TextView>(R.id.action_button_text).apply {
                    text = item.title
                    setOnClickListener(
                        DispatchingClickListener(
                            fragment,
                            8
                        ))
                }

                // 将视图保存到Fragment中以便后续更新
                fragment.saveButton = textView

                // 设置ActionView
                item.actionView = actionView

                // Called after saveButton is stored and the action view is attached, so the
                // initial state applies to this button.
                fragment.updateSaveButtonState()
            }
            else -> {
                // No button reference is kept and no initial state is set, so the publish button
                // always stays as inflated.
                menuInflater.inflate(R.menu.menu_settings, menu)
                // 找到菜单项
                val item = menu.findItem(R.id.action_next)
                val fragment = fragment as ShortcutSummaryFragment
                // 获取或加载自定义视图
                val actionView = item?.actionView ?: LayoutInflater
                    .from(fragment.requireContext())
                    .inflate(R.layout.action_button_layout, null, false)

                // 获取文本视图并设置样式
                actionView.findViewById<TextView>(R.id.action_button_text).apply {
                    text = fragment.getString(R.string.publish)
                    setOnClickListener(
                        DispatchingClickListener(
                            fragment,
                            9
                        ))
                }

                // 设置ActionView
                item?.actionView = actionView
            }
        }
    }
    /**
     * Returns true when the item is handled. Returning false leaves the item to other handlers.
     */
    override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
        when(kind) {
            0 -> TODO("ShortcutMenuProvider kind 0 is in ShortcutMenuProviderRoles.kt, out of the build")
            1 -> {
                return when(menuItem.itemId) {
                    // The item is consumed even when there is no shortcut to clone.
                    R.id.action_clone -> {
                        val fragment = fragment as ShortcutDetailFragment
                        fragment.shortcut?.let {
                            // Runs on IO inside lifecycleScope, so it is cancelled when the
                            // fragment's lifecycle is destroyed.
                            fragment.lifecycleScope.launch(Dispatchers.IO) {
                                cloneShortcutTask(it, fragment)
                            }
                        }
                        true
                    }
                    R.id.action_share -> {
                        val fragment = fragment as ShortcutDetailFragment
                        // Navigates to the summary only when both the shortcut and navController
                        // are present; otherwise nothing happens, and the item is still consumed.
                        if(fragment.shortcut != null){
                            val navController = fragment.viewModel.navController
                            if (navController != null) {
                                navController.navigate(R.id.action_detail_1_to_summary)
                            }
                        }
                        true
                    }

                    else -> false
                }
            }
            2 -> {
                return when (menuItem.itemId) {
                    R.id.action_edit -> {
                        val context = (fragment as ShortcutInfoFragment).requireContext()
                        val uri = Uri.parse("https://code.example/shortcut-author/shortcuts_for_android")
                        val intent = Intent(
                            Intent.ACTION_VIEW, uri).apply {
                            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        }
                        context.startActivity(intent)
                        true
                    }

                    else -> false
                }
            }
            3 -> {
                return when (menuItem.itemId) {
                    R.id.action_edit -> {
                        val answerTypes = ShortcutPatternFragment.answerTypeByButtonId
                        val context = (fragment as ShortcutPatternFragment).requireContext()
                        val uri = Uri.parse("https://code.example/shortcut-author/shortcuts_for_android")
                        val intent = Intent(
                            Intent.ACTION_VIEW, uri).apply {
                            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        }
                        context.startActivity(intent)
                        true
                    }

                    else -> false
                }
            }
            else -> {
                return when (menuItem.itemId) {
                    R.id.action_edit -> {
                        val context = (fragment as ShortcutSummaryFragment).requireContext()
                        val uri = Uri.parse("https://code.example/shortcut-author/shortcuts_for_android")
                        val intent = Intent(
                            Intent.ACTION_VIEW, uri).apply {
                            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        }
                        context.startActivity(intent)
                        true
                    }

                    else -> false
                }
            }
        }
    }
}
