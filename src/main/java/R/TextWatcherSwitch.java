/*
 * Routes TextWatcher callbacks for several editors through one class, choosing the target by kind
 * and casting owner to the matching type. Only afterTextChanged acts: it stores the edited text on
 * a command row and reports its completeness, or enables a dialog's confirm button.
 * beforeTextChanged and onTextChanged have no effect for any kind.
 */
package R;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;

import app.settings2.NicknameDialog;
import app.shortcut.ui.ParamDialog;

/**
 * Multiplexes text watching by kind: 0 clipboard row, 1 wait row, 2 parameter dialog, 3 search
 * view, any other kind nickname dialog. owner must match kind, or the cast throws. Kind 3 is in
 * TextWatcherSwitchParked.java, out of the build until its types compile.
 */
public final class TextWatcherSwitch implements TextWatcher {
    public final int kind;
    /**
     * Typed as Object so one watcher class serves every kind; each branch casts it, so a
     * mismatched owner fails only when text first changes.
     */
    public final Object owner;

    public TextWatcherSwitch(Object obj, int i) {
        this.kind = i;
        this.owner = obj;
    }

    private final void afterSearchTextChanged(Editable editable) {
    }

    private final void beforeClipboardTextChanged(int i, int i2, int i3, CharSequence charSequence) {
    }

    private final void onClipboardTextChanged(int i, int i2, int i3, CharSequence charSequence) {
    }

    private final void beforeWaitTextChanged(int i, int i2, int i3, CharSequence charSequence) {
    }

    private final void onWaitTextChanged(int i, int i2, int i3, CharSequence charSequence) {
    }

    private final void beforeParamTextChanged(int i, int i2, int i3, CharSequence charSequence) {
    }

    private final void onParamTextChanged(int i, int i2, int i3, CharSequence charSequence) {
    }

    private final void beforeSearchTextChanged(int i, int i2, int i3, CharSequence charSequence) {
    }

    private final void beforeNicknameTextChanged(int i, int i2, int i3, CharSequence charSequence) {
    }

    private final void onNicknameTextChanged(int i, int i2, int i3, CharSequence charSequence) {
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        int kind = this.kind;
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        // Kinds 0 to 2 break out of the switch and the rest return, so every kind leaves without
        // effect.
        switch (this.kind) {
            case 0:
            case 1:
            case 2:
                break;
            default:
                return;
        }
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        switch (this.kind) {
            case 0: {
                // A null editable stores null text rather than an empty string before the row
                // reports isComplete.
                String obj = editable != null ? editable.toString() : null;
                ClipboardCommandRow clipboardCommandRow = (ClipboardCommandRow) this.owner;
                clipboardCommandRow.text = obj;
                clipboardCommandRow.callback.invoke(Boolean.valueOf(clipboardCommandRow.isComplete()));
                return;
            }
            case 1: {
                String str;
                Long parsed;
                long j;
                // Any text that is null, not a whole number or outside the long range becomes -1:
                // "250" gives 250, while "2.5", "" and "99999999999999999999" all give -1.
                if (editable != null && (str = editable.toString()) != null && (parsed = kotlin.text.StringsKt.toLongOrNull(str)) != null) {
                    j = parsed;
                } else {
                    j = -1L;
                }
                WaitCommandRow waitCommandRow = (WaitCommandRow) this.owner;
                waitCommandRow.durationMillis = j;
                waitCommandRow.callback.invoke(Boolean.valueOf(waitCommandRow.isComplete()));
                return;
            }
            case 2: {
                ParamDialog paramDialog = (ParamDialog) this.owner;
                View confirmButton = (Button) paramDialog.getBinding().getBtnConfirm();
                CharSequence trimmed;
                if (editable != null) {
                    trimmed = kotlin.text.StringsKt.trim(editable);
                } else {
                    trimmed = null;
                }
                // The confirm button needs both non-blank text and a selected parameter; "  "
                // trims to length 0 and keeps it disabled even with a parameter chosen.
                confirmButton.setEnabled(trimmed != null && trimmed.length() != 0 && paramDialog.getSelectedParam() != null);
                return;
            }
            // Search text (kind 3) is handled in onTextChanged, so nothing happens here.
            case 3:
                break;
            default: {
                CharSequence trimmed;
                String str;
                // Null input falls back to an empty string, so nickname is not set to null here
                // and the length check below cannot throw; " ab " is stored as "ab" and enables
                // the button.
                if (editable == null || (trimmed = kotlin.text.StringsKt.trim(editable)) == null || (str = trimmed.toString()) == null) {
                    str = "";
                }
                NicknameDialog nicknameDialog = (NicknameDialog) this.owner;
                nicknameDialog.nickname = str;
                ((Button) nicknameDialog.binding.confirmButton).setEnabled(nicknameDialog.nickname.length() > 0);
                break;
            }
        }
    }
}
