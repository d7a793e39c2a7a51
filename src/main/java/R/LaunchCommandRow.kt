/*
 * Edits a command that targets a package and an id, with a shot value and a reference screenshot.
 * The constructor parses any existing command text and, when it yields a SetTextCommand, restores
 * every parameter from it. createView then inflates and caches the row and fills its fields from
 * that state. Edits to the shot field update shotValue and report isComplete through the callback.
 * The two check boxes and the timeout field are read only when buildItem assembles a new
 * SetTextCommand, so the row's view must exist for those choices to be kept.
 */
package R

import ai.calvalia.recorder.R
import ai.calvalia.recorder.model.Shortcut
import android.app.Activity
import android.text.Editable
import android.text.TextWatcher
import android.util.Size
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.CheckedTextView
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBindings
import coil3.SingletonImageLoader
import coil3.request.ImageRequest
import coil3.request.target
import app.action.CommandLineParser
import display.DisplayUtils
import kotlin.time.Duration.Companion.milliseconds
import java.util.concurrent.TimeUnit
import app.action.SetTextCommand as TargetOperation
import ai.calvalia.common.utils.UrlCodec
import request.RequestBuilder
import app.script.ScreenshotData
import app.script.SetTextCommand

/**
 * 命令编辑器
 *
 */
internal class LaunchCommandRow(
    val activity: Activity,
    val targetChooserLauncher: TargetChooserLauncher,
    commandText: String,
    commandShot: String,
    callback: (Boolean) -> Unit
) : CommandRow(commandText, commandShot, callback) {
  private var binding: RequestBuilder? = null

  /** 超时 */
  private var timeout: Long = TimeUnit.SECONDS.toMillis(3)

  /** 命令 */
  private var command: TargetOperation? = null

  /** 文本 */
  var textValue: String? = null

  /** 目标 */
  var targetValue: String? = null

  /** 图标 */
  @JvmField
  var shotValue: String? = null

  /** 当前选择的截屏 */
  var picture: ScreenshotData? = null

  /** 原始比例 */
  private var imageSize: Size? = null

  /** 原始质量 */
  private var imageQuality: Int? = null

  /**
   * Text that is blank or parses to another command type leaves every field at its default, so the
   * row starts incomplete.
   */
  init {
    // 从已有命令文本恢复参数
    if (commandText.trim().isNotEmpty()) {
      val parsed = CommandLineParser.parse(commandText)
      if (parsed is TargetOperation) {
        command = parsed
        textValue = parsed.pkg
        targetValue = parsed.id
        // Stored args are URL-decoded before they are shown in the shot field.
        shotValue = parsed.args?.let { UrlCodec.decodeUrl(it) }
        timeout = parsed.delay
        val image = parsed.shotUrl
        // The picture is restored only when the parsed command has a shot URL; otherwise picture
        // stays null and completeness falls back to commandShot.
        picture = if (image != null) ScreenshotData(null, image, parsed.shotRect) else null
        // The saved screen size and dpi are kept so that buildItem can reuse them when the picture
        // has no bitmap.
        imageSize = parsed.screenSize
        imageQuality = parsed.screenDpi
      }
    }
  }

  /** 创建视图对象 */
  override fun createView(parent: ViewGroup): LinearLayout {
    binding?.let {
      return it.root as LinearLayout
    }
    val view = LayoutInflater.from(parent!!.context).inflate(2131492914, parent, false)
    // 记录缺失的控件 ID，用于异常信息
    var missingId = 2131296454
    val closeDialogView = ViewBindings.findChildViewById<CheckedTextView>(view, 2131296454)
    if (closeDialogView != null) {
      missingId = 2131296455
      val continueOnFailView = ViewBindings.findChildViewById<CheckedTextView>(view, 2131296455)
      if (continueOnFailView != null) {
        missingId = 2131296520
        val timeoutView = ViewBindings.findChildViewById<EditText>(view, 2131296520)
        if (timeoutView != null) {
          missingId = 2131296521
          val shotView = ViewBindings.findChildViewById<EditText>(view, 2131296521)
          if (shotView != null) {
            missingId = 2131296598
            val imageView = ViewBindings.findChildViewById<ImageView>(view, 2131296598)
            if (imageView != null) {
              missingId = 2131296927
              if (ViewBindings.findChildViewById<TextView>(view, 2131296927) != null) {
                val newBinding = RequestBuilder(view as LinearLayout, closeDialogView, continueOnFailView, timeoutView, shotView, imageView, 1)
                binding = newBinding
                imageView.setOnClickListener(DispatchingClickListener(this, 4))
                // This runs after binding is assigned, because updateImage reaches the image view
                // only through binding.
                updateImage()

                val shotEdit = binding?.shotEdit as EditText?
                if (shotEdit != null) {
                  shotEdit.setText(shotValue ?: "")
                  shotEdit.addTextChangedListener(
                      object : TextWatcher {
                        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

                        override fun afterTextChanged(s: Editable?) {
                          shotValue = s.toString()
                          callback(isComplete())
                        }
                      }
                  )
                }
                val continueOnFailEdit = binding?.continueOnFailCheck as CheckedTextView?
                if (continueOnFailEdit != null) {
                  // Check states come from the restored command, and with no command both start
                  // unchecked. Clicks only flip the view state, which buildItem reads later.
                  continueOnFailEdit.isChecked = command?.continueOnFail() == true
                  continueOnFailEdit.setOnClickListener {
                    continueOnFailEdit.isChecked = !continueOnFailEdit.isChecked
                  }
                }
                val closeDialogEdit = binding?.closeDialogCheck as CheckedTextView?
                if (closeDialogEdit != null) {
                  closeDialogEdit.isChecked = command?.closeDialog() == true
                  closeDialogEdit.setOnClickListener {
                    closeDialogEdit.isChecked = !closeDialogEdit.isChecked
                  }
                }
                val timeoutEdit = binding?.timeoutEdit as EditText?
                timeoutEdit?.setText(timeout.toString())
                return newBinding.root as LinearLayout
              }
            }
          }
        }
      }
    }
    throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
  }

  /**
   * 所有参数是否完成
   *
   */
  override fun isComplete(): Boolean =

        textValue != null && textValue!!.isNotEmpty() && targetValue != null && targetValue!!.isNotEmpty() && shotValue != null && shotValue!!.isNotEmpty() && (picture != null || commandShot.isNotEmpty())

  /** 构建命令项目 */
  override suspend fun buildItem(): Shortcut.CommandItem? {
    // Returns null only if text, target or shot is null; unlike isComplete, it accepts empty
    // strings. If no view exists yet, both flags are false and the timeout is 3000.
    return textValue?.let { text ->
      targetValue?.let { target ->
        shotValue?.let { shot ->
          val closeDialog = (binding?.closeDialogCheck as CheckedTextView?)?.isChecked == true
          val continueOnFail = (binding?.continueOnFailCheck as CheckedTextView?)?.isChecked == true
          val timeoutStr = (binding?.timeoutEdit as EditText?)?.text?.toString()
          // An empty or non-numeric timeout field falls back to 3000 ms. An entry of "500" gives
          // 500, because the milliseconds conversion returns the same number.
          val timeoutValue = timeoutStr?.toLongOrNull()
          val timeoutMillis = timeoutValue?.let { it.milliseconds.inWholeMilliseconds } ?: 3000L
          val imageSize: Size?
          val imageQuality: Int?
          if (picture?.bitmap == null) {
            imageSize = this.imageSize
            imageQuality = this.imageQuality
          } else {
            imageSize = DisplayUtils.screenSize(activity)
            imageQuality = DisplayUtils.screenDensity(activity)
          }
          val scriptCommand = SetTextCommand(timeoutMillis, picture, imageSize, imageQuality, text, target, shot, continueOnFail, closeDialog)
          // The thumbnail is the encoded picture when there is one; otherwise it is the shot
          // passed in with the row.
          Shortcut.CommandItem(scriptCommand.describe(), picture?.encodeBitmap() as String? ?: commandShot)
        }
      }
    }
  }

  /** 刷新图像 */
  fun updateImage() {
    // The order of preference is the captured bitmap, then commandShot loaded through Coil's
    // shared image loader, then the default drawable. Nothing happens before createView, because
    // the image view is reached through binding.
    if (picture?.bitmap != null) {
      (binding?.imageView as ImageView?)?.let {
        with(it) {
          setImageBitmap(picture?.bitmap)
        }
      }
    } else if (commandShot.isNotEmpty()) {

      (binding?.imageView as ImageView?)?.let {
        val imageLoader = SingletonImageLoader.get(it.context)
        val request = ImageRequest.Builder(it.context).data(commandShot).target(it).build()
        imageLoader.enqueue(request)
      }
    } else {
      (binding?.imageView as ImageView?)?.let { it.setImageResource(R.drawable.ni_res_ic_default_image_24dp) }
    }
  }

}
