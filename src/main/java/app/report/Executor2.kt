package app.report

import ai.calvalia.recorder.R
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RadioGroup
import android.widget.TextView
import androidx.annotation.StringRes

/**
 * One class for two roles. Built from a Context it is the skills tab's popup-menu builder:
 * addItem adds a row to [contentView], whose click dismisses [popupWindow] and then runs the row's
 * listener. Built from views it is ParamDialog's binding of bind_params.
 */
class Executor2 {
    lateinit var contentView: View
    var popupWindow: Any? = null

    var btnCancel: Any? = null
    var btnConfirm: Any? = null
    var etParamName: Any? = null
    var radioGroup: Any? = null

    constructor(context: Context) {
        contentView = LayoutInflater.from(context).inflate(R.layout.skill_popup_menu, null, false)
    }

    constructor(root: LinearLayout, btnCancel: Button, btnConfirm: Button, etParamName: EditText, radioGroup: RadioGroup) {
        contentView = root
        this.btnCancel = btnCancel
        this.btnConfirm = btnConfirm
        this.etParamName = etParamName
        this.radioGroup = radioGroup
    }

    fun addItem(@StringRes textRes: Int, listener: View.OnClickListener) {
        val items = contentView.findViewById<LinearLayout>(R.id.menu_items)
        val row = LayoutInflater.from(contentView.context).inflate(R.layout.skill_popup_item, items, false) as TextView
        row.setText(textRes)
        row.setOnClickListener { view ->
            (popupWindow as PopupWindow?)?.dismiss()
            listener.onClick(view)
        }
        items.addView(row)
    }
}
