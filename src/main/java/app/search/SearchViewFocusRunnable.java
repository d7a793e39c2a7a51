/*
 * Runs one focus or keyboard step for a SearchView, chosen by action. Action 0 focuses the view in
 * j and shows the soft keyboard, action 1 clears that focus and hides the keyboard, action 2 calls
 * k, and any other value calls i. Keyboard handling uses WindowInsetsControllerCompat when z is
 * true and a controller exists, and uses InputMethodManager otherwise.
 */
package app.search;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.google.android.material.search.SearchView;

public final class SearchViewFocusRunnable implements Runnable {

    public final int action;
    public final SearchView searchView;

    public SearchViewFocusRunnable(final SearchView searchView, final int action) {
        this.action = action;
        this.searchView = searchView;
    }

    @Override
    public final void run() {
        final SearchView instance;
        final var a = this.action;
        View editText;
        switch (a) {
            case 0 -> {
                instance = this.searchView;
                editText = instance.j;
                if (editText.requestFocus()) {
                    // Event type 8 is TYPE_VIEW_FOCUSED, and it is sent only when the focus
                    // request succeeds.
                    editText.sendAccessibilityEvent(8);
                }
                if (instance.z) {
                    final WindowInsetsControllerCompat window = ViewCompat.getWindowInsetsController(editText);
                    if (window != null) {
                        window.show(WindowInsetsCompat.Type.ime());
                        // Returning here skips the InputMethodManager path once the controller has
                        // been asked to show the IME.
                        return;
                    }
                }
                // Flag 1 is SHOW_IMPLICIT.
                ContextCompat.getSystemService(editText.getContext(), InputMethodManager.class)
                        .showSoftInput(editText, 1);
            }
            case 1 -> {
                instance = this.searchView;
                editText = instance.j;
                editText.clearFocus();
                final View t = instance.t;
                if (t != null) {
                    // When t is set, focus moves to it after j gives focus up.
                    t.requestFocus();
                }
                if (instance.z) {
                    final WindowInsetsControllerCompat window2 = ViewCompat.getWindowInsetsController(editText);
                    if (window2 != null) {
                        window2.hide(WindowInsetsCompat.Type.ime());
                        return;
                    }
                }
                final InputMethodManager manager =
                        ContextCompat.getSystemService(editText.getContext(), InputMethodManager.class);
                if (manager != null) {
                    // Flag 0 passes no hide options, and the window token ties the request to j's
                    // window.
                    manager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                }
            }
            case 2 -> {
                this.searchView.k();
            }
            default -> {
                this.searchView.i();
            }
        }
    }
}
