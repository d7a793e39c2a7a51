/*
 * Routes clicks by action: action 0 empties j and then calls i, action 1 calls k, and any other
 * action calls o.j unless B is HIDDEN or HIDING.
 */
package app.search;

import android.view.View;

import com.google.android.material.search.SearchView;

public final class SearchViewClickListener implements View.OnClickListener {

    public final int action;
    public final SearchView searchView;

    public SearchViewClickListener(final SearchView searchView, final int action) {
        this.action = action;
        this.searchView = searchView;
    }

    @Override
    public final void onClick(final View v) {
        final SearchView instance = this.searchView;
        final var a = this.action;
        switch (a) {
            case 0 -> {
                instance.j.setText("");
                instance.i();
                return;
            }
            case 1 -> {
                instance.k();
                return;
            }
            default -> {
                // The click is ignored while B is HIDDEN or HIDING, so it does not act on a view
                // that is leaving or already gone.
                if ((instance.B.equals(TransitionState.HIDDEN)
                        || instance.B.equals(TransitionState.HIDING)))
                    return;
                instance.o.j();
            }
        }
    }
}
