package app.ui

// Roles of app.ui.ListenerAdapter (one merged listener) that are out of the build: the command
// list's menu, and the library roles (Material drag handle and search bar,
// ConstraintLayout easing, input connection, fragment results, navigation). Each app role joins
// ListenerAdapter.kt again once its types compile.

import o6.C_2

import ai.calvalia.common.utils.EventTracker
import ai.calvalia.execution.ExecutionService
import ai.calvalia.recorder.R
import ai.calvalia.recorder.ui.command.CommandEditorDialog
import ai.calvalia.recorder.ui.command.CommandListFragment
import ai.calvalia.recorder.ui.command.CommandTextExtractor
import ai.calvalia.recorder.ui.command.RecordLauncher
import ai.calvalia.recorder.ui.shortcut.ShortcutDetailActivity

import app.accessibility.AccessibilityGuard
import app.coroutine.bridge.ActionDispatcher
import app.defaults.DefaultInstance
import app.dialog.DialogCancelListener
import app.dialog.DialogClickListener
import app.menu.MenuItemSelectedListener
import app.shortcut.ui.ShortcutCommandListener
import app.util.EditTextUtils

import android.os.Bundle
import android.view.MenuItem
import android.view.View

import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.core.state.Interpolator
import androidx.constraintlayout.core.state.Transition
import androidx.core.os.CancellationSignal
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityManagerCompat
import androidx.core.view.accessibility.AccessibilityViewCommand
import androidx.core.view.inputmethod.InputConnectionCompat
import androidx.core.view.inputmethod.InputContentInfoCompat
import androidx.fragment.app.FragmentResultListener
import androidx.fragment.app.SpecialEffectsController
import androidx.navigation.NavController
import androidx.navigation.ui.NavigationUI
import androidx.preference.Preference

import com.google.android.material.bottomsheet.BottomSheetDragHandleView
import com.google.android.material.search.SearchBar

/**
 * One adapter serves many listener interfaces. The expected type of target depends on which
 * callback runs, and kind picks the branch where one callback has several uses. A wrong target
 * type fails with ClassCastException at the cast.
 */
class ListenerAdapterRoles(val target: Any, val kind: Int) :
    AccessibilityViewCommand,
    MenuItemSelectedListener, Interpolator, InputConnectionCompat.OnCommitContentListener,
    FragmentResultListener, CancellationSignal.OnCancelListener,
    AccessibilityManagerCompat.TouchExplorationStateChangeListener {

    /**
     * The no-argument form uses DefaultInstance.instance with kind 11. Since 11 is neither 3 nor
     * 9, the menu and touch callbacks take their else branches.
     */
    constructor() : this(DefaultInstance.instance, 11)

    // =========================================================================
    // 1. AccessibilityViewCommand (无障碍命令)
    // =========================================================================
    override fun perform(view: View, arguments: AccessibilityViewCommand.CommandArguments?): Boolean {
        return (target as BottomSheetDragHandleView).b()
    }

    // =========================================================================
    // 3. Interpolator (插值器)
    // =========================================================================
    override fun getInterpolation(input: Float): Float {
        return Transition.d(target as String, input)
    }

    // =========================================================================
    // 4. OnCommitContentListener (输入法内容提交)
    // =========================================================================
    override fun onCommitContent(
        inputContentInfoCompat: InputContentInfoCompat,
        flags: Int,
        opts: Bundle?
    ): Boolean {
        return InputConnectionCompat.a(target as View, inputContentInfoCompat, flags, opts)
    }

    // =========================================================================
    // 5. FragmentResultListener
    // =========================================================================
    override fun onFragmentResult(requestKey: String, result: Bundle) {
        (target as Function2<String, Bundle, Unit>).invoke(requestKey, result)
    }

    // =========================================================================
    // 6. CancellationSignal.OnCancelListener
    // =========================================================================
    override fun onCancel() {
        SpecialEffectsController.Operation.a(target as SpecialEffectsController.Operation)
    }

    // =========================================================================
    // 7. TouchExplorationStateChangeListener (触屏探索状态)
    // =========================================================================
    override fun onTouchExplorationStateChanged(isTouchExplorationEnabled: Boolean) {
        // With kind 9, target is the text field; any other kind means target is a SearchBar.
        when (kind) {
            9 -> {
                val textField = target as com.google.android.material.textfield.j_2
                val editText = textField.h
                // Only non-editable fields change. A null edit text leaves importance as it is.
                if (editText != null && !EditTextUtils.isEditable(editText)) {
                    // 2 is IMPORTANT_FOR_ACCESSIBILITY_NO and 1 is YES. So the view is hidden from
                    // accessibility while touch exploration is on.
                    val importance = if (isTouchExplorationEnabled) 2 else 1
                    ViewCompat.setImportantForAccessibility(textField.d, importance)
                }
            }
            else -> {
                val searchView = target as SearchBar
                // Focusable in touch mode only while touch exploration is enabled.
                searchView.setFocusableInTouchMode(isTouchExplorationEnabled)
            }
        }
    }

    // =========================================================================
    // 8. MenuItemSelectedListener (菜单点击)
    // =========================================================================
    override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
        // Kind 3 handles the command list menu; every other kind forwards the item to navigation.
        // The record, add and debug-run items and the navigation branch are in
        // ListenerAdapter.onNavigationItemSelected.
        when (kind) {
            3 -> {
                val shortcutFragment = target as CommandListFragment

                when (menuItem.itemId) {

                }
                return false
            }
        }
        return false
    }
}
