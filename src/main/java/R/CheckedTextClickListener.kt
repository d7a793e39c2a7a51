/*
 * Each click flips checkedView between checked and unchecked, whatever the kind. Kind 4 also shows
 * a toast, but only when that flip leaves the view checked.
 */
package R

public class CheckedTextClickListener : android.view.View.OnClickListener {
  public val checkedView: android.widget.CheckedTextView

  public val kind: kotlin.Int

  public constructor(checkedView: android.widget.CheckedTextView, kind: kotlin.Int) {
    this.checkedView = checkedView
    this.kind = kind
  }

  public override fun onClick(view: android.view.View) {
    when (kind) {
      0 -> checkedView.isChecked = !checkedView.isChecked
      1 -> checkedView.isChecked = !checkedView.isChecked
      2 -> checkedView.isChecked = !checkedView.isChecked
      3 -> checkedView.isChecked = !checkedView.isChecked
      4 -> {
        checkedView.isChecked = !checkedView.isChecked
        // The state is read after the toggle, so the toast appears only on an unchecked-to-checked
        // change.
        if (checkedView.isChecked) {
          util.ToastHelper.show(checkedView.context)
        }
      }
      5 -> checkedView.isChecked = !checkedView.isChecked
      else -> checkedView.isChecked = !checkedView.isChecked
    }
  }
}
