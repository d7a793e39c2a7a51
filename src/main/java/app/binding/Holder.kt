/*
 * Holder plays one of several roles, chosen by the int kind, and keeps that role's objects in
 * three untyped slots. As a ViewBinding, getRoot casts the first slot to the layout class that
 * matches kind. In its writer role, openWriter fills the slots with a file name, the File and an
 * appending writer, and closeWriter closes the writer and empties every slot. showMessage and
 * onElementCaptured read an Activity, an activity and a callback from the slots. Each method casts
 * the slots it reads, so callers must fill them to match, or ClassCastException follows.
 */
package app.binding

import ai.calvalia.common.utils.putPair
import ai.calvalia.execution.command.support.AccessibilityElement
import ai.calvalia.recorder.ui.command.ScrollEditorActivity
import ai.calvalia.recorder.ui.shortcut.ShortcutDetailActivity
import android.app.Activity
import android.app.ActivityManager
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import R.PackageScrollCallback
import android.view.View
import android.widget.CheckedTextView
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.viewbinding.ViewBinding
import java.io.BufferedWriter
import java.io.File
import java.io.FileWriter


class Holder : ViewBinding {

    /**
     * Picks the branch in getRoot. The no-argument and copy constructors set 16, which falls to
     * the RelativeLayout branch.
     */
    @JvmField
    val kind: Int

    @JvmField
    var first: Any? = null

    @JvmField
    var second: Any? = null

    @JvmField
    var third: Any? = null

    constructor(
        kind: Int
    ) {
        this.kind = kind
    }

    constructor(
        first: Any?,
        second: Any?,
        third: Any?,
        kind: Int
    ) {
        this.kind = kind
        this.first = first
        this.second = second
        this.third = third
    }

    constructor() {
        this.kind = 16
        this.first = null
        this.second = null
        this.third = null
    }

    /**
     * Each slot is cast to String?, so a source that holds any other type throws
     * ClassCastException. kind is always 16, whatever other.kind is.
     */
    constructor(
        other: Holder
    ) {
        this.kind = 16
        this.first = null
        this.second = null
        this.third = null
        this.first = other.first as String?
        this.second = other.second as String?
        this.third = other.third as String?
    }


    /**
     * Sets up kind 2, where getRoot returns root as a LinearLayout. The text parameter is not
     * stored.
     */
    constructor(
        root: LinearLayout?,
        checkedTextView: CheckedTextView?,
        editText: EditText?,
        text: EditText?
    ) {
        this.kind = 2
        this.first = root
        this.second = checkedTextView
        this.third = editText
    }


    fun showMessage(message: String?) {
        Toast.makeText(
            third as Activity?,
            message,
            Toast.LENGTH_SHORT,
        ).show()
    }


    /**
     * A failed close is logged, not rethrown. Clearing all three slots afterwards leaves the
     * holder ready for another openWriter call.
     */
    fun closeWriter() {
        val writer = third as BufferedWriter?
        if (writer != null) {
            try {
                writer.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        third = null
        first = null
        second = null
    }


    /**
     * A null first throws NullPointerException, and a first of another class throws
     * ClassCastException. Kinds without a branch, such as 16, expect a RelativeLayout.
     */
    override fun getRoot(): View {
        when (kind) {
            0 -> {
                return ((first as CoordinatorLayout?)!!)
            }
            1 -> {
                return ((first as CoordinatorLayout?)!!)
            }
            2 -> {
                return ((first as LinearLayout?)!!)
            }
            3 -> {
                return ((first as LinearLayout?)!!)
            }
            4 -> {
                return ((first as LinearLayout?)!!)
            }
            5 -> {
                return ((first as ConstraintLayout?)!!)
            }
            6 -> {
                return ((first as FrameLayout?)!!)
            }
            7 -> {
                return ((first as LinearLayout?)!!)
            }
            24 -> {
                return ((first as ConstraintLayout?))!!
            }
            25 -> {
                return ((first as FrameLayout?))!!
            }
            else -> {
                return ((first as RelativeLayout?)!!)
            }
        }
    }


    /**
     * On success the slots hold the name, the File and the writer. Any failure clears them through
     * closeWriter and returns false.
     */
    fun openWriter(file: File): Boolean {
        first = file.name
        second = file
        if (!file.exists()) {
            try {
                val parentFile = (second as File).parentFile
                if (!parentFile.exists()) {
                    parentFile.mkdirs()
                }
                (second as File).createNewFile()
            } catch (e: Exception) {
                e.printStackTrace()
                closeWriter()
                return false
            }
        }
        try {
            // Passing true opens the FileWriter in append mode, so existing contents stay and new
            // writes go to the end.
            third = BufferedWriter(FileWriter(second as File, true))
            return true
        } catch (e: Exception) {
            e.printStackTrace()
            closeWriter()
            return false
        }
    }


    fun onElementCaptured(
        element: AccessibilityElement?,
        bitmap: Bitmap
    ) {
        // element must be non-null here, or NullPointerException. second must hold a
        // ShotSelectionCallback.
        val listener = PackageScrollCallback(second as R.ShotSelectionCallback, element!!)

        with(first as ShortcutDetailActivity) {
            scrollCallback = listener as (Any?, Any?, Any?) -> Unit
            val launcher = scrollEditorActivityResultLauncher
            // The case-insensitive manufacturer match brings the activity's task forward with flag
            // 1, MOVE_TASK_WITH_HOME, before the editor starts.
            if (Build.MANUFACTURER.equals("xiaomi", true)) {
                val systemService = getSystemService(
                    Activity.ACTIVITY_SERVICE
                )
                (systemService as ActivityManager).moveTaskToFront(taskId, 1)
            }
            val intent = Intent(this, ScrollEditorActivity::class.java)
            // The element and bitmap go to ScrollEditorActivity as one pair. The result comes back
            // through the activity's registered launcher.
            intent.putPair(Pair(element, bitmap))
            launcher.launch(intent)
        }
    }
}
