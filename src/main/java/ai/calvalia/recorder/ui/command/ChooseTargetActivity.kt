/*
 * Lets the user pick a target on a screenshot and returns it to the caller. The intent payload is
 * a Triple of accessibility element, screenshot bitmap and an optional command, plus an
 * "action_name" extra. selectionMode decides which of two preview views is shown. For click
 * actions a spinner offers both modes, and its item index equals the mode. Save returns the
 * selected shot as payload, and in mode 0 also a "view_id" extra resolved from the chosen element.
 * binding is lateinit, so nothing may touch the views before onCreate has built it.
 */
package ai.calvalia.recorder.ui.command

import app.action.BaseCommand
import ai.calvalia.common.utils.putPayload
import ai.calvalia.common.utils.readPayload
import ai.calvalia.execution.command.support.AccessibilityElement
import ai.calvalia.recorder.R
import ai.calvalia.recorder.ui.component.ChooseElementImageView
import ai.calvalia.recorder.ui.component.ChooseRectImageView
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ArrayAdapter
import android.widget.Spinner
import android.widget.Toast
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.viewbinding.ViewBindings
import app.binding.ActivityChooseTargetBinding
import com.google.android.material.appbar.MaterialToolbar
import logging.Logger
import app.scripts.RequestHandler

class ChooseTargetActivity : AppCompatActivity() {
  companion object {
    /**
     * Action names for which the mode spinner is shown and rect mode (1) can be preselected.
     */
    val clickActions = setOf("ACTION_CLICK", "ACTION_LONG_CLICK")
  }

  lateinit var binding: ActivityChooseTargetBinding

  /**
   * The three fields below are filled once in onCreate from the intent payload and never cleared.
   */
  var accessibilityElement: AccessibilityElement? = null
  var screenshot: Bitmap? = null
  var command: BaseCommand? = null

  /**
   * The preview view that updatePreview last made visible; save reads the selected shot from it.
   */
  var previewView: AppCompatImageView? = null
  /**
   * 1 shows the rect view; any other value shows the element view. The value is also used as the
   * spinner index.
   */
  var selectionMode: Int = 0

  var actionName: String = ""

  /**
   * Visibility is always switched, but the source is pushed only when screenshot, element and
   * preview are all non-null, so an early call only toggles views.
   */
  fun updatePreview() {
    when (selectionMode) {
      1 -> {
        (binding.rectView as ChooseRectImageView).visibility = View.VISIBLE
        (binding.elementView as ChooseElementImageView).visibility = View.GONE
        previewView = binding.rectView as ChooseRectImageView
      }
      else -> {
        (binding.rectView as ChooseRectImageView).visibility = View.GONE
        (binding.elementView as ChooseElementImageView).visibility = View.VISIBLE
        previewView = binding.elementView as ChooseElementImageView
      }
    }

    val s = screenshot
    val e = accessibilityElement
    val pv = previewView
    if (s != null && e != null && pv != null) {
      (pv as ChooseImageView).setSourceElement(e, s, actionName)
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    enableEdgeToEdge()

    val view = layoutInflater.inflate(R.layout.activity_choose_target, null, false)
    // Tracks which required child view is looked up, for the error message below
    var missingId = R.id.element_view
    // Each nested lookup that succeeds moves missingId to the next view, so the throw at the end
    // names the first view that was not found.
    val elementView = ViewBindings.findChildViewById<ChooseElementImageView>(view, R.id.element_view)
    if (elementView != null) {
      missingId = R.id.rect_view
      val rectView = ViewBindings.findChildViewById<ChooseRectImageView>(view, R.id.rect_view)
      if (rectView != null) {
        missingId = R.id.spinner
        val spinner = ViewBindings.findChildViewById<Spinner>(view, R.id.spinner)
        if (spinner != null) {
          missingId = R.id.toolbar
          val toolbar = ViewBindings.findChildViewById<MaterialToolbar>(view, R.id.toolbar)
          if (toolbar != null) {
            val root = view as CoordinatorLayout
            binding = ActivityChooseTargetBinding(root, elementView, rectView, spinner, toolbar, 0)
            setContentView(root)

            setSupportActionBar(binding.toolbar as MaterialToolbar)
            supportActionBar?.setDisplayHomeAsUpEnabled(true)

            val i = intent
            // A missing payload, or one that is not a Triple, yields null; the activity then logs
            // and finishes without a result.
            val data = i.readPayload() as? Triple<*, *, *>
            if (data == null) {
              Logger.error("ChooseTargetActivity", "empty data")
              finish()
              return
            }
            // first and second are hard casts and throw ClassCastException on a wrong type. third
            // uses as?, so command may be null.
            accessibilityElement = data.first as AccessibilityElement
            screenshot = data.second as Bitmap
            command = data.third as? BaseCommand

            actionName = i.getStringExtra("action_name") ?: ""

            // Examples: "ACTION_CLICK" with a command whose id is "" gives mode 1. The same action
            // with id "abc", or with no command, gives mode 0. "ACTION_SCROLL" always gives 0.
            selectionMode = if (clickActions.contains(actionName) && command != null && command!!.id.isNullOrEmpty()) 1 else 0
            updatePreview()

            if (!clickActions.contains(actionName)) {
              (binding.spinner as Spinner).visibility = View.GONE
            } else {
              (binding.spinner as Spinner).let {
                // Item 0 (control) and item 1 (image) line up with modes 0 (element view) and 1
                // (rect view), so setSelection(selectionMode) shows the current mode.
                it.adapter = ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, spinnerItems)
                it.setSelection(selectionMode)
                it.onItemSelectedListener = CommandSpinnerListener(this, 1)
              }
            }
            // Skips the throw below, which is reached only when a required view lookup failed.
            return
          }
        }
      }
    }
    throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
  }

  override fun onCreateOptionsMenu(menu: Menu): Boolean {
    menuInflater.inflate(R.menu.menu_choose_target, menu)
    return true
  }

  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    return when {
      item.itemId == R.id.save -> {
        // In mode 0 an element must be selected and resolvable to an id; otherwise a toast is
        // shown and the item counts as handled. In mode 1 no id is sent.
        val viewId = if (selectionMode == 0) {
          (binding.elementView as ChooseElementImageView).selectedElement?.let {
            // The !! relies on onCreate having set accessibilityElement, because onCreate finishes
            // early when the payload is missing.
            RequestHandler(4).getElementId(accessibilityElement!!, it)
                ?: return Toast.makeText(this, R.string.unable_get_view_id, Toast.LENGTH_SHORT).show().let { true }
          } ?: return Toast.makeText(this, R.string.please_choose_target, Toast.LENGTH_SHORT).show().let { true }
        } else {
          null
        }

        // If no shot is selected, the activity stays open; otherwise the result carries the shot
        // payload and a view_id extra, which is null in mode 1.
        val shot = previewView?.let {
          (it as ChooseImageView).getSelectedShot()
        }
        if (shot == null) {
          Toast.makeText(this, R.string.please_choose_shot, Toast.LENGTH_SHORT).show()
        } else {
          val resultIntent = Intent().putExtra("view_id", viewId)
          resultIntent.putPayload(shot)
          setResult(Activity.RESULT_OK, resultIntent)
          finish()
        }
        true
      }
      item.itemId == android.R.id.home -> {
        finish()
        true
      }
      else -> super.onOptionsItemSelected(item)
    }
  }

  /**
   * Lazy because getString needs the activity's context; it is first read in onCreate. Both labels
   * begin with the CLICK display text.
   */
  val spinnerItems by lazy {
    listOf(
      "${RecordAction.CLICK.getDisplay(this)} - ${getString(R.string.command_action_type_item_control)}",
      "${RecordAction.CLICK.getDisplay(this)} - ${getString(R.string.command_action_type_item_image)}"
    )
  }
}
