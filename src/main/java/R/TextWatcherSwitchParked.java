package R;

<<<<<<< HEAD
// Roles of R.TextWatcherSwitch (one merged text watcher) that are out of the build: the nickname
// dialog (other kinds) wait for their screens to compile; kind 3
// is Material SearchView's clear button, a library internal. Each joins TextWatcherSwitch again
// once its types compile.
=======
// Roles of R.TextWatcherSwitch (one merged text watcher) that are out of the build: the parameter
// dialog (kind 2) waits for its screen to compile; kind 3 is Material SearchView's clear button, a
// library internal. Each joins TextWatcherSwitch again once its types compile.
>>>>>>> main

import android.text.Editable;
import android.view.View;
import android.widget.Button;

import com.google.android.material.search.SearchView;

<<<<<<< HEAD
import app.settings2.NicknameDialog;
=======
import app.shortcut.ui.ParamDialog;
>>>>>>> main

final class TextWatcherSwitchParked {
    static void onTextChanged(TextWatcherSwitch w, CharSequence charSequence) {
        switch (w.kind) {
            case 3:
                SearchView searchView = (SearchView) w.owner;
                // Visibility follows the query length: 0 is View.VISIBLE when there is text, 8 is
                // View.GONE when it is empty.
                searchView.k.setVisibility(charSequence.length() > 0 ? 0 : 8);
                break;
        }
    }

    static void afterTextChanged(TextWatcherSwitch w, Editable editable) {
        switch (w.kind) {
<<<<<<< HEAD
            // Search text is handled in onTextChanged, so nothing happens here.
            case 3:
                break;
            default: {
                CharSequence trimmed;
                String str;
                // A null Editable or any null conversion step gives an empty nickname, which keeps
                // confirm disabled.
                if (editable == null || (trimmed = R7.k.Z(editable)) == null || (str = trimmed.toString()) == null) {
                    str = "";
                }
                NicknameDialog nicknameDialog = (NicknameDialog) w.owner;
                nicknameDialog.nickname = str;
                ((Button) nicknameDialog.binding.confirmButton).setEnabled(nicknameDialog.nickname.length() > 0);
                break;
=======
            case 2: {
                ParamDialog paramDialog = (ParamDialog) w.owner;
                View confirmButton = (Button) paramDialog.binding.confirmButton;
                CharSequence trimmed;
                if (editable != null) {
                    trimmed = R7.k.Z(editable);
                } else {
                    trimmed = null;
                }
                // Confirm is enabled only when the processed text is non-empty and a parameter is
                // selected.
                confirmButton.setEnabled(trimmed != null && trimmed.length() != 0 && paramDialog.selectedParam != null);
                return;
>>>>>>> main
            }
        }
    }
}
