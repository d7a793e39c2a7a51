/*
 * Handles clicks for a ModelFactoryItem fragment, with the kind passed at construction choosing
 * the action. Kind 0 builds a popup menu through Executor2 whose two entries are new listeners of
 * kind 1 and 2, so the menu leads back into this class. Kind 1 passes the fragment's
 * createSkillLauncher to PermissionHelper.request and logs an event. Every other kind opens a
 * plain-text picker through contentLauncher.
 */
package app.skill

import ai.calvalia.common.utils.EventTracker
import ai.calvalia.recorder.ui.shortcut.ShortcutDetailActivity
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.activity.result.ActivityResultLauncher
import app.permission.PermissionHelper
import app.recorder.R
import app.report.Executor2
import app.settings.ScriptSettings

class ActionClickListener(
    private val fragment: ModelFactoryItem,
    private val kind: Int
): View.OnClickListener {
    override fun onClick(view: View?) {
        val fragment: ModelFactoryItem = fragment
        when (kind) {
           0 -> {
               // open_menu
               view!!
               val context = fragment.requireContext()
               val builder = Executor2(context)
               builder.addItem(R.string.skill_add_canvas, ActionClickListener(fragment, 1))
               builder.addItem(R.string.skill_add_xml, ActionClickListener(fragment, 2))
               val menuView = builder.contentView
               val listPopupWindow = menuView.run {
                   val width = context.resources.getDimension(app.recorder.R.dimen.menu_width).toInt()
                   PopupWindow(this, width, ViewGroup.LayoutParams.WRAP_CONTENT)
                       .apply {
                           isOutsideTouchable = true
                           isFocusable = true
                           setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT)
                           )
                       }
               }

               builder.popupWindow = listPopupWindow
               val spaceWidth = context.resources.getDimension(app.recorder.R.dimen.menu_space).toInt()

               val coordinates = IntArray(2)
               view.getLocationOnScreen(coordinates)
               val x = coordinates[0]
               val y = coordinates[1]
               val viewWidth = view.width
               // Despite its name this is a horizontal limit: the screen width minus the
               // horizontal margin, which is the furthest right the popup's right edge may reach.
               val spaceHeight2 =
                   context.resources.displayMetrics.widthPixels - context.resources.getDimension(
                       R.dimen.activity_horizontal_margin
                   ).toInt()
               val endX = x + viewWidth / 2
               // This is the popup's right edge, centred on the anchor when it fits and clamped to
               // the limit otherwise. For example, with limit 1032, endX 950 and popup width 400,
               // 200 + 950 = 1150 exceeds the limit, so the edge is 1032 and the left x is 632.
               val num2 =
                   if (listPopupWindow.width / 2 + endX <= spaceHeight2) endX + listPopupWindow.width / 2 else spaceHeight2

               // The three values are the left x, a y just below the anchor, and the marker's
               // start margin that centres it on endX. With spaceWidth 20 the example gives 950 -
               // 10 - 632 = 308.
               val triple = Triple<Int, Int, Int>(
                   /* first = */ num2 - listPopupWindow.width,
                   /* second = */ view.height + y,
                   /* third = */ endX - (spaceWidth / 2) - (num2 - listPopupWindow.width)
               )

               val (width, height, param) = triple
               listPopupWindow.run {
                   var layoutParams = menuView.findViewById<View>(R.id.view).layoutParams as ViewGroup.MarginLayoutParams
                   layoutParams.marginStart = param

                   val popupWindow = builder.popupWindow as PopupWindow?
                   if (popupWindow != null) {
                       popupWindow.showAtLocation(
                           view, Gravity.TOP or Gravity.START,
                           width, height
                       )
                   }
               }
           }
            1 -> {
                // create_skill
                val context = fragment.activity
                // A detached fragment has no activity, and then nothing is requested or tracked.
                if (context != null) {
                    val extras: Int = ShortcutDetailActivity.DEFAULT_INT
                    val launcher = fragment.createSkillLauncher
                    PermissionHelper.request(context, null, true, launcher)
                    EventTracker.trackEvent(context, "skill_create", ScriptSettings.params)
                }
            }
            else -> {
                // open_file
                val intent = Intent(Intent.ACTION_GET_CONTENT)
                // Only openable plain-text documents are offered.
                intent.type = "text/plain"
                intent.addCategory(Intent.CATEGORY_OPENABLE)
                val launcher: ActivityResultLauncher<Intent> = fragment.contentLauncher
                launcher.launch(intent)
            }

        }

    }
}
