/*
 * Copies an EditText's text into a command row after each edit and reports whether the row is now
 * complete. Kind 0 writes a TextCommandItem's text and any other kind a LaunchCommandRow's
 * shotValue; the before and during callbacks do nothing.
 */
package R;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public final class FieldWatcher implements TextWatcher {
    /**
     * Decides which cast afterTextChanged applies to owner; a kind that does not match owner's
     * real type throws ClassCastException on the first edit.
     */
    public final int kind;
    public final CommandRow owner;
    public final EditText field;

    public FieldWatcher(CommandRow commandRow, EditText editText, int i) {
        this.kind = i;
        this.owner = commandRow;
        this.field = editText;
    }

    private final void beforeTextItemChanged(int i, int i2, int i3, CharSequence charSequence) {
    }

    private final void onTextItemChanged(int i, int i2, int i3, CharSequence charSequence) {
    }

    private final void beforeLaunchRowChanged(int i, int i2, int i3, CharSequence charSequence) {
    }

    private final void onLaunchRowChanged(int i, int i2, int i3, CharSequence charSequence) {
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        switch (this.kind) {
            case 0:
                // Text is read from field rather than the editable argument, so the stored value
                // is whatever the watched EditText holds at that moment.
                String obj = this.field.getText().toString();
                TextCommandItem textCommandItem = (TextCommandItem) this.owner;
                textCommandItem.text = obj;
                textCommandItem.callback.invoke(Boolean.valueOf(textCommandItem.isComplete()));
                return;
            default:
                String obj2 = this.field.getText().toString();
                LaunchCommandRow launchCommandRow = (LaunchCommandRow) this.owner;
                launchCommandRow.shotValue = obj2;
                launchCommandRow.callback.invoke(Boolean.valueOf(launchCommandRow.isComplete()));
                return;
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        int kind = this.kind;
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        int kind = this.kind;
    }
}
