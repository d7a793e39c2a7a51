package R;

// Roles of R.TextWatcherSwitch (one merged text watcher) that are out of the build: kind 3 is
// Material SearchView's clear button, a library internal. It joins TextWatcherSwitch again once its
// types compile.

import android.text.Editable;

import com.google.android.material.search.SearchView;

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
            // Search text is handled in onTextChanged, so nothing happens here.
            case 3:
                break;
        }
    }
}
