package app.search;

import android.view.View;

import androidx.core.view.accessibility.AccessibilityManagerCompat;

import com.google.android.material.search.SearchBar;

/** Registers the search bar's touch exploration listener while the view is attached. */
public final class SearchBarAttachListener implements View.OnAttachStateChangeListener {

    public final SearchBar searchBar;

    public SearchBarAttachListener(final SearchBar searchBar) {
        this.searchBar = searchBar;
    }

    @Override
    public final void onViewAttachedToWindow(final View v) {
        final SearchBar searchBar = this.searchBar;
        AccessibilityManagerCompat.addTouchExplorationStateChangeListener(searchBar.n, searchBar.o);
    }

    @Override
    public final void onViewDetachedFromWindow(final View v) {
        final SearchBar searchBar = this.searchBar;
        // Removing the listener on detach means it is no longer registered once the view leaves
        // the window.
        AccessibilityManagerCompat.removeTouchExplorationStateChangeListener(searchBar.n, searchBar.o);
    }
}
