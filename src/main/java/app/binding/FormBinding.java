/*
 * Holds the views of a form layout (a linear-layout root, two checked text options, a text input
 * and an icon) plus an int supplied by the caller. getRoot returns the stored root for the
 * view-binding contract.
 */
package app.binding;

import android.view.View;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

public final class FormBinding implements ViewBinding {
    public final ImageView icon;
    public final EditText input;
    public final int layoutKind;
    public final CheckedTextView secondOption;

    public FormBinding(LinearLayout root, CheckedTextView firstOption, CheckedTextView secondOption, EditText input, ImageView icon, int i) {
        // The int is stored exactly as passed, and nothing in this class reads it.
        this.layoutKind = i;
        this.firstOption = firstOption;
        this.secondOption = secondOption;
        this.root = root;
        this.input = input;
        this.icon = icon;
    }

    @Override // androidx.viewbinding.ViewBinding
    public final View getRoot() {
        return this.root;
    }

    public final CheckedTextView firstOption;
    public final LinearLayout root;
}
