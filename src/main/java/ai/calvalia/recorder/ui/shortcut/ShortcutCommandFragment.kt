/*
 * Shows the command items of a Shortcut through a child CommandListFragment, with a placeholder
 * layout when the shortcut has no command text. The binding lives from onCreateView to
 * onDestroyView. onStart and onStop add and remove the app bar menu, and onResume refreshes the
 * placeholder and the confirm button. onViewCreated takes the shortcut from the shared NavHolder
 * and hands a listener and the items to the child list.
 */
package ai.calvalia.recorder.ui.shortcut

import app.binding.Holder

import app.shortcut.ui.ShortcutCommandListener
import app.shortcut.ui.ShortcutMenuProvider

import viewmodel.NavHolder

import ai.calvalia.recorder.R
import ai.calvalia.recorder.model.Shortcut
import ai.calvalia.recorder.ui.command.CommandListFragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentContainerView
import androidx.fragment.app.activityViewModels
import androidx.viewbinding.ViewBindings

class ShortcutCommandFragment : Fragment() {

    /**
     * Null outside the view lifecycle; updateEmptyView dereferences it with !!, so calling it then
     * throws.
     */
    var binding: Holder? = null

    // region 变量声明

    val viewModel: NavHolder by activityViewModels()
    var shortcut: Shortcut = Shortcut.createDefaultShortcut()

    // 确认按钮的视图
    var confirmButton: View? = null

    /**
     * One instance for the fragment's life, so onStop removes the same provider that onStart
     * added.
     */
    val menuProvider = ShortcutMenuProvider(this, 0)

    // endregion

    // region 生命周期

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_shortcut_command, container, false)
        // 记录当前正在查找的视图 ID，缺失时用于报错
        var missingId = R.id.command_list_container
        val containerView = ViewBindings.findChildViewById<FragmentContainerView>(view, R.id.command_list_container)
        // missingId is moved forward before each lookup, so a missing layout_empty is what the
        // exception reports.
        if (containerView != null) {
            missingId = R.id.layout_empty
            val emptyLayout = ViewBindings.findChildViewById<LinearLayout>(view, R.id.layout_empty)
            if (emptyLayout != null) {
                val root = view as FrameLayout
                binding = Holder(root, containerView, emptyLayout, 6)
                return root
            }
        }
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /**
     * 页面从后台返回时
     */
    override fun onResume() {
        super.onResume()
        updateEmptyView()
        updateConfirmEnabled()
    }

    /**
     * 页面可见时设置标题并注册 AppBar 菜单
     */
    override fun onStart() {
        super.onStart()
        (activity as? AppCompatActivity)?.supportActionBar?.title = getString(R.string.create_command)
        activity?.addMenuProvider(menuProvider)
    }

    /**
     * 页面不可见时移除 AppBar 菜单
     */
    override fun onStop() {
        super.onStop()
        activity?.removeMenuProvider(menuProvider)
    }

    override fun onViewCreated(
        view: View, savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)

        // Without a shortcut in the view model, the default one from the field stays.
        viewModel.shortcut?.let { data ->
            shortcut = data
        }

        val fragment = (binding!!.second as FragmentContainerView).getFragment<CommandListFragment>()
        val listener = ShortcutCommandListener(this)

        // Items are pushed only when the listener is replaced, and then only if they differ by
        // equals from what the list already holds.
        if (fragment.listener != listener) {
            fragment.listener = listener

            if (fragment.commandItems != shortcut.commandItems) {
                fragment.commandItems = shortcut.commandItems
            }
        }
    }

    // endregion

    // region 内部工具

    /**
     * 更新空视图显示
     */
    fun updateEmptyView() {
        // Whitespace-only text counts as empty: "  " trims to "" and shows the placeholder.
        val state = shortcut.commandTexts.trim()
        if (state.isEmpty()) {
            (binding!!.third as LinearLayout).visibility = View.VISIBLE
        } else {
            (binding!!.third as LinearLayout).visibility = View.GONE
        }
    }

    /**
     * 更新确认按钮可用状态
     */
    fun updateConfirmEnabled() {
        // Uses the same trimmed test as updateEmptyView, so the button is disabled exactly when
        // the placeholder shows; while confirmButton is null this does nothing.
        confirmButton?.isEnabled = shortcut.commandTexts.trim().isNotEmpty()
    }

    // endregion
}
